package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

/**
 * RemoteServiceException subtype for a server internal error (status -100); adds no state beyond
 * message and cause.
 */
public class ServerInternalException extends RemoteServiceException {

    public ServerInternalException() {
        super();
    }

    public ServerInternalException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerInternalException(String detailMessage) {
        super(detailMessage);
    }

    public ServerInternalException(Throwable throwable) {
        super(throwable);
    }
}
