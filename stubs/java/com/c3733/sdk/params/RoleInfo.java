/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): a role report.
 */
package com.c3733.sdk.params;

public class RoleInfo {
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    private final int level;
    private final long time;

    public RoleInfo(String roleId, String roleName, String serverId, String serverName, int level,
                    long time) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.level = level;
        this.time = time;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", level=" + level + ", time=" + time + "}";
    }
}
