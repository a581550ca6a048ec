/*
 * Builds a title bar by inflating a layout resource, looked up by name, into this RelativeLayout
 * and wiring its left, center and right LinearLayout slots, a title text and image, and a back
 * button. Both constructors run initComponent, and every other method works on the views it finds,
 * so it must finish first. The back button sits first in the left slot. Unless a custom listener
 * is set, it hides the soft keyboard and finishes the hosting Activity. Colour presets, title
 * styling and an AppItem-driven title with a remote image and link all build on these same views.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;

public class NavigationBar extends RelativeLayout {

	/**
	 * Inflated layout root; the background image, padding and color setters act on it rather than
	 * on this RelativeLayout.
	 */
	protected View rootView;

	protected ImageView backButton;
	protected ImageView titleImageView;
	protected TextView  titleTextView;

	protected LinearLayout  leftLinearLayout;
	protected LinearLayout centerLinearLayout;
	protected LinearLayout rightLinearLayout;

	protected ArrayList<View> leftViews;
	protected ArrayList<View> rightViews;

	protected LayoutInflater layoutInflater;

	/**
	 * Back-button listener supplied by setBackButtonOnClickListener; while it is null the default
	 * keyboard-hiding, Activity-finishing listener is used.
	 */
	protected View.OnClickListener customOnClickListener;
	
	/**是否使用内容视图*/
	private boolean isUseContentView;
	
	/**
	 * Constructor context, used for resource lookups by name and for starting activities.
	 */
	private Context context;
	
	public NavigationBar(Context context) {
		super(context);
		this.context = context;
		
		initComponent();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		initComponent();
	}

	public void addRightView(View view) {
		rightLinearLayout.addView(view);
	}

	public void removeRightView(View view) {
		rightLinearLayout.removeView(view);
	}

	public void clearRightViews() {
		rightLinearLayout.removeAllViews();
	}

	/**
	 * Views are appended after existing children, so they sit to the right of a shown back button.
	 */
	public void addLeftView(View view) {
		leftLinearLayout.addView(view);
	}

	public void removeLeftView(View view) {
		leftLinearLayout.removeView(view);
	}

	public void clearLeftViews() {
		leftLinearLayout.removeAllViews();
	}

	public void showBackButton() {
		// A child that already has a parent cannot be added again, so the button is only re-added
		// when hidden; index 0 keeps it leftmost.
		if (backButton.getParent() == null) {
			leftLinearLayout.addView(backButton, 0);
		}
	}

	public void hideBackButton() {
		leftLinearLayout.removeView(backButton);
	}

	public int getRightViewsCount() {
		return rightLinearLayout.getChildCount();
	}

	public int getLeftViewsCount() {
		return leftLinearLayout.getChildCount();
	}

	/**
	 * rootView must be added to this layout before the findViewById calls, since they search this
	 * view's own children. Layout and view ids are resolved by name through ResUtil. The back
	 * button is inflated on its own and starts out shown in the left slot.
	 */
	protected void initComponent() {

		leftViews = new ArrayList<View>();
		rightViews = new ArrayList<View>();

		layoutInflater = LayoutInflater.from(getContext());

		rootView = layoutInflater.inflate(ResUtil.getLayoutId(context, "navigation_bar"), null);

		this.addView(rootView);

		leftLinearLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "leftLinearLayout"));
		centerLinearLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "centerLinearLayout"));
		rightLinearLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "rightLinearLayout"));

		titleTextView = (TextView) findViewById(ResUtil.getViewId(context, "titleTextView"));
		titleImageView = (ImageView) findViewById(ResUtil.getViewId(context, "titleImageView"));

		backButton = (ImageView) layoutInflater.inflate(ResUtil.getLayoutId(context, "navigation_bar_back_button"), null);
		backButton.setOnClickListener(generateBackButtonOnClickListener());

		leftLinearLayout.addView(backButton);
	}

	/**
	 * @return 后退按钮单击监听器
	 */
	private View.OnClickListener generateBackButtonOnClickListener() {

		// The listener is chosen when this runs, so a later change to customOnClickListener only
		// takes effect through callers that rebuild it, as setBackButtonOnClickListener and
		// setBackButton do; the default casts the context to Activity, so the bar must live in an
		// Activity.
		return this.customOnClickListener == null ? new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				

				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        if(imm.isActive()){  
		            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);   
		        }  
		        
				((Activity) getContext()).finish();

			}

		} : this.customOnClickListener;

	}

	/**
	 * @param title
	 *            标题 设置导航的标题名字
	 */

	public void setTitle(String title) {

		
		
		this.titleTextView.setText(title);
		
	}
	
	/**
	 * 显示标题和图片
	 * @param appItem
	 */
	public void setTitle(AppItem appItem){
		// The text is set first and stays visible unless the image loads; after a failed or
		// cancelled load only the text shows.
		titleTextView.setText(appItem.getTopTitle());
		final String  topImgUrl = appItem.getTopImg();
		if(!StringUtil.isNullOrEmpty(topImgUrl)){
			ImageLoader imageLoader = ImageLoaderFactory.getImageLoader();
			imageLoader.displayImage(topImgUrl, titleImageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					LogUtil.debug("onLoadingFailed==");
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Text is swapped for the image only when a bitmap actually arrives.
					if(loadedImage != null){
						titleImageView.setImageBitmap(loadedImage);
						titleTextView.setVisibility(View.GONE);
						titleImageView.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					LogUtil.debug("onLoadingCancelled==");
				}
			});
		}
		
		final String topUrl = appItem.getTopUrl();
		// With no link no listener is set, so a listener from an earlier call stays on the center
		// area.
		if(!StringUtil.isNullOrEmpty(topUrl)){
			centerLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, WebBrowserActivity.class);
					// The link travels under the key "url" through IntentObjectPool.
					IntentObjectPool.putStringExtra(intent, "url", topUrl);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * get title textView
	 */
	public TextView getTitleTextView() {
		return titleTextView;
	}
	

	/**
	 * 导航栏中间标题的宽度
	 */
	public void setTitleWidth(int width){
		// The width is passed through SizeUtil.pixToDpiPix before being stored; setLayoutParams is
		// called again so the new width is laid out.
		width = SizeUtil.pixToDpiPix(context, width);
		ViewGroup.LayoutParams layoutParams = centerLinearLayout.getLayoutParams();
		layoutParams.width= width;
		centerLinearLayout.setLayoutParams(layoutParams);			
		
	}

	/**
	 * @param color
	 *            标题文本颜色
	 */
	public void setTitleColor(int color) {

		this.titleTextView.setTextColor(color);

	}

	/**
	 * @param size
	 *            标题文本尺寸
	 */
	public void setTitleSize(float size) {

		// Size is taken in dip.
		this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

	}

	public float getTitleSize() {

		// TextView.getTextSize reports pixels, so on screens whose density is not 1 this differs
		// from the dip value given to setTitleSize.
		return this.titleTextView.getTextSize();

	}

	/**
	 * @param customOnClickListener
	 *            自定义后退按钮单击监听器
	 */

	public void setBackButtonOnClickListener(View.OnClickListener customOnClickListener) {

		this.customOnClickListener = customOnClickListener;

		// Rebuilds the listener so the custom one replaces the default; passing null brings the
		// default back.
		this.backButton.setOnClickListener(this.generateBackButtonOnClickListener());

	}

	/**
	 * @param view
	 *            使用自定义视图作为导航栏中心区域的内容视图
	 */

	public void setContentView(View  view) {
		
		// Clearing also removes the title text and image views; nothing here resets the flag, so
		// it stays true afterwards.
		this.centerLinearLayout.removeAllViews();
		this.centerLinearLayout.addView(view);
		this.isUseContentView = true;

	}
	
	public boolean isUseContentView(){
		return this.isUseContentView;
	}

	/**
	 * @param resId
	 *            导航条的背景图 资源标识符
	 */

	public void setBackgroundImage(int resId) {

		this.rootView.setBackgroundResource(resId);

	}

	/**
	 * @param left
	 *            左边填充尺寸
	 * @param top
	 *            顶部填充尺寸
	 * @param right
	 *            右边填充尺寸
	 * @param bottom
	 *            底部填充尺寸
	 */

	public void setBackgroundPadding(int left, int top, int right, int bottom) {

		this.rootView.setPadding(left, top, right, bottom);

	}

	/**
	 * @param colorId
	 *            背景颜色 颜色的资源标识符
	 *            
	 */
	@Override
	public void setBackgroundColor(int colorId) {
		// The parameter is used as a color value, not a resource id: the presets pass colors
		// already resolved with getColor. It is applied to rootView, not to this layout.
		rootView.setBackgroundColor(colorId);
	}
	
	/**
	 * 设置后退按钮
	 */
	public void setBackButton(ImageView btn) {
		// The new button gets the current back listener and index 0, so it shows even if the old
		// one was hidden; btn must not already have a parent.
		leftLinearLayout.removeView(backButton);
		this.backButton = btn;
		backButton.setOnClickListener(generateBackButtonOnClickListener());
		leftLinearLayout.addView(backButton, 0);
	}
	
	/**
	 * 设置后退按钮的背景图
	 */
	public void setBackButtonBg(int drawableId) {
		backButton.setImageResource(drawableId);
	}
	public void setWhiteMode(){
		// The light preset uses a drawable background, while the red and black presets paint a
		// solid color.
		setTitleColor(getResources().getColor(R.color.dark_gray));
		setBackButtonBg(R.drawable.back_button_black);
		setBackgroundImage(R.drawable.navigation_bar_white);
	}
	
	public void setRedMode(){
		setTitleColor(getResources().getColor(R.color.white));
		setBackButtonBg(R.drawable.back_button_white);
		setBackgroundColor(getResources().getColor(R.color.red));
	}
	
	public void setBlackMode(){
		setTitleColor(getResources().getColor(R.color.white));
		setBackButtonBg(R.drawable.back_button_white);
		setBackgroundColor(getResources().getColor(R.color.black));
	}
	

	/**
	 * 添加右侧文字按钮
	 * @param resId
	 * @param color
	 */
	public TextView addRightTextButton(int resId, int color){
		int padding = SizeUtil.dip2px(context, 8);
		TextView editButton = new TextView(context);
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// resId is a string resource and color a color resource id resolved here; the button is
		// added last in the right slot and returned so the caller can attach its click listener.
		editButton.setText(resId);
		editButton.setTextColor(context.getResources().getColor(color));		
		addRightView(editButton);
		return editButton;
	}
}
