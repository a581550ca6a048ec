/*
 * Carries nothing beyond RemoteServiceException. The four constructors mirror the parent's and
 * only forward their arguments, so the distinct class is what sets this case apart for handlers.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class AccountIsNotActivateException extends RemoteServiceException {

    public AccountIsNotActivateException() {
        super();
    }

    public AccountIsNotActivateException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountIsNotActivateException(String detailMessage) {
        super(detailMessage);
    }

    public AccountIsNotActivateException(Throwable throwable) {
        super(throwable);
    }
}
