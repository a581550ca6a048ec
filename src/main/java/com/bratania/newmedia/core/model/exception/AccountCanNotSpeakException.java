/*
 * A separate subtype of RemoteServiceException with no added state. Each constructor passes its
 * message, cause or both straight to the parent, so catch blocks can pick this type out.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class AccountCanNotSpeakException extends RemoteServiceException {

    public AccountCanNotSpeakException() {
        super();
    }

    public AccountCanNotSpeakException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountCanNotSpeakException(String detailMessage) {
        super(detailMessage);
    }

    public AccountCanNotSpeakException(Throwable throwable) {
        super(throwable);
    }
}
