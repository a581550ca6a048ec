package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.common.service.BizService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the resource at an arbitrary url and returns its body as an open InputStream, which the
 * caller closes. httpMethod 1 requests it with POST (no body); 2, and 0 when never set, with GET.
 * A network error or a non-2xx status fails with RemoteServiceException.
 */
public class URLResourceBSGetStream extends BizService {

    private static final int TIME_OUT = 20000;

    private String url;

    private int httpMethod;

    public URLResourceBSGetStream(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            if (httpMethod == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            } else {
                conn.setRequestMethod("GET");
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status + " for " + url);
            }
            return conn.getInputStream();
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            throw new RemoteServiceException(e);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

}
