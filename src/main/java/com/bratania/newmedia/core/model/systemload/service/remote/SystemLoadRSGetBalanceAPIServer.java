package com.bratania.newmedia.core.model.systemload.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取负载均衡后的接口服务器地址: asks the server config service which API server to use for the
 * given type and value (type "1": resources of the app with id value). The result is the server
 * base address as a String.
 */
public class SystemLoadRSGetBalanceAPIServer extends HSJSONRemoteService {

    private String type;

    private String value;

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", type);
        mainParam.put("value", value);
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_SERVER_CONFIG;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
