/*
 * Shares an image file and text on Facebook. The constructor keeps the Facebook instance, image
 * path and text, and onExecute forwards them in that order to a new FacebookRSShareTextAndPic.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.remote.FacebookRSShareTextAndPic;

/**
 * Facebook 分享图片和文字 --- 业务逻辑处理Service
 */
public class FacebookBSShareTextAndPic extends BizService{

	// Facebook对象
    private Facebook facebook;
    /**
     * Path of the image to share, passed on as given; nothing here checks that the file exists.
     */
    private String picPath;
    // 分享的消息
    private String content;

    /**
     * 构造方法
     * 
     * @param content
     *            分享的文字内容
     */
    public FacebookBSShareTextAndPic(Context context, Facebook facebook, String picPath, String content) {
        super(context);
        this.facebook = facebook;
        this.picPath = picPath;
        this.content = content;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new remote object is made on each run, and whatever its syncExecute returns or throws
        // reaches the caller unchanged.
        FacebookRSShareTextAndPic mRS = new FacebookRSShareTextAndPic(context, facebook, picPath, content);
        return mRS.syncExecute();
    }
}
