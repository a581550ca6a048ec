/*
 * Shows a set of images in two linked galleries: a large-image gallery and a thumbnail strip,
 * filled from intent extras whose meaning depends on an integer "flag" extra. onCreateMainView
 * looks up the views, then initData builds imageList from the extras, wires the buttons and calls
 * setAdapter. For flag 4, initData instead starts an asynchronous download that appends one local
 * image later. Selecting in the large gallery records curruntPos and highlights the matching
 * thumbnail, and tapping a thumbnail moves the large gallery. The save and share buttons act on
 * imageList at curruntPos, and a pinch handler resizes the selected large view.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.GalleryAdapter;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.MyGallery;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.NewGallery;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;
import com.mivolia.androidrecording.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Also serves as a touch listener for pinch scaling; imageLoader and context are not declared
 * here, so they come from BaseActivity.
 */
public class WeiboImageGalleryShownActivity extends BaseActivity implements
		View.OnTouchListener {

	/**
	 * Chooses how initData reads the intent: 1 and 3 read a WeiboImage list under "imageList", 2
	 * reads one image or a list under "map", 4 downloads by resource code, 5 builds one image from
	 * "value" and "storage", 6 wraps a String array of URLs; the default 0 leaves the list empty.
	 */
	private int flag;
	/**
	 * Starting position, read only for flags 1, 2 and 6.
	 */
	private int index;
	private Context mContext;
	private ImageView saveButton;
	private ImageView shareButton;

	// 将小图和大图关联到一起的
	private ArrayList<WeiboImage> imageList;
	/**
	 * Thumbnail strip, fed by imageAdapter.
	 */
	private NewGallery mGallery;
	/**
	 * Large-image gallery; its selection sets curruntPos, which save and share use.
	 */
	private MyGallery myGallery;
	private ImageAdapter imageAdapter;
	private URLResourceBSDownload userImageGetter;

	// 根据当前位置获取对应的图片
	private int curruntPos;
	// 二维码
	private String mValue;
	private String mPath;
	private ImageView backButton;
	/**
	 * Finger spacing recorded when a second finger lands; onTouch measures each move against this
	 * fixed value, so scaling is not cumulative.
	 */
	private float oldDist = 0f;
	/**
	 * True from a second finger landing more than 5 px away until a pointer or the last finger
	 * lifts; MOVE events scale only while it is set.
	 */
	private boolean isScale = false;

	// 二维码
	public static final int CODE_TYPE = 1;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context,
				"weibo_image_gallery_show_activity"));
		// Must run before initData, which hides mGallery for flag 4 and reaches both galleries
		// through setAdapter.
		initComponents();
		initData();
	}

	private void initComponents() {
		mContext = this;
		saveButton = (ImageView) findViewById(ResUtil.getViewId(context,
				"btnSave"));
		shareButton = (ImageView) findViewById(ResUtil.getViewId(context,
				"btnShare"));
		backButton = (ImageView) findViewById(R.id.btnBack);
		mGallery = (NewGallery) findViewById(ResUtil.getViewId(context,
				"gallery_weiboImage"));
		myGallery = (MyGallery) findViewById(ResUtil.getViewId(context,
				"gallery_largeImage"));

	}

	/**
	 * 初始化页面资源数据
	 */
	private void initData() {
		// Stored in static fields so onTouch can size the selected view relative to the screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
		imageAdapter = new ImageAdapter();
		imageList = new ArrayList<WeiboImage>();

		Intent intent = getIntent();
		flag = IntentObjectPool.getIntExtra(intent, "flag", 0);
		if (flag == 1) {
			index = IntentObjectPool.getIntExtra(intent, "index", 0);
			imageList = (ArrayList<WeiboImage>) IntentObjectPool
					.getObjectExtra(intent, "imageList", null);
		}

		if (flag == 2) {
			// map类型是区分多个图片还是单个显示的,为true表示多个
			boolean isMulti = IntentObjectPool.getBooleanExtra(intent,
					"multiMode", false);
			index = IntentObjectPool.getIntExtra(intent, "index", 0);
			if (isMulti) {
				imageList = (ArrayList<WeiboImage>) IntentObjectPool
						.getObjectExtra(intent, "map", null);
			} else {
				WeiboImage image = (WeiboImage) IntentObjectPool
						.getObjectExtra(intent, "map", null);
				if (image != null) {
					imageList.add(image);
				}
			}
		}

		// Flag 3 reads no index, so setAdapter opens it at position 0.
		if (flag == 3) {
			imageList = (ArrayList<WeiboImage>) IntentObjectPool
					.getObjectExtra(intent, "imageList", null);
		}

		// The list stays empty here, so the setAdapter call below sets no adapter; setImageView
		// later appends the downloaded file and calls setAdapter again.
		if (flag == 4) {
			String value = IntentObjectPool.getStringExtra(intent, "value");
			String path = IntentObjectPool.getStringExtra(intent, "storage");
			mGallery.setVisibility(View.GONE);
			codeImageGet(value, path);
		}
		// 二维码相册中的存储
		if (flag == 5) {
			IntentObjectPool.getIntExtra(intent, "type", 0);
			mValue = IntentObjectPool.getStringExtra(intent, "value");
			mPath = IntentObjectPool.getStringExtra(intent, "storage");
			boolean mReload = IntentObjectPool.getBooleanExtra(intent,
					"reload", false);

			// mValue and mPath are kept in fields because GalleryAdapter, saveImageBycode and
			// ShareImage read them later.
			WeiboImage weiboImage = new WeiboImage();
			Image image = new Image();
			// With reload set the image points at the local file at mPath, otherwise at the remote
			// value URL.
			if (mReload) {
				// 是否重新加载
				image.setLocalPath(mPath);
			} else {
				image.setUrl(mValue);
			}
			weiboImage.setBigIamge(image);
			imageList.add(weiboImage);

		} else if (flag == 6) {
			index = IntentObjectPool.getIntExtra(intent, "index", 0);
			String[] imageUrls = (String[]) IntentObjectPool.getObjectExtra(
					intent, "imageList", null);
			IntentObjectPool.getStringExtra(intent, "title");
			// Each URL becomes an item with only a big image, so the thumbnail adapter falls back
			// to the big URL.
			if (imageUrls != null && imageUrls.length > 0) {
				for (int i = 0; i < imageUrls.length; i++) {
					WeiboImage weiboImage = new WeiboImage();
					Image image = new Image();
					image.setUrl(imageUrls[i]);
					weiboImage.setBigIamge(image);
					imageList.add(weiboImage);
				}
			}
		}

		saveButton.setOnClickListener(listener);
		shareButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);

		hideToolBar(false);
		setAdapter();

	}

	/**
	 * 将adapter 和控件关联起来
	 */
	private void setAdapter() {
		// A single image needs no thumbnail strip.
		if (imageList.size() == 1) {
			// 只有一张图片不显示小图
			mGallery.setVisibility(View.GONE);
		}
		myGallery.setVerticalFadingEdgeEnabled(false);
		myGallery.setHorizontalFadingEdgeEnabled(false);
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1,
					int i, long l) {
				curruntPos = i;
				// Scrolls the strip when the new large selection is just past either visible edge,
				// e.g. thumbnails 3 to 7 visible and 8 selected scrolls to 8; then redraws with
				// the new highlight.
				if (i == mGallery.getLastVisiblePosition() + 1
						|| i == mGallery.getFirstVisiblePosition() - 1) {
					mGallery.setSelection(i, true);
				}
				imageAdapter.notifyDataSetChanged(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (imageList != null) {
			if (!imageAdapter.isEmpty()) {
				imageAdapter.notifyDataSetChanged();
			}
		}

		// With no images no adapter is attached, which is how the flag 4 path waits for its
		// download.
		if (imageList.size() > 0) {
			if (flag != 5) {
				myGallery.setAdapter(new GalleryAdapter(this, imageList,
						imageLoader));
			} else {
				myGallery.setAdapter(new GalleryAdapter(this, imageList,
						mValue, mPath, imageLoader));
				// Flag 5 always shows one image, so the strip is hidden.
				mGallery.setVisibility(View.GONE);
			}
			mGallery.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			// Flags 1, 2 and 6 open at the passed index. Every other flag opens at the first image.
			if (flag == 1 || ((flag == 2 || flag == 6) && index < imageList.size())) {
				mGallery.setSelection(index);
				myGallery.setSelection(index);
			} else {
				mGallery.setSelection(0);
				myGallery.setSelection(0);
			}

			mGallery.setOnItemClickListener(new NewGallery.IOnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// Moving the large gallery fires its onItemSelected, which updates curruntPos
					// and the highlight.
					myGallery.setSelection(position);
				}
			});
		}

	}

	/**
	 * 保存图片
	 */
	private void SaveImage() {

		// Creates a uniquely named .jpg under Config.PATH_USER_SAVE_IMAGE, then copies the image
		// loader's disc cache file for the current item into it.
		String guid;
		File path = null;
		File file = null;
		try {
			path = new File(Config.PATH_USER_SAVE_IMAGE);
			guid = UUID.randomUUID().toString();
			file = new File(Config.PATH_USER_SAVE_IMAGE + "/" + guid + ".jpg");

			if (!path.exists()) {
				path.mkdirs();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			File temp = null;

			// The big image is preferred; the small one is used only when the item has no big
			// image object, and an unfinished big image cancels the save and removes the empty
			// file.
			if (imageList.get(curruntPos).getBigIamge() != null) {
				// 先检查是否有大图,若无大图则在查看是否有小图
				temp = ImageLoaderFactory.getDiscCacheImageFile(imageList.get(
						curruntPos).getBigIamge().getUrl());
				if (!imageList.get(curruntPos).getBigIamge().isLoadComplete()) {
					showToastMessage(ResUtil.getString(context,
							"image_loading"));
					file.delete();
					return;
				}
			} else {
				temp = ImageLoaderFactory.getDiscCacheImageFile(imageList.get(
						curruntPos).getSmallImage().getUrl());
			}

			FileUtils.copyFile(temp, file);

			showToastMessage(ResUtil.getString(context, "save_image_tips"));

			// Asks for a media scan of the whole save folder, so the new file shows in the gallery
			// apps.
			UIHelper.reqSysScanPhotos(path.getAbsolutePath(), context);

		} catch (IOException e) {
			// Any IOException from creating or copying removes the partly written file before the
			// failure toast.
			if (file != null) {
				file.delete();
			}
			showToastMessage(getString(ResUtil.getStringId(context,
					"save_fault")));
		}
	}

	/**
	 * 保存图片
	 */
	private void saveImageBycode() {
		// Used for flag 5, whose single item always has a big image set in initData.
		if (!imageList.get(curruntPos).getBigIamge().isLoadComplete()) {
			showToastMessage(ResUtil.getString(context, "image_loading"));

		} else {

			// The local file is decoded and re-encoded as JPEG at quality 100. If decoding fails,
			// no file is created and a failure toast is shown.
			Bitmap mBitmap = BitmapFactory.decodeFile(mPath);
			if (mBitmap == null) {
				showToastMessage(getString(ResUtil.getStringId(context,
						"save_fault")));
				return;
			}
			// Closed in finally so the stream is released whether compress succeeds or an
			// IOException is thrown.
			FileOutputStream outputStream = null;
			try {
				File path = new File(Config.PATH_USER_SAVE_IMAGE);
				String guid = UUID.randomUUID().toString();
				File file = new File(Config.PATH_USER_SAVE_IMAGE + "/" + guid + ".jpg");

				if (!path.exists()) {
					path.mkdirs();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				outputStream = new FileOutputStream(file);
				if (mBitmap != null) {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

					showToastMessage(ResUtil.getString(context,
							"save_image_tips"));
					UIHelper.reqSysScanPhotos(file.getAbsolutePath(), context);
				}

			} catch (IOException e) {
				showToastMessage(getString(ResUtil.getStringId(context,
						"save_fault")));
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 分享图片
	 */
	private void ShareImage() {
		// The popup calls getContent with the chosen platform; the callback fills the ShareItem
		// and returns false after showing a toast when it refuses.
		SharePopWindow popWdNew = new SharePopWindow(this);
		popWdNew.show(new ShareManager.ShareContentGetter() {

			@Override
			public boolean getContent(SHARE_PLATFORM media,
					ShareItem content) {

				String url = null;
				
				// Takes the big image if fully loaded, else the small one if loaded, else refuses,
				// since only a loaded image has a disc cache file to share.
				if (imageList.get(curruntPos).getBigIamge() != null && imageList.get(curruntPos).getBigIamge().isLoadComplete()) {
					url = imageList.get(curruntPos).getBigIamge().getUrl();
				} else if(imageList.get(curruntPos).getSmallImage() != null && imageList.get(curruntPos).getSmallImage().isLoadComplete()) {
					url = imageList.get(curruntPos).getSmallImage().getUrl();
				} else {
					showToastMessage(ResUtil.getString(context, "image_loading"));
					return false;
				}

				content.targetUrl = getString(R.string.hsq_turn_url);
				// For flag 5 the local file at mPath is shared, though the load check above must
				// still pass.
				if (flag == 5) {
					// 二维码读袋的图片分享
					content.imagePath = mPath;
				} else {
					content.imagePath = ImageLoaderFactory
							.getDiscCacheImageFile(url).getAbsolutePath();
				}

				LogUtil.debug("shareImage: " + content.imagePath + ",, ");
				content.summary = "分享示例资讯图片";

				// Tencent and Sina get a fixed caption and a platform suffix, SMS is refused, QQ
				// and WeChat targets get no summary, and any other platform keeps the default
				// summary set above.
				if (media == SHARE_PLATFORM.TENCENT
						|| media == SHARE_PLATFORM.SINA) {

					content.summary = getString(R.string.share_picture_sina);
					content.suffix = ShareManager.getSuffix(context, media);

				} else if (media == SHARE_PLATFORM.SMS) {

					showToastMessage(getString(R.string.share_image_to_sms_error));
					content.summary = null;
					return false;

				} else if (media == SHARE_PLATFORM.QQ
						|| media == SHARE_PLATFORM.WEIXIN
						|| media == SHARE_PLATFORM.WEIXIN_CIRCLE) {

					content.summary = null;
				}

				return true;
			}
		});

		popWdNew.checkStatus();

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			int i = v.getId();
			if (i == saveButton.getId()) {
				// Saving needs external storage; flag 5 re-encodes its local file, every other
				// flag copies from the disc cache.
				if (!StorageUtils.checkExternalStorageAvailable()) {
					showToastMessage(getString(R.string.no_sd_no_save));
				} else {

					if (flag != 5) {
						// 非二维码详情内的存储
						SaveImage();
					} else {
						// 二维码管理内存储--值，路径，标志位
						saveImageBycode();
					}
				}
			}
			if (i == shareButton.getId()) {
				ShareImage();
			} else if (i == R.id.btnBack) {
				finish();
			}

		}
	};



	/**
	 * A second finger records oldDist; each later move sets the scale to 1 plus gap divided by
	 * screenHeight and resizes the selected large view to screen size times that scale. Example:
	 * screen 480x800, fingers spread from 100 to 300 px gives gap 200, scale 1.25, view 600x1000.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Handle touch events here...
		float newDist = 1f;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_MOVE:

			// Moves with one finger, fingers under 5 px apart, or no distance change return false
			// and are left to the gallery.
			if (!isScale) {
				break;
			}

			newDist = spacing(event);
			if (newDist < 5f) {
				break;
			}

			float gap = newDist - oldDist;

			if (gap == 0) {
				break;
			}

			// Changes of 5 px or less are still consumed by returning true but do not resize.
			if (Math.abs(gap) > 5f) {
				float scalediff = gap / screenHeight;

				float currentScale = 1;

				currentScale += scalediff;

				int imageWidth = (int) (screenWidth * currentScale);
				int imageHeight = (int) (screenHeight * currentScale);

				myGallery.getSelectedView().setLayoutParams(
						new Gallery.LayoutParams(imageWidth, imageHeight));

			}

			return true;
		case MotionEvent.ACTION_UP:
			isScale = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			newDist = spacing(event);
			if (newDist > 5f) {
				oldDist = newDist;
				isScale = true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		}
		return false;
	}

	/**
	 * Determine the space between the first two fingers（触屏距离计算）
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) gives 50; callers
		// reach it only from a second pointer down or during scaling.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 图片网络获取
	 */
	private void codeImageGet(String value, String path) {
		// Downloads the resource for the given code into the storage path; the success result's
		// string form is treated as the local file path.
		PublicationResourceBSDownload getter = new PublicationResourceBSDownload(
				context);
		getter.setResourceCode(value);
		getter.setStoragePath(path);

		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				setImageView(result.toString());
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				showToastMessage(getString(ResUtil.getStringId(context,
						"get_image_fault")));
			}
		});
		// Any exception thrown by asyncExecute itself is caught here without a toast.
		try {
			getter.asyncExecute();

		} catch (Exception e) {
		}
	}

	/**
	 * @param path
	 *            本地存储路径
	 */
	private void setImageView(String path) {
		WeiboImage weiboImage = new WeiboImage();
		Image image = new Image();
		// The file scheme lets the image loader read the downloaded file from local storage; each
		// call appends one more item and rebuilds both adapters.
		image.setUrl("file://" + path);
		weiboImage.setBigIamge(image);
		imageList.add(weiboImage);
		setAdapter();
	}

	/**
	 * Caches the thumbnail row's child views on the row's tag so a reused row skips the lookups.
	 */
	private class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;

	}

	/**
	 * Feeds the thumbnail strip from imageList; the item at selectIndex gets a red background, all
	 * others white.
	 */
	private class ImageAdapter extends BaseAdapter {

		private int selectIndex = 0;

		public ImageAdapter() {

		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// SaveImage and ShareImage read imageList at curruntPos, set by the large gallery.
			return position;
		}

		/**
		 * Sets the highlighted position before refreshing; the plain notifyDataSetChanged keeps
		 * the previous highlight.
		 */
		public void notifyDataSetChanged(int index) {
			this.selectIndex = index;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {

			// Inflated rows are reused through the ViewHolder tag. The default drawable is
			// set only at inflation.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(context, "gallery_item"), null);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) view.findViewById(ResUtil
						.getViewId(context, "item_gallery_image"));
				viewHolder.imageView
						.setImageResource(ResUtil.getDrawableId(context,
								"weibo_image_gallery_default"));
				viewHolder.progressBar = (ProgressBar) view.findViewById(ResUtil
						.getViewId(context, "item_progressbar"));
				viewHolder.progressBar.setVisibility(View.VISIBLE);

				view.setTag(viewHolder);

			}

			ViewHolder holder = (ViewHolder) view.getTag();
			// Shown again on every bind because a reused row may have hidden it after an earlier
			// load.
			holder.progressBar.setVisibility(View.VISIBLE);

			String urlString = "";
			// The small image is preferred for thumbnails; items built by flags 4, 5 and 6 have
			// only a big image.
			if (imageList.get(index).getSmallImage() != null) {
				// 先取小图显示
				urlString = imageList.get(index).getSmallImage().getUrl();
			} else {
				urlString = imageList.get(index).getBigIamge().getUrl();
			}

			final ViewHolder loadedHolder = holder;

			imageLoader.displayImage(urlString, holder.imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							loadedHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A completed or failed load hides the spinner. On cancel it
							// stays visible.
							loadedHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			if (selectIndex == index) {
				holder.imageView.setBackgroundColor(Color.RED);
			} else {
				holder.imageView.setBackgroundColor(Color.WHITE);
			}

			return view;
		}

	}

	/**
	 * Written in initData and read by onTouch; being static, they are shared by every instance of
	 * this activity.
	 */
	public static int screenWidth;
	public static int screenHeight;
}
