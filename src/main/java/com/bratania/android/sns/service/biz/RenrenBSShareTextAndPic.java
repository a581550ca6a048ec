/*
 * Shares text with an image on Renren. The constructor keeps the text, Renren object and image
 * path, and onExecute passes them in that same order to a new RenrenRSShareTextAndPic.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.remote.RenrenRSShareTextAndPic;

/**
 * 人人分享图片和文字BS
 */
public class RenrenBSShareTextAndPic extends BizService{

	// context
    private Context c;
    // Renren对象
    private Renren renren;
    // picPath
    private String picPath;
    // 分享的消息
    private String content;

    /**
     * 构造方法
     * 
     * @param content
     *            分享的文字内容
     */
    public RenrenBSShareTextAndPic(Context context, String content, Renren renren, String picPath) {
        super(context);
        this.content = content;
        this.renren = renren;
        this.picPath = picPath;
    }

    /**
     * Here the text comes before the Renren object, unlike the Facebook and Twitter share classes,
     * and the remote constructor follows the same order.
     */
    @Override
    protected Object onExecute() throws Exception {
    	// 分享文本和图片
        RenrenRSShareTextAndPic mRS = new RenrenRSShareTextAndPic(context, content, renren, picPath);
        // Whatever syncExecute returns or throws passes straight through onExecute.
        return mRS.syncExecute();
    }
}
