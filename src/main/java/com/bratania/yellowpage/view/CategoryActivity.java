/*
 * Loads the list of life categories through LifeCateGoryBsGet and shows each as a row with an
 * image, an English name and a Chinese name. onCreateMainView starts the request. The success
 * handler runs parseJSON, which fills mLifeCategoryList and puts the count in the title, and then
 * binds a CategoryAdapter over that list. Tapping a row opens IndustrySearchActivity with the
 * category's name and id. The distance order is passed on only when this activity was started with
 * it.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.lifecategory.LifeCateGoryBsGet;
import com.bratania.yellowpage.model.lifecategory.LifeCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends YPBaseActivity {

    /**
     * Extra key read in onCreateMainView and forwarded unchanged to IndustrySearchActivity.
     */
    public static final String EXTRA_ORDER = "order";

    public static final int ORDER_DISTANCE = 1;

    /**
     * Initial value of order. onCreateMainView overwrites it, and the click handler checks only
     * for ORDER_DISTANCE.
     */
    public static final int ORDER_NONE = -1;

    /**
     * 生活分类列表
     */
    private List<LifeCategory> mLifeCategoryList;

    /**
     * 行业分类适配器
     */
    private CategoryAdapter inSearchAdapter;

    /**
     * 行业分类列表
     */
    private ListView industoryListView;

    /**
     * 标志
     */
    private int order = ORDER_NONE;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "yp_industory_search"));
        showNavigationBar(false);
        navigationBar.hideBackButton();

        // The default here is 0, not ORDER_NONE, so a missing extra gives 0. In either case only 1
        // (ORDER_DISTANCE) is forwarded on click.
        order = getIntent().getIntExtra(EXTRA_ORDER, 0);


        industoryListView = (ListView) findViewById(ResUtil.getViewId(context, "industory_search"));
        industoryListView.setDivider(null);
        // The list must exist before the request starts, because parseJSON adds to it.
        mLifeCategoryList = new ArrayList<LifeCategory>();
        LogUtil.info(Config.URL_CITY_LIST);
        // 查询生活分类信息业务
        LifeCateGoryBsGet lifeCateGoryBsGet = new LifeCateGoryBsGet(context);
        lifeCateGoryBsGet.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Get city fault", ex);

                hideTipMessage();

                showExceptionMessage(ex);
            }

        });
        // The adapter is created only after parsing, so the list stays empty until a response
        // arrives. A parse error still binds an adapter over whatever categories were parsed.
        lifeCateGoryBsGet.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {

                hideTipMessage();

                // 解析生活分类
                parseJSON(result);

                //生活分类适配器
                inSearchAdapter = new CategoryAdapter();
                //生活分类列表
                industoryListView.setAdapter(inSearchAdapter);
            }

        });
        lifeCateGoryBsGet.asyncExecute();
        // The loading tip is shown once the request has been started; both handlers hide it.
        showLoadingNewDataTipMessage();
    }

    /**
     * 解析Json
     * 
     * @param result
     */
    private void parseJSON(Object result) {
        // An empty response shows the no_data toast and leaves both the list and the title
        // unchanged.
        if (StringUtil.isNullOrEmpty(result.toString())) {
            showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
        }
        else {
            JSONArray commentJsonArray;
            try {
                // The result is turned into text and parsed as a JSON array of category objects.
                commentJsonArray = new JSONArray(result.toString());
                for (int i = 0; i < commentJsonArray.length(); i++) {
                    JSONObject object = (JSONObject) commentJsonArray.get(i);
                    LifeCategory lifeCategory = new LifeCategory();
                    // getString throws JSONException when a key is missing. The catch then keeps
                    // the categories already added but skips the title update.
                    lifeCategory.setLifeCateName(object.getString("categoryName"));
                    lifeCategory.setLifeCateEngName(object.getString("categoryEngName"));
                    lifeCategory.setLifecateImgUrl(object.getString("categoryImgUrl"));
                    lifeCategory.setLifeCateId(object.getString("categoryId"));
                    mLifeCategoryList.add(lifeCategory);
                }
                // The title shows the parsed count; for example, 12 categories give "  生活分類-(12)".
                navigationBar.setTitle("  生活分類-(" + mLifeCategoryList.size() + ")");
            }
            catch (JSONException e) {
                LogUtil.error("返回数据错误", e);
             
            }

        }
    }

    /**
     * 
     * Function: 生活分类适配器 <br/>
     */
    private class CategoryAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return mLifeCategoryList.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int i) {
            return mLifeCategoryList.get(i);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Rows are inflated only when no recycled view is offered, but the child views are
            // looked up again on every call.
            if (view == null) {
                view = LayoutInflater.from(CategoryActivity.this).inflate(ResUtil.getLayoutId(context,
                        "yp_life_category"), null);
            }

            final WebImageView mImage = (WebImageView) view.findViewById(ResUtil.getViewId(context, "sub_add_content"));

            final TextView mEngText = (TextView) view.findViewById(ResUtil.getViewId(context, "sub_text_eng"));

            final TextView mChnText = (TextView) view.findViewById(ResUtil.getViewId(context, "sub_text_china"));
            final TextView mCount = (TextView) view.findViewById(ResUtil.getViewId(context, "sub_count"));
            // The count field is not used for categories and is hidden on every bind.
            mCount.setVisibility(View.GONE);

            mEngText.setText(mLifeCategoryList.get(i).getLifeCateEngName());
            mChnText.setText(mLifeCategoryList.get(i).getLifeCateName());
            mImage.setImageSourceValue(mLifeCategoryList.get(i).getLifecateImgUrl());
            mImage.setNeedDownload(true);
            mImage.setReload(false);
            // The cache file name comes from the image URL's hashCode, so the same URL maps to the
            // same file under the app's cache directory.
            mImage.setStoragePath(getCacheDir() + "/"
                    + mLifeCategoryList.get(i).getLifecateImgUrl().hashCode()
                    + ".pic");

            // A failure while loading the image is logged, and the row is still returned with its
            // text.
            try {
                mImage.loadImage();
            }
            catch (Exception e) {
                LogUtil.error("Load image fault", e);
            }

            // The listener is set again on each bind, so a recycled row opens the category at its
            // current position i.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CategoryActivity.this, IndustrySearchActivity.class);
                    intent.putExtra("categoryName", mLifeCategoryList.get(i).getLifeCateName());
                    intent.putExtra("categoryId", mLifeCategoryList.get(i).getLifeCateId());
                    // The extra is left out unless this activity received ORDER_DISTANCE.
                    if (order == CategoryActivity.ORDER_DISTANCE) {
                        intent.putExtra(EXTRA_ORDER, ORDER_DISTANCE);
                    }
                    startActivity(intent);
                }
            });

            return view;
        }
    }
}
