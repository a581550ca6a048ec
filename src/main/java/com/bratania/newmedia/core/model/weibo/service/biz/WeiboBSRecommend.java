/*
 * Sends a recommendation for a user or a business, identified by id and type, together with the
 * device imei. Callers set type, id and imei through the setters before execution. onExecute
 * routes the id to the user or business field of the request and runs it. It broadcasts
 * recommendBusinessUser with the id when the status equals Notification.NOTICE_ACTION, and returns
 * the status.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSRecommend;

import org.puremvc.java.patterns.facade.Facade;

public class WeiboBSRecommend extends BizService {

    /**
     * 用户类型的标示（推荐）.
     */
    public static final int TYPE_USER = 1;

    /**
     * 商家类型的标示（推荐）.
     */
    public static final int TYPE_BUSINESS = 2;

    private WeiboRSRecommend recommend = new WeiboRSRecommend();

    private String imei;

    private String id;

    private int type;


    public WeiboBSRecommend(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // A type other than TYPE_USER or TYPE_BUSINESS, including the default 0, sends the request
        // with neither id set.
        if (type == TYPE_USER) {
            recommend.setUid(id);
        } else if (type == TYPE_BUSINESS) {
            recommend.setBusinessId(id);
        }
        recommend.setImei(imei);
        recommend.syncExecute();
        int statue = recommend.getResultStatus();
        if (statue == Notification.NOTICE_ACTION) {

            Facade.getInstance().sendNotification(
                    "com.bratania.huashangq.notification.recommendBusinessUser", id);

        }


        return recommend.getResultStatus();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
