/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): what a payment is for.
 */
package com.c3733.sdk.params;

public class PayParams {
    public final String roleId;
    public final double price;
    public final String serverId;
    public final String productName;
    public final String productDesc;
    public final String cno;

    public PayParams(String roleId, double price, String serverId, String productName,
                     String productDesc, String cno) {
        this.roleId = roleId;
        this.price = price;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.cno = cno;
    }

    @Override
    public String toString() {
        return "PayParams{roleId=" + roleId + ", price=" + price + ", serverId=" + serverId
                + ", productName=" + productName + ", productDesc=" + productDesc + ", cno=" + cno + "}";
    }
}
