/*
 * Shows the cities matching a keyword passed in by the caller and hands the chosen one on.
 * onCreateMainView reads the "isCallback" and "keyword" extras and starts an asynchronous
 * CityBsGet request. On success, parseJSON fills mCityList and a CityAdapter is then attached.
 * mCityList is shared by the parser, the adapter and the item-click listener, so list positions
 * map straight to City entries. A tap either returns the city id and English name to the caller as
 * an activity result, or opens ShopListActivity with them.
 */
package com.bratania.yellowpage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.city.City;
import com.bratania.yellowpage.model.city.CityBsGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityChooseActivity extends YPBaseActivity {

    /**
     * Created only in the success handler, so the list shows no rows until the request has
     * returned and been parsed.
     */
    public CityAdapter inSearchAdapter;     // 城市搜索Adapter
    public ListView industoryListView;
    Intent intent;
    /**
     * Rows are appended in the order they appear in the response's "list" array; adapter positions
     * and click positions index into it directly.
     */
    List<City> mCityList;
    /**
     * True when the caller expects a result back (set from the "isCallback" extra); it decides
     * what a tap does.
     */
    private boolean isCallback = false;
    /**
     * Passed to ResUtil for every resource lookup and to the LayoutInflater in the adapter.
     */
    private Context context = this;

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "yp_industory_search"));
        showNavigationBar(false);
        navigationBar.hideBackButton();

        industoryListView = (ListView) findViewById(
                ResUtil.getViewId(context, "industory_search"));
        industoryListView.setDivider(null);
        // 数据列表
        mCityList = new ArrayList<City>();

        LogUtil.info(Config.URL_CITY_LIST);
        Intent it = getIntent();
        isCallback = it.getBooleanExtra("isCallback", false);
        // Used both in the title and as the search value for the request; IndexSearchActivity
        // passes a single letter such as "A".
        String keyWord = it.getStringExtra("keyword");

        navigationBar.setTitle("選擇城市-"+keyWord);

        // The request takes the context, a fixed "398" argument and the keyword.
        CityBsGet service = new CityBsGet(context, "398", keyWord);
        // On failure the loading tip is removed and the exception is shown; the list stays empty
        // because no adapter is attached.
        service.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ee) {
                LogUtil.error("Get city fault", ee);
                hideTipMessage();
                showExceptionMessage(ee);
            }
        });
        // parseJSON must run before the adapter is created so that getCount already sees the
        // parsed cities when the list first draws.
        service.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                parseJSON(result);
                inSearchAdapter = new CityAdapter();
                industoryListView.setAdapter(inSearchAdapter);
            }
        });
        // The request is started before the loading tip is shown; both handlers call
        // hideTipMessage to remove it.
        service.asyncExecute();
        showLoadingNewDataTipMessage();

        // 列表项被点击
        industoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                intent = new Intent();
                // 获取选择的城市ID
                String cityId = mCityList.get(position).getCityId();
                // The English name is what gets passed on as "cityName"; it is also the only text
                // the rows display.
                String cityName = mCityList.get(position).getCityEngName();
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);
                // 回调方式直接返回所选城市
                if (isCallback) {
                    // In callback mode the city goes back as RESULT_OK and this screen closes;
                    // IndexSearchActivity forwards that result to its own caller.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the shop list is opened with dataType 3 and showSelectCity false,
                    // and this screen stays on the back stack.
                    intent.putExtra("dataType", 3);
                    intent.putExtra("showSelectCity", false);
                    intent.setClass(CityChooseActivity.this,
                            ShopListActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Turns the raw result into City entries by calling toString on it. An empty string only shows
     * the "no_data" toast, as does a missing or empty "list" array. Each array element must hold
     * "areaEnglishName" and "county_id". A JSONException is only logged, so cities parsed before
     * the bad element stay in mCityList.
     */
    private void parseJSON(Object result) {
        if (StringUtil.isNullOrEmpty(result.toString())) {
            showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
        } else {

            try {
                JSONObject obj = new JSONObject(result.toString());
                JSONArray ary = obj.optJSONArray("list");
                if (ary == null || ary.length() == 0) {
                    showToastMessage(
                            getString(ResUtil.getStringId(context, "no_data")));
                } else {
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject tmp = (JSONObject) ary.get(i);
                        City city = new City();
                        city.setCityEngName(tmp.getString("areaEnglishName"));
                        city.setCityId(tmp.getString("county_id"));
                        mCityList.add(city);
                    }
                }
            } catch (JSONException e) {
                LogUtil.error("返回数据错误", e);
            }
        }
    }

    /**
     * 选择城市
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row view via its ViewHolder and only inflates when none is given.
         * Image, English-text and count views are hidden, so each row shows just the city's
         * English name in the remaining text view.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        ResUtil.getLayoutId(context, "yp_industroy_search_english"),
                        null);
                holder.mImage = (ImageView) view.findViewById(
                        ResUtil.getViewId(context, "sub_add_content"));
                holder.mEngText = (TextView) view.findViewById(
                        ResUtil.getViewId(context, "sub_text_eng"));
                holder.mChnText = (TextView) view.findViewById(
                        ResUtil.getViewId(context, "sub_text_china"));
                holder.mCountText = (TextView) view.findViewById(
                        ResUtil.getViewId(context, "sub_count"));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mImage.setVisibility(View.GONE);
            holder.mEngText.setVisibility(View.GONE);
            holder.mCountText.setVisibility(View.GONE);
            // Padding values are in pixels and are reapplied on every bind, including for recycled
            // views.
            holder.mChnText.setPadding(10, 15, 10, 15);
            holder.mChnText.setText(mCityList.get(i).getCityEngName());
            return view;
        }
    }

    /**
     * Caches the four child views of a row so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {

        public ImageView mImage;            // 图片
        public TextView mEngText;           // 英文
        public TextView mChnText;           // 中文
        public TextView mCountText;         // 计数
    }
}
