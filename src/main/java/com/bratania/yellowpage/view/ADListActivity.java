/*
 * Shows the advertisements of one business in a pull-to-refresh list, fetched page by page through
 * ADYPBSGetter. onCreateMainView reads the business id and title from the intent, then builds the
 * navigation bar, the views and the first request, in that order. initData, refreshData and
 * loadMoreData each start a request. Each success handler passes the response to parseJSON, which
 * appends to the shared adInfors list and sets mTotalCount. The handler then binds a fresh
 * YellowpageAdAdapter and picks the pull mode from those two values. Tapping an ad image opens the
 * gallery activity with that ad's image URLs.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboImageGalleryShownActivity;
import com.bratania.yellowpage.model.ad.ADYPBSGetter;
import com.bratania.yellowpage.model.ad.Advertises;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADListActivity extends BaseActivity {

    /**
     * 业务编号
     */
    private String mBusinessid;
    /**
     * 业务标题
     */
    private String mBusinessTitle;

    /**
     * 广告列表
     */
    private ListView mAdList;

    /**
     * 广告数量文字
     */
    private TextView weiboADCount;

    /**
     * 刷新组件
     */
    private PullToRefreshListView mRefreshView;

    /**
     * 每个Item编号
     */
    private String mEndItem = "0";
    /**
     * 总条数
     */
    private int mTotalCount;

    /**
     * Shared by every request handler, the adapter and the click listener. parseJSON only appends,
     * so refreshData clears the list before parsing, while initData and loadMoreData add to what
     * is already there.
     */
    private List<Advertises> adInfors = new ArrayList<Advertises>();

    /**
     * Read from the PARAM_HAS_NAVIGAITONBAR extra in initNav; it defaults to true when the extra
     * is absent.
     */
    private boolean hasNav;    // 是否需要绘制导航栏

    /**
     * Extra意图参数定义
     */

    /**
     * 是否需要在该Activity中绘制导航栏， 默认是true，如果为false则不绘制
     */
    public static final String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";

    @Override
    protected void onCreateMainView() {
        // The layout must be set before initCompentent looks up its views. initCompentent must run
        // before initData, because the request handlers use mRefreshView and mAdList.
        setMainView(ResUtil.getLayoutId(context, "yellowpage_ad_listactivity"));
        hideToolBar(false);
        Intent intent = getIntent();
        // 读取uid（结果未使用）
        IntentObjectPool.getStringExtra(intent, "uid");
        // 获取业务编号
        mBusinessid = IntentObjectPool.getStringExtra(intent, "businessId");
        // 获取业务标题
        mBusinessTitle = IntentObjectPool.getStringExtra(intent, "bussinessTitle");

        // 初始化标题
        initNav();
        // 初始化部件
        initCompentent();
        // 初始化数据
        initData();
    }

    /**
     * 初始化标题导航栏
     */
    private void initNav() {
        Intent intent = getIntent();
        //是否显示导航栏
        hasNav = IntentObjectPool.getBooleanExtra(intent, PARAM_HAS_NAVIGAITONBAR, true);
        // The bar is shown and titled only when the flag is set; otherwise the activity draws no
        // bar.
        if (hasNav) {
            showNavigationBar(false);
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "focus_text")));

        }

    }

    /**
     * 初始化数据
     */

    private void initData() {

        // The loading tip stays on screen until either handler calls hideTipMessage.
        showLoadingNewDataTipMessage();
        // 访问接口
        ADYPBSGetter adGetter = new ADYPBSGetter(context, mBusinessid, mEndItem);
        // The first page is requested with mEndItem still at its initial "0", the same cursor that
        // refreshData resets to.
        adGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                hideTipMessage();
                // 解析返回结果
                try {
                    // On any exception from parsing, the handler shows the error and returns,
                    // leaving the adapter and the pull mode as they were.
                    parseJSON(result);

                } catch (Exception e) {

                    LogUtil.error("Parse json fault", e);

                    showExceptionMessage(e);

                    return;
                }

                if (adInfors.size() > 0 && adInfors != null) {
                    // A new adapter is bound over the same list, so the list view picks up the new
                    // item count.
                    mAdList.setAdapter(new YellowpageAdAdapter());
                    //设置上划 加载 背景颜色透明
                    mRefreshView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                else {
                    //设置上划 加载 背景图片
                    mRefreshView.setBackgroundResource((R.drawable.no_data_img));
                }
                // 判断，若已显示数量大于或等于服务器返回数量，则隐藏加载更多按钮
                if (mTotalCount <= adInfors.size()) {
                    // Worked case: a total of 25 with 20 loaded gives BOTH, which enables pull-up
                    // to load more. Once 25 are loaded, or the total is 0 because the key was
                    // missing, only pull-down refresh remains.
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        adGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();

                LogUtil.error("get ad fail!!!", ex);

                showExceptionMessage(ex);
            }
        });
        // Results are delivered later through the two handlers registered above.
        adGetter.asyncExecute();
    }

    /**
     * 初始化组件
     */
    private void initCompentent() {
        weiboADCount = (TextView) findViewById(ResUtil.getViewId(context, "weiboADCount"));
        // 获取刷新组件
        mRefreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "yellowPagePullRefreshView2"));
        // The refresh view wraps the ListView that every handler binds its adapter to.
        mAdList = mRefreshView.getRefreshableView();// ListView

        // OnRefreshListener2 separates the two gestures. Pulling down reloads from the first page,
        // and pulling up fetches the page after the last loaded ad. Pull-up is available only
        // while the mode chosen after a response is BOTH.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 下拉刷新
                refreshData(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                loadMoreData();

            }
        });

    }

    /**
     * 加载更多
     */

    protected void loadMoreData() {

        // With nothing loaded there is no last id to page from, so the pull indicator is stopped
        // and no request is made.
        if (adInfors.isEmpty()) {
            mRefreshView.onRefreshComplete();
            return;
        }
        showLoadingNewDataTipMessage();
        // 获取最后一条广告的id
        Advertises advertise = adInfors.get(adInfors.size() - 1);

        // The last loaded ad's id is sent as the paging cursor. For example, if the last ad has id
        // "57", the request passes "57" instead of "0".
        mEndItem = advertise.getId();
        // 访问接口
        ADYPBSGetter adGetter = new ADYPBSGetter(context, mBusinessid, mEndItem);
        adGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                hideTipMessage();

                // The pull-up indicator is ended before parsing, so it stops even when parsing
                // fails.
                mRefreshView.onRefreshComplete();
                // 解析返回结果
                try {
                    parseJSON(result);

                } catch (Exception e) {

                    LogUtil.error("Parse json fault", e);

                    showExceptionMessage(e);

                    return;
                }

                if (adInfors.size() > 0 && adInfors != null) {
                    mAdList.setAdapter(new YellowpageAdAdapter());

                }
                else {

                    // The toast appears only when the list is still empty after this page, since
                    // parseJSON appends to the ads already held.
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));

                }
                // 判断，若已显示数量大于或等于服务器返回数量，则隐藏加载更多按钮
                if (mTotalCount <= adInfors.size()) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        adGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {

                LogUtil.error("down yellowpagenews fail!!!", ex);

                hideTipMessage();

                showExceptionMessage(ex);

                // The fault path also stops the pull indicator, as the success path does.
                mRefreshView.onRefreshComplete();
            }
        });
        adGetter.asyncExecute();

    }

    /**
     * 刷新列表数据
     * 
     * @param isFromPullRefreshView
     */

    protected void refreshData(boolean isFromPullRefreshView) {

        // A pull gesture shows its own indicator, so the tip is hidden. A refresh started any
        // other way shows the refreshing tip instead.
        if (!isFromPullRefreshView) {
            showRefreshingTipMessage();
        }
        else {
            hideTipMessage();
        }
        // Resetting the cursor to "0" makes this request ask for the first page, as initData does.
        mEndItem = "0";
        // 访问接口
        ADYPBSGetter adGetter = new ADYPBSGetter(context, mBusinessid, mEndItem);
        adGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                hideTipMessage();

                mRefreshView.onRefreshComplete();

                // Clearing the list and binding an adapter before parsing means a parse failure
                // leaves an empty list on screen, not the old ads.
                adInfors.clear();
                mAdList.setAdapter(new YellowpageAdAdapter());
                // 解析返回结果
                try {
                    parseJSON(result);

                } catch (Exception e) {

                    LogUtil.error("Parse json fault", e);

                    mAdList.setAdapter(new YellowpageAdAdapter());
                    showExceptionMessage(e);

                    return;
                }

                if (adInfors.size() > 0 && adInfors != null) {
                    mAdList.setAdapter(new YellowpageAdAdapter());

                }
                else {

                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));

                }
                // 判断，若已显示数量大于或等于服务器返回数量，则隐藏加载更多按钮
                if (mTotalCount <= adInfors.size()) {
                    mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        adGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {

                LogUtil.error("down yellowpagenews fail!!!", ex);

                hideTipMessage();

                showExceptionMessage(ex);
                mRefreshView.onRefreshComplete();
            }
        });
        adGetter.asyncExecute();

    }

    /**
     * Reads "total" into mTotalCount; optInt gives 0 when the key is absent. Each element of
     * "advertises" becomes an Advertises with id, title, time and image URLs, appended to
     * adInfors. Exceptions thrown here reach the callers' catch blocks.
     */
    private void parseJSON(Object result) throws Exception {
        JSONObject jsonResult = (JSONObject) result;
        //总条数
        mTotalCount = jsonResult.optInt("total");
        LogUtil.debug(result.toString() + "json+++++++++++++++");
        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>hhhhhh" + mTotalCount);
        JSONArray commentJsonArray = jsonResult.optJSONArray("advertises");
        for (int i = 0; i < commentJsonArray.length(); i++) {
            JSONObject object = (JSONObject) commentJsonArray.get(i);

            Advertises advertise = new Advertises();

            JSONArray imagejsonArray = object.optJSONArray("images");

            if (imagejsonArray.length() > 0) {

                ArrayList<String> imageUrls = new ArrayList<String>();

                for (int j = 0; j < imagejsonArray.length(); j++) {
                    String image_url = ((JSONObject) imagejsonArray.get(j)).optString("image_url");
                    LogUtil.debug("image_url+++" + image_url);
                    if (image_url != null) {

                        imageUrls.add(image_url);
                    }

                    // The array is rebuilt after each URL, so after the last pass the ad holds all
                    // URLs in order. For example, three URLs set arrays of length 1, then 2, then
                    // 3.
                    imageUrls.trimToSize();

                    if (imageUrls.size() > 0) {
                        String[] imageList = new String[imageUrls.size()];
                        imageUrls.toArray(imageList);
                        advertise.setImageurlList(imageList);
                    }

                }

            }

            // optString returns an empty string for a missing key rather than null.
            advertise.setId(object.optString("id"));

            advertise.setTitle(object.optString("title"));

            advertise.setTime(object.optString("time"));

            adInfors.add(advertise);

        }
        // The count text uses the number of ads held in adInfors, not mTotalCount. For example, it
        // shows 20, then 40 after a second page of 20.
        weiboADCount.setText(String.format(getString(R.string.weibo_AD_count), adInfors.size()));

    }

    /*
    * 广告列表的适配器
    */
    private class YellowpageAdAdapter extends BaseAdapter {

        /**
         * The inflater is taken once per adapter, and every response handler creates a new
         * adapter.
         */
        public YellowpageAdAdapter() {
            lf = LayoutInflater.from(ADListActivity.this);
        }

        private LayoutInflater lf;

        @Override
        public int getCount() {
            return adInfors.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Advertises; getView reads adInfors directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // Rows are inflated only when no recycled view is offered. On reuse, the ViewHolder
            // stored in the tag saves the four view lookups.
            if (convertView == null) {

                convertView = lf.inflate(ResUtil.getLayoutId(context, "yellowpate_ad_listitem"), null);
                vh = new ViewHolder();
                vh.adImage = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "yellowpage_ad_iv"));
                vh.adTime = (TextView) convertView.findViewById(ResUtil.getViewId(context, "yellowpage_ad_time"));
                vh.adTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context, "yellowpage_ad_title"));
                vh.businessTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "yellowpage_business_ad_title"));

                convertView.setTag(vh);
            }
            else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.setData(adInfors.get(position), position);

            return convertView;
        }

        /**
         * 设置看点原图片的显示位置和大小
         * 
         * @param adImageView
         * @param bitmap
         * @param bitmapWidth 图片实际的宽度
         * @param bitmapHeight 图片实际的高度
         */
        void resizeAdImageSize(ImageView adImageView, Bitmap bitmap, int bitmapWidth, int bitmapHeight) {

            LogUtil.debug("bitmapHeight:  " + bitmapWidth + ", " + bitmapHeight);

            // A zero width would divide by zero in the height calculation below, so the image is
            // left untouched in that case.
            if (bitmapWidth != 0) { // 图片已经下载下来
                ViewGroup.LayoutParams params = adImageView.getLayoutParams();

                if (params == null) {
                    params = new ViewGroup.LayoutParams(0, 0);
                }

                // 根据原图片的边长比重设置看点原图的宽和高
                params.width = screenWidth - SizeUtil.dip2px(context, 10.0F);// 原图宽度

                // The height keeps the bitmap's aspect ratio at the new width, multiplying before
                // dividing so integer division loses less. For example, a width of 700 for a
                // 400x300 bitmap gives 700*300/400 = 525.
                params.height = (params.width * bitmapHeight) / bitmapWidth;// 原图高度

                LogUtil.debug("bitmapHeight:  " + params.width + ", " + params.height);

                // 设置原图片大小
                adImageView.setLayoutParams(params);
                adImageView.requestLayout();

                // FIT_XY stretches the bitmap to the view, which now has the bitmap's own
                // proportions.
                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // 设置原图片图片
                adImageView.setImageBitmap(bitmap);

            }
        }

        /**
         * Holds a row's four child views and binds one Advertises to them.
         */
        private class ViewHolder {
            /**
             * 广告图片
             */
            public ImageView adImage;

            /**
             * 广告时间
             */
            public TextView adTime;

            /**
             * 广告标题
             */
            public TextView adTitle;

            /**
             * 业务的标题
             */
            public TextView businessTitle;

            // 设置信息
            private void setData(Advertises advertise, int position) {

                adTime.setText(advertise.getTime());

                adTitle.setText(advertise.getTitle());

                // Every row shows the same business title, taken from the intent.
                businessTitle.setText(mBusinessTitle);

                if (advertise.getImageUrlList() != null && advertise.getImageUrlList().length > 0) {// ad图片url数据
                    adImage.setVisibility(View.VISIBLE);
                    // The position is stored under the R.id.yellowpage_ad_iv key, so the shared
                    // mADImageClickListener can tell which ad was tapped.
                    adImage.setTag(R.id.yellowpage_ad_iv, position); // 记录所在位置
                    adImage.setOnClickListener(mADImageClickListener); // 设置点击事件

                    // Only the first URL is shown in the row; the gallery receives the full list.
                    imageLoader.displayImage(advertise.getImageUrlList()[0], adImage, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {

                                // The view is resized only once the bitmap arrives, since its
                                // proportions are unknown before then.
                                resizeAdImageSize(adImage, bitmap, bitmap.getWidth(), bitmap.getHeight());

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }
                else {// ad无图片url，隐藏图片item
                    // Rows without images use GONE so the image takes no space. Visibility is set
                    // on every bind, so a recycled row never keeps the previous row's state.
                    adImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * ad Item图片点击事件监听,显示大图
     */

    private View.OnClickListener mADImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tag that is not an Integer raises ClassCastException, which is caught and printed.
            try {
                // 获取所处条目
                Integer postion = (Integer) v.getTag(R.id.yellowpage_ad_iv);
                // Positions at or beyond the current size are ignored, since refreshData may have
                // cleared the list after the row was bound.
                if (postion < adInfors.size()) {// 判断是否有效索引

                    // 图片地址集合
                    Advertises advertises = adInfors.get(postion);
                    if (advertises != null && advertises.getImageUrlList() != null) {
                        Intent intent = new Intent();
                        // The gallery receives the flag, the ad's full image URL array and a start
                        // index of 0, so it opens on the first image.
                        IntentObjectPool.putIntExtra(intent, "flag", 6);
                        IntentObjectPool.putObjectExtra(intent, "imageList", advertises.getImageUrlList());
                        IntentObjectPool.putIntExtra(intent, "index", 0);
                        intent.setClass(ADListActivity.this, WeiboImageGalleryShownActivity.class);

                        ADListActivity.this.startActivity(intent);

                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }
    };
}
