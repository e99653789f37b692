package com.obdaren.pig.libbase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's key-value local storage: one table of key and value columns in one database file.
 */
public class SqliteHelper {
    private static final String DATABASE_NAME = "localstorage.db";
    private static final String TABLE_NAME = "localstorage";

    private static final SqliteHelper instance = new SqliteHelper();

    private SQLiteOpenHelper openHelper;

    public static SqliteHelper getInstance() {
        return instance;
    }

    private SqliteHelper() {
    }

    /**
     * The value stored under key, or "" when there is none.
     */
    public synchronized String getContent(Context context, String key) {
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_NAME + " (key TEXT PRIMARY KEY, value TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        Cursor cursor = openHelper.getReadableDatabase().query(TABLE_NAME, new String[] { "value" },
                "key = ?", new String[] { key }, null, null, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
