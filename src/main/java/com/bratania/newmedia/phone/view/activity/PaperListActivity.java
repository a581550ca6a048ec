/*
 * Shows one publication's issues (PaperInfo) as two-cover rows under a banner, caches cover
 * thumbnails on disk and in memory, and opens an issue while recording it in a local bookshelf
 * directory. onCreateMainView reads the AppItem and wires the views, and the first onResume runs
 * initData. initData starts the banner download, the cached-list read, the server list request and
 * the global bookshelf lookup, all asynchronously. Both list sources feed addDataToListView, which
 * rebuilds the rows that resultListAdapter renders. getView loads covers through loadImage and
 * records paperInfoDataMap, whose entries cover clicks later pass to openSinglePaper.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSAddBookAndCheck;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSDelete;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSGetGlobalOne;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSAdd;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSGetByCatalog;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSGetLatest;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSGetMore;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSLastestCacheList;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSLatestCacheSave;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSGetBytes;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.core.util.ShortUrl;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Leans on helpers it inherits from BaseActivity and does not declare: context, navigationBar, the
 * tip, toast and dialog methods, and showExceptionMessage. Most work is asynchronous service calls
 * whose callbacks update the fields below, which makes the order of callbacks matter.
 */
public class PaperListActivity extends BaseActivity {

    /**
     * Sent as the count to PaperInfoBSGetLatest by both the default load and the pull-down
     * refresh; what a count of zero asks for is left to that service.
     */
    private static final int FIRST_LOAD_PAPER_COUNT = 0;
    
    /**
     * Sent as the count to PaperInfoBSGetMore, together with lastPapersId as the anchor.
     */
    private static final int MORE_LOAD_PAPER_COUNT  = 0;
    
    /** 保存图片缓存的最大数量。 */
    private static final int MAX_IMAGE_CACHE = 30;
    
    /**
     * Covers per row: addDataToListView derives the row count from it. PapersImgModel has only two
     * PaperInfo slots and getView fills only two cells, so changing it needs those changed as
     * well.
     */
    private static final int IMAGE_COLS = 2;
    
    /**
     * Initial server load, started once from initData; it shows the refreshing tip and does not
     * touch the pull indicator.
     */
    private static final int LOAD_DEFAULT = 0;
    
    /**
     * Tag for the more-papers request reached through onPullUpToRefresh; with it, an empty or
     * odd-sized result shows the no-more toast.
     */
    private static final int LOAD_MORE = 1;
    
    /**
     * Pull-down refresh tag; with it, an empty result shows the get_paper_fault toast and the
     * rebuilt rows are trimmed.
     */
    private static final int LOAD_LATEST = 2;
    
    /**
     * Marks a list read back from the on-disk cache; it is passed only to addDataToListView and
     * never to getPeriodicalList.
     */
    private static final int LOAD_CACHE = 3;
    
    /** app id 。 */
    private static final String SAVED_BUNDLE_APP_ID     = "appId";
    
    /**
     * Bundle keys used by onSaveInstanceState and handleRestoreInstanceState; they are read back
     * only when the intent carried no AppItem.
     */
    private static final String SAVED_BUNDLE_APP_NAME   = "appName";
    
    private static final String SAVED_BUNDLE_BANNER_URL = "bannerURL";
    
    /** 下拉列表。 */
    private PullToRefreshListView pullToRefreshView;
    /**是否加载更多*/
    private boolean loadMoreTag = false;

    /** app id 。 */
    private String                    appId;
    /**
     * Used as the name of a newly created bookshelf directory and in the delete confirmation text.
     */
    private String                    appName;
    /**
     * Its hashCode names the cached banner file; when it is null the default banner drawable is
     * shown and nothing is downloaded.
     */
    private String                    bannerURL;
    
    /**
     * Null when the intent has no "app" extra; a restore from saved state fills appId, appName and
     * bannerURL but leaves this null.
     */
    private AppItem appItem;
    
    /** 刊物图片存储路径根路径。 */
    private String imagePath;
    
    /**
     * Set by the BookshelfBSGetGlobalOne callback and reset to null on its fault. While it is
     * null, openSinglePaper refuses to add a new book and shows a toast; it also supplies the
     * capacity used there.
     */
    private Bookshelf bookshelf;
    /**
     * This catalog's directory on the bookshelf, replaced by each checkCatalog success; while it
     * is null, checkBookshelf reports no book and no trash icons appear.
     */
    private BookshelfDirectory bookshelfDirectoryObj;
    /**
     * Holds the add request that checkCatalog starts when the catalog has no directory yet.
     */
    private BookshelfDirectoryBSAdd bookshelfDirectoryBSAddObj;
    
    /**
     * Must be found in initComponent before initData runs, because resizeBannerImg and the banner
     * fault handler both write to it.
     */
    private ImageView bannerImageView;
    
    /** 刊物model类 */
    public class PapersImgModel {
        private Book book1;
        private Book book2;
        private Book book3;
        private PaperInfo paperInfo1;
        private PaperInfo paperInfo2;
        public Book getBook1() {
            return book1;
        }
        public void setBook1(Book book1) {
            this.book1 = book1;
        }
        public Book getBook2() {
            return book2;
        }
        public void setBook2(Book book2) {
            this.book2 = book2;
        }
        public Book getBook3() {
            return book3;
        }
        public void setBook3(Book book3) {
            this.book3 = book3;
        }
        public PaperInfo getPaperInfo1() {
            return paperInfo1;
        }
        public void setPaperInfo1(PaperInfo paperInfo1) {
            this.paperInfo1 = paperInfo1;
        }
        public PaperInfo getPaperInfo2() {
            return paperInfo2;
        }
        public void setPaperInfo2(PaperInfo paperInfo2) {
            this.paperInfo2 = paperInfo2;
        }
    }

    /**
     * Reference list for change detection: it is set only once, from the first non-empty default,
     * latest or cache result, and it is the same object as that result. Later full-list results
     * are compared with this first list by isBookEqual.
     */
    ArrayList<PaperInfo> papersInfoList;
    /** 最后获取的报刊id号。 */
    private String              lastPapersId  = "";
    /** 上次获取PapersInfo个数。 */
    private int                 lastItemNum   = -1;
    /** 刊物数据列表。 */
    private ArrayList<PapersImgModel> papersInfoModelList = new ArrayList<PapersImgModel>();
    /** 适配器。 */
    private resultListAdapter   adapter       = new resultListAdapter(this);
    /** 已经加载的图片缓存。 */
    private TreeMap<String, Bitmap> imageDataMap = new TreeMap<String, Bitmap>();
    
    /**
     * Same "row-column" keys as imageDataMap; getView fills it and cover clicks read it. It is
     * cleared whenever the rows are rebuilt.
     */
    private TreeMap<String, PaperInfo> paperInfoDataMap = new TreeMap<String, PaperInfo>();

    /** 刊物封面图片高度。 */
    private int imageHeight = 0;
    /** 刊物封面图片宽度。 */
    private int imageWith = 0;
    
    /**
     * True once an AppItem came from the intent, or once both appId and appName were restored from
     * a Bundle; otherwise onResume shows the loading_fault dialog, which finishes the activity.
     */
    private boolean hasInitParam = false;
    /**
     * Makes initData run only on the first onResume of this instance; later resumes only refresh
     * the adapter.
     */
    private boolean hasRequestData = false;
    
    /**
     * Only its initializer assigns this field. It picks the cache folder and the quality asked of
     * the list and cover services; openSinglePaper's parameter of the same name hides it.
     */
    private boolean isHDImage = false;

    /**
     * The order matters: the layout must be set before any view lookup, and initParamFromIntent
     * must run before initComponent, which uses appItem for the title. Data loading waits for
     * onResume.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "paper_list_activity"));

        insertSwipeBackLayout();
        initParamFromIntent();
        
        // 初始化控件
        initComponent();
    }

    /**
     * 从 Intent 初始化参数
     */
	boolean initParamFromIntent() {
		final Intent intent = getIntent();
        intent.getExtras();
        // Fetches the object stored under "app" through IntentObjectPool, with null as the
        // fallback.
        appItem = (AppItem) IntentObjectPool.getObjectExtra(intent, "app", null);
        if(appItem == null) {
        	return false;
        } else {
        	hasInitParam = true;
        	// The app value becomes appId, the catalog id that every service below is keyed by.
        	appId = appItem.getAppValue();
            appName = appItem.getAppName();
            bannerURL = appItem.getBanner();
        	return true;
        }
	}

    /**
     * Runs once, from the first onResume. It starts four independent asynchronous jobs: the
     * banner, the cached list, the server list and the bookshelf. Their callbacks may arrive in
     * any order. It always returns true.
     */
    boolean initData() {
    	// 初始化刊物存储路径
        imagePath = Config.getPaperInforCachePath(appId, isHDImage) + "/";
        final File catalogIdDir = new File(imagePath);
        // The folder has to exist before delImage and getFolderImage call listFiles on it.
        if(!catalogIdDir.exists()) {
            catalogIdDir.mkdirs();
        }
        
        final String fileUrl = Config.PATH_CACHE_IMAGES + "/" + appId;
        // 下载贴片 获取贴片宽高 来重设图片大小
        final String bannerStoragePath = fileUrl + "/" + (bannerURL == null ? 0 : bannerURL.hashCode()) + ".pic";
        // A cached banner is shown at once; the download below still runs and, on success, resizes
        // again from the refreshed file.
        if (bannerURL != null && FileUtil.isFileExist(bannerStoragePath)) {
            LogUtil.debug("Load cache banner " + bannerStoragePath);
            resizeBannerImg(bannerStoragePath);                     
        }
        // This tip is replaced almost at once by loadDefaultPaperInfo's refreshing tip and is
        // hidden when a list callback arrives.
        showLoadingNewDataTipMessage();
        URLResourceBSDownload bannerBSDownload = new URLResourceBSDownload(context);
        bannerBSDownload.setUrl(bannerURL);
        bannerBSDownload.setStoragePath(bannerStoragePath);
        bannerBSDownload.setHttpMethod(2);
        bannerBSDownload.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("Download banner to " + bannerStoragePath);
                resizeBannerImg(bannerStoragePath);
            }
        });
        bannerBSDownload.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Download banner fault", ex);
                // 使用默认图
                bannerImageView.setImageResource(ResUtil.getDrawableId(context, "book_banner_default"));
            }
        }); 
        if (bannerURL != null) {
            bannerBSDownload.asyncExecute();
        } else {
            bannerImageView.setImageResource(ResUtil.getDrawableId(context, "book_banner_default"));
        }
        
    	// The catch covers only exceptions thrown while creating or starting the cache read;
    	// failures inside the asynchronous read go to its own fault handler.
    	try {
      		// 异步反序列化
			deserializePaperList();
		} catch (Exception e1) {
			LogUtil.info("对象反序列化失败");
		}
    	// 从服务端获取刊物
    	getPeriodicalList(LOAD_DEFAULT);
    	
    	// On success checkCatalog loads or creates this catalog's directory, so the bookshelf is
    	// known before the directory is built. The catch shows a dialog that finishes the activity
    	// only for exceptions thrown while creating or starting the request.
    	try {
    	    BookshelfBSGetGlobalOne bookshelfBSGet = new BookshelfBSGetGlobalOne(context);
            bookshelfBSGet.setOnSuccessHandler(new OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    bookshelf = (Bookshelf) result;
                    checkCatalog(appId);
                }
            });
            bookshelfBSGet.setOnFaultHandler(new OnFaultHandler() {
    			@Override
    			public void onFault(Service service, Exception e) {
    			    bookshelf = null;
    			    showExceptionMessage(e);
    			}
    		});
            bookshelfBSGet.asyncExecute();
        } catch (final Exception e) {
            LogUtil.error("Get bookshelf fault", e);
            showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), //
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    	return true;
	}
	
	/**
	 * Keeps the banner's aspect ratio by setting the view's height from its width: height =
	 * bannerHeight * viewWidth / bannerWidth. For example, a 720x180 banner in a 1080-pixel-wide
	 * view gives 180 * 1080 / 720 = 270. When decoding returns null, the image is cleared and the
	 * height is left unchanged.
	 */
	private void resizeBannerImg(final String bannerStoragePath) {
	    Bitmap banner = BitmapUtil.decodeFileFitView(context, bannerStoragePath, bannerImageView);
	    
	    // 重设 ImageView 高度
        if (banner != null) {
            // The cast requires the banner's parent to be a LinearLayout, since LayoutParams here
            // is LinearLayout.LayoutParams.
            LayoutParams params = (LayoutParams)bannerImageView.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            
            // Before the first layout pass the measured width is 0, so the screen width is used
            // instead.
            int viewWidth = bannerImageView.getMeasuredWidth();
            if (viewWidth <= 0) {
                viewWidth = getScreenWidth();
            }
            // The multiplication happens before the integer division, so the result is truncated
            // only once.
            int height = banner.getHeight() * viewWidth / banner.getWidth();
            params.height = height;
            bannerImageView.setLayoutParams(params);
        }

        bannerImageView.setImageBitmap(banner);
	}
	
    /**
     * Only fills the fields when the intent gave nothing. Both appId and appName must be present
     * to count as initialized; a missing bannerURL just means the default banner is shown.
     */
    @Override
    protected boolean handleRestoreInstanceState(Bundle savedInstanceState) {
    	if(!hasInitParam) {
        	this.appId = savedInstanceState.getString(SAVED_BUNDLE_APP_ID);
            this.appName = savedInstanceState.getString(SAVED_BUNDLE_APP_NAME);
            this.bannerURL = savedInstanceState.getString(SAVED_BUNDLE_BANNER_URL);
            if (this.appId != null && this.appName != null) {
            	hasInitParam = true;
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Writes nothing when appId is null or empty, so a later restore will leave hasInitParam
    	// false.
    	if (this.appId != null && this.appId.length() > 0) {
    		outState.putString(SAVED_BUNDLE_APP_ID, this.appId);
            outState.putString(SAVED_BUNDLE_APP_NAME, this.appName);
            outState.putString(SAVED_BUNDLE_BANNER_URL, this.bannerURL);
    	}
        super.onSaveInstanceState(outState);
    }

    private void initComponent() {
        hideToolBar(false);
        showNavigationBar(false);
        // Without an AppItem (none given, or restored from saved state) there is no title; the
        // no-app case then reaches the loading_fault dialog in onResume.
        if (appItem != null) {
            navigationBar.setTitle(appItem);
        }
        // Only pulling from the top of the list is enabled in this mode, and that gesture reaches
        // onPullDownToRefresh.
        pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "mainPullRefreshView"));
        pullToRefreshView.setMode(Mode.PULL_FROM_START);
        pullToRefreshView.setAdapter(adapter);
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();

            }

        });
        
        bannerImageView = (ImageView) findViewById(ResUtil.getViewId(context, "bannerImageView"));
    }
    
    /**
     * Every resume calls notifyDataSetChanged, so rows re-read bookshelfDirectoryObj and the cover
     * cache. The one-time data request runs only when the parameters were found.
     */
    @Override
    protected void onResume() {
    	super.onResume();
        if(!hasInitParam) {
        	showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
   	 		});
        } else {
        	if(!hasRequestData) {
        		LogUtil.debug(" start = " + System.currentTimeMillis());
        		initData();
        		LogUtil.debug(" end = " + System.currentTimeMillis());
        		hasRequestData = true;
        	}
        	adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Reloads this catalog's bookshelf directory each time the screen is left, for example when an
     * issue is opened. When the user comes back, the trash icons then match the books added or
     * removed in the meantime.
     */
    @Override
    protected void onStop() {
    	super.onStop();
    	checkCatalog(appId);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // 刊物列表重新初始化
        getPeriodicalList(LOAD_LATEST);
    }

    /**
     * 加载更多
     */
    private void loadMore() {

        getPeriodicalList(LOAD_MORE);
    }
    /**
     * 二进制反序列化
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
	private void deserializePaperList() throws Exception {
    	PaperInfoBSLastestCacheList paperInfoBSLastestCacheListObj = new PaperInfoBSLastestCacheList(context);
        paperInfoBSLastestCacheListObj.setCatalogId(appId);
        paperInfoBSLastestCacheListObj.setHDImage(isHDImage);
        paperInfoBSLastestCacheListObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
            	// The cached list is shown only until a server list has arrived.
            	if (papersInfoList == null) {
            		addDataToListView(result , LOAD_CACHE);
            	}
            }
        });
        paperInfoBSLastestCacheListObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
            	LogUtil.info("对象反序列化失败");
            }
        });
    	paperInfoBSLastestCacheListObj.asyncExecute();
	}
    /**
     * 二进制序列化
     */
    private void serializePaperList(ArrayList<PaperInfo> resultList) {
		// 异步序列化
    	PaperInfoBSLatestCacheSave lastestCacheSerializeBSObj = new PaperInfoBSLatestCacheSave(context);
    	lastestCacheSerializeBSObj.setCatalogId(appId);
    	lastestCacheSerializeBSObj.setHDImage(isHDImage);
    	lastestCacheSerializeBSObj.setPaperInfoList(resultList);
    	lastestCacheSerializeBSObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
            	LogUtil.info("对象序列化成功");
            }
        });
    	lastestCacheSerializeBSObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
            	LogUtil.info("对象序列化失败");
            }
        });
    	lastestCacheSerializeBSObj.asyncExecute();
	}

    /**
     * 获取刊物列表
     */
    private void getPeriodicalList(final int loadTag) {
    	if(loadTag == LOAD_DEFAULT) {
    		  loadDefaultPaperInfo();
    	} 
    	else if(loadTag == LOAD_MORE) {
    		loadMorePaperInfo();
    	}
    	else if(loadTag == LOAD_LATEST) {
    		loadLatestPaperInfo();
    	}
    }
    
    /**
     * 从服务端获取最新刊物
     */
    private void loadLatestPaperInfo() {
        
    	final PaperInfoBSGetLatest paperInfoBSGetLatestObj = new PaperInfoBSGetLatest(context);
        paperInfoBSGetLatestObj.setCatalogId(appId);
        paperInfoBSGetLatestObj.setCount(FIRST_LOAD_PAPER_COUNT);
        paperInfoBSGetLatestObj.setHDQuality(isHDImage);
        
        paperInfoBSGetLatestObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                
                hideTipMessage();
                // Without onRefreshComplete the list header would stay in its refreshing state;
                // the fault path below calls it for the same reason.
                pullToRefreshView.onRefreshComplete();
                addDataToListView(result, LOAD_LATEST);
                
            }
        });
        paperInfoBSGetLatestObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Load latest paper info fault", ex);
                
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                showExceptionMessage(ex);
            }
        });
        paperInfoBSGetLatestObj.asyncExecute();
    }

    /**
     * 从服务端获取刊物
     */
    private void loadDefaultPaperInfo() {

    	showRefreshingTipMessage();
        
        final PaperInfoBSGetLatest paperInfoBSGetLatestObj = new PaperInfoBSGetLatest(context);
        paperInfoBSGetLatestObj.setCatalogId(appId);
        paperInfoBSGetLatestObj.setCount(FIRST_LOAD_PAPER_COUNT);
        paperInfoBSGetLatestObj.setHDQuality(isHDImage);
        
        paperInfoBSGetLatestObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
            	addDataToListView(result, LOAD_DEFAULT);

            }
        });
        paperInfoBSGetLatestObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Get Latest papers fault", ex);
                
                hideTipMessage();
                showExceptionMessage(ex);
            }
        });
        paperInfoBSGetLatestObj.asyncExecute();
    }

    /** 加载更多数据。 */
    private void loadMorePaperInfo() {
        
        showLoadingNewDataTipMessage();
        
        final PaperInfoBSGetMore paperInfoBSGetMoreObj = new PaperInfoBSGetMore(context);
        paperInfoBSGetMoreObj.setCatalogId(appId);
        paperInfoBSGetMoreObj.setCount(MORE_LOAD_PAPER_COUNT);
        paperInfoBSGetMoreObj.setGetHDImage(isHDImage);
        paperInfoBSGetMoreObj.setPaperId(lastPapersId);
        paperInfoBSGetMoreObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                addDataToListView(result, LOAD_MORE);
            }
        });
        paperInfoBSGetMoreObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Load more paper info fault", ex);
                
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                showExceptionMessage(ex);

            }
        });
        paperInfoBSGetMoreObj.asyncExecute();
    }

    /**
     * 下载封面缩略图
     * 
     * @param codeUrl
     *            图片资源编码
     */
    private void downloadImage(String codeUrl) {
        final String shortUrl = ShortUrl.getShortUrl(codeUrl);
        final File imageFolder = new File(imagePath);
        final boolean isExistImage = getFolderImage(imageFolder, shortUrl);
        if (!isExistImage) {
            final PublicationResourceBSDownload resourceBSDownload = new PublicationResourceBSDownload(context);
            resourceBSDownload.setResourceCode(codeUrl);
            resourceBSDownload.setStoragePath(imagePath + shortUrl);
            resourceBSDownload.setOnSuccessHandler(new OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                	LogUtil.debug("报刊缩略图下载成功");
                }
            });
            resourceBSDownload.setOnFaultHandler(new OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception ex) {
                	LogUtil.debug("报刊缩略图下载失败");
                }
            });
            resourceBSDownload.asyncExecute();
        }
    }
    
    /**
     * 删除图片
     */
    private void delImage(Map<String, Boolean> serverShortUrls) {
        final File imageFolder = new File(imagePath);
        File[] list = imageFolder.listFiles();
        for (int i = 0; i < list.length; i++) {
            final String imageName = list[i].getName();
            if(imageName.endsWith("dat")) {
                continue;
            }
            if(! serverShortUrls.containsKey(imageName)) {
            	list[i].delete();
            }
            
        }
    }


    /**
     * 给listview添加数据
     * 
     * @param obj
     *            对象
     * @param loadTag
     *            加载标签
     */
    @SuppressWarnings("unchecked")
    private void addDataToListView(Object obj, int loadTag) {
    	
        if(obj == null || ((ArrayList<PaperInfo>) obj).size() == 0) {
        	
        	if(loadTag == LOAD_MORE) {
        		showToastMessage(getString(ResUtil.getStringId(context, "no_more_papers")));
        		loadMoreTag = false;
        	} else if (loadTag == LOAD_LATEST) {
                showToastMessage(getString(ResUtil.getStringId(context, "get_paper_fault"))); 
            }
        	return;
        }
        hideTipMessage();
        // 获取结果
        ArrayList<PaperInfo> resultList = (ArrayList<PaperInfo>) obj;
        
        // Runs only for full lists, a cache result included, which is saved back unchanged. A
        // load-more result skips saving and thumbnail handling.
        if (loadTag == LOAD_DEFAULT || loadTag == LOAD_LATEST || loadTag == LOAD_CACHE) {
        	// 如果没有更新的数据就直接返回
        	if(papersInfoList == null) {
        		papersInfoList = resultList;
        	} else {
        		// A list equal to the reference list stops here, before rows, caches or
        		// lastPapersId are touched.
        		if(isBookEqual(papersInfoList, resultList)) {
        			return;
        		}
        	}
        	// Collects the short URLs of the papers in this result; delImage keeps only files with
        	// those names.
        	Map<String, Boolean> serverShortUrls = new HashMap<String, Boolean>();
        	// 序列化报刊列表信息
            serializePaperList(resultList);
            // 下载封面缩略图
            for (int i = 0; i < resultList.size(); i++) {
                PaperInfo paperInfo = resultList.get(i);
                String codeUrl = paperInfo.getCoverThumbnail();
                downloadImage(codeUrl);
                String shortUrl = ShortUrl.getShortUrl(codeUrl);
            	serverShortUrls.put(shortUrl, true);
            }
            delImage(serverShortUrls);
        }
        
        // Safe to index the last element: empty results returned earlier.
        lastPapersId = resultList.get(resultList.size()-1).getServerId();
        // Both maps are keyed by row position, so entries from the previous rows would be attached
        // to the wrong papers in the new rows.
        imageDataMap.clear();
        paperInfoDataMap.clear();
        papersInfoModelList.clear();
        
        // 将paerInfo放入模型类中
        final int dataSize = resultList.size();
        // 书架行数
        int listRow = 1;
        // This is ceil(dataSize / IMAGE_COLS) with a floor of one row: 1 paper gives 1 row, 4 give
        // 2, and 5 give 5 / 2 + 1 = 3.
        if (dataSize < IMAGE_COLS) 
        	listRow = 1;
        else if(dataSize % IMAGE_COLS == 0) 
        	listRow = dataSize / IMAGE_COLS;
        else 
        	listRow = dataSize / IMAGE_COLS + 1;
        LogUtil.debug("Bookshelf rows " + listRow);
        
        // Each row is added before its cells are filled. With an odd count the last row breaks
        // after its left cell: for 5 papers, row 2 gets index 4, column2 equals 5, and paperInfo2
        // stays null, so getView hides the right cell.
        for (int row = 0; row < listRow; row++) {
            // 图片模型类
            PapersImgModel papersImgModelObj = new PapersImgModel();

            papersInfoModelList.add(papersImgModelObj);
            
            // 封面缩略图信息
            final int column1 = row * IMAGE_COLS;
            final int column2 = column1 + 1;

            
            if(column1 == dataSize) break;
            PaperInfo paperInfo1 = resultList.get(column1);
            LogUtil.debug("Row " + row + ", column " + column1 + ", paper " + paperInfo1.getName());
            papersImgModelObj.setPaperInfo1(paperInfo1);
            
            if(column2 == dataSize) break;
            PaperInfo paperInfo2 = resultList.get(column2);
            LogUtil.debug("Row " + row + ", column " + column2 + ", paper " + paperInfo2.getName());
            papersImgModelObj.setPaperInfo2(paperInfo2);

            
        }
        
        // After notifying, rows are removed from the end from index ceil(size / IMAGE_COLS) up to
        // the row count; 5 papers keep rows 0 to 2. The row count was computed the same way just
        // above.
        if (loadTag == LOAD_LATEST) {
            imageDataMap.clear();
            adapter.notifyDataSetChanged();
            
            int count = papersInfoModelList.size();
            for(int i = (int) Math.ceil(resultList.size() / (double)IMAGE_COLS); i < count; i++) {
                papersInfoModelList.remove(papersInfoModelList.size()-1);
            }
            
        } else {
            adapter.notifyDataSetChanged();
        }
        
        // Set after every rebuilt result; an odd-sized load-more result sets it back to false
        // below.
        loadMoreTag = true;
        
        // 判断是否有更多
        if (loadTag == LOAD_MORE) {
        	// An odd-sized load-more result is taken as the end of the data: 3 papers gives 3 % 2
        	// = 1, so the no-more toast is shown, while 4 papers gives none.
        	if(resultList.size() % 2 != 0) {
        		showToastMessage(getString(ResUtil.getStringId(context, "no_more_papers")));
        		loadMoreTag = false;
        	}
        }
        
    }
    
    /**
     * 比较刚从服务端跟缓存中取出list对象
     */
    private boolean isBookEqual(ArrayList<PaperInfo> list1, ArrayList<PaperInfo> list2) {
        if (list1 == null && list2 == null) {
        	return true;
        } else if ((list1 != null && list2 == null) || (list1 == null && list2 != null)) {
        	return false;
        } else {
        	if (list1.size() != list2.size()) {
        		return false;
        	}
        	for(int i = 0; i < list1.size(); i++) {
        		PaperInfo paperInfo1 = list1.get(i);
        		PaperInfo paperInfo2 = list2.get(i);
        		// 判断每个属性
        		if ((paperInfo1.getId() == paperInfo2.getId()) && (paperInfo1.getServerId() != null) && paperInfo1.getServerId().equalsIgnoreCase(paperInfo2.getServerId())
        			&& (paperInfo1.getCover() != null) && paperInfo1.getCover().equalsIgnoreCase(paperInfo2.getCover()) 
        			&& (paperInfo1.getCatalogId() != null) && paperInfo1.getCatalogId().equalsIgnoreCase(paperInfo2.getCatalogId()) 
        			&& (paperInfo1.getCoverThumbnail() != null) && paperInfo1.getCoverThumbnail().equalsIgnoreCase(paperInfo2.getCoverThumbnail())
        			&& (paperInfo1.getName() != null) && paperInfo1.getName().equalsIgnoreCase(paperInfo2.getName())
        			&& (paperInfo1.getXml() != null) && paperInfo1.getXml().equalsIgnoreCase(paperInfo2.getXml())) {
        		} else {
        			return false;
        		}
        	}
        }
        
    	return true;
    }
    /**
     * Looks up the directory for the catalog. When there is none, it builds one from appId,
     * appName and the current bookshelf, stores it in bookshelfDirectoryObj right away, and saves
     * it asynchronously. Either way the adapter is then notified so trash icons are recomputed.
     */
    private void checkCatalog(final String appId) {
        final BookshelfDirectoryBSGetByCatalog bookshelfDirectoryBSGetByCatalogObj = new BookshelfDirectoryBSGetByCatalog(context);
        bookshelfDirectoryBSGetByCatalogObj.setCatalogId(appId);
        bookshelfDirectoryBSGetByCatalogObj.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                // Cleared first so a failed cast or build does not leave the previous catalog's
                // directory behind.
                bookshelfDirectoryObj = null;
                // 缓存中没有
                if(result == null) {
                	bookshelfDirectoryObj = new BookshelfDirectory();
                	bookshelfDirectoryObj.setCatalogId(appId);
                	bookshelfDirectoryObj.setName(appName);
                	// The bookshelf can still be null here when onStop calls this before the
                	// bookshelf request has finished.
                	bookshelfDirectoryObj.setBookshelf(bookshelf); 
                	
                    bookshelfDirectoryBSAddObj = new BookshelfDirectoryBSAdd(context);
                    bookshelfDirectoryBSAddObj.setDirectory(bookshelfDirectoryObj);
                    bookshelfDirectoryBSAddObj.setOnSuccessHandler(new OnSuccessHandler() {
                        public void onSuccess(Service service, Object result) {
                        	LogUtil.info("报刊成功插入数据库");
                        }
                    });
                	bookshelfDirectoryBSAddObj.setOnFaultHandler(new OnFaultHandler() {
                        public void onFault(Service service, Exception ex) {
                        	LogUtil.info("报刊插入数据库失败");
                        }
                    });
                	bookshelfDirectoryBSAddObj.asyncExecute();
            	} else {
            		bookshelfDirectoryObj = (BookshelfDirectory) result;
            	}
                 adapter.notifyDataSetChanged();
            }
        });
        bookshelfDirectoryBSGetByCatalogObj.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(final Service service, final Exception ex) {
                LogUtil.info("bookshelfDirectoryBSGetByCatalog获取失败");
            }
        });
        bookshelfDirectoryBSGetByCatalogObj.asyncExecute();
    }
    
    

    
    /**
     * 判断是否在书架上
     */
    private Book checkBookshelf(final String serverId) {
        if(bookshelfDirectoryObj == null) return null;
        Collection<Book> collection = bookshelfDirectoryObj.getBooks();
        if(collection == null) return null;
		LinkedList<Book> books = new LinkedList<Book>(collection);
		Iterator<Book> it = books.iterator();
		while(it.hasNext()) {
			Book book = it.next();
			PaperInfo paperInfo = book.getPaperInfo();
			if(paperInfo != null) {
				if(paperInfo.getServerId().equals(serverId)) {
	        		LogUtil.debug("The book is exist, paper info " + paperInfo.getServerId());
	        		return book;	
				}
			}
		}
		return null;
    }
    

    /**
     * 弹出对话框
     */
    private void showDialog(final Book book, final ImageView trashImageView) {
        final PaperInfo paperInfo = book.getPaperInfo();
        final String paperName = paperInfo.getName();
        final String message = getString(ResUtil.getStringId(context, "deleted_confirm")) + appName + " " + paperName + "缓存删除吗？";
        showAlertDialog_All("刊物缓存删除提示",
        		message, "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteBook(book, trashImageView);
            }
        });
    }
    
    
    /**
     * 删除书籍
     */
    private void deleteBook(final Book book, final ImageView trashImageView) {
        showProgressDialog(getString(ResUtil.getStringId(context, "deleting_now_tips")));
        final BookBSDelete bookBSDeleteObj = new BookBSDelete(context);
        bookBSDeleteObj.setBook(book);
        bookBSDeleteObj.setOnSuccessHandler(new OnSuccessHandler() {
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				if((Boolean)result) {
					showToastMessage(getString(ResUtil.getStringId(context, "paper_has_delete")));
					trashImageView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			} 
		});
        bookBSDeleteObj.setOnFaultHandler(new OnFaultHandler() {
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				showExceptionMessage(ex);
			}
		});
        bookBSDeleteObj.asyncExecute();
    }
    

    /**
     * Scales the cover uniformly by viewWidth / bitmapWidth through a matrix, so it fills the
     * width, keeps its proportions and is anchored at the top-left. For example, a 300-pixel view
     * and a 200x280 bitmap give a scale of 1.5, drawing it at 300x420. A null bitmap shows the
     * default cover stretched with FIT_XY.
     */
    public void setPaperCover(final ImageView imgPaperCover, final Bitmap bm) {
        //重绘imageview,不让图片电子压缩
        final float imageViewWidth = SizeUtil.getImageViewSize(context, imgPaperCover)[0];
        if (bm != null) {
            imgPaperCover.setScaleType(ScaleType.MATRIX);
            float bitmapWidth = bm.getWidth();
            float scale = imageViewWidth / bitmapWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            imgPaperCover.setImageMatrix(matrix);
            imgPaperCover.setImageBitmap(bm);
        } else {
            imgPaperCover.setScaleType(ScaleType.FIT_XY);
            imgPaperCover.setImageResource(R.drawable.book_default_bg);
        }
        
    }

    /**
     * 内存占用过多进行处理
     */
    private void checkAndClearImageCache() {
        // The eviction key comes from TreeMap string order, not from age. "10-1" sorts before
        // "2-1", so the lowest key in that order goes first, not the least recently shown cover.
        // Entries are removed while the size is at least MAX_IMAGE_CACHE, before a new load is
        // started.
        while(imageDataMap.size() >= MAX_IMAGE_CACHE) {
            String firstKey = imageDataMap.firstKey();
            imageDataMap.remove(firstKey);
        }
    }

    /** 装在本地图片到ImageData。 */
    private void loadImage(final String imageDataKey, final ImageView imageView, final ProgressBar progressBar, ViewGroup rl, final PaperInfo paperInfo) {
        if(imageDataMap.containsKey(imageDataKey)) {
            Bitmap iamgeBitmap = imageDataMap.get(imageDataKey);
            // 设置封面
            setPaperCover(imageView, iamgeBitmap);
            rl.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
        	// Shows an empty cover with a spinner while the bitmap is being loaded.
        	imageView.setImageBitmap(null);
            if(progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        	// Eviction happens before starting a load, so the entry added by this load is not
        	// removed by it.
        	checkAndClearImageCache();
        	final String url = paperInfo.getCoverThumbnail();
            final File imageFolder = new File(imagePath);
        	final String shortUrl = ShortUrl.getShortUrl(url);
        	final boolean isExistImage = getFolderImage(imageFolder, shortUrl);
            if(isExistImage) {
                new File(imagePath + shortUrl);
                DecodeImageTask decodeImageTask = new DecodeImageTask();
                decodeImageTask.setRelateViews(imageView, progressBar);
                decodeImageTask.setCacheKey(imageDataKey);
                decodeImageTask.execute(imagePath + shortUrl);
            } else {
                // Network bytes go only into the memory cache; writing cover files to disk is left
                // to downloadImage.
                PublicationResourceBSGetBytes resourceBSGetBytesObj = new PublicationResourceBSGetBytes(context);
                resourceBSGetBytesObj.setHDImage(isHDImage);
                resourceBSGetBytesObj.setResourceCode(url);
                resourceBSGetBytesObj.setOnSuccessHandler(new OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                        byte[] byteImage = (byte[]) result;
                        // 将图片转化为bitmap并显示图片
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
                        
                        if (bitmap != null) {
                        	// notifyDataSetChanged below makes getView run again, and this time
                        	// loadImage takes the memory-hit path for the key.
                        	imageDataMap.put(imageDataKey, bitmap);
                        } else {
                            // A null entry records that the bytes could not be decoded, so later
                            // renders show the default cover instead of fetching again.
                            imageDataMap.put(imageDataKey, null);
                            LogUtil.debug("Paper " + paperInfo.getName() + ", cover is empty");
                        }
                        
                        adapter.notifyDataSetChanged();
                    }
                });
                resourceBSGetBytesObj.setOnFaultHandler(new OnFaultHandler() {
                    @Override
                    public void onFault(Service service, Exception ex) {
                    	LogUtil.debug("下载失败");
                    	// No cache entry is written on failure, so the next render of this cell
                    	// tries again.
                    	setPaperCover(imageView, null);
                    	progressBar.setVisibility(View.GONE);
                    }
                });
                resourceBSGetBytesObj.asyncExecute();
            }
        }
    }
    
    /**
     * Decodes a cover file off the main thread. setRelateViews and setCacheKey must be called
     * before execute, because doInBackground reads imageView and onPostExecute uses all three
     * fields.
     */
    class DecodeImageTask extends AsyncTask<String, Integer, Bitmap> {

    	public ImageView imageView;
    	
    	public ProgressBar pb;
    	
    	public String cacheKey;
    	
        public void setRelateViews(ImageView iv, ProgressBar pb) {
        	
    		this.imageView = iv;
    		
    		this.pb = pb;
    	}
    	
    	public void setCacheKey(String key) {
    		this.cacheKey = key;
    	}


        /**
         * Decodes the file at path[0] sized to the target view. It returns null when decoding
         * fails or throws, or when no cache key was set.
         */
        @Override
        protected Bitmap doInBackground(String... path) {
			
			try {
	            final Bitmap bitmap = BitmapUtil.decodeFileFitView(context, path[0], imageView);
	
	            if (cacheKey != null && bitmap != null) {
	                return bitmap;
	            }
			} catch (Exception e) {
				LogUtil.error("error", e);
			}
			return null;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
        	// Runs on the main thread, so the cache map is changed only from the UI thread. A
        	// failed decode is not cached, which means the file is decoded again on the next
        	// render.
        	if (cacheKey != null && result != null) {
        		imageDataMap.put(cacheKey, result);
        	}
        	
        	setPaperCover(imageView, result);
 
        	pb.setVisibility(View.GONE);
        }
    }
    
    /** 获取封面缩略图片。
     * @param imageFolderPath 图片所在的文件夹
     * @param imageName 图片名称
     */
    public boolean getFolderImage(final File imageFolderPath,
            final String imageName) {
        
        File[] files = imageFolderPath.listFiles();
        
        if(files != null) {
            
            for(File file: files) {
	            final String fileName = file.getName();
	            if(fileName.equals(imageName)) {
	                return true;
	            }
	        }
        }
        return false;
    }

    /** 添加刊物点击事件。 */
    private void addImageClickListener(ImageView imageView, final String imageDataKey) {

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	PaperInfo paperInfo = paperInfoDataMap.get(imageDataKey);
        		openSinglePaper(paperInfo, false);
            }
        });
    }
    
    /**
     * Opens an issue after three gates: the login rule, whether it is already on the bookshelf,
     * and bookshelf capacity. A paper not yet on the bookshelf is added as a new Book before
     * opening, and when the shelf is full the user chooses between the settings screen and
     * removing the oldest books.
     */
    private void openSinglePaper(final PaperInfo paperInfo, final boolean isHDImage) {
    	if (paperInfo != null) {
    	    boolean needLogin = false;
    	    try {
    	        LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
    	        loginRuleBSNeedLogin.setTarget(paperInfo);
    	        loginRuleBSNeedLogin.setTargetType(2);
    	        // A failure of the login check only logs and leaves needLogin false, so the issue
    	        // opens without asking for login.
    	        needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
    	    } catch (final Exception e) {
    	        LogUtil.error("Judge need login for app fault", e);
    	    }
    	    if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
                final NeedLoginDialog needLoginDialogObj = new NeedLoginDialog(context);
                needLoginDialogObj.show();
    	    } else {
    	    	// 判断对象是否已经存在
        		final Book book = checkBookshelf(paperInfo.getServerId());
        		boolean passed = true;
        		// 如果不存在则添加
        		if(book == null) {
        			final Book bookTosave;
        			// 需要添加的书籍
        			Book newBook = new Book();
        			newBook.setAddTime(new Date());
        			newBook.setDirectory(bookshelfDirectoryObj);
        			newBook.setPaperInfo(paperInfo); 
        			//能容纳的最大数量
        			if (bookshelf == null) {
        				showToastMessage(getString(ResUtil.getStringId(context, "loading_fault")));
        				return;
        			}
        			// Free slots are the shelf maximum minus the books in every directory. For
        			// example, a maximum of 20 with 22 books gives -2, and cleanNum = 2 + 1 = 3
        			// makes room for the new book: 22 - 3 + 1 = 20.
        			int totalBookCount = bookshelf.getMaxCountAllDirectorys();
        			for(final BookshelfDirectory dir : bookshelf.getDirectories()) {
        				totalBookCount -= dir.getBooks().size();
        				for(final Book directoryBook : dir.getBooks()) {
        				}
        			}
        			if (totalBookCount <= 0) {
        				passed = false;
        				final int cleanNum = -totalBookCount + 1;
        				bookTosave = newBook;
        				// Nothing is added or opened until the user picks an action. The listener
        				// passed first opens ConfigurationActivity; the second opens the paper,
        				// removes cleanNum of the oldest books and adds the new one.
        				showAlertDialog(getString(R.string.paper_cache_has_full), getString(R.string.clear_chche_now), 
            					getString(R.string.clear_chche_later), new DialogInterface.OnClickListener() {
            						@Override
            						public void onClick(DialogInterface dialog, int which) {
            							final Intent i = new Intent(context, ConfigurationActivity.class);
            							startActivity(i);
            						}
            					},
            					new DialogInterface.OnClickListener() {

            						@Override
            						public void onClick(DialogInterface dialog, int which) {
            						    doOpenPaper(paperInfo, isHDImage);
            			        		cleanOldestBook(cleanNum);
            							addBook(paperInfo, bookTosave);
            			        		adapter.notifyDataSetChanged();
            						}
            					});
            			} else {
            				bookTosave = newBook;
            			}
        			// passed is false only in the full-shelf branch, where the dialog takes over
        			// adding and opening.
        			if(passed) {
        				addBook(paperInfo, bookTosave);
        			}
        		}
    			if (passed) {
    			    // The paper opens while addBook is still running, because addBook is
    			    // asynchronous.
    			    doOpenPaper(paperInfo, isHDImage);
    			}
    	    }
    	}
    }

    /**
     * Passes the HD choice through IntentObjectPool under "isImageHD" and the PaperInfo as a
     * regular extra under "paperInfo".
     */
    void doOpenPaper(final PaperInfo paperInfo, final boolean isHDImage) {
        final Intent intent = new Intent(context, SinglePageActivity.class);
        IntentObjectPool.putBooleanExtra(intent, "isImageHD", isHDImage);
        intent.putExtra("paperInfo", paperInfo);
        startActivity(intent);
    }
    
    /**
     * Each pass scans every directory for the book with the earliest add time and deletes it
     * synchronously on the calling thread. On equal times, the first book found is kept because
     * after is strict. Every book needs a non-null add time, and bookshelf must be non-null. A
     * failed delete is printed and the loop goes on.
     */
    @SuppressWarnings("unchecked")
    void cleanOldestBook(final int cleanCount) {
      for(int i = 0; i < cleanCount; i++) {
          Book book = null;
          for(final BookshelfDirectory dir : bookshelf.getDirectories()) {
              for(final Book b  : dir.getBooks()) {
                  if(book == null) {
                      book = b;
                  } else {
                      if(book.getAddTime().after(b.getAddTime())) {
                          book = b;
                      }
                  }
              }
          }
          if(book != null) {
              LogUtil.debug(" zyp clean book = " + book.getAddTime() + "," + book.getPaperInfo().getName());
              final BookBSDelete delete = new BookBSDelete(context);
              delete.setBook(book);
              try {
                delete.syncExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
          }
      }
    }
    
    /**
     * Saves the new book asynchronously with this activity as its context; a fault only prints the
     * stack trace.
     */
    private void addBook(final PaperInfo paperInfo, final Book book) {
		// 没有就添加到书架
		final BookBSAddBookAndCheck bookBSAddBookAndCheck = new BookBSAddBookAndCheck(this);
		bookBSAddBookAndCheck.setBook(book);
		bookBSAddBookAndCheck.setOnSuccessHandler(new OnSuccessHandler() {
			public void onSuccess(Service service, Object result) {
				int returnCode = (Integer)result;
			}
		});
		bookBSAddBookAndCheck.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
            	e.printStackTrace();
            }
        });
		bookBSAddBookAndCheck.asyncExecute();
	}
    
    /**
     * 将日期型转换成字符串类型。
     * 
     * @param date
     *            日期型时间。
     * @param pattern
     *            时间格式，无效时采用 yyyy-MM-dd。
     * @return 字符串类型时间，date 为 null 时返回 null。
     */
    private String formatDate(Date date, String pattern) {
        if (date == null) {
			return null;
		} else{
		    SimpleDateFormat dateFormat = null;
			try {
				dateFormat = new SimpleDateFormat(pattern);
			} catch (Exception e) {
				LogUtil.info("时间格式错误，采用默认格式");
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			}
			return dateFormat.format(date);
		}
    }
    
    /**
     * Divides by 1024 twice as a float and cuts the decimal string one digit after the point,
     * truncating instead of rounding: 1572864 bytes gives 1.5, shown as "1.5MB", and about 1.96 MB
     * of bytes is shown as "1.9MB".
     */
    private String byteToMB(int bytes) {
        String MB = bytes / ( 1024f ) / ( 1024f ) + "";
   		int position = MB.indexOf(".");
   		MB = MB.substring(0, position + 2) + "MB";
   		return MB;
    }
    
    /**
     * 刊物列表适配器
     */
    class resultListAdapter extends BaseAdapter {

        private Context context;

        public resultListAdapter(Context context) {

            this.context = context;
        }

        public int getCount() {

            int count = 0;
            if(papersInfoModelList.size() > count) {
                count = papersInfoModelList.size();
            }
            return count;
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never used, so no state
            // carries over from an earlier row.
            View view = LayoutInflater.from(PaperListActivity.this).inflate(ResUtil.getLayoutId(context, "paper_list_item"), null);

            final RelativeLayout layout = (RelativeLayout) view.findViewById(ResUtil.getViewId(context, "fl1"));
            final RelativeLayout layout1 = (RelativeLayout) view.findViewById(ResUtil.getViewId(context, "fl2"));
            
            PapersImgModel papersImgModelObj;
            // A position beyond the row list gets an empty model, which makes both cells render as
            // hidden.
            if(position < papersInfoModelList.size()) {
                papersImgModelObj = papersInfoModelList.get(position);
            } else {
                papersImgModelObj = new PapersImgModel();
            }
            
            final PapersImgModel model = papersImgModelObj;
            // 加载图片
            RelativeLayout rl1 = (RelativeLayout) view.findViewById(ResUtil.getViewId(context, "rl_trash1"));
            RelativeLayout rl2 = (RelativeLayout) view.findViewById(ResUtil.getViewId(context, "rl_trash2"));
            
            LinearLayout ll_imageView1 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "ll_imageView1"));
            LinearLayout ll_imageView2 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "ll_imageView2"));
            ImageView imageView1 = (ImageView) ll_imageView1.getChildAt(0);
            ImageView imageView2 = (ImageView) ll_imageView2.getChildAt(0);
            
            
            ProgressBar progressBar1 = (ProgressBar) view.findViewById(ResUtil.getViewId(context, "pBar1"));
            ProgressBar progressBar2 = (ProgressBar) view.findViewById(ResUtil.getViewId(context, "pBar2"));
            
            TextView dateTextView1 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_date1"));
            TextView dateTextView2 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_date2"));
            
            // 普通清晰度和高清清晰度
            LinearLayout nomalSize1 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "nomal_size_layout1"));
            LinearLayout highSize1 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "high_size_layout1"));
            LinearLayout nomalSize2 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "nomal_size_layout2"));
            LinearLayout highSize2 = (LinearLayout) view.findViewById(ResUtil.getViewId(context, "high_size_layout2"));
            
            TextView nomalSizeTextView1 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_size_nomal1"));
            TextView highSizeTextView1 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_size_high1"));
            TextView nomalSizeTextView2 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_size_nomal2"));
            TextView highSizeTextView2 = (TextView) view.findViewById(ResUtil.getViewId(context, "tv_size_high2"));
            
            // A normal-size tap opens the standard version. A high-size tap on mobile data first
            // asks for confirmation, otherwise it opens the HD version directly. The model is the
            // one this row was rendered with.
            OnClickListener sizeClickListener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(v.getId() == ResUtil.getViewId(context, "nomal_size_layout1")) {
                        openSinglePaper(model.getPaperInfo1(), false);
                    }
                    if(v.getId() == ResUtil.getViewId(context, "high_size_layout1")) {
                        if (NetworkMode.isMobileNetworkConnected(context)) {
                            showAlertDialog_All("高清版观看模式", ResUtil.getString(context, "paper_high_quality_hint"), "取消", "确定",
                            	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										openSinglePaper(model.getPaperInfo1(), true);
									}
								}
                            );
                        } else {
                            openSinglePaper(model.getPaperInfo1(), true);
                        }
                    }
                    if(v.getId() == ResUtil.getViewId(context, "nomal_size_layout2")) {
                        openSinglePaper(model.getPaperInfo2(), false);
                    }
                    if(v.getId() == ResUtil.getViewId(context, "high_size_layout2")) {
                        if (NetworkMode.isMobileNetworkConnected(context)) {
                            showAlertDialog(ResUtil.getString(context, "paper_high_quality_hint"),
                            	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										openSinglePaper(model.getPaperInfo2(), true);
									}
								}, null
                            );
                        } else {
                            openSinglePaper(model.getPaperInfo2(), true);
                        }
                    }

                }
                
            };
            
            nomalSize1.setOnClickListener(sizeClickListener);
            highSize1.setOnClickListener(sizeClickListener);
            nomalSize2.setOnClickListener(sizeClickListener);
            highSize2.setOnClickListener(sizeClickListener);
            
            // 当前书是否在书架
            
            final ImageView trashImageView1 = (ImageView) view.findViewById(ResUtil.getViewId(context, "iv_trash1"));
            final ImageView trashImageView2 = (ImageView) view.findViewById(ResUtil.getViewId(context, "iv_trash2"));
            
            // model.getBook1 and getBook2 are set further down, only when the paper is on the
            // bookshelf, which is also the only case where the trash icon is visible.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(v.getId() == ResUtil.getViewId(context, "iv_trash1")) {
                        showDialog(model.getBook1(), trashImageView1);
                    }
                    if(v.getId() == ResUtil.getViewId(context, "iv_trash2")) {
                        showDialog(model.getBook2(), trashImageView2);
                    }
                }
            };

            trashImageView1.setOnClickListener(onClickListener);
            trashImageView2.setOnClickListener(onClickListener);
            
            // 获取对象
            final PaperInfo paperInfoObj1 = papersImgModelObj.getPaperInfo1();

            if (paperInfoObj1 != null) {
                // 赋值
            	dateTextView1.setText(paperInfoObj1.getName());
            	String sizeStr = byteToMB(paperInfoObj1.getSize());
        		nomalSizeTextView1.setText(sizeStr);
        		String sizeHdStr = byteToMB(paperInfoObj1.getSizeHd());
        		highSizeTextView1.setText(sizeHdStr);
        		
        		// Checked on every render, so a notifyDataSetChanged after checkCatalog or a
        		// deletion updates the trash icons.
        		Book book1 = checkBookshelf(paperInfoObj1.getServerId());
        		if(book1 != null) {
        			papersImgModelObj.setBook1(book1);
        			trashImageView1.setVisibility(View.VISIBLE);
        		} else {
        			trashImageView1.setVisibility(View.GONE);
        		}
            	
                // 显示图片
                final String imageDataKey = position + "-" + 1;
                if (imageView1.getDrawingCache() == null) {
                	loadImage(imageDataKey, imageView1, progressBar1, rl1, paperInfoObj1);
                }
                // Recorded on every render so the cover click can find this paper even when
                // loadImage was skipped.
                paperInfoDataMap.put(imageDataKey, paperInfoObj1);
                // 设置点击事件
                addImageClickListener(imageView1, imageDataKey);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone cover keeps
                // its width.
                imageView1.setImageResource(android.R.color.transparent);
                ll_imageView1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                progressBar1.setVisibility(View.INVISIBLE);
                rl1.setVisibility(View.INVISIBLE);
            }
            
            
            final PaperInfo paperInfoObj2 = papersImgModelObj.getPaperInfo2();
            
            if (paperInfoObj2 != null) {
                // 赋值
                dateTextView2.setText(paperInfoObj2.getName());
            	String sizeStr = byteToMB(paperInfoObj2.getSize());
        		nomalSizeTextView2.setText(sizeStr);
        		String sizeHdStr = byteToMB(paperInfoObj2.getSizeHd());
        		highSizeTextView2.setText(sizeHdStr);
        		
        		Book book2 = checkBookshelf(paperInfoObj2.getServerId());
        		if(book2 != null) {
        			papersImgModelObj.setBook2(book2);
        			trashImageView2.setVisibility(View.VISIBLE);
        		} else {
        			trashImageView2.setVisibility(View.GONE);
        		}
            	
                // 显示图片
                final String imageDataKey = position + "-" + 2;
                if (imageView2.getDrawingCache() == null) {
                	loadImage(imageDataKey, imageView2, progressBar2, rl2, paperInfoObj2);
                }
                paperInfoDataMap.put(imageDataKey, paperInfoObj2);
                // 设置点击事件
                addImageClickListener(imageView2, imageDataKey);
            } else {
                // The empty right cell ends with a transparent image and background, mirroring the
                // left cell's handling.
                imageView2.setImageResource(ResUtil.getDrawableId(context, "bg"));
                imageView2.setImageResource(android.R.color.transparent);
                ll_imageView2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                progressBar2.setVisibility(View.INVISIBLE);
                rl2.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

}
