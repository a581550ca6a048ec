/*
 * Supplies one page view per image in a shared list of image records. Each page is built once and
 * cached by position, so later requests return the same view. A page gets its picture in one of
 * three ways: from a URL through the image loader, from a local file path, or, when a resource
 * code is given, from a download service whose stored file is then fed back through the loader.
 * The loader callback replaces a placeholder bitmap with the loaded one, hides the progress bar
 * and marks the record's image as loaded. The list passed in is changed in place.
 */
package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.phone.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<WeiboImage> imageList;
	private ImageLoader imageLoader;
	/**
	 * Inflated page layouts keyed by list position; getView builds an entry only when none exists,
	 * so later changes to the item at that position do not rebuild its view.
	 */
	private HashMap<Integer, RelativeLayout> map = new HashMap<Integer, RelativeLayout>();
	
	/**
	 * Resource code; when non-null, getView takes the local-path or download branch. Only the
	 * five-argument constructor sets it and path; the three-argument one leaves both null.
	 */
	private String value;
	private String path;
	
	public GalleryAdapter(
			Activity context, 
			ArrayList<WeiboImage> imageList,
			ImageLoader imageLoader
			) {
		this.activity = context;
		this.imageList = imageList;
		this.imageLoader = imageLoader;
	}
	
	public GalleryAdapter(
			Activity context, 
			ArrayList<WeiboImage> imageList,
			String value,
			String path,
			ImageLoader imageLoader
			) {
		this.activity = context;
		this.imageList = imageList;
		this.value = value;
		this.path = path;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public WeiboImage getItem(int position) {
		// A null list or a position past the end returns null instead of throwing.
		if (imageList != null && position < imageList.size()) {
			return imageList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每个位置的布局只创建一次并缓存
		if (map.get(position) == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "clippingview_gallary_item"), null);
			// Returning false leaves touches unconsumed, so they reach the image view and the
			// parent.
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			
			final MyImageView viewCache = (MyImageView) layout.findViewById(ResUtil.getViewId(activity, "imageView"));
			final ProgressBar pb = (ProgressBar) layout.findViewById(ResUtil.getViewId(activity, ("clippingview_progressbar")));
			String imageUrl;
			// The large image's URL is preferred; the small image's URL is used only when there is
			// no large image.
			if (imageList.get(position).getBigIamge() != null) {
				imageUrl = imageList.get(position).getBigIamge().getUrl();
			} else {
				imageUrl = imageList.get(position).getSmallImage().getUrl();
			}
			if (value != null) {
				if (imageList.get(position).getBigIamge().getLocalPath() == null) {
					Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), ResUtil.getDrawableId(activity, "weibo_image_gallery_default"));
					// The custom view is given the bitmap's width and height before the bitmap
					// itself, the same order used wherever an image is set here.
					viewCache.setSize(bitmap.getWidth(), bitmap.getHeight());
					viewCache.setImageBitmap(bitmap);
					codeImageGet(value, path, viewCache, pb, layout);
				} else {
					imageUrl = imageList.get(position).getBigIamge().getLocalPath();
					loadeImage("file://" + imageUrl, viewCache, position, pb);
				}
			} else {
				loadeImage(imageUrl, viewCache, position, pb);
			}
			// The layout is cached before any asynchronous load finishes; the callbacks later
			// update views inside this same layout.
			map.put(position, layout);
		}
		return map.get(position);
	}
	
	/**
	 * Loads asynchronously. On start the progress bar and the default placeholder are shown. On
	 * failure the bar is hidden. On success the view is sized and set, and the item at position is
	 * flagged as loaded (large image if present, else small). On cancel nothing changes.
	 */
	private void loadeImage(String imageUrl, final MyImageView viewCache, final int position, final ProgressBar pb) {
		this.imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), ResUtil.getDrawableId(activity, "weibo_image_gallery_default"));
				viewCache.setSize(bitmap.getWidth(), bitmap.getHeight());
				viewCache.setImageBitmap(bitmap);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pb.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null bitmap on completion leaves the progress bar visible and the item
				// unflagged.
				if (loadedImage != null) {
					pb.setVisibility(View.GONE);
					viewCache.setSize(loadedImage.getWidth(), loadedImage.getHeight());
					viewCache.setImageBitmap(loadedImage);
					if (imageList.get(position).getBigIamge() != null) {
						imageList.get(position).getBigIamge().setLoadComplete(true);
					} else {
						imageList.get(position).getSmallImage().setLoadComplete(true);
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * Gives the download service the code and the storage path, then runs it asynchronously. On
	 * success the result's string form goes to setImageView; on fault a long error toast appears
	 * and the bar is hidden. An exception thrown while starting is discarded, leaving the
	 * placeholder and the bar shown.
	 */
	private void codeImageGet(String mValue, String mPath, final MyImageView viewCache, final ProgressBar pb, final RelativeLayout layout) {
		PublicationResourceBSDownload getter = new PublicationResourceBSDownload(activity);
		getter.setResourceCode(mValue);
		getter.setStoragePath(mPath);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			
			@Override
			public void onSuccess(Service service, Object result) {
				setImageView(result.toString(), viewCache, pb, layout);
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Service service, Exception ex) {
				MyToast.makeTextAndShow(activity, ResUtil.getString(activity, "occur_server_data_error"), Toast.LENGTH_LONG).show();
				pb.setVisibility(View.GONE);
			}
		});
		try {
			getter.asyncExecute();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Replaces the item at position 0 with one pointing at the downloaded file. The load-complete flag goes to position
	 * 0, and the layout is stored under key 0.
	 */
	private void setImageView(String path, MyImageView viewCache, ProgressBar pb, RelativeLayout layout) {
		WeiboImage weiboImage = new WeiboImage();
		Image image = new Image();
		image.setUrl("file://" + path);
		weiboImage.setBigIamge(image);
		// The new record has only a large image with a file URL, so the loader callback for
		// position 0 flags that image as loaded.
		imageList.set(0, weiboImage);
		// Loads into the view passed in, which belongs to the layout that started the download.
		loadeImage("file://" + path, viewCache, 0, pb);
		map.put(0, layout);
	}

}
