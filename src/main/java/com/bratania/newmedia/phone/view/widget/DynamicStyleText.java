/*
 * Builds this layout's children from a WeiboInfor's list of rich-text segments. Each segment is
 * appended to a SpannableStringBuilder with color, absolute-size and optional strikethrough spans,
 * and link segments also get a clickable MyURLSpan. A segment flagged force-new-line closes the
 * current builder into its own HsqLinkedTextView. The last builder becomes a final text view,
 * optionally joined by a gray source label, either in a row beside a one-line price segment or
 * right-aligned after it. increaseLinkedTextView hands out views from textViewCache first, and
 * clicks on link spans are routed by the prefix of their encoded target string.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据富文本数据，用 Span 设置文本样式并填充文本控件<br>
 * 
 */
public class DynamicStyleText extends LinearLayout {

	/**
	 * Kept from the constructor; used to create child views and Intents, and cast to BaseActivity
	 * for user links and launch-failure toasts, so those paths need an activity context.
	 */
	Context context;

	/**
	 * Stored by setOnClickListener and attached by increaseLinkedTextView to each text view it
	 * returns, so it reaches those views only if set before setRichText runs.
	 */
	OnClickListener clickListener;

	/**
	 * Text views this container removed, reused by its next setRichText. Each container keeps its
	 * own, so no finished activity's views outlive it.
	 */
	ArrayList<HsqLinkedTextView> textViewCache = new ArrayList<HsqLinkedTextView>();

	/**
	 * The item last passed to either setRichText; its source string decides whether a gray writer
	 * label is added.
	 */
	WeiboInfor weiboInfor;

	public DynamicStyleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public DynamicStyleText(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Rebuilds all children from item. Existing HsqLinkedTextView children go into textViewCache
	 * before removeAllViews so they can be reused; other children, such as a previous writer row
	 * or label, are dropped. The writer label is added only when addWriter is true and the source
	 * is non-empty.
	 */
	public void setRichText(WeiboInfor item, boolean addWriter) {

		this.weiboInfor = item;

		// 当前段落的 Span 列表
		ArrayList<WeiboRichText> list = item.getRichTexts();
		// TextView 中所使用的 SpannableStringBuilder 对象
		SpannableStringBuilder style = new SpannableStringBuilder();
		// 当前段落对应的 TextView 使用几行作为最大行数
		int maxLineLimit = -1;

		if (getChildCount() > 0) {
			for (int j = 0; j < getChildCount(); j++) {
				View view = getChildAt(j);
				if (view instanceof HsqLinkedTextView) {
					textViewCache.add((HsqLinkedTextView) view);
				}
			}
			removeAllViews();
		}

		float bigSize;
		float middleSize;
		float smallSize;
		boolean isLastLinePrice = false;

		// One pixel below the middle dimension here, while the one-argument overload uses the
		// dimension as is.
		bigSize = getResources().getDimension(R.dimen.text_size_middle) - 1;
		middleSize = getResources().getDimension(R.dimen.text_size_small);
		smallSize = getResources().getDimension(R.dimen.text_size_x_small);

		for (int idx = 0; idx < list.size(); idx++) {

			WeiboRichText richText = list.get(idx);

			// 判断是否需要强制换行，如果需要则完成上一个TextView 控件，清空相关变量
			if (idx > 0 && richText.isForceNewLine()) {
				// A forced break right after another, or after only empty segments, leaves the
				// builder empty, and no blank view is added for it.
				if (style.length() > 0) {
					addView(increaseLinkedTextView(style, maxLineLimit));
				}
				maxLineLimit = -1;
				style = new SpannableStringBuilder();

				// Price state is per line, so only a price segment in the last line can put the
				// writer label beside the text.
				isLastLinePrice = false;

			} else if (idx > 0) {
				// Segments sharing a line are joined by one space; it is appended even when this
				// segment's content turns out empty and is skipped below.
				style.append(" ");
			}

			// 取当前段落最大行数中大数值，更新相关变量，供以后的 TextView 控件使用
			maxLineLimit = Math.max(maxLineLimit, richText.getMaxLines());

			String textContent = richText.getContent();
			// Empty content adds no text or spans, but its max-lines value has already been
			// counted for the line.
			if (textContent == null || textContent.length() <= 0) {
				continue;
			}

			if (richText.getLinkType() == WeiboRichText.LINK_URL) {
				// URL segments show a fixed label instead of the address; the real address is
				// still read from getContent below, and the span offsets use textContent, so the
				// spans cover the label.
				textContent = "\u70b9\u51fb\u8fd9\u91cc";
			}

			style.append(textContent);

			// The target is encoded as kind prefix plus '@' plus content, e.g. a phone segment
			// "12345" gives "phone@12345"; MyURLSpan.onClick switches on this prefix. It stays
			// empty for non-link kinds, so no clickable span is made.
			String url = "";
			boolean isAddress = false;
			switch (richText.getLinkType()) {
			case WeiboRichText.LINK_PHONE:
				url = "phone@" + richText.getContent();
				break;
			case WeiboRichText.LINK_EMAIL:
				url = "email@" + richText.getContent();
				break;
			case WeiboRichText.LINK_URL:
				String tmpUrl = richText.getContent();
				if (!tmpUrl.toLowerCase().startsWith("http://") && !tmpUrl.toLowerCase().startsWith("https://")) {
					tmpUrl = "http://" + tmpUrl;
				}
				url = "url@" + tmpUrl;
				break;
			case WeiboRichText.LINK_ADDRESS:
				url = "address@" + richText.getContent();
				isAddress = true;
				break;
			case WeiboRichText.LINK_VIEWPRICE:
				isLastLinePrice |= true;
				break;
			}

			if (!"".equalsIgnoreCase(url)) {
				// 用来接收 点击事件传进来的 URL
				MyURLSpan _URLSpan = new MyURLSpan(url);

				if (isAddress) {
					// Name and coordinates are parsed from the item's whole content, not from this
					// segment.
					parseAndSetAddressToSpan(_URLSpan, item.getContent());
				}
				// Start is the builder length minus the appended text's length, so each span
				// covers exactly the text just added and not the separating space.
				style.setSpan(_URLSpan, style.length() - textContent.length(),
						style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			ForegroundColorSpan fcSpan = new ForegroundColorSpan(
					richText.getColor());
			style.setSpan(fcSpan, style.length() - textContent.length(),
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 用来控制段落文本字体绝对大小的Span
			float textSize = bigSize;
			// Size code 2 picks the small dimension and 3 the x-small one; any other code keeps
			// bigSize.
			switch (richText.getTextSize()) {
			case 2:
				textSize = middleSize;
				break;
			case 3:
				textSize = smallSize;
				break;
			}

			// getDimension returns pixels, so dip is false; the cast truncates, e.g. 15.75 becomes
			// 15.
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize,
					false);
			style.setSpan(sizeSpan, style.length() - textContent.length(),
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 添加删除线
			if (richText.isDelLine()) {
				StrikethroughSpan ss = new StrikethroughSpan();
				style.setSpan(ss, style.length() - textContent.length(),
						style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		// The last line always becomes a view, even when its builder is empty.
		TextView textView = increaseLinkedTextView(style, maxLineLimit);
		// A last line allowed more than one line cancels the side-by-side price layout, so the
		// label is placed after it instead.
		if (maxLineLimit > 1) {
			isLastLinePrice = false;
		}

		if (addWriter && !StringUtil.isNullOrEmpty(weiboInfor.getSource())) {
			if (isLastLinePrice) {
				// Row layout: the text view gets weight 1 to take the width the label leaves, and
				// the label is capped at 8 ems and ellipsized.
				LinearLayout layout = new LinearLayout(context);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				// These params were set by increaseLinkedTextView, so they are not null, and the
				// weight is changed on that same object.
				lp = (LayoutParams) textView.getLayoutParams();
				lp.weight = 1;
				layout.addView(textView);

				TextView tvWriter = new TextView(context);
				LayoutParams lpWriter = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvWriter.setLayoutParams(lpWriter);
				tvWriter.setEllipsize(TruncateAt.END);
				tvWriter.setSingleLine(true);
				tvWriter.setMaxEms(8);
				tvWriter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				tvWriter.setTextColor(getResources().getColor(R.color.gray));
				tvWriter.setText(weiboInfor.getSource());
				layout.addView(tvWriter);
				addView(layout);

			} else {

				addView(textView);

				if (!StringUtil.isNullOrEmpty(weiboInfor.getSource())) {
					TextView tvWriter = new TextView(context);
					LayoutParams lpWriter = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lpWriter.gravity = Gravity.RIGHT;
					tvWriter.setLayoutParams(lpWriter);
					tvWriter.setEllipsize(TruncateAt.END);
					tvWriter.setSingleLine(true);
					tvWriter.setMaxEms(8);
					tvWriter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					tvWriter.setTextColor(getResources().getColor(R.color.gray));
					tvWriter.setText(weiboInfor.getSource());
					tvWriter.setGravity(Gravity.RIGHT);
					addView(tvWriter);
				}
			}
		} else {
			addView(textView);
		}
	}

	/**
	 * Variant without the addWriter flag: it keeps only title and view-price segments, uses the
	 * unreduced middle size, always adds the source label when one exists, and removes old
	 * children without caching them.
	 */
	public void setRichText(WeiboInfor item) {

		this.weiboInfor = item;

		// 当前段落的 Span 列表
		ArrayList<WeiboRichText> list = item.getRichTexts();
		// TextView 中所使用的 SpannableStringBuilder 对象
		SpannableStringBuilder style = new SpannableStringBuilder();
		// 当前段落对应的 TextView 使用几行作为最大行数
		int maxLineLimit = -1;

		if (getChildCount() > 0) {
			removeAllViews();
		}

		float bigSize;
		float middleSize;
		float smallSize;
		boolean isLastLinePrice = false;

		bigSize = getResources().getDimension(R.dimen.text_size_middle);
		middleSize = getResources().getDimension(R.dimen.text_size_small);
		smallSize = getResources().getDimension(R.dimen.text_size_x_small);

		for (int idx = 0; idx < list.size(); idx++) {

			WeiboRichText richText = list.get(idx);

			// 只处理链接类型为 5 和 8 的段落
			if (richText.getLinkType() != WeiboRichText.LINK_TITLE
					&& richText.getLinkType() != WeiboRichText.LINK_VIEWPRICE) {
				continue;
			}

			// 判断是否需要强制换行，如果需要则完成上一个TextView 控件，清空相关变量
			if (idx > 0 && richText.isForceNewLine()) {
				// Unlike the two-argument version, the builder is flushed even when empty, which
				// adds a view with no text.
				addView(increaseLinkedTextView(style, maxLineLimit));
				maxLineLimit = -1;
				style = new SpannableStringBuilder();

				// Price state for the new line comes from the segment that starts it.
				if (richText.getLinkType() == WeiboRichText.LINK_VIEWPRICE) {
					isLastLinePrice = true;
				} else {
					isLastLinePrice = false;
				}

			} else if (idx > 0) {
				style.append(" ");
			}

			// 取当前段落最大行数中大数值，更新相关变量，供以后的 TextView 控件使用
			maxLineLimit = Math.max(maxLineLimit, richText.getMaxLines());

			String textContent = richText.getContent();
			if (textContent == null || textContent.length() <= 0) {
				continue;
			}

			if (richText.getLinkType() == WeiboRichText.LINK_URL) {
				textContent = "\u70b9\u51fb\u8fd9\u91cc";
			}

			style.append(textContent);

			String url = "";
			boolean isAddress = false;
			switch (richText.getLinkType()) {
			case WeiboRichText.LINK_PHONE:
				url = "phone@" + richText.getContent();
				break;
			case WeiboRichText.LINK_EMAIL:
				url = "email@" + richText.getContent();
				break;
			case WeiboRichText.LINK_URL:
				String tmpUrl = richText.getContent();
				if (!tmpUrl.toLowerCase().startsWith("http://") && !tmpUrl.toLowerCase().startsWith("https://")) {
					tmpUrl = "http://" + tmpUrl;
				}
				url = "url@" + tmpUrl;
				break;
			case WeiboRichText.LINK_ADDRESS:
				url = "address@" + richText.getContent();
				isAddress = true;
				break;
			case WeiboRichText.LINK_VIEWPRICE:
				isLastLinePrice |= true;
				break;
			}

			if (!"".equalsIgnoreCase(url)) {
				// 用来接收 点击事件传进来的 URL
				MyURLSpan _URLSpan = new MyURLSpan(url);

				if (isAddress) {
					parseAndSetAddressToSpan(_URLSpan, item.getContent());
				}
				style.setSpan(_URLSpan, style.length() - textContent.length(),
						style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			ForegroundColorSpan fcSpan = new ForegroundColorSpan(
					richText.getColor());
			style.setSpan(fcSpan, style.length() - textContent.length(),
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 用来控制段落文本字体绝对大小的Span
			float textSize = bigSize;
			switch (richText.getTextSize()) {
			case 2:
				textSize = middleSize;
				break;
			case 3:
				textSize = smallSize;
				break;
			}

			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize,
					false);
			style.setSpan(sizeSpan, style.length() - textContent.length(),
					style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 添加删除线
			if (richText.isDelLine()) {
				StrikethroughSpan ss = new StrikethroughSpan();
				style.setSpan(ss, style.length() - textContent.length(),
						style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		// 完成最后一行
		TextView textView = increaseLinkedTextView(style, maxLineLimit);
		if (maxLineLimit > 1) {
			isLastLinePrice = false;
		}

		if (!StringUtil.isNullOrEmpty(weiboInfor.getSource())) {
			if (isLastLinePrice) {
				LinearLayout layout = new LinearLayout(context);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				lp = (LayoutParams) textView.getLayoutParams();
				lp.weight = 1;
				layout.addView(textView);

				TextView tvWriter = new TextView(context);
				LayoutParams lpWriter = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tvWriter.setLayoutParams(lpWriter);
				tvWriter.setEllipsize(TruncateAt.END);
				tvWriter.setSingleLine(true);
				tvWriter.setMaxEms(8);
				tvWriter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				tvWriter.setTextColor(getResources().getColor(R.color.gray));
				tvWriter.setText(weiboInfor.getSource());
				layout.addView(tvWriter);
				addView(layout);

			} else {

				addView(textView);
				if (!StringUtil.isNullOrEmpty(weiboInfor.getSource())) {
					TextView tvWriter = new TextView(context);
					LayoutParams lpWriter = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lpWriter.gravity = Gravity.RIGHT;
					tvWriter.setLayoutParams(lpWriter);
					tvWriter.setEllipsize(TruncateAt.END);
					tvWriter.setSingleLine(true);
					tvWriter.setMaxEms(8);
					tvWriter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					tvWriter.setTextColor(getResources().getColor(R.color.gray));
					tvWriter.setText(weiboInfor.getSource());
					tvWriter.setGravity(Gravity.RIGHT);
					addView(tvWriter);
				}
			}
		} else {
			addView(textView);
		}

	}

	/**
	 * 使用 TextView 显示设置好的文本内容，优先复用缓存中的 TextView
	 * 
	 * @param text 要显示的文本
	 * @param maxLineLimit 行数，小于等于 0 时为 1 行
	 * @return 设置好的 TextView
	 */
	private HsqLinkedTextView increaseLinkedTextView(
			SpannableStringBuilder text, int maxLineLimit) {

		// Takes the first cached view and removes it from the cache, so each cached view is handed
		// out at most once.
		HsqLinkedTextView textView;

		if (textViewCache.size() > 0) {
			Iterator<HsqLinkedTextView> it = textViewCache.iterator();
			textView = it.next();
			it.remove();
		} else {
			textView = new HsqLinkedTextView(context);
		}
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		// Only new views lack params; reused ones keep theirs, including a weight set by an
		// earlier row layout.
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Pixel margins, -3 above and 2 below, tighten the gap between stacked lines.
			lp.setMargins(0, -3, 0, 2);
		}
		textView.setLayoutParams(lp);
		textView.setLineSpacing(0.2f, 1);
		textView.setText(text);
		// setLines fixes the height at exactly that many lines; -1 (no segment gave a limit) or 0
		// gives one line, and the END ellipsis trims what overflows.
		if (maxLineLimit > 0) {
			textView.setLines(maxLineLimit);
		} else {
			textView.setLines(1);
		}

		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setOnClickListener(clickListener);
		return textView;
	}

	/**
	 * 监听 内部字段Span 的点击事件<br>
	 * 
	 */
	class MyURLSpan extends ClickableSpan {
		private String url;
		private String address;
		/**
		 * Set only for address spans through setAddressInfor; otherwise latitude and longitude
		 * stay 0 and address stays null.
		 */
		private float latitude;
		private float longitude;

		public MyURLSpan(String url) {
			this.url = url;
		}

		public void setAddressInfor(float longitude, float latitude,
				String address) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.address = address;
		}

		/**
		 * A "users@" prefix opens the user detail screen with the text after its 6 characters;
		 * url@ opens the browser, phone@ the dialer with tel:, email@ a send-to with mailto:, and
		 * address@ the map with the stored name and coordinates.
		 */
		public void onClick(View widget) {
			int pos = url.indexOf("users@");
			if (pos == 0) {
				WeiboUserUtil.gotoUserDetailActivity(
						(BaseActivity) DynamicStyleText.this.context, url
								.substring(6, url.length()));
			} else {
				Intent intent = null;

				if (url.indexOf("url@") == 0) {
					intent = new Intent(DynamicStyleText.this.context,
							WebBrowserActivity.class);
					intent.putExtra("url",
							url.substring(4, url.length()));

				} else if (url.indexOf("phone@") == 0) {
					Uri uri = Uri.parse("tel:"
							+ url.substring(6, url.length()));
					intent = new Intent(Intent.ACTION_DIAL, uri);
				} else if (url.indexOf("email@") == 0) {
					Uri uri = Uri.parse("mailto:"
							+ url.substring(6, url.length()));
					intent = new Intent(Intent.ACTION_SENDTO, uri);
				} else if (url.indexOf("address@") == 0) {
					intent = new Intent(DynamicStyleText.this.context,
							MapViewActivity.class);
					IntentObjectPool.putStringExtra(intent, "name",
							address);
					IntentObjectPool.putFloatExtra(intent, "lat",
							latitude);
					IntentObjectPool.putFloatExtra(intent, "lon",
							longitude);
					
				}
				// A target with an unknown prefix before '@' is ignored, while one with no '@', or
				// '@' only at index 0, opens in the browser unchanged.
				if (intent == null) {
					if (url.indexOf("@") >= 1) {
						return;
					} else {
						intent = new Intent(DynamicStyleText.this.context,
								WebBrowserActivity.class);
						intent.putExtra("url", url);
					}
				}
				// A launch failure is logged and shown as a toast, which casts the context to
				// BaseActivity.
				try {
					context.startActivity(intent);
				} catch (Exception ex) {
					LogUtil.error(ex.getMessage(), ex);
					((BaseActivity) getContext())
							.showToastMessage(ResUtil.getString(
									DynamicStyleText.this.context, "setting_email_tips"));
				}
			}
		}

		/**
		 * Draws every link underlined in blue.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true);
			ds.setColor(Color.BLUE);
		}

	}

	/**
	 * Kept so text views built later by setRichText receive the same listener as the container.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		super.setOnClickListener(l);
	}

	/**
	 * Scans for hot_address tags with longitude, latitude and value attributes in that order, each
	 * coordinate as digits, a dot, then digits. When several match, the last wins; with none, the
	 * span gets an empty name and 0,0. E.g. longitude="116.3" latitude="39.9" value="X" sets
	 * longitude 116.3, latitude 39.9 and name X.
	 */
	private void parseAndSetAddressToSpan(MyURLSpan span, String text) {
		String address = "";
		float latitude = 0.0f;
		float longitude = 0.0f;
		String addressPattern = "<hot_address\\s*longitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*latitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*value\\s*=\\s*\"(.+?)\">(.+?)</hot_address>";

		Pattern r = Pattern.compile(addressPattern);
		Matcher m = r.matcher(text);
		while (m.find()) {
			String addressStr = m.group(3);
			address = addressStr;
			latitude = Float.parseFloat(m.group(2));
			longitude = Float.parseFloat(m.group(1));
		}
		span.setAddressInfor(longitude, latitude, address);
	}

}
