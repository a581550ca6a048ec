/*
 * Shows a searchable list of user entries taken from a list of OfficalAccount objects passed in
 * through IntentObjectPool. Each account's user info list is flattened into two lists: searchList
 * keeps every entry, and subscribeList, the list handed to the adapter, holds what is shown.
 * Typing in the search box or pressing the search button rebuilds subscribeList from searchList
 * and switches between the list and the no-data view. A login notification reloads the accounts
 * from the server, and follow and blacklist notifications change matching entries in place. The
 * back button returns catalogList to the caller and finishes the activity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.officalAccount.OfficalAccount;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalItemBSGetAll;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.phone.view.widget.SubscribeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索关注
 * 
 */
public class SearchSubscribeActivity extends BaseActivity {
    /**
     * Key under which the caller stores the account list in IntentObjectPool; results go back
     * under a different key, result_search_list.
     */
    public static final String EXTRA_SUBSCRIBE_LIST = "subscribe_list";
    private static final String NODE_TYPE_APP = "2"; // 应用
    private ListView mListView;
    private EditText mSearchTextView;
    private SubscribeAdapter mAdapter;
    /**
     * Current account list: it starts as the list passed in and is replaced by each non-empty
     * server result, and backEvent returns whatever it holds at that moment.
     */
    List<OfficalAccount> catalogList = new ArrayList<OfficalAccount>();
    private Button searchButton;
    /**
     * Rows currently shown; this is the list given to SubscribeAdapter, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<OfficalUserInfo> subscribeList = new ArrayList<OfficalUserInfo>();
    /**
     * After each flattening loop this points at the last account's user info list only.
     */
    private List<OfficalUserInfo> userInfoList = new ArrayList<OfficalUserInfo>();
    /**
     * Every user entry from all accounts, duplicates across accounts included; the filters only
     * read it, and only initData and loadData fill it.
     */
    private List<OfficalUserInfo> searchList = new ArrayList<OfficalUserInfo>();
    private View noDataView;
    private ImageView clearEdit;

    @Override
    protected void onCreateMainView() {
        // Order matters: initComponents creates the views and mAdapter that initListener and
        // initData use, so calling those earlier would hit null fields.
        setMainView(ResUtil.getLayoutId(context, "search_app_layout"));
        insertSwipeBackLayout();
        initComponents();
        initListener();
        initData();
    }

    private void initData() {
        // The same list object becomes catalogList, so backing out without a server reload hands
        // the caller back the list it passed in.
        List<OfficalAccount> officalAccountList = catalogList = (List<OfficalAccount>) IntentObjectPool
                .getObjectExtra(getIntent(), EXTRA_SUBSCRIBE_LIST, null);
        // Both lists get every account's entries in account order; nothing is deduplicated here,
        // so a user in two accounts appears twice until a non-empty query is applied.
        for (int i = 0; i < officalAccountList.size(); i++) {
            OfficalAccount account = officalAccountList.get(i);
            userInfoList = account.getUserInfoList();
            subscribeList.addAll(userInfoList);
            searchList.addAll(userInfoList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches all accounts asynchronously; only a non-null, non-empty result replaces catalogList
     * and refreshes the lists, while a fault hides the progress dialog and shows the exception.
     */
    private void loadAppItemFromServer() {
        OfficalItemBSGetAll bs = new OfficalItemBSGetAll(context);
        bs.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("分类加载失败", ex);
                hideProgressDialog();
                showExceptionMessage(ex);
            }
        });

        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                if (result != null) {
                    catalogList = (List<OfficalAccount>) result;

                    LogUtil.debug("subscribe size :" + catalogList.size());
                    // An empty result still becomes catalogList, but the displayed lists are left
                    // as they were and only the loading_fault message appears.
                    if (catalogList.isEmpty()) {
                        showToastMessage(ResUtil.getString(context,
                                "loading_fault"));
                    } else {
                        loadData();
                    }
                } else {
                    showToastMessage(ResUtil.getString(context, "loading_fault"));
                }
            }
        });

        bs.asyncExecute();
    }

    /**
     * Rebuilds both lists from catalogList, clearing first so entries from an earlier load do not
     * pile up; text still in the search box is not reapplied, so the full list shows until the
     * text changes.
     */
    private void loadData() {
        mListView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        searchList.clear();
        subscribeList.clear();
        for (int i = 0; i < catalogList.size(); i++) {
            OfficalAccount account = catalogList.get(i);
            userInfoList = account.getUserInfoList();
            subscribeList.addAll(userInfoList);
            searchList.addAll(userInfoList);
        }
        mAdapter.notifyDataSetChanged();
    };

    private void initComponents() {
        initNavigationBar();
        hideToolBar(false);

        mSearchTextView = (EditText) findViewById(ResUtil.getViewId(context,
                "search_edit_text"));
        clearEdit = (ImageView) findViewById(ResUtil.getViewId(context,
                "clear_edit"));

        noDataView = findViewById(ResUtil.getViewId(context,
                "no_search_data_view"));

        mListView = (ListView) findViewById(ResUtil.getViewId(context,
                "app_list_view"));
        searchButton = (Button) findViewById(ResUtil.getViewId(context,
                "search_butoon"));
        // The adapter gets subscribeList, so the search code below changes what is shown by
        // refilling that same list rather than creating a new one.
        mAdapter = new SubscribeAdapter(this, subscribeList, imageLoader);
        mListView.setAdapter(mAdapter);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty text restores every entry from searchList, duplicates included.
                if (mSearchTextView.getText().toString().equals("")) {

                    subscribeList.clear();

                    subscribeList.addAll(searchList);
                } else {
                    String queryString = mSearchTextView.getText().toString();
                    OfficalUserInfo _item;

                    // Keyed by user ID, so matching entries that share an ID collapse to the last
                    // one seen, and rows then follow HashMap order, not searchList order; e.g. A
                    // (ID 5), B (ID 9) and C (ID 5) all matching give two rows, B and C.
                    HashMap<String, OfficalUserInfo> map = new HashMap<String, OfficalUserInfo>();

                    subscribeList.clear();

                    for (int index = 0; index < searchList.size(); index++) {
                        _item = searchList.get(index);
                        // An entry matches when StringUtil.ignoreIndexOf on its user name returns
                        // anything other than -1.
                        if (StringUtil.ignoreIndexOf(_item.getUserName(),
                                mSearchTextView.getText().toString()) != -1) {
                            map.put(_item.getUserID(), _item);
                        }
                    }
                    subscribeList.addAll(map.values());
                }

                // No rows hides the list and shows the no-data view; any rows do the reverse.
                if (subscribeList.size() == 0) {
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

        setBackButtonOnClickListener(backClick);

        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The soft input is toggled only when the input method manager reports it is not
                // active; a toggle with these flags brings up a hidden keyboard.
                if (!imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mSearchTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter closes the keyboard, but returning false leaves the key event unconsumed,
                // so the EditText still handles it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    closeKeyboard();
                }
                return false;
            }

        });

        // Runs the same filter as the search button on every text change, so results update while
        // typing; emptying the text, including through clearEdit, brings back the full list.
        mSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                    int before, int count) {
                OfficalUserInfo _item;

                if (charSequence.toString().equals("")) {

                    subscribeList.clear();

                    LogUtil.debug("_item size :" + searchList.size());

                    subscribeList.addAll(searchList);

                } else {
                    String queryString = charSequence.toString();

                    HashMap<String, OfficalUserInfo> map = new HashMap<String, OfficalUserInfo>();

                    subscribeList.clear();

                    for (int index = 0; index < searchList.size(); index++) {
                        _item = searchList.get(index);

                        LogUtil.debug("_item name :" + _item.getUserName());

                        LogUtil.debug("_item charSequence :"
                                + charSequence.toString());
                        // Same match rule and same user ID deduplication as the search button.
                        if (StringUtil.ignoreIndexOf(_item.getUserName(),
                                charSequence.toString()) != -1) {
                            map.put(_item.getUserID(), _item);
                        }
                    }
                    subscribeList.addAll(map.values());
                }

                if (subscribeList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence,
                    int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        clearEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which restores the full list and
                // chooses the visible view.
                mSearchTextView.setText("");
            }
        });

    }

    private void backEvent() {
        final android.content.Intent intent = new android.content.Intent();
        // Returns catalogList: the list passed in, or the one a later server load brought.
        IntentObjectPool
                .putObjectExtra(intent, "result_search_list", catalogList);
        // RESULT_OK is sent on every back press, whether or not anything changed on this screen.
        setResult(android.app.Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected String[] observeNotifications() {
        // Names of the notifications this screen listens for; processNotifications acts on each by
        // comparing the name.
        return new String[] { "com.bratania.huashangq.notification.user_login_success",
                "com.bratania.huashangq.notification.addUserToFocus",
                "com.bratania.huashangq.notification.deleteUserToFocus",
                "com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToBlackList" };
    }

    @Override
    protected void processNotifications(String name, Object param) {

        // A successful login triggers a full server reload, which on a non-empty result replaces
        // catalogList and resets both lists.
        if (name.equals("com.bratania.huashangq.notification.user_login_success")) {
            // 用户登录成功
            loadAppItemFromServer();
        }
        if (name.equals("com.bratania.huashangq.notification.addUserToFocus")) {
            String id = (String) param;
            // Every entry is updated, including those hidden by the current filter. subscribeList
            // holds the same objects, so the displayed rows change too.
            for (OfficalUserInfo userInfo : searchList) {
                if (id.equals(userInfo.getUserID())) {
                    // The follow flag is kept as a string, "1" for followed and "0" for not
                    // followed.
                    userInfo.setFollow("1");
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Unfollow sets the flag back to "0" on every entry with that user ID.
        if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : searchList) {
                if (id.equals(userInfo.getUserID())) {
                    userInfo.setFollow("0");
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : searchList) {
                if (id.equals(userInfo.getUserID())) {
                    // Status works as a counter: each add increments it and each delete decrements
                    // it, so 0 becomes 1 on add and returns to 0 on delete.
                    userInfo.setStatus(userInfo.getStatus() + 1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : searchList) {
                if (id.equals(userInfo.getUserID())) {
                    userInfo.setStatus(userInfo.getStatus() - 1);
                    // Removing a user from the blacklist also clears the follow flag.
                    userInfo.setFollow("0");
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created as a field initialiser, so it already exists when initListener registers it as the
     * back button handler.
     */
    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backEvent();
        }
    };
}
