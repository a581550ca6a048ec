/*
 * Builds a full-screen options popup over a blurred capture of the current window, covering font
 * size, image-loading mode, night mode and a report entry. Construction reads stored settings to
 * preset the radio buttons and the night toggle before attaching listeners, so the presets do not
 * fire those listeners. Font size changes go out through FontSizeCallBack. Image-mode changes are
 * written straight to the "ShowImageState" preferences. Night mode toggles the application's mask
 * and sends a facade notification, and report opens ReportActivity with the values from
 * setReportParams. Each dismissal releases the blur bitmap.
 */
package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.system.Setting;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSGetCurrent;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.ReportActivity;

import org.puremvc.java.patterns.facade.Facade;

/**
 *  更多选项的弹出菜单
 */
@SuppressLint("InflateParams")
public class PopWdMoreAction extends PopupWindow implements
		View.OnClickListener {
	/**
	 * News shows the font-size section and atlas hides it; any other value leaves the section as
	 * the layout defines it.
	 */
	public static final int POPWD_PATTERN_NEWS = 1;
	public static final int POPWD_PATTERN_ATLAS = 2;
	private View mMenuView;
	private ImageView btn_cancel;
	private RadioGroup more_group;
	private RadioButton font_small, font_center, font_big;
	private RadioGroup net_Work;// 网络模式选择器
	private RadioButton all_NetWork, only_Wifi, no_Load;
	private View typeFace_Title;// 字体选择布局
	private View report;
	private CheckedTextView night_pattern;
	private View nightMask;
	/**
	 * Holds 1 unless a stored setting is read successfully.
	 */
	private int FontSizeType = 1;
	private int browserPatterm = LOAD_IMAGES_3G;

	private static final int LOAD_IMAGES_ONLY_WIFI = 1; //只有wifi状态下才加在图片
	private static final int LOAD_IMAGES_3G = 2;		//所有网络状态下都加载图片
	private static final int LOAD_IMAGES_NO_LOAD = 3;	//从不加载图片
	private View  topView;	//弹出框最外层整个View,用于为弹出框设置动画
	private View  showParentView;	//所有View的最外层

	private String reportTitle = null;
	private String reportId = null;

	Handler handler = new Handler();
	private Context context;
	private Activity activity;
	
	/**
	 * Sent to ReportActivity as "type"; nothing here changes it from 3.
	 */
	private int reportType=3;

	public PopWdMoreAction(Context context, int popWdPattern) {
		super(context);
		this.context = context;
		activity=(Activity) context;
		// Field initializers, including both radio listeners and the handler, have already run by
		// this point, so init can attach them.
		initPopWdShareDialogNew(context, popWdPattern);
	}

	/**
	 * Must be set before the user picks a font size; the size listener calls it without a null
	 * check.
	 */
	private FontSizeCallBack fontSizeCallBack;

	// 字体选择回调监听
	public interface FontSizeCallBack {
		public void getFontType(int type);
	}

	public FontSizeCallBack getFontSizeCallBack() {
		return fontSizeCallBack;
	}

	public void setFontSizeCallBack(FontSizeCallBack fontSizeCallBack) {
		this.fontSizeCallBack = fontSizeCallBack;
	}
	/**
	 * 设置要举报的标题和ID
	 * @param id	举报项ID
	 * @param title	举报项标题
	 */
	public void setReportParams(String id, String title) {
		// Only stored here; they are read when report is clicked. A null or empty id makes that
		// click just close the popup.
		this.reportId = id;
		this.reportTitle = title;
		LogUtil.debug("jubao--id-"+id);
	}

	private void initPopWdShareDialogNew(
			Context context, 
			int popWdPattern
			) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(ResUtil.getLayoutId(context, "popw_alert__news_more"),
				null);
		
		PGApplication application=(PGApplication) activity.getApplication();

		//typeFace_title 字体选择控件
		typeFace_Title = mMenuView
				.findViewById(ResUtil.getViewId(context, "typeface_title"));
		
		// 设置pattern
		settingPopWdView(popWdPattern);

		topView = mMenuView
				.findViewById(ResUtil.getViewId(context, "pop_layout"));
		
		nightMask=mMenuView.findViewById(ResUtil.getViewId(context, "nightMask"));
		// The mask starts visible in night mode; otherwise it keeps the visibility given in the
		// layout.
		if (application.isNightMode()) {
			nightMask.setVisibility(View.VISIBLE);
		}

		// 取消按钮
		btn_cancel = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "btn_cancel"));

		// 字体选择总控件
		more_group = (RadioGroup) mMenuView.findViewById(ResUtil.getViewId(context, "more_group"));

		// 字体大小各个模式
		font_small = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "font_small"));
		font_center = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "font_center"));
		font_big = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "font_big"));

		// 图片浏览模式总控件
		net_Work = (RadioGroup) mMenuView.findViewById(ResUtil.getViewId(context, "setting_browser"));

		// 流量模式
		all_NetWork = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "all_network"));
		only_Wifi = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "only_wifi"));
		no_Load = (RadioButton) mMenuView.findViewById(ResUtil.getViewId(context, "no_load"));
		
		report = mMenuView.findViewById(ResUtil.getViewId(context, "report"));
		night_pattern = (CheckedTextView) mMenuView.findViewById(ResUtil.getViewId(context, "night_pattern"));
		
		// 设置字体情况
		initFontSize();
		// 设置下载模式单选情况
		initBrowserPattern();
		
		initNightMode();
		// The blur callback posts to a handler created on the constructing thread, so the
		// background is set on that thread wherever the callback arrives.
		BitmapUtil.blurViewBitmap(activity.getWindow().getDecorView(), new BitmapUtil.BlurViewListener() {
			
			@Override
			public void onBlured(final Bitmap bitmap) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						mMenuView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});
			}
		});

		// 监听
		btn_cancel.setOnClickListener(this);
		report.setOnClickListener(this);
		night_pattern.setOnClickListener(this);


		// 改变字体大小一大、中、小
		more_group.setOnCheckedChangeListener(fontSizeListener);

		// 更换图片加载模式
		net_Work.setOnCheckedChangeListener(browserPatternListener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The first child of the content frame, used only as the anchor for showAtLocation.
		showParentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Releasing a touch above the panel's top edge dismisses, e.g. y=150 with the top at
			// 400; every event is consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView
						.findViewById(
								ResUtil.getViewId(context,
										"pop_layout")).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Frees the blurred bitmap held by BitmapUtil on every dismissal.
				BitmapUtil.releaseViewBlurBitmap();
			}
		});

	}

	/**
	 * 根据不同的pattern值设置不同的Popwindow的样式
	 * 
	 * @param pattern
	 *            菜单功能的模式
	 */
	private void settingPopWdView(int pattern) {

		// Patterns other than 1 and 2 leave the section's visibility unchanged.
		if (pattern == POPWD_PATTERN_NEWS) {
			typeFace_Title.setVisibility(View.VISIBLE);
		} else if (pattern == POPWD_PATTERN_ATLAS) {
			typeFace_Title.setVisibility(View.GONE);
		}
	}

	/**
	 * 第一次加载的时候读取缓存的字体大小值，然后设置相对的字体大小选择状态
	 */
	private void initFontSize() {
		// Reads the current setting synchronously on the calling thread. Any exception is logged
		// and FontSizeType keeps its earlier value.
		SettingBSGetCurrent settingBSGetCurrent = new SettingBSGetCurrent(
				context);
		try {
			Setting setting = (Setting) settingBSGetCurrent.syncExecute();
			FontSizeType = setting.getNewsDetailTextSize();

		} catch (Exception e) {
			LogUtil.error("Get fontSize fault", e);
		}

		// 设置radiobutton的选择状态
		if (FontSizeType == 1) {
			font_small.setChecked(true);
		} else if (FontSizeType == 2) {
			font_center.setChecked(true);
		} else if (FontSizeType == 3) {
			font_big.setChecked(true);
		}

	}

	/**
	 * 初始化网络图片加载模式
	 */
	private void initBrowserPattern() {
		// Each comparison reads the preferences again. A missing key yields 2, so the final else
		// runs only for stored values outside 1 to 3.
		if (getShowImageState() == LOAD_IMAGES_3G) {

			all_NetWork.setChecked(true);
		} else if (getShowImageState() == LOAD_IMAGES_ONLY_WIFI) {

			only_Wifi.setChecked(true);
		} else if (getShowImageState() == LOAD_IMAGES_NO_LOAD) {

			no_Load.setChecked(true);

		} else {

			// 没有获取到缓存的模式，初始化默认的
			all_NetWork.setChecked(true);
		}
	}
	
	/**
	 * Copies the application's night-mode flag into the check mark.
	 */
	private void initNightMode() {
		PGApplication application=(PGApplication) activity.getApplication();
		boolean isNight= application.isNightMode();
		if (isNight) {
			night_pattern.setChecked(true);
		}
		else {
			night_pattern.setChecked(false);
		}
	}

	/**
	 * 选择字体大小的监听事件
	 */
	private RadioGroup.OnCheckedChangeListener fontSizeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to the value passed on: small gives 3, center 1 and big 2.
			// An unknown id passes the previous value again.
			switch (checkedId) {
			case R.id.font_small:
				FontSizeType = 3;
				break;

			case R.id.font_center:
				FontSizeType = 1;
				break;

			case R.id.font_big:
				FontSizeType = 2;
				break;

			default:
				break;
			}
			// Called with no null check, so a callback has to be registered first.
			fontSizeCallBack.getFontType(FontSizeType);
		}

	};

	/**
	 * 网络浏览模式多选框的监听
	 */
	private RadioGroup.OnCheckedChangeListener browserPatternListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.all_network:

				// Each choice is committed to preferences at once, so getShowImageState returns it
				// immediately afterwards.
				setShowImageState(LOAD_IMAGES_3G);
				browserPatterm = LOAD_IMAGES_3G;

				LogUtil.debug("net-----show image 3g");

				break;

			case R.id.only_wifi:

				setShowImageState(LOAD_IMAGES_ONLY_WIFI);
				browserPatterm = LOAD_IMAGES_ONLY_WIFI;

				LogUtil.debug("net-----show image only wifi");
				break;

			case R.id.no_load:

				setShowImageState(LOAD_IMAGES_NO_LOAD);
				browserPatterm = LOAD_IMAGES_NO_LOAD;
				LogUtil.debug("net-----show image no load");
				break;

			default:
				break;

			}
		}

	};

	/**
	 * 显示更多选项菜单
	 */
	public void showPopWdByLocation() {
		Animation animation = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimationId(context, "push_bottom_in"));
		topView.startAnimation(animation);
		// Shown centered, while the slide-in animation runs on the panel.
		showAtLocation(showParentView, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report:
			// Runs before dismiss; when the id is missing nothing starts, but the popup still
			// closes.
			reportMess(reportTitle, reportId);
			this.dismiss();
			break;
		case R.id.night_pattern:
			// switchBrowse reads the check state before toggle flips it, so a checked box hides
			// the mask and an unchecked one shows it. The application mask and the facade
			// notification then carry the change beyond this popup.
			switchBrowse();
			night_pattern.toggle();
			((PGApplication)activity.getApplication()).toggleNightMask();
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.toggle_night_mode");
			
			break;
		case R.id.btn_cancel:

			this.dismiss();
			break;

		default:
			break;

		}

	}

	/**
	 * Sets the mask from the current check state: checked hides it, unchecked shows it.
	 */
	public void switchBrowse() {
		if (night_pattern.isChecked()) {
			nightMask.setVisibility(View.GONE);
		}
		else {
			nightMask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 缓存选择的网络浏览模式
	 * 
	 * @param showImageState
	 *            1，2，3；分别对应：仅WIFI，流量模式，无图模式
	 */
	public void setShowImageState(int showImageState) {
		// Stored under "show_image_state"; commit writes synchronously, and the value is stored as
		// given with no range check.
		SharedPreferences preferences = context.getSharedPreferences(
				"ShowImageState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("show_image_state", showImageState);
		editor.commit();
	}
	
	private void reportMess(String title, String id) {
		// A null or empty id starts no activity.
		if (id != null && id.length() > 0) {
			Intent it = new Intent(context, ReportActivity.class);
			IntentObjectPool.putStringExtra(it, "title", title);
			IntentObjectPool.putIntExtra(it, "type", reportType);
			IntentObjectPool.putStringExtra(it, "ref_id", id);
			context.startActivity(it);
		}
	}

	/**
	 * 获取选择的网络浏览模式的值
	 * 
	 * @return 1，2，3；分别对应：仅WIFI，流量模式，无图模式
	 */
	public int getShowImageState() {
		SharedPreferences preferences = context.getSharedPreferences(
				"ShowImageState", Context.MODE_PRIVATE);
		// Returns LOAD_IMAGES_3G, value 2, when nothing has been stored.
		return preferences.getInt("show_image_state", LOAD_IMAGES_3G);

	}

}
