/*
 * Drives database schema creation and upgrade through per-version classes loaded by name. createDB
 * needs the class for the exact version and fails without it. upgradeDB calls onUpgrade on each
 * version class found after oldVersion, up to newVersion. setVerPackageName must be set first,
 * since getClassName builds every class name from it.
 */
package com.bratania.android.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库版本管理. 版本类为 &lt;verPackageName&gt;.v&lt;版本号&gt;.DBVer.
 */
public class DBVerManager {

    private String verPackageName;

    public void setVerPackageName(String verPackageName) {
        this.verPackageName = verPackageName;
    }

    /**
     * 以 version 版本的结构创建数据库
     */
    public void createDB(SQLiteDatabase db, int version) throws DatabaseException {
        BaseDBVer dbVer = getDBVer(version);
        if (dbVer == null) {
            // Unlike upgrades, creation has no fallback: a missing class for this version is an
            // error that names the class looked for.
            throw new DatabaseException("No database version " + getClassName(version));
        }
        dbVer.onCreate(db);
    }

    /**
     * 依次执行 oldVersion 之后直到 newVersion 的每个已有版本的升级
     */
    public void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion)
            throws DatabaseException {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            BaseDBVer dbVer = getDBVer(version);
            if (dbVer != null) {
                // Every step gets the whole range; upgrading from 1 to 3 calls v2 and v3, each
                // with (1, 3).
                dbVer.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    private String getClassName(int version) {
        return verPackageName + ".v" + version + ".DBVer";
    }

    /**
     * @return 版本对象, 该版本没有 DBVer 类时返回 null
     */
    private BaseDBVer getDBVer(int version) throws DatabaseException {
        Class<?> clazz;
        try {
            clazz = Class.forName(getClassName(version));
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            return (BaseDBVer) clazz.newInstance();
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }
}
