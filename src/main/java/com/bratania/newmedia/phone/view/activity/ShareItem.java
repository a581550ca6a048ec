/*
 * Holds one share's text and image sources, which ShareCommentActivity previews and posts. An
 * image may come as a bitmap, file path, URL or resource ID; hasImage reports whether any is set,
 * and showImageToView draws the first one found. ShareStatistics reports a completed share
 * asynchronously, tagged with the item's type and refid and a target code that getTargetType
 * derives from the platform's class.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.share.biz.ShareBSStatistics;

public class ShareItem
{
    public String title;

    /* 图片路径 */
    public String imagePath;

    /* 图片URL */
    public String imageUrl;

    /* 图片位图 */
    public Bitmap image;

    /* 图片资源ID */
    public int imageResId;

    public String type;

    public String refid;

    public String targetUrl;
    /* 分享内容 */
    public String summary;

    public String suffix;

    /**
     * True if any of the four sources is set; a resource ID counts only when above 0.
     */
    public boolean hasImage()
    {
        return imageResId > 0 || image != null || !StringUtil.isNullOrEmpty(imagePath)
                || !StringUtil.isNullOrEmpty(imageUrl);
    }

    /**
     * Sources are tried in the order bitmap, file path, URL, resource ID, so a bitmap wins even
     * when a path is also set; with none set the view is left unchanged. The URL case loads
     * through the given ImageLoader.
     */
    public void showImageToView(Context context, ImageLoader loader, ImageView imageView)
    {
        if (image != null)
        {
            imageView.setImageBitmap(image);
        }
        else if (!StringUtil.isNullOrEmpty(imagePath))
        {
            Drawable dr = Drawable.createFromPath(imagePath);
            imageView.setImageDrawable(dr);
        }
        else if (!StringUtil.isNullOrEmpty(imageUrl))
        {
            loader.displayImage(imageUrl, imageView);
        }
        else if (imageResId > 0)
        {
            imageView.setImageResource(imageResId);
        }
    }

    // 统计分享信息
    public void ShareStatistics(Context context, Platform platform)
    {
        ShareBSStatistics shareBSStatistics = new ShareBSStatistics(context, this.type,
                this.refid, getTargetType(platform));
        shareBSStatistics.setOnSuccessHandler(new Service.OnSuccessHandler()
        {

            @Override
            public void onSuccess(Service service, Object completedObject)
            {
                // The service result is cast to Integer; 100 is logged as success and anything
                // else as failure, and either way the result is only logged.
                if ((Integer)completedObject == 100)
                    LogUtil.debug("share 分享  统计发送成功");
                else
                    LogUtil.debug("share 分享  统计发送失败");
            }
        });

        shareBSStatistics.setOnFaultHandler(new Service.OnFaultHandler()
        {

            @Override
            public void onFault(Service service, Exception e)
            {
                LogUtil.debug("share 分享  统计发送失败！");
            }
        });
        shareBSStatistics.asyncExecute();

    }

    /**
     * 目标类型 1：新浪微博、2：腾讯微博、6：QQ空间、7：微信、8：朋友圈、9：qq好友、10：信息、11：其他
     */
    String getTargetType(Platform p)
    {
        // Checked in the order shown, QQ before QZone; a Wechat platform gives "7", and any class
        // not listed gives "11".
        return p instanceof SinaWeibo ? "1"
                : (p instanceof TencentWeibo ? "2"
                        : (p instanceof QQ ? "9"
                                : (p instanceof QZone ? "6"
                                        : (p instanceof Wechat ? "7"
                                                : (p instanceof WechatMoments ? "8"
                                                        : (p instanceof ShortMessage ? "10"
                                                                : "11"))))));
    }
}
