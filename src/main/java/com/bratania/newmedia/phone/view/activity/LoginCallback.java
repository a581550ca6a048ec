/*
 * Callback run after a required login succeeds, to retry the action.
 */
package com.bratania.newmedia.phone.view.activity;

/****
 * 需要登录的业务完成后的回调接口，通过该接口返回重新执行之前需要登录的操作
 * 
 */
public interface LoginCallback {

    public void onSuccess();
}
