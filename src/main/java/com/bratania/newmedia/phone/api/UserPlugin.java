/*
 * Gives the Cordova page three user actions: open the login screen, read the current user's token,
 * and open a user's page. execute stores the current activity, calls the handler for the action
 * and turns a handler exception into an ERROR result carrying the exception text. It then sends
 * one result per call. An action it does not recognise gets the preset OK result.
 */
package com.bratania.newmedia.phone.api;

import android.content.Context;
import android.content.Intent;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends CordovaPlugin {

    public static final String ACTION_OPEN_LOGIN_UI = "openLoginUI";

    public static final String ACTION_OPEN_USER_HOME = "openUserIndexUI";

    public static final String ACTION_GET_TOKEN = "getToken";

    /**
     * Replaced with cordova.getActivity() on every execute call; openLoginUI starts its intent
     * from this field.
     */
    private Context context;

    @Override
    public boolean execute(String action, JSONArray jsonArray,
            final CallbackContext callbackContext) throws JSONException {
        LogUtil.debug("PluginResult action=" + action + "jsonArray," + jsonArray);
        context = this.cordova.getActivity();
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        // The login and token actions are matched case-sensitively, while the user page action is
        // matched case-insensitively.
        if (action.equals(ACTION_OPEN_LOGIN_UI)) {
            try {
                result = openLoginUI();
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else if (action.equals(ACTION_GET_TOKEN)) {
            try {
                result = getToken();
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else if (ACTION_OPEN_USER_HOME.equalsIgnoreCase(action)) {
            try {
                result = openUserInfo(jsonArray.optJSONObject(0));
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        }
        callbackContext.sendPluginResult(result);
        return true;
    }

    /**
     * Returns OK once the login screen is started; the page is not told here whether the login
     * succeeds.
     */
    private PluginResult openLoginUI() throws JSONException {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Returns {"token": ...} as the result payload. If getCurrentUser returns null, the call
     * throws and execute reports ERROR. A null token makes put drop the key, so the payload is
     * then an empty object.
     */
    private PluginResult getToken() throws JSONException {
        String token = NMApplicationContext.getInstance().getCurrentUser().getToken();
        JSONObject jsonObjectResult = new JSONObject();
        jsonObjectResult.put("token", token);
        PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObjectResult);
        return result;
    }

    /**
     * Uses cordova.getActivity() directly rather than the context field, and requires it to be a
     * BaseActivity. A missing userid is passed on as an empty string.
     */
    private PluginResult openUserInfo(JSONObject param) {
        String userid = param.optString("userid");
        WeiboUserUtil.gotoUserDetailActivity((BaseActivity) cordova.getActivity(), userid);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }
}
