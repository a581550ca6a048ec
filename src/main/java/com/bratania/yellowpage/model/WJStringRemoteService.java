/*
 * Adds an encoding layer to string remote calls. Before the request, the "param" entry of the
 * inherited params map is replaced by its DescPassUtils encoding, and the response text is passed
 * through DescPassUtils.decode. Both steps are on by default and each can be switched off with its
 * setter.
 */
package com.bratania.yellowpage.model;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.common.service.StringRemoteService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.Map;

/**
 * 加加协议调用基类
 */
abstract public class WJStringRemoteService extends StringRemoteService {
    /** 是否加密 */
    private boolean isEncoded = true;

    /** 是否解密 */
    private boolean isDecoded = true;

    /**
     * 此方法对参数加密、对返回的数据解密。
     */
    @Override
    public Object onExecute() throws RemoteServiceException {

        // This log runs before encoding and so shows the plain parameters. The later logs show the
        // encoded value, because encodeParams changes the same map in place.
        LogUtil.debug("Request url " + postUrl + " param " + params);

        if (isEncoded) {
            // encodeParams casts params.get("param") to String, so the map must hold that key as a
            // string, as WJJSONRemoteService.getParams provides.
            encodeParams(params);
        }

        String result = (String) super.onExecute();

        LogUtil.debug("Request url " + postUrl + " param " + params + "\n result " + result);

        if (isDecoded) {
            // When decoding is off, the server text is returned as received.
            result = decodeResult(result);
        }
        LogUtil.debug("Request url " + postUrl + " param " + params + "\n decoded result " + result);

        return result;
    }

    public boolean isEncoded() {
        return isEncoded;
    }

    public void setEncoded(boolean isEncoded) {
        this.isEncoded = isEncoded;
    }

    public boolean isDecoded() {
        return isDecoded;
    }

    public void setDecoded(boolean isDecoded) {
        this.isDecoded = isDecoded;
    }

    /**
     * 加密参数
     * 
     * @param params
     */
    protected void encodeParams(Map<String, Object> params) {
        // 提取param参数
        String param = (String) params.get("param");

        // 加密
        param = DescPassUtils.encode(param);

        // 重放
        params.put("param", param);
    }

    /**
     * 解码返回结果
     * 
     * @param orig
     * @return
     */
    protected String decodeResult(String orig) {
        String result = DescPassUtils.decode(orig);
        return result;
    }

}
