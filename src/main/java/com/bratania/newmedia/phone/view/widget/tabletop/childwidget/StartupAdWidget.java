/*
 * Image view that shows a startup ad. initAdData loads a cached ad queue of the given type (type 1
 * by default) asynchronously, displays the first ad's vertical image, and reports an empty queue
 * or a load fault through the caller's ImageLoadingListener. After either the success or the fault
 * handler, it asks the server for all ad queues and loads the first image of each non-empty type-1
 * queue without showing it. When the shown image arrives, resizeAdImageSize fits it to the screen
 * width and caps its height to leave room for a logo. Clicks go to an OnAdClickListener;
 * handleAdClickAsDefault installs one that just finishes the activity.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.childwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.service.Service;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdBSGetAll;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.util.ArrayList;

public class StartupAdWidget extends ImageView implements OnClickListener {
	/**
	 * Must be a BaseActivity, because resizeAdImageSize casts it to read the screen size and
	 * density.
	 */
	Context context;

	/**
	 * Null until a cached queue with ads loads, so a click before then passes null to the
	 * listener.
	 */
	Ad startupAd;

	OnAdClickListener adClickListener;

	private int startX = 9999;
	private int startY = 9999;
	private int endX = 0;
	private int endY = 0;
	
	public StartupAdWidget(Context context) {
		this(context, null);
	}

	public StartupAdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.setOnClickListener(this);

		// The white background shows until the ad image is set.
		this.setBackgroundColor(0xFFFFFFFF);
	}
	
	
	public interface OnAdClickListener {
		void onAdClicked(Ad startupAd);
	}

	public void setAdClickListener(OnAdClickListener listener) {
		this.adClickListener = listener;
	}

	public void initAdData(final ImageLoader imageLoader,
			final ImageLoadingListener listener) {
		initAdData(1, imageLoader, listener);
	}

	public void initAdData(int AdQueueType, final ImageLoader imageLoader,
			final ImageLoadingListener listener) {
		AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);

		adQueueCacheBSLoad.setAdQueueType(AdQueueType);
		adQueueCacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				AdQueueCache adQueueCache = (AdQueueCache) result;

				// A cache with a non-empty queue is needed to show anything; getAds() itself is
				// assumed to be non-null.
				if ((adQueueCache != null)
						&& (adQueueCache.getAdQueue() != null)
						&& (adQueueCache.getAdQueue().getAds().size() > 0)) {
					startupAd = adQueueCache.getAdQueue().getAds().get(0);
					loadAdImageByAd(imageLoader);
				} else {
					if (listener != null) {
						// The caller's listener gets a message string in the image-URI slot, this
						// view, and a null FailReason.
						listener.onLoadingFailed("empty ad queue",
								StartupAdWidget.this, null);
					}
				}
				// The server refresh runs whether or not a cached ad was shown.
				updateADFromServer(imageLoader);
			}

		});
		adQueueCacheBSLoad.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				if (listener != null) {
					listener.onLoadingFailed("adQueueCacheBSLoad loading falult", StartupAdWidget.this, 
							new FailReason(FailReason.FailType.UNKNOWN, e));
				}
				updateADFromServer(imageLoader);
			}

		});
		adQueueCacheBSLoad.asyncExecute();
	}
	
	
	private void loadAdImageByAd(ImageLoader imageLoader) {
		// The image load uses its own listener, so the caller's listener never hears about a
		// successful or failed image load.
		imageLoader.displayImage(startupAd.getVerticalImageURL(),
				this, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap adImageBitmap) {
						// A null bitmap skips resizing, and setImageBitmap(null) then leaves the
						// view without an image.
						if(adImageBitmap != null){
							resizeAdImageSize(adImageBitmap.getHeight(), adImageBitmap.getWidth());
						}
						setImageBitmap(adImageBitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}


	@Override
	public void onClick(View view) {
		if (adClickListener != null) {
			adClickListener.onAdClicked(startupAd);
		}
	}

	
	public void handleAdClickAsDefault(final BaseActivity activity) {
		this.setAdClickListener(new OnAdClickListener() {

			@Override
			public void onAdClicked(Ad startupAd) {
				activity.finish();
			}
		});
	}

	
	
	/**
	 * 从服务器获取广告并预加载图片
	 * @param imageLoader
	 */
	protected void updateADFromServer(final ImageLoader imageLoader) {
		AdBSGetAll bsGetAll = new AdBSGetAll(context);
		
		bsGetAll.setOnSuccessHandler(new Service.OnSuccessHandler() {
			
			@Override
			public void onSuccess(Service service, Object result) {
				AdBSGetAll.ServiceResult serviceResult = (AdBSGetAll.ServiceResult) result;
				
				// The queue list is cast without a type check; each queue's getAds() is read as
				// non-null.
				ArrayList<AdQueue> adQueueArrayList = (ArrayList) serviceResult.getQueueList() ;
				for(AdQueue queue : adQueueArrayList){
					// Only type-1 queues that have at least one ad are used, and only the first
					// ad's image is loaded.
					if(queue.getType() != 1 || queue.getAds().size() == 0){ continue ;}
					
					//加载图片广告
					String imageUrl = queue.getAds().get(0).getVerticalImageURL();
					// No target view is given, so this load never changes what the widget
					// currently shows.
					imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		});
		bsGetAll.asyncExecute();
	}
	
	
	void resizeAdImageSize(int adHeight, int adWidth) {
		// Example: a 1080x1920 screen at density 3 with a 720x1280 ad gives ratio 1.5 and height
		// 1920. The logo needs 330, and 1920+330 > 1920, so the height becomes 1590 with
		// CENTER_CROP. A 720x800 ad gives 1200+330 ≤ 1920 and uses FIT_XY.
		final int screenWidth  = ((BaseActivity) context).screenWidth;
		final int screenHeight = ((BaseActivity) context).screenHeight;
		
		// A zero width would make the ratio divide by zero, so the layout is left unchanged in
		// that case.
		if (adWidth != 0) {
			// Scale ratio to fit the screen width
			float ratio = (float) screenWidth / adWidth;

			ViewGroup.LayoutParams p = this.getLayoutParams();

			// The view may not have layout params yet, so a 0x0 set is created and both sizes are
			// then overwritten.
			if (p == null) {
				p = new ViewGroup.LayoutParams(0, 0);
			}

			p.width = screenWidth;

			p.height = (int) (adHeight * ratio);

			int minLogoHeight = (int) (110 * ((BaseActivity) context).getDensity());

			// Crop the ad when it leaves too little room for the logo
			if ((p.height + minLogoHeight) > screenHeight) {
				p.height = screenHeight - minLogoHeight;

				this.setScaleType(ScaleType.CENTER_CROP);
			} else {
				this.setScaleType(ScaleType.FIT_XY);
			}
			this.setLayoutParams(p);
			this.requestLayout();
		}
	}
	
}
