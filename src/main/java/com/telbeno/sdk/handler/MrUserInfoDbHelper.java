/*
 * Keeps role reports in a local SQLite table so that unsent ones survive a restart. Each row is
 * keyed by user, server, role and report type. insertRoleEntity() writes or overwrites a row,
 * updateRoleStatus() changes only its status, and getUserRoleListByStatus() reads rows back as
 * MrRoleEntity objects. Every call opens the database through SQLiteOpenHelper on the calling
 * thread.
 */
package com.telbeno.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbeno.sdk.entity.MrRoleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色信息本地库. One row per user, server, role and report type; status "1" means not yet sent.
 */
public class MrUserInfoDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "telbeno_user_info.db";
    private static final String TABLE = "role_info";

    public MrUserInfoDbHelper(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which is empty, so
        // any schema change needs code there.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four key columns are NOT NULL, which is why the key values pass through text()
        // before they are written or matched.
        db.execSQL("CREATE TABLE " + TABLE + " (userid TEXT NOT NULL, serverid TEXT NOT NULL,"
                + " roleid TEXT NOT NULL, type TEXT NOT NULL, rolename TEXT, rolelevel TEXT,"
                + " servername TEXT, viplevel TEXT, fightvalue TEXT, rolebalance REAL,"
                + " partyname TEXT, status TEXT, PRIMARY KEY (userid, serverid, roleid, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts or replaces the row of this user, server, role and type.
     */
    public void insertRoleEntity(MrRoleEntity entity) {
        ContentValues values = new ContentValues();
        values.put("userid", text(entity.getUserid()));
        values.put("serverid", text(entity.getServerId()));
        values.put("roleid", text(entity.getRoleid()));
        values.put("type", text(entity.getType()));
        values.put("rolename", entity.getRoleName());
        values.put("rolelevel", entity.getRoleLevel());
        values.put("servername", entity.getServerName());
        values.put("viplevel", entity.getVipLevel());
        values.put("fightvalue", entity.getFightValue());
        values.put("rolebalance", entity.getRoleBalance());
        values.put("partyname", entity.getPartyName());
        values.put("status", entity.getStatus());
        // CONFLICT_REPLACE removes the old row with the same key and inserts the new one, so every
        // column is rewritten, including status.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Matches the row through the same text() mapping used on insert, so an entity with a null
     * server id still finds its row stored under "". When no row matches, nothing changes.
     */
    public void updateRoleStatus(MrRoleEntity entity, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update(TABLE, values,
                "userid = ? AND serverid = ? AND roleid = ? AND type = ?",
                new String[]{text(entity.getUserid()), text(entity.getServerId()),
                        text(entity.getRoleid()), text(entity.getType())});
    }

    public List<MrRoleEntity> getUserRoleListByStatus(String status) {
        List<MrRoleEntity> roles = new ArrayList<>();
        // No ORDER BY is given, so rows come back in no set order.
        Cursor c = getReadableDatabase().query(TABLE, null, "status = ?", new String[]{status},
                null, null, null);
        try {
            while (c.moveToNext()) {
                MrRoleEntity entity = new MrRoleEntity();
                entity.setUserid(c.getString(c.getColumnIndexOrThrow("userid")));
                entity.setServerId(c.getString(c.getColumnIndexOrThrow("serverid")));
                entity.setRoleid(c.getString(c.getColumnIndexOrThrow("roleid")));
                entity.setType(c.getString(c.getColumnIndexOrThrow("type")));
                entity.setRoleName(c.getString(c.getColumnIndexOrThrow("rolename")));
                entity.setRoleLevel(c.getString(c.getColumnIndexOrThrow("rolelevel")));
                entity.setServerName(c.getString(c.getColumnIndexOrThrow("servername")));
                entity.setVipLevel(c.getString(c.getColumnIndexOrThrow("viplevel")));
                entity.setFightValue(c.getString(c.getColumnIndexOrThrow("fightvalue")));
                // rolebalance is a REAL column and is read back as a float.
                entity.setRoleBalance(c.getFloat(c.getColumnIndexOrThrow("rolebalance")));
                entity.setPartyName(c.getString(c.getColumnIndexOrThrow("partyname")));
                entity.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                roles.add(entity);
            }
        } finally {
            // Closed in finally so the cursor is freed even when getColumnIndexOrThrow throws.
            c.close();
        }
        return roles;
    }

    /**
     * Turns null into ""; any other value passes through unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
