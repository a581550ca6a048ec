/*
 * Shows one news channel as an auto-rotating image carousel above a pull-to-refresh list that
 * mixes news items with category ads. initData loads the carousel and the list from local caches
 * first, and each cache callback then requests fresh server data. List results are merged with ads
 * through CateAds into newsAndAdList and saved back to the cache. Pull down reloads the first list
 * page and the carousel, and finishUpdate ends the refresh indicator only once both have reported.
 * Pull up appends the next page, keyed by the last item's content id, while a Timer posts to a
 * main-thread Handler to advance the carousel every five seconds.
 */
package com.bratania.newmedia.phone.view.widget.tabletop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryQueue;
import com.bratania.newmedia.core.model.neteaseNewsCategory.service.NewsCategoryBSGetAll;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNewsCache;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsBSGetById;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsCacheBSLoad;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsCacheBSSave;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseNewsGalleryBSGetByVersion;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseTopNewsGalleryBSCacheLoader;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.activity.tabletop.CateAds;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

public class SingleChannelNewsWidget {

    NeteaseTableTopNewsEventListener itemClickListener;
    /**
     * 上下文
     */
    private Context context;

    private SingleGallery singleGallery;
    private TextView descTextView;
    private PageControlView pageView;

    private ListView listView;

    private PullToRefreshListView refreshScrollView;

    /**
     * Holds the category queue and news list as one unit; replaced wholesale when the local cache
     * loads, updated field by field by server results, then written back by saveNewsListToCache.
     */
    private NeteaseNewsCache newsCache = new NeteaseNewsCache();
    private NeteaseNewsAdapter newsAdapterSingleChannel;
    /**
     * A virtual gallery position rather than an index into galleryImageList; it starts at size *
     * 10 and moves with each selection or timer tick.
     */
    private int currentItem = -1;

    private GalleryAdapter galleryAdapter;
    private LayoutInflater lInflater;
    /**
     * Carousel items; when there are two or more, the adapter reports Integer.MAX_VALUE positions
     * and every lookup wraps with modulo size.
     */
    private ArrayList<Object> galleryImageList;
    /**
     * News items without ads; replaced by initListData and appended by loadMore, whose next-page
     * cursor is the content id of its last element.
     */
    private ArrayList<NeteaseNews> newsList = new ArrayList<NeteaseNews>();
    CateAds catAds;

    /**
     * Null until a local cache or server result supplies it; paging, refresh and ad loading read
     * the category id of its first entry.
     */
    private NewsCategoryQueue newsCategory;

    private Timer timer;

    /**
     * Number of carousel items, used as the modulo divisor by show and the click handler; the
     * timer handler only scrolls when it exceeds 1.
     */
    private int size;

    /**
     * Both the initial delay and the period of the carousel timer, in milliseconds.
     */
    private long duration = 5000;

    /**
     * Number of refresh parts that have reported since refreshList reset it; compared with
     * FINISH_COUNT.
     */
    private int count;

    private int screenWidth;

    /**
     * Two parts report to finishUpdate during a pull-down: the list request in refreshList and the
     * carousel request in loadGalleryImageFromServer.
     */
    private final static int FINISH_COUNT = 2;

    /**
     * 头部轮播图，更新后，判断轮播图有无数据，如果没有数据就不显示这部分，否则显示
     */
    private View headView;

    /**
     * Whether headView is taken to be attached to listView; it starts true, is cleared when the
     * server returns an empty carousel, and is set again when the header is re-added.
     */
    private boolean headerAdded = true;

    public SharedPreferences sharePre = null;
    public SharedPreferences.Editor edit = null;

    public String mFromAppId;
    public String mFromAppExpend;

    /**
     * 图片下载器
     */
    protected DisplayImageOptions listImageDisplayOptions;
    protected DisplayImageOptions galleryImageDisplayOptions;
    /**
     * One loader is shared by the list adapter, CateAds and the carousel image views.
     */
    private ImageLoaderFactory.OnlyCacheImageLoader imageLoader;

    /**
     * One ImageView per carousel item, rebuilt by initGallaryViews; getView hands out these same
     * instances for every wrapped position instead of recycling convertView.
     */
    private List<ImageView> gallaryViews = new ArrayList<ImageView>();

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setMainHeadView(View headview) {
        this.headView = headview;
    }

    /**
     * Stores the views, builds list and carousel display options with different stub drawables,
     * and wires the pull listeners. It also creates CateAds, whose load callback re-merges ads
     * into newsAndAdList, and a first adapter over that list, which is not attached to listView
     * until initListData runs.
     */
    public SingleChannelNewsWidget(Context context, PullToRefreshListView refreshScrollView, SingleGallery singleGallery, TextView descTextView,
            PageControlView pageView, ListView listView, RelativeLayout titleLayout) {

        this.context = context;

        this.refreshScrollView = refreshScrollView;
        this.singleGallery = singleGallery;
        this.descTextView = descTextView;
        this.pageView = pageView;
        this.listView = listView;
        this.titleLayout = titleLayout;
        headerAdded = true;

        this.listImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context,
                "netease_news_list_item"));
        this.galleryImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context,
                "net_ease_top_gallery_bg"));
        this.imageLoader = ImageLoaderFactory.getOnlyCacheImageLoader();

        initWidget();
        catAds = new CateAds(imageLoader, new CateAds.CateAdLoadListener() {

            @Override
            public void onAdLoaded(String cateId, int phonePosition) {
                // newsAndAdList is the list the adapter reads, so syncing into it changes what the
                // list will show.
                catAds.syncAdAndNews(newsAndAdList, newsList);

            }
        });
        newsAdapterSingleChannel = new NeteaseNewsAdapter(newsAndAdList, context, imageLoader);
    }

    /**
     * Page size for list requests; a response shorter than this means there is no further page, so
     * pull-up is turned off.
     */
    private final int pageitem = 20;

    private void initWidget() {

        // Private preferences store named "view_read"; the editor is kept in a public field next
        // to it.
        sharePre = context.getSharedPreferences("view_read", Context.MODE_PRIVATE);
        edit = sharePre.edit();

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * 下拉刷新、上拉加载更多处理
         */
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Both reloads end in finishUpdate on success or failure, so the indicator stops
                // only after the second one reports.
                refreshList();
                refreshNewsList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up only fetches the next page; the carousel is left alone.
                loadMore();

            }

        });

    }

    boolean canLoadMore = false;

    /**
     * 加载更多处理
     */
    private void loadMore() {
        // The channel is identified by the category of the first entry in newsCategory.
        final int categoryId = newsCategory.getCategoryList().get(0).getCategory().getCategoryId();
        final NeteaseNewsBSGetById getter = new NeteaseNewsBSGetById(context, String.valueOf(categoryId), mFromAppId);

        // With nothing loaded there is no cursor to page from, so the pull is ended with an error
        // toast.
        if (newsList.size() <= 0) {
            showToastMessage(ResUtil.getString(context, "loading_fault"));
            refreshScrollView.onRefreshComplete();
        } else {

            // The cursor is the last loaded content id; for example, if 20 items are shown and the
            // last has id "X", the request asks for the page after "X".
            String endItem = newsList.get(newsList.size() - 1).getContentId();
            getter.setStartItem("0");
            getter.setEndItem(endItem);
            getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {

                    refreshScrollView.onRefreshComplete();

                    NeteaseNewsBSGetById.ServiceResult s = (NeteaseNewsBSGetById.ServiceResult) result;
                    // Both pull directions are re-enabled first, then narrowed below if this page
                    // turns out to be the last.
                    refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (s != null) {
                        // Each returned item is stamped with this channel's category id before it
                        // is merged.
                        for (int i = 0; i < s.getNeteaseNewsList().size(); i++) {
                            s.getNeteaseNewsList().get(i).getCategory().setCategoryId(categoryId);
                        }

                        List<NeteaseNews> tempList = s.getNeteaseNewsList();

                        if (tempList != null) {

                            int length = tempList.size();

                            if (length != 0) {

                                newsList.addAll(s.getNeteaseNewsList());
                                // Ads are re-merged over the whole grown list so their positions
                                // are recomputed; for example, 20 + 12 items gives 32, and 12 < 20
                                // turns pull-up off.
                                catAds.syncAdAndNews(newsAndAdList, newsList);
                                newsAdapterSingleChannel.notifyDataSetChanged();
                                if (length < pageitem) {
                                    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                            } else {
                                // An empty page means the end was reached, so only pull-down stays
                                // available.
                                showToastMessage(ResUtil.getString(context, "goto_last_data"));
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                        }
                    }

                }

            });

            getter.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception exception) {

                    showToastMessage(ResUtil.getString(context, "loading_fault"));
                    refreshScrollView.onRefreshComplete();
                }
            });
            getter.asyncExecute();
        }

    }

    /**
     * Resets count and sets isRefresh so that finishUpdate starts counting toward FINISH_COUNT.
     * Requests the first page (start and end both "0"), replaces the cached list, rebuilds the
     * adapter and saves the cache. canLoadMore is recorded here but applied only when finishUpdate
     * calls setHeadRefreshFinish.
     */
    public void refreshList() {

        count = 0;
        isRefresh = true;

        if (newsCategory != null && newsCache != null) {

            final int categoryId = newsCategory.getCategoryList().get(0).getCategory().getCategoryId();
            final NeteaseNewsBSGetById getter = new NeteaseNewsBSGetById(context, String.valueOf(categoryId), mFromAppId);
            getter.setEndItem("0");
            getter.setStartItem("0");

            getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {

                    NeteaseNewsBSGetById.ServiceResult s = (NeteaseNewsBSGetById.ServiceResult) result;

                    if (s != null) {
                        List<NeteaseNews> list = s.getNeteaseNewsList();
                        for (int i = 0; i < s.getNeteaseNewsList().size(); i++) {
                            s.getNeteaseNewsList().get(i).getCategory().setCategoryId(categoryId);
                        }

                        newsCache.setNewsList(list);
                        initListData((ArrayList<NeteaseNews>) list);
                        saveNewsListToCache();
                        // For example, a 15-item page sets canLoadMore false, so
                        // setHeadRefreshFinish allows pull-down only.
                        if (list.size() < pageitem) {
                            canLoadMore = false;
                        } else {
                            canLoadMore = true;
                        }

                        finishUpdate();
                    }

                }

            });

            getter.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception exception) {
                    finishUpdate();
                    showToastMessage(ResUtil.getString(context, "loading_fault"));
                }
            });
            getter.asyncExecute();

        } else {
            // No category has been loaded yet, so there is nothing to request and the indicator is
            // stopped at once.
            refreshScrollView.onRefreshComplete();
            showToastMessage(ResUtil.getString(context, "loading_fault"));
        }
    }

    public void showToastMessage(String message) {

        MyToast.makeTextAndShow(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the refresh animation and chooses the allowed pull directions from the last
     * canLoadMore value.
     */
    public void setHeadRefreshFinish() {
        refreshScrollView.onRefreshComplete();
        if (canLoadMore) {
            refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * The merged news-and-ads list that the adapter displays; catAds.syncAdAndNews fills it from
     * newsList and the loaded ads.
     */
    private ArrayList<Object> newsAndAdList = new ArrayList<Object>();

    /**
     * Replaces the newsList reference, re-merges ads and attaches a brand-new adapter to listView
     * on every call.
     */
    private void initListData(ArrayList<NeteaseNews> newList) {
        this.newsList = newList;
        catAds.syncAdAndNews(newsAndAdList, newsList);
        newsAdapterSingleChannel = new NeteaseNewsAdapter(newsAndAdList, context, imageLoader);
        listView.setAdapter(newsAdapterSingleChannel);

        if (headView != null) {
            // headerAdded is false after the server reported an empty carousel, so the header is
            // taken out of the list here.
            if (!headerAdded) {
                listView.removeHeaderView(headView);
            }

        }
        newsAdapterSingleChannel.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    public void initData() {

        initHeadData();
        loadDataFromLocal();
    }

    /**
     * Created on the constructing thread, so timer ticks from the Timer thread are handled here.
     * Each tick fakes a one-pixel scroll and then a key press with code 22, which is
     * KeyEvent.KEYCODE_DPAD_RIGHT, to move the gallery one item forward.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With zero or one item the carousel stays still.
            if (size > 1) {
                currentItem++;
                singleGallery.onScroll(null, null, 1.0f, 0);
                singleGallery.onKeyDown(22, null);
            }
        }
    };

    /**
     * Builds the carousel adapter and its listeners: selection updates the caption and page dot, a
     * click opens the item, and a touch pauses rotation.
     */
    private void initHeadData() {
        galleryImageList = new ArrayList<Object>();
        galleryAdapter = new GalleryAdapter();
        singleGallery.setAdapter(galleryAdapter);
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
                // Maps the virtual position to a real index; for example, with 4 items position 42
                // becomes index 2.
                NeteaseNews item = ((NeteaseNews) galleryImageList.get(position % size));
                AppItem app = item.getAppItem();
                // When the item's app is the same app this screen came from, the app link is
                // cleared so the click is handled as plain news.
                if (app != null && !StringUtil.isNullOrEmpty(app.getAppId())
                        && app.getAppId().equals(mFromAppId)) {
                    item.setAppItem(null);
                }
                NeteaseNewsAdapter.handleClickAsDefault(context, galleryImageList, item);
            }

        });
        singleGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch down pauses rotation; up or cancel restarts it with a full delay, so the
                // next automatic move comes five seconds after the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopTimer();// 返回值为true的话则只可以有一个动作Stop掉，为false的话可以让两个动作同时存在
                }
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                }
                // Returning false lets the gallery still receive the event for its own scrolling
                // and clicks.
                return false;
            }
        });
    }

    /**
     * Calls stopTimer first so there is never more than one timer, and no stale tick remains
     * queued, before scheduling at a fixed rate.
     */
    public void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, duration, duration);// 延迟五秒开始，每五秒执行一次
    }

    public void stopTimer() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows the item's title as the caption, or the fixed ad label for entries that are not
     * NeteaseNews, and moves the page indicator to the wrapped index.
     */
    private void show(int position) {
        currentItem = position;
        Object o = galleryImageList.get(position % size);
        if (o instanceof NeteaseNews) {
            NeteaseNews model = (NeteaseNews) o;
            descTextView.setText(model.getTitle());
        } else {
            descTextView.setText("广告");
        }
        pageView.selectPageAt(position % size);
    }

    /**
     * Pull-down reaches only the carousel server request from here; the list is reloaded
     * separately by refreshList.
     */
    public void refreshNewsList() {
        loadDataFromServer();
    }

    /**
     * 从本地加载数据
     */
    private void loadDataFromLocal() {

        // The carousel cache is requested before the list cache; each one continues to its own
        // server request when it finishes.
        getGalleryCacheData();
        getListNewsFromCache();
    }

    /**
     * 从本地加载广告数据
     */
    void initADdata() {

        LogUtil.debug("initADdata");
        AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);
        adQueueCacheBSLoad.setCategoryId(newsCategory.getCategoryList().get(0).getCategory().getCategoryId());
        adQueueCacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                ArrayList list = (ArrayList) result;

                // Ads are initialised against the same page size of 20 used for news requests.
                catAds.initAds(list, "0", 20);
                catAds.syncAdAndNews(newsAndAdList, newsList);
                newsAdapterSingleChannel.notifyDataSetChanged();

            }
        });
        adQueueCacheBSLoad.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception exception) {
            }
        });

        // Takes the first category entry that has a non-null category; the break ensures only one
        // request is made.
        if (newsCategory != null && newsCategory.getCategoryList() != null && newsCategory.getCategoryList().size() > 0) {
            for (int i = 0; i < newsCategory.getCategoryList().size(); i++) {
                TableNewsCategory theNewsCategory = newsCategory.getCategoryList().get(i);
                if (theNewsCategory.getCategory() != null) {
                    adQueueCacheBSLoad.setCategoryId(theNewsCategory.getCategory().getCategoryId());
                    adQueueCacheBSLoad.asyncExecute();
                    break;
                }
            }
        }

    }

    /**
     * 从本地的网易新闻缓存文件中获取新闻列表
     */
    private void getListNewsFromCache() {

        NeteaseNewsCacheBSLoad bs = new NeteaseNewsCacheBSLoad(context);
        bs.setAppId(mFromAppId);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                // A null result keeps the previous newsCache, and the server request still
                // follows.
                if (result != null) {

                    newsCache = (NeteaseNewsCache) result;
                    newsCategory = newsCache.getCategoryQueue();
                    initListData((ArrayList<NeteaseNews>) newsCache.getNewsList());
                }

                if (newsCache != null && newsCache.getCategoryQueue() != null && newsCache.getCategoryQueue().getCategoryList() != null
                        && newsCache.getCategoryQueue().getCategoryList().size() > 0) {
                    Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_single_week_get_category_name",
                            newsCategory.getCategoryList().get(0).getCategory().getCategoryName());
                }

                loadNewsFromServer(0);

            }

        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {

                loadNewsFromServer(0);
            }

        });
        bs.asyncExecute();
    }

    /**
     * 请求网络获取服务器最新的新闻列表
     * 
     * @param startPage
     */
    private void loadNewsFromServer(int startPage) {

        NewsCategoryBSGetAll bs = new NewsCategoryBSGetAll(context, "0", startPage, 20, mFromAppId);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                if (result != null) {

                    NewsCategoryBSGetAll.ServiceResult serviceResult = (NewsCategoryBSGetAll.ServiceResult) result;
                    newsCache.setCategoryQueue(serviceResult.getNewsCategoryQueue());
                    if (serviceResult.getNews() != null) {
                        newsCache.setNewsList(serviceResult.getNews());

                    }

                    newsCategory = newsCache.getCategoryQueue();

                    ArrayList<NeteaseNews> list = (ArrayList<NeteaseNews>) newsCache.getNewsList();
                    initListData(list);

                    initADdata();

                    // The same threshold as pageitem: a first page under 20 items allows pull-down
                    // only.
                    if (list.size() < 20) {

                        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {

                        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_single_week_get_category_name",
                            newsCategory.getCategoryList().get(0).getCategory().getCategoryName());
                    saveNewsListToCache();

                }

                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_single_week_hide_progress");

            }

        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {

                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_single_week_hide_progress");
                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_single_week_show_exception", exception);
            }

        });
        bs.asyncExecute();
    }

    /**
     * 保存新闻列表到本地缓存文件
     */
    private void saveNewsListToCache() {

        NeteaseNewsCacheBSSave cacheBS = new NeteaseNewsCacheBSSave(context);
        cacheBS.setAppId(mFromAppId);
        cacheBS.setCache(newsCache);

        cacheBS.asyncExecute();
    }

    /**
     * 从服务请求数据
     */
    private void loadDataFromServer() {

        // Only the carousel is fetched here.
        loadGalleryImageFromServer();
    }

    /**
     * 适配器
     */
    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // For example, 3 items report Integer.MAX_VALUE, 1 item reports 1, and an empty list
            // reports 0, so the modulo below is never reached with an empty list.
            int count = galleryImageList.size() <= 1 ? galleryImageList.size() : Integer.MAX_VALUE;
            return count;
        }

        @Override
        public Object getItem(int i) {
            return galleryImageList.get(i % galleryImageList.size());
        }

        @Override
        public long getItemId(int i) {
            return i % galleryImageList.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // With 3 items, positions 30 and 33 both return view 0; the views come from
            // gallaryViews, which initGallaryViews keeps the same length as galleryImageList.
            return gallaryViews.get(i % galleryImageList.size());
        }
    }

    /**
     * 从本地加载轮播图片
     */
    private void getGalleryCacheData() {

        NetEaseTopNewsGalleryBSCacheLoader bs = new NetEaseTopNewsGalleryBSCacheLoader(context);
        bs.setTag(mFromAppExpend);
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {

                LogUtil.error("get gallery cache data error ", exception);
                loadGalleryImageFromServer();
            }
        });
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                NetEaseTableTopNewsListCache cache = (NetEaseTableTopNewsListCache) result;
                if (cache != null) {

                    // This version is passed with the next server request in
                    // loadGalleryImageFromServer.
                    galleryResultVersion = cache.getResultVersion();

                    if (cache.getNewsList() == null || cache.getNewsList().isEmpty()) {
                        galleryImageList.clear();
                        headView.setVisibility(View.GONE);
                        singleGallery.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        if (headView != null && headerAdded) {
                        }
                    } else {
                        headView.setVisibility(View.VISIBLE);
                        singleGallery.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        if (!headerAdded) {
                            listView.addHeaderView(headView);
                        }
                        galleryImageList.clear();
                        galleryImageList.addAll(cache.getNewsList());
                        initGallaryViews(cache.getNewsList());
                        galleryAdapter.notifyDataSetChanged();

                        size = galleryImageList.size();
                        pageView.addPage(size);
                        // Starting far into the virtual range leaves room to scroll left; for
                        // example, with 4 items the selection is 40, which is index 0.
                        singleGallery.setSelection(size * 10);
                        currentItem = size * 10;
                        startTimer();
                    }

                }

                loadGalleryImageFromServer();
            }
        });
        bs.asyncExecute();
    }

    /**
     * 设置轮播图
     * 
     * @param newsList
     */
    private void initGallaryViews(List<NeteaseNews> newsList) {
        // Cleared first so the view count matches galleryImageList and modulo lookups in getView
        // stay in range.
        gallaryViews.clear();
        for (NeteaseNews news : newsList) {

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The stub background shows until the loader finishes the image for this view.
            imageView.setImageResource(ResUtil.getDrawableId(context, "net_ease_top_gallery_bg"));
            imageLoader.displayImage(news.getImageUrl(), imageView, galleryImageDisplayOptions);
            gallaryViews.add(imageView);

        }
    }

    private int galleryResultVersion;

    /**
     * 从服务器更新轮播图片
     */
    public void loadGalleryImageFromServer() {

        NetEaseNewsGalleryBSGetByVersion bs = new NetEaseNewsGalleryBSGetByVersion(context);
        bs.setNewsResultVersion(galleryResultVersion);
        bs.setCategoryId(mFromAppExpend);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                finishUpdate();
                NetEaseNewsGalleryBSGetByVersion.ServiceResult cache = (NetEaseNewsGalleryBSGetByVersion.ServiceResult) result;
                if (cache != null) {

                    if (cache.getCache().getNewsList().size() == 0) {
                        galleryImageList.clear();
                        galleryAdapter.notifyDataSetChanged();
                        headView.setVisibility(View.GONE);
                        singleGallery.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        // Clearing the flag makes the next initListData remove the header from
                        // listView, and makes the next non-empty result add it back.
                        if (headerAdded) {
                            headerAdded = false;
                        }
                    } else {
                        headView.setVisibility(View.VISIBLE);
                        singleGallery.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);

                        if (headView != null && !headerAdded) {
                            listView.addHeaderView(headView);
                            headerAdded = true;
                        }

                        galleryResultVersion = cache.getResultVersion();

                        galleryImageList.clear();
                        if (cache.getCache() != null && cache.getCache().getNewsList() != null && !cache.getCache().getNewsList().isEmpty()) {
                            stopTimer();

                            galleryImageList.addAll(cache.getCache().getNewsList());
                            initGallaryViews(cache.getCache().getNewsList());
                            galleryAdapter.notifyDataSetChanged();

                            size = galleryImageList.size();
                            // Old page dots are removed before adding new ones so the indicator
                            // count matches the new size.
                            pageView.removeAllViews();
                            pageView.addPage(size);
                            singleGallery.setSelection(size * 10);//设置初始图片的位置居中
                            currentItem = size * 10;
                            startTimer();

                        }

                    }
                }
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {

                LogUtil.error("get gallery server data error", exception);
                finishUpdate();
            }
        });
        bs.asyncExecute();

    }

    /**
     * Ignored unless a pull-down refresh is in progress, so the initial load never stops the
     * indicator. For example, the list success makes count 1 and the carousel success makes count
     * 2, which resets the state and calls setHeadRefreshFinish.
     */
    private void finishUpdate() {
        if (!isRefresh) {
            return;
        }
        count++;
        if (count >= FINISH_COUNT) {
            count = 0;
            isRefresh = false;
            setHeadRefreshFinish();
        }
    }

    private boolean isRefresh = false;
    RelativeLayout titleLayout;

    public void setItemClickListener(NeteaseTableTopNewsEventListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Redraws the list only for the read-item notification, with the name matched
     * case-insensitively; other names are ignored.
     */
    public void processNotifications(String name, Object body) {
        if ("com.bratania.huashangq.notification.ui_read_news_item".equalsIgnoreCase(name)) {
            newsAdapterSingleChannel.notifyDataSetChanged();
        }
    }

}
