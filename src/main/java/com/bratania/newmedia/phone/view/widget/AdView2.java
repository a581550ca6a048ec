/*
 * Shows a rotating banner of ads from an AdQueue, either as its own image slides or as a Google
 * Mobile Ads banner, depending on the queue's content source. Callers set a queue with setAdQueue,
 * which halts any rotation, then call play. For image ads, play rebuilds the slide lists and
 * starts each image loading in the background; every finished image adds its slide to the inner
 * flipper and resizes the bar. A self-rescheduling Handler message then advances the slides until
 * stopPlaying or detachment sets isStopPlaying. Clicks go through the static handleAdClickDefault,
 * which picks a target screen from the ad's open type.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告视图。
 * 
 */
public class AdView2 extends ViewFlipper {

	/** 广告链接。 */
	public final static int OPEN_TYPE_LINK = 1;

	/** 广告应用。 */
	public final static int OPEN_TYPE_APP = 2;

	/** 广告出版物。 */
	public final static int OPEN_TYPE_PUBLICATION = 3;

	/** 广告新闻。 */
	public final static int OPEN_TYPE_NEWS = 4;

	/** 广告机构图集。 */
	public final static int OPEN_TYPE_GALLERY = 5;

	/** 活动。 */
	public final static int OPEN_TYPE_MOVEMENT = 6;

	/** 八卦。 */
	public final static int OPEN_TYPE_GOSSIP = 7;

	/** 机构。 */
	public final static int OPEN_SUBSCRIBE_MESSAGE = 8;

	private Context mContext;

	private AppItem app;

	/** 广告列表。 */
	private List<Ad> adList = new ArrayList<Ad>();

	/**
	 * Filled in step with urlList by addAd in the queue's ad order, so position i in each list
	 * refers to the same Ad; the rotation handler reads only urlList's size.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private List<Integer> openTypeList = new ArrayList<Integer>();
	private List<String> targetUrlList = new ArrayList<String>();

	/** 滚动的handler。 */
	private Handler handler = new Handler();

	/** 视图集合。 */
	private ArrayList<View> viewList = new ArrayList<View>();
	// 当前下标。
	private int index = 0;
	private ViewFlipper viewFlipper;

	/**
	 * A null queue makes play hide this view and clear isPlaying.
	 */
	private AdQueue adQueue;

	/**
	 * Copied from the queue on each image-ad rebuild; intervalTime is both the delay in seconds
	 * between flips and the what code of rotation messages, so stopPlaying can only remove
	 * messages sent with the current value.
	 */
	private int playMode;
	private int intervalTime;

	/**
	 * Image URL to loaded bitmap height in pixels, recorded on each successful load; wideMap holds
	 * the widths the same way.
	 */
	private Map heightMap = new HashMap();

	private Map wideMap = new HashMap();

	private ArrayList<String> urlList = new ArrayList<String>();

	private ImageLoader imageLoader;

	private RelativeLayout parent;

	/**
	 * Created once in init and added to parent only after its first successful load.
	 */
	AdView googleAd;

	// 停止播放。
	private boolean isStopPlaying = false;
	/**
	 * Reported by isAdPlaying; set by play and resumePlay, cleared by stopPlaying, detachment or a
	 * null queue.
	 */
	private boolean isPlaying = false;

	private DisplayImageOptions normalImageDisplayOptions;

	private boolean shouldAddAppIfNotExist = false;

	public AdView2(Context context) {
		super(context);
		init(context);
	}

	public AdView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this; the inflated layout becomes a child of this view, so the slides
	 * and animations live on the inner viewFlipper, not on this ViewFlipper itself.
	 */
	void init(Context context) {
		mContext = context;

		LayoutInflater.from(mContext).inflate(
				ResUtil.getLayoutId(context, "ad_view"), this);
		// 图像异步加载器。
		imageLoader = ImageLoaderFactory.getImageLoader();

		// 定义视图切换对象。
		viewFlipper = (ViewFlipper) this.findViewById(ResUtil.getViewId(
				context, "view_flipper"));
		// 获取父容器。
		parent = (RelativeLayout) this
				.findViewById(ResUtil.getViewId(context, "parent"));
		// Google广告
		googleAd = new AdView(context);

		// 设定动画对象。
		Animation lInAnim = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimationId(context, "push_left_in"));
		Animation lOutAnim = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimationId(context, "push_left_out"));
		// 为视图切换对象设定动画。
		viewFlipper.setInAnimation(lInAnim);
		viewFlipper.setOutAnimation(lOutAnim);

		normalImageDisplayOptions = ImageLoaderFactory
				.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
						.getDrawableId(context, "img_default_1"));

		// Each message advances the slide and re-sends itself with the same what, delayed by what
		// seconds. With intervalTime 3 and three ads, index goes 0, 1, 2, 0 with a flip every 3000
		// ms.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// With exactly one ad there is no flip and no resend, so the chain ends and the
				// single slide stays still.
				if (urlList.size() != 1) {
					if (index < urlList.size() - 1) {
						index++;
					} else {
						index = 0;
					}

					viewFlipper.showNext();

					Message message = Message.obtain();
					message.what = msg.what;
					// Once the flag is set the chain ends after this flip, even if a message was
					// already queued.
					if (!isStopPlaying) {
						handler.sendMessageDelayed(message, message.what * 1000);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Queued messages are not removed here; one may still flip once, but it will not
		// reschedule.
		this.isStopPlaying = true;
		this.isPlaying = false;
	}

	public boolean isAdPlaying() {
		return isPlaying;
	}

	/**
	 * 设置播放信息。
	 * 
	 * @param adQueue
	 */
	public void setAdQueue(AdQueue adQueue) {
		this.adQueue = adQueue;
		// Clears the running rotation; play must be called again to show the new queue.
		this.stopPlaying();
	}

	/**
	 * 
	 * 设置广告栏的高度。
	 * 
	 * @param adHeight
	 * @param adWide
	 * @return 广告栏的高度
	 */
	public int setDiasplayAdHeight(int adHeight, int adWide) {
		// Scales the bar to the view's width while keeping the image's aspect ratio and applies
		// the same height to the inner flipper. Example: a 640x200 image on a 1080-pixel-wide view
		// gives 200*1080/640 = 337 (integer division) + 1 = 338. A zero dimension returns -1 and
		// leaves the layout unchanged.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		int displayWide = this.getWidth();
		int displayHeight;

		if (adHeight == 0 || adWide == 0) {
			displayHeight = -1;
		} else {
			// True whenever the view has a nonzero width; before the first layout the width is 0
			// and the image's own height is used.
			if ((float) displayWide / (float) adWide != 0) {
				// 广告栏的高度
				layoutParams.height = ((adHeight * displayWide) / adWide) + 1;
			} else {
				layoutParams.height = adHeight;
			}

			this.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) this.viewFlipper
					.getLayoutParams();
			rlParams.height = layoutParams.height;
			this.viewFlipper.setLayoutParams(rlParams);

			displayHeight = layoutParams.height;
		}
		return displayHeight;
	}

	/** 播放广告信息。 */
	public void play(Activity activity) {
		// 判断是否有广告信息。
		if (adQueue != null) {
			isStopPlaying = false;
			this.isPlaying = true;
			this.setVisibility(View.VISIBLE);

			// Ad queue has content.
			LogUtil.debug("ad source====" + adQueue.getContentSource());
			// Content source 0 means the queue's own image ads; any other value shows the Google
			// banner.
			if (adQueue.getContentSource() == 0) {

				viewFlipper.setVisibility(View.VISIBLE);
				googleAd.setVisibility(View.GONE);

				// A separate local Handler delays the rebuild by 100 ms. Clearing viewList first
				// makes any image still loading from the previous queue fail the contains check in
				// addAdImage, so it is dropped.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A null token removes every pending rotation message, whatever its what
						// value.
						AdView2.this.handler.removeCallbacksAndMessages(null);
						intervalTime = adQueue.getIntervalTime();
						playMode = adQueue.getPlayMode();
						adList = adQueue.getAds();

						openTypeList.clear();
						targetUrlList.clear();
						imageUrlList.clear();
						urlList.clear();
						viewFlipper.removeAllViews();
						viewList.clear();

						addAd();

						adPlayType(playMode);

						initOnClickListener();
					}
				}, 100);

			} else {
				// Runs only until the banner has been attached, so its size is set on the first
				// play call and not again afterwards.
				if (googleAd.getParent() == null) {
					viewFlipper.setVisibility(View.GONE);
					googleAd.setAdSize(AdSize.SMART_BANNER);
				}

				LogUtil.debug("start to play google ad: "
						+ adQueue.getAdCode());

				googleAd.setAdUnitId(adQueue.getAdCode());

				AdRequest adRequest = new AdRequest.Builder()
				.build();

				// Start loading the ad in the background.
				googleAd.loadAd(adRequest);
				googleAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						// Attaches the banner once; adding a view that already has a parent would
						// throw.
						if (googleAd.getParent() == null) {
							viewFlipper.setVisibility(View.GONE);

							RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							parent.addView(googleAd, rParams);
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
				});

			}

		} else {
			// No content.
			this.setVisibility(View.GONE);
			this.isPlaying = false;
		}
	}

	/** 添加广告。 */
	private void addAd() {
		int index = 0;
		for (Ad ad : adList) {
			index++;
			openTypeList.add(ad.getOpenType());
			targetUrlList.add(ad.getTargetUrl());
			imageUrlList.add(ad.getVerticalImageStoragePath());
			urlList.add(ad.getVerticalImageURL());

			// Ads with an empty image URL still get list entries but no slide, so they are never
			// shown or clicked.
			if (!ad.getVerticalImageURL().equals("")) {
				// The tag is how the click listener finds the Ad behind the slide on screen.
				addAdImage(ad.getVerticalImageURL()).setTag(ad);
			}
		}
	}

	/**
	 * 添加广告详情。
	 * 
	 * @param imageUrl
	 * 
	 * @return 广告视图
	 */
	private View addAdImage(final String imageUrl) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pview = inflater.inflate(
				ResUtil.getLayoutId(mContext, "ad_item"), null);
		final ImageView imageView = (ImageView) pview
				.findViewById(ResUtil.getViewId(mContext, "ad_item_image"));
		// 添加广告视图至视图集合。 Before the load starts: a memory-cached image completes inside
		// displayImage.
		viewList.add(pview);

		{
			// 异步加载广告图像。
			imageLoader.displayImage(imageUrl, imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Slides join the flipper in load-completion order, not queue order,
							// and only if they belong to the current rebuild.
							if (loadedImage != null && viewList.contains(pview)) {
								heightMap.put(imageUrl, loadedImage.getHeight());
								wideMap.put(imageUrl, loadedImage.getWidth());

								// Every load resizes the bar, so the last image to finish sets the
								// final height.
								setDiasplayAdHeight(loadedImage.getHeight(),
													loadedImage.getWidth());
								viewFlipper.addView(pview);

							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

					});
		}
		return pview;
	}

	/**
	 * 根据不同的播放逻辑处理广告信息。
	 * 
	 * @param playMode
	 */
	private void adPlayType(int playMode) {
		// 根据不同的播放逻辑进行处理。
		switch (playMode) {
		// Modes 1 to 4 each schedule the first flip 5 s after the rebuild with what set to
		// intervalTime; any other mode leaves the slides static. arg1 is not read by the callback.
		case 1:
			Message msg = new Message();
			msg.arg1 = 1;
			msg.what = this.intervalTime;
			this.handler.sendMessageDelayed(msg, 5000);
			break;
		case 2:
			Message msg1 = new Message();
			msg1.arg1 = 1;
			msg1.what = this.intervalTime;
			this.handler.sendMessageDelayed(msg1, 5000);
			break;
		case 3:
			Message msg2 = new Message();
			msg2.arg1 = 1;
			msg2.what = this.intervalTime;
			this.handler.sendMessageDelayed(msg2, 5000);
			break;
		case 4:
			Message msg3 = new Message();
			msg3.arg1 = 1;
			msg3.what = this.intervalTime;
			this.handler.sendMessageDelayed(msg3, 5000);
			break;
		}
	}

	/*
	 * 暂停播放
	 */
	public void stopPlaying() {
		this.isStopPlaying = true;
		// Removes only messages whose what equals the current intervalTime; the flag stops any
		// others from rescheduling.
		this.handler.removeMessages(intervalTime);
		this.isPlaying = false;
	}

	/**
	 * 开始播放。
	 */
	public void resumePlay() {
		this.isStopPlaying = false;
		this.isPlaying = true;

		// Removing first leaves a single chain running; with intervalTime 4 the next flip comes
		// after 4000 ms.
		this.handler.removeMessages(intervalTime);

		Message pMessage = Message.obtain();
		pMessage.what = intervalTime;
		this.handler.sendMessageDelayed(pMessage, pMessage.what * 1000);
	}

	/**
	 * 默认广告点击处理。
	 * 
	 * @param mContext
	 * @param ad
	 */
	public static boolean handleAdClickDefault(Context mContext, Ad ad) {
		// Returns true when the ad is non-null and its open type led to an action; null ads,
		// unknown types, blank link URLs and app ads without an AppItem return false. Being
		// static, it can serve any context, not only this view.
		boolean adIsValid = false;
		if (ad != null) {

			adIsValid = true;

			Intent intent = new Intent();

			LogUtil.debug("handleAdClickDefault: " + ad.getOpenType());

			switch (ad.getOpenType()) {

			case AdView2.OPEN_TYPE_LINK:
				String targetUrl = ad.getTargetUrl();
				if (targetUrl != null && !TextUtils.isEmpty(targetUrl.trim())) {
					// Link ads open in the in-app browser with Ad's extra URL parameters appended
					// to the target.
					targetUrl = targetUrl + Ad.getURLAppendParam(mContext);
				} else {
					adIsValid = false;
					break;
				}

				intent.setClass(mContext, WebBrowserActivity.class);
				IntentObjectPool.putStringExtra(intent, "url", targetUrl);
				mContext.startActivity(intent);
				break;

			case AdView2.OPEN_TYPE_APP:
				AppItem app = ad.getAppItem();
				if (app != null) {
					AppItemUtil.onAppItemClick(mContext, app);
				} else {
					adIsValid = false;
				}

				break;

			case AdView2.OPEN_TYPE_NEWS:
				openNews(mContext, ad);

				break;
			case AdView2.OPEN_TYPE_GALLERY:

				openImageGallery(mContext, ad);

				break;

			case AdView2.OPEN_TYPE_MOVEMENT:
				openMovement(mContext, ad);
				break;

			case AdView2.OPEN_TYPE_GOSSIP:
				openGossip(mContext, ad);
				break;

			case AdView2.OPEN_SUBSCRIBE_MESSAGE:
				openOffical(mContext, ad);
				break;

			// Also reached by OPEN_TYPE_PUBLICATION, which has no case of its own.
			default:
				adIsValid = false;
				break;

			}
		}
		return adIsValid;
	}

	/**
	 * 打开机构
	 * 
	 */
	static void openOffical(Context mContext, Ad ad) {
		// The context must be a BaseActivity, or the cast throws ClassCastException.
		WeiboUserUtil.gotoUserDetailActivity((BaseActivity) mContext,
				ad.getContentId());
	}

	/**
	 * 新闻
	 * 
	 * @param mContext
	 * @param ad
	 */
	static void openNews(Context mContext, Ad ad) {
		// News, movement and gossip ads all open the same detail screen with the ad's content id
		// and target URL; openMovement and openGossip add only an isMovement or isGossip flag.
		Intent intent = new Intent(mContext, NetEaseNewsDetailActivity.class);

		IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
		IntentObjectPool.putStringExtra(intent, "params_news_id",
				ad.getContentId());
		IntentObjectPool.putStringExtra(intent, "params_news_url",
				ad.getTargetUrl());

		mContext.startActivity(intent);
	}

	/**
	 * 打开活动
	 * 
	 */
	static void openMovement(Context mContext, Ad ad) {
		Intent intent = new Intent(mContext, NetEaseNewsDetailActivity.class);

		IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
		IntentObjectPool.putStringExtra(intent, "params_news_id",
				ad.getContentId());
		IntentObjectPool.putStringExtra(intent, "params_news_url",
				ad.getTargetUrl());
		IntentObjectPool.putBooleanExtra(intent, "isMovement", true);

		mContext.startActivity(intent);
	}

	/**
	 * 打开八卦
	 * 
	 */
	static void openGossip(Context mContext, Ad ad) {
		Intent intent = new Intent(mContext, NetEaseNewsDetailActivity.class);

		IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
		IntentObjectPool.putStringExtra(intent, "params_news_id",
				ad.getContentId());
		IntentObjectPool.putStringExtra(intent, "params_news_url",
				ad.getTargetUrl());
		IntentObjectPool.putBooleanExtra(intent, "isGossip", true);
		mContext.startActivity(intent);
	}

	/**
	 * 打开图片图集。
	 * 
	 */
	static void openImageGallery(Context mContext, Ad ad) {
		// Passes the ad's content id as the album to show.
		Intent intent = new Intent(mContext, NetEaseNewsAlbumActivity.class);

		IntentObjectPool.putStringExtra(intent, "caption_contentId",
				ad.getContentId());
		IntentObjectPool.putBooleanExtra(intent, "CAPTION", true);

		mContext.startActivity(intent);
	}

	/**
	 * 初始化点击事件。
	 */
	private void initOnClickListener() {
		final Intent intent = new Intent();

		viewFlipper.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 当前子类的位置
				View current = viewFlipper.getCurrentView();
				// If no slide has loaded yet the current view is null, handleAdClickDefault gets
				// null and nothing opens.
				Ad ad = current != null ? (Ad) current.getTag() : null;

				handleAdClickDefault(mContext, ad);
			}
		});

	}

	/**
	 * 设置应用不存在时是否添加应用。
	 * 
	 * @param shouldAdd
	 */
	public void setShouldAddAppIfNotExist(boolean shouldAdd) {
		this.shouldAddAppIfNotExist = shouldAdd;
	}
}
