/*
 * Checked exception for a failed app version step; AppVerManager wraps package lookup and
 * reflection errors in it through the cause constructor.
 */
package com.bratania.android.app;

/**
 * 应用版本创建或升级失败
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
