/*
 * Saves one profile field of a subscription account. The constructor builds the remote setter for
 * the given uid. Each setter method calls setInfo with a type code and value, and onExecute sends
 * that request synchronously and returns the raw result.
 */
package com.bratania.newmedia.core.model.officalAccount.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.officalAccount.service.remote.OfficalInfoRSSetter;

/**
 * 公众帐号页面的电话等信息
 */
public class OfficalInfoBSSetter extends BizService {
    OfficalInfoRSSetter getter;

    public OfficalInfoBSSetter(Context context, String uid) {
        super(context);
        getter = new OfficalInfoRSSetter(uid);
    }

    public void setPhone(String number) {
        // Type codes used here: 1 phone, 2 address, 3 homepage, 4 introduction. Coordinates are 0
        // except for the address.
        getter.setInfo(1, number, 0, 0);
    }

    public void setAddress(String content, double lon, double lat) {
        // Only the address passes real longitude and latitude, e.g. setAddress("Main St", 116.4,
        // 39.9).
        getter.setInfo(2, content, lon, lat);
    }

    public void setIntroduce(String content) {
        getter.setInfo(4, content, 0, 0);
    }

    public void setHomepage(String page) {
        getter.setInfo(3, page, 0, 0);
    }

    @Override
    protected Object onExecute() throws Exception {
        return getter.syncExecute();
    }
}
