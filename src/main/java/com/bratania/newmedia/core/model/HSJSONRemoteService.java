/*
 * Base for remote calls that speak JSON: getParams wraps a "main" section, filled by the subclass
 * through addParam, and an "extend" section of shared values into one "param" string. onExecute
 * reads the string the parent returns, records its status and version, turns known failure codes
 * into exceptions and returns the "result" member. The JSONObject fields last as long as the
 * instance, so repeated calls reuse the same keys.
 */
package com.bratania.newmedia.core.model;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.exception.AccountCanNotAccessException;
import com.bratania.newmedia.core.model.exception.AccountCanNotSpeakException;
import com.bratania.newmedia.core.model.exception.AccountIsNotActivateException;
import com.bratania.newmedia.core.model.exception.InvalidTokenException;
import com.bratania.newmedia.core.model.exception.OppositeAccountIsNotActivateException;
import com.bratania.newmedia.core.model.exception.ServerInterfaceException;
import com.bratania.newmedia.core.model.exception.ServerInternalException;
import com.bratania.newmedia.core.model.user.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用JSON方式进行交互的远程服务基类.
 * 
 */
public abstract class HSJSONRemoteService extends HSStringRemoteService {
    
    /**
     * JSON 对象 ，用于放置公共扩展参数（版本、终端、令牌等）.
     */
    protected JSONObject extendParam = new JSONObject();
    
    /**
     * JSON 对象 ，用于放置主参数.
     */
    protected JSONObject mainParam = new JSONObject();
    
    /**
     * JSON 对象 ，用于提交参数.
     */
    protected JSONObject param = new JSONObject();
    
    /**
     * 
     * 远程服务返回的状态码.
     */
    protected int resultStatus;
    
    /**
     * result version
     */
    protected int resultVersion;
    
    
    @Override
    public Object onExecute() throws RemoteServiceException {

        // The parent has already encoded the request, rejected an empty or "{}" reply and decoded
        // a reply not starting with "{", so this string is expected to be JSON.
        String result = (String) super.onExecute();

        try {
            JSONObject json = new JSONObject(result);
            // Missing fields default to 0, which matches none of the failure codes below, so a
            // reply without "status" passes through.
            resultStatus = json.optInt("status", 0);
            resultVersion = json.optInt("resultversion", 0);
            
            // Each listed code stops the call with its own exception, 200 included; any other
            // value, such as 0 or 1, falls through to returning "result".
            if (resultStatus == 999) {
                throw new InvalidTokenException();
            } else if (resultStatus == 901) {
                throw new AccountCanNotAccessException();
            } else if (resultStatus == 902) {
                throw new AccountCanNotSpeakException();
            } else if (resultStatus == 903) {
                throw new AccountIsNotActivateException();
            } else if (resultStatus == 910) {
                throw new OppositeAccountIsNotActivateException();
            } else if (resultStatus == -100) {
                throw new ServerInternalException();
            } else if (resultStatus == 200) {
                throw new ServerInterfaceException();
            }

            // opt returns null when the reply has no "result" member, so callers receive null
            // rather than an exception.
            return json.opt("result");

        } catch (JSONException e) {
            throw new RemoteServiceException(e);
        }

    }

    /**
     * 
     * 方便子类添加参数.
     * 
     * @throws JSONException
     */
    protected abstract void addParam() throws JSONException;

    /**
     * 获取请求的参数.
     */
    @Override
    protected Map<String, Object> getParams() {

        try {
            
            extendParam.put("version", Config.API_VERSION);
            extendParam.put("terminal", Config.TERMINAL_TYPE);
            extendParam.put("identify", NMApplicationContext.getInstance().getIdentify());

            extendParam.put("encrypt", "0");
            User currentUser = NMApplicationContext.getInstance().getCurrentUser();
            if (currentUser != null) {
                extendParam.put("token", currentUser.getToken());
            } else {
                extendParam.put("token", "");
            }
            
            // "wj" 版本在extend参数中增加城市的ID
            if (Config.APP.equals("wj")) {
                extendParam.put("cityid", NMApplicationContext.getInstance().getCityId());
            }

            // Attaching mainParam before addParam still works, because param holds a reference to
            // the same JSONObject and entries the subclass adds afterwards appear in
            // param.toString().
            param.put("main", mainParam);
            param.put("extend", extendParam);

            addParam();

        } catch (JSONException e) {
            // On a JSON error the failure is only logged, and the map below is still built from
            // whatever param holds at that point.
            LogUtil.error("拼写json失败", e);
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("param", param.toString());

        return paramMap;
    }

    /**
     * 
     * 服务请求返回的结果版本号.
     * 
     * @return
     */
    public int getResultVersion() {
        return resultVersion;
    }

    /**
     * 
     * 服务请求返回的结果状态码.
     * 
     * @return
     */
    public int getResultStatus() {
        return resultStatus;
    }

}
