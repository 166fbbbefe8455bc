/*
 * Key-value store over the tab_user table, kept as one process-wide instance. getInstance records
 * the first context it is given. open lazily builds the DBHelper and a writable database, and
 * getValue, setValue and clear then work on that shared connection. open must run before any other
 * call, because the other methods dereference the database without a null check.
 */
package com.caldanor.ZTB.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDB {
    private SQLiteDatabase mDatabase;

    private static UserDB manager;
    private static Context mContext;
    private static DBHelper mHelper;

    private UserDB() {
    }

    public static UserDB getInstance(Context context) {
        if (manager == null) {
            synchronized (UserDB.class) {
                if (manager == null) {
                    manager = new UserDB();
                    // Only the first caller's context is kept; later calls return the same
                    // instance and ignore their argument.
                    mContext = context;
                }
            }
        }
        return manager;
    }

    public UserDB open() {
        if (mHelper == null) {
            mHelper = new DBHelper(mContext);
        }
        if (mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return this;
    }

    // 清除表
    public void clear() {
        if (mDatabase.isOpen()) {
            mDatabase.execSQL("DROP TABLE IF EXISTS " + DBHelper.TAB_USER);
            mHelper.createUserTab(mDatabase);
        }
    }

    // 获取值
    public String getValue(String keyString) {
        String value = null;
        if (mDatabase.isOpen()) {
            Cursor curosr = mDatabase.query(DBHelper.TAB_USER, null, DBHelper._key + " = ? ", new String[]{keyString}, null, null, null);
            // Only the first matching row is read; a missing key leaves value null.
            if (curosr.moveToNext()) {
                value = curosr.getString(curosr.getColumnIndex(DBHelper._value));
            }
            curosr.close();
        }
        return value;
    }

    // 设置值，不存在就插入
    public long setValue(String keyName, String valueString) {
        // update returns the number of changed rows, or -1 for a null value or a closed database,
        // and on 0 or -1 the key is inserted instead. Example: a first setValue("mobile", "123")
        // updates 0 rows and inserts, returning the new row id (1 or more); a second call updates
        // 1 row and returns 1. A null value gives -1 from both paths.
        long num = updateValue(keyName, valueString);
        if (num <= 0) {
            num = insertValue(keyName, valueString);
        }
        return num;
    }

    // 插入新值
    private long insertValue(String keyName, String valueString) {
        long result = -1;
        if ((valueString != null) && (mDatabase.isOpen())) {
            ContentValues values = new ContentValues();
            values.put(DBHelper._key, keyName);
            values.put(DBHelper._value, valueString);
            result = mDatabase.insert(DBHelper.TAB_USER, null, values);
        }
        return result;
    }

    // 更新已有值
    private int updateValue(String keyName, String valueString) {
        int num = -1;
        if ((valueString != null) && (mDatabase.isOpen())) {
            ContentValues values = new ContentValues();
            values.put(DBHelper._value, valueString);
            num = mDatabase.update(DBHelper.TAB_USER, values, DBHelper._key + " = ?", new String[]{String.valueOf(keyName)});
        }
        return num;
    }
}
