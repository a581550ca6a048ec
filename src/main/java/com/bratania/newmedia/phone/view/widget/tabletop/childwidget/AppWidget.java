/*
 * Tabletop tile that shows one app item as an icon above a single-line name, or, when it has no
 * item, an "add" tile that opens AppListActivity for a result. setAppItem resets the tile's
 * bounds, fills the views and sets the click and long-click listeners. addArea then widens the
 * bounds over each CellView the tile covers, and setLayout turns them into size and margins, so
 * the calls must come in that order. A long press on an item, or a click in edit mode, posts a
 * PureMVC notification. setEditMode shows or hides a delete badge and a translucent cover, and
 * tapping the badge removes the item's stored data and posts an app-delete notification.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.childwidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSRemove;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSGetGlobalOne;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSAdd;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSDelete;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSGetByCatalog;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.activity.AppListActivity;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.components.CellView;

import org.puremvc.java.patterns.facade.Facade;

public class AppWidget extends RelativeLayout implements OnClickListener, OnLongClickListener, OnTouchListener{
	/**
	 * Request code that the add tile passes to startActivityForResult; whatever handles the result
	 * must match this value.
	 */
	public final static int REQUEST_CODE_APP_LIST = 12;
    /**
     * While true, a click posts cancel-edit instead of opening the app, and a long press returns
     * false.
     */
    private boolean editMode; 
	private AppItem app;
	private int positon;
	/**
	 * The bounds start inverted (start 9999, end 0), so the first addArea call takes that cell's
	 * edges as they are and later calls can only widen them.
	 */
	private int startX = 9999;
	private int startY = 9999;
	private int endX = 0;
	private int endY = 0;
	
	private ImageLoader imageLoader;
	private TextView appName;
	private ImageView appCover;
	private ImageView delete; 
	private ImageView appDeleteCover;
	private Context context;
	private Bookshelf bookshelf;
	private BookshelfDirectory bookshelfDirectory;
	private DisplayImageOptions normalImageDisplayOptions; 
	
	/**
	 * Holds the same Context as context; onClick casts it to BaseActivity, so the add tile needs
	 * the widget to be built with a BaseActivity.
	 */
	private Context mctx;
	/**
	 * False for the add tile and for items whose add type is "1" or "3"; the only effect is that
	 * setDeleteVisible keeps the delete badge hidden.
	 */
	private boolean canMove = true;
	private boolean canLongPress = true;//appwidget是否能长按进入编辑模式，默认为true
	
	public AppWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		this.imageLoader = ImageLoaderFactory.getImageLoader();
		this.normalImageDisplayOptions =ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(R.drawable.tabletop_app_default_icon);
		mctx = context;

		// One dip in pixels; every size below is a multiple of it, e.g. if this is 2 the default
		// tile is 164px tall with 10px padding and the icon is 96px square.
		int pading = SizeUtil.dip2px(context, 1);
		
		RelativeLayout.LayoutParams thisLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 82 * pading);
		this.setPadding(5 * pading , 5 * pading , 5 * pading , 5 * pading);
		this.setLayoutParams(thisLayoutParams);
		//
		this.appName = new TextView(context);
		
		// The size is given in pixels because getDimensionPixelSize has already converted the
		// dimension; using an SP unit here would scale it a second time.
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size_x_small));
		
		appName.setTextColor(0xFF333333);
		appName.setGravity(Gravity.CENTER);// 将text文本居中显示
		appName.setSingleLine();
		// These ids let the icon's ABOVE rule and the badge's ALIGN rules point at the name and
		// the icon.
		appName.setId(R.id.appName);
		appName.setMaxEms(4);
		LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.topMargin = 3*pading ;
		addView(this.appName,lp);
		//
		this.appCover = new ImageView(context);
		appCover.setId(R.id.aw_app_icon);
		appCover.setImageResource(R.drawable.tabletop_app_default_icon);
		lp = new LayoutParams(48*pading,48*pading);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The name is pinned to the parent's bottom, and the icon is stacked directly on top of
		// it.
		lp.addRule(RelativeLayout.ABOVE, R.id.appName);
		addView(appCover,lp);
		
		//删除按钮
		this.delete = new ImageView(context);
		delete.setImageResource(R.drawable.desktop_icon_delete_block_button);
		lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The badge sits on the icon's top-right corner and stays GONE until edit mode.
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.aw_app_icon);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.aw_app_icon);
		delete.setVisibility(View.GONE);
		addView(delete, lp);
		
		// This cover fills the whole tile and is added last, so in edit mode it draws over the
		// icon, the name and the badge.
		this.appDeleteCover = new ImageView(context);
		lp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		appDeleteCover.setVisibility(View.GONE);
		appDeleteCover.setBackgroundResource(R.color.half_transparent_white);
		addView(appDeleteCover, lp);
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The delete notification is sent only if removeBlock finishes; any exception
				// stops the sequence and is only logged.
				try{
					removeBlock();
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.appDelete", app);
				}catch(Exception e){
					LogUtil.error("remove app error", e);
				}
			}
            
        });
		
	}
	
	public AppWidget(Context context) {
        this(context, null);
    }
	
    public AppWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public void addArea(CellView cell){
		
		// Example: cells (0,0)-(80,80) and (80,0)-(160,80) leave start (0,0) and end (160,80), so
		// setLayout makes a 160x80 tile at margin 0,0.
		startX = startX > cell.getStartX()? cell.getStartX() : startX;
		startY = startY > cell.getStartY()? cell.getStartY() : startY;
		endX = endX < cell.getEndX()? cell.getEndX() : endX;
		endY = endY < cell.getEndY()? cell.getEndY() : endY;
	}
	
	public void setLayout(){
		// Width and height come from the accumulated bounds, so addArea must run after the last
		// setAppItem reset and before this call.
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams (endX -  startX, endY - startY);
		layoutParams.setMargins(startX, startY, 0, 0);
		this.setLayoutParams(layoutParams);
	}
	
	/**
	 * Clearing app makes onClick open the app list and makes onLongClick return false; canMove
	 * false keeps the badge hidden.
	 */
	public void setAddItem(){
		this.clearAppCover();
		this.app = null;
		this.canMove = false ;
		this.appName.setText(R.string.add_app);
	}
	
	private void clearAppCover(){
		this.appCover.setImageResource(R.drawable.desktop_icon_add_icon);
	}
	
	public void setAppItem(AppItem appItem){
		canMove = true ;
		// Rebinding resets the bounds, so the caller has to rebuild them with addArea afterwards.
		startX =startY = 9999 ;
		endX = endY  = 0 ;
		
		if (appItem != null) {
			// The name and icon are only reloaded when they differ, case-insensitively, from the
			// previous item. This avoids reloading the same image on a rebind, and it reads the
			// previous item's name and icon.
			if(app == null ||(!app.getAppName().equalsIgnoreCase(appItem.getAppName()))){
				this.appName.setText(appItem.getAppName());
			}
			//添加类型为1或3的应用不可移动
			if(!StringUtil.isNullOrEmpty(appItem.getAddType()) && 
					(appItem.getAddType().equals("1")||appItem.getAddType().equals("3"))){
				canMove = false ;
			}
			
			if(app == null ||(!app.getIcon().equalsIgnoreCase(appItem.getIcon()))){
				imageLoader.displayImage(appItem.getIcon(),
						appCover,normalImageDisplayOptions);
			}
			// app is replaced only after the comparisons above, because they read the previous
			// item.
			this.app = appItem;
		} else {
			setAddItem();
		}
		
		// The listeners are set again on every bind; a long press is wired only while canLongPress
		// is true.
		this.setOnClickListener(this);
		if(canLongPress){
			this.setOnLongClickListener(this);
		}
	}
	
	/**加载或创建书架目录*/
	private  void loadOrCreateBookshelfDirectory()throws Exception{
		// The lookup uses the app's value as the catalog id. If nothing is stored,
		// createBookshelfDirectoryAndReload adds a directory and calls back here, so
		// bookshelfDirectory ends up holding the stored row.
		BookshelfDirectoryBSGetByCatalog bsGet = 
				new BookshelfDirectoryBSGetByCatalog(context);
		bsGet.setCatalogId(app.getAppValue());
		bookshelfDirectory = (BookshelfDirectory) bsGet.syncExecute();
		if(bookshelfDirectory == null){
			createBookshelfDirectoryAndReload();
		}
	}
	
	public void removeBlock()throws Exception {
		// The steps run in order: delete the bookshelf directory, flag the item deleted and remove
		// it, drop it from the application's catalog, clear its selection in AppListActivity, then
		// log the analytics event. An exception skips every later step, and app must be non-null.
		deleteBookshelfDirectory(app.getAppValue());
		app.setDelete(true);
		AppItemBSRemove bsDelete = new AppItemBSRemove(context);
		bsDelete.setAppItem(app);
		bsDelete.syncExecute();
		NMApplicationContext.getInstance().removeCatalogItem(app);
		AppListActivity.isSelectedAppItem.put(app.getAppId(), false);
		AnalysisMethod.analysisCatalogDelete(mctx, app.getAppValue());
	}
	
	/**删除书架目录*/
	private  void deleteBookshelfDirectory(String appId)throws Exception{
		BookshelfDirectoryBSGetByCatalog bsGet = 
				new BookshelfDirectoryBSGetByCatalog(context);
		bsGet.setCatalogId(appId);
		BookshelfDirectory bd = (BookshelfDirectory)bsGet.syncExecute();
		
		// Null means no directory is stored for this catalog, so there is nothing to delete.
		if(bd!=null){
			BookshelfDirectoryBSDelete bsDelete = new BookshelfDirectoryBSDelete(context);
			bsDelete.setDirectory(bd);
			bsDelete.syncExecute();
		}
	}
	
	/**创建书架目录并重新加载*/
	private void createBookshelfDirectoryAndReload()throws Exception{
		// The global bookshelf is fetched once and kept in the field for later calls.
		if(bookshelf==null){
			loadBookshelf();
		}
			// The new directory is linked to the shelf, keyed by the app's value as its catalog id
			// and named after the app.
			BookshelfDirectory bd = new BookshelfDirectory();
			bd.setBookshelf(bookshelf);
			bd.setCatalogId(app.getAppValue());
			bd.setName(app.getAppName());
			BookshelfDirectoryBSAdd bsAdd = new BookshelfDirectoryBSAdd(context);
			bsAdd.setDirectory(bd);
			bsAdd.syncExecute();
			
		loadOrCreateBookshelfDirectory();
	}
	
	private void loadBookshelf() throws Exception {
		BookshelfBSGetGlobalOne bsGet = new BookshelfBSGetGlobalOne(context);
		bookshelf = (Bookshelf) bsGet.syncExecute();
	}

	@Override
	public void onClick(View view) {
		// In edit mode a tap anywhere on the tile only posts cancel-edit.
		if(editMode){//编辑模式下点击取消编辑
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.appCancelEdit");
		}else{
			if (app == null) {
	    		// The add tile passes the calling activity through IntentObjectPool under
	    		// "fromActivity", then starts the list for result with REQUEST_CODE_APP_LIST.
	    		Intent intent = new Intent(mctx, AppListActivity.class);
	        	IntentObjectPool.putObjectExtra(intent, "fromActivity", mctx);  
	    		((BaseActivity) mctx).startActivityForResult(intent, REQUEST_CODE_APP_LIST);
		    } else {
		    	AppItemUtil.onAppItemClick(context, app);
		    }
		}
	}
	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press; the add tile and edit mode return false, so the
		// press is not consumed.
		if(app != null && !editMode){
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.appEdit");
			return true;
		}
		return false;
	}
	
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
		if(this.editMode){
			setDeleteVisible();
		}else{
			setDeleteGone();
		}
	}
	
	private void setDeleteVisible(){
		// The badge appears only for movable items, but the cover appears for every tile,
		// including the add tile.
		if(delete.getVisibility() == View.GONE  && canMove){ 
			delete.setVisibility(View.VISIBLE);
		}
		if(appDeleteCover.getVisibility() == View.GONE){
			appDeleteCover.setVisibility(View.VISIBLE);
		}
	}
	private void setDeleteGone(){
		if(this.delete.getVisibility() == View.VISIBLE){
			this.delete.setVisibility(View.GONE);
			// The click listener is set again when the badge is hidden as edit mode ends.
			this.setOnClickListener(this);
		}
		if(appDeleteCover.getVisibility() == View.VISIBLE){
			this.appDeleteCover.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false lets the touch go on to the normal click and long-click handling.
		return false;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}
	
}
