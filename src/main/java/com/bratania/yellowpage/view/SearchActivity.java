/*
 * Shows a paged, pull-to-refresh list of businesses matching a search key and an optional city,
 * sorted by default or by distance from the device's position. At startup a location request runs,
 * and both its success and failure call refresh, which goes back to page 1 and starts an async
 * ContentBsGet request. Pulling up calls loadMore to fetch the next page of 15. The success
 * handler clears the shared lists on refresh; parseJSON then appends parallel BusinessInfo and
 * IsIco entries plus map points, which the inner adapter reads by position. Row buttons open map,
 * call, news, ad, album, website, recommend and user-detail actions, and a recommendation
 * notification bumps a row's count.
 */
package com.bratania.yellowpage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.util.GoogleLocationManager;
import com.bratania.newmedia.core.util.GoogleLocationManager.OnLocationListener;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.yellowpage.model.LocationInfor;
import com.bratania.yellowpage.model.content.ContentBsGet;
import com.bratania.yellowpage.model.easybusiness.BusinessInfo;
import com.bratania.yellowpage.model.easybusiness.IsIco;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members such as context, layoutInflater, navigationBar, the tip and toast helpers, displayAd and
 * the notification hooks are not declared here and come from the YPBaseActivity chain.
 */
public class SearchActivity extends YPBaseActivity {

    // 請求代碼
    private static final int REQUEST_CODE_SELECT_CITY = 0x1;
    /**
     * The current value lives in loadingType and is set before each request. The response handlers
     * read it to decide whether to clear the lists, rebuild the adapter or step the page number
     * back.
     */
    private static final int LOADING_TYPE_REFRESH = 0x1;
    private static final int LOADING_TYPE_MORE = 0x2;

    // Model
    private ArrayList<LocationInfor> mapPoints = new ArrayList<LocationInfor>();
    private ArrayList<IsIco> isIcos = new ArrayList<IsIco>();
    /**
     * Holds the list item that parseJSON is reading and is overwritten on every loop pass; the
     * onSuccess parameter of the same name shadows it inside that handler.
     */
    private JSONObject object = null;
    private JSONObject object1 = null;
    private BusinessInfo businessInfo;

    /**
     * The raw total from the response; parseJSON converts it with DataUtil.parseInt into total.
     */
    private String totalcount; // 商户总数
    /**
     * Used for the title and compared with businessInfos.size() to decide whether pull-up paging
     * stays enabled.
     */
    private int total; // int类型商户总数
    private String currentPage; // 当前是第几页
    /**
     * A 1-based page number: refresh sets it to 1, loadMore adds one, and a failed load-more takes
     * one away again.
     */
    private int pageCount = 1; // 第几页

    /**
     * Must stay index-aligned with isIcos, because getView fetches both lists with the same
     * position.
     */
    private List<BusinessInfo> businessInfos = new ArrayList<BusinessInfo>(); // 行业内容列表
    private Intent intent; // 界面传递数据

    // View
    private ListView listView;
    private PullToRefreshListView pullToRefreshView;
    private IndustoryContentAdapter inAdapter;
    private TextView titleTexView;
    private Button mapButton; // 地图按钮
    private Button distanceSortButton;

    // 变量
    private String key;
    /**
     * Stays null until the city picker returns RESULT_OK, and is passed unchanged to ContentBsGet.
     */
    private String cityId;

    private GoogleLocationManager myLocationManager;
    // 当前位置
    private Location currentLocation;

    // 正在加载的类型 1 下拉刷新 2 加载更多
    private int loadingType;

    // 排序常量定义
    public static final int ORDER_NONE = -1;
    public static final int ORDER_DISTANCE = 1;

    // 排序的种类 1 按距離排序 -1 默認排序
    private int order = ORDER_NONE;

    @Override
    protected void onCreateMainView() {
        // The layout must be set before the findViewById lookups below, or those views would not
        // be found.
        this.setMainView(ResUtil.getLayoutId(context, "yp_industory_content"));

        this.showNavigationBar(false);

        navigationBar.hideBackButton();
        // 进行定位
        myLocationManager = new GoogleLocationManager(this, new OnLocationListener() {

            @Override
            public void onLocationSuccess(double longitude, double latitude) {
                currentLocation = new Location("");

                currentLocation.setLatitude(latitude);
                currentLocation.setLongitude(longitude);
                // 刷新列表
                refresh();
            }

            @Override
            public void onLocationFault() {
                showToastMessage("無法獲取當前位置");
                // 刷新列表
                refresh();
            }
        });
        // key is null when the starting intent carries no "key" extra, and is forwarded as-is to
        // the search request.
        this.intent = getIntent(); // 上一个界面如果又关键字传过来就获取关键字
        key = this.intent.getStringExtra("key");

        inAdapter = new IndustoryContentAdapter();

        titleTexView = (TextView) layoutInflater.inflate(
                ResUtil.getLayoutId(context, "yp_title_text_view"), null);
        navigationBar.addLeftView(titleTexView);

        distanceSortButton = (Button) layoutInflater.inflate(
                ResUtil.getLayoutId(context, "yp_navigation_bar_button"), null);
        distanceSortButton.setText("按距離排序");
        distanceSortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                distanceSort();
            }
        });
        navigationBar.addRightView(distanceSortButton);

        // A tap on the navigation bar opens IndexSearchActivity for a result, which
        // onActivityResult handles under REQUEST_CODE_SELECT_CITY.
        navigationBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", 5);
                intent.putExtra("isCallback", true);
                intent.setClass(SearchActivity.this, IndexSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
            }

        });

        this.mapButton = (Button) this.findViewById(ResUtil.getViewId(context,
                "mapButton"));
        mapButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // mapPoints only holds businesses whose coordinate strings were not "0", so a page
                // without such rows shows the toast instead of an empty map.
                if (!mapPoints.isEmpty()) {
                    Intent intent = new Intent(SearchActivity.this,
                            MapShowActivity.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("data", mapPoints);
                    startActivity(intent);
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "no_map_data")));
                }

            }
        });

        this.pullToRefreshView = (PullToRefreshListView) this.findViewById(ResUtil.getViewId(
                context, "mainPullRefreshView"));
        // Starts with both pull directions enabled; parseJSON narrows this to pull-from-start once
        // every result is loaded.
        pullToRefreshView.setMode(Mode.BOTH);
        this.listView = pullToRefreshView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(
                com.alvovik.hsb.R.drawable.netease_newslist_divider));
        listView.setDividerHeight(2);
        this.listView.setAdapter(new IndustoryContentAdapter());
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingType = LOADING_TYPE_REFRESH;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingType = LOADING_TYPE_MORE;
                loadMore();
            }

        });

        // order is still ORDER_NONE here, so the default path runs. Either path shows the loading
        // tip and asks for a location, and that callback triggers the first data load.
        if (order == ORDER_DISTANCE) {
            // 按最近距離排序
            distanceSort();

        } else {
            // 默認排序
            defaultSort();
        }

        // 从服务器获取广告
        adFromServer();

    }

    /**
     * Loads an ad queue asynchronously and hands it to displayAd. A null cache shows nothing, and
     * a failure is only logged, so the list screen works without ads.
     */
    private void adFromServer() {

        AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);

        adQueueCacheBSLoad.setAdQueueType(5);

        adQueueCacheBSLoad.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                AdQueueCache adQueueCache = (AdQueueCache) object;

                if (adQueueCache != null) {
                    AdQueue adQueue = adQueueCache.getAdQueue();
                    displayAd(adQueue);
                }

            }

        });
        adQueueCacheBSLoad.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {

                LogUtil.error("yellow page ad from server failed", exception);
            }
        });

        adQueueCacheBSLoad.asyncExecute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the city-picker request is handled here. A RESULT_OK reply stores cityId and
        // reloads from page 1 filtered by that city, and any other request code goes to the
        // superclass.
        if (requestCode == REQUEST_CODE_SELECT_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                cityId = data.getStringExtra("cityId");
                // 刷新列表
                refresh();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按照最近距離排序
     */
    private void distanceSort() {

        // order is set before the location request so that the refresh fired from the callback
        // sends sort flag 1 with the new coordinates.
        order = ORDER_DISTANCE;

        // 显示加载新数据提示
        showLoadingNewDataTipMessage();
        myLocationManager.requestLocation();
    }

    /**
     * 默認排序
     */
    private void defaultSort() {

        // The default sort also asks for a fresh position, so distances can still be sent and
        // shown even without distance ordering.
        order = ORDER_NONE;

        // 显示加载新数据提示
        showLoadingNewDataTipMessage();
        myLocationManager.requestLocation();
    }

    /**
     * All three lists are emptied together to keep positions aligned. This is only called after a
     * refresh succeeds, so a failed refresh keeps the old rows on screen.
     */
    private void clearData() {
        businessInfos.clear();
        isIcos.clear();
        mapPoints.clear();
    }

    /**
     * The lists are not cleared here but in the success handler, so the visible rows stay until
     * new data arrives.
     */
    private void refresh() {
        // 显示刷新提示
        showRefreshingTipMessage();
        loadingType = LOADING_TYPE_REFRESH;
        pageCount = 1;
        showList();
    }

    private void loadMore() {
        loadingType = LOADING_TYPE_MORE;
        // For example, after pages 1 and 2 are shown, pageCount goes from 2 to 3; if that request
        // fails, the fault handler sets it back to 2.
        pageCount++;
        showList();
    }

    private void showList() {
        // Kept disabled while a request is in flight so a sort tap cannot start an overlapping
        // load; both response handlers enable it again.
        distanceSortButton.setEnabled(false);

        // 排序类型（1 按距離排序 0 默認排序）
        int sort = 0;
        // 当前位置纬度
        String lat = "";
        // 当前位置经度
        String lng = "";
        // Sort flag: 1 requests distance ordering, 0 the server's default.
        if (order == ORDER_DISTANCE) {
            sort = 1;
        }
        if (currentLocation != null) {
            lat = String.valueOf(currentLocation.getLatitude());
            lng = String.valueOf(currentLocation.getLongitude());
        }

        // Asks for page pageCount with 15 items per page, filtered by cityId and key and carrying
        // the coordinates and sort flag.
        ContentBsGet contentBsGet = new ContentBsGet(SearchActivity.this, pageCount,
                15, "", cityId, key, "", lat, lng, sort);

        contentBsGet.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {
                LogUtil.error("Get city fault", exception);
                distanceSortButton.setEnabled(true);
                // The spinner is stopped whichever pull was active, and a failed load-more steps
                // pageCount back so the same page is asked for again.
                if (loadingType == LOADING_TYPE_REFRESH) {
                    pullToRefreshView.onRefreshComplete();
                } else if (loadingType == LOADING_TYPE_MORE) {
                    pageCount--;
                    pullToRefreshView.onRefreshComplete();
                }
                showExceptionMessage(exception);
            }
        });
        contentBsGet.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                hideTipMessage();
                distanceSortButton.setEnabled(true);

                // On refresh, the old rows are dropped only now that a response has arrived, and
                // before parseJSON appends the new page.
                if (loadingType == LOADING_TYPE_REFRESH) {
                    clearData();
                    pullToRefreshView.onRefreshComplete();
                } else if (loadingType == LOADING_TYPE_MORE) {
                    pullToRefreshView.onRefreshComplete();
                }

                // 解析JSON
                parseJSON(object);

                // A refresh sets inAdapter on the list again so it is rebuilt from the first row,
                // while load-more only notifies so the scroll position is kept.
                if (loadingType == LOADING_TYPE_REFRESH) {
                    listView.setAdapter(inAdapter);
                } else {
                    inAdapter.notifyDataSetChanged();

                }

            }
        });

        contentBsGet.asyncExecute();
    }

    /**
     * For example, a total of 32 makes the title "搜索列表-(32)". It is only called when a page has at
     * least one item.
     */
    private void updateTitle() {
        String title = "搜索列表-(" + total + ")";
        titleTexView.setText(title);
    }

    /**
     * 列表适配器
     */
    private class IndustoryContentAdapter extends BaseAdapter {

        /**
         * One holder reference shared by the adapter and reassigned at the start of every getView,
         * either freshly built or taken from the recycled view's tag.
         */
        private ViewHolder viewHolder = null;

        public int getCount() {
            return businessInfos.size();
        }

        public Object getItem(int position) {
            return businessInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // The two lookups rely on parseJSON appending to both lists in the same loop pass, so
            // one position names matching entries.
            final BusinessInfo businessInfo = businessInfos.get(position);
            final IsIco isIco = isIcos.get(position);

            // A row layout is inflated and its child views looked up only when no recycled view is
            // offered; the holder is then stored as the view's tag.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        ResUtil.getLayoutId(context, "yp_industory_content_english"), null);

                // 标题英文
                viewHolder.ind_content_english = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "ind_content_english"));
                // 中文名
                viewHolder.ind_content_china = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "ind_content_china"));
                // 推荐数
                viewHolder.ind_content_count = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "ind_content_count"));
                // 地址
                viewHolder.ind_content_address = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "ind_content_address"));
                // 电话
                viewHolder.sub_content_phone = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "ind_content_phone"));
                // 评分
                viewHolder.ind_content_score = (RatingBar) convertView.findViewById(ResUtil
                        .getViewId(context, "ind_content_scort"));
                // 定位
                viewHolder.ind_location = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "ind_content_location"));
                // 邮编
                viewHolder.ind_content_zip_code = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "ind_content_zip_code"));
                // 距离
                viewHolder.ind_location_distance = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "distanceTextView"));
                // 推荐按钮
                viewHolder.recommandButton = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "recommandButton"));

                viewHolder.albumButton = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "albumButton"));

                viewHolder.NewsButton = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "NewsButton"));

                viewHolder.webButton = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "webButton"));

                viewHolder.advertiseButton = (Button) convertView.findViewById(ResUtil.getViewId(
                        context, "advertiseButton"));

                viewHolder.advertiseImage = (ImageView) convertView.findViewById(ResUtil
                        .getViewId(context, "site_ad"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both names present: English shown at 12dip above the Chinese name. English name
            // empty: only the Chinese line shows, and this branch also catches rows where both
            // names are empty. Only the Chinese name empty: English alone at 18dip.
            if (!StringUtil.isNullOrEmpty(businessInfo.busnessEngName)
                    && !StringUtil.isNullOrEmpty(businessInfo.busnessName)) {

                viewHolder.ind_content_english.setVisibility(View.VISIBLE);
                viewHolder.ind_content_china.setVisibility(View.VISIBLE);
                viewHolder.ind_content_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
                viewHolder.ind_content_china.setText(businessInfo.busnessName);

            } else if (StringUtil.isNullOrEmpty(businessInfo.busnessEngName)) {

                viewHolder.ind_content_english.setVisibility(View.GONE);
                viewHolder.ind_content_china.setVisibility(View.VISIBLE);
                viewHolder.ind_content_china.setText(businessInfo.busnessName);
            } else if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
                viewHolder.ind_content_english.setVisibility(View.VISIBLE);
                viewHolder.ind_content_china.setVisibility(View.GONE);
                viewHolder.ind_content_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                viewHolder.ind_content_english.setText(businessInfo.busnessEngName);
            }

            // The colour is set in both branches because recycled rows would otherwise keep the
            // previous row's colour; only the flag "1" gives red.
            if (isIco.commend_red.equals("1")) {
                viewHolder.ind_content_china.setTextColor(Color.RED);
            } else {
                viewHolder.ind_content_china.setTextColor(Color.BLACK);
            }
            viewHolder.ind_content_count.setText(businessInfo.busnessCount);
            viewHolder.ind_content_address.setText(businessInfo.busnessAddress);
            viewHolder.sub_content_phone.setText(businessInfo.busnessPhone);
            viewHolder.ind_content_zip_code.setText(businessInfo.getAreaZipCode());
            // 显示距离信息
            if (StringUtil.isNullOrEmpty(businessInfo.distance)) {
                viewHolder.ind_location_distance.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ind_location_distance.setVisibility(View.VISIBLE);
            }
            // The text is always set, but an empty distance hides the view with INVISIBLE, which
            // keeps its layout space. For example, "1.2" shows as "1.2mi".
            viewHolder.ind_location_distance.setText(businessInfo.distance + "mi");
            // 显示广告图片
            if (!businessInfo.advertiseImageUrl.equals("")) {
                viewHolder.advertiseImage.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(businessInfo.advertiseImageUrl, viewHolder.advertiseImage);
                viewHolder.advertiseImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the ad link in the in-app browser; an empty link only shows a
                        // toast.
                        if (businessInfo.link != null && !businessInfo.link.equals("")) {
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("url", businessInfo.link);
                            context.startActivity(intent);
                        } else {
                            showToastMessage("無發鏈接！");
                        }
                    }
                });

            } else {
                viewHolder.advertiseImage.setVisibility(View.GONE);
            }

            // A score that does not parse is treated by DataUtil.parseDouble.
            float score = (float) DataUtil.parseDouble(businessInfo.score);
            viewHolder.ind_content_score.setRating(score);
            // Overwrites the plain count set earlier with a bracketed form, for example "7"
            // becomes "(7)".
            viewHolder.ind_content_count.setText("(" + businessInfo.busnessCount + ")");

            // 广告 1 ：显示广告 0 ：不显示
            if (isIco.ad.equals("0")) {
                viewHolder.advertiseButton.setVisibility(View.GONE);
            } else {
                viewHolder.advertiseButton.setVisibility(View.VISIBLE);
            }

            // 新闻1 ：显示新闻 0 ：不显示新闻
            if (isIco.news.equals("0")) {
                viewHolder.NewsButton.setVisibility(View.GONE);
            } else {
                viewHolder.NewsButton.setVisibility(View.VISIBLE);
            }

            // 网站 1 ：显示网站 0 ：不显示网站
            if (isIco.site.equals("0")) {
                viewHolder.webButton.setVisibility(View.GONE);
            } else {
                viewHolder.webButton.setVisibility(View.VISIBLE);
            }

            // 图片 1：显示照片 0 ：不显示照片
            if (isIco.pic.equals("0")) {
                viewHolder.albumButton.setVisibility(View.GONE);
            } else {
                viewHolder.albumButton.setVisibility(View.VISIBLE);
            }
            
            
            // 地址
            if(DataUtil.parseDouble(businessInfo.busnessLatitude)!=0&&DataUtil.parseDouble(businessInfo.busnessLongitutde)!=0){
                viewHolder.ind_location.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ind_location.setVisibility(View.INVISIBLE);
            }

        
            // Listeners are set again on every bind, so a recycled row's buttons always act on the
            // businessInfo at the current position.
            viewHolder.ind_location.setOnClickListener(new OnClickListener() { // 定位

                        public void onClick(View view) {

                            Intent intent = new Intent(SearchActivity.this, MapViewActivity.class);
                            // The coordinates are parsed as floats for the map screen, and the
                            // label falls back to the English name with the address added on a
                            // second line.
                            float lat = Float.parseFloat(businessInfo.busnessLatitude);
                            float lon = Float.parseFloat(businessInfo.busnessLongitutde);
                            String name = businessInfo.busnessName;

                            // 如果中文名为空就显示英文名字
                            if (StringUtil.isNullOrEmpty(businessInfo.busnessName)) {
                                name = businessInfo.busnessEngName;
                            }

                            name = name + "\n" + businessInfo.busnessAddress;

                            IntentObjectPool.putStringExtra(intent, "name", name);
                            IntentObjectPool.putFloatExtra(intent, "lat", lat);
                            IntentObjectPool.putFloatExtra(intent, "lon", lon);
                            startActivity(intent);
                        }
                    });

            viewHolder.sub_content_phone.setOnClickListener(new OnClickListener() { // 打电话

                        @Override
                        public void onClick(View view) {
                            // 是否插入SIM卡
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // With no SIM or an unknown SIM state, the call is not attempted and a
                            // toast explains why.
                            int simState = telephonyManager.getSimState();
                            if (simState == TelephonyManager.SIM_STATE_ABSENT
                                    || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                                showToastMessage(getString(ResUtil.getStringId(context,
                                        "sim_card_invalid")));
                                return;
                            }
                            // 拨打电话
                            Uri uri = Uri.parse("tel:" + businessInfo.busnessPhone.trim());
                            Intent it = new Intent(Intent.ACTION_CALL, uri);
                            // If the call activity cannot be started, the exception is logged and
                            // a toast is shown instead of the screen crashing.
                            try {
                                context.startActivity(it);
                            } catch (Exception exception) {
                                LogUtil.error("Can't call", exception);
                                showToastMessage(getString(ResUtil.getStringId(context,
                                        "call_phone_invalid")));
                            }
                        }
                    });

            viewHolder.NewsButton.setOnClickListener(new OnClickListener() { // 新闻按鈕

                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, YellowPageNewsListActivity.class);
                            it.putExtra("businessId", businessInfo.busnessId);
                            it.putExtra("bussinessTitle", businessInfo.busnessName);
                            context.startActivity(it);

                        }
                    });

            viewHolder.advertiseButton.setOnClickListener(new OnClickListener() { // 广告

                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, ADListActivity.class);
                            it.putExtra("businessId", businessInfo.busnessId);
                            it.putExtra("bussinessTitle", businessInfo.busnessName);
                            context.startActivity(it);

                        }
                    });

            viewHolder.albumButton.setOnClickListener(new OnClickListener() { // 相册

                        @Override
                        public void onClick(View v) {

                            LogUtil.debug("uid+++" + businessInfo.uid);
                            Intent it = new Intent(context, WeiboPersonalAlbumActivity.class);
                            it.putExtra("uid", businessInfo.uid);
                            context.startActivity(it);

                        }
                    });

            viewHolder.recommandButton.setOnClickListener(new OnClickListener() { // 推荐

                        @Override
                        public void onClick(View v) {
                            // The progress dialog stays up until one of the two handlers below
                            // hides it.
                            showProgressDialog("正在處理中...");
                            final WeiboBSRecommend recommend = new WeiboBSRecommend(context);
                            recommend.setType(2);
                            recommend.setImei(AnalysisUtils.getImeiStatus(context));
                            recommend.setId(businessInfo.busnessId);
                            recommend.setOnSuccessHandler(new OnSuccessHandler() {

                                @Override
                                public void onSuccess(Service service, Object object) {
                                    int result = (Integer) object;
                                    hideProgressDialog();
                                    // Each result code maps to a message resource. Only 100
                                    // changes data: the local count is raised by one, for example
                                    // "7" to "8", and the rows are redrawn. An unlisted code only
                                    // hides the dialog.
                                    switch (result) {
                                    case 100:
                                        showToastMessage(getString(ResUtil.getStringId(context,
                                                "recommend_success_tips")));
                                        businessInfo.busnessCount = String.valueOf(DataUtil.parseInt(businessInfo.busnessCount) + 1);
                                        notifyDataSetChanged();
                                        break;
                                    case 201:
                                        showToastMessage(getString(ResUtil.getStringId(context,
                                                "phone_has_recommend_tips")));
                                        break;
                                    case 202:
                                        showToastMessage(getString(ResUtil.getStringId(context,
                                                "user_has_recommend_tips")));
                                        break;
                                    case 203:
                                        showToastMessage(getString(ResUtil.getStringId(context,
                                                "user_is_not_merchant")));
                                        break;
                                    }
                                }
                            });
                            recommend.setOnFaultHandler(new OnFaultHandler() {

                                @Override
                                public void onFault(Service service, Exception exception) {
                                    hideProgressDialog();
                                    showExceptionMessage(exception);
                                    LogUtil.error("recommend error ", exception);
                                }
                            });
                            recommend.asyncExecute();

                        }
                    });

            viewHolder.webButton.setOnClickListener(new OnClickListener() { // 网站

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchActivity.this, WebBrowserActivity.class);
                            intent.putExtra("url", businessInfo.site);
                            context.startActivity(intent);

                        }
                    });

            // A tap on the row opens the business's user detail screen, unless its uid is "0",
            // which shows a toast instead.
            convertView.setOnClickListener(new OnClickListener() { // 詳情

                        @Override
                        public void onClick(View v) {
                            if (businessInfo.uid.equals("0")) {
                                showToastMessage("此用戶沒有詳細信息");
                            } else {
                                WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context,
                                        businessInfo.uid);
                            }
                        }
                    });

            return convertView;

        }

        /**
         * Caches each row's child views so getView does not repeat findViewById on recycled rows.
         */
        private class ViewHolder {
            public TextView ind_content_english; // 标题英文
            public TextView ind_content_china; // 中文名
            public TextView ind_content_count; // 推荐数
            public TextView ind_content_address;// 地址
            public TextView sub_content_phone; // 电话
            public RatingBar ind_content_score; // 评分
            public Button ind_location; // 定位
            public TextView ind_location_distance; // 距离信息
            public Button recommandButton; // 推荐按钮

            public ImageView advertiseImage; // 广告图片
            public Button albumButton;
            public TextView ind_content_zip_code;// 邮编

            public Button NewsButton;

            public Button webButton;

            public Button advertiseButton;

        }
    }

    /**
     * Turns one response page into list rows. It reads the header fields first, then appends a
     * BusinessInfo, an IsIco and possibly a map point for each item, and finally sets the pull
     * mode by comparing the total with the number of rows loaded.
     */
    private void parseJSON(Object result) {

        // 解析搜索
        if (StringUtil.isNullOrEmpty(result.toString())) {
            showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
        } else {

            JSONArray jsonArray = null;
            try {

                // getString and getJSONArray throw when a key is missing; the catch below then
                // logs the error and returns before any row is appended.
                JSONObject commentJsonArray = new JSONObject(result.toString());
                totalcount = commentJsonArray.getString("totalcount");
                total = DataUtil.parseInt(totalcount);
                currentPage = commentJsonArray.getString("currentPage");
                // 取得绑定内容的列表
                jsonArray = commentJsonArray.getJSONArray("list");
                // An empty page shows "no_data" on refresh or "no_more_data" on load-more, and
                // returns before the title and pull mode are updated.
                if (jsonArray.length() == 0) {
                    if (loadingType == LOADING_TYPE_REFRESH) {
                        showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                    } else if (loadingType == LOADING_TYPE_MORE) {
                        showToastMessage(getString(ResUtil.getStringId(context, "no_more_data")));
                    }
                    return;

                }

                // 更新标题
                updateTitle();

            } catch (JSONException exception) {
                LogUtil.error(exception.getMessage(), exception);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    // Each item has its own try. A missing uid makes getString throw before either
                    // list is appended, so a skipped item keeps businessInfos and isIcos aligned.
                    object = (JSONObject) jsonArray.get(i);

                    BusinessInfo businessInfo = new BusinessInfo();
                    businessInfo.uid = object.getString("uid");
                    businessInfo.score = object.optString("score");
                    businessInfo.busnessId = object.optString("businessId");
                    businessInfo.busnessAddress = object.optString("contactAddress");
                    businessInfo.setAreaZipCode(object.optString("areaZipCode"));
                    businessInfo.busnessName = object.optString("businessName");
                    businessInfo.busnessEngName = object.optString("businessEnglishName");
                    businessInfo.busnessPhone = object.optString("businessPhone");
                    businessInfo.busnessLatitude = object.optString("latitude");
                    businessInfo.busnessLongitutde = object.optString("longitude");
                    businessInfo.busnessCount = object.optString("scoreCount");
                    businessInfo.busnessVideo = object.optString("video");
                    businessInfo.site = object.optString("link_site");
                    businessInfo.busnessMail = object.optString("email");

                    // A missing advertise object is replaced by an empty one, so the ad image and
                    // link read as "" rather than failing.
                    JSONObject jsonImage = object.optJSONObject("advertise");
                    if (jsonImage == null) {
                        jsonImage = new JSONObject();
                    }

                    businessInfo.advertiseImageUrl = jsonImage.optString("image");
                    LogUtil.debug("image++++" + businessInfo.advertiseImageUrl);
                    businessInfo.link = jsonImage.optString("url");

                    // 距離信息
                    businessInfo.distance = object.optString("distance");

                    businessInfos.add(businessInfo);

                    // A map point is added only when neither coordinate string is exactly "0", and
                    // its label falls back to the English name when the Chinese one is empty.
                    if (!businessInfo.busnessLatitude.equals("0")
                            && !businessInfo.busnessLongitutde.equals("0")) {
                        final LocationInfor infor = new LocationInfor();
                        infor.setLatitude(businessInfo.busnessLatitude);
                        infor.setLongitude(businessInfo.busnessLongitutde);
                        // 如果中文名为空就显示英文名字
                        String name = businessInfo.busnessName;
                        if (StringUtil.isNullOrEmpty(name)) {
                            name = businessInfo.busnessEngName;
                        }
                        infor.setLocalName(name);
                        infor.setAddress(businessInfo.busnessAddress);
                        mapPoints.add(infor);
                    }

                    // 图标显示
                    IsIco isIco = new IsIco();
                    // The same empty-object fallback applies: missing icon flags become "", which
                    // getView treats as show.
                    JSONObject jsonisIco = object.optJSONObject("isIco");
                    if (jsonisIco == null) {
                        jsonisIco = new JSONObject();
                    }
                    LogUtil.debug("isIco>>>>>" + jsonisIco.toString());
                    // 广告
                    isIco.ad = jsonisIco.optString("ad");
                    // 邮件
                    isIco.email = jsonisIco.optString("email");
                    // 新闻
                    isIco.news = jsonisIco.optString("news");
                    // 网站
                    isIco.site = jsonisIco.optString("site");
                    // 相片
                    isIco.pic = jsonisIco.optString("pic");
                    // 推荐红色提醒
                    isIco.commend_red = jsonisIco.optString("commend_red");
                    // 视频
                    isIco.video = jsonisIco.optString("video");

                    isIcos.add(isIco);

                } catch (JSONException e) {
                    LogUtil.error("Json解析错误", e);
                }

            }

            // For example, with a total of 32 and pages of 15, pull-up stays enabled after 15 and
            // 30 rows and is turned off once 32 rows are loaded.
            if (total <= businessInfos.size()) {
                pullToRefreshView.setMode(Mode.PULL_FROM_START);
            } else {
                pullToRefreshView.setMode(Mode.BOTH);
            }

            inAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void processNotifications(String name, Object object) {
        // Raises the recommendation count of the first row whose uid matches the notified uid;
        // later rows with the same uid are left as they are.
        if (name.equals("com.bratania.huashangq.notification.recommendBusinessUser")) {
            String uid = (String) object;
            for (BusinessInfo businessInfo : businessInfos) {
                if (uid.equals(businessInfo.uid)) {
                    businessInfo.busnessCount = String.valueOf(DataUtil.parseInt(businessInfo.busnessCount) + 1);
                    break;
                }
            }
            inAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected String[] observeNotifications() {
        // Listing this name is what makes processNotifications receive the recommendation event.
        return new String[] { "com.bratania.huashangq.notification.recommendBusinessUser" };
    }

}
