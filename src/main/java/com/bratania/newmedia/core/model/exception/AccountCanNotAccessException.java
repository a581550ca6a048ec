/*
 * Adds no state or behaviour to RemoteServiceException. Its four constructors only forward to the
 * matching super constructors, so the separate type lets callers catch this case on its own.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class AccountCanNotAccessException extends RemoteServiceException {

    public AccountCanNotAccessException() {
        super();
    }

    public AccountCanNotAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountCanNotAccessException(String detailMessage) {
        super(detailMessage);
    }

    public AccountCanNotAccessException(Throwable throwable) {
        super(throwable);
    }
}
