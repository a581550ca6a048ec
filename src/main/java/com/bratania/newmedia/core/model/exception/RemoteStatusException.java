/*
 * A RemoteServiceException subtype that adds no state. All four constructors pass their arguments
 * straight to super, which leaves the class type as its only difference.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class RemoteStatusException extends RemoteServiceException {

    public RemoteStatusException() {
        super();
    }

    public RemoteStatusException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteStatusException(String detailMessage) {
        super(detailMessage);
    }

    public RemoteStatusException(Throwable throwable) {
        super(throwable);
    }
}
