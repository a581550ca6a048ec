/*
 * Shows a user's relation lists as pager pages of embedded activities, from the focus, fans and
 * black list activities. Two intent flags decide which pages appear. isMyselef adds the black list
 * page and tab, and isFans together with isMyselef drops the fans page and tab. initComponent
 * builds titleText and InitViewPager builds listViews under the same flags, so titleText[i] is the
 * tab for page i. Tab checks and swipes both go through chingeIndexView, and the lifecycle
 * overrides forward to the LocalActivityManager that owns the pages.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboBlackListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFansListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFocusListActivity;

import java.util.ArrayList;
import java.util.List;

public class UserRelationActivity extends BaseActivity {

	private String uid;
	/**
	 * Adds the black list page and tab; it is read from the "isMyselef" extra and is false when
	 * absent.
	 */
	boolean isMyselef;	
	/**
	 * Read from the "isHasFans" extra; it only changes the layout when isMyselef is also true.
	 */
	boolean isFans;
	
	//视图主体
	private RadioGroup more_group;
	private RadioButton guanZhuLayout, fansLayout, blackNameLayout;
	private View fans_line;
	private ViewPager viewPager;
	private ImageView backBtn;
	
	//视图切换辅助实体
	private ArrayList<View> listViews;
	// 管理ActivityGroup
	LocalActivityManager manager = null;
	// 存放更多选项卡数据
	private RadioButton[] titleText = null;

	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "user_relation_activity"));
		// Created before InitViewPager, which starts every page through it; the true flag keeps at
		// most one child resumed.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		insertSwipeBackLayout();
		
		// The flags must be read before initComponent and InitViewPager, which both branch on
		// them.
		uid = IntentObjectPool.getStringExtra(getIntent(), "uid");
		isMyselef = IntentObjectPool.getBooleanExtra(getIntent(), "isMyselef", false);
		isFans = IntentObjectPool.getBooleanExtra(getIntent(), "isHasFans", false);
		//隐藏BaseActivity自带的导航栏
		hideToolBar(false);
		//初始化组件
		initComponent();
		//设置Activity组件对照视图显示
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
		manager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
	
	private void initComponent(){
		more_group        = (RadioGroup) findViewById(ResUtil.getViewId(context,"more_group"));
		guanZhuLayout     = (RadioButton) findViewById(ResUtil.getViewId(context,"guanZhuLayout"));
		fansLayout        = (RadioButton) findViewById(ResUtil.getViewId(context,"fansLayout"));
		blackNameLayout   = (RadioButton) findViewById(ResUtil.getViewId(context,"blackNameLayout"));
		fans_line = findViewById(ResUtil.getViewId(context,"fans_line"));
		viewPager         = (ViewPager) findViewById(ResUtil.getViewId(context,"viewPager"));
		backBtn                     = (ImageView) findViewById(ResUtil.getViewId(context, "backBtn"));
	
		// There are three layouts. Another user gives [guanZhuLayout, fansLayout]. One's own with
		// isFans gives [guanZhuLayout, blackNameLayout], with the fans tab and its divider hidden.
		// One's own without isFans gives all three tabs.
		if(!isMyselef){
			blackNameLayout.setVisibility(View.GONE);
			titleText = new RadioButton[] {
					  guanZhuLayout,fansLayout};
		}else{
			if(isFans) {
				fansLayout.setVisibility(View.GONE);
				fans_line.setVisibility(View.GONE);
				titleText = new RadioButton[] {
						  guanZhuLayout, blackNameLayout };
			}else{
				blackNameLayout.setVisibility(View.VISIBLE);
				titleText = new RadioButton[] {
						  guanZhuLayout,fansLayout, blackNameLayout };
			}
		}
		
		more_group.setOnCheckedChangeListener(listener);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	
	/**
	 * 辅助ViewPager（viewPager）切换
	 */
	private void InitViewPager() {
		
		listViews = new ArrayList<View>();
		Intent intentFocus = new Intent(context, WeiboFocusListActivity.class);
		IntentObjectPool.putBooleanExtra(intentFocus, "has_navigationbar", false);
		listViews.add(getView("fous", intentFocus));
		
		// With isFans set on one's own relations the fans page is left out, which moves the black
		// list up to page 1. Another user's relations always have the fans page.
		if(!isFans || !isMyselef) {
			Intent intentFans = new Intent(context, WeiboFansListActivity.class);
			IntentObjectPool.putBooleanExtra(intentFans, "has_navigationbar", false);
			listViews.add(getView("fans", intentFans));
		}
		
		// Only one's own relations get the black list page, matching the tab left visible in
		// initComponent.
		if(isMyselef){
			Intent intentBlack = new Intent(context, WeiboBlackListActivity.class);
			IntentObjectPool.putBooleanExtra(intentBlack, "has_navigationbar", false);
			listViews.add(getView("black", intentBlack));
		}
		
		// listViews now holds two or three pages, in the same order as titleText.
		viewPager.setAdapter(new MyPagerAdapter(listViews));
		viewPager.setCurrentItem(0);//默认的项
		chingeIndexView(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 每个Activity可以当作一个视图，加载到指定的Activity以内
	 */
	private View getView(String id, Intent intent) {
		IntentObjectPool.putStringExtra(intent, "uid", uid);
		// The id names the child inside the manager; every page receives the same uid.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	//构建ViewPager适配器
	public class MyPagerAdapter extends PagerAdapter {

		List<View> list =new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager mViewPager = ((ViewPager) container);
			// The view remains in list, so it can be attached again later.
			mViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view object itself.
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			
			ViewPager mViewPager = ((ViewPager) container);
			mViewPager.addView(list.get(position));
			// Returns the view as the page key, which isViewFromObject compares by identity.
			return list.get(position);
			
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			// With null, the pager keeps no adapter state across recreation.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 顶部导航被点击时,相应的进行viewPager相应的切换
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.guanZhuLayout:
					viewPager.setCurrentItem(0);
					chingeIndexView(0);
					break;
				case R.id.fansLayout:
					viewPager.setCurrentItem(1);
					chingeIndexView(1);
					break;
				case R.id.blackNameLayout:
					// With isFans, the fans page is absent, so the black list sits at page 1. For
					// example, on one's own relations with isFans, the black tab moves to page 1,
					// where titleText[1] is blackNameLayout.
					if(isFans) {
						viewPager.setCurrentItem(1);
						chingeIndexView(1);
						break;
					}else{
						viewPager.setCurrentItem(2);
						chingeIndexView(2);
						break;
					}
	
				default:
					break;
			}
		}
	};
	
	/**
	 * ViewPager相应的进行listener
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Position 1 is whichever page comes second, fans or black, and titleText[1] is that
			// page's tab because both follow the same flags.
			if(position==0){
				chingeIndexView(0);
			}else if(position==1){
				chingeIndexView(1);
			}else{
				chingeIndexView(2);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 当顶级部分的导航被点击时，下面的内容区，要相应的进行切换
	 */
	public class MyOnClickListener implements View.OnClickListener {
		
		Intent intent = null;
		
	    @Override
		public void onClick(View v) {
			// Maps each tab id to a fixed page index, without the isFans shift that listener
			// applies.
			switch (v.getId()) {
				case R.id.guanZhuLayout://管状
					viewPager.setCurrentItem(0);
					chingeIndexView(0);
					break;
				case R.id.fansLayout://粉丝
					viewPager.setCurrentItem(1);
					chingeIndexView(1);
					break;
				case R.id.blackNameLayout://黑名单
					viewPager.setCurrentItem(2);
					chingeIndexView(2);
					break;
	
				default:
					break;
			}
		}
	}

	/**
	 * 重设选项卡
	 */
	private void chingeIndexView(int index) {
		// Clears only the tabs in titleText; a hidden tab that is not in the array is left as it
		// is.
		for (int i = 0; i < titleText.length; i++) {
			titleText[i].setChecked(false);
		}

		// 比较参数只要小于本数组总个数就赋值
		if (index < titleText.length) {
			// An index of 2 against a two-tab titleText is skipped, which leaves every tab
			// unchecked.
			titleText[index].setChecked(true);// 选中状态
		}
	}
}
