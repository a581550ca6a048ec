package com.bratania.newmedia.phone.view.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSGetByUser;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseNewsGalleryBSGetByVersion;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseNewsListBSGetByVersion;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseTopNewsGalleryBSCacheLoader;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseTopNewsListBSCacheLoader;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.StartupActivity;
import com.bratania.newmedia.phone.view.activity.TableTopMenuActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.AppWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.WeatherWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.components.CellLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 首页: page 0 of the table top. A pull-to-refresh list of the top news whose headers are the
 * top news gallery and the desktop (weather and the user's app tiles, four a row, ending with the
 * add tile). A menu button opens TableTopMenuActivity and carries the unread-message dot.
 */
public class TableTopWidget extends RelativeLayout {

    private static final String NOTIFICATION_PREFIX = "com.bratania.huashangq.notification.";

    /** Page size of the top news list. */
    private static final int PAGE_ITEM = 20;

    /** Auto-advance interval of the gallery, in milliseconds. */
    private static final long GALLERY_DURATION = 5000;

    private BaseActivity activity;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private SingleGallery singleGallery;

    private RelativeLayout galleryTitle;

    private TextView descTextView;

    private PageControlView pageView;

    private View galleryHeadView;

    /** The desktop: weather and the rows of app tiles. */
    private LinearLayout widgetLayout;

    private WeatherWidget weatherWidget;

    private View unReadFlag;

    private NeteaseNewsAdapter newsAdapter;

    private ArrayList<Object> newsList = new ArrayList<Object>();

    private int newsResultVersion;

    private ArrayList<NeteaseNews> galleryList = new ArrayList<NeteaseNews>();

    private List<ImageView> galleryViews = new ArrayList<ImageView>();

    private GalleryAdapter galleryAdapter;

    private int galleryResultVersion;

    private DisplayImageOptions galleryImageDisplayOptions;

    private List<AppWidget> appWidgets = new ArrayList<AppWidget>();

    private boolean editMode;

    private boolean hasUnreadMessage;

    /** The first server load waits for the welcome page to end. */
    private boolean loadedFromServer = false;

    private Timer timer;

    /** The gallery steps only while the home is shown (between onResume and onPause). */
    private boolean shown;

    private Handler galleryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 22 is KEYCODE_DPAD_RIGHT: the gallery steps to the next image.
            if (galleryList.size() > 1) {
                singleGallery.onScroll(null, null, 1.0f, 0);
                singleGallery.onKeyDown(22, null);
            }
        }
    };

    /**
     * @param activity the table top, which also receives the results of the tiles
     * @param editMode whether the desktop starts in edit mode (tiles show their delete badge)
     */
    public TableTopWidget(BaseActivity activity, boolean editMode) {
        super(activity);
        this.activity = activity;
        this.editMode = editMode;
        this.galleryImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(R.drawable.net_ease_top_gallery_bg);

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.table_top_widget, this, true);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mainScroll);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setCacheColorHint(0);

        initGalleryHead(inflater);
        initDesktop();

        newsAdapter = new NeteaseNewsAdapter(newsList, activity, ImageLoaderFactory.getOnlyCacheImageLoader());
        refreshListView.setAdapter(newsAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNewsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNews();
            }
        });

        View actions = findViewById(R.id.actions);
        actions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                openMenu();
            }
        });
        unReadFlag = findViewById(R.id.unReadFlag);
        unReadFlag.setVisibility(View.GONE);

        loadGalleryFromCache();
        loadNewsFromCache();
        loadApps();
    }

    private void initGalleryHead(LayoutInflater inflater) {
        galleryHeadView = inflater.inflate(R.layout.netease_table_top_list_head, null);
        singleGallery = (SingleGallery) galleryHeadView.findViewById(R.id.singleGallery);
        galleryTitle = (RelativeLayout) galleryHeadView.findViewById(ResUtil.getViewId(activity, "galleryTitle"));
        descTextView = (TextView) galleryHeadView.findViewById(ResUtil.getViewId(activity, "descText"));
        pageView = (PageControlView) galleryHeadView.findViewById(R.id.pageView);
        pageView.setCircleMode();

        // Same proportion as the channel galleries: 0.44375 of the screen width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) singleGallery.getLayoutParams();
        params.height = (int) (activity.getScreenWidth() * 0.44375f);
        singleGallery.setLayoutParams(params);

        galleryAdapter = new GalleryAdapter();
        singleGallery.setAdapter(galleryAdapter);
        singleGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showGalleryItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        singleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NeteaseNewsAdapter.handleClickAsDefault(activity, galleryList,
                        galleryList.get(position % galleryList.size()));
            }
        });
        singleGallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching pauses the auto-advance until the finger lifts; the gallery still
                // handles the swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopTimer();
                }
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                }
                return false;
            }
        });

        listView.addHeaderView(galleryHeadView);
    }

    private void initDesktop() {
        widgetLayout = new LinearLayout(activity);
        widgetLayout.setOrientation(LinearLayout.VERTICAL);
        widgetLayout.setId(R.id.widget_layout);

        weatherWidget = new WeatherWidget(activity);
        widgetLayout.addView(weatherWidget, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView.addHeaderView(widgetLayout);
    }

    /**
     * The gallery at the top of the page.
     */
    public View getSingleGallery() {
        return singleGallery;
    }

    /**
     * The desktop with the app tiles; the pager leaves gestures that start on it to the tiles.
     */
    public View getMainLayout() {
        return widgetLayout;
    }

    /**
     * Shown again: restarts the gallery, and after the app was sent to the background with the
     * back key the startup page (cached ad only) is shown first.
     */
    public void onResume() {
        shown = true;
        startTimer();
        if (((PGApplication) activity.getApplication()).isExitByPressHomeKey()) {
            Intent intent = new Intent(activity, StartupActivity.class);
            intent.putExtra(StartupActivity.PARAM_IS_FROM_BACKGROUND, true);
            activity.startActivity(intent);
        }
    }

    public void onPause() {
        shown = false;
        stopTimer();
    }

    /**
     * Reloads gallery, top news and weather from the server; "refreshFinished" is sent when the
     * news list has answered.
     */
    public void refreshNewsList() {
        loadedFromServer = true;
        loadGalleryFromServer();
        loadNewsFromServer();
        weatherWidget.refreshData();
    }

    public void processNotifications(String name, Object body) {
        if ((NOTIFICATION_PREFIX + "ui_read_news_item").equals(name)) {
            newsAdapter.notifyDataSetChanged();
        } else if ((NOTIFICATION_PREFIX + "welcome_page_end").equals(name)) {
            if (!loadedFromServer) {
                refreshNewsList();
            }
            startTimer();
        } else if ((NOTIFICATION_PREFIX + "appEdit").equals(name)) {
            setEditMode(true);
        } else if ((NOTIFICATION_PREFIX + "appCancelEdit").equals(name)) {
            setEditMode(false);
        } else if ((NOTIFICATION_PREFIX + "appDelete").equals(name)
                || (NOTIFICATION_PREFIX + "add_del_app").equals(name)
                || (NOTIFICATION_PREFIX + "pay_app_success").equals(name)) {
            loadApps();
        } else if ((NOTIFICATION_PREFIX + "userChange").equals(name)) {
            setUnreadMessage(false);
            loadApps();
        } else if ((NOTIFICATION_PREFIX + "cityChooseAction").equals(name)) {
            weatherWidget.refreshData();
        } else if ((NOTIFICATION_PREFIX + "unreadMessageCount").equals(name)) {
            setUnreadMessage((Integer) body > 0);
        } else if ((NOTIFICATION_PREFIX + "UNREAD_MESSAGE").equals(name)) {
            setUnreadMessage(false);
        }
    }

    /**
     * Back leaves edit mode, or else sends the app to the background like the home key (the
     * table top uses the exit time to decide on refreshing when it comes back). Menu opens the
     * quick menu.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                setEditMode(false);
            } else {
                PGApplication application = (PGApplication) activity.getApplication();
                application.setExitByHomeKey(true);
                application.setHomeExitForNewsRefresh(true);
                application.setLastExitTime(System.currentTimeMillis());
                activity.moveTaskToBack(true);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            openMenu();
            return true;
        }
        return false;
    }

    private void openMenu() {
        Intent intent = new Intent(activity, TableTopMenuActivity.class);
        IntentObjectPool.putBooleanExtra(intent, TableTopMenuActivity.PARAM_HAS_UNREAD_MESSAGE, hasUnreadMessage);
        activity.startActivity(intent);
    }

    private void setUnreadMessage(boolean hasUnread) {
        hasUnreadMessage = hasUnread;
        unReadFlag.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- desktop

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (AppWidget appWidget : appWidgets) {
            appWidget.setEditMode(editMode);
        }
    }

    /**
     * The user's apps (AppItemBSGetByUser) become the app catalog and the tiles.
     */
    private void loadApps() {
        AppItemBSGetByUser bs = new AppItemBSGetByUser(activity);
        bs.setCurrentUser(NMApplicationContext.getInstance().getCurrentUser());
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                List<AppItem> apps = (List<AppItem>) result;
                NMApplicationContext.getInstance().setCatalogItemList(apps);
                showApps(apps);
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("load table top apps fault", e);
            }
        });
        bs.asyncExecute();
    }

    /**
     * One CellLayout a row of CellLayout.COLUMN tiles; the last tile adds apps.
     */
    private void showApps(List<AppItem> apps) {
        // The weather stays at index 0, the rows follow it.
        widgetLayout.removeViews(1, widgetLayout.getChildCount() - 1);
        appWidgets.clear();

        int rowHeight = SizeUtil.dip2px(activity, 82);
        int count = apps.size() + 1;
        CellLayout row = null;
        for (int i = 0; i < count; i++) {
            int col = i % CellLayout.COLUMN;
            if (col == 0) {
                row = new CellLayout(activity);
                row.setCellLayoutWidthAndHeight(activity.getScreenWidth(), rowHeight);
                row.setPaddingRight(0);
                widgetLayout.addView(row);
            }
            AppWidget appWidget = new AppWidget(activity);
            appWidget.setPositon(i);
            appWidget.setAppItem(i < apps.size() ? apps.get(i) : null);
            appWidget.addArea(row.getChildCellView(col, 0));
            appWidget.setLayout();
            appWidget.setEditMode(editMode);
            row.addChildView(appWidget);
            appWidgets.add(appWidget);
        }
    }

    // ---------------------------------------------------------------- top news

    private void loadNewsFromCache() {
        NetEaseTopNewsListBSCacheLoader bs = new NetEaseTopNewsListBSCacheLoader(activity);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                NetEaseTableTopNewsListCache cache = (NetEaseTableTopNewsListCache) result;
                if (cache.getNewsList() != null) {
                    newsResultVersion = cache.getResultVersion();
                    newsList.clear();
                    newsList.addAll(cache.getNewsList());
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("load table top news cache fault", e);
            }
        });
        bs.asyncExecute();
    }

    /**
     * The newest page; the service saves it as the new cache. An unchanged version gives no list
     * and the shown news stay.
     */
    private void loadNewsFromServer() {
        final NetEaseNewsListBSGetByVersion bs = new NetEaseNewsListBSGetByVersion(activity, PAGE_ITEM);
        bs.setNewsResultVersion(newsResultVersion);
        bs.setRefresh(true);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                NetEaseNewsListBSGetByVersion.ServiceResult serviceResult = (NetEaseNewsListBSGetByVersion.ServiceResult) result;
                NetEaseTableTopNewsListCache cache = serviceResult.getCache();
                if (cache != null && cache.getNewsList() != null) {
                    newsResultVersion = cache.getResultVersion();
                    newsList.clear();
                    newsList.addAll(cache.getNewsList());
                    newsAdapter.notifyDataSetChanged();
                    setPullMode(serviceResult.isShouldLoadMore());
                }
                finishRefresh();
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                activity.showExceptionMessage(e);
                finishRefresh();
            }
        });
        bs.asyncExecute();
    }

    /**
     * The page after the last shown news.
     */
    private void loadMoreNews() {
        NetEaseNewsListBSGetByVersion bs = new NetEaseNewsListBSGetByVersion(activity, PAGE_ITEM);
        bs.setRefresh(false);
        bs.setEndItem(((NeteaseNews) newsList.get(newsList.size() - 1)).getContentId());
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                refreshListView.onRefreshComplete();
                NetEaseNewsListBSGetByVersion.ServiceResult serviceResult = (NetEaseNewsListBSGetByVersion.ServiceResult) result;
                NetEaseTableTopNewsListCache cache = serviceResult.getCache();
                if (cache != null && cache.getNewsList() != null && !cache.getNewsList().isEmpty()) {
                    newsList.addAll(cache.getNewsList());
                    newsAdapter.notifyDataSetChanged();
                } else {
                    activity.showToastMessage(ResUtil.getString(activity, "goto_last_data"));
                }
                setPullMode(serviceResult.isShouldLoadMore());
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                refreshListView.onRefreshComplete();
                activity.showExceptionMessage(e);
            }
        });
        bs.asyncExecute();
    }

    private void setPullMode(boolean canLoadMore) {
        refreshListView.setMode(canLoadMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void finishRefresh() {
        refreshListView.onRefreshComplete();
        Facade.getInstance().sendNotification(NOTIFICATION_PREFIX + "refreshFinished");
    }

    // ---------------------------------------------------------------- gallery

    private void loadGalleryFromCache() {
        NetEaseTopNewsGalleryBSCacheLoader bs = new NetEaseTopNewsGalleryBSCacheLoader(activity);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                NetEaseTableTopNewsListCache cache = (NetEaseTableTopNewsListCache) result;
                galleryResultVersion = cache.getResultVersion();
                setGalleryList(cache.getNewsList());
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("load table top gallery cache fault", e);
            }
        });
        bs.asyncExecute();
    }

    /**
     * The service saves what it gets as the new gallery cache; no result leaves the gallery.
     */
    private void loadGalleryFromServer() {
        NetEaseNewsGalleryBSGetByVersion bs = new NetEaseNewsGalleryBSGetByVersion(activity);
        bs.setNewsResultVersion(galleryResultVersion);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                NetEaseNewsGalleryBSGetByVersion.ServiceResult serviceResult = (NetEaseNewsGalleryBSGetByVersion.ServiceResult) result;
                if (serviceResult != null && serviceResult.getCache() != null) {
                    galleryResultVersion = serviceResult.getCache().getResultVersion();
                    setGalleryList(serviceResult.getCache().getNewsList());
                }
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("load table top gallery fault", e);
            }
        });
        bs.asyncExecute();
    }

    /**
     * An empty list hides the gallery header.
     */
    private void setGalleryList(List<NeteaseNews> list) {
        stopTimer();
        galleryList.clear();
        galleryViews.clear();
        if (list == null || list.isEmpty()) {
            singleGallery.setVisibility(View.GONE);
            galleryTitle.setVisibility(View.GONE);
            galleryAdapter.notifyDataSetChanged();
            return;
        }
        singleGallery.setVisibility(View.VISIBLE);
        galleryTitle.setVisibility(View.VISIBLE);
        galleryList.addAll(list);
        for (NeteaseNews news : list) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderFactory.getOnlyCacheImageLoader().displayImage(news.getImageUrl(), imageView,
                    galleryImageDisplayOptions);
            galleryViews.add(imageView);
        }
        galleryAdapter.notifyDataSetChanged();
        pageView.removeAllViews();
        pageView.addPage(galleryList.size());
        // A multiple of the size shows the first image and leaves room to scroll back.
        singleGallery.setSelection(galleryList.size() * 10);
        startTimer();
    }

    private void showGalleryItem(int position) {
        int index = position % galleryList.size();
        descTextView.setText(galleryList.get(index).getTitle());
        pageView.selectPageAt(index);
    }

    private void startTimer() {
        stopTimer();
        if (!shown) {
            return;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                galleryHandler.sendEmptyMessage(0);
            }
        }, GALLERY_DURATION, GALLERY_DURATION);
    }

    private void stopTimer() {
        galleryHandler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Endless gallery: with two or more images the positions run to Integer.MAX_VALUE and wrap.
     */
    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return galleryList.size() <= 1 ? galleryList.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return galleryList.get(position % galleryList.size());
        }

        @Override
        public long getItemId(int position) {
            return position % galleryList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return galleryViews.get(position % galleryViews.size());
        }
    }
}
