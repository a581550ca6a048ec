/*
 * Starts in-app payment through the WeChat and Alipay SDKs for the Cordova page. For wxPay,
 * execute sends OK as soon as a background thread has been started to build and send a PayReq, so
 * that result does not reflect the payment outcome. For aliPay, execute returns without sending
 * anything. The AsyncTask then sends OK or ERROR from onPostExecute once the pay call returns, and
 * shows a toast for the status. The context field is set at each execute call and read later by
 * both background paths.
 */
package com.bratania.newmedia.phone.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin extends CordovaPlugin {

    public static final String ACTION_PAY_BY_WEIXIN = "wxPay";

    public static final String ACTION_PAY_BY_ALI = "aliPay";

    /**
     * Set from cordova.getActivity() on each call and read when the thread or task runs, so a
     * later execute call changes the activity that they use.
     */
    private Activity context;

    @Override
    public boolean execute(String action, JSONArray jsonArray,
            final CallbackContext callbackContext) throws JSONException {
        LogUtil.debug("PluginResult action=" + action + "   ,jsonArray="
                + jsonArray);
        context = this.cordova.getActivity();
        // Starting from OK means an unknown action also gets OK, unlike NewsPlugin, which reports
        // INVALID_ACTION.
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        if (ACTION_PAY_BY_WEIXIN.equalsIgnoreCase(action)) {
            try {
                payByWeixin(jsonArray.optJSONObject(0));
            } catch (Exception e) {
                LogUtil.error("weixin pay error ", e);
                result = new PluginResult(PluginResult.Status.ERROR,
                        e.toString());
            }
        } else if (ACTION_PAY_BY_ALI.equalsIgnoreCase(action)) {
            try {
                payByAli(callbackContext, jsonArray.optJSONObject(0));
                // Returns before the send below because the task reports the outcome itself; a
                // result sent here would finish the callback before the payment outcome arrives.
                return true;
            } catch (Exception e) {
                LogUtil.error("ali pay error ", e);
                result = new PluginResult(PluginResult.Status.ERROR,
                        e.toString());
                // An error while starting the task is sent here, since no task is running to
                // report it.
                callbackContext.sendPluginResult(result);
                return true;
            }
        }
        callbackContext.sendPluginResult(result);
        return true;
    }

    /**
     * Builds the request on a new thread so execute can return at once. Each field is copied
     * unchanged from the page's JSON, with a missing key becoming an empty string. The SDK is
     * registered with the id from the sns_weixin_app_id string resource, while req.appId is taken
     * from the page.
     */
    private void payByWeixin(final JSONObject param) {
        new Thread() {

            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                api.registerApp(ResUtil.getString(context,
                        "sns_weixin_app_id"));

                String appId = param.optString("appId");
                String nonceStr = param.optString("noncestr");
                String _package = param.optString("_package");
                String partnerId = param.optString("partnerid");
                String prepayId = param.optString("prepayid");
                String timeStamp = param.optString("timestamp");
                String sign = param.optString("sign");
                PayReq req = new PayReq();
                req.appId = appId;
                req.nonceStr = nonceStr;
                req.packageValue = _package;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.timeStamp = timeStamp;
                req.sign = sign;
                api.sendReq(req);
            }
        }.start();
    }

    /**
     * payInfo is passed to the task as its single parameter and arrives as params[0] in
     * doInBackground, where the blocking pay call runs off the main thread.
     */
    private void payByAli(final CallbackContext callback, final JSONObject param) {
        final String orderInfo = param.optString("payInfo");
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(params[0]);
                return result;
            }

            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);

                LogUtil.debug("payByAli onPostExecute str==" + str);
                PayResult result = new PayResult(str);
                String resultStatus = result.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000")) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    callback.sendPluginResult(pluginResult);
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,
                            "no result");
                    callback.sendPluginResult(pluginResult);
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(context, "网络链接出错", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute(orderInfo);
    }

}
