/*
 * Hosts three embedded activities as swipeable pages under a row of three radio tabs.
 * onCreateMainView reads the uid, businessid and ad flag from the intent. initComponent then binds
 * the tabs, and InitViewPager starts each child through the LocalActivityManager and hands their
 * decor views to MyPagerAdapter. Tab checks move the pager and page swipes re-check the tab, both
 * through chingeIndexView, so tab i tracks page i. The lifecycle overrides forward resume, pause
 * and destroy to the manager so the embedded activities follow this one.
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
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboVideoListActivity;
import com.bratania.yellowpage.view.ADListActivity;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoActivity extends BaseActivity {

	/**
	 * Passed to each child as "businessId", and only when isHasAd is true.
	 */
	private String businessid;
	/**
	 * Passed to each embedded page as its "uid" extra.
	 */
	private String uid;
	/**
	 * Reads false when the intent lacks the extra; it gates the ad-related extras in getView.
	 */
	boolean isHasAd;	
	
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
	// 状态编辑
	public static final int MODE_EDIT   = 2;
	// 状态正常
	public static final int MODE_NORMAL = 1;
	private int             mode        = 0;
	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "user_photo_activity"));
		// The manager must exist before InitViewPager, because getView starts every page through
		// it; the true flag keeps at most one embedded activity resumed.
		manager = new LocalActivityManager(this, true);
		// Hands this activity's saved state on so the embedded activities can restore theirs.
		manager.dispatchCreate(savedInstanceState);
		insertSwipeBackLayout();
		
		// These extras are read before InitViewPager because getView copies them into each child
		// intent.
		businessid = IntentObjectPool.getStringExtra(getIntent(), "businessid");
		uid = IntentObjectPool.getStringExtra(getIntent(), "uid");
		this.isHasAd = IntentObjectPool.getBooleanExtra(getIntent(), "isHasAd", false);
		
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
		// Resumes the embedded activity as well; without this call the pages would stay paused.
		manager.dispatchResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the children are pausing for good or only for now.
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

		// Order matters: titleText[i] must be the tab for pager page i, because chingeIndexView
		// checks titleText at the page index.
		titleText = new RadioButton[] {
			  guanZhuLayout,fansLayout, blackNameLayout };
			
		// Tab checks reach the pager only through listener.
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
		Intent intentFocus = new Intent(context, WeiboPersonalAlbumActivity.class);
		IntentObjectPool.putBooleanExtra(intentFocus, "has_navigationbar", false);
		// Each name is the manager's id for that child, and the views join listViews in page order
		// 0, 1, 2.
		listViews.add(getView("fous", intentFocus));
		
		Intent intentFans = new Intent(context, WeiboVideoListActivity.class);
		IntentObjectPool.putBooleanExtra(intentFans, "has_navigationbar", false);
		listViews.add(getView("fans", intentFans));
		
		Intent intentBlack = new Intent(context, ADListActivity.class);
		IntentObjectPool.putBooleanExtra(intentBlack, "has_navigationbar", false);
		listViews.add(getView("black", intentBlack));
		
		// The adapter holds listViews itself, so the list must be complete before this call.
		viewPager.setAdapter(new MyPagerAdapter(listViews));
		viewPager.setCurrentItem(0);//默认的项
		// The page-change listener is only attached on the next line, so the first tab is checked
		// by hand here.
		chingeIndexView(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	/**
	 * 每个Activity可以当作一个视图，加载到指定的Activity以内
	 */
	private View getView(String name, Intent intent) {
		// With isHasAd false, the child gets neither isCertified nor businessId, only uid.
		if(isHasAd){
			IntentObjectPool.putBooleanExtra(intent, "isCertified", false);
			IntentObjectPool.putStringExtra(intent, "businessId", businessid);
			LogUtil.debug("businessid getView : "+businessid);

		}
		IntentObjectPool.putStringExtra(intent, "uid", uid);
		// Starts the child under this id and uses its window's decor view as the page content.
		return manager.startActivity(name, intent).getDecorView();
	}
	
	//构建ViewPager适配器
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The constructor replaces this with the activity's own list, so the pages are shared
		 * rather than copied.
		 */
		List<View> list =new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager mViewPager = ((ViewPager) container);
			// The view stays in list, so instantiateItem can attach it again when the page comes
			// back.
			mViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is the match.
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			
			ViewPager mViewPager = ((ViewPager) container);
			// Pages are built once in InitViewPager; here they are only attached to the pager.
			mViewPager.addView(list.get(position));
			return list.get(position);
			
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null gives the pager no adapter state to keep across recreation.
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
			// Each tab id maps to a fixed page: guanZhuLayout to 0, fansLayout to 1,
			// blackNameLayout to 2.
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
					viewPager.setCurrentItem(2);
					chingeIndexView(2);
					break;
	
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
			// Any position past 1 falls to tab 2; with three pages, positions run from 0 to 2.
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
	 * 重设选项卡
	 */
	private void chingeIndexView(int index) {
		// Every tab is cleared first, so only the chosen one ends up checked.
		for (int i = 0; i < titleText.length; i++) {
			titleText[i].setChecked(false);
		}

		// 比较参数只要小于本数组总个数就赋值
		if (index < titleText.length) {
			// An out-of-range index, such as 3 against three tabs, leaves every tab unchecked.
			titleText[index].setChecked(true);// 选中状态
		}
	}
}
