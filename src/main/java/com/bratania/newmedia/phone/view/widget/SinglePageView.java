/*
 * Shows one page of a publication as a zoomable image and turns taps on it into actions. showPage
 * stores the Page, gives its area list to the image view, and decodes the page image from disk
 * into a bitmap this view owns. While the file is absent, empty or undecodable, the loading panel
 * stays up instead. A tap is tested against each area's polygon: an area with one expand acts at
 * once; otherwise a popup lists its expands, and the chosen item's icon code picks the same kind
 * of action. Most actions first ask a login rule whether a signed-in user is needed. Drags, flings
 * and double taps on the image are forwarded as facade notifications.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.ShapUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.AppExpand;
import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.AreaPoint;
import com.bratania.newmedia.core.model.publication.BusinessWeiboAppExpand;
import com.bratania.newmedia.core.model.publication.EmailExpand;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.LinkExpand;
import com.bratania.newmedia.core.model.publication.MapExpand;
import com.bratania.newmedia.core.model.publication.MessageExpand;
import com.bratania.newmedia.core.model.publication.MultiPublicationAppExpand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.PhoneExpand;
import com.bratania.newmedia.core.model.publication.ProfileExpand;
import com.bratania.newmedia.core.model.publication.SMSExpand;
import com.bratania.newmedia.core.model.publication.SinglePublicationAppExpand;
import com.bratania.newmedia.core.model.publication.URLAppExpand;
import com.bratania.newmedia.core.model.publication.WeiboAppExpand;
import com.bratania.newmedia.core.model.publication.YellowPageAppExpand;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.NewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.SinglePageActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import org.puremvc.java.patterns.facade.Facade;

// 单版的View
public class SinglePageView extends RelativeLayout {
	
	/**
	 * Mode values for setMode. Only ZOOM changes behaviour: it is passed on to the image view, and
	 * it makes the decode run at full size in ARGB_4444 instead of fitting to the screen.
	 */
	public static final int NONE = 0;  
	public static final int ZOOM = 1;
	/**
	 * Starts as NONE, so the ZOOM check in initComponent does not fire during construction.
	 * setMode must be called before showPage if the zoom decode path is wanted.
	 */
	private int mode = NONE;  
	
	/**
	 * Set to true by PageOnGestureListener on a confirmed single tap.
	 */
	private boolean isSingleTap = false; // 是否是单击
	
	/**显示菜单时弹出菜单位置基准*/
	private View popupAnchorView;
	
	/**
	 * The constructor's context. It is later cast to BaseActivity and Activity for dialogs, toasts
	 * and startActivityForResult, so it must be such an activity.
	 */
	private Context context;
	
	/**
	 * Must be set by showPage or showPageAndImg before an image is loaded or a tap is handled,
	 * since both dereference it.
	 */
	private Page page;                      // 所属页面的对象
	/**
	 * Bitmap decoded and owned by this view. It is recycled before being replaced and in
	 * cleanPage.
	 */
	private Bitmap imageBitmap;           // 图片
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by removePageScrollView; after that, all image loading and tap handling use the new
	 * view.
	 */
	private ZoomableImageView pageImageView; // 图片的view
	private LinearLayout loadingLinearlayout;
	private ProgressBar progressBar;
	private TextView infoTextView;

	private GestureDetector gestureDetector;
	private OnClickListener pageImageOnDoubleClickListener;
	
	private OnExpandsMenuListener onExpandsMenuListener;
	
	private Area selectedArea; // 当前选中的区域
	
	/**
	 * Popup that lists an area's expands. It is built once in initComponent and refilled on every
	 * showExpandsMenu call.
	 */
	private NewsInteractiveDialogView expandActionDialog;
	
	/**
	 * Container looked up from the inflated layout; removePageScrollView inserts its wrapper here
	 * at index 1.
	 */
	private ViewGroup parentView;
	
	/**
	 * Gates whether a double tap reported by the zoomable view sends the full-screen notification.
	 * Starts true.
	 */
	private boolean isHandleDoubliClick = true;
	
	/**
	 * needClosePaper sends the channel-jump notification only when this is true.
	 */
	private boolean isWelcomeAdView = false;
	
	/**
	 * rootView is not stored. The layout is inflated and the loading panel shown before any page
	 * is set.
	 */
	public SinglePageView(Context context, ViewGroup rootView) {
		super(context);
		this.context = context;
		this.initComponent();
		this.initData();
	}

	public void setMode(int mode)
	{
		// Changing the mode does not re-decode the current bitmap; the other decode path applies
		// from the next showPageByImageFile.
		this.mode = mode;
		if (mode == ZOOM)
		{
			// Only ZOOM is passed on to the image view.
			pageImageView.setImageViewMode(mode);
		}
	}
	// 初始化组件
	private void initComponent() {
		// Inflates into this view itself, so every findViewById below searches the inflated
		// layout.
		layoutInflater = LayoutInflater.from(this.getContext());
		layoutInflater.inflate(ResUtil.getLayoutId(this.context,
				"single_page_view"), this);
		// The detector's listener routes confirmed single taps to area hit-testing and double taps
		// to the double-click listener.
		gestureDetector = new GestureDetector(new PageOnGestureListener());

		pageImageView = (ZoomableImageView) findViewById(ResUtil.getViewId(
				this.context, "pageImageView"));
		pageImageView.setClickable(true);
		if (mode == ZOOM)
		{
			pageImageView.setImageViewMode(mode);
		}
		// Callbacks from the zoomable view: bottom drags and double taps request full screen,
		// flings post page-direction notifications, and single taps run hit-testing.
		pageImageView.setMultiTouchLisener(new ZoomableImageView.MultiTouchLisener(){

			@Override
			public void DragUpFromBottom() {
				// Drag-up-from-bottom and (gated) double tap post the same notification through
				// the PureMVC facade singleton.
				Facade.getInstance().sendNotification(
						"com.bratania.huashangq.notification.auto_full_screen");
			}

			@Override
			public void doubleTapAtPos(float x, float y) {
				if(isHandleDoubliClick){
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.auto_full_screen");
				}
			}

			@Override
			public void flingRight() {
				// Left and right flings post separate, direction-specific notifications.
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_singlePage_fling_right");
			}

			@Override
			public void flingLeft() {
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_singlePage_fling_left");
			}

			@Override
			public void singleTapAtPos(float x, float y) {
				// Coordinates arrive as the zoomable view reports them. They are compared against
				// area polygons scaled to the drawable's intrinsic size.
				singleTapPagaImage(new PointF(x,y));
			}

			@Override
			public void enterNews(MotionEvent firstEvent) {
				
			}
			
		});
		
		// The container, progress bar and text found here are toggled by showLoading, hideLoading
		// and showPageByImageFile.
		loadingLinearlayout = (LinearLayout) findViewById(ResUtil
				.getViewId(this.context, "loadingLinearlayout"));
		infoTextView = (TextView) findViewById(ResUtil.getViewId(this.context,
				"infoTextView"));
		progressBar = (ProgressBar) findViewById(ResUtil.getViewId(this.context,
				"progressBar"));
		
		this.popupAnchorView = findViewById(ResUtil.getViewId(this.context, "dialog_anchor"));
		parentView = (ViewGroup)findViewById(ResUtil.getViewId(this.context, "single_page_root"));
		// lockListView is handed to the dialog and not kept by this view.
		View lockListView = findViewById(ResUtil.getViewId(this.context, "view_lockListView"));
		// The dialog is created once per view and reused for every area's menu.
		expandActionDialog = new NewsInteractiveDialogView(context,
				popupAnchorView, lockListView);
	}
	/**
	 * 去除ImageView上的ScrollView
	 */
	public void removePageScrollView(){
		// Wrapper layout that holds the replacement image view.
		RelativeLayout rl = new RelativeLayout(this.context);
		
		// The new view starts empty and the old pageImageView stays in the layout. Its bitmap is
		// not moved over, so showPage or showPageAndImg must run again to show the page here.
		pageImageView = new ZoomableImageView(this.context);
		pageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		pageImageView.setClickable(true);
		// The replacement view's listener handles only single taps; drags, flings and double taps
		// do nothing.
		pageImageView.setMultiTouchLisener(new ZoomableImageView.MultiTouchLisener(){

			@Override
			public void DragUpFromBottom() {
			}

			@Override
			public void doubleTapAtPos(float x, float y) {
			}

			@Override
			public void flingLeft() {
			}

			@Override
			public void flingRight() {
			}

			@Override
			public void singleTapAtPos(float x, float y) {
				singleTapPagaImage(new PointF(x,y));
			}

			@Override
			public void enterNews(MotionEvent firstEvent) {
				
			}
			
		});
		
		// The image fills the wrapper, while the wrapper wraps its content inside parentView.
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT
				);
		rl.addView(pageImageView,p);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		// Index 1 places the wrapper after the first child of parentView and before the rest,
		// which sets its drawing order among them.
		this.parentView.addView(rl, 1, params);
	}
	
	// 初始化数据
	private void initData() {
		// A new view shows the loading panel until a decodable page image is set.
		this.showLoading();
	}
	
	/**
	 * 显示载入信息
	 */
	public void showLoading(){
		// Shows the container as well as its children, undoing the GONE that a successful decode
		// sets on the container.
		this.loadingLinearlayout.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
		this.infoTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * 关闭载入信息
	 */
	public void hideLoading(){	
		// The loadingLinearlayout container keeps its visibility; only the bar and the text are
		// hidden.
		this.progressBar.setVisibility(View.GONE);
		this.infoTextView.setVisibility(View.GONE);
	}
	/***
	 * 设置版面名称
	 * @param name
	 */
	public void setName(String name){
				// Showing the panel first makes the name visible even after hideLoading has hidden
				// the text.
				showLoading();
		this.infoTextView.setText(name);
	}
	/**
	 * 显示页面的图片
	 * @param imageFile
	 */
	public void showPageByImageFile(File imageFile){
		
		// The file is taken from the current page's image path, so page must already be set.
		File imageFile1 = new File(page.getImage().getPath());
		// A missing or zero-length file keeps the loading panel up and leaves the current bitmap
		// shown.
		if (!imageFile1.exists()) 
		{
			showLoading();
			return;
		}else{
			if(imageFile1.length() == 0)
			{
				showLoading();
				return;
			}
		}
		// Detaching the bitmap first keeps the view from drawing a recycled bitmap. Recycling
		// before decoding frees the old pixels before the new ones are allocated.
		pageImageView.setImageBitmap(null);
		if (this.imageBitmap != null && !this.imageBitmap.isRecycled()) {
			this.imageBitmap.recycle();
		}
		try{	
			// ZOOM decodes at full resolution with 2 bytes per pixel. For example, a 1000x1500
			// page takes about 3 MB instead of 6 MB in ARGB_8888. Other modes decode scaled to the
			// screen.
			if(mode == ZOOM)
			{
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				this.imageBitmap = BitmapFactory.decodeFile(imageFile1.getPath(), options);
			}
			else
			{
				this.imageBitmap = BitmapUtil.decodeFileFitScreen(getContext(),
						imageFile1.getPath());
			}
		}catch(OutOfMemoryError e){
			// Out of memory keeps the loading panel. imageBitmap still points at the already
			// recycled bitmap, which the isRecycled check above tolerates on the next call.
			this.showLoading();
			return;
		}
		// decodeFile yields null for data it cannot decode. The loading container is then shown
		// and a failure toast is raised through the BaseActivity context.
		if (this.imageBitmap == null) {
			
			loadingLinearlayout.setVisibility(View.VISIBLE);
			((BaseActivity) this.getContext())
					.showToastMessage(this.getContext().getString(
							ResUtil.getStringId(this.context,
									"download_res_fail")));
		} else {

			// Success hides the whole loading container, not just the bar and text.
			this.loadingLinearlayout.setVisibility(View.GONE);
			pageImageView.setImageBitmap(this.imageBitmap);
		}
	}
	
	// 显示页面
	public void showPage(Page page) {
		// Stored first, so image loading and later taps use the new page.
		this.page = page;

		
		if(pageImageView != null){
			// Passes the page's areas to the image view before the image is decoded.
			pageImageView.showTouchableArea(page.getAreaList());
		}
		File imageFile = new File(page.getImage().getPath());
		if (!imageFile.exists()) 
		{
			showLoading();
			return;
		}
		showPageByImageFile(imageFile);
	}

	// 显示页面
	public void showPageAndImg(Page page, File imgFile) {

		// Unlike showPage, this does not pass the area list to the image view.
		this.page = page;

		showPageByImageFile(imgFile);
	}
	// 清理页面
	public void cleanPage()
	{
		// Same order as in showPageByImageFile: detach, recycle, then drop the reference so a
		// later decode does not recycle it again.
		pageImageView.setImageBitmap(null);
		if(imageBitmap!=null)
		{
			imageBitmap.recycle();
			imageBitmap = null;
		}
	}
	/**
	 * 单点点击版面
	 * @param touchPoint
	 */
	private void singleTapPagaImage(PointF touchPoint){
		float toucheX = touchPoint.x;
		float toucheY = touchPoint.y;
		// No drawable means no image is loaded yet, so there is no size to scale area points
		// against.
		if (pageImageView.getDrawable() == null) {
			return;
		}
		// Area points are fractions of these intrinsic drawable dimensions.
		final int imageWidth = pageImageView.getDrawable().getIntrinsicWidth();
		final int imageHeight = pageImageView.getDrawable().getIntrinsicHeight();
		Collection<Area> c = page.getAreaList();
        // Every area is tested and the loop does not stop at the first hit. Overlapping areas each
        // trigger their action, and selectedArea ends as the last one hit.
        if(c.size() > 0){
        	Area[] layouts = new Area[c.size()];
        	c.toArray(layouts);
        	for (int layoutsIndex = 0 ;layoutsIndex < layouts.length;layoutsIndex++){
        		final Area a = layouts[layoutsIndex];
        			// Each stored fraction is scaled by the image size; for example, (0.5, 0.25)
        			// on an 800x1200 image becomes (400, 300).
        			PointF[] polygons = new PointF[a.getPointList().size()];
        			for (int j = 0 ;j < polygons.length;++j){
        				//scalePoint是x:y值为0.*的点
        				AreaPoint scalePoint = a.getPointList().get(j);
        				//PointF保存的是x:y值为**.0的点
        				PointF point = new PointF(scalePoint.getX() * imageWidth,scalePoint.getY() * imageHeight);
        				polygons[j] = point;
        			}
        			PointF touchPointInImage = new PointF(touchPoint.x,touchPoint.y);
        			// touchPointInImage is a copy of the raw tap point, so the hit test treats tap
        			// coordinates as image pixels.
        			if(ShapUtil.isPolygonContainPoint(touchPointInImage,polygons)){
        				// Kept for the menu listener, which reads the area id when an item is
        				// clicked.
        				selectedArea = a;
        				String paperId = page.getPaper().getPaperInfo()
    					.getServerId();
        				String pageId = page.getServerId();
        				String areaId = selectedArea.getServerId();
        				List<Expand> expands = selectedArea.getExpands();
        				// Exactly one expand acts directly. Zero or several go to the popup menu,
        				// so an area with no expands opens an empty menu.
        				if(expands.size() == 1){   					
        					Expand theExpand = expands.get(0);
        					//点击则进入新闻详情、 显示用户信息、或者跳转
        					//是否需要关闭版面
        					boolean needClosePaper=false;
        					// Same news flow as the menu's icon code 6, except that this branch
        					// collects the paper's news through a TreeMap.
        					if(theExpand instanceof NewsExpand){
        						boolean needLogin=false;
        						// Every login check follows one pattern. The rule is evaluated for
        						// the paper with a per-kind target type code. Any exception,
        						// including a null result failing to unbox, is logged and counts
        						// as no login needed.
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(6);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand news in paper fault", e);
        						}
        						// The login dialog appears only when the rule demands it and no
        						// user is signed in; the tap then ends with no action.
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						NewsExpand newsExpand = (NewsExpand) theExpand;
        						Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        						// With SINGLE_TOP, a detail activity already on top receives the
        						// intent instead of a new instance being stacked.
        						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        						
        						Paper paper = page.getPaper();
        				    	// Keyed by server id, so a news item placed in several areas
        				    	// appears once. The list comes out ordered by id string, and a
        				    	// later duplicate replaces an earlier one.
        				    	TreeMap<String,NewsExpand> newsIdMap = new TreeMap<String,NewsExpand>();
        				    	for(Page page : paper.getPageList()){
        				    		for(Area area : page.getAreaList()){
        				    			for(Expand expand : area.getExpands()){
        				    				if(expand instanceof NewsExpand){
        				    					NewsExpand news = (NewsExpand)expand;
        				    					newsIdMap.put(news.getServerId(), news);
        				    				}
        				    			}
        				    		}
        				    	}
        				    	Collection<NewsExpand> allNews = newsIdMap.values();
        						List<NewsExpand> allNewsExpand = new ArrayList<NewsExpand>();
        						allNewsExpand.addAll(allNews);
        						// The news object and the full list go through IntentObjectPool.
        						// The request code is sent both as an extra and to
        						// startActivityForResult.
        						IntentObjectPool.putIntExtra(intent, "source", 2);
        						IntentObjectPool.putObjectExtra(intent, "news", newsExpand);
        						IntentObjectPool.putObjectExtra(intent, "allNews", allNewsExpand);
        						IntentObjectPool.putIntExtra(intent, "requestCode", SinglePageActivity.REQUEST_CODE_NEWS_DETAIL);
        						((Activity)getContext()).startActivityForResult(intent, SinglePageActivity.REQUEST_CODE_NEWS_DETAIL);
        						// Marks the paper for closing; see the check after the branches.
        						needClosePaper=true;
        					}else if(theExpand instanceof EmailExpand){
        						boolean needLogin=false;
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(3);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand email in paper fault", e);
        						}
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						EmailExpand emailExpand = (EmailExpand) theExpand;
        						Intent intent = new Intent();
        						// Uses type "plain/text", with the address wrapped in the
        						// one-element array that EXTRA_EMAIL takes.
        						intent.setAction("android.intent.action.SEND");
        						intent.setType("plain/text");
        						String[] reciver = { emailExpand.getAddress() };
        						intent.putExtra(Intent.EXTRA_EMAIL, reciver);
        						intent.putExtra(Intent.EXTRA_SUBJECT,
        								emailExpand.getTitle());
        						intent.putExtra(Intent.EXTRA_TEXT,
        								emailExpand.getContent());
        						// Recorded before launch, so the tap is counted even when no mail
        						// app is found and the toast is shown instead.
        						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        							pageId, areaId, "5", emailExpand.getAddress(), "");
        						try {
        							getContext().startActivity(intent);
        						} catch (ActivityNotFoundException ex) {
        							((BaseActivity) getContext()).showToastMessage(context.getString(ResUtil.getStringId(context, "setting_email_tips")));
        						}
        					}else if(theExpand instanceof LinkExpand){
        						boolean needLogin=false;
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(4);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand link in paper fault", e);
        						}
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						LinkExpand link = (LinkExpand) theExpand;
        						String url = link.getUrl().trim();
        						if (!url.startsWith("http://") && !url.startsWith("https://")) {
        							url = "http://" + url;
        						}
        						// 内置浏览器打开
        						Intent intent = new Intent(getContext(), WebBrowserActivity.class);
        						IntentObjectPool.putStringExtra(intent, "url", url);
        						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        							pageId, areaId, "6", url, "");
        						getContext().startActivity(intent);
        					}else if(theExpand instanceof MapExpand){
        						boolean needLogin=false;
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(5);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand map in paper fault", e);
        						}
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						MapExpand mapExpand = (MapExpand) theExpand;
        						Intent intent = new Intent(getContext(), MapViewActivity.class);
        						IntentObjectPool.putStringExtra(intent, "name", mapExpand.getName());
        						IntentObjectPool.putFloatExtra(intent, "lat", mapExpand.getLat());
        						IntentObjectPool.putFloatExtra(intent, "lon", mapExpand.getLon());
        						// The analytics detail joins name, latitude and longitude with
        						// commas.
        						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        							pageId, areaId, "7", mapExpand.getName() + "," + mapExpand.getLat() + "," + mapExpand.getLon(), "");
        						getContext().startActivity(intent);
        					}else if(theExpand instanceof PhoneExpand){
        						boolean needLogin=false;
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(7);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand phone in paper fault", e);
        						}
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						// Declared final so the confirm dialog's listener can read it.
        						// Nothing is dialled or logged unless the user confirms.
        						final PhoneExpand phoneExpand = (PhoneExpand) theExpand;
        						((BaseActivity) context)
								.showAlertDialog(
										context.getString(ResUtil
												.getStringId(context,
														"make_calls_tips"))
												+ phoneExpand.getNumber() + "?",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												Intent intent = new Intent();
		                						// Dashes are stripped before building the tel: URI;
		                						// for example, "12-34" becomes "tel:1234".
		                						Uri uri = Uri.parse("tel:" + phoneExpand.getNumber().replaceAll("-", ""));
		                						intent.setAction("android.intent.action.CALL");
		                						intent.setData(uri);
		                						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
		        	        							pageId, areaId, "3", phoneExpand.getNumber(), "");
		                						// Starting ACTION_CALL can fail, for instance
		                						// without the call permission. Any exception is
		                						// logged and reported with a toast.
		                						try {
			                						getContext().startActivity(intent);
		                						} catch (Exception e) {
		                							LogUtil.error("Can't call", e);
		                							((BaseActivity) getContext()).showToastMessage(getContext().getString(ResUtil.getStringId(context, "call_phone_invalid")));
		                						}
											}

										}, new DialogInterface.OnClickListener() {
											// Cancel does nothing.
											@Override
											public void onClick(
													DialogInterface dialogInstance,
													int i) {
											}
										});
        					}else if(theExpand instanceof ProfileExpand){
        						// Profile taps skip the login check and open the user detail
        						// screen directly.
        						final ProfileExpand profileExpand = (ProfileExpand) theExpand;
        						//跳转到用户信息
        						WeiboUserUtil.gotoUserDetailActivity((BaseActivity)context, profileExpand.getUserId());
        						needClosePaper=true;
        					}else if(theExpand instanceof SMSExpand){
        						boolean needLogin=false;
        						try {
        							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
        									context);
        							loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
        							loginRuleBSNeedLogin.setTargetType(10);

        							needLogin = (Boolean) loginRuleBSNeedLogin
        									.syncExecute();
        						} catch (Exception e) {
        							LogUtil.error("Judge need login for expand sms in paper fault", e);
        						}
        						if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
        							NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
        							needLoginDialog.show();
        							return;
        						}
        						SMSExpand smsExpand = (SMSExpand) theExpand;
        						// The trimmed number goes into an smsto: URI, with the message
        						// text in the sms_body extra.
        						Uri uri = Uri.parse("smsto:" + smsExpand.getPhone().trim());
        						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        						intent.putExtra("sms_body", smsExpand.getContent());
        						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        							pageId, areaId, "4", smsExpand.getPhone(), "");
        						getContext().startActivity(intent);
        					}else if (theExpand instanceof AppExpand)
        					{
        						//进入其它应用
        						 AppExpand appExpand = (AppExpand)theExpand;
        						 // Every AppExpand subtype goes through the app's own login check,
        						 // not the paper rule.
        						 checkOtherAppPermissionAndGoto(appExpand.getAppItem());
        					}
        					// Acts only when isWelcomeAdView is true; it then posts the
        					// notification to jump to a channel from paper loading.
        					if(needClosePaper){
        						if(isWelcomeAdView){
        							Facade.getInstance().sendNotification("com.bratania.huashangq.notification.jump_to_channel_from_paper_loading");
        						}
        					}
        				}else{
        					//显示扩展列表
        					showExpandsMenu(expands,toucheX,toucheY);
        				}
        			}
        		}
        	}
	}
	
	/**
	 * Builds one menu item per expand, in list order, so the clicked position i indexes both
	 * getItems() and expands. The icon code set here doubles as the type tag the click listener
	 * switches on.
	 */
	private void showExpandsMenu(final List<Expand> expands,float x,float y){
		List<NewsInteractiveDialogView.NewsInterActiveItem> actionItems = new ArrayList<NewsInteractiveDialogView.NewsInterActiveItem>();
		for(int i = 0;i < expands.size(); ++i){
			// When the expand's description is null or empty, the text falls back to a localized
			// label plus a key field of the expand.
			String text = null;
			Expand expand = expands.get(i);
			NewsInteractiveDialogView.NewsInterActiveItem actionItem = new NewsInteractiveDialogView.NewsInterActiveItem();
			if(expand instanceof NewsExpand){
				NewsExpand newsExpand = (NewsExpand) expand;
				text = newsExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = context.getString(ResUtil
							.getStringId(context, "news_title")) 
							+ newsExpand.getTitle();
				}
				// Icon codes by kind: news 6, email 1, link 3, map 4, phone 8, SMS 7, profile 10,
				// message 5, and the app kinds 11 to 16.
				actionItem.setIconRes(6);
			}else if(expand instanceof EmailExpand){
				EmailExpand emailExpand = (EmailExpand) expand;
				text = emailExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = context.getString(ResUtil
							.getStringId(context, "email_title")) 
							+ emailExpand.getAddress();
				}
				actionItem.setIconRes(1);
			}else if(expand instanceof LinkExpand){
				LinkExpand linkExpand = (LinkExpand) expand;
				text = linkExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					// For link, map, SMS, profile and message items, the label also becomes the
					// item title when there is no description.
					actionItem.setTitle(context.getString(ResUtil
							.getStringId(context, "web_title")));
					text = context.getString(ResUtil
							.getStringId(context, "web_title")) 
							+ linkExpand.getUrl();
				}
				actionItem.setIconRes(3);
			}else if(expand instanceof MapExpand){
				MapExpand mapExpand = (MapExpand) expand;
				text = mapExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					actionItem.setTitle(context.getString(ResUtil
							.getStringId(context, "address_title")));
					text = context.getString(ResUtil
							.getStringId(context, "address_title")) 
							+ mapExpand.getName();
				}
				actionItem.setIconRes(4);
			}else if(expand instanceof PhoneExpand){
				PhoneExpand phoneExpand = (PhoneExpand) expand;
				text = phoneExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = context.getString(ResUtil
							.getStringId(context, "telephone_title")) 
							+ phoneExpand.getNumber();
				}
				actionItem.setIconRes(8);
			}else if(expand instanceof SMSExpand){
				SMSExpand smsExpand = (SMSExpand) expand;
				text = smsExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					actionItem.setTitle(context.getString(ResUtil
							.getStringId(context, "sms_title")));
					text = context.getString(ResUtil
							.getStringId(context, "sms_title")) 
							+ smsExpand.getPhone();
				}
				actionItem.setIconRes(7);
			}else if(expand instanceof ProfileExpand){
				ProfileExpand profileExpand = (ProfileExpand) expand;
				text = profileExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					actionItem.setTitle(context.getString(ResUtil
							.getStringId(context, "user_home_tips")));
					text = context.getString(ResUtil
							.getStringId(context, "user_home_tips")) 
							+ profileExpand.getUserId();
				}
				actionItem.setIconRes(10);
			}else if(expand instanceof MessageExpand){
				MessageExpand messageExpand = (MessageExpand) expand;
				text = messageExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					actionItem.setTitle(context.getString(ResUtil
							.getStringId(context, "private_letter_title")));
					text = context.getString(ResUtil
							.getStringId(context, "private_letter_title")) 
							+ messageExpand.getUserId();
				}
				actionItem.setIconRes(5);
			}else if(expand instanceof MultiPublicationAppExpand){
				MultiPublicationAppExpand multiPublicationAppExpand = (MultiPublicationAppExpand) expand;
				text = multiPublicationAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					// For app expands, the fallback text is the app's name.
					text = multiPublicationAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(13);
			}else if(expand instanceof SinglePublicationAppExpand){
				SinglePublicationAppExpand singlePublicationAppExpand = (SinglePublicationAppExpand) expand;
				text = singlePublicationAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = singlePublicationAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(12);
			}else if(expand instanceof WeiboAppExpand){
				WeiboAppExpand weiboAppExpand = (WeiboAppExpand) expand;
				text = weiboAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = weiboAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(15);
			}
			else if (expand instanceof YellowPageAppExpand){
				YellowPageAppExpand yellowPageAppExpand = (YellowPageAppExpand)expand;
				text = yellowPageAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = yellowPageAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(11);
			}
			else if(expand instanceof URLAppExpand){
				URLAppExpand urlAppExpand = (URLAppExpand) expand;
				text = urlAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = urlAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(14);
			}
			else if(expand instanceof BusinessWeiboAppExpand)
			{
				BusinessWeiboAppExpand businessWeiboAppExpand = (BusinessWeiboAppExpand) expand;
				text = businessWeiboAppExpand.getDescription();
				if(StringUtil.isNullOrEmpty(text)){
					text = businessWeiboAppExpand.getAppItem().getAppName();
				}
				actionItem.setIconRes(16);
			}
			
			// A kind matched by none of the branches still gets an item, with null text and the
			// icon code the item starts with.
			actionItem.setContent(text);
			actionItems.add(actionItem);
		}
		
		// These items replace the previous area's list in the shared dialog.
		expandActionDialog.setItems(actionItems);
		
		// The listener is rebuilt on each call and captures this call's expands list.
		expandActionDialog
				.setOnActionItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						// The item's icon code picks the branch. expands.get(i) then yields the
						// matching object because both lists share the same order.
						NewsInteractiveDialogView.NewsInterActiveItem item = expandActionDialog
								.getItems().get(i);
						// The ids are read when the item is clicked, from page and selectedArea.
						String paperId = page.getPaper().getPaperInfo()
								.getServerId();
						String pageId = page.getServerId();
						String areaId = selectedArea.getServerId();
						//是否需要关闭版面
						boolean needClosePaper=false;
						// Code 1 is email, with the same login check and intent as a direct tap.
						if (item.getIconRes() == 1) {
							//邮件：先判断是否需要登录，未登录则显示登录对话框
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(3);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand email in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							// Here the try also wraps the cast and the intent building, but only
							// ActivityNotFoundException is caught.
							try {
								EmailExpand emailExpand = (EmailExpand) expands
										.get(i);
								Intent intent = new Intent();
								intent.setAction("android.intent.action.SEND");
								intent.setType("plain/text");
								String[] reciver = { emailExpand.getAddress() };
								intent.putExtra(Intent.EXTRA_EMAIL, reciver);
								intent.putExtra(Intent.EXTRA_SUBJECT,
										emailExpand.getTitle());
								intent.putExtra(Intent.EXTRA_TEXT,
										emailExpand.getContent());
								AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        							pageId, areaId, "5", emailExpand.getAddress(), "");
								getContext().startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								((BaseActivity) getContext())
										.showToastMessage(context
												.getString(ResUtil
														.getStringId(
																context,
																"setting_email_tips")));
							}
						} else if (item.getIconRes() == 3) {
							// Code 3 is a link, normalized to an http or https URL and opened in
							// the in-app browser.
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(4);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand link in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							LinkExpand link = (LinkExpand) expands.get(i);
							String url = link.getUrl().trim();
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							
							//内置浏览器打开
							Intent intent = new Intent(getContext(), WebBrowserActivity.class);
							IntentObjectPool.putStringExtra(intent, "url", url);
							AnalysisMethod.analysisJournalExpand(getContext(), paperId,
        							pageId, areaId, "6", url, "");
							getContext().startActivity(intent);
						} else if (item.getIconRes() == 4) {
							// Code 4 is a map, launched with its name, latitude and longitude.
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(5);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand map in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							MapExpand mapExpand = (MapExpand) expands.get(i);
							Intent intent = new Intent(getContext(), MapViewActivity.class);
							IntentObjectPool.putStringExtra(
									intent, "name", mapExpand.getName());
							IntentObjectPool.putFloatExtra(
									intent, "lat", mapExpand.getLat());
							IntentObjectPool.putFloatExtra(
									intent, "lon", mapExpand.getLon());
							AnalysisMethod.analysisJournalExpand(getContext(), paperId,
		        							pageId, areaId, "7", mapExpand.getName() + "," + mapExpand.getLat() + "," + mapExpand.getLon(), "");
							getContext().startActivity(intent);
						} else if (item.getIconRes() == 6) {
							// Code 6 is news, opened for a result in the news detail activity.
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(6);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand news in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							NewsExpand newsExpand = (NewsExpand) expands.get(i);
							Intent intent = new Intent(getContext(), NewsDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							Paper paper = page.getPaper();
					    	// Unlike the direct-tap path, this list keeps every news expand in
					    	// page and area order, duplicates included.
					    	ArrayList<NewsExpand> allNews = new ArrayList<NewsExpand>();
					    	for(Page page : paper.getPageList()){
					    		for(Area area : page.getAreaList()){
					    			for(Expand expand : area.getExpands()){
					    				if(expand instanceof NewsExpand){
					    					allNews.add((NewsExpand)expand);
					    				}
					    			}
					    		}
					    	}
							
							IntentObjectPool.putIntExtra(intent, "source", 2);
							IntentObjectPool.putObjectExtra(intent, "news", newsExpand);
							IntentObjectPool.putObjectExtra(intent, "allNews", allNews);
							IntentObjectPool.putIntExtra(intent, "requestCode", SinglePageActivity.REQUEST_CODE_NEWS_DETAIL);
							((Activity)getContext()).startActivityForResult(intent, SinglePageActivity.REQUEST_CODE_NEWS_DETAIL);
							needClosePaper=true;
						}else if(item.getIconRes() == 8){
							// Code 8 is a phone number, dialled only after the confirm dialog.
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(7);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand phone in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							// Captured as final before the dialog because the dialog listener's
							// own parameter i shadows the menu position.
							final PhoneExpand phoneExpand = (PhoneExpand) expands.get(i);
	        				((BaseActivity) context)
							.showAlertDialog(
									context.getString(ResUtil
											.getStringId(context,
													"make_calls_tips"))
											+ phoneExpand.getNumber() + "?",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											Intent intent = new Intent();
	                						Uri uri = Uri.parse("tel:" + phoneExpand.getNumber().replaceAll("-", ""));
	                						intent.setAction("android.intent.action.CALL");
	                						intent.setData(uri);
	                						AnalysisMethod.analysisJournalExpand(getContext(), paperId,
	        	        							pageId, areaId, "3", phoneExpand.getNumber(), "");
	                						try {
	                							getContext().startActivity(intent);
	                						} catch (Exception e) {
	                							LogUtil.error("Can't call", e);
	                							((BaseActivity) getContext()).showToastMessage(getContext().getString(ResUtil.getStringId(context, "call_phone_invalid")));
	                						}
										}

									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInstance,
												int i) {
										}
									});
						}else if(item.getIconRes() == 7){
							// Code 7 is SMS.
							boolean needLogin=false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(
										context);
								loginRuleBSNeedLogin.setTarget(page.getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(10);

								needLogin = (Boolean) loginRuleBSNeedLogin
										.syncExecute();
							} catch (Exception e) {
								LogUtil.error("Judge need login for expand sms in paper fault", e);
							}
							if(needLogin && !NMApplicationContext.getInstance().hasCurrentUser()){
								NeedLoginDialog needLoginDialog = new NeedLoginDialog(context);
								needLoginDialog.show();
								return;
							}
							SMSExpand smsExpand = (SMSExpand) expands.get(i);
							Uri uri = Uri.parse("smsto:" + smsExpand.getPhone().trim());
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
							intent.putExtra("sms_body", smsExpand.getContent());
							AnalysisMethod.analysisJournalExpand(getContext(), paperId,
        							pageId, areaId, "4", smsExpand.getPhone(), "");
							getContext().startActivity(intent);
						}else if(item.getIconRes() == 9){
							//需要关闭版面
							needClosePaper=true;
						}else if(item.getIconRes() == 10){
							// Code 10 is a profile, again opened without a login check.
							final ProfileExpand profileExpand = (ProfileExpand) expands.get(i);
	        						//跳转到用户信息
	        				WeiboUserUtil.gotoUserDetailActivity((BaseActivity)context, profileExpand.getUserId());
	        				needClosePaper=true;
						}
						else if(item.getIconRes() == 14)
						{
							//跳转到应用的URL
							
							URLAppExpand urlAppExpand = (URLAppExpand)expands.get(i);
							//进入网页
							Intent intent = new Intent();
							// Code 14: the app's URL is opened as given, with no scheme fix-up and
							// no login check.
							String url = urlAppExpand.getUrl();
							
								//内置浏览器打开
								intent.setClass(context,
								WebBrowserActivity.class);
								IntentObjectPool.putStringExtra(
								intent, "url",url );
								context.startActivity(intent);
						}else if(item.getIconRes() == 13
								|| item.getIconRes() == 12
								|| item.getIconRes() == 15
								|| item.getIconRes() == 11
								|| item.getIconRes() == 16){
							// Codes 11, 12, 13, 15 and 16 are all AppExpand kinds and share the
							// app permission path.
							AppExpand appExpand = (AppExpand) expands.get(i);
							checkOtherAppPermissionAndGoto(appExpand.getAppItem());
	        				
						}	
						// Same closing rule as the direct tap.
						if(needClosePaper){
							if(isWelcomeAdView){
								Facade.getInstance().sendNotification("com.bratania.huashangq.notification.jump_to_channel_from_paper_loading");
							}
						}
					}
				});
		
		// Shown after the items and listener are set; the optional listener is then told that the
		// menu opened.
		expandActionDialog.show();
		
		if(onExpandsMenuListener != null){
			onExpandsMenuListener.onShowExpandsMenu();
		}
	}
	
	/**
	 * 判断权限，并且进入应用
	 * @param app
	 */
	private void checkOtherAppPermissionAndGoto(final AppItem app){
		//进入其它应用
		//判断是否需要登陆
		boolean needLogin = false;
		// Asks the login rule about the AppItem with target type code 1. An exception leaves
		// needLogin false, so the app opens directly.
		try{
			LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
			loginRuleBSNeedLogin.setTarget(app);
			loginRuleBSNeedLogin.setTargetType(1);
			needLogin = (Boolean)loginRuleBSNeedLogin.syncExecute();
		}catch(Exception e)
		{
			LogUtil.error("Judge need login for app fault",e);
		}
		
		if (needLogin)
		{
			// When login is needed, the app is not opened here. After a successful login, the
			// callback runs AppItemUtil's permission check instead.
			NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback()
			{
				@Override
				public void onSuccess(){
					AppItemUtil.judgePermission(context, app);
				}
			});
			
		}
		else
		{
			// Without a login requirement, the activity goes back to the desktop before the app is
			// opened.
			BaseActivity baseActivity = (BaseActivity)getContext();
			baseActivity.backToDesktop();
			AppItemUtil.doOpenApp(context, app);
		}
	}
	
	public boolean isExpandsMenuShowing(){
		// False before the dialog exists; otherwise the dialog's own showing state.
		return expandActionDialog == null ? false : expandActionDialog.isShowing();
	}
	
	/**
	 * Stored for PageOnGestureListener.onDoubleTap, which passes pageImageView as the clicked
	 * view.
	 */
	public void setPageImageOnDoubleClickListener(
			OnClickListener pageImageOnDoubleClickListener) {
		this.pageImageOnDoubleClickListener = pageImageOnDoubleClickListener;
	}
	
	/**
	 * Notified each time the expands menu is shown.
	 */
	public void setExpandsMenuListener(OnExpandsMenuListener listener){
		this.onExpandsMenuListener = listener;
	}

	/**
	 * A confirmed single tap sets isSingleTap and runs area hit-testing with the event's raw
	 * coordinates. A double tap forwards to the double-click listener if one is set.
	 */
	class PageOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			isSingleTap = true;
			PointF touchPoint = new PointF(e.getX(),e.getY());
			singleTapPagaImage(touchPoint);
			// Returning true marks the tap as consumed.
			return true;
		}
		


		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (pageImageOnDoubleClickListener != null) {
				pageImageOnDoubleClickListener.onClick(pageImageView);
			}

			return true;
		}


	}

	/**
	 * Callback that showExpandsMenu invokes right after the popup is shown.
	 */
	public static interface OnExpandsMenuListener{
		void onShowExpandsMenu();
	}
}
