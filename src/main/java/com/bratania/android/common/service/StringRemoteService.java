package com.bratania.android.common.service;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.HttpClientUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 以 HTTP POST 方式调用远程服务并以字符串返回结果的基类.
 * 
 * 执行前 {@link #postUrl} 和 {@link #params} 由 {@link #getURL()} 和 {@link #getParams()} 填充,
 * 子类可在调用 super.onExecute() 之前修改 {@link #params}.
 */
public abstract class StringRemoteService extends Service {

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

    /**
     * @return 需要上传的文件, 没有文件时为 null
     */
    protected List<HttpClientUtil.FormFile> getFormFiles() {
        return null;
    }

    /**
     * @return 上传进度的处理器, 不需要时为 null
     */
    protected HttpClientUtil.HttpClientPostCallbackHandler getPostCallbackHandler() {
        return null;
    }

    @Override
    protected void onPrepare() throws Exception {
        postUrl = getURL();
        params = getParams();
    }

    /**
     * POST {@link #params}（有文件时以 multipart 方式连同文件）到 {@link #postUrl}
     * 
     * @return 响应内容
     */
    @Override
    protected Object onExecute() throws RemoteServiceException {
        try {
            return HttpClientUtil.postForString(postUrl, params, getFormFiles(),
                    getPostCallbackHandler());
        } catch (IOException e) {
            throw new RemoteServiceException(e);
        }
    }
}
