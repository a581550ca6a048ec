/*
 * Base for remote calls that send a "param" string and receive a text reply: onExecute optionally
 * encodes the outgoing parameter with DescPassUtils, delegates to StringRemoteService, rejects
 * empty replies and decodes any reply that does not begin with "{". HSJSONRemoteService builds on
 * it and parses the returned text.
 */
package com.bratania.newmedia.core.model;

import com.bratania.android.common.exception.RemoteDataEmptyException;
import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.common.service.StringRemoteService;
import com.bratania.android.utils.HttpClientUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.Map;

/**
 * 使用String 和JSON 方式进行交互的远程服务基类.
 * 
 */
public abstract class HSStringRemoteService extends StringRemoteService {

    private boolean isEncoded = true;
    private boolean isDecoded = true;
    
    /**
     * 返回结果是否需要解码.
     */
    private boolean needDecode = false;
    
    @Override
    protected HttpClientUtil.HttpClientPostCallbackHandler getPostCallbackHandler() {
        return super.getPostCallbackHandler();
    }
    
    @Override
    public Object onExecute() throws RemoteServiceException {
        LogUtil.debug("Request url " + postUrl + " param " + params);
        Map<String, Object> origParams = params;
        // Encoding is on by default and replaces the "param" entry of the params map in place with
        // the DescPassUtils output.
        if (isEncoded) {
            encodeParams(params);
        }
        
        String result = (String) super.onExecute();
        
        // A null, empty or exactly "{}" reply raises RemoteDataEmptyException before any decoding,
        // while a reply such as "{"status":0}" passes.
        if (StringUtil.isNullOrEmpty(result) || result.equals("{}")) {
            throw new RemoteDataEmptyException("Remote result is empty");
        }
        // 非JSON开头的结果视为已编码，需要解码
        if (!result.startsWith("{")) {
            // Only the first character decides: "{..." is returned as is, and anything else,
            // including whitespace before a "{", goes through decodeResult.
            result = decodeResult(result);
        }
        LogUtil.debug("Request url " + postUrl + ", origParam " + origParams + ", result " + result);
        
        return result;
    }

    public boolean isNeedDecode() {
        return needDecode;
    }

    public void setNeedDecode(boolean needDecode) {
        this.needDecode = needDecode;
    }

    /**
     * 
     * 是否需要给param进行编码处理.
     *
     *
     * @return
     */
    public boolean isEncoded() {
        return isEncoded;
    }

    /**
     * 
     * 设置是否需要给param进行编码处理.
     *
     *  
     * @param encoded
     */
    public void setEncoded(boolean encoded) {
        isEncoded = encoded;
    }

    /**
     * 
     * 返回的数据是否需要解码.
     *
     *
     * @return
     */
    public boolean isDecoded() {
        return isDecoded;
    }

    /**
     * 
     * 设置返回的数据是否需要解码.
     *
     *  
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
        // Expects "param" to hold a String, since the cast fails with ClassCastException
        // otherwise; the encoded value overwrites the original entry.
        String param = (String) params.get("param");
        
        param = DescPassUtils.encode(param);
        
        params.put("param", param);
    }

    /**
     * 
     * 将服务端返回的数据解码成系统能识别的数据.
     *
     *  
     * @param orig
     * @return
     */
    protected String decodeResult(String orig) {
        String result = DescPassUtils.decode(orig);
        
        return result;
    }

}
