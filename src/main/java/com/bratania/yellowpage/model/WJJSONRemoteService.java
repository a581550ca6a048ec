/*
 * Base for JSON services. getParams has the subclass fill mainParam, adds version, terminal, user
 * token and city id to extendParam, and sends both as one JSON string under "param". onExecute
 * takes the decoded text from WJStringRemoteService, records status, result version and category
 * name, and returns the "result" member.
 */
package com.bratania.yellowpage.model;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json协议调用基类
 */
abstract public class WJJSONRemoteService extends WJStringRemoteService {
    /** 分类名称 */
    public static String categoryName;

    /** 扩展参数 */
    protected JSONObject extendParam = new JSONObject();

    /** 主参数 */
    protected JSONObject mainParam = new JSONObject();

    /** 参数 */
    protected JSONObject param = new JSONObject();

    /** 响应结果状态码 */
    protected int resultStatus;

    /** 响应结果版本码 */
    protected int resultVersion;

    /**
     * 此方法解析返回的json数据
     */
    @Override
    public Object onExecute() throws RemoteServiceException {

        String result = (String) super.onExecute();
        try {
            JSONObject json = new JSONObject(result);
            // A missing "status" or "resultversion" reads as 0 instead of failing.
            resultStatus = json.optInt("status", 0);
            resultVersion = json.optInt("resultversion", 0);
            // categoryName is static, so each parsed response overwrites the value that every
            // instance sees. optString gives "" when the key is absent.
            categoryName = json.optString("categoryName");
            // Text that is not a JSON object, or that has no "result" member, raises
            // JSONException, which is rethrown as RemoteServiceException.
            return json.get("result");
        } catch (JSONException e) {
            throw new RemoteServiceException(e);
        }
    }

    /**
     * 重载此方法提供所以子类的参数 </br> 将参数装入 mainParam 对象
     */
    abstract protected void addParam() throws JSONException;

    @Override
    protected Map<String, Object> getParams() {
        try {
            addParam();
            // Config.init must have run first, or these values are null.
            extendParam.put("version", Config.API_VERSION);
            extendParam.put("terminal", Config.TERMINAL_TYPE);

            User currentUser = YPApplicationContext.getInstance().getCurrentUser();

            if (currentUser != null) {
                extendParam.put("token", currentUser.getToken());
            } else {
                // A missing user is sent as an empty token rather than omitted.
                extendParam.put("token", "");
            }

            String cityId = YPApplicationContext.getInstance().getCurrentCityId();

            if (cityId != null) {
                extendParam.put("cityid", cityId);
            } else {
                extendParam.put("cityid", "");
            }
            // The request takes the shape {"main":{...},"extend":{...}}.
            param.put("main", mainParam);
            param.put("extend", extendParam);
        } catch (JSONException e) {
            // On a JSON error the exception is only logged, and whatever param holds so far is
            // still sent.
            LogUtil.error("拼写json失败", e);
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("param", param.toString());
        return paramMap;
    }

    /**
     * 获得结果版本号
     */
    public int getResultVersion() {
        return resultVersion;
    }

    /**
     * 获得响应结果状态码
     */
    public int getResultStatus() {
        return resultStatus;
    }

}
