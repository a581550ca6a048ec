/*
 * Shows three favorites lists as swipeable pages, each being the decor view of an embedded
 * activity run by a LocalActivityManager. onCreateMainView creates the manager, binds the header
 * controls and fills the ViewPager. The activity's lifecycle callbacks are passed on to the
 * manager. Tapping a header label or swiping changes the page, and chingeIndexView colors the
 * label of the current page red. The settings button switches between normal and edit mode by
 * sending a PureMVC notification and changing its own text.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFavoritesActivity;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

public class MyFavorActivity extends BaseActivity {
	public static final int MODE_NORMAL = 1;

	public static final int MODE_EDIT = 2;

	private View newsLayout, captionLayout, weiboLayout;

	private ImageView backBtn;

	private TextView settingBtn, news, caption, weibo;

	/**
	 * ViewPager变量
	 */
	private ViewPager viewPager;

	private ArrayList<View> listViews;

	/**
	 * Hosts the embedded favorites activities whose windows become the ViewPager pages.
	 */
	LocalActivityManager manager = null;

	private TextView[] titleText = null;

	/**
	 * 0 is normal and 1 is edit; each tap on settingBtn switches it and sends the matching
	 * notification.
	 */
	private int mode = 0;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context,
				"favor_union_activity_group"));

		// With single mode set to true, the manager keeps only one embedded activity resumed at a
		// time.
		manager = new LocalActivityManager(this, true);
		// Must come before InitViewPager, which starts the embedded activities through the
		// manager.
		manager.dispatchCreate(savedInstanceState);

		insertSwipeBackLayout();
		initComponent();
		InitViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() tells the manager whether the embedded activities are pausing because the
		// host is finishing.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		hideToolBar(false);

		backBtn = (ImageView) findViewById(ResUtil.getViewId(context,
				"backBtn"));
		settingBtn = (TextView) findViewById(ResUtil.getViewId(context,
				"settingBtn"));

		newsLayout = findViewById(ResUtil.getViewId(context,
				"newsLayout"));
		captionLayout = findViewById(ResUtil.getViewId(context,
				"captionLayout"));
		weiboLayout = findViewById(ResUtil.getViewId(context,
				"weiboLayout"));
		news = (TextView) findViewById(ResUtil.getViewId(context,
				"favor_news"));
		caption = (TextView) findViewById(ResUtil.getViewId(context,
				"favor_pic"));
		weibo = (TextView) findViewById(ResUtil.getViewId(context,
				"favor_weibo"));

		viewPager = (ViewPager) findViewById(ResUtil.getViewId(context,
				"viewPager"));

		// The array order matches the page indices 0, 1 and 2, which chingeIndexView uses.
		titleText = new TextView[] { news, caption, weibo };
		backBtn.setOnClickListener(new MyOnClickListener());
		settingBtn.setOnClickListener(new MyOnClickListener());
		newsLayout.setOnClickListener(new MyOnClickListener());
		captionLayout.setOnClickListener(new MyOnClickListener());
		weiboLayout.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		Intent intent = new Intent(context, NewsFavoritesActivity.class);
		// The add order fixes the page index: news 0, caption 1, weibo 2. Each string is the id
		// under which the manager tracks that activity.
		listViews.add(getView("news", intent));
		intent = new Intent(context, CaptionFavorActivity.class);
		listViews.add(getView("caption", intent));
		intent = new Intent(context, WeiboFavoritesActivity.class);
		listViews.add(getView("weibo", intent));

		viewPager.setAdapter(new MyPagerAdapter(listViews));
		viewPager.setCurrentItem(0);
		// Colors the first label by hand, because the page-change listener is set afterwards and
		// never reports the starting page.
		chingeIndexView(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 通过上下文找到指定的view
	 * 
	 * @param str
	 * @param intent
	 * @return
	 */
	private View getView(String str, Intent intent) {
		// Starts the activity under id str, or gives back the one already tracked under that id,
		// and returns its window's decor view as the page.
		return manager.startActivity(str, intent).getDecorView();
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The same view objects serve as the page keys, so isViewFromObject compares by identity.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// 删除指定的view
			ViewPager mViewPager = (ViewPager) container;
			// Only detaches the view from the pager; the view stays in list and is added again by
			// instantiateItem.
			mViewPager.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ViewPager mViewPager = (ViewPager) arg0;
			mViewPager.addView(list.get(arg1));

			return list.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 头标点击监听 三个标题的点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.newsLayout:
				viewPager.setCurrentItem(0);
				chingeIndexView(0);
				break;
			case R.id.captionLayout:
				viewPager.setCurrentItem(1);
				chingeIndexView(1);
				break;
			case R.id.weiboLayout:
				viewPager.setCurrentItem(2);
				chingeIndexView(2);
				break;
			case R.id.settingBtn:
				// Each tap alternates the mode: the first sends the edit notification and shows
				// the finish text, the next sends the normal one and shows the edit text.
				if (mode == 0) {
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.news_edit_favor");
					settingBtn.setText(ResUtil.getString(context,
							"finish_text"));
					mode = 1;
				} else {
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.news_nomal_favor");
					settingBtn.setText(ResUtil.getString(context,
							"edit_text"));
					mode = 0;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only pages 0 to 2 update the labels; any other index is ignored.
			switch (arg0) {
			case 0:
				chingeIndexView(0);
				break;
			case 1:
				chingeIndexView(1);
				break;
			case 2:
				chingeIndexView(2);
				break;
			}
		}
	}

	/**
	 * 改变收藏头标的字体颜色
	 * 
	 * @param index
	 */
	private void chingeIndexView(int index) {
		// All three labels go black, then the selected one red; index must be 0, 1 or 2 to stay
		// inside titleText.
		titleText[0].setTextColor(Color.BLACK);
		titleText[1].setTextColor(Color.BLACK);
		titleText[2].setTextColor(Color.BLACK);
		titleText[index].setTextColor(getResources()
				.getColor(R.color.red));
	}

}
