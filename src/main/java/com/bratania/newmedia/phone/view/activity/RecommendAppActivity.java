/*
 * Share screen with nine share targets. Each tap initialises ShareSDK, maps the tapped view's id
 * to a SHARE_PLATFORM and asks ShareManager to share to it. This activity is also passed to
 * ShareManager as its content getter, and getContent fills a ShareItem for the chosen platform.
 */
package com.bratania.newmedia.phone.view.activity;

import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.ShareItem;

public class RecommendAppActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareContentGetter{

	private TextView sinaImg;//新浪微博
	private TextView tencentImg;//腾讯微博
	private TextView weixinImg;//微信好友
	private TextView weixinCircleImg;//微信朋友圈
	private TextView qqImg;//QQ好友
	private TextView qqZoneImg;//QQ空间
	private TextView messageImg;//短信
	private TextView emailImg;//邮件
	private TextView copyLinkImg;//复制链接
	
	/**
	 * Built in init with this activity as both context and content getter; onClick relies on init
	 * having run first.
	 */
	ShareManager shareManager;
	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "recommend_app_activity"));
		insertSwipeBackLayout();
		init();
	}

	private void init() {
		shareManager = new ShareManager(this, this);
		
		hideToolBar(false);
		
		showNavigationBar(false);
	
		navigationBar.setTitle(ResUtil.getString(context, "share_to_friends"));
	
		// Views are looked up by resource name through ResUtil, while getShareMediaByViewId
		// compares against R.id constants.
		sinaImg = (TextView)findViewById(ResUtil.getViewId(context, "sina_weibo"));
		tencentImg = (TextView)findViewById(ResUtil.getViewId(context, "tencent_weibo"));
		weixinImg = (TextView)findViewById(ResUtil.getViewId(context, "weixin_firend"));
		weixinCircleImg = (TextView)findViewById(ResUtil.getViewId(context, "round_firends"));
		qqImg = (TextView)findViewById(ResUtil.getViewId(context, "QQ_firend"));
		qqZoneImg = (TextView)findViewById(ResUtil.getViewId(context, "QQ_room"));
		messageImg = (TextView)findViewById(ResUtil.getViewId(context, "message"));
		emailImg = (TextView)findViewById(ResUtil.getViewId(context, "e_mail"));
		copyLinkImg = (TextView)findViewById(ResUtil.getViewId(context, "copy_links"));
		
		sinaImg.setOnClickListener(this);
		tencentImg.setOnClickListener(this);
		weixinImg.setOnClickListener(this);
		weixinCircleImg.setOnClickListener(this);
		qqImg.setOnClickListener(this);
		qqZoneImg.setOnClickListener(this);
		messageImg.setOnClickListener(this);
		emailImg.setOnClickListener(this);
		copyLinkImg.setOnClickListener(this);
		
	}

	/**
	 * Any id not listed falls back to WEIXIN, the initial value.
	 */
	private SHARE_PLATFORM getShareMediaByViewId(int id){
		SHARE_PLATFORM shareMedia = SHARE_PLATFORM.WEIXIN;
		
		switch (id) {
		case R.id.sina_weibo:
			shareMedia = SHARE_PLATFORM.SINA;
			break;
		case R.id.tencent_weibo:
			shareMedia = SHARE_PLATFORM.TENCENT;
			break;
		case R.id.weixin_firend:
			shareMedia = SHARE_PLATFORM.WEIXIN;
			break;
		case R.id.QQ_firend:
			shareMedia = SHARE_PLATFORM.QQ;
			break;
		case R.id.QQ_room:
			shareMedia = SHARE_PLATFORM.QZONE;
			break;
		case R.id.round_firends:
			shareMedia = SHARE_PLATFORM.WEIXIN_CIRCLE;
			break;
		case R.id.message:
			shareMedia = SHARE_PLATFORM.SMS;
			break;
		case R.id.e_mail:
			shareMedia = SHARE_PLATFORM.EMAIL;
			break;
		case R.id.copy_links:
			shareMedia = SHARE_PLATFORM.COPY;
			break;
		}
		
		return shareMedia;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The SDK is initialised again on every tap, before the platform is resolved and shared.
		ShareSDK.initSDK(this);
		
		SHARE_PLATFORM shareMedia = getShareMediaByViewId(id);
		shareManager.shareTo(shareMedia);
	}

	@Override
	protected String[] observeNotifications() {
		// Empty array: the screen observes no notifications, so the override below has nothing to
		// log.
		return new String[]{};
	}

	@Override
	protected void processNotifications(String name, Object param) {
		super.processNotifications(name, param);
		LogUtil.debug("--------------------" + name);
	}

	@Override
	public boolean getContent(SHARE_PLATFORM mediaType, ShareItem content) {
		// Every platform starts with the app icon, and email then clears it to 0.
		content.imageResId = R.drawable.icon_s;
		
		// The two weibo platforms get their own summary plus a platform suffix from ShareManager;
		// all other platforms use the second summary.
		if (mediaType == SHARE_PLATFORM.SINA
				|| mediaType == SHARE_PLATFORM.TENCENT) {

			content.summary = getString(R.string.share_hsbb_sina);
			content.suffix = ShareManager.getSuffix(this, mediaType);
			
		} else {
			content.summary = getString(R.string.share_hsbb_qq);
		}

		if (mediaType == SHARE_PLATFORM.EMAIL) {
			content.imageResId = 0;
			content.title = getString(R.string.ConfigurationActivity_intent_Emall);
		} else if(mediaType == SHARE_PLATFORM.WEIXIN_CIRCLE) {
			// Moments uses the summary text as its title as well.
			content.title = content.summary;
		} else {
			content.title = getString(R.string.ConfigurationActivity_intent);
		}
		content.targetUrl = getString(R.string.hsq_turn_url);
		// Always returns true after setting the same target URL for every platform.
		return true;
	}
}
