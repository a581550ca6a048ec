/*
 * Checked exception for a failed business service; its four constructors mirror those of Exception
 * and only pass their arguments up.
 */
package com.bratania.android.common.exception;

/**
 * 业务服务执行失败
 */
public class BizServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public BizServiceException() {
        super();
    }

    public BizServiceException(String message) {
        super(message);
    }

    public BizServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public BizServiceException(Throwable cause) {
        super(cause);
    }
}
