package com.bratania.android.common.service;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.HttpClientUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 以 HTTP POST 方式调用远程服务并以流返回结果的基类. 返回的流由调用者关闭.
 * 
 * 执行前 {@link #postUrl} 和 {@link #params} 由 {@link #getURL()} 和 {@link #getParams()} 填充,
 * 子类可在调用 super.onExecute() 之前修改 {@link #params}.
 */
public abstract class StreamRemoteService extends Service {

    /**
     * 请求地址
     */
    protected String postUrl;

    /**
     * 请求参数
     */
    protected Map<String, Object> params;

    /**
     * @return 请求地址
     */
    protected abstract String getURL();

    /**
     * @return 请求参数
     */
    protected abstract Map<String, Object> getParams();

    @Override
    protected void onPrepare() throws Exception {
        postUrl = getURL();
        params = getParams();
    }

    /**
     * POST {@link #params} 到 {@link #postUrl}
     * 
     * @return 响应内容的 {@link java.io.InputStream}
     */
    @Override
    protected Object onExecute() throws RemoteServiceException {
        try {
            return HttpClientUtil.postForStream(postUrl, params, null, null);
        } catch (IOException e) {
            throw new RemoteServiceException(e);
        }
    }
}
