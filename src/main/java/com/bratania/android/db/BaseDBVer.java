/*
 * Abstract base for one database schema version; DBVerManager creates subclasses through this
 * public no-argument constructor and calls onCreate or onUpgrade on them.
 */
package com.bratania.android.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 一个数据库版本. 子类命名为 &lt;包名&gt;.v&lt;版本号&gt;.DBVer, 由 {@link DBVerManager} 通过反射创建.
 */
public abstract class BaseDBVer {

    public BaseDBVer() {
    }

    /**
     * 以本版本的完整结构创建数据库
     */
    public abstract void onCreate(SQLiteDatabase db) throws DatabaseException;

    /**
     * 把数据库从上一版本升级到本版本
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            throws DatabaseException;
}
