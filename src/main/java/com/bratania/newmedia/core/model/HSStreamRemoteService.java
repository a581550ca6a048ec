/*
 * Base for remote calls whose reply is read as a stream. getParams packs version and terminal into
 * "extend", lets the subclass fill its sections through addParam, and wraps both under one "param"
 * string. onExecute encodes that string with DescPassUtils by default, delegates the request to
 * StreamRemoteService, and optionally passes the reply through decodeResult, which here returns
 * the stream unchanged.
 */
package com.bratania.newmedia.core.model;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.common.service.StreamRemoteService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Stream方式进行交互的远程服务基类.
 * 
 */
public abstract class HSStreamRemoteService extends StreamRemoteService {
    
    /**
     * 请求和响应是否编码和解码.
     */
    private boolean isEncoded = true;
    private boolean isDecoded = false;
    
    /**
     * 打包请求参数.
     */
    protected JSONObject extendParam = new JSONObject();
    
    /**
     * 打包请求参数.
     */
    protected JSONObject mainParam = new JSONObject();
    
    /**
     * 执行请求，必要时先对参数编码.
     */
    @Override
    public Object onExecute() throws RemoteServiceException {
        LogUtil.debug("Request url " + postUrl + " param " + params);
        
        // encodeParams replaces the "param" entry of the params map in place, so the second log
        // line and the request itself carry the encoded text.
        if (isEncoded) {
            encodeParams(params);    
        }
        LogUtil.debug("Request url " + postUrl + " encoded param " + params);
        
        InputStream result = (InputStream) super.onExecute();
        // isDecoded starts false, so by default the parent's stream is returned as is.
        if (isDecoded) {
            result = decodeResult(result);
        }
        
        return result;
    }
    
    /**
     * 方便子类添加参数.
     * @throws JSONException
     */
    protected abstract void addParam() throws JSONException;
    
    @Override
    protected final Map<String, Object> getParams() {
        
        // The request object is rebuilt on each call and addParam runs before main and extend are
        // attached, while extendParam and mainParam are fields whose keys carry over between
        // calls; getParams is final, so subclasses shape the request only through addParam.
        JSONObject param = new JSONObject();
        try {
            extendParam.put("version", Config.API_VERSION);
            extendParam.put("terminal", Config.TERMINAL_TYPE);
            
            addParam();
            
            param.put("main", mainParam);
            param.put("extend", extendParam);
            
        } catch (JSONException e) {
            LogUtil.error("拼写json失败", e);
        }
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("param", param.toString());
        
        return params;
    }
    
    public boolean isEncoded() {
        return isEncoded;
    }

    /**
     * 设置请求参数是否编码.
     * @param encoded
     */
    public void setEncoded(boolean encoded) {
        isEncoded = encoded;
    }

    public boolean isDecoded() {
        return isDecoded;
    }

    /**
     * 设置返回结果是否解码.
     * @param decoded
     */
    public void setDecoded(boolean decoded) {
        isDecoded = decoded;
    }
    
    /**
     * 
     * 将请求参数编码成服务端接收的格式.
     * 
     * @param params
     */
    protected void encodeParams(Map<String, Object> params) {
        String param = (String) params.get("param");
        
        param = DescPassUtils.encode(param);
        
        params.put("param", param);
    }

    /**
     * 
     * 将服务端返回的数据解码成系统能识别的数据.
     * 
     * @param stream
     * @return
     */
    protected InputStream decodeResult(InputStream stream) {
        // Identity by default; a subclass that sets isDecoded and overrides this can wrap the
        // stream.
        return stream;
    }
    
}
