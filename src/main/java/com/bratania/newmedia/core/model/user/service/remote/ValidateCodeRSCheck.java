/*
 * Verifies an SMS code by sending the phone number as "username" and the code as "smscode" to the
 * check endpoint. These are the same key names UserRSRegister uses for those values, and both
 * values are fixed at construction.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class ValidateCodeRSCheck extends HSJSONRemoteService{
    
    private String phoneNumber;
    private String validateCode;
    
    /**
     * 构造函数
     * @param phone  用户手机号
     * @param code   验证码
     */
    public ValidateCodeRSCheck(String phone, String code) {
        super();
        this.phoneNumber = phone;
        this.validateCode = code;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("username", phoneNumber);
        mainParam.put("smscode", validateCode);
    }

    @Override
    protected String getURL() {
        return Config.URL_CHECK_VALIDATE_CODE;
    }
    
}
