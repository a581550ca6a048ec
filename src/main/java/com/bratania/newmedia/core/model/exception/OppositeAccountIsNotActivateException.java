/*
 * Extends RemoteServiceException without adding state. Its constructors forward message, cause or
 * both to the parent unchanged, so only the type itself tells this failure apart from other remote
 * service errors.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class OppositeAccountIsNotActivateException extends RemoteServiceException {

    public OppositeAccountIsNotActivateException() {
        super();
    }

    public OppositeAccountIsNotActivateException(String message, Throwable cause) {
        super(message, cause);
    }

    public OppositeAccountIsNotActivateException(String detailMessage) {
        super(detailMessage);
    }

    public OppositeAccountIsNotActivateException(Throwable throwable) {
        super(throwable);
    }
}
