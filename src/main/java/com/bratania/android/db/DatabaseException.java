/*
 * Checked exception for a failed schema creation or upgrade; DBVerManager throws it for a missing
 * create class and wraps instantiation errors in it.
 */
package com.bratania.android.db;

/**
 * 数据库创建或升级失败
 */
public class DatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public DatabaseException() {
        super();
    }

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
