/*
 * Rewrites tag markup in post text into <a href=prefix@target> anchors, renders them through
 * LinkedTextView, and handles link taps by prefix. setLinkedText rewrites <U>, <M>, hot_phone,
 * hot_email, hot_url and hot_address tags in a fixed order. Both setLinkedText overloads store
 * hot_address coordinates in fields that the click listener reads for address@ links. onTouchEvent
 * fires the first clickable span under the selection, and isLink turns both tapping and dispatch
 * off.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HsqLinkedTextView extends LinkedTextView {

	/**
	 * Dispatches on the href prefix: users@ opens the user page, url@ the in-app browser, phone@
	 * the dialer, email@ a mail composer, address@ MapViewActivity. Each substring offset equals
	 * its prefix length, e.g. 8 for address@. Assumes the context is a BaseActivity.
	 */
	class HsqOnLinkClickListener implements OnLinkClickListener {
		@Override
		public void onClick(View view, String url) {
			int startUrl = url.indexOf("users@");
			if (isLink) {
				Intent intent = null;
				if (startUrl == 0) {
					WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context, url.substring(6, url.length()));
				} else {
					if (url.indexOf("url@") == 0) {
						intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("url", url.substring(4, url.length()));
					} else
						if (url.indexOf("phone@") == 0) {
							Uri phoneUri = Uri.parse("tel:" + url.substring(6, url.length()));
							intent = new Intent(Intent.ACTION_DIAL, phoneUri);
						} else
							if (url.indexOf("email@") == 0) {
								Uri phoneUri = Uri.parse("mailto:" + url.substring(6, url.length()));
								intent = new Intent(Intent.ACTION_SENDTO, phoneUri);
							}
							else if(url.indexOf("address@") == 0 ){
								intent = new Intent(context, MapViewActivity.class);
								// A link named as a hot_address value opens that tag's place.
								// Other address links get the fields, which hold only the last
								// hot_address match.
								float[] point = addressPoints.get(url.substring(8));
								IntentObjectPool.putStringExtra(intent, "name", point == null ? address : url.substring(8));
							    IntentObjectPool.putFloatExtra(intent, "lat", point == null ? latitude : point[0]);
								IntentObjectPool.putFloatExtra(intent, "lon", point == null ? longitude : point[1]);
							} 
					// No known prefix: an href with '@' at index 1 or later is ignored, and any
					// other href opens as a raw URL in the browser.
					if (intent == null) {
						if(url.indexOf("@") >= 1){
							return;
						}
						intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("url", url);
					}
					// startActivity throws when no activity handles the intent; the error is
					// logged and the setting_email_tips toast is shown.
					try {
						context.startActivity(intent);
					} catch (Exception e) {
						LogUtil.error(e.getMessage(), e);
						((BaseActivity) getContext()).showToastMessage(
								ResUtil.getString(context,"setting_email_tips"));
					}
				}
			}
		}
	}

	/**
	 * Value and coordinates of the last hot_address matched; an address@ tap falls back to these
	 * when its value has no entry in addressPoints.
	 */
	private String address;

	private float latitude;
	
	private float longitude;
	
	/** Latitude and longitude of each hot_address value of the last text set. */
	private HashMap<String, float[]> addressPoints = new HashMap<String, float[]>();
	
	public boolean isLink = true;

	public HsqLinkedTextView(Context context) {
		super(context);
		this.context = context;
		this.onLinkClickListener = new HsqOnLinkClickListener();
	}

	public HsqLinkedTextView(Context context, AttributeSet attrs) {		
		super(context, attrs);
		this.onLinkClickListener = new HsqOnLinkClickListener();
		this.context = context;
	}

	@Override
	public void setLinkedText(String linkedText) {
		String regex = null;
		StringBuffer sb = null;
		Pattern p;
		Matcher matcher;
		List<String> topics = new ArrayList<String>();
		// 匹配<U>链接标签
		regex = "<U(\\s\\w+?)>[\\w[[/?&%-=#]]]+</U>";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		while (matcher.find()) {
			String url = matcher.group();
			url = url.substring(url.indexOf(">") + 1, url.lastIndexOf("<"));
			matcher.appendReplacement(sb, "<a href=url@" + url + ">"
					+ matcher.group() + "</a>");
		}
		linkedText = matcher.appendTail(sb).toString();
		// 替换人脉链接
		regex = "<M(\\s+)";
		linkedText = linkedText.replaceAll(regex, "<a href=users@");
		linkedText = linkedText.replace("</M>", "</a> ");
		// 移除<U>标签
		regex = "<U(\\s+?\\w+?)>";
		linkedText = linkedText.replaceAll(regex, "");
		linkedText = linkedText.replace("</U>", "");
		// 匹配电话号码(自写标签)
		regex = "<hot_phone\\s*value\\s*=\\s*\"(\\d+?)\">(\\d+?)</hot_phone>";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		while (matcher.find()) {
			String url = matcher.group();
			url = url.substring(url.indexOf(">") + 1, url.lastIndexOf("<"));
			matcher.appendReplacement(sb, "<a href=phone@" + url + ">" + url
					+ "</a>\n");
		}
		linkedText = matcher.appendTail(sb).toString();
		// 匹配邮件(自写标签)
		regex = "<hot_email\\s*value\\s*=\\s*\"(.+?)\">(.+?)</hot_email>";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		while (matcher.find()) {
			String url = matcher.group();
			url = url.substring(url.indexOf(">") + 1, url.lastIndexOf("<"));
			matcher.appendReplacement(sb, "<a href=email@" + url + ">" + url
					+ "</a>\n");
		}
		linkedText = matcher.appendTail(sb).toString();
		// 匹配链接(自写标签)
		regex = "<hot_url\\s*value\\s*=\\s*'(.+?)'>(.+?)</hot_url>";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		while (matcher.find()) {
			String url = matcher.group();
			url = url.substring(url.indexOf(">") + 1, url.lastIndexOf("<"));
			if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			    url = "http://" + url;
			}
			matcher.appendReplacement(sb, "<a href=url@" + url + ">" + url
					+ "</a>\n");
		}
		linkedText = matcher.appendTail(sb).toString();
		// 匹配位置信息(自写标签)
		regex = "<hot_address\\s*longitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*latitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*value\\s*=\\s*\"(.+?)\">(.+?)</hot_address>";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		addressPoints.clear();
		while (matcher.find()) {
			String url = matcher.group(3);		
			address = url;
			// The href is quoted so that a value with spaces stays whole.
			matcher.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"address@" + url + "\">" + url
					+ "</a>\n"));
			latitude = Float.parseFloat(matcher.group(2));
			longitude = Float.parseFloat(matcher.group(1));
			addressPoints.put(url, new float[] {latitude, longitude});
		}
		linkedText = matcher.appendTail(sb).toString();
		super.setLinkedText(linkedText);
	}
	
	

	/**
	 * Links plain text instead of tags. Eleven-digit mobile numbers starting 13, 14, 15, 17 or 18
	 * and landlines like 010-12345678 become phone@ anchors, then http, https and ftp URLs become
	 * url@ anchors under a fixed label. The trailing $ applies only to the last alternative.
	 * Address fields are left unchanged.
	 */
	public void setDetailText(String linkedText) {		
		// 匹配普通电话号码和手机号
		String regex = "((13|14|15|17|18)\\d{9})|(0\\d{2}-?\\d{8})|(0\\d{3}-?\\d{7})$";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(linkedText);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			final String str = matcher.group();
			
			matcher.appendReplacement(sb, "<a href=phone@" + str + ">" + str + "</a>");
		}
		 linkedText = matcher.appendTail(sb).toString();
		 
		regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		p = Pattern.compile(regex);
		matcher = p.matcher(linkedText);
		sb = new StringBuffer();
		while (matcher.find()) {
			final String str = matcher.group();
			matcher.appendReplacement(sb, "<a href=url@" + str + ">网络链接</a>\n");
		}
		 linkedText = matcher.appendTail(sb).toString();
		 super.setLinkedText(linkedText);
	}
	
	/**
	 * Rendering is left to LinkedTextView. With a non-empty rich text list this only refills the
	 * address fields from the raw text; with a null or empty list, points from the previous text
	 * remain.
	 */
	@Override
	public void setLinkedText(String linkedText,
			ArrayList<WeiboRichText> mRichTexts) {		
		super.setLinkedText(linkedText, mRichTexts);
		
		if (mRichTexts != null && mRichTexts.size() > 0) {
			// 匹配位置信息(自写标签)
			String regex = "<hot_address\\s*longitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*latitude\\s*=\\s*\"(\\d+\\.\\d+)\"\\s*value\\s*=\\s*\"(.+?)\">(.+?)</hot_address>";
			Pattern p = Pattern.compile(regex);
			Matcher  matcher = p.matcher(linkedText);
			addressPoints.clear();
			while (matcher.find()) {
				String url = matcher.group(3);		
				address = url;
				latitude = Float.parseFloat(matcher.group(2));
				longitude = Float.parseFloat(matcher.group(1));
				addressPoints.put(url, new float[] {latitude, longitude});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLink
				&& (event.getAction() == MotionEvent.ACTION_UP || event
						.getAction() == MotionEvent.ACTION_DOWN)) {
			// Spans are looked up over the current selection; when none cover it, the event goes
			// to normal TextView handling.
			Spannable buffer = (Spannable) getText();
			ClickableSpan[] link = buffer.getSpans(getSelectionStart(),
					getSelectionEnd(), ClickableSpan.class);
			if (link.length > 0) {
				link[0].onClick(this);
				Selection.removeSelection((Spannable) getText());
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
