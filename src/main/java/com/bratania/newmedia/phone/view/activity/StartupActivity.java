/*
 * Shows a splash screen with a start-up ad image, then leaves after a countdown, a tap or the back
 * key. onCreateMainView finds the views and asynchronously shows the cached type-1 ad. Unless the
 * activity came from the background, it also fetches all ad queues from the network; their type-1
 * ad replaces the image and the queues are broadcast through the PureMVC facade. Both image paths
 * go through loadAdImageByAd, which skips a URL it already requested, and resizeAdImageSize, which
 * fits the image to the screen width while keeping room below it. Taps, back and the timer all end
 * in gotoDesktopActivity, which cancels the shared timer and finishes.
 */
package com.bratania.newmedia.phone.view.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdBSGetAll;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.phone.view.widget.AdView2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

public class StartupActivity extends BaseActivity {
	/**
	 * Boolean extra; when true the network ad refresh and the start_up_finish notification are
	 * skipped and the countdown is 2 s instead of 5 s.
	 */
	public static final String PARAM_IS_FROM_BACKGROUND = "isFromBackground";

	boolean isFromBackground = false;
	View.OnClickListener mGotoDestopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			gotoDesktopActivity();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume, not only the first one.
		Facade.getInstance().sendNotification("com.bratania.huashangq.notification.welcome_page_end");
	}

	@Override
	protected void onCreateMainView() {
		hideToolBar(false);
		setMainView(R.layout.startup_activity);
		isFromBackground = getIntent().getBooleanExtra(PARAM_IS_FROM_BACKGROUND, false);

		adImageView = (ImageView) findViewById(R.id.adImageView);
		entryBtn = (TextView) findViewById(R.id.entryBtn);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		progress = (ProgressBar) findViewById(R.id.progress);
		root = (ViewGroup) findViewById(R.id.root);

		// 布局完成后按实际尺寸调整广告图
		ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// This runs on the first layout pass only (resizing requests another
						// pass). It takes the measured root size and sizes the image for a
						// 640x876 picture; a 720 px width gives a height of 985.
						root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// The measured size of rootRelativeLayout replaces screenHeight and
						// screenWidth, which resizeAdImageSize reads for every later resize as
						// well.
						screenHeight = rootRelativeLayout.getMeasuredHeight();
						screenWidth = rootRelativeLayout.getMeasuredWidth();
						resizeAdImageSize(true, 876, 640);
					}
				});
		// The progress bar is shown and hidden within this one call, because showAdImage and
		// updateData only start asynchronous work; the entry button and arrow appear at once.
		progress.setVisibility(View.VISIBLE);// 显示等待
		showAdImage();
		if (!isFromBackground) {
			updateData();
		}

		entryBtn.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		// Set only after setup, so the back key leaves the screen from here on.
		isback = true;
		startAutoGotoDesktopActivity();
	}

	/**
	 * 缓存广告图或默认图
	 */
	private void showAdImage() {
		AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(
				context);
		// Queue type 1 is the start-up ad queue, the same type updateAdCache picks from the
		// network result.
		adQueueCacheBSLoad.setAdQueueType(1);
		adQueueCacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object object) {
				AdQueueCache adQueueCache = (AdQueueCache) object;
				// A null cache leaves adImageView as laid out; a load failure is only logged.
				if (adQueueCache != null) {
					loadAdImageFromCache(adQueueCache);
				}
			}

		});
		adQueueCacheBSLoad.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Load ad cache fault", e);
			}
		});
		adQueueCacheBSLoad.asyncExecute();
	}

	/**
	 * 缓存读出的AdCache
	 *
	 * @param adQueueCache
	 */
	private void loadAdImageFromCache(AdQueueCache adQueueCache) {
		Ad ad;
		// Only the first ad is used, so the cached queue must hold at least one ad.
		ad = adQueueCache.getAdQueue().getAds().get(0);
		loadAdImageByAd(ad);
	}

	String adImageUrlCache;
	private void loadAdImageByAd(final Ad ad) {
		LogUtil.debug("ad ImageView URL : " + ad.getVerticalImageURL());
		// adImageUrlCache keeps the last requested URL, so when the cached ad and the network
		// refresh name the same image it is loaded once; a different URL replaces the shown image.
		if(adImageUrlCache==null||!adImageUrlCache.equals(ad.getVerticalImageURL())){
			adImageUrlCache=ad.getVerticalImageURL();
		imageLoader.displayImage(ad.getVerticalImageURL(), adImageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap adImageBitmap) {
						// Only a completed load with a bitmap changes the view; the bitmap's own
						// size drives the resize, and the ad click handler is attached only at
						// this point.
						if (adImageBitmap == null) {
							return;
						}else{
							resizeAdImageSize(false,
									adImageBitmap.getHeight(),
									adImageBitmap.getWidth());
							adImageView.setImageBitmap(adImageBitmap);
							adImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// If AdView2 does not handle the ad click (returns false), the
									// tap leaves the splash screen instead.
									if (!AdView2.handleAdClickDefault(
											context, ad))
										gotoDesktopActivity();
								}
							});
						}

					}
				});
		}
	}

	/**
	 * Scales the image to screen width and keeps at least 110 dp below it; a zero width does
	 * nothing, avoiding division by zero. On a 720x1280 screen at density 2, a 640x876 image
	 * scales to 985 px and 985 + 220 fits, so FIT_XY is used; on a 1184 px tall screen 1205 does
	 * not fit, so the height is cut to 964 and CENTER_CROP is used.
	 */
	void resizeAdImageSize(boolean first, int height, int width) {
		if (width != 0) {
			float scale = (float) screenWidth / width;
			ViewGroup.LayoutParams layoutParams = adImageView
					.getLayoutParams();
			// Views without layout params yet get fresh ones, whose zero sizes are overwritten
			// below.
			if (null == layoutParams) {
				layoutParams = new ViewGroup.LayoutParams(0, 0);
			}
			layoutParams.width = screenWidth;
			layoutParams.height = (int) (height * scale);
			int minLogoHeight = (int) (110 * getDensity());
			if (layoutParams.height + minLogoHeight > screenHeight) {
				layoutParams.height = screenHeight - minLogoHeight;
				adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			adImageView.setLayoutParams(layoutParams);
			adImageView.requestLayout();
		}
	}

	/**
	 * 从网络更新全部ad缓存
	 */
	private void updateAdCache() {
		AdBSGetAll adBSGetAll = new AdBSGetAll(context);
		adBSGetAll.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object object) {
				AdBSGetAll.ServiceResult result = (AdBSGetAll.ServiceResult) object;
				ArrayList<AdQueue> queueList = (ArrayList<AdQueue>) result.getQueueList();
				// Type 1 queues with ads update the splash image, and type 6 queues with ads are
				// sent on for the user centre; afterwards the whole list is broadcast as
				// category_ad_success.
				for (AdQueue queue : queueList) {
					if (queue.getType() == 1 && queue.getAds().size() > 0) {// 启动页广告
						loadAdImageByAd(queue.getAds().get(0));
					}
					if (queue.getType() == 6 && queue.getAds().size() > 0) {// 用户个人中心图广告
						Facade.getInstance().sendNotification(
								"com.bratania.huashangq.notification.user_center_update_ad_success",
								queue);
					}
				}
				Facade.getInstance().sendNotification(
						"com.bratania.huashangq.notification.category_ad_success",
						queueList);
			}
		});
		// A network failure is ignored, leaving whatever image is already shown.
		adBSGetAll.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service servoce, Exception e) {
			}
		});
		adBSGetAll.asyncExecute();
	}

	/**
	 * 跳到桌面
	 */
	private void gotoDesktopActivity() {
		// Cancelling the timer drops a pending automatic exit when the user taps or presses back
		// first.
		if(gotoTimer!=null){
			gotoTimer.cancel();//避免重复跳转
		}
		if (!isFromBackground) {
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.start_up_finish");
		}
		finish();
		overridePendingTransition(R.anim.r2l_push_in_noalpha_anim, R.anim.r2l_push_out_noalpha_anim);
	}

	private void updateData() {
		updateAdCache();
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
            if (keycode == 4) { // 按下的如果是BACK
            	// Until isback is set at the end of onCreateMainView the back key is swallowed;
            	// after that it leaves through gotoDesktopActivity.
            	if(!isback){
            		return true;
            	}
            	gotoDesktopActivity();
            	return true;
            }
		return super.onKeyUp(keycode, event);
	}

	/**
	 * 启动后倒时,自动跳转
	 */
	private void startAutoGotoDesktopActivity() {
		if (gotoTimer != null) {
			gotoTimer.cancel();// 重复跳转保护
		}
		gotoTimer = new Timer();
		root.setOnClickListener(mGotoDestopListener);
		entryBtn.setOnClickListener(mGotoDestopListener);
		rightArrow.setOnClickListener(mGotoDestopListener);
		findViewById(R.id.icon).setOnClickListener(mGotoDestopListener);
		// The task runs on the Timer's own thread, not the UI thread; the delay is 2000 ms from
		// background and 5000 ms otherwise.
		gotoTimer.schedule(new TimerTask() {
			public void run() {
				gotoDesktopActivity();
			}
		}, isFromBackground?2000:5000);
	}

	ViewGroup root;
	private ImageView adImageView, rightArrow;
	private TextView entryBtn;
	ProgressBar progress;
	private boolean isback;//是否可以后退

	/**
	 * Shared by startAutoGotoDesktopActivity and gotoDesktopActivity; each start cancels the
	 * previous timer before replacing it.
	 */
	private Timer gotoTimer;

}
