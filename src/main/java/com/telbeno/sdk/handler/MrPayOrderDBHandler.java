/*
 * Stores pending channel pay orders in a one-table SQLite database, one row per order number cno
 * with its uid. Inserting is public. Listing and deleting are package-private, for use by other
 * classes in this package.
 */
package com.telbeno.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道支付订单存储: each order sent to a channel's pay is kept here until MrPayOrderStatusHandler
 * has seen it paid at the platform.
 */
public class MrPayOrderDBHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "mr_pay_order.db";
    private static final String TABLE = "pay_order";

    public MrPayOrderDBHandler(Context context) {
        // Uses the application context, so holding this helper doesn't keep an activity alive.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cno is the primary key, and the replace-on-conflict insert depends on that.
        db.execSQL("CREATE TABLE " + TABLE + " (cno TEXT PRIMARY KEY, uid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The same cno stored twice keeps one row.
     */
    public void insertPayOrder(PayOrderEntity entity) {
        ContentValues values = new ContentValues();
        values.put("cno", entity.cno);
        values.put("uid", entity.uid);
        // A repeated cno replaces the old row, so the latest uid wins.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    List<PayOrderEntity> getPayOrders() {
        List<PayOrderEntity> list = new ArrayList<>();
        // Columns are asked for as uid then cno. That order matches indices 0 and 1 passed to the
        // PayOrderEntity constructor.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"uid", "cno"}, null, null,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new PayOrderEntity(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    void deletePayOrder(String cno) {
        // A cno with no matching row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "cno = ?", new String[]{cno});
    }

    /**
     * 支付订单: the user and the platform's order number.
     */
    public static class PayOrderEntity {
        final String uid;
        final String cno;

        public PayOrderEntity(String uid, String cno) {
            this.uid = uid;
            this.cno = cno;
        }
    }
}
