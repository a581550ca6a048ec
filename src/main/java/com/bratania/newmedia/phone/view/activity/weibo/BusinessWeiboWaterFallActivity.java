/*
 * Shows a filterable, paged grid of posts for one app item, plus an auto-rotating banner gallery
 * when a recommend tab is chosen. onCreateMainView reads the item from the intent, builds the nav
 * bar, popup menu, search box, search bar and banner, then fetches the search conditions.
 * doSearchCondition sorts those conditions into orderItem, hotCategoryItem, a recommend entry and
 * otherSearchItems, and fills searchMenuList, which drives the search bar. A filter change
 * rebuilds requestSearchParams and calls refreshData; a pull gesture reuses the params with a new
 * cursor. loadDataFromServer and loadRecommendFromServer fill listWeiboInfo and gallaryInfo, while
 * isloading and currentMenuPosition tie the menus, lists and click handlers together.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.model.SearchCondition;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItemInfor;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetRecommend;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetSearchCondition;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.WeiBoWaterFallItemWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessWeiboWaterFallActivity extends BaseActivity {

	/**
	 * Page size sent as pageItem. When a response holds fewer items than this, loadDataFromServer
	 * turns off pull-up loading, so a short page marks the end of the list.
	 */
	private static int WEIBO_COUNT = 10;
	
	private MyGridView weiboListView; // 微博列表控件
	private PullToRefreshScrollView pullToRefreshView;
	private ViewGroup searchButton;//搜索按钮
	private ViewGroup addAppButton;//添加按钮
	private ImageView addAppIcon;
	private PopupWindow popMenu;//弹出式菜单
	private ImageView moveToTop_img;//点击上滑小图标

	private Timer timer;
	private boolean isActivityResumed;
	private TextView descTextView;
	private PageControlView pageView;
	private GalleryAdapter galleryAdapter;
	private SingleGallery singleGallery;
	private View headView;

	/**
	 * Replaced by each successful loadDataFromServer response. The success handler reads its item
	 * list to decide between clearing, replacing or appending.
	 */
	private BusinessWeiboInfoList childInfors = new BusinessWeiboInfoList(); 
	/**
	 * Backs weiboAdapter. A refresh replaces it, loadMore appends to it, a recommend load refills
	 * it with target type 2 items, and processNotifications edits entries in place.
	 */
	private List<WeiboInfor> listWeiboInfo = new ArrayList<WeiboInfor>(); // 微博列表
	/**
	 * Banner items, meaning target type 1, from the last non-empty recommend load. GalleryAdapter,
	 * show() and the gallery click handler index it modulo gallarySize.
	 */
	private List<WeiboInfor> gallaryInfo = new ArrayList<WeiboInfor>();
	/**
	 * When true, the next non-empty result replaces listWeiboInfo and an empty result shows the
	 * no-data toast. When false, set only by loadMore, results are appended.
	 */
	private boolean isRefresh = true; // 刷新微博列表
	/**
	 * -2 before any bar item is chosen, -1 while the order button is the active menu, otherwise
	 * the index in searchMenuList of the chosen bar item. With hasRecommend, index 0 is the
	 * recommend tab, which enables banner rotation and pull-down banner reloads.
	 */
	private int currentMenuPosition = -2; // 当前操作项
	/**
	 * Mixed list: at most one SearchConditionMenuItem (the recommend entry) and
	 * SearchConditionMenuItemInfor entries (the synthetic all entry, hot-category options or order
	 * options). SearchBarGridAdapter builds one bar view per element, and click handlers cast by
	 * position.
	 */
	private List<Object> searchMenuList = new LinkedList<Object>();
	/**
	 * Latitude and longitude as strings. They are sent only with the default order whose id is
	 * "3", and they keep "0" until doLocation gets a location.
	 */
	private String lat = "0";
	private String lon = "0";
	private String appId;
	private AppItem appItem; //应用信息
	/**
	 * When true, a load shows the loading tip, disables pulling, clears the list on an empty or
	 * failed result, and scrolls to the top. Pull gestures set it false so that the visible list
	 * survives an empty or failed page.
	 */
	private boolean isSwitchRequestParams = true; //是否替换请求参数值
	/**
	 * Starts true, so the menus answer taps with the is-loading toast until the first load ends.
	 * Each load sets it true, and its success or fault handler sets it false again.
	 */
	private boolean isloading = true ;//判断当前是否在加载
	private boolean hasRecommend;
	/**
	 * True when the bar lists the order options themselves, either because order is the only
	 * condition or because there is neither a recommend nor a hot category. Bar taps then change
	 * the sort order directly.
	 */
	private boolean onlyHasOrder; // 只有一个 排序功能菜单
	/**
	 * Set to gallarySize * 10 after each recommend load, so the looping gallery starts on the
	 * first banner with room to swipe left.
	 */
	private int currentItem = -1; // 图片当前位置
	/**
	 * Number of banners in the current gallaryInfo. It is the modulo base for every
	 * position-to-banner mapping, and startTimer only rotates when it exceeds one.
	 */
	private int gallarySize; // 游览区片数量
	private long duration = 5000; // 自动轮换的时间5秒
	/**
	 * Conditions that are neither order, recommend nor hot category, shown in the bottom dialog.
	 * Each keeps its own pending selection, committed selection and propValue.
	 */
	private List<SearchConditionMenuItem> otherSearchItems = new ArrayList<SearchConditionMenuItem>();
	
	private ImageView openOtherSearchBtn; // 打开更多搜索按钮
	private Dialog otherSearchDialog; //其他搜索条件
	private ImageView otherSearchSubmitBtn;//提交选中的搜索条件
	private ListView otherSearchListView; 
	private OtherSearchListAdapter otherSearchListAdapter;
	/**
	 * The hot-category condition. Its propValue goes into searchList when it is not null; it is
	 * null when no such condition exists.
	 */
	private SearchConditionMenuItem hotCategoryItem;
	/**
	 * The order condition. Its selected option becomes either defultOrder, with lat and lon for id
	 * "3", or an otherOrderList entry.
	 */
	private SearchConditionMenuItem orderItem;
	
	private LinearLayout searchBarLayout;//顶部工具栏
	private SearchBarGridAdapter searchBarGridAdapter;
	private LinearLayout orderLayout;
	private ImageView arrowView;
	private ImageView searchBarLeft;
	private TextView orderName;
	private ImageView orderArrow;
	
	private EditText searchEditText;
	
	private View sortPopupWindowView;
	private ListView searchItemMenuListView1;
	private ListView searchItemMenuListView2;
	private SearchListViewAdapter searchItemMenuAdapter1;
	private SearchListViewAdapter searchItemMenuAdapter2;
	/**
	 * Overlay shown together with either drop-down. Its touch listener closes whichever drop-down
	 * is open and consumes the touch, so the grid underneath cannot be used meanwhile.
	 */
	private View lockListView; 

	private weiboAdapter adapter;
	
	private View searchPopupWindowView;
	
	
	/**
	 * Held by each instance of this screen. It is rebuilt before each new
	 * query, and pull gestures reuse it with only the cursor changed.
	 */
	private RequestSearchParams requestSearchParams;

	/**
	 * Name and default name of the synthetic entry marked setAll(true) that doSearchCondition
	 * inserts into the bar.
	 */
	private final String allCategory = "全部";

	@Override
	protected void onCreateMainView() {

		setMainView(ResUtil.getLayoutId(context, "business_weibo_waterfall_activity"));
		
		// Runs before the layout checks, so the decor view is hidden and any detail intent passed
		// under "target_news_detail" is started even when the app item is missing.
		hideAndGotoDetail();
		//获取传递过来的对象
		appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
		// Without an app item nothing is initialised, and the dialog button closes the screen.
		// initComponet must run before initData because the load handlers use the views it builds.
		if (appItem == null) {
			showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			});
		}else{
			appId = appItem.getAppValue();
			initComponet();
			initData();
		}
		
	}
	
	
	/**
	 * 隐藏主页，立刻进入目标栏目的详情页
	 */
	private void hideAndGotoDetail() {
		getWindow().getDecorView().setVisibility(View.GONE);
		// The detail intent is optional; when it is null only the hiding takes place.
		Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Back is routed through backButtonOperate; every key, Back included, returns false from
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButtonOperate();
		}
		return false;
	}
	
	private void backButtonOperate() {
		// Closes one layer per press: the search box first, then the sort drop-down, and only when
		// neither is open does it finish the screen.
		if(searchPopupWindowView.getVisibility() == View.VISIBLE){
			searchPopupWindowView.setVisibility(View.GONE);
			lockListView.setVisibility(View.GONE);
			
		}else if(sortPopupWindowView.getVisibility() == View.VISIBLE){
			sortPopupWindowView.setVisibility(View.GONE);
			//还原
			lockListView.setVisibility(View.GONE);
			searchBarGridAdapter.setSelectPosition(-1);
			searchBarGridAdapter.notifyDataSetChanged();
			// When the order button owned the open drop-down, its colour, arrow and background are
			// also reset to the idle look, as everywhere else a drop-down is closed.
			if(currentMenuPosition == -1){
				//修改排序菜单的颜色为黑色
				orderName.setTextColor(getResources().getColor(R.color.black));
				orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
				orderLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			finish();
		}
	}

	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.likeWeiBo",
		                      "com.bratania.huashangq.notification.commentWeiBo",
							  "com.bratania.huashangq.notification.removeWeiBo",
							  "com.bratania.huashangq.notification.update_nickname",
							  "com.bratania.huashangq.notification.update_user_image"
		                    };
	   }

	   @Override
	   protected void processNotifications(String key, Object body) {
		  
		   // The body is the post's server id. Only the first matching entry's like count goes up
		   // by one.
		   if (key.equals("com.bratania.huashangq.notification.likeWeiBo")) {
			   String wid = (String) body;
			   for(int i=0; i<listWeiboInfo.size(); i++){
				   if(wid.equals(listWeiboInfo.get(i).getServerId())){
					   int count = listWeiboInfo.get(i).getLikeCount();
					   count ++;
					   listWeiboInfo.get(i).setLikeCount(count);
					   break;
				   }
			   }
		   }
		   if (key.equals("com.bratania.huashangq.notification.commentWeiBo")) {
			   String wid = (String) body;
			   for(int i=0; i<listWeiboInfo.size(); i++){
				   if(wid.equals(listWeiboInfo.get(i).getServerId())){
					   // The reply count is parsed from its stored form, incremented, and stored
					   // back as an int.
					   int count = DataUtil.parseInt(listWeiboInfo.get(i).getReplayCount());
					   count ++;
					   listWeiboInfo.get(i).setReplayCount(count);
					   break;
				   }
			   }
		   }
		   // Removal goes through the iterator so entries can be dropped during the walk, and
		   // every entry with that id is removed.
		   if (key.equals("com.bratania.huashangq.notification.removeWeiBo")) {
			   String wid = (String) body;
			   Iterator<WeiboInfor> iterator = listWeiboInfo.iterator();
			   while (iterator.hasNext()) {
				   if(iterator.next().getServerId().equals(wid)){
					   iterator.remove();
				   }
			   }
		   }
		   // Updates the avatar on every post whose writer id equals the current user's parsed
		   // server id. No change happens when nobody is signed in.
		   if (key.equals("com.bratania.huashangq.notification.update_user_image")) {
			   for(WeiboInfor infor : listWeiboInfo){
				   WeiboUserInfor userInfor = infor.getWriter();
				   if((NMApplicationContext.getInstance().getCurrentUser() != null)&&(DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId())){
					   userInfor.setFaceImage((String) body);

				   }
			   }
		   }
		   if (key.equals("com.bratania.huashangq.notification.update_nickname")) {
			   for(WeiboInfor infor : listWeiboInfo){
				   WeiboUserInfor userInfor = infor.getWriter();
				   if((NMApplicationContext.getInstance().getCurrentUser() != null)&&(DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId())){
					   userInfor.setNickName((String) body);
				   }
			   }
		   }
		   
		   
		   // One redraw covers whichever key matched; the base class then gets the notification
		   // too.
		   if(adapter != null){
			   adapter.notifyDataSetChanged();
		   }
		   super.processNotifications(key, body);
	   }

	/**
	 * 初始化导航栏
	 */
	private void initNavBar() {
		hideToolBar(false);
		showNavigationBar(false);
		// Long titles are capped at ten ems before the app item's title is set.
		navigationBar.getTitleTextView().setMaxEms(10);
		navigationBar.setTitle(appItem);
		navigationBar.setWhiteMode();
		//添加更多按钮及弹出式菜单
		
		setAddAppItemView();
		// The popup menu reads appItem, so this runs only on the non-null path of
		// onCreateMainView.
		initPopupMenu();

	}
	
	private ImageView moreOptionButton;//更多按钮
	/**
	 * 在navigationBar右侧添加更多按钮
	 */
	private void setAddAppItemView(){
		moreOptionButton = new ImageView(context);
		moreOptionButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moreOptionButton.setImageResource(ResUtil.getDrawableId(context,
				"more_btn_black"));
		moreOptionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Padding of ten dip on the left only, keeping the icon apart from the title.
		moreOptionButton.setPadding(SizeUtil.dip2px(context, 10), 0, 0, 0);
		
		moreOptionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示编辑和搜索按钮
				if(isloading){
					showToastMessage(ResUtil.getString(context, "is_loading"));
				}else{
					// Drop-down is shifted 90 dip left of the button so the popup lines up under
					// the right edge of the nav bar.
					popMenu.showAsDropDown(moreOptionButton,-SizeUtil.dip2px(context, 90),0);
				}
			}
		});
		navigationBar.addRightView(moreOptionButton);
	}
	
	/**
	 * 初始化弹出式菜单
	 */
	void initPopupMenu(){

		View popupMenuView = layoutInflater.inflate(R.layout.business_more_popup, null);
		searchButton = (ViewGroup) popupMenuView.findViewById(R.id.searchButton);
		ViewGroup editButton =  (ViewGroup) popupMenuView.findViewById(R.id.editButton);
		addAppButton =  (ViewGroup) popupMenuView.findViewById(R.id.addAppButton);
		addAppIcon =(ImageView)popupMenuView.findViewById(R.id.addAppIcon);
		// The last argument makes the popup focusable, which lets its content view get key events
		// such as the Menu key handled below.
		popMenu =new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_more));
		popMenu.setTouchable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.getContentView().setFocusableInTouchMode(true);
		popMenu.getContentView().setFocusable(true);
		
		//监听菜单键，关闭弹出菜单
        popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A first Menu key-down closes the popup and is consumed; other keys fall through.
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if ((popMenu != null) && popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
		
        // Consumes every key that reaches the search entry; Back also hides the search box and the
        // overlay.
        searchButton.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					searchPopupWindowView.setVisibility(View.GONE);
					lockListView.setVisibility(View.GONE);
				}
				return true;
			}
		});
		
		// Toggles the search box. Opening it first closes the sort drop-down and resets the bar,
		// so only one overlay is shown, then focuses the field and raises the keyboard.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				if(isloading){
					showToastMessage(ResUtil.getString(context, "is_loading"));
				}else{
					if(searchPopupWindowView.getVisibility() == View.GONE){
						if(sortPopupWindowView.getVisibility() == View.VISIBLE){
							searchBarGridAdapter.setSelectPosition(-1);
							searchBarGridAdapter.notifyDataSetChanged();
							sortPopupWindowView.setVisibility(View.GONE);
							lockListView.setVisibility(View.GONE);
							if(currentMenuPosition == -1){
								//修改排序菜单的颜色为黑色
								orderName.setTextColor(getResources().getColor(R.color.black));
								orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
								orderLayout.setBackgroundColor(Color.TRANSPARENT);
							}
						}
						searchEditText.requestFocus();
						InputMethodManager inputManager =
					            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchEditText, 0);
						searchPopupWindowView.setVisibility(View.VISIBLE);
						lockListView.setVisibility(View.VISIBLE);
					}else{
						((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						searchPopupWindowView.setVisibility(View.GONE);
						lockListView.setVisibility(View.GONE);
					}
				}
				
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				// The editor opens only after a successful login, using the app item's ref id.
				NeedLoginDialog.doMethodAfterLogin(context,
						new LoginCallback() {

							@Override
							public void onSuccess() {
								WeiboEditorUtil.openWeiboEditorById(BusinessWeiboWaterFallActivity.this,
										appItem.getRefId());
							}
						});
			}
		});
		
		
		// Checked once when the menu is built to set the label. Click handling checks again on
		// each tap.
		final boolean isAdd = AppItemUtil.isAppItemAdded(context, appItem.getAppId());
		// The label is the second child of the add button.
		final TextView textView = (TextView)addAppButton.getChildAt(1);

		if (isAdd) {
			addAppIcon.setEnabled(false);
			textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
			textView.setTextColor(getResources().getColor(ResUtil.getColorId(context,"app_isadded")));
			
		}
		
		// Rechecks on each tap. If the item is already added, only the label and a toast change;
		// otherwise an add is tried, and a failure leaves the label as it was.
		addAppButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppItemUtil.isAppItemAdded(context, appItem.getAppId())){
					textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
					textView.setTextColor(getResources().getColor(ResUtil.getColorId(context,"app_isadded")));
					showToastMessage(getString(R.string.app_item_is_added));

				}else{
					//添加应用到我的应用中
					if (AppItemUtil.addAppItemToDesktop(context, appItem)) {
						addAppIcon.setEnabled(false);
						textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
						textView.setTextColor(getResources().getColor(ResUtil.getColorId(context,"app_isadded")));
						showToastMessage(getString(R.string.add_app_item_done));
					} else {
						showToastMessage(getString(R.string.add_app_item_not_done));
					}
				}
			}
		});
		
		
	}
	private void initSearchWindow() {
		// The search box lives inside the root layout, 45 dip below the top, instead of a real
		// popup window, so its visibility is what the toggles and the Back handling test.
		searchPopupWindowView = LayoutInflater.from(this).inflate(ResUtil.getLayoutId(context, "search_popupwindow"),null);
		searchEditText = (EditText)searchPopupWindowView.findViewById(ResUtil.getViewId(context, "et_search"));
		Button startSearchButton = (Button)searchPopupWindowView.findViewById(ResUtil.getViewId(context, "btn_startSearch"));
		startSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				isSwitchRequestParams = true;
				// A fresh params object from getRequestSearchParams carries no keywords, so the
				// keywords must be set after it is built and before refreshData sends it.
				requestSearchParams = getRequestSearchParams();
				requestSearchParams.setKeyWords(searchEditText.getText().toString().trim());
				refreshData();
				searchPopupWindowView.setVisibility(View.GONE);
				lockListView.setVisibility(View.GONE);
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = SizeUtil.dip2px(context, 45);
		rootRelativeLayout.addView(searchPopupWindowView, params);
		searchPopupWindowView.setVisibility(View.GONE);
		// Consuming touches keeps taps on the box from reaching the views beneath it.
		searchPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}
	
	
	private void initSearchBarComponent() {
		//排序功能
		orderLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "orderView"));
		arrowView= (ImageView)findViewById(ResUtil.getViewId(context, "arrowView"));
		searchBarLeft = (ImageView)findViewById(ResUtil.getViewId(context, "searchBarLeft"));
		orderName  = (TextView)findViewById(ResUtil.getViewId(context, "orderItemName"));
		orderArrow = (ImageView)findViewById(ResUtil.getViewId(context, "orderItemArrow"));
		// The order button does nothing while a load runs; otherwise clickOrderBtn opens or closes
		// the order options.
		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isloading){
					showToastMessage(ResUtil.getString(context, "is_loading"));
				}else{
					clickOrderBtn();
				}
			}
		});
		searchBarLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "searchBarLayout"));
		searchBarGridAdapter = new SearchBarGridAdapter();
		//列表
		sortPopupWindowView = LayoutInflater.from(this).inflate(ResUtil.getLayoutId(context, "sort_popupwindow"),null);
		sortPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		searchItemMenuListView1 = (ListView)sortPopupWindowView.findViewById(ResUtil.getViewId(context, "search_item_menu_listview1"));
		searchItemMenuListView2 = (ListView)sortPopupWindowView.findViewById(ResUtil.getViewId(context, "search_item_menu_listview2"));
		// Layer 1 and layer 2 only change how the current row is drawn. Both lists share
		// onItemClickListener, which acts only on list 1.
		searchItemMenuAdapter1 = new SearchListViewAdapter(1);
		searchItemMenuAdapter2 = new SearchListViewAdapter(2);
		searchItemMenuListView1.setAdapter(searchItemMenuAdapter1);
		searchItemMenuListView2.setAdapter(searchItemMenuAdapter2);
		searchItemMenuListView1.setOnItemClickListener(onItemClickListener);
		searchItemMenuListView2.setOnItemClickListener(onItemClickListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ResUtil.getViewId(context, "ll_sortBar"));
		RelativeLayout rl = (RelativeLayout)findViewById(ResUtil.getViewId(context, "rl"));
		rl.addView(sortPopupWindowView, params);
		sortPopupWindowView.setVisibility(View.GONE);
		lockListView = findViewById(ResUtil.getViewId(context, "view_lockListView"));
		// On finger-up, closes the open drop-down, resetting the bar and order button for the sort
		// list or lowering the keyboard for the search box, then hides the overlay. Every event is
		// consumed.
		lockListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_UP:
						if(sortPopupWindowView.getVisibility() == View.VISIBLE){
							searchBarGridAdapter.setSelectPosition(-1);
							searchBarGridAdapter.notifyDataSetChanged();
							sortPopupWindowView.setVisibility(View.GONE);
							if(currentMenuPosition == -1){
								//修改排序菜单的颜色为黑色
								orderName.setTextColor(getResources().getColor(R.color.black));
								orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
								orderLayout.setBackgroundColor(Color.TRANSPARENT);
							}
						}else if(searchPopupWindowView.getVisibility() == View.VISIBLE){
							searchPopupWindowView.setVisibility(View.GONE);
							closeKeyboard();
						}
						lockListView.setVisibility(View.GONE);
						break;
				}
				
				return true;
			}
		});
	}
	
	
	private void initHeadViewComponet(){
		
		headView = findViewById(ResUtil.getViewId(context, "main_singleGallery"));
		headView.setFocusableInTouchMode(true);
		headView.requestLayout();
		// The banner area stays hidden until a recommend load returns at least one banner.
		headView.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams relatHeadview = (LinearLayout.LayoutParams) headView.getLayoutParams();
		// Height is 30 percent of the screen, for example 576 px on a 1920 px tall screen.
		relatHeadview.height = (int) (screenHeight * 0.3) ;
		headView.setLayoutParams(relatHeadview);
		
		singleGallery = (SingleGallery) headView.findViewById(ResUtil.getViewId(context, "singleGallery"));
		descTextView = (TextView) headView.findViewById(ResUtil.getViewId(context, "descText"));
		pageView = (PageControlView) headView.findViewById(ResUtil.getViewId(context, "pageView"));
		pageView.setCircleMode();
		galleryAdapter = new GalleryAdapter();
		singleGallery.setAdapter(galleryAdapter);
		// Each selection updates the caption and the page dot for the mapped banner.
		singleGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		singleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Gallery positions run far past the list size, so they are reduced modulo
				// gallarySize. Link items open the web browser and record the visit; other items
				// open the goods detail screen by server id.
				WeiboInfor item = gallaryInfo.get(position % gallarySize);
				
				Intent intent = new Intent();
				if(item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK){
					intent.setClass(context, WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
					
					ScanRecordUtil.addWeiboUrl(item.getServerId(), 
							item.getTitle(), 
							item.getUrl(), 
							item.getLikeCount(), 
							item.getReplayCount(), 
							item.getSource());
				}else{
					
					intent = new Intent(context, WeiboDetailGoodsActivity.class);
					IntentObjectPool.putStringExtra(intent, "weiboId", ""+item.getServerId());
				}
				
				context.startActivity(intent);
				
				
			}
		});
		
		// A touch pauses auto rotation and finger-up or cancel restarts it. Returning false leaves
		// the gesture to the gallery itself.
		singleGallery.setOnTouchListener(new View.OnTouchListener() {
			  public boolean onTouch(View v, MotionEvent event) {
	                // Touch down code
	                if (event.getAction() == MotionEvent.ACTION_DOWN){
	                    stopTimer();
	                }
	                // Touch off code
	                if (event.getAction() == MotionEvent.ACTION_UP
	                        || event.getAction() == MotionEvent.ACTION_CANCEL){
	                    startTimer();
	                }
	                return false;
			}
		});
		

	}

	/**
	 * 初始化界面组件
	 */
	private void initComponet() {

		// initNavBar needs appItem. initHeadViewComponet must run before any load, because the
		// recommend success handler writes to the gallery, page view and head view.
		initNavBar();
		hideToolBar(false);
		
		initSearchWindow();
		initSearchBarComponent();
		
		initHeadViewComponet();
		
		moveToTop_img = (ImageView)findViewById(R.id.moveToTop_img);
		//滚动控件
		pullToRefreshView = (PullToRefreshScrollView) findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
		// Pull-down on the recommend tab reloads banners and list together. Elsewhere it reruns
		// the current query without switching params, so an empty or failed answer keeps the old
		// list.
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(hasRecommend && currentMenuPosition==0){
					loadRecommendFromServer();
				}else{
					// Only pull-down is allowed while this refresh runs; the success handler
					// chooses the final mode.
					pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					isSwitchRequestParams = false;
					refreshData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isSwitchRequestParams = false;
				// Pull-up continues from the last shown item with the current params.
				loadMore();
			}
		});
		// Pulling stays off until the first load's handlers enable it.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshView.setScrollingWhileRefreshingEnabled(true);


		//微博列表
		weiboListView = (MyGridView) findViewById(ResUtil.getViewId(context, "gridView"));
		adapter = new weiboAdapter(context);
		weiboListView.setAdapter(adapter);
		weiboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Same routing as the banner click, except that an empty title falls back to the
				// post content in the visit record.
				WeiboInfor item = listWeiboInfo.get(position);
				Intent intent = new Intent();
				LogUtil.debug("openType==="+item.getOpenType());
				if(item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK){
					intent.setClass(context, WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
					
					String title = item.getTitle();
					if(StringUtil.isNullOrEmpty(title)){
						title = item.getContent();
					}
					
					ScanRecordUtil.addWeiboUrl(item.getServerId(), 
							title, 
							item.getUrl(), 
							item.getLikeCount(), 
							item.getReplayCount(), 
							item.getSource());
				}else{
					intent = new Intent(context, WeiboDetailGoodsActivity.class);
					IntentObjectPool.putStringExtra(intent, "weiboId", ""+item.getServerId());
				}
				
				context.startActivity(intent);
				
			}
		});
		
		//设置返回点击监听
		setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backButtonOperate();
			}
		});
		
		//返回顶部的点击监听
		moveToTop_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls up by one height of the pull view, not straight to the top: with an 800
				// px view scrolled to 2000, one tap leaves it at 1200.
				pullToRefreshView.getRefreshableView().scrollBy(0, -pullToRefreshView.getMeasuredHeight());
			}
		});

	}
	
	/**
	 * Called only when doSearchCondition has found at least one other condition. The button shows
	 * the dialog and refreshes its rows so they redraw from the committed selections.
	 */
	private void initOtherSearchDialog(){
		//更多搜索按钮
		openOtherSearchBtn = (ImageView)findViewById(ResUtil.getViewId(context, "openOtherSearchBtn"));
		openOtherSearchBtn.setVisibility(View.VISIBLE);
		openOtherSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isloading){
					showToastMessage(ResUtil.getString(context, "is_loading"));
				}else{
					otherSearchDialog.show();
					otherSearchListAdapter.notifyDataSetChanged();
				}
			}
		});
		//更多搜索条件页面
		View mMenuView = layoutInflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_dialog"), null);
		otherSearchSubmitBtn = (ImageView)mMenuView.findViewById(ResUtil.getViewId(context, "submitBtn"));
		otherSearchListView = (ListView)mMenuView.findViewById(ResUtil.getViewId(context, "listview"));
		otherSearchListAdapter = new OtherSearchListAdapter();
		otherSearchListView.setAdapter(otherSearchListAdapter);
		//提交选中的搜索条件
		otherSearchSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits each pending selection. Position 0 means no filter and clears propValue;
				// type "6" sends the option's propValue, while every other type sends the option's
				// name.
				for(SearchConditionMenuItem searchItem : otherSearchItems){
					int selectPos = searchItem.getSelectionPosition();
					searchItem.setPreSelectionPosition(selectPos);
					if(selectPos == 0){
						searchItem.setPropValue(null);
					}else{
						SearchConditionMenuItemInfor infor = searchItem.getValue().get(selectPos);
						//类型为"6"时取PropValue，其他类型取Name
						if("6".equals(searchItem.getType())){
							searchItem.setPropValue(infor.getPropValue());
						}else{
							searchItem.setPropValue(infor.getName());
						}
					}
				}
				otherSearchDialog.dismiss();
				isSwitchRequestParams = true;
				// Building fresh params after the commit puts the new propValues into searchList.
				requestSearchParams = getRequestSearchParams();
				refreshData();
			}
		});
		//创建一个Dialog  
		otherSearchDialog = new Dialog(context, ResUtil.getStyleId(context, "myDialogStyle")); 
		otherSearchDialog.setContentView(mMenuView);  
		otherSearchDialog.setCanceledOnTouchOutside(true); //点击外部可取消  
		otherSearchDialog.getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;  
		otherSearchDialog.getWindow().getAttributes().height = SizeUtil.dip2px(context, 240);
		otherSearchDialog.getWindow().setGravity(Gravity.BOTTOM);//在底部显示  
		otherSearchDialog.getWindow().setWindowAnimations(ResUtil.getStyleId(context, "AnimBottom"));
		// Dismissal copies committed selections back over pending ones. After a submit the two are
		// already equal, while after a cancel the uncommitted taps are thrown away.
		otherSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//关闭时恢复到开始选中的位置
				for(SearchConditionMenuItem searchItem : otherSearchItems){
					int preSelectionPos = searchItem.getPreSelectionPosition();
					searchItem.setSelectionPosition(preSelectionPos);
				}
			}
		});
	}

	/**
	 * 初始化业务数据
	 */
	private void initData() {
		//初始化搜索菜单
		initSearchCondition();
		
	}

	private RequestSearchParams getRequestSearchParams(){
		// Builds a new request from current state, with both cursors at "0" so the server starts
		// from the newest items. Keywords are not set here, so any rebuild drops earlier keywords.
		RequestSearchParams requstSearchParams = new RequestSearchParams();
		requstSearchParams.setAppId(appId);
		requstSearchParams.setMaxId("0");
		requstSearchParams.setMinId("0");
		requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));
		if(searchMenuList != null){
			List<KeyValue> searchList = new ArrayList<KeyValue>(); //筛选条件列表
			List<KeyValue> otherOrderList = new ArrayList<KeyValue>(); //顶部排序功能有关
			
			//排序条件
			if(orderItem != null){
				List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
				int selectPosition = orderItem.getSelectionPosition();
				SearchConditionMenuItemInfor infor = infors.get(selectPosition);
				if(infor.isDefaultOrder()){
					requstSearchParams.setDefultOrder(infor.getId());
					if("3".equals(infor.getId())){
						requstSearchParams.setLat(lat);
						requstSearchParams.setLon(lon);
					}
				}
				else{
					if(infor.getPropValue() != null){
						KeyValue keyValue = new KeyValue();
						keyValue.setPropId(infor.getId());
						keyValue.setPropValue(infor.getPropValue());
						otherOrderList.add(keyValue);
					}
				}
			}
			
			//添加热门分类数据
			if(hotCategoryItem != null){
				if(hotCategoryItem.getPropValue() != null){
					KeyValue keyValue = new KeyValue();
					keyValue.setPropId(hotCategoryItem.getPropid());
					keyValue.setPropValue(hotCategoryItem.getPropValue());
					searchList.add(keyValue);
				}
			}
			
			//添加其它搜索条件
			for(SearchConditionMenuItem menuItem : otherSearchItems){
				if(menuItem.getPropValue() != null){
					KeyValue keyValue = new KeyValue();
					keyValue.setPropId(menuItem.getPropid());
					keyValue.setPropValue(menuItem.getPropValue());
					searchList.add(keyValue);
				}
			}
			requstSearchParams.setSearchList(searchList);
			requstSearchParams.setOtherOrderList(otherOrderList);
		}
		return requstSearchParams;
	}
	
	/**
	 * Reuses the current params and only moves the cursor back to the newest items.
	 */
	private void refreshData(){
		isRefresh = true;
		requestSearchParams.setMaxId("0");
		loadDataFromServer(requestSearchParams);
	}
	/**
	 * 轮播图数据获取
	 */
	private void loadRecommendFromServer(){
		// Fetches banners and list items in one call. Type 2 items fill the grid and type 1 items
		// fill the banner; other types are dropped.
		isloading = true;
		showLoadingNewDataTipMessage();
		BusinessWeiboBSGetRecommend getGalleryFromServer = new BusinessWeiboBSGetRecommend(context, appId);
		getGalleryFromServer.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object o) {
				finishUpdate();
				List<WeiboInfor> resultList = ((BusinessWeiboInfoList)o).getBusinessWeiboInfo();
				// An empty answer keeps both lists and their views as they were and only shows the
				// no-data toast.
				if(resultList.isEmpty()){
					showToastMessage(ResUtil.getString(context, "no_data"));
				}else{
					// Rotation stops before the lists are replaced, so the timer is not running
					// while gallarySize still describes the old banners.
					stopTimer();
					listWeiboInfo.clear();
					gallaryInfo.clear();
					
					for(WeiboInfor infor : resultList){
						if(infor.getTargetType() == 2)
							listWeiboInfo.add(infor);
						if(infor.getTargetType() == 1)
							gallaryInfo.add(infor);
					}
					
					if(gallaryInfo.isEmpty()){
						headView.setVisibility(View.GONE);
					}else{
						headView.setVisibility(View.VISIBLE);
					}
					
					
					adapter.notifyDataSetChanged();
					
					//设置广告栏滚动部分
					galleryAdapter.notifyDataSetChanged();
					gallarySize = gallaryInfo.size();
					pageView.addPage(gallarySize);
					// For example, 3 banners give 30; 30 % 3 = 0 selects the first banner with
					// thirty positions to its left.
					currentItem = gallarySize * 10;
					singleGallery.setSelection(currentItem);
					// A paused screen does not start rotating here; onResume starts it when the
					// recommend tab is current.
					if (isActivityResumed) {
						startTimer();
					}
				}
			}
		});
		getGalleryFromServer.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("get gallery server data error", e);
				finishUpdate();
				showExceptionMessage(e);
			}
		});
		getGalleryFromServer.asyncExecute();
	
	}
	
	/**
	 * Ends a recommend or condition load. loadDataFromServer does the same steps inline.
	 */
	public void finishUpdate() {
		isloading = false;
		hideTipMessage();
		pullToRefreshView.onRefreshComplete();
	}
	
	private void loadMore(){
		isRefresh = false;
		// The last shown item's server id becomes the max id, so the server returns the next page
		// below it.
		String startItem = listWeiboInfo.get(listWeiboInfo.size() - 1).getServerId();
		requestSearchParams.setMaxId(startItem);
		loadDataFromServer(requestSearchParams);
	}
	
	/**
	 * 获取初始化数据
	 */
	private void initSearchCondition(){
		// A non-empty condition list is sorted into menus, the bar is drawn, and the first query
		// is sent, which ends the loading tip. With no conditions, loading ends with the grid
		// empty.
		showLoadingNewDataTipMessage();
		final BusinessWeiboBSGetSearchCondition businessWeiboBSGetSearchCondition = new BusinessWeiboBSGetSearchCondition(context,appId);
		businessWeiboBSGetSearchCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {
				SearchCondition searchCondition = (SearchCondition)o;
				if(searchCondition != null){
					List<SearchConditionMenuItem> searchConditionMenuItems = searchCondition.getSearchList();
					if(searchConditionMenuItems != null && !searchConditionMenuItems.isEmpty()){
						doSearchCondition(searchConditionMenuItems);
						int size = searchMenuList.size();
						if(onlyHasOrder){
							// In order-only mode the first option is underlined and becomes
							// current; otherwise nothing is underlined yet.
							currentMenuPosition = 0;
							searchBarGridAdapter.setBottomLinePosition(0);
						}else{
							searchBarGridAdapter.setBottomLinePosition(-1);
						}
						// The edge arrow is decided after searchMenuList is filled, because the
						// estimate depends on its size.
						setArrowVisible();
						searchBarGridAdapter.setSelectPosition(-1);
						searchBarGridAdapter.notifyDataSetChanged();
						
						// The hint comes from the condition response; the keywords themselves are
						// sent only by the search submit.
						searchEditText.setHint(searchCondition.getKeywords());
						//刷新微博列表
						requestSearchParams = getRequestSearchParams();
						refreshData();
						return;
					}
				}
				finishUpdate();
			}
		});
		businessWeiboBSGetSearchCondition.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				// A failed condition fetch logs the error, hides the tip and shows the error,
				// without sending a list query.
				LogUtil.error("get search condition an error",e);
				hideTipMessage();
				showExceptionMessage(e);
			}
		});
		businessWeiboBSGetSearchCondition.asyncExecute();
	}
	private void setArrowVisible(){
		// Estimates the bar width in pixels and shows the arrow only when the bar is at least as
		// wide as the screen. With density 2 and four order-only items: 172 * 4 + 3 = 691 px, so a
		// 720 px screen hides it.
		int size = searchMenuList.size();
		int barWidth = 0;
		if(onlyHasOrder){
			barWidth = SizeUtil.dip2px(context, 86) * size + (size - 1);
		}else{
			barWidth = SizeUtil.dip2px(context, 88) + (size-1) * SizeUtil.dip2px(context, 86) + SizeUtil.dip2px(context, 58) + (size - 1);
		}
		
		int screenWidth = getScreenWidth();
		if(screenWidth > barWidth)
			arrowView.setVisibility(View.GONE);
		else{
			arrowView.setVisibility(View.VISIBLE);
		}
	}
	private void clickOrderBtn(){
		// Choosing the order menu leaves the recommend tab, so rotation and the banner stop, and
		// the other-search button comes back when those conditions exist.
		stopTimer();
		headView.setVisibility(View.GONE);
		if(!otherSearchItems.isEmpty()){
			openOtherSearchBtn.setVisibility(View.VISIBLE);
		}
		// A second tap on the already current order button opens or closes its list. A first tap
		// makes it current and fills list 1 with its options, marking the committed one.
		if(currentMenuPosition == -1){//选中排序
			if(sortPopupWindowView.getVisibility() == View.GONE){
				sortPopupWindowView.setVisibility(View.VISIBLE);
				lockListView.setVisibility(View.VISIBLE);
				orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
				orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
			}else{
				sortPopupWindowView.setVisibility(View.GONE);
				lockListView.setVisibility(View.GONE);
				//修改排序菜单的颜色为黑色
				orderName.setTextColor(getResources().getColor(R.color.black));
				orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
				orderLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{//选中其他搜索条件，显示列表
			currentMenuPosition = -1;
			sortPopupWindowView.setVisibility(View.VISIBLE);
			lockListView.setVisibility(View.VISIBLE);
			orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
			orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
			searchBarGridAdapter.setSelectPosition(-1);
			searchBarGridAdapter.notifyDataSetChanged();
			
			searchItemMenuListView2.setVisibility(View.GONE);
			
			List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
			searchItemMenuAdapter1.setItemInforList(infors);
			searchItemMenuAdapter1.setCurrentPosition(orderItem.getSelectionPosition());
			searchItemMenuAdapter1.notifyDataSetChanged();
		}
	}
	private void doSearchCondition(List<SearchConditionMenuItem> searchConditionMenuItems) {
		int size = searchConditionMenuItems.size();
		// A single condition is used only when it is an order; otherwise the bar stays empty.
		if(size == 1){ //只有一个排序功能
			SearchConditionMenuItem menuItem = searchConditionMenuItems.get(0);
			if(menuItem.isOrder()){
				orderItem = menuItem;
				onlyHasOrder = true;
				searchMenuList.addAll(orderItem.getValue());
			}
		}else{
			
			for(SearchConditionMenuItem menuItem : searchConditionMenuItems){
				if(menuItem.isOrder())
					orderItem = menuItem;
				//如果有推荐分类
				else if(menuItem.isRecommend()){
					// The recommend entry goes to index 0 whatever its place in the response, and
					// the order button is disabled while it is current.
					hasRecommend = true;
					orderLayout.setEnabled(false);
					searchMenuList.add(0,menuItem);
				//如果有热门分类
				}else if(menuItem.isHasHotCategory()){
					hotCategoryItem = menuItem;
					// The hot category's first option is removed before its options fill the bar;
					// the synthetic all entry is added in its place further down.
					hotCategoryItem.getValue().remove(0);
					searchMenuList.addAll(hotCategoryItem.getValue());
				}else{
					otherSearchItems.add(menuItem);
				}
			}
			// Without a recommend or hot category, the order options fill the bar. Otherwise the
			// order button appears and the all entry follows the recommend entry. For example,
			// recommend plus hot options [x, a, b] gives the bar [recommend, all, a, b].
			if(!hasRecommend && hotCategoryItem==null){
				onlyHasOrder = true;
				searchMenuList.addAll(orderItem.getValue());
			}else{
				searchBarLeft.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.VISIBLE);
				SearchConditionMenuItemInfor menuItemAll = new SearchConditionMenuItemInfor();
				final List<SearchConditionMenuItemInfor> searchConrList = new ArrayList<SearchConditionMenuItemInfor>();
				menuItemAll.setAll(true);
				menuItemAll.setName(allCategory);
				menuItemAll.setDefaultName(allCategory);
				menuItemAll.setList(searchConrList);
				if(hasRecommend){
					searchMenuList.add(1,menuItemAll);
				}else{
					searchMenuList.add(0,menuItemAll);
				}
			}
			if(!otherSearchItems.isEmpty()){
				initOtherSearchDialog();
			}
		}
	}
	/**
	 * 从服务器端获取微博列表数据
	 * @param requstSearchParams 请求参数
	 */
	private void loadDataFromServer(RequestSearchParams requstSearchParams) {
		// Shared by refresh and load-more. isSwitchRequestParams decides whether the screen shows
		// a blocking tip and whether an empty or failed answer wipes the list.
		isloading =true;
		if (isSwitchRequestParams) {
			showLoadingNewDataTipMessage();
			pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = new BusinessWeiboBSGetWeiboInfoByCondition(context);
		businessWeiboBSGetWeiboInfoByCondition.setRequestParams(requstSearchParams);
		businessWeiboBSGetWeiboInfoByCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {
				hideTipMessage();
				isloading = false;
				pullToRefreshView.onRefreshComplete();
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				childInfors = (BusinessWeiboInfoList) o;
				// An empty answer toasts only on refresh, and clears the list only when the query
				// itself changed, so an empty next page keeps what is shown.
				if (childInfors.getBusinessWeiboInfo().isEmpty()) { 
					if (isRefresh) {
						showToastMessage(getString(ResUtil.getStringId(context,"no_data")));
					}
					if(isSwitchRequestParams){
						listWeiboInfo.clear();
					}
				} else {
					if (isRefresh) { 
						listWeiboInfo.clear();
					}
					listWeiboInfo.addAll(childInfors.getBusinessWeiboInfo());
				}
				// A page shorter than WEIBO_COUNT turns off pull-up, for example 7 of 10; a full
				// page allows both directions.
				if(childInfors.getBusinessWeiboInfo().size() < WEIBO_COUNT){
					pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter.notifyDataSetChanged();
				// New queries jump back to the top; pulls keep the scroll position.
				if(isSwitchRequestParams){
					pullToRefreshView.getRefreshableView().scrollTo(0, 0);
				}
				}
		});
		businessWeiboBSGetWeiboInfoByCondition.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				LogUtil.error("Get business weibo list error", ex);
				hideTipMessage();
				isloading = false;
				pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				pullToRefreshView.onRefreshComplete();
				// A failed new query empties the list and allows only pull-down. A failed pull
				// keeps the list and both pull directions.
				if(isSwitchRequestParams){
					listWeiboInfo.clear();
					adapter.notifyDataSetChanged();
					pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				showExceptionMessage(ex);
			}
		});
		businessWeiboBSGetWeiboInfoByCondition.asyncExecute();
	}

	private View.OnClickListener searchBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the bar position set when SearchBarGridAdapter created the view.
			int position = (Integer)v.getTag();
			//如果只有排序功能
			if(onlyHasOrder){
				// In order-only mode a new option becomes the order selection and the underlined
				// item. Position 0 clears the order propValue, and the default order with id "3"
				// goes through doLocation, which queries after a location is found.
				if(currentMenuPosition != position){
					currentMenuPosition = position;
					searchItemMenuListView2.setVisibility(View.GONE);
					SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor)searchMenuList.get(position);
					searchBarGridAdapter.setSelectPosition(-1);
					searchBarGridAdapter.setBottomLinePosition(position);
					searchBarGridAdapter.notifyDataSetChanged();
					
					orderItem.setSelectionPosition(position);
					
					if(position == 0){
						orderItem.setPropValue(null);
					}else{
						orderItem.setPropValue(infor.getPropValue());
					}
					if(infor.isDefaultOrder() && "3".equals(infor.getId())){
						doLocation();
					}else{
						isSwitchRequestParams = true;
						requestSearchParams = getRequestSearchParams();
						refreshData();
					}
				}
			}else{
				//如果有推荐功能
				if(hasRecommend && position == 0){
					orderLayout.setEnabled(false);
					openOtherSearchBtn.setVisibility(View.GONE);
					sortPopupWindowView.setVisibility(View.GONE);
					lockListView.setVisibility(View.GONE);
					
					if(currentMenuPosition != position){
						currentMenuPosition = position;
						searchBarGridAdapter.setSelectPosition(-1);
						searchBarGridAdapter.setBottomLinePosition(position);
						searchBarGridAdapter.notifyDataSetChanged();
						pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						listWeiboInfo.clear();
						adapter.notifyDataSetChanged();
						loadRecommendFromServer();
					}
				}else{
					SearchConditionMenuItemInfor menuItemInfor = (SearchConditionMenuItemInfor)searchMenuList.get(position);
					// Tapping the current item toggles its drop-down, but only opens it when the
					// entry has sub-options.
					if(currentMenuPosition == position){
						if(sortPopupWindowView.getVisibility() == View.GONE){
							if(!menuItemInfor.getList().isEmpty()){
								sortPopupWindowView.setVisibility(View.VISIBLE);
								lockListView.setVisibility(View.VISIBLE);
								searchBarGridAdapter.setSelectPosition(position);
							}
						}else{
							sortPopupWindowView.setVisibility(View.GONE);
							lockListView.setVisibility(View.GONE);
							searchBarGridAdapter.setSelectPosition(-1);
						}
						searchBarGridAdapter.notifyDataSetChanged();
					}else{
						if(currentMenuPosition == -1){
							//修改排序菜单的颜色为黑色
							orderName.setTextColor(getResources().getColor(R.color.black));
							orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
							orderLayout.setBackgroundColor(Color.TRANSPARENT);
						}
						currentMenuPosition = position;
						searchItemMenuListView2.setVisibility(View.GONE);
						
						SearchConditionMenuItemInfor infors = (SearchConditionMenuItemInfor)searchMenuList.get(position);
						// An entry without sub-options filters at once. The all entry sends an
						// empty hot-category value; any other entry sends its own name.
						if(infors.getList().isEmpty()){
							hideGallary();
							searchBarGridAdapter.setSelectPosition(-1);
							searchBarGridAdapter.setBottomLinePosition(position);
							searchBarGridAdapter.notifyDataSetChanged();
							
							sortPopupWindowView.setVisibility(View.GONE);
							lockListView.setVisibility(View.GONE);
							searchItemMenuAdapter1.setItemInforList(infors.getList());
							searchItemMenuAdapter1.notifyDataSetChanged();
							
							if(infors.isAll()){
								if(hotCategoryItem != null){
									hotCategoryItem.setPropValue("");
								}
							}else{
								hotCategoryItem.setPropValue(infors.getName());
							}
							isSwitchRequestParams = true;
							requestSearchParams = getRequestSearchParams();
							refreshData();
						}else{
							// An entry with sub-options only opens its drop-down with its saved
							// selection; the query waits for a pick in list 1.
							searchBarGridAdapter.setSelectPosition(position);
							searchBarGridAdapter.notifyDataSetChanged();
							sortPopupWindowView.setVisibility(View.VISIBLE);
							lockListView.setVisibility(View.VISIBLE);
							searchItemMenuAdapter1.setItemInforList(infors.getList());
							searchItemMenuAdapter1.setCurrentPosition(infors.getSelectPosition());
							searchItemMenuAdapter1.notifyDataSetChanged();
						}
					}
					
				}
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
			// Only list 1 clicks are handled, since list 2 is hidden before each drop-down is
			// shown. Picks are refused while a load runs.
			LogUtil.debug("onClick searchBarGridView currentMenuPosition="+currentMenuPosition+"  "+position);
			if(isloading){
				showToastMessage(ResUtil.getString(context, "is_loading"));
			}else{
				if(parent == searchItemMenuListView1){
					sortPopupWindowView.setVisibility(View.GONE);
					lockListView.setVisibility(View.GONE);
					
					//修改排序功能
					if(currentMenuPosition == -1){
						orderName.setTextColor(getResources().getColor(R.color.black));
						orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
						orderLayout.setBackgroundColor(Color.TRANSPARENT);
						orderItem.setSelectionPosition(position);
						List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
						SearchConditionMenuItemInfor infor = infors.get(position);
						// Position 0 restores the default title and a fixed default label and
						// clears propValue; any other position shows and sends the chosen option.
						if(position == 0){
							orderItem.setTitle(orderItem.getDefaultTitle());
							orderItem.setPropValue(null);
							orderName.setText("默认排序");
						}else{
							orderItem.setTitle(infor.getName());
							orderItem.setPropValue(infor.getPropValue());
							orderName.setText(infor.getName());
						}
						searchBarGridAdapter.setSelectPosition(-1);
						searchBarGridAdapter.notifyDataSetChanged();
						
						searchItemMenuAdapter1.setCurrentPosition(position);
						searchItemMenuAdapter1.notifyDataSetChanged();
						
						// The default order with id "3" needs coordinates first, so doLocation
						// queries once a location arrives.
						if(infor.isDefaultOrder() && "3".equals(infor.getId())){
							doLocation();
						}else{
							isSwitchRequestParams = true;
							requestSearchParams = getRequestSearchParams();
							refreshData();
						}
					}else{//热门分类功能
						hideGallary();
						// Otherwise the pick belongs to the bar entry at currentMenuPosition.
						// Position 0 sends the entry's default name; any other position sends the
						// default name joined to the option name, so "A" and option "B" send "AB".
						SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor)searchMenuList.get(currentMenuPosition);
						infor.setSelectPosition(position);
						List<SearchConditionMenuItemInfor> infors = infor.getList();
						if(position == 0){
							infor.setName(infor.getDefaultName());
							hotCategoryItem.setPropValue(infor.getDefaultName());
						}else{
							infor.setName(infors.get(position).getName());
							hotCategoryItem.setPropValue(infor.getDefaultName()+infors.get(position).getName());
						}
						searchBarGridAdapter.setSelectPosition(-1);
						searchBarGridAdapter.setBottomLinePosition(currentMenuPosition);
						searchBarGridAdapter.notifyDataSetChanged();
						searchItemMenuAdapter1.setCurrentPosition(position);
						searchItemMenuAdapter1.notifyDataSetChanged();
						isSwitchRequestParams = true;
						requestSearchParams = getRequestSearchParams();
						refreshData();
					
					}
				}
				
			}
			
		}
		
	};

	/**
	 * Leaves the recommend tab: stops rotation, hides the banner, re-enables the order button and
	 * shows the other-search button when those conditions exist.
	 */
	private void hideGallary(){
		stopTimer();
		headView.setVisibility(View.GONE);
		orderLayout.setEnabled(true);
		if(!otherSearchItems.isEmpty()){
			openOtherSearchBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void doLocation() {
		// A progress dialog covers the lookup. Only a non-null location updates lat and lon and
		// sends a new query; a null location or a fault shows a tip and keeps the current list.
		showProgressDialog(getString(ResUtil.getStringId(context, "location_loading_tips")));
		LocationUtil.getLocationInfo(context, new LocationUtil.LocationFinishListener() {
			@Override
			public void success(Location location) {
				hideProgressDialog();
				if(location != null){
					lat = "" + location.getLatitude();
					lon = "" + location.getLongitude();
					isSwitchRequestParams = true;	//是否切换查询条件
					requestSearchParams = getRequestSearchParams();
					refreshData();
				}else{
					showToastMessage(getString(ResUtil.getStringId(context,"locate_failure_to_sequence_tips")));
				}
			}

			@Override
			public void fault(Exception e) {
				hideProgressDialog();
				LogUtil.error("Get location fault ", e);
				showToastMessage(getString(ResUtil.getStringId(context,"locate_failure_to_sequence_tips")));
			}
		});
	}

	/**
	 * Rows of the sort drop-down. Layer 1 marks the current row with red text and divider; layer 2
	 * only shades its background.
	 */
	private class SearchListViewAdapter extends BaseAdapter {
		public List<SearchConditionMenuItemInfor> itemInforList = new ArrayList<SearchConditionMenuItemInfor>();
		public int currentPosition;
		public int layer;
		
		private SearchListViewAdapter(int layer) {
			this.layer = layer;
		}

		@Override
		public int getCount() {
			return itemInforList.size();
		}

		@Override
		public Object getItem(int i) {
			return itemInforList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if(view == null){
				holder = new ViewHolder();
				view = layoutInflater.inflate(ResUtil.getLayoutId(context, "sort_popupwindow_item"), null);
				view.setTag(holder);
				holder.title = (TextView)view.findViewById(ResUtil.getViewId(context, "title"));
				holder.divider = (TextView)view.findViewById(ResUtil.getViewId(context, "divider"));

			}else {
				holder = (ViewHolder)view.getTag();
			}
			SearchConditionMenuItemInfor infor = itemInforList.get(i);
			holder.title.setText(infor.getName());
			if(layer == 1){
				if(currentPosition == i){
					holder.title.setTextColor(Color.parseColor("#e4312c"));
					holder.divider.setBackgroundColor(Color.parseColor("#e4312c"));
				}else {
					holder.title.setTextColor(Color.parseColor("#656565"));
					holder.divider.setBackgroundColor(Color.parseColor("#dadada"));
				}
			}else if(layer == 2){
				if(currentPosition == i){
					holder.title.setBackgroundColor(Color.parseColor("#dfdfdf"));
				}else {
					holder.title.setBackgroundColor(Color.parseColor("#f1f1f1"));
				}
			}
			return view;
		}

		
		private void setItemInforList(List<SearchConditionMenuItemInfor> itemInforList) {
			// Keeps the caller's list itself, so the rows show whatever that condition list holds
			// when redrawn.
			this.itemInforList = itemInforList;
		}
		private void setCurrentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
		}

		class ViewHolder{
			TextView title;
			TextView divider;
		}
	}
	
	/**
	 * A bar builder, not an adapter. notifyDataSetChanged walks searchMenuList, and setView
	 * creates a row on first need, then restyles it from selectPosition and bottomLinePosition.
	 */
	private class SearchBarGridAdapter{
		/**
		 * Filled in position order by setView, so index i here is bar position i. Views are added
		 * to searchBarLayout and never removed.
		 */
		private List<ViewHolder> itemViews = new ArrayList<ViewHolder>();
		private LayoutInflater inflater = LayoutInflater.from(context);
		private int selectPosition;
		private int bottomLinePosition;
		
		public SearchBarGridAdapter() {
	
		}
		public void notifyDataSetChanged() {
			int size = searchMenuList.size();
			for(int i=0; i<size; i++){
				setView(i);
			}
		}
		public void setView(int position) {
			Object object = searchMenuList.get(position);
			ViewHolder holder;

			// Rows are created only while searchMenuList is longer than itemViews; a divider goes
			// before every row except the first.
			if(searchMenuList.size() > itemViews.size()){
				if( position > 0){
					addDivider();
				}
				
				holder = new ViewHolder();
				holder.itemLayout = inflater.inflate(ResUtil.getLayoutId(context, "business_weibo_search_bar_item"),null);
				holder.name = (TextView)holder.itemLayout.findViewById(ResUtil.getViewId(context, "searchItemName"));
				// Only the all entry gets a 30 dip name width: position 0 without recommend,
				// position 1 with recommend, never in order-only mode.
				if(onlyHasOrder || (!hasRecommend && position != 0) ||
						(hasRecommend && position != 1)){
					
				}else{
					 //“全部”菜单项使用较窄的宽度
					 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.name.getLayoutParams();
					 params.width = SizeUtil.dip2px(context, 30);
				}
					
				holder.arrow = (ImageView)holder.itemLayout.findViewById(ResUtil.getViewId(context, "searchItemArrow"));
				holder.itemLayout.setTag(position);
				holder.itemLayout.setOnClickListener(searchBarListener);
				itemViews.add(holder);
				searchBarLayout.addView(holder.itemLayout);
			}else{
				holder = itemViews.get(position);
			}
			
			// The recommend entry shows its title with no arrow. Other entries show an arrow only
			// when they have sub-options.
			if(object instanceof SearchConditionMenuItem){
				holder.name.setText(((SearchConditionMenuItem)object).getTitle());
				holder.arrow.setVisibility(View.GONE);
			}else {
				SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor)object;
				holder.name.setText(infor.getName());
				if(infor.getList() == null ||infor.getList().isEmpty()){
					holder.arrow.setVisibility(View.GONE);
				}else{
					holder.arrow.setVisibility(View.VISIBLE);
				}
				
			}
			// selectPosition marks the item whose drop-down is open, with a highlighted background
			// and an up arrow. bottomLinePosition marks the active filter in red; -1 in either
			// means none.
			if(selectPosition == position){
				holder.itemLayout.setBackgroundResource(ResUtil.getDrawableId(context,"search_selected_bg"));
			}else {
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			if(bottomLinePosition != position){
				holder.name.setTextColor(getResources().getColor(R.color.gray));
				if(selectPosition == position){
					holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_up_gray_arrow"));
				}else{
					holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_down_gray_arrow"));
				}
			}else {
				holder.name.setTextColor(getResources().getColor(R.color.category_red));
				if(selectPosition == position){
					holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_up_red_arrow"));
				}else{
					holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_down_red_arrow"));
				}
			}
			
		}

		private void addDivider(){
			ImageView view = new ImageView(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
			view.setImageResource(R.drawable.search_item_divider);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			searchBarLayout.addView(view);
		}
		
		class ViewHolder{
			public View itemLayout;
			public TextView name;
			public ImageView arrow;
		}

		private void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}
		public void setBottomLinePosition(int bottomLinePosition) {
			this.bottomLinePosition = bottomLinePosition;
		}

		public LayoutInflater getInflater() {
			return inflater;
		}

		public void setInflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}
	}
	
	/**
	 * Grid cells are WeiBoWaterFallItemWidget views, reused when possible and sized from the
	 * grid's left padding before each bind.
	 */
	private class weiboAdapter extends BaseAdapter {

		private Context context;

		private weiboAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listWeiboInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return listWeiboInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {

				WeiBoWaterFallItemWidget viewItem = new WeiBoWaterFallItemWidget(context);
				view = viewItem; 
			} else {
				view = convertView;
			}
			WeiBoWaterFallItemWidget viewItem = (WeiBoWaterFallItemWidget)view;
			
			int padding = weiboListView.getPaddingLeft();
			viewItem.setWidthAndHeight(padding);
			
			WeiboInfor item = listWeiboInfo.get(position);
			viewItem.setWeiboInfo(item, imageLoader);
			return viewItem;
		}
	}

	/**
	 * Rows of the other-search dialog, one per condition, each with a grid of its options.
	 */
	private class OtherSearchListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public OtherSearchListAdapter() {
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return otherSearchItems.size();
		}
		@Override
		public Object getItem(int i) {
			return otherSearchItems.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder; 
			if(view == null){
				view = inflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_list_item"), null);
				holder = new ViewHolder();
				holder.titleTV = (TextView)view.findViewById(ResUtil.getViewId(context, "search_title"));
				holder.gridView = (MyGridView)view.findViewById(ResUtil.getViewId(context, "gridView"));
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			final SearchConditionMenuItem searchItem  = otherSearchItems.get(i);
			holder.titleTV.setText(searchItem.getTitle());
			List<SearchConditionMenuItemInfor> searchInfors = searchItem.getValue();
			// A fresh grid adapter per bind starts at the committed selection. Taps change only
			// the pending selection, which the submit button commits.
			final OtherSearchGridAdapter gridAdapter = new OtherSearchGridAdapter();
			gridAdapter.setInfors(searchInfors);
			gridAdapter.setSelectPosition(searchItem.getPreSelectionPosition());
			holder.gridView.setAdapter(gridAdapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					gridAdapter.setSelectPosition(position);
					gridAdapter.notifyDataSetChanged();
					
					searchItem.setSelectionPosition(position);
				}
			});
			return view;
		}
		
		class ViewHolder{
			public TextView titleTV;
			public MyGridView gridView;
		}
		
	}

	/**
	 * Option cells 30 dip tall with 15 dip single-line centred text; the selected cell gets the
	 * red text and selected background.
	 */
	private class OtherSearchGridAdapter extends BaseAdapter {

		private List<SearchConditionMenuItemInfor> infors = new ArrayList<SearchConditionMenuItemInfor>();
		private int selectPosition;
		
		public OtherSearchGridAdapter() {
			 
		}
		
		@Override
		public int getCount() {
			return infors.size();
		}
		
		@Override
		public Object getItem(int i) {
			return infors.get(i);
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			TextView tv;
			if(view == null){
				tv = new TextView(context);
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 30)));
			}else{
				tv = (TextView)view;
			}
			SearchConditionMenuItemInfor infor = infors.get(i);
			tv.setText(infor.getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			
			if(selectPosition == i){
				tv.setBackgroundResource(ResUtil.getDrawableId(context, "other_search_selected"));
				tv.setTextColor(getResources().getColor(R.color.category_red));
			}else{
				tv.setTextColor(context.getResources().getColor(R.color.gray));
				tv.setBackgroundResource(ResUtil.getDrawableId(context, "other_search_unselected"));
			}
			return tv;
		}

		private void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}
		public void setInfors(List<SearchConditionMenuItemInfor> infors) {
			this.infors =infors;
		}
		public int getSelectPosition() {
			return selectPosition;
		}

	}

	private void show(final int position) {
		
		// Maps a virtual gallery position to a banner: position 31 with 3 banners shows banner 1
		// and dot 1.
		WeiboInfor weiboInfor = gallaryInfo.get(position % gallarySize);
		
		descTextView.setText(weiboInfor.getTitle());
		pageView.selectPageAt(position % gallarySize);
	}

	/**
	 * 滚动广告adapter
	 *
	 */
	private class GalleryAdapter extends BaseAdapter {

		private DisplayImageOptions galleryImageDisplayOptions;
		
		public GalleryAdapter() {
			 galleryImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "net_ease_top_gallery_bg"));
		}

		@Override
		public int getCount() {
			// A huge count makes the gallery loop; every lookup reduces the position modulo
			// gallarySize. With no banners the count is 0, and getItem returns a boxed 0.
			return gallaryInfo.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return gallaryInfo.size() == 0 ? 0
					: (Serializable) gallaryInfo.get(position % gallarySize);
		}


		@Override
		public long getItemId(int position) {
			return gallaryInfo.size() == 0 ? 0 : position % gallarySize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			if (convertView == null) {
				image = new ImageView(context);
			} else {
				image = (ImageView) convertView;
			}
			WeiboInfor item = gallaryInfo.get(position % gallarySize);

			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			imageLoader.displayImage(item.getBanner(), image, galleryImageDisplayOptions);
			
			return image;
		}


	}

	public void startTimer() {
		
		// Any running timer is cancelled first, so at most one timer ticks; a single banner or
		// none does not rotate.
		stopTimer();
        // 当广告大于1张时，开始自动切换
        if (gallarySize > 1) {
        	timer = new Timer();
        	// The first tick comes one duration after the start, then once per duration. Ticks run
        	// on the timer thread, so they only post to the handler.
        	timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, duration, duration);
        }
    }

	public void stopTimer(){
		if(null != timer){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityResumed = false;
		// Rotation only runs on the recommend tab, so only that tab stops it here and restarts it
		// on resume.
		if(hasRecommend && currentMenuPosition==0){
			stopTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityResumed = true;
		if(hasRecommend && currentMenuPosition==0){
			startTimer();
		}
	}
	
	// 定时来更换图片
    private Handler handler = new Handler() {
    	// Runs on the thread that created the screen. A fake scroll and a right key advance the
    	// gallery by one banner; with no banners, the adapter is refreshed so its count drops to
    	// 0.
    	public void handleMessage(Message msg) {
    			if(gallaryInfo.size() > 0){
    				singleGallery.onScroll(null, null, 1, 0);
    				singleGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    			}else{
    				gallaryInfo.clear();
    				galleryAdapter.notifyDataSetChanged();
    			}
    	};
    };

}
