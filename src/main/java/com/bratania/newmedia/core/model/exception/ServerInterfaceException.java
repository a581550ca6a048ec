/*
 * A plain RemoteServiceException subtype. Its four constructors forward unchanged to the parent,
 * so code can catch this case separately from the other remote service exceptions.
 */
package com.bratania.newmedia.core.model.exception;

import com.bratania.android.common.exception.RemoteServiceException;

public class ServerInterfaceException extends RemoteServiceException {

    public ServerInterfaceException() {
        super();
    }

    public ServerInterfaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerInterfaceException(String detailMessage) {
        super(detailMessage);
    }

    public ServerInterfaceException(Throwable throwable) {
        super(throwable);
    }
}
