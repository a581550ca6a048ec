/*
 * Shows a feed of posts for one app item as a two-column waterfall inside a pull-to-refresh scroll
 * view. On create it reads the AppItem from the intent, builds two equal-width vertical columns,
 * starts loading the local cache and the newest network page at the same time, and requests a
 * channel ad queue. Whichever loader succeeds puts its batch in curNewsItems, and a Handler then
 * appends one item view every 300 ms to the currently shorter column. Pull-down resets paging and
 * reloads, while pull-up asks for the next page using the last item's wid. The append loop is
 * stopped on pause, on finish and before each new batch, and restarted on resume.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;
import com.bratania.newmedia.core.model.news.service.biz.LocalImageBSLoad;
import com.bratania.newmedia.core.model.news.service.biz.WeiboNeswsBSGetter;
import com.bratania.newmedia.core.model.news.service.biz.WeiboNewsBSCacheLoader;
import com.bratania.newmedia.core.model.news.service.biz.WeiboNewsBSCacheSave;
import com.bratania.newmedia.core.model.news.service.biz.WeiboNewsBSImageCacheLoader;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboImageGalleryShownActivity;
import com.bratania.newmedia.phone.view.widget.HsqLinkedTextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

/**
 * 瀑布流样式的图文列表 Activity
 */
public class WaterFallActivity extends BaseActivity {

	private Context ctx = this;

	private AppItem appItem;

	private ImageView moveToTop_img;

	private LinearLayout parentLayou;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private PullToRefreshScrollView pullToRefreshView;
	/**
	 * Keyed by item.toString(). When it holds more than 20 entries, the smallest key in string
	 * order is removed before each put, so with distinct keys it never exceeds 21 entries.
	 */
	private TreeMap<String, SoftReference<Bitmap>> softViews;
	
	/**
	 * Collects every page fetched since the last pull-down refresh. This is the list that
	 * saveCache writes.
	 */
	private ArrayList<WeiboNewsItem> newsListItems = new ArrayList<WeiboNewsItem>();

	/**
	 * 0 requests the newest page. loadMore sets it to the wid of the last item in curNewsItems.
	 */
	private int maxId = 0;// 列表最后一项的微博id
	private int pageitem = 10;// 每页条数
	/**
	 * Set while a load-more request is pending so that repeated pulls don't send a second request.
	 * Both getter callbacks clear it.
	 */
	private boolean islisting;
	/**
	 * When false, a network success clears both columns and rewrites the cache. This is the
	 * pull-down case.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set by either pull direction so that getListItem skips the loading tip, because the pull
	 * header already shows progress.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Index in curNewsItems of the next item to append. It is reset to 0 whenever a new batch
	 * arrives, but not on resume, so appending continues where it stopped.
	 */
	private int i = 0;
	private int appid;

	/**
	 * The first network success clears whatever the cache put in the columns, then turns
	 * isLoadMore on.
	 */
	private boolean firstin = true;

	private WeiboNewsBSImageCacheLoader cacheLoader = new WeiboNewsBSImageCacheLoader();

	/**
	 * The batch currently being appended by the handler loop.
	 */
	private ArrayList<WeiboNewsItem> curNewsItems = new ArrayList<WeiboNewsItem>();

	// 已创建的条目视图
	private ArrayList<View> viewStore = new ArrayList<View>();
	
	/**
	 * Half the display width. It is used as each column's width and as the height of each content
	 * image.
	 */
	private int widthItem;
	private Handler handlers;

	/**
	 * True while the timed append loop is running.
	 */
	private boolean isAppendingItem = false;
	/**
	 * Negative so it can't clash with item messages, which carry an item index of 0 or more in
	 * what and fall to the default branch.
	 */
	public static final int HANDLER_MSG_CHECK_APPEND_ITEM = -2;

	@Override
	protected void onCreateMainView() {

		this.setMainView(ResUtil
				.getLayoutId(context, "weibo_fall_water_activity"));

		moveToTop_img = (ImageView) findViewById(R.id.moveToTop_img);

		insertSwipeBackLayout();

		this.appItem = (AppItem) IntentObjectPool.getObjectExtra(
				this.getIntent(), "app", null);
		// Without an AppItem nothing can load, so the dialog's button finishes the activity and
		// the handler is never created.
		if (this.appItem == null) {

			this.showAlertDialog(getString(ResUtil.getStringId(context,
					"loading_fault")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					WaterFallActivity.this.finish();
				}
			});

		} else {
			appid =DataUtil.parseInt(appItem.getAppValue());
			
			widthItem = getWindowManager().getDefaultDisplay().getWidth() / 2;
			
			handlers = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// A check tick either ends the loop when every item has been appended, or
					// builds the view for item i and sends it as a message whose what is the
					// index.
					case HANDLER_MSG_CHECK_APPEND_ITEM:
						if (i >= curNewsItems.size()) {
							stopAppendItem();
							return;
						}
						
						WeiboNewsItem item = curNewsItems.get(i);
						Message mgs = handler.obtainMessage();
						mgs.what = i;
						mgs.obj = setViewsItem(item);
						i++;
						
						handlers.sendMessage(mgs);
						return;

					default:
						View view = (View) msg.obj;
						int index = msg.what;
						
						//查看两列表高度，添加到最小的
						if (leftLayout.getHeight() <= rightLayout.getHeight()) {
							leftLayout.addView(view);
						} else {
							rightLayout.addView(view);
						}
						
						//判断是否获取完毕
						if(index >= curNewsItems.size()-1){
							pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						
						break;
					}
					
					// Both branches schedule the next check tick 300 ms later, so the loop
					// alternates between building a view and adding it until stopAppendItem clears
					// the flag.
					if (isAppendingItem) {
						handlers.sendEmptyMessageDelayed(HANDLER_MSG_CHECK_APPEND_ITEM, 300);
					}					
				}								
			};
			
			// initComplit must run first because it creates leftLayout, rightLayout and
			// pullToRefreshView, which initDate and the loader callbacks use.
			initComplit();
			initDate();
			
			// Must be set before any view is built, because offline image lookups in setViewsItem
			// go through this loader.
			cacheLoader.setAppid(appid);
			
			getListItemCache();
			getListItem();

			// 请求频道广告队列
			AdQueueBSGetByChannel adQueueBSGetByChannel = new AdQueueBSGetByChannel(
					context);
			adQueueBSGetByChannel.setChannel(1);
			adQueueBSGetByChannel.setValue(this.appItem.getAppValue());
			adQueueBSGetByChannel
					.setOnSuccessHandler(new Service.OnSuccessHandler() {
						@Override
						public void onSuccess(Service service, Object returnValue) {
							AdQueueBSGetByChannel.ServiceResult wrapper = (AdQueueBSGetByChannel.ServiceResult) returnValue;
							displayAd(wrapper.getAdQueue());
						}						
					});
			// An ad failure is ignored, so the feed still loads without ads.
			adQueueBSGetByChannel.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception ex) {
				}
			});
			adQueueBSGetByChannel.asyncExecute();
		}
	}

	private void initNavigationBar() {
		this.showNavigationBar(false);
		navigationBar.setTitleColor(this.getResources()
				.getColor(R.color.black));
	}

	/**
	 * 获取本地缓存微博列表
	 */
	private void getListItemCache() {
		// On success this replaces curNewsItems with the cached list and restarts appending from
		// index 0. On failure it enables both pull modes so the user can still refresh by hand.
		WeiboNewsBSCacheLoader cacheLoader = new WeiboNewsBSCacheLoader(context);
		cacheLoader.setAppid(appid);

		showLoadingNewDataTipMessage();

		cacheLoader.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				showTipMessageAndHide(
						ResUtil.getString(context, "load_cache_error"), 3);
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		});

		cacheLoader.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				
				pullToRefreshView.onRefreshComplete();
				
				// The loop is stopped before the list is swapped so a pending tick can't read a
				// half-replaced batch.
				stopAppendItem();								
				curNewsItems = (ArrayList<WeiboNewsItem>) result;
				
				i=0;
				if (curNewsItems.size() >0 ) {					
					startAppendItem();
				}
			}
		});
		cacheLoader.asyncExecute();
	}

	/**
	 * 保存获取到的微博列表缓存
	 */
	private void saveCache() {
		WeiboNewsBSCacheSave save = new WeiboNewsBSCacheSave(context);
		save.setAppid(appid);
		save.setWeiboNews(newsListItems);
		save.asyncExecute();

	}

	/**
	 * 清除缓存目录并重新保存
	 */
	private void cleanAsave() {
		try {
			File f = new File(Config.PATH_CACHE_WEIBO + "/"+ appid);
			if (f.exists()) {
				FileUtils.deleteDirectory(f);
			}
		} catch (IOException e) {
			LogUtil.error("删除", e);
		}
		saveCache();
	}

	/**
	 * 获取微博列表
	 */
	private void getListItem() {

		if (!isRefresh) {
			showLoadingNewDataTipMessage();
		}

		// 启动"列表最新微博"业务对象
		WeiboNeswsBSGetter getter = new WeiboNeswsBSGetter(context,appid, 0,maxId, pageitem);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			public void onSuccess(Service service, Object returnValue) {
				
				pullToRefreshView.onRefreshComplete();
				
				stopAppendItem();
					
				
				curNewsItems.clear();
				curNewsItems = (ArrayList<WeiboNewsItem>) returnValue;
				// The new page is added to the full list, so a later cleanAsave writes every page
				// loaded since the last refresh.
				newsListItems.addAll(curNewsItems);

				// The first network result replaces the cached items shown at startup. Setting
				// isLoadMore here stops the block below from clearing the columns a second time.
				if (firstin) {
					leftLayout.removeAllViews();
					rightLayout.removeAllViews();

					firstin = false;
					cleanAsave();
					isLoadMore = true;

				}
				
			
				// 保存
				if (!isLoadMore) {
					cleanAsave();
					leftLayout.removeAllViews();
					rightLayout.removeAllViews();
				}

				LogUtil.debug("net here");
				// An empty page adds nothing and leaves the pull mode as it was.
				if(curNewsItems.size() >0){
					i = 0;
					startAppendItem();
				}
				islisting = false;
				hideTipMessage();
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
				islisting = false;
				hideTipMessage();
				LogUtil.error("lastest news error", ex);
				pullToRefreshView.onRefreshComplete();
				// Re-enables both pull directions after a failure so the user can retry.
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

			}
		});
		getter.asyncExecute();
	}
	
	
	/**
	 * 微博内容处理
	 * @param item
	 * @return
	 */
	private View setViewsItem(final WeiboNewsItem item) {
		// 视图的初始化
		View view = LayoutInflater.from(ctx).inflate(
				ResUtil.getLayoutId(context, "water_fall_view_adapter"), null);
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		float density = getResources().getDisplayMetrics().density;
		viewLayoutParams.setMargins(0, 0, 0, (int)(3*density));
		view.setLayoutParams(viewLayoutParams);

		ImageView headImageView = (ImageView) view.findViewById(ResUtil.getViewId(context, "wfva_head_image"));
		TextView userTextView = (TextView) view.findViewById(ResUtil.getViewId(context,"wfva_user_name"));
		HsqLinkedTextView contentTextView = (HsqLinkedTextView) view.findViewById(ResUtil.getViewId(context,"wfva_content"));
		contentTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the detail screen is allowed only when the app item's expend parameter
				// is "5". The same rule applies to the whole card further down.
				if("5".equals(WaterFallActivity.this.appItem.getExpendParam()))
					gotoWeiboDetail(item);
			}
		});
		TextView timeTextView = (TextView) view.findViewById(ResUtil.getViewId(context, "wfva_time"));
		
		final ImageView image = (ImageView) view.findViewById(ResUtil.getViewId(context, "wfva_news_image"));
		
		String str = item.getText().toString();
		contentTextView.setLinkedText(str);

		userTextView.setText(item.getNickname());
		timeTextView.setText(Tool.formatDateTime(item.getCreatedAt(),this));

		// When online, images are fetched through onlyCacheImageLoader on the handler thread. When
		// offline, the loader resolves each URL to a cached path, which is then read from disk.
		if (Tool.isOnline(ctx)) {
			if(!TextUtils.isEmpty(item.getOriginalPic())){
				handler.post(new Runnable() {
					@Override
					public void run() {
						onlyCacheImageLoader.displayImage(item.getOriginalPic(), image, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// Fixes the image height at widthItem and scales the bitmap
								// uniformly so that its width fills the column. For example, with
								// widthItem 540 and a 1080x1440 bitmap, the scale is 0.5 and the
								// image draws 540x720 from the top-left, so it is cut at 540 px
								// tall.
								if(loadedImage!=null){
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
									params.height = widthItem;
									image.setLayoutParams(params);
									image.setScaleType(ImageView.ScaleType.MATRIX);
									
									int width = loadedImage.getWidth();
									float scale = widthItem * 1.0f / width ;
									Matrix matrix = new Matrix();
									matrix.postScale(scale, scale); //长和宽放大缩小的比例
									image.setImageMatrix(matrix);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				});
			}else{//没有图片，隐藏图片预留
				// The card has no picture, so the image slot is removed from the layout.
				image.setVisibility(View.GONE);
			}
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					onlyCacheImageLoader.displayImage(item.getProfileImageUrl(), headImageView, headImageDisplayOptions);
				}
			});

		} else {
			// The content image and the avatar differ only in the mode passed to
			// loadImageDrawable. An empty or missing cached path skips the load.
			String imageUrl = cacheLoader.loadCache(item.getThumbnailPic());
			if (imageUrl != null && !"".equals(imageUrl))
				loadImageDrawable(imageUrl, image, 1, 1);

			String headUrl = cacheLoader.loadCache(item.getProfileImageUrl());
			if (headUrl != null && !"".equals(headUrl))
				loadImageDrawable(headUrl, headImageView, 1, 0);
		}

		// Builds a WeiboImage from the item's picture URLs and opens the gallery with flag 2 and
		// multiMode off.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WeiboImage weiboImage = new WeiboImage();
				Image smallImage = new Image();
				Image midleImage = new Image();
				Image bigIamge = new Image();

				smallImage.setUrl(item.getThumbnailPic());
				midleImage.setUrl(item.getBmiddlePic());
				bigIamge.setUrl(item.getOriginalPic());

				weiboImage.setSmallImage(smallImage);
				weiboImage.setSmallImage(midleImage);
				weiboImage.setBigIamge(bigIamge);

				Intent it = new Intent(context, WeiboImageGalleryShownActivity.class);
				IntentObjectPool.putIntExtra(it, "flag", 2);
				IntentObjectPool.putBooleanExtra(it, "multiMode", false);
				IntentObjectPool.putObjectExtra(it, "map", weiboImage);
				startActivity(it);
			}
		});

		view.setTag(item);
		SoftReference<Bitmap> cache = new SoftReference<Bitmap>(view.getDrawingCache());
		viewStore.add(view);
		// Trims the map before the put; see the field note on softViews for the resulting size
		// limit.
		if (softViews.size() > 20) {
			softViews.remove(softViews.firstKey());
		}
		softViews.put(item.toString(), cache);

		if("5".equals(appItem.getExpendParam())){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoWeiboDetail(item);
				}
			});
		}
		return view;
	}
	
	/**
	 * Only the post's wid, as a string, is passed to the detail screen, under "weiboId".
	 */
	private void gotoWeiboDetail(WeiboNewsItem item) {
		Intent intent = new Intent(this, WeiboDetailGoodsActivity.class);

		WeiboInfor weibo = new WeiboInfor();
		weibo.setServerId(String.valueOf(item.getWid()));

		WeiboUserInfor writer = new WeiboUserInfor();
		weibo.setWriter(writer);
		writer.setServerId(item.getUid());
		
		IntentObjectPool.putStringExtra(intent, "weiboId", weibo.getServerId());
		
		startActivity(intent);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		stopAppendItem();
	}
	
	

	/**
	 * Removes only pending check ticks. An item message already queued is still delivered and its
	 * view is still added.
	 */
	private void stopAppendItem() {
		isAppendingItem = false;
		if (handlers != null)
			handlers.removeMessages(HANDLER_MSG_CHECK_APPEND_ITEM);
	}
	
	/**
	 * Calling this again while the loop is running does nothing. It also does nothing when
	 * handlers was never created because the AppItem was missing.
	 */
	private void startAppendItem() {
		if (!isAppendingItem && handlers != null) {
			isAppendingItem = true;
			handlers.sendEmptyMessage(HANDLER_MSG_CHECK_APPEND_ITEM);
		}
		
	}

	/**
	 * The cached file is named by the hash code of the path string returned by loadCache, under
	 * the app's own cache folder. A null path does nothing.
	 */
	private void loadImageDrawable(String imageUrl, ImageView image, int size,
			int mode) {

		if (imageUrl != null) {

			String url = Config.PATH_CACHE_WEIBO + "/" + appid + "/"
					+ imageUrl.hashCode();
			LocalImageBSLoad load = new LocalImageBSLoad(context, image, url,
					ctx, mode);
			load.asyncExecute();
		}
	}

	@Override
	protected void onDestroy() {
		if (newsListItems != null)
			newsListItems.clear();
		if (leftLayout != null)
			leftLayout.removeAllViews();
		if (rightLayout != null)
			rightLayout.removeAllViews();
		super.onDestroy();
	}

	private void initDate() {
		// Each column is widthItem wide. Its padding leaves 15 px at the outer edges and a 10 px
		// gap between the columns (5 + 5).
		navigationBar.setTitle(this.appItem);

		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(widthItem,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setPadding(15, 0, 5, 10);

		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(widthItem,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setPadding(5, 0, 15, 10);

		parentLayou.addView(leftLayout);
		parentLayou.addView(rightLayout);
	}

	private void initComplit() {
		initNavigationBar();
		this.hideToolBar(false);
		parentLayou = (LinearLayout) findViewById(ResUtil.getViewId(context, "wfwa_parent_layout"));
		leftLayout = new LinearLayout(ctx);// 实例化列表左右两侧layout
		rightLayout = new LinearLayout(ctx);

		softViews = new TreeMap<String, SoftReference<Bitmap>>();

		pullToRefreshView = (PullToRefreshScrollView) findViewById(ResUtil
				.getViewId(context, "waterFallPullRefreshView"));
		// Pulling starts disabled. It is enabled once a batch has been fully appended or a load
		// fails.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshView.setPullToRefreshOverScrollEnabled(false);// 防止拉动

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						isLoadMore = false;
						isRefresh = true;
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						isLoadMore = true;
						isRefresh = true;
						loadMore();
					}
				});

		moveToTop_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolling up by the full content height always reaches the top, because the
				// scroll view limits the scroll to its range.
				pullToRefreshView.getRefreshableView().scrollBy(0,-parentLayou.getMeasuredHeight());
			}
		});
	}

	/**
	 * Fetches only when the bottom of the shorter column, minus 50 px, is inside the viewport. For
	 * example, with columns of 3000 and 2600 the target is 2550; a viewport height of 800 at
	 * scrollY 1800 reaches 2600, which is at least 2550, so it loads. A maxId of 1 stops the
	 * request.
	 */
	protected void loadMore() {
		int tempheight;
		if (this.leftLayout.getMeasuredHeight() > this.rightLayout
				.getMeasuredHeight()) {
			tempheight = this.rightLayout.getMeasuredHeight();
		} else {
			tempheight = this.leftLayout.getMeasuredHeight();
		}

		tempheight -= 50;
		int thisHeight = this.pullToRefreshView.getRefreshableView().getHeight();
		if (tempheight <= (thisHeight + this.pullToRefreshView.getRefreshableView().getScrollY())) {
			if (!islisting) {
				islisting = true;
				if (!this.curNewsItems.isEmpty())
					maxId = this.curNewsItems.get(curNewsItems.size() - 1).getWid();
				if (maxId != 1) {
					pageitem = 10;
					this.getListItem();
				}
			}
		}
	}

	/**
	 * Resets paging and the full list, then scrolls to the top. With isLoadMore false, a
	 * successful reload clears both columns and rewrites the cache.
	 */
	protected void refresh() {
		i = 0;
		maxId = 0;
		pageitem = 10;
		newsListItems.clear();
		this.pullToRefreshView.getRefreshableView().scrollTo(0, 0);
		getListItem();
	}

	@Override
	public void finish() {
		System.gc();
		// Stops the append loop before finishing so no pending tick adds views to a closing
		// activity.
		stopAppendItem();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.startAppendItem();
	}
}
