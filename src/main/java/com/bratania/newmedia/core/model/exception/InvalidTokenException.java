/*
 * A distinct RemoteServiceException subtype with no fields or logic. Each of its four constructors
 * forwards directly to super, so handlers can catch it separately.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class InvalidTokenException extends RemoteServiceException {

    public InvalidTokenException() {
        super();
    }

    public InvalidTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidTokenException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidTokenException(Throwable throwable) {
        super(throwable);
    }
}
