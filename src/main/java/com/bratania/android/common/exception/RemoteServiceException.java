/*
 * Checked exception for a failed remote call; the stream and string remote services wrap
 * IOException from HttpClientUtil in it through the cause constructor.
 */
package com.bratania.android.common.exception;

/**
 * 远程服务调用失败（网络错误、HTTP 状态非 2xx 或返回数据无法处理）
 */
public class RemoteServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteServiceException() {
        super();
    }

    public RemoteServiceException(String message) {
        super(message);
    }

    public RemoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteServiceException(Throwable cause) {
        super(cause);
    }
}
