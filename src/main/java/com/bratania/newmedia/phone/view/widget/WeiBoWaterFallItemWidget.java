/*
 * Binds one microblog entry into a waterfall-grid cell: a cover image, a title line and an
 * optional price block, with a click that opens a web page or the detail screen. Before binding,
 * the host can call setWidthAndHeight to fix the image height from the screen width and padding.
 * Then setWeiboInfo fills the views from the item.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import java.util.List;

public class WeiBoWaterFallItemWidget extends LinearLayout {
	private ImageView imgView;
	private TextView textView;
	private ViewGroup priceLayout;

	private TextView price;
	private TextView oldPrice;

	private Context context;

	private DisplayImageOptions normalImageDisplayOptions;

	public WeiBoWaterFallItemWidget(Context context) {
		this(context, null);
	}

	public WeiBoWaterFallItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lInflater.inflate(ResUtil.getLayoutId(context, "business_weibo_waterfall_item"), this);

		imgView = (ImageView) findViewById(ResUtil.getViewId(context, "imgView"));
		textView = (TextView) findViewById(ResUtil.getViewId(context, "textView"));
		price = (TextView) findViewById(R.id.price);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		priceLayout = (ViewGroup) findViewById(R.id.priceLayout);
		normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
		.getDrawableId(context, "weibo_image_gallery_default"));
	}

	/**
	 * Looks the image view up again and gives it a fixed height equal to half of what remains of
	 * the screen width after four paddings. For example, a 1080 px screen with padding 20 gives
	 * (1080 − 80) / 2 = 500 px. The width stays MATCH_PARENT.
	 */
	public void setWidthAndHeight(int padding) {
		imgView = (ImageView) findViewById(ResUtil.getViewId(context, "imgView"));

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int width = (screenWidth - padding * 4) / 2;

		imgView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width));
	}

	public void setWeiboInfo(final WeiboInfor item, ImageLoader imageLoader) {
		if (item != null) {
			// The image is only set when the item has no video. With a video, the image view is
			// left as it already is.
			if (item.getVideo() == null) {
				WeiboImage img = null;
				// Prefers the default image and falls back to the first entry of the image list.
				// Within the chosen image it uses the first non-empty URL among small, middle and
				// big, and otherwise the gallery placeholder.
				if (item.getDefaultImage() != null) {
					img = item.getDefaultImage();
				} else {
					List<WeiboImage> imgsList = item.getWeiboImages();
					if (!imgsList.isEmpty()) {
						img = imgsList.get(0);
					}
				}

				if (img != null) {
					if (!TextUtils.isEmpty(img.getSmallImage().getUrl())) {
						imageLoader.displayImage(img.getSmallImage().getUrl(), imgView, normalImageDisplayOptions);
					} else if (!TextUtils.isEmpty(img.getMiddleImage().getUrl())) {
						imageLoader.displayImage(img.getMiddleImage().getUrl(), imgView, normalImageDisplayOptions);
					} else if (!TextUtils.isEmpty(img.getBigIamge().getUrl())) {
						imageLoader.displayImage(img.getBigIamge().getUrl(), imgView, normalImageDisplayOptions);
					} else {
						imgView.setImageResource(ResUtil.getDrawableId(context, "weibo_image_gallery_default"));
					}
				} else {
					imgView.setImageResource(ResUtil.getDrawableId(context, "weibo_image_gallery_default"));
				}
			}

			/**
			 * 类型为价格
			 */
			WeiboRichText weiboRichText = item.getRichTextsForType(8);

			// Title precedence: a non-null title, even an empty one, wins; otherwise the content
			// of rich text type 5; otherwise the plain content.
			if (item.getTitle() != null) {
				textView.setText(item.getTitle());
			} else if(item.getRichTextsForType(5)!=null){
				textView.setText(item.getRichTextsForType(5).getContent());
			} else {
				textView.setText(item.getContent());
			}

			// Sets the strike-through flag on the old price view, replacing its other paint flags.
			// Its text is not set here.
			oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
			if (weiboRichText != null) {
				price.setText(weiboRichText.getContent());
				priceLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the price block still takes up its space when
				// there is no price.
				priceLayout.setVisibility(View.INVISIBLE);
			}
		}

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A link item opens the web browser and logs a viewed record with the raw title,
				// with no fallback to the content. Any other item opens the detail screen with its
				// server id.
				if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
					intent.setClass(context, WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
					// 记录信息--我看过的,url类型的微博记录信息---start
					ScanRecordUtil.addWeiboUrl(item.getServerId(), item.getTitle(), item.getUrl(), item.getLikeCount(),
							item.getReplayCount(), item.getSource());
					// 记录信息--我看过的---end
				} else {
					intent = new Intent(context, WeiboDetailGoodsActivity.class);
					IntentObjectPool.putStringExtra(intent, "weiboId", item.getServerId() + "");
				}
				context.startActivity(intent);
			}
		});
	}
}
