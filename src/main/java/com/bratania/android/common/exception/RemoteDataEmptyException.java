/*
 * Subclass of RemoteServiceException for a remote answer with no data, so any catch of
 * RemoteServiceException also receives it; the constructors only pass arguments up.
 */
package com.bratania.android.common.exception;

/**
 * 远程服务返回的数据为空
 */
public class RemoteDataEmptyException extends RemoteServiceException {

    private static final long serialVersionUID = 1L;

    public RemoteDataEmptyException() {
        super();
    }

    public RemoteDataEmptyException(String message) {
        super(message);
    }

    public RemoteDataEmptyException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteDataEmptyException(Throwable cause) {
        super(cause);
    }
}
