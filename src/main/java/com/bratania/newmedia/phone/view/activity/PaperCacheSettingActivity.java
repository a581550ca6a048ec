/*
 * Offline-cache setting screen that lets the user pick one of the fixed cache sizes 20, 30 or 40
 * from a single-choice list and returns the pick to the caller. The starting selection comes from
 * the "cache_size" extra, defaulting to 30, matched against cacheChoices by getDefaultPosition.
 * Tapping a row only moves the adapter's selected position and redraws the list. Nothing is
 * returned until the navigation bar's back button or the back key calls backEvent, which puts the
 * chosen size under the same key, sets RESULT_OK and finishes.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;

/**
 * 描述：系统设置中的离线设置界面
 */
public class PaperCacheSettingActivity extends BaseActivity {
    /**
     * The same key is read for the starting value and written for the result.
     */
    public static final String PARAM_CACHE_SIZE = "cache_size";

    /**
     * Row order follows this array, so a selected position indexes straight into it in backEvent.
     */
    private int[] cacheChoices = new int[] {
            20, 30, 40
    };

    private ListView listView;

    private CacheAdapter cacheAdapter;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "paper_cache_setting_activity"));
        insertSwipeBackLayout();
        initComponent();
    }

    /**
     * 初始化布局控件
     */
    private void initComponent() {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.setTitle(ResUtil.getString(context, "cache_setting"));

        listView = (ListView) findViewById(ResUtil.getViewId(context, "listView"));
        cacheAdapter = new CacheAdapter();
        // The selection is set before the adapter is attached, so the first drawing already shows
        // the check mark.
        cacheAdapter.setSelectPositon(getDefaultPosition());
        listView.setAdapter(cacheAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cacheAdapter.setSelectPositon(position);
                cacheAdapter.notifyDataSetChanged();
            }
        });

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });
    }

    /**
     * 得到默认值 如果没有数据使用默认值
     *
     * @return
     */
    private int getDefaultPosition() {
        // A size not in cacheChoices, such as 25, lets the loop run out with position 0, so 20 is
        // preselected; the default 30 gives position 1.
        int cacheSize =
                IntentObjectPool.getIntExtra(getIntent(), PARAM_CACHE_SIZE, 30);
        int position = 0;
        int i = 0;
        for (int number : cacheChoices) {
            if (number == cacheSize) {
                position = i;
                break;
            }
            i++;
        }
        return position;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key returns the chosen value instead of closing without a result; this method
        // then reports false, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
        }
        else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void backEvent() {
        Intent intent = new Intent();
        // selectPositon always lies between 0 and 2 here, since it comes from getDefaultPosition
        // or a tapped row.
        IntentObjectPool.putIntExtra(intent, PARAM_CACHE_SIZE,
                cacheChoices[cacheAdapter.getSelectPositon()]);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class CacheAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Stays 0 until setSelectPositon is called.
         */
        private int selectPositon;

        public CacheAdapter() {
            inflater = LayoutInflater.from(context);
        }

        public int getSelectPositon() {
            return selectPositon;
        }

        public void setSelectPositon(int selectPositon) {
            this.selectPositon = selectPositon;
        }

        @Override
        public int getCount() {
            return cacheChoices.length;
        }

        @Override
        public Object getItem(int position) {
            return cacheChoices[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView =
                        inflater.inflate(
                                ResUtil.getLayoutId(context, "paper_cache_list_item"),
                                null);
                viewHolder = new ViewHolder();
                viewHolder.cacheTxt =
                        (TextView) convertView.findViewById(ResUtil.getViewId(context,
                                "choiceTxt"));
                viewHolder.cacheFlag =
                        (ImageView) convertView.findViewById(ResUtil.getViewId(context,
                                "choiceFlag"));
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The label is the count followed by the character 刊.
            viewHolder.cacheTxt.setText(cacheChoices[position] + "刊");

            // Both branches set visibility because a recycled row keeps the previous row's check
            // mark.
            if (selectPositon == position) {
                viewHolder.cacheFlag.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.cacheFlag.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView cacheTxt;

            public ImageView cacheFlag;
        }
    }
}
