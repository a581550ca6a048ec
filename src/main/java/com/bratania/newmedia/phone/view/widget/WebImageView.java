/*
 * A view that fetches one image, either from a URL or from a publication resource code, and shows
 * it at full screen width. Callers first set the source type, the source value, and the reload,
 * download and storage-path options, then call loadImage. loadImage tries the local file at
 * storagePath unless reload is set. Otherwise it starts an asynchronous service that either
 * streams the bytes or saves them to storagePath and then reads that file. Every path ends in
 * showImage or showDefaultImage, and both switch the ViewFlipper from child 0 to child 1.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSGetStream;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSGetStream;
import com.bratania.newmedia.core.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示图片的组件，可以直接通过URL或者资源代码来显示图片
 * 
 */
public class WebImageView extends RelativeLayout {

	/**
	 * imageSource starts at 0, which matches neither constant, so loadImage throws until
	 * setImageSource is called with one of these values.
	 */
	public static final int IMAGE_SOURCE_URL = 1;

	public static final int IMAGE_SOURCE_CODE = 2;

	private LayoutInflater layoutInflater;

	private Context		   mContext;

	private ViewFlipper viewFlipper1;

	private LinearLayout imgLayout;

	private ImageView image1;

	/**
	 * 是否重新加载，true 无论本地有没有图片 都将重新到服务器下载图片
	 */
	private boolean reload = false;

	/**
	 * 是否需要下载到本地，true 需要，这样下次直接到本地下载，false 不需要，每次都到服务器下载
	 */
	private boolean needDownload = false;

	/**
	 * 图片在本地的存放路径，如果需要下载，则不能为空
	 */
	private String storagePath;

	/**
	 * 图片的源值
	 */
	private String imageSourceValue;

	/**
	 * 图片根据什么获取，可以是URL或者资源代码
	 */
	private int imageSource;

	/**
	 * Written by loadImageFromLocal and by the stream callbacks, and read by showImage; the
	 * callback that finishes last decides what is shown.
	 */
	private Bitmap imageBitmap;

	public WebImageView(Context context) {
		super(context);
		this.mContext=context;
		initComponent();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initComponent();
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		initComponent();
	}

	public void setImageSourceValue(String imageSourceValue) {
		this.imageSourceValue = imageSourceValue;
	}

	/**
	 * 加载图片
	 * 
	 * @throws BizServiceException 未指定图片来源类型，或需要下载但未指定存放路径
	 */
	public void loadImage() throws BizServiceException {
		// Each failed check shows the default image before throwing, so the view never stays on
		// child 0.
		if (imageSource != WebImageView.IMAGE_SOURCE_CODE
				&& imageSource != WebImageView.IMAGE_SOURCE_URL) {
			showDefaultImage();
			throw new BizServiceException("Not assign the resource type");
		}
		if (needDownload && StringUtil.isNullOrEmpty(storagePath)) {
			showDefaultImage();
			throw new BizServiceException(
					"Need download but not assign the storage path");
		}

		boolean loadLocal = false;
		// 如果不需要重新读取，则看是否本地已经有图片
		if (!reload) {
			// The local file is tried even when needDownload is false, as long as storagePath is
			// set and the file exists.
			loadLocal = loadImageFromLocal();
		}

		// 如果没有本地读取，则需要从服务器获取
		if (!loadLocal) {
			// 资源代码方式
			if (imageSource == WebImageView.IMAGE_SOURCE_CODE) {
				if (needDownload) {
					loadCodeSourceImageAndDownload();
				} else {
					loadCodeSourceImageNotDownload();
				}
				// URL方式
			} else if (imageSource == WebImageView.IMAGE_SOURCE_URL) {
				if (needDownload) {
					loadUrlSourceImageAndDownload();
				} else {
					loadUrlSourceImageNotDownload();
				}
			}
		}
	}

	/**
	 * 通过URL加载图片，不保存到本地
	 */
	private void loadUrlSourceImageNotDownload() {
		// Streams the image from imageSourceValue as a URL and keeps it only in memory.
		URLResourceBSGetStream urlResourceBSGetStream = new URLResourceBSGetStream(
				getContext());

		urlResourceBSGetStream.setUrl(imageSourceValue);

		urlResourceBSGetStream
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					public void onSuccess(Service service, Object result) {
						InputStream inStream = (InputStream) result;

						// The stream is decoded to fit the screen and then closed. A close failure
						// is only logged, and a null decode result falls back to the default
						// image.
						imageBitmap = BitmapUtil
								.decodeStreamFitScreen(getContext(), inStream);

						try {
							inStream.close();
						} catch (IOException ex) {
							LogUtil.error("Close stream fault", ex);
						}

						if (imageBitmap != null) {
							showImage();
						} else {
							showDefaultImage();
						}
					}
				});
		urlResourceBSGetStream.setOnFaultHandler(new Service.OnFaultHandler() {

			public void onFault(Service service, Exception ex) {
				showDefaultImage();
			}
		});
		urlResourceBSGetStream.asyncExecute();
	}

	private void loadUrlSourceImageAndDownload() {
		URLResourceBSDownload urlResourceBSDownload = new URLResourceBSDownload(
				getContext());
		urlResourceBSDownload.setUrl(imageSourceValue);
		urlResourceBSDownload.setStoragePath(storagePath);
		urlResourceBSDownload
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					public void onSuccess(Service service, Object o) {
						// After a successful download, the saved file at storagePath is decoded
						// again; if that decode fails, the default image is shown.
						if (!loadImageFromLocal()) {
							showDefaultImage();
						}
					}
				});
		urlResourceBSDownload.setOnFaultHandler(new Service.OnFaultHandler() {

			public void onFault(Service service, Exception e) {
				showDefaultImage();
			}
		});
		urlResourceBSDownload.asyncExecute();
	}

	private void loadCodeSourceImageNotDownload() {
		// Same flow as the URL stream loader, but the resource is looked up by code through the
		// publication resource service.
		PublicationResourceBSGetStream resourceBSGetStream = new PublicationResourceBSGetStream(
				getContext());

		resourceBSGetStream.setResourceCode(imageSourceValue);

		resourceBSGetStream
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					public void onSuccess(Service service, Object result) {
						InputStream inStream = (InputStream) result;

						imageBitmap = BitmapUtil
								.decodeStreamFitScreen(getContext(), inStream);

						try {
							inStream.close();
						} catch (IOException ex) {
							LogUtil.error("Close stream fault", ex);
						}

						if (imageBitmap != null) {
							showImage();
						} else {
							showDefaultImage();
						}
					}
				});
		resourceBSGetStream.setOnFaultHandler(new Service.OnFaultHandler() {

			public void onFault(Service service, Exception ex) {
				showDefaultImage();
			}
		});
		resourceBSGetStream.asyncExecute();
	}

	private void loadCodeSourceImageAndDownload() {
		PublicationResourceBSDownload resourceBSDownload = new PublicationResourceBSDownload(
				getContext());

		// Same flow as the URL download loader, keyed by resource code instead of URL.
		resourceBSDownload.setResourceCode(imageSourceValue);

		resourceBSDownload.setStoragePath(storagePath);

		resourceBSDownload
				.setOnSuccessHandler(new Service.OnSuccessHandler() {

					public void onSuccess(Service service, Object o) {
						if (!loadImageFromLocal()) {
							showDefaultImage();
						}
					}
				});
		resourceBSDownload.setOnFaultHandler(new Service.OnFaultHandler() {

			public void onFault(Service service, Exception e) {
				showDefaultImage();
			}
		});
		resourceBSDownload.asyncExecute();
	}

	/**
	 * 从本地加载图片
	 * 
	 * @return 是否成功从本地加载
	 */
	private boolean loadImageFromLocal() {
		// Returns true only when storagePath is set, the file exists and it decodes to a non-null
		// bitmap; in that case the image is also shown. A decode exception is logged and counts as
		// not loaded.
		boolean loaded = false;

		// 未指定存放路径时没有本地图片
		if (StringUtil.isNullOrEmpty(storagePath)) {
			return loaded;
		}

		File file = new File(storagePath);

		if (file.exists()) {
			try {
				imageBitmap = BitmapUtil.decodeFileFitScreen(getContext(),
						storagePath);
			} catch (Exception ex) {
				LogUtil.error("Decode image file fault", ex);
				return loaded;
			}

			if (imageBitmap == null) {
				return loaded;
			}

			showImage();

			loaded = true;
		}

		return loaded;
	}

	private void showDefaultImage() {
		// Shows a drawable looked up by name and moves to the same flipper child that showImage
		// uses.
		image1.setImageResource(ResUtil.getDrawableId(getContext(),
				"netease_news_list_item"));

		imgLayout.setVisibility(View.VISIBLE);

		viewFlipper1.setDisplayedChild(1);
	}

	/**
	 * 显示图片
	 */
	private void showImage() {
		if (imageBitmap != null) {
			int bitmapWidth = imageBitmap.getWidth();
			int bitmapHeight = imageBitmap.getHeight();

			imageBitmap.getWidth();
			imageBitmap.getHeight();

			// Keeps the bitmap's aspect ratio at a width equal to the screen width minus this
			// view's and imgLayout's horizontal padding. For example, a 400x300 bitmap gives
			// hwRate 0.75; on a 1080-pixel screen with 20+20 and 10+10 padding, the width is 1020
			// and the height is int(765.0) = 765.
			float hwRate = (float) bitmapHeight / bitmapWidth;

			int imageWidth = getResources().getDisplayMetrics().widthPixels
					- getPaddingLeft() - getPaddingRight()
					- imgLayout.getPaddingLeft() - imgLayout.getPaddingRight();
			int imageHeight = (int) (imageWidth * hwRate);

			// The cast requires image1's layout params to be LinearLayout.LayoutParams, which
			// holds when its parent in the inflated layout is a LinearLayout.
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) image1
					.getLayoutParams();
			imageLayoutParams.width = imageWidth;
			imageLayoutParams.height = imageHeight;
			image1.setLayoutParams(imageLayoutParams);

			image1.setImageBitmap(imageBitmap);
			image1.setScaleType(ImageView.ScaleType.FIT_XY);

			imgLayout.setVisibility(View.VISIBLE);

			viewFlipper1.setDisplayedChild(1);
		}
	}

	private void initComponent() {
		layoutInflater = LayoutInflater.from(getContext());

		layoutInflater.inflate(ResUtil.getLayoutId(mContext,"web_image_view"), this);

		viewFlipper1 = (ViewFlipper) findViewById(ResUtil.getViewId(mContext,"viewFlipper1"));
		imgLayout = (LinearLayout) findViewById(ResUtil.getViewId(mContext,"imgLayout"));
		image1 = (ImageView) findViewById(ResUtil.getViewId(mContext,"image1"));

		// Child 0 stays shown until a load finishes and one of the show methods switches to child
		// 1.
		viewFlipper1.setDisplayedChild(0);
	}

	public void setReload(boolean reload) {
		this.reload = reload;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}
}
