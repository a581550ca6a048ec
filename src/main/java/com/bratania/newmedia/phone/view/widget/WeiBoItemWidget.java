/*
 * Binds one microblog entry into a list row: author avatar and name, linked text, time, reply and
 * like counts, a location marker and a grid of up to six media cells. The host calls setWeiboInfo
 * for each item, passing the shared image loader. That method fills the text views and then calls
 * setMediaInfo, which rebuilds the image, video and audio lists and the gallery list. The inner
 * MediaGridAdapter reads those same widget fields, so a grid cell and its click handler always
 * follow the most recent bind. Tapping the text or the row opens either a web page or the detail
 * screen, depending on the item's open type.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboVideo;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.mivolia.androidrecording.AudioPlaybackActivity;
import com.mivolia.androidrecording.VideoPlaybackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博列表的item
 */
public class WeiBoItemWidget extends LinearLayout {
	private ImageView headImage;
	private TextView name;
	private HsqLinkedTextView content;
	private TextView timeText;
	private TextView commentCount;
	private TextView favorCount;

	/**
	 * Shown only when the item has at least one image, video or audio, and then given a fresh
	 * adapter on every bind.
	 */
	private MyGridView mediaGridView;

	private ImageView localPoint;

	private Context context;

	/**
	 * Replaced on each setWeiboInfo call; the grid adapter reads it when it loads cell thumbnails,
	 * so it must be set before the adapter is attached.
	 */
	protected ImageLoaderFactory.OnlyCacheImageLoader imageLoader;

	private DisplayImageOptions headImageDisplayOptions;
	private DisplayImageOptions normalImageDisplayOptions;

	/** 媒体列表,图片,视频,音频 */
	private MediaGridAdapter mediaAdapter;

	/**
	 * These three lists are reassigned in setMediaInfo and read by the adapter by position, with
	 * images first, then videos, then audios.
	 */
	private List<WeiboImage> weiboImages = new ArrayList<WeiboImage>();
	private List<WeiboVideo> weiboVideos = new ArrayList<WeiboVideo>();
	private List<String> weiboAudios = new ArrayList<String>();

	/**
	 * Holds one album entry per entry in weiboImages, in the same order, so a grid position that
	 * falls in the image range is also a valid index into this list.
	 */
	private ArrayList<NetEaseNewsPicture> galleryImageList = new ArrayList<NetEaseNewsPicture>();

	public WeiBoItemWidget(Context context) {
		this(context, null);
	}

	public WeiBoItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lInflater.inflate(ResUtil.getLayoutId(context, "weibo_item_widget"), this);

		headImage = (ImageView) findViewById(ResUtil.getViewId(context, "wii_user_image"));
		name = (TextView) findViewById(ResUtil.getViewId(context, "wii_user_name"));
		content = (HsqLinkedTextView) findViewById(ResUtil.getViewId(context, "wii_content_text"));
		// Lets the content view show its text as links rather than plain text.
		content.isLink = true;
		mediaGridView = (MyGridView) findViewById(ResUtil.getViewId(context, "mediaGridView"));
		localPoint = (ImageView) findViewById(ResUtil.getViewId(context, "wii_local_piont"));
		timeText = (TextView) findViewById(ResUtil.getViewId(context, "wii_time_text"));
		commentCount = (TextView) findViewById(ResUtil.getViewId(context, "wii_comment_count"));
		favorCount = (TextView) findViewById(ResUtil.getViewId(context, "wii_favor_count_text"));

		// Two option sets are built once here and reused on every bind, so that rows wait on the
		// avatar placeholder or the gallery placeholder while images load.
		headImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
		.getDrawableId(context, "head_default"));
		normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
		.getDrawableId(context, "weibo_image_gallery_default"));
	}

	/**
	 * Every view is reset on each call, including the else branches, so a recycled row never keeps
	 * the previous item's avatar, name, counts or marker.
	 */
	public void setWeiboInfo(final WeiboInfor item, ImageLoaderFactory.OnlyCacheImageLoader imageLoader) {
		this.imageLoader = imageLoader;

		// With no writer, the default head drawable and an empty name are set, and the image
		// loader is not asked for anything.
		if (item.getWriter() != null) {
			if (!TextUtils.isEmpty(item.getWriter().getFaceImage())) {
				imageLoader.displayImage(item.getWriter().getFaceImage(), headImage, headImageDisplayOptions);
			} else {
				headImage.setImageResource(ResUtil.getDrawableId(context, "head_default"));
			}
			name.setText(item.getWriter().getNickName());
		} else {
			headImage.setImageResource(ResUtil.getDrawableId(context, "head_default"));
			name.setText("");
		}
		content.setLinkedText(item.getContent());
		// Gives the text the same navigation as the row click further down.
		content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A link item opens the web browser with its URL and logs a "viewed" record, using
				// the content as the title when the title is null or empty. Any other open type
				// opens the detail screen with the server id as a string.
				if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
					intent.setClass(context, WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(intent, "url", item.getUrl());

					// 记录信息--我看过的
					// url类型的微博
					String title = item.getTitle();
					if (StringUtil.isNullOrEmpty(title)) {
						title = item.getContent();
					}
					ScanRecordUtil.addWeiboUrl(item.getServerId(), title, item.getUrl(), item.getLikeCount(),
							item.getReplayCount(), item.getSource());
				} else {
					intent = new Intent(context, WeiboDetailGoodsActivity.class);
					IntentObjectPool.putStringExtra(intent, "weiboId", item.getServerId() + "");
				}
				context.startActivity(intent);
			}
		});
		
		timeText.setText(Tool.formatDateTime(item.getPubTime(), context));

		// 评论数量
		if (item.getReplayCount() + item.getLikeCount() > 0) {
			commentCount.setText(item.getReplayCount() + "");
			favorCount.setText(item.getLikeCount() + "");
			commentCount.setVisibility(View.VISIBLE);
			favorCount.setVisibility(View.VISIBLE);
		} else {
			commentCount.setVisibility(View.GONE);
			favorCount.setVisibility(View.GONE);
		}

		// The marker needs both coordinates to be nonzero: a latitude of 0 with any longitude
		// hides it, just as a null location does.
		if (item.getLocation() != null) {
			if (item.getLocation().getLatitude() != 0 && item.getLocation().getLongitude() != 0) {
				localPoint.setVisibility(View.VISIBLE);
			} else {
				localPoint.setVisibility(View.GONE);
			}
		} else {
			localPoint.setVisibility(View.GONE);
		}

		// 处理媒体信息
		setMediaInfo(item);

		// Runs after setMediaInfo, and grid cells set their own click listeners, so a tap on a
		// media cell goes to that cell and not to this row.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
					intent.setClass(context, WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(intent, "url", item.getUrl());

					// 记录信息--我看过的
					// url类型的微博
					String title = item.getTitle();
					if (StringUtil.isNullOrEmpty(title)) {
						title = item.getContent();
					}
					ScanRecordUtil.addWeiboUrl(item.getServerId(), title, item.getUrl(), item.getLikeCount(),
							item.getReplayCount(), item.getSource());
				} else {
					intent = new Intent(context, WeiboDetailGoodsActivity.class);
					IntentObjectPool.putStringExtra(intent, "weiboId", item.getServerId() + "");
				}
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 处理媒体信息
	 */
	private void setMediaInfo(WeiboInfor item) {
		// When the item has no images, its default image is added as the only image, provided at
		// least one of its small, middle or big URLs is non-empty. Otherwise the list stays empty.
		weiboImages = item.getWeiboImages();
		if (weiboImages.size() == 0) {
			WeiboImage weiboImage = item.getDefaultImage();
			String url = weiboImage.getSmallImage().getUrl();
			if (!StringUtil.isNullOrEmpty(url)) {
				weiboImages.add(item.getDefaultImage());
			} else {
				url = weiboImage.getMiddleImage().getUrl();
				if (!StringUtil.isNullOrEmpty(url)) {
					weiboImages.add(item.getDefaultImage());
				} else {
					url = weiboImage.getBigIamge().getUrl();
					if (!StringUtil.isNullOrEmpty(url)) {
						weiboImages.add(item.getDefaultImage());
					}
				}
			}
		}

		// Null video or audio lists become empty lists, so the size sums and index arithmetic in
		// the adapter never see null.
		if (item.getVideos() != null) {
			weiboVideos = item.getVideos();
		} else {
			weiboVideos = new ArrayList<WeiboVideo>();
		}

		if (item.getAudios() != null) {
			weiboAudios = item.getAudios();
		} else {
			weiboAudios = new ArrayList<String>();
		}

		// For example, 4 images, 2 videos and 3 audios give 9, and the grid shows only the first 6
		// cells: 4 images and 2 videos, with no audio.
		int size = weiboImages.size() + weiboVideos.size() + weiboAudios.size();

		// 有媒体时显示媒体列表,item超过6个,只显示6个item
		if (size > 0) {
			mediaGridView.setVisibility(View.VISIBLE);
			// A new adapter is made on every bind so that the grid re-queries getCount and
			// rebuilds every cell from the lists just set.
			mediaAdapter = new MediaGridAdapter();
			mediaGridView.setAdapter(mediaAdapter);

		} else {
			mediaGridView.setVisibility(View.GONE);
		}

		// Cleared before it is refilled, so that an album opened from this row holds only this
		// item's pictures.
		galleryImageList.clear();
		for (int i = 0; i < weiboImages.size(); i++) {
			WeiboImage image = weiboImages.get(i);
			NetEaseNewsPicture netEaseNewsPicture = new NetEaseNewsPicture();
			// The album gets the same URL as the grid cell: small, else middle, else big.
			String url = image.getSmallImage().getUrl();
			if (StringUtil.isNullOrEmpty(url)) {
				url = image.getMiddleImage().getUrl();
			}
			if (StringUtil.isNullOrEmpty(url)) {
				url = image.getBigIamge().getUrl();
			}
			netEaseNewsPicture.setUrl(url);

			galleryImageList.add(netEaseNewsPicture);
		}
	}

	/**
	 * Reads the enclosing widget's media lists, image loader and context. It maps one flat
	 * position range onto three lists in a fixed order: images, then videos, then audios.
	 */
	private class MediaGridAdapter extends BaseAdapter {
		class ViewHolder {
			public ImageView mediaImage;
			public ImageView mediaType;
		}

		/** 单个item的宽度 */
		private int columnWidth;

		public MediaGridAdapter() {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// item的宽度
			columnWidth = (screenWidth - SizeUtil.dip2px(context, 80.0F)) / 3;

			LogUtil.debug("getWidth===" + columnWidth);
		}

		@Override
		public int getCount() {
			int size = weiboImages.size() + weiboVideos.size() + weiboAudios.size();
			// Caps the grid at six cells. Any media beyond the sixth in image-video-audio order
			// has no cell.
			if (size > 6) {
				size = 6;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself and not a media object; getView looks the media up from
			// the lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when there is no view to reuse. A reused view brings its
			// ViewHolder through the tag, and everything the holder points at is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId(context, "weibo_media_widget"), null);

				// 设置单个item的宽高
				convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));

				holder = new ViewHolder();
				holder.mediaImage = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "mediaImage"));
				holder.mediaType = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "mediaType"));
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// With 2 images, 1 video and 3 audios, positions 0–1 are images, position 2 is video
			// index 2 − 2 = 0, and positions 3–5 are audio indices 0–2.
			if (position < weiboImages.size()) {
				// 图片
				final WeiboImage weiboImage = weiboImages.get(position);
				String url = weiboImage.getSmallImage().getUrl();
				if (StringUtil.isNullOrEmpty(url)) {
					url = weiboImage.getMiddleImage().getUrl();
				}
				if (StringUtil.isNullOrEmpty(url)) {
					url = weiboImage.getBigIamge().getUrl();
				}
				imageLoader.displayImage(url, holder.mediaImage, normalImageDisplayOptions);
				holder.mediaType.setVisibility(View.GONE);

				// 点击事件--弹出图片
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						displayGalleryImg(position);
					}
				});
			} else if (position < weiboImages.size() + weiboVideos.size()) {
				// 视频
				final WeiboVideo weiboVideo = weiboVideos.get(position - weiboImages.size());
				String coverUrl = weiboVideo.getCoverUrl();
				// The video cell shows the cover image with a video tag icon on top. The click
				// handler only starts playback when the video URL is non-empty.
				imageLoader.displayImage(coverUrl, holder.mediaImage, normalImageDisplayOptions);
				holder.mediaType.setImageResource(ResUtil.getDrawableId(context, "my_video_tag"));
				holder.mediaType.setVisibility(View.VISIBLE);

				// 点击事件--播放视频
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = weiboVideo.getUrl();
						if (StringUtil.isNullOrEmpty(url)) {
							LogUtil.debug("get video url is null");
						} else {
							playVideo(url);
						}
					}
				});
			} else {
				// 声音
				final String url = weiboAudios.get(position - weiboImages.size() - weiboVideos.size());
				holder.mediaImage.setImageResource(ResUtil.getDrawableId(context, "my_sound_default"));
				holder.mediaType.setVisibility(View.GONE);

				// 点击事件--播放音频
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (StringUtil.isNullOrEmpty(url)) {
							LogUtil.debug("get audio url is null");
						} else {
							playAudio(url);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * 点击时显示图集
		 */
		private void displayGalleryImg(int position) {
			Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);

			IntentObjectPool.putIntExtra(intent, "news_album_current_no", position);
			IntentObjectPool.putObjectExtra(intent, "news_album_images", galleryImageList);
			context.startActivity(intent);
		}

		/**
		 * The player gets the remote URL under the file-name extra, and its delete button is
		 * turned off.
		 */
		private void playVideo(String url) {
			Intent intent = new Intent(context, VideoPlaybackActivity.class);
			intent.putExtra("arg_filename", url);// 路径
			intent.putExtra("showDeleteBtn", false);
			context.startActivity(intent);
		}

		/**
		 * The audio player gets the URL the same way, with its done button turned off.
		 */
		private void playAudio(String url) {
			Intent intent = new Intent(context, AudioPlaybackActivity.class);
			intent.putExtra("arg_filename", url);
			intent.putExtra("showDoneButton", false);
			context.startActivity(intent);
		}
	}
}
