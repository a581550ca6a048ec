/*
 * Logs a share and records it as a Share analytics event whose value is the given key.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class MobclickAgentHandler {

    public static void shareHandler(Context mContext, String key) {
        LogUtil.debug("分享 : " + key);
        MobclickAgent.onEvent(mContext, "Share", key);
    }

}
