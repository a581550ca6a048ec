package com.bratania.android.common.service;

/**
 * 数据库服务的基类. 子类从应用上下文取得 DatabaseHelper 及其 DAO.
 */
public abstract class DBService extends Service {

    public DBService() {
    }
}
