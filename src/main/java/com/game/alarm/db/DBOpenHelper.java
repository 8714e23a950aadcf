/*
 * Defines the SQLite schema for a support-record table. onCreate builds it with an autoincrement
 * id, a comment id defaulting to 0, a required uid and a numeric support flag defaulting to 0, and
 * onUpgrade drops the table by its literal name.
 */
package com.game.alarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.alarm.utils.Logout;

/**
 * 基类数据库管理类，维护单例实例化SQLiteOpenHelper对象
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static DBOpenHelper instance = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logout.log(getClass().getSimpleName(), "当前数据库版本号：" + db.getVersion());
        // IF NOT EXISTS stops this statement from failing when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.SupportRecord.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Tables.SupportRecord.COMMENT_ID + " INTEGER DEFAULT 0, "
                + Tables.SupportRecord.UID + " TEXT NOT NULL, "
                + Tables.SupportRecord.IS_SUPPORT + " NUMERIC DEFAULT 0"
                + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logout.log(getClass().getSimpleName(), "旧版本：" + oldVersion);
        Logout.log(getClass().getSimpleName(), "新版本：" + newVersion);
        db.execSQL("DROP TABLE IF EXISTS support_record");
    }

    protected DBOpenHelper() {
        // A null database name makes SQLiteOpenHelper open an in-memory database, and version 1 is
        // compared against the stored version to decide whether onUpgrade runs.
        super((Context) null, (String) null, (SQLiteDatabase.CursorFactory) null, 1);
    }
}
