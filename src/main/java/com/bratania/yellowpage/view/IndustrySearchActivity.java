/*
 * Lists industry categories, either those under one category chosen on the home page or the
 * results of a search by initial letter or stroke count, and lets the user mark industries as
 * saved. onCreateMainView first loads the saved industries from the local database into
 * loctionData, then starts an asynchronous fetch that fills mcityList. On success, compareDate
 * flags entries that are already saved and the adapter redraws. Each row's plus icon saves or
 * deletes its industry and reloads loctionData, and tapping a row opens ShopListActivity. An ad
 * queue keyed by the intent's categoryId is fetched alongside the list.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.yellowpage.model.indcategory.IndCategoryBsGet;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;
import com.bratania.yellowpage.model.search.biz.IndustryBSSearch;
import com.bratania.yellowpage.service.db.DelInduCateBS;
import com.bratania.yellowpage.service.db.SaveIndCateBS;
import com.bratania.yellowpage.service.db.SelectInduCateBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业查询列表
 * <p>
 * 处理首页-行业查询列表、行业分类查询列表
 */
public class IndustrySearchActivity extends YPBaseActivity {

    // 获取intent中的数据标识
    public static final String EXTRA_ORDER = "order";
    /**
     * Only ORDER_DISTANCE changes behaviour: it is forwarded in the intent that opens
     * ShopListActivity.
     */
    public static final int ORDER_NONE = -1;
    public static final int ORDER_DISTANCE = 1;
    // 首页-行业查询模式
    public static final int MODE_LIST = 0;
    // 行业分类查询模式
    public static final int MODE_SEARCH = 1;
    // 行业分类查询-根据首字母查询行业
    public static final int FLAG_LETTER = 1;
    // 行业分类查询-根据笔画数查询行业
    public static final int FLAG_STROKE = 4;
    /**
     * Title prefixes for search mode, chosen by flag in showSearch.
     */
    private final String LETTER = "A-Z索引(英文排序)";
    private final String STROKE = "筆畫索引(筆畫排序)";
    /**
     * Backing list of SearchAdapter. Search mode replaces it with the service result, while list
     * mode appends parsed entries to it.
     */
    private List<IndustryCategory> mcityList = new ArrayList<IndustryCategory>();
    private SearchAdapter inAdapter;
    private ListView industoryListView;
    private int order = ORDER_NONE;
    //判断列表显示还是搜索显示
    private int mode;
    // 判断搜索方式
    private int flag;
    //搜索按钮状态加 减
    private List<IndustryCategory> loctionData = new ArrayList<IndustryCategory>();
    private int dataSize;
    // 行业分类ID，用于广告查询
    private String categoryId;


    /* (non-Javadoc)
      * @see com.bratania.yellowpage.view.YPBaseActivity#onCreateMainView()
      */
    @Override
    protected void onCreateMainView() {
        this.setMainView(ResUtil.getLayoutId(context,
                "yp_industory_search"));
        showNavigationBar(false);
        super.navigationBar.hideBackButton();

        Intent data = getIntent();
        // A missing extra gives 0 here, not ORDER_NONE, so the initial field value is always
        // overwritten.
        order = data.getIntExtra(EXTRA_ORDER,
                0);

        industoryListView = (ListView) findViewById(ResUtil.getViewId(context,
                "industory_search"));

        inAdapter = new SearchAdapter();
        // A null divider removes the separator lines between rows.
        industoryListView.setDivider(null);
        industoryListView.setAdapter(inAdapter);

        dataSize = loctionData.size();

        // This runs synchronously, so loctionData is filled before either list fetch starts, and
        // compareDate in their callbacks depends on that.
        getDataBase();

        // A missing extra gives MODE_LIST. Any value other than 0 takes the search branch.
        mode = data.getIntExtra("mode",
                0);

        if (mode == MODE_LIST) {

            showList();
        } else {
            showSearch();
        }

        // Serves as the ad lookup value, is copied into each parsed entry's adId and is forwarded
        // to ShopListActivity.
        categoryId = data.getStringExtra("categoryId");

        AdQueueBSGetByChannel adQueueBSGetByChannel
                = new AdQueueBSGetByChannel(
                context);
        adQueueBSGetByChannel.setChannel(
                2);
        adQueueBSGetByChannel.setValue(categoryId);

        adQueueBSGetByChannel.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service,
                                  Object serviceResult) {
                LogUtil.debug("adQueue run here");
                // The service result is cast to its own ServiceResult type and its ad queue is
                // handed to displayAd.
                displayAd(((AdQueueBSGetByChannel.ServiceResult) serviceResult).getAdQueue());
            }
        });
        adQueueBSGetByChannel.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service,
                                Exception e) {
                // An ad failure is only logged and does not affect the list.
                LogUtil.debug("IndustrySearch error" + e.getMessage());
            }
        });

        adQueueBSGetByChannel.asyncExecute();


    }

    // 处理行业分类查询列表
    private void showSearch() {
        Intent data = getIntent();
        String keyword = data.getStringExtra("keyword");
        String text = data.getStringExtra("title");
        // Without a flag extra the search runs by initial letter.
        flag = data.getIntExtra("flag",
                FLAG_LETTER);

        // Other flag values leave the title unchanged. For example, flag 4 with title "5" gives
        // STROKE + " - 5".
        switch (flag) {
            case FLAG_LETTER:
                text = LETTER + " - " + text;

                break;
            case FLAG_STROKE:
                text = STROKE + " - " + text;

                break;
        }
        super.navigationBar.setTitle(text);

        // An empty or missing keyword falls back to "A", so a search always has a key.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "A";
        }

        IndustryBSSearch service = new IndustryBSSearch(context,
                keyword,
                flag);
        service.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service,
                                  Object serviceResult) {
                hideTipMessage();

                // The result replaces the whole list. Null becomes an empty list, so getCount
                // returns 0 instead of failing.
                mcityList = (ArrayList<IndustryCategory>) serviceResult;
                if (mcityList == null || mcityList.isEmpty()) {
                    if (mcityList == null) {
                        mcityList = new ArrayList<IndustryCategory>();
                    }
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "no_data")));
                } else {
                    // Saved entries are marked before the redraw so the icons show their state on
                    // first draw.
                    compareDate();
                    inAdapter.notifyDataSetChanged();
                }
            }
        });
        service.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service,
                                Exception exception) {
                LogUtil.error("get search fault",
                        exception);
                hideProgressDialog();
                hideTipMessage();
                showExceptionMessage(exception);
            }
        });
        service.asyncExecute();

        // The tip is shown after the request starts, and both callbacks hide it.
        showLoadingNewDataTipMessage();
    }

    // 处理行业查询
    private void showList() {
        Intent data = getIntent();
        // In list mode, categoryName becomes the title and categoryId selects which industries are
        // fetched.
        String cityName = data.getStringExtra("categoryName");

        String cityId = data.getStringExtra("categoryId");

        super.navigationBar.setTitle(cityName);

        IndCategoryBsGet contentBsGet = new IndCategoryBsGet(this,
                cityId);
        contentBsGet.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service,
                                Exception ex) {

                LogUtil.error("数据获取失败",
                        ex);
                hideTipMessage();
                showExceptionMessage(ex);
            }
        });
        contentBsGet.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service,
                                  Object result) {

                hideTipMessage();
                // Parsed entries are appended to mcityList, then marked against the saved entries
                // before the redraw.
                parseJSON(result);
                compareDate();
                inAdapter.notifyDataSetChanged();
            }
        });

        contentBsGet.asyncExecute();

        showLoadingNewDataTipMessage();
    }

    // 解析行业列表JSON并加入mcityList
    private void parseJSON(Object result) {
        // An empty string form of the result only shows a toast and leaves the list untouched.
        if (StringUtil.isNullOrEmpty(result.toString())) {
            showToastMessage(getString(ResUtil.getStringId(context,
                    "no_data")));
        } else {
            JSONArray categoryJSONArray = null;
            try {
                // A parse failure is logged and leaves the array null, so the method returns
                // without adding anything.
                categoryJSONArray = new JSONArray(result.toString());

            } catch (JSONException e) {
                LogUtil.error(e.getMessage(),
                        e);

            }
            if (categoryJSONArray == null) {
                return;
            }
            for (int i = 0; i < categoryJSONArray.length(); i++) {
                JSONObject categoryJSONObject = null;
                try {
                    categoryJSONObject = (JSONObject) categoryJSONArray.get(i);
                } catch (JSONException e) {

                    LogUtil.error(e.getMessage(),
                            e);
                }
                // optString returns an empty string for a missing key, so absent fields become "".
                // The statue flag keeps its default until compareDate runs.
                IndustryCategory conter = new IndustryCategory();

                conter.industoryId = categoryJSONObject.optString("industryId");
                conter.industoryName = categoryJSONObject.optString("industryName");
                conter.industoryEngName = categoryJSONObject.optString("industryEngName");
                conter.categoryIcon = categoryJSONObject.optString("categoryIcon");
                conter.bussinessCount = categoryJSONObject.optString("businessCount");
                // Every parsed entry carries the intent's categoryId as its adId.
                conter.adId = categoryId;

                mcityList.add(conter);
            }


        }

    }

    // 获取loctionData数据库中的数据
    private void getDataBase() {

        SelectInduCateBS getData = new SelectInduCateBS(context);
        getData.setOnSuccessHandler(new Service.OnSuccessHandler() {


            @Override
            public void onSuccess(Service service,
                                  Object result) {

                // On success, loctionData is replaced by the stored categories. The fault handler
                // sets it to null instead, and compareDate then marks nothing.
                loctionData = (ArrayList<IndustryCategory>) result;

            }
        });

        getData.setOnFaultHandler(new Service.OnFaultHandler() {


            @Override
            public void onFault(Service service,
                                Exception e) {

                LogUtil.error("get date from db error",
                        e);
                loctionData = null;
            }
        });
        try {
            // syncExecute blocks until the query finishes. An exception thrown by the call itself
            // is logged here.
            getData.syncExecute();
        } catch (Exception e) {

            LogUtil.error("get date from db error",
                    e);
        }

    }

    // 对比数据库和搜索出来的数据
    private void compareDate() {

        // For each saved entry, only the first list entry with the same industry id is marked, and
        // the inner loop then stops. For example, saved ids {7} against list ids [3, 7, 7] marks
        // only index 1. Flags are only ever set to true here, never cleared.
        if (loctionData != null && !loctionData.isEmpty()) {
            for (int j = 0; j < loctionData.size(); j++) {
                for (int i = 0; i < mcityList.size(); i++) {
                    String mLoctionDataID = mcityList.get(i).getIndustoryId();
                    String mDataBaseId = loctionData.get(j).getIndustoryId();
                    if (mLoctionDataID.equals(mDataBaseId)) {
                        mcityList.get(i).statue = true;
                        break;
                    }
                }

            }
        }
    }

    /**
     * Reads mcityList directly, so replacing or appending to the list must be followed by
     * notifyDataSetChanged. Row positions double as item ids.
     */
    private class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mcityList.size();
        }

        @Override
        public Object getItem(int i) {

            return mcityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i,
                            View view,
                            ViewGroup viewgroup) {
            // Recycled rows keep their old listeners, so the icon and both click listeners are
            // rebound on every call.
            if (view == null) {
                view = LayoutInflater.from(IndustrySearchActivity.this).inflate(ResUtil.getLayoutId(context,
                        "yp_industroy_search_english"), null);
            }

            final ImageView mImage = (ImageView) view.findViewById(ResUtil.getViewId(context,
                    "sub_add_content"));
            TextView mEngText = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "sub_text_eng"));
            TextView mChnText = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "sub_text_china"));
            TextView mCountText = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "sub_count"));

            // The final reference lets both click listeners act on this row's entry.
            final IndustryCategory mUser = mcityList.get(i);

            // The icon shows whether this industry is currently saved.
            if (mUser.statue) {
                mImage.setImageResource(ResUtil.getDrawableId(context,
                        "yp_sjhy_uisj_jiahao2"));
            } else {
                mImage.setImageResource(ResUtil.getDrawableId(context,
                        "yp_sjhy_uisj_jiahao"));
            }

            mImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.debug("jane doe");
                    // The icon toggles the entry: a save when it is unmarked, a delete when it is
                    // marked.
                    if (!mUser.statue) {
                        try {
                            // The limit uses loctionData as last reloaded. With 12 saved, the
                            // alert industry_add_limit appears and nothing is stored. The flag and
                            // icon change before the insert runs, so a failed insert is only
                            // logged and the row still shows as added.
                            if (loctionData.size() < 12) {
                                mUser.statue = true;
                                mImage.setImageResource(ResUtil.getDrawableId(context,
                                        "yp_sjhy_uisj_jiahao2"));
                                SaveIndCateBS saveIndCateBS = new SaveIndCateBS(
                                        context);

                                saveIndCateBS.setindCategory(mUser);
                                try {
                                    saveIndCateBS.syncExecute();
                                } catch (Exception e) {

                                    LogUtil.error("insert error",
                                            e);
                                }
                                // The reload makes the next limit check count the new entry.
                                getDataBase();

                            } else {

                                showAlertDialog(getString(ResUtil.getStringId(context,
                                        "industry_add_limit")));
                            }
                        } catch (Exception e) {
                            LogUtil.error("insert error",
                                    e);
                        }
                    } else {

                        // The flag and icon are cleared before the delete runs, so a failed delete
                        // is only logged.
                        mUser.statue = false;
                        mImage.setImageResource(ResUtil.getDrawableId(context,
                                "yp_sjhy_uisj_jiahao"));

                        DelInduCateBS delInduCateBS = new DelInduCateBS(context,
                                mUser);
                        try {
                            delInduCateBS.syncExecute();
                        } catch (Exception e) {
                            LogUtil.error(e.getMessage(),
                                    e);
                        }
                        // The reload keeps loctionData in step with the database after the
                        // removal.
                        getDataBase();
                    }

                }
            });

            mChnText.setText(mUser.getIndustoryName());
            mEngText.setText(mUser.getIndustoryEngName());
            // For example, a count of 35 shows as "—(35)".
            mCountText.setText("—(" + mUser.getBussinessCount() + ")");

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();

                    intent.setClass(IndustrySearchActivity.this,
                            ShopListActivity.class);
                    // The industry id, name, count and the intent's categoryId are passed on so
                    // ShopListActivity can list that industry's businesses.
                    intent.putExtra("dataType",
                            2);
                    intent.putExtra("industryId",
                            mUser.getIndustoryId());
                    intent.putExtra("industryName",
                            mUser.getIndustoryName());
                    intent.putExtra("count",
                            mUser.getBussinessCount());
                    intent.putExtra("categoryId",
                            categoryId);

                    // Only the distance order is forwarded. Any other order value adds no extra.
                    if (order == ORDER_DISTANCE) {
                        intent.putExtra("order",
                                ORDER_DISTANCE);
                    }

                    startActivity(intent);
                }
            });

            return view;
        }
    }

}
