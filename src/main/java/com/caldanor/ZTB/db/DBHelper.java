/*
 * Creates and opens the local SQLite database through SQLiteOpenHelper, defining two tables with
 * the same shape: an auto-increment _id, a text _key column and a text _value column. Android
 * calls onCreate once, when the database file is first created, and it builds both tables. The
 * table builders are public so another class can recreate a table after dropping it.
 */
package com.caldanor.ZTB.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库信息
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "appInfo.db";
    // 用户表
    public static final String TAB_USER = "tab_user";
    // 配置信息表
    public static final String TAB_APP_SETTING = "tab_app_setting";
    // 关键字
    public static final String _key = "_key";
    // 值
    public static final String _value = "_value";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTab(db);
        createAppStttingTab(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建用户表
     */
    public void createUserTab(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS lets this run both from onCreate and again after UserDB.clear drops the
        // table, without failing when the table is already there.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TAB_USER);
        sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(_key);
        sb.append(" TEXT, ");
        sb.append(_value);
        sb.append(" TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * 创建应用设置
     */
    public void createAppStttingTab(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TAB_APP_SETTING);
        sb.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(_key);
        sb.append(" TEXT, ");
        sb.append(_value);
        sb.append(" TEXT);");
        db.execSQL(sb.toString());
    }

}
