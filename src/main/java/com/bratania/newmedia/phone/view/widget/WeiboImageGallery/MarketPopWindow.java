/*
 * Shows a full-screen, dimmed popup asking the user to rate the app, with three choices. One
 * records the current version in preferences and closes, one only closes, and one records the
 * version and opens the app's store page. Releasing a touch above the panel also closes it. Every
 * dismissal finishes the hosting activity unless the mode set through setOpenMode equals
 * OPEN_WRITE_COMMENT, so setOpenMode has to be called before the window can close.
 */
package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

/**
 * 去market 评分弹出菜单
 * 
 */
@SuppressLint("InflateParams")
public class MarketPopWindow extends PopupWindow implements
		View.OnClickListener {

	public static final String OPEN_WRITE_COMMENT = "open_write_comment";
	public static final String OPEN_WEIBO_EDITOR = "open_weibo_editor";
	private TextView next_good;
	private TextView mark_good;
	private TextView no_ignore;
	private View mMenuView;
	private String open_mode;
	private View topView;// 弹出框最外层整个ViewView,用于为弹出框设置动画
	private View showParentView;//所有View的最外层
	Handler handler = new Handler();
	private Context context;
	private Activity activity;

	public MarketPopWindow(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity; any other context fails this cast.
		activity=(Activity) context;
		initPopWdSelectPhoneDialog(context);
	}

	private void initPopWdSelectPhoneDialog(final Context context) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the width and height of the window come from the setters
		// below.
		mMenuView = inflater.inflate(ResUtil.getLayoutId(context, "popw_mark"), null);
		no_ignore = (TextView) mMenuView.findViewById(R.id.no_ignore);
		next_good=(TextView)mMenuView.findViewById(R.id.next_good);
		mark_good=(TextView)mMenuView.findViewById(R.id.mark_good);
		
		PGApplication application=(PGApplication) activity.getApplication();
		
		topView=mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout"));
		
		
		// 监听
		no_ignore.setOnClickListener(this);
		
		next_good.setOnClickListener(this);
		mark_good.setOnClickListener(this);
		

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The first child of the content frame is the activity's root view; it serves only as the
		// anchor for showAtLocation.
		showParentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the touch's y within the full-screen view with the top of the panel.
			// Releasing above it dismisses, e.g. y=200 with the panel top at 600; releasing at
			// y=700 does nothing. All events are consumed here.
			public boolean onTouch(View v, MotionEvent event) {

				// The panel is looked up again on each event, by the same id topView was found
				// with.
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
				// Only OPEN_WRITE_COMMENT keeps the activity open. Any other mode ends it whenever
				// the popup closes, whether by a button or an outside tap.
				if (!open_mode.equals(OPEN_WRITE_COMMENT)) {
					activity.finish();
				}
				
			}
		});

	}

	/**
	 * 显示评分菜单
	 */
	public void showPopWdByLocation() {
		// The slide-in animation runs on the inner panel only, so the dimmed background appears at
		// once.
		Animation animation = AnimationUtils.loadAnimation(context,
				ResUtil.getAnimationId(context, "push_bottom_in"));
		topView.startAnimation(animation);
		this.showAtLocation(showParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_ignore:
		{
			// Saves the current app version under "app_vision" in the "MartetState" preferences;
			// commit writes synchronously before the popup closes.
			SharedPreferences martetPreferences = context.getSharedPreferences("MartetState", Context.MODE_PRIVATE);
			SharedPreferences.Editor martetEditor = martetPreferences.edit();
			martetEditor.putString("app_vision", Config.CUR_APP_VERSION);
			martetEditor.commit();
			this.dismiss();
		}
			
			break;
		case R.id.next_good:
			this.dismiss();
			break;
		case R.id.mark_good:
			// Builds a market: scheme link with this app's package name appended after
			// "details?id=".
			String url = "market://details?id="+context.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The preference write and the dismissal happen before startActivity. If no app
			// handles the link, the version is already saved and the popup already closed, which
			// may finish the activity, before the toast is shown.
			try{
				SharedPreferences martetPreferences = context.getSharedPreferences("MartetState", Context.MODE_PRIVATE);
				SharedPreferences.Editor martetEditor = martetPreferences.edit();
				
				martetEditor.putString("app_vision", Config.CUR_APP_VERSION);
				
				martetEditor.commit();
				this.dismiss();
				activity.startActivity(intent);
				
			}catch(Exception e){
				((BaseActivity) context).showToastMessage(ResUtil.getString(context, "no_market"));
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * Must be set before the first dismissal, because onDismiss compares this value.
	 */
	public void setOpenMode(String open_mode) {
		this.open_mode = open_mode;
		
	}

}
