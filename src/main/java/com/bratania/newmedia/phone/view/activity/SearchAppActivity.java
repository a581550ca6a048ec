/*
 * Filters a list of app entries passed in through IntentObjectPool as the user types or taps the
 * search button, and lets the user mark each entry as added or removed. backupAppList keeps the
 * full list and appList holds what AppListAdapter shows. The text watcher and the button both
 * rebuild appList from backupAppList by the same rule, then show either the list or the no-data
 * view. Tapping a row flips that entry's added flag and records the change in UserConfig for the
 * current user. onCreateMainView must find the views and create the adapter before listeners are
 * attached and data is loaded.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.phone.view.widget.AppItemWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAppActivity extends BaseActivity {
    
    /**
     * Extra key under which the caller stores the full app list in IntentObjectPool; initData
     * reads it back.
     */
    public static final String EXTRA_APP_LIST = "app_list";
    
    public static final String EXTRA_SUBSCRIBE_LIST = "subscribe_list";
    
    /**
     * Node type value that makes an entry searchable; entries of any other type appear only when
     * the query is empty.
     */
    private static final String NODE_TYPE_APP = "2";
    
    private ListView mListView;
    
    private ImageView clearEdit;
    
    private EditText mSearchTextView;
    
    private AppListAdapter mAdapter;
    
    /**
     * Full, unfiltered list; every search starts again from it, so filtering never changes it.
     */
    private List<AppItem> backupAppList = new ArrayList<AppItem>();
    
    /**
     * Currently shown subset and the adapter's backing list; row clicks index into it, so it must
     * be rebuilt before notifyDataSetChanged is called.
     */
    private List<AppItem> appList = new ArrayList<AppItem>();
    
    private View noDataView;
    
    private Button searchButton;
    
    @Override
    protected void onCreateMainView() {
        // Order matters: initListener attaches to views found in initComponents, and initData
        // calls notifyDataSetChanged on the adapter created there.
        setMainView(ResUtil.getLayoutId(context, "search_app_layout"));
        insertSwipeBackLayout();
        initComponents();
        initListener();
        initData();
      
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 11 with RESULT_OK is forwarded unchanged to this activity's
        // caller and the screen closes; any other result for that code is dropped, and other codes
        // go to the base class.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private void initData() {
        // The list from the intent replaces the empty default, and appList starts as a copy of all
        // of it.
        backupAppList = (List<AppItem>)IntentObjectPool.getObjectExtra(getIntent(), EXTRA_APP_LIST, null);
        appList.addAll(backupAppList);
        mAdapter.notifyDataSetChanged();
    }
    
    private void initComponents() {
        initNavigationBar();
        hideToolBar(false);
        mSearchTextView = (EditText)findViewById(ResUtil.getViewId(context, "search_edit_text"));
        clearEdit = (ImageView)findViewById(ResUtil.getViewId(context, "clear_edit"));
        noDataView = findViewById(ResUtil.getViewId(context, "no_search_data_view"));
        mListView = (ListView)findViewById(ResUtil.getViewId(context, "app_list_view"));
        searchButton = (Button)findViewById(ResUtil.getViewId(context, "search_butoon"));
        mAdapter = new AppListAdapter();
        mListView.setAdapter(mAdapter);
        // Applies the same filtering rule as the text watcher in initListener to the current text,
        // on demand.
        searchButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty query restores every entry, including those whose node type is not "2".
                if (mSearchTextView.getText().toString().equals("")) {
                    appList.clear();
                    appList.addAll(backupAppList);
                } else {
                    String inputString = mSearchTextView.getText().toString();
                    // Keyed by app id, so two matching entries with the same id give one row, the
                    // later one in backupAppList; rows then come out in HashMap order rather than
                    // list order.
                    HashMap<String, AppItem> map = new HashMap<String, AppItem>();
                    appList.clear();
                    AppItem _item;
                    for (int idx = 0; idx < backupAppList.size(); idx++) {
                        _item = backupAppList.get(idx);
                        if (_item.getNodeType().equals(NODE_TYPE_APP)) {
                            
                            // An entry matches when StringUtil.ignoreIndexOf returns anything
                            // other than -1 for the query in its name or in its detail text. For
                            // example, with the query "new", an app named "Newsroom" matches
                            // through its name even if its detail lacks the word.
                            if (StringUtil.ignoreIndexOf(_item.getAppName(),
                                    mSearchTextView.getText().toString()) != -1
                                    || StringUtil.ignoreIndexOf(_item.getAppDetail(),
                                            mSearchTextView.getText().toString()) != -1) {
                                map.put(_item.getAppId(), _item);
                            }
                        }
                    }
                    appList.addAll(map.values());
                }
                // With no rows the no-data view replaces the list, and the other way round.
                if (appList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
                
                mAdapter.notifyDataSetChanged();
            }
        });
        
    }
    
    private void initNavigationBar() {
        showNavigationBar(false);
        navigationBar.setTitle(ResUtil.getString(context, "search"));
        navigationBar.setWhiteMode();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
    }
    
    private void initListener() {
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The keyboard is toggled only when the input method manager reports it inactive.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                
            }
        });
        mSearchTextView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 判断是否是回车键
                    closeKeyboard();
                }
                // Returning false lets the key event continue to default handling, so Enter still
                // reaches the field after the keyboard is closed.
                return false;
            }
        });
        // Runs on every edit, so results update live as characters are typed or deleted.
        mSearchTextView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().equals("")) {
                    appList.clear();
                    appList.addAll(backupAppList);
                } else {
                    String inputString = charSequence.toString();
                    HashMap<String, AppItem> map = new HashMap<String, AppItem>();
                    appList.clear();
                    AppItem _item;
                    for (int idx = 0; idx < backupAppList.size(); idx++) {
                        _item = backupAppList.get(idx);
                        if (_item.getNodeType().equals(NODE_TYPE_APP)) {
                            
                            if (StringUtil.ignoreIndexOf(_item.getAppName(), charSequence.toString()) != -1
                                    || StringUtil.ignoreIndexOf(_item.getAppDetail(), charSequence.toString()) != -1) {
                                map.put(_item.getAppId(), _item);
                            }
                        }
                    }
                    appList.addAll(map.values());
                }
                if (appList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
                
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        
        clearEdit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list.
                mSearchTextView.setText("");
                
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes appList, the filtered list, so the toggled item is the
                // one on screen.
                try {
                    AppItem item = appList.get(position);
                    LogUtil.debug("isAdd ==="+item.isAdded());
                    // The flag is flipped first and then read back: an item that was not added
                    // becomes added and is stored for the current user, otherwise it is removed.
                    // Any exception here is logged and the click has no further effect.
                    item.setAdded(!item.isAdded());
                    if(item.isAdded()){
                        UserConfig.instance().addNewAppItem(context, NMApplicationContext.getInstance().getCurrentUser(),item.getAppId());
                    } else {
                        UserConfig.instance().removeAppItem(context, NMApplicationContext.getInstance().getCurrentUser(),item.getAppId());
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.error("查询CatalogItem时发生错误", e);
                }
            }
        });
    }
    
    /**
     * Adapter backed directly by appList; item ids are simply positions.
     */
    private class AppListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return appList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            AppItemWidget itemWidget;
            
            // Recycled rows are reused as AppItemWidget; each bind passes the item, the image
            // loader and the selection flag from AppListActivity.
            if (null == convertView) {
                itemWidget = new AppItemWidget(context);
            } else {
                itemWidget = (AppItemWidget)convertView;
            }
            AppItem item = appList.get(position);
            itemWidget.setData(item, imageLoader, AppListActivity.isSelectedAppItem);
            return itemWidget;
        }
    }
    
}
