/*
 * Shows one feedback entry handed over through IntentObjectPool: its time, text and attached
 * images, then a reply section with the reply time, reply text and reply images. onCreateMainView
 * sets the layout, then initComponet sets up the navigation bar and looks up the views, then
 * initData fills them. initData depends on the view fields that initComponet assigns, so the two
 * must run in that order. Each non-empty image list gets its own MediaGridAdapter. The adapter
 * lays its thumbnails out in a single row, and a tap opens the whole list in
 * NetEaseNewsAlbumActivity at the tapped image.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的意见反馈详情
 */
public class MyFeedBackDetailActivity extends BaseActivity {

	public static final String PARAM_FEEDBACK = "param_feedback";

	private Feedback feedback;

	private TextView timeTv;
	private TextView contentTv;
	private GridView imgGridView;
	private MediaGridAdapter imgAdapter;
	private TextView dueTimeTv;
	private TextView dueContentTv;
	private GridView dueGridView;
	private MediaGridAdapter dueAdapter;
	private LinearLayout dueLayout;

	@Override
	protected void onCreateMainView() {
		// The layout must be set before initComponet calls findViewById, and initData runs last
		// because it writes into the views found there.
		setMainView(ResUtil.getLayoutId(context, "my_feedback_detail_activity"));
		insertSwipeBackLayout();
		initComponet();
		initData();
	}

	private void initNavBar() {
		hideToolBar(false);

		showNavigationBar(false);
		navigationBar.setTitle(getString(ResUtil.getStringId(context,
				"my_feedback")));
		navigationBar.setWhiteMode();
	}

	private void initComponet() {
		initNavBar();

		timeTv = (TextView) findViewById(ResUtil.getViewId(context, "time"));
		contentTv = (TextView) findViewById(ResUtil
				.getViewId(context, "content"));
		imgGridView = (GridView) findViewById(ResUtil.getViewId(context,
				"imgGridView"));

		dueTimeTv = (TextView) findViewById(ResUtil
				.getViewId(context, "dueTime"));
		dueContentTv = (TextView) findViewById(ResUtil.getViewId(context,
				"dueContent"));
		dueGridView = (GridView) findViewById(ResUtil.getViewId(context,
				"dueImgGridView"));
		dueLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"dueLayout"));

	}

	private void initData() {
		// The Feedback is read under PARAM_FEEDBACK with a null default; when it is absent, every
		// view keeps its layout defaults.
		feedback = (Feedback) IntentObjectPool.getObjectExtra(getIntent(), PARAM_FEEDBACK,
				null);

		if (feedback != null) {
			timeTv.setText(Tool.simpleFormatDateTime(feedback.getTime(),
					context));
			contentTv.setText(feedback.getContent());
			// 图片
			List<Image> imgs = feedback.getImages();
			int imgSize = imgs.size();
			if (imgSize == 0) {
				imgGridView.setVisibility(View.GONE);
			} else {
				imgGridView.setVisibility(View.VISIBLE);
				// The grid is sized to fit every image in one row: width is count × 105dp and
				// height is 95dp, so 3 images give a 315dp-wide grid with 3 columns.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize
						* SizeUtil.dip2px(context, 105),
						SizeUtil.dip2px(context, 95));
				imgGridView.setLayoutParams(params);
				imgGridView.setNumColumns(imgSize);
				imgAdapter = new MediaGridAdapter(imgs);
				imgGridView.setAdapter(imgAdapter);
			}

			String dueContent = feedback.getDueContent();
			List<Image> dueImgs = feedback.getDueImages();
			int dueSize = dueImgs.size();

			// The reply section is hidden only when there is neither reply text nor a reply image;
			// if either exists, the section and its time are shown.
			if (StringUtil.isNullOrEmpty(dueContent) && dueSize == 0) {
				dueLayout.setVisibility(View.GONE);
			} else {
				dueTimeTv.setText(Tool.simpleFormatDateTime(
						feedback.getDueTime(), context));

				// Only the reply text view is hidden here, so a reply made of images alone still
				// shows its time and grid.
				if (StringUtil.isNullOrEmpty(dueContent)) {
					dueContentTv.setVisibility(View.GONE);
				} else {
					dueContentTv.setText(feedback.getDueContent());
				}

				// 图片
				if (dueSize == 0) {
					dueGridView.setVisibility(View.GONE);
				} else {
					dueGridView.setVisibility(View.VISIBLE);
					// The reply images use the same one-row sizing as the feedback images: reply
					// image count × 105dp wide and 95dp high.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dueSize
							* SizeUtil.dip2px(context, 105),
							SizeUtil.dip2px(context, 95));
					dueGridView.setLayoutParams(params);
					dueGridView.setNumColumns(dueSize);
					dueAdapter = new MediaGridAdapter(dueImgs);
					dueGridView.setAdapter(dueAdapter);
				}

			}
		}
	}

	private class MediaGridAdapter extends BaseAdapter {

		/**
		 * The empty initial list is replaced by the list the constructor receives.
		 */
		private List<Image> imgList = new ArrayList<Image>();

		private DisplayImageOptions galleryImageDisplayOptions;

		public MediaGridAdapter(List<Image> imgList) {
			this.imgList = imgList;

			// The options are built once per adapter and show the named stub drawable while each
			// thumbnail loads.
			galleryImageDisplayOptions = ImageLoaderFactory
					.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
							.getDrawableId(context,
									"weibo_image_gallery_default"));
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows reuse the holder stored as the view's tag, so the child views are
			// looked up only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ResUtil.getLayoutId(context, "weibo_media_item"), null);
				holder = new ViewHolder();
				holder.mediaImage = (ImageView) convertView
						.findViewById(ResUtil.getViewId(context, "mediaImage"));
				holder.mediaType = (ImageView) convertView.findViewById(ResUtil
						.getViewId(context, "mediaType"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Image image = imgList.get(position);
			String url = image.getUrl();

			imageLoader.displayImage(url, holder.mediaImage,
					galleryImageDisplayOptions);
			// The type badge in the item layout is hidden for every entry, so only the thumbnail
			// shows.
			holder.mediaType.setVisibility(View.GONE);

			// The listener is set again on each bind so that a recycled row opens its current
			// position and not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					displayGalleryImg(position);
				}
			});
			return convertView;
		}

		/**
		 * Copies every image URL, in order, into a new picture list with captions turned off.
		 * Because the order is kept, the passed position points the album at the same image that
		 * was tapped.
		 */
		private void displayGalleryImg(final int position) {
			ArrayList<NetEaseNewsPicture> pictures = new ArrayList<NetEaseNewsPicture>(
					imgList.size());

			for (Image image : imgList) {
				NetEaseNewsPicture picture = new NetEaseNewsPicture();
				picture.setUrl(image.getUrl());
				picture.setCaption(false);
				pictures.add(picture);
			}

			Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
			IntentObjectPool.putIntExtra(intent,
					"news_album_current_no", position);
			IntentObjectPool.putObjectExtra(intent,
					"news_album_images", pictures);
			context.startActivity(intent);
		}

		class ViewHolder {
			public ImageView mediaImage;

			public ImageView mediaType;
		}

	}

}
