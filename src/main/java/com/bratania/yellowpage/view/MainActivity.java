/*
 * Shows the yellow-pages home screen: a grid of industry categories, an advertisement image, a
 * search box and buttons that open index, category and search screens. onCreateMainView checks
 * that the launching intent carries an app item, then wires the views, fetches the ad
 * asynchronously and loads the categories, and onResume loads the categories again. Categories
 * come from the network until one load parses and saves them all into the local database. A
 * preference flag then switches later loads to that database. Button clicks go through one shared
 * intent, except in the grid's shake mode, when a click only ends that mode.
 */
package com.bratania.yellowpage.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.yellowpage.apdater.MainGridAdapter;
import com.bratania.yellowpage.model.ad.Ad;
import com.bratania.yellowpage.model.ad.AdBsGet;
import com.bratania.yellowpage.model.easybusiness.EasyBusinessBsGet;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;
import com.bratania.yellowpage.service.db.SaveIndCateBS;
import com.bratania.yellowpage.service.db.SelectInduCateBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主程序的主界面。
 */
public class MainActivity extends YPBaseActivity implements View.OnClickListener {

    private MainGridAdapter adapter;

    private GridView gridView;

    private RelativeLayout main_index, main_search, main_l;

    private Button chooseCity;

    private ImageView nearby_index, letter_index, all_category, stroke_index,
            searchBar, activityB;

    private EditText edit_text;

    /**
     * Filled by parseJSON and then read in the same ad success handler to pick the image URL for
     * activityB.
     */
    Ad ads = new Ad();

    /**
     * Shared by onClick and the search button; onClick resets it to null before picking a target.
     */
    private Intent intent;

    /**
     * True while the grid shows its close buttons; showShake sets it, stopShake clears it, and
     * onClick reads it to decide between ending that mode and navigating.
     */
    private boolean anaisEnd = false;

    /**
     * Handed to each new MainGridAdapter; the network path appends into this list, while the
     * database path replaces the reference with the returned list.
     */
    private List<IndustryCategory> mIndustryCategory = new ArrayList<IndustryCategory>();

    /**
     * Written by parseJSON1 and read right after it in the network success handler to decide
     * whether the local copy may be marked ready.
     */
    private boolean parseFailed = false;

    /**
     * Name of the private preferences file whose "readLocal" boolean selects the category source
     * in loadBussinessData.
     */
    String PREFS_NAME = "loadDataStates";

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "yp_main"));

        showNavigationBar(false);
        hideToolBar(false);

        // Looks up the object stored under "app"; the null default means a missing extra leads to
        // an alert whose button finishes the activity, with no views wired and nothing loaded.
        AppItem item = (AppItem) IntentObjectPool.getObjectExtra(getIntent(),
                "app", null);

        if (item == null) {
            showAlertDialog(getString(ResUtil.getStringId(context,
                    "loading_fault")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
                }
            });
        } else {

            // findView must run first, because the handlers of loadAd and loadBussinessData use
            // gridView and activityB.
            findView();
            loadAd();
            loadBussinessData();

        }

    }

    /**
     * Fills the category grid from either the network or the local database, both through
     * synchronous service calls whose handlers run before syncExecute returns.
     */
    private void loadBussinessData() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to false, so a fresh install, or any run before one fully successful save,
        // takes the network path.
        boolean readLocal = settings.getBoolean("readLocal", false);

        if (!readLocal) {

            EasyBusinessBsGet easyBusinessBsGet = new EasyBusinessBsGet(context);

            easyBusinessBsGet.setOnFaultHandler(new Service.OnFaultHandler() {
                public void onFault(Service service, Exception e) {

                    LogUtil.error("Get city fault", e);
                    showExceptionMessage(e);

                }
            });

            easyBusinessBsGet.setOnSuccessHandler(new Service.OnSuccessHandler() {
                public void onSuccess(Service service, Object result) {

                    // A retry after a failed load would otherwise add the categories again.
                    mIndustryCategory.clear();
                    parseJSON1(result);
                    // A fresh adapter on every load replaces whatever the grid showed before,
                    // including any shake state held by the old adapter.
                    adapter = new MainGridAdapter(MainActivity.this,
                            mIndustryCategory);
                    gridView.setAdapter(adapter);

                    // Starts from the parse result. If the third array element lacks a key, two
                    // categories are shown and saved, but saved is false, so the network is asked
                    // again next time.
                    boolean saved = !parseFailed;
                    for (int i = 0; i < mIndustryCategory.size(); i++) {
                        // The adapter's trailing null is the add tile, not a category to save.
                        if (mIndustryCategory.get(i) == null) {
                            continue;
                        }
                        // Each category is saved by its own synchronous service call. A failing
                        // save is logged and clears saved, but the loop goes on with the remaining
                        // categories.
                        SaveIndCateBS saveIndCateBS = new SaveIndCateBS(context);

                        saveIndCateBS.setindCategory(mIndustryCategory.get(i));

                        try {
                            saveIndCateBS.syncExecute();
                        } catch (Exception e) {
                            LogUtil.error(e.getMessage(), e);
                            saved = false;
                        }

                    }

                    // Set only when parsing and every save succeeded. Otherwise the flag stays
                    // false and the next call tries the network again.
                    if (saved) {
                        SharedPreferences settings = getSharedPreferences(
                                PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("readLocal", true);
                        editor.commit();
                    }

                }

            });

            // Exceptions from the call are only logged; a network fault goes to the fault handler,
            // which shows the message to the user.
            try {
                easyBusinessBsGet.syncExecute();
            } catch (Exception e) {
                LogUtil.error(e.getMessage(), e);
            }

        } else {

            SelectInduCateBS getData = new SelectInduCateBS(context);
            getData.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object obj) {

                    hideProgressDialog();
                    // The database result replaces the list reference, so later size checks in
                    // onClick see the stored categories.
                    mIndustryCategory = (ArrayList) obj;

                    adapter = new MainGridAdapter(MainActivity.this,
                            mIndustryCategory);
                    gridView.setAdapter(adapter);

                }
            });

            getData.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {

                    hideProgressDialog();
                    LogUtil.error("get date from db error", e);

                }
            });

            try {
                getData.syncExecute();
            } catch (Exception e1) {
                LogUtil.error("get date from db error", e1);
            }

        }

    }

    /**
     * Fetches the ad description asynchronously, reads its image URL and shows it in activityB,
     * making the image clickable only once a bitmap has arrived.
     */
    private void loadAd() {

        AdBsGet adBsGet = new AdBsGet(context);

        adBsGet.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {

                LogUtil.error("Get city fault", e);
                showToastMessage(ResUtil.getString(context, "loading_fault"));

            }
        });

        adBsGet.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                parseJSON(result);
                // The success handler runs parseJSON first, so a parse failure leaves ads with its
                // earlier URL and that URL is loaded instead.
                imageLoader.displayImage(ads.getImageUrl(), activityB, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Until this point activityB has no listener, so a failed or cancelled
                        // image load leaves the ad area unclickable.
                        if (loadedImage != null) {
                            activityB.setOnClickListener(MainActivity.this);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            }

        });

        // Unlike the category loads this call is asynchronous, so onCreateMainView does not wait
        // for the ad.
        adBsGet.asyncExecute();

    }

    private void findView() {

        // Looks up every view by resource name through ResUtil and attaches the click handlers; it
        // must run before anything touches these fields.
        gridView = (GridView) findViewById(ResUtil.getViewId(context, "gridview"));

        /** 导航栏设置 */
        ImageView logoImageView = (ImageView) layoutInflater.inflate(ResUtil.getLayoutId(context,
                "yp_navigation_bar_logo"), null);

        // The logo opens WebBrowserActivity with a fixed address under the "url" extra.
        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, WebBrowserActivity.class);
                IntentObjectPool.putStringExtra(i, "url", "http://yellowpages.example");
                startActivity(i);
            }
        });
        navigationBar.setContentView(logoImageView);

        ImageView exitAppButton = (ImageView) layoutInflater.inflate(ResUtil.getLayoutId(context,
                "yp_navigation_bar_exit_app_button"), null);
        // Replaces the navigation bar's back button with the inflated exit button view.
        navigationBar.setBackButton(exitAppButton);
        
        chooseCity = (Button) findViewById(ResUtil.getViewId(context, "city_choose_id"));
        nearby_index = (ImageView) findViewById(ResUtil.getViewId(context, "nearby_index"));
        letter_index = (ImageView) findViewById(ResUtil.getViewId(context, "letter_index"));
        stroke_index = (ImageView) findViewById(ResUtil.getViewId(context, "stroke_search"));
        all_category = (ImageView) findViewById(ResUtil.getViewId(context, "all_category"));
        searchBar = (ImageView) findViewById(ResUtil.getViewId(context, "search_bar"));
        edit_text = (EditText) findViewById(ResUtil.getViewId(context, "busness_id"));
        activityB = (ImageView) findViewById(ResUtil.getViewId(context, "ad"));

        main_index = (RelativeLayout) findViewById(ResUtil.getViewId(context, "main_index"));

        main_search = (RelativeLayout) findViewById(ResUtil.getViewId(context, "main_search"));

        main_l = (RelativeLayout) findViewById(ResUtil.getViewId(context, "main_L"));

        chooseCity.setOnClickListener(this);
        nearby_index.setOnClickListener(this);
        letter_index.setOnClickListener(this);
        stroke_index.setOnClickListener(this);
        all_category.setOnClickListener(this);
        // Keeps the soft keyboard hidden when the screen opens and pans the window rather than
        // resizing it once the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
         
        // The search bar has its own listener, so its clicks never reach onClick and are not
        // blocked by shake mode.
        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String string = edit_text.getText().toString();
                // Only blank input is rejected: "   " raises the alert, while " pizza " is passed
                // to SearchActivity untrimmed under "key".
                if (edit_text.getText().toString().trim().equals("")) {

                    showAlertDialog(MainActivity.this.getString(ResUtil.getStringId(
                            MainActivity.this.context, "input_search_key")));

                } else {

                    intent = new Intent();
                    intent.setClass(MainActivity.this, SearchActivity.class);

                    intent.putExtra("key", string);
 
                    startActivity(intent);

                }

            }

        });

        // No branch in onClick matches main_l, so a click here starts nothing and serves only to
        // end shake mode.
        main_l.setOnClickListener(this);

    }

    /**
     * Reads only "activityImgUrl" from the response text; on a JSON error the failure is logged
     * and ads keeps its previous URL.
     */
    private void parseJSON(Object result) {

        try {
            JSONObject json = new JSONObject(result.toString());
            
            ads.setImageUrl(json.getString("activityImgUrl"));
         
        } catch (JSONException e) {
            LogUtil.error(e.getMessage(), e);
        }

    }

    /**
     * Expects a JSON array of objects, each with id, name, englishName, businessCount and
     * categoryIcon; the first missing key stops the loop, keeping the categories already added and
     * setting parseFailed.
     */
    private void parseJSON1(Object result) {

        // Cleared on every call so an earlier failure does not block marking a later successful
        // load as saved.
        parseFailed = false;
        try {
            JSONArray jsArray = new JSONArray(result.toString());

            for (int i = 0; i < jsArray.length(); i++) {

                // Each array element is cast to JSONObject before its fields are read.
                JSONObject o = (JSONObject) jsArray.get(i);

                IndustryCategory tankTypes = new IndustryCategory();

                tankTypes.setIndustoryEngName(o.getString("englishName"));
                tankTypes.setIndustoryId(o.getString("id"));
                tankTypes.setIndustoryEngName(o.getString("englishName"));
                tankTypes.setIndustoryName(o.getString("name"));
                tankTypes.setBussinessCount(o.getString("businessCount"));
                tankTypes.setCategoryIcon(o.getString("categoryIcon"));
                mIndustryCategory.add(tankTypes);
            }

        } catch (JSONException e) {
            LogUtil.error(e.getMessage(), e);
            parseFailed = true;
        }

    }

    /**
     * Each matching branch replaces the shared intent. An id with no branch, such as the layout
     * looked up as "main_L", starts nothing.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Reset first, so a click on a view without a matching branch cannot start the intent
        // built by an earlier click.
        intent = null;

        if (id == ResUtil.getViewId(context, "city_choose_id")) {

            intent = new Intent(this, IndexSearchActivity.class);
            intent.putExtra("flag", 5);

        }

        if (id == ResUtil.getViewId(context, "all_category")) {

            intent = new Intent(this, CategoryActivity.class);

        }

        if (id == ResUtil.getViewId(context, "ad")) {

            intent = new Intent(this, AdPromotionActivity.class);

        }

        if (id == ResUtil.getViewId(context, "nearby_index")) {

            intent = new Intent(this, CategoryActivity.class);
            intent.putExtra("order", 1);
        }

        if (id == ResUtil.getViewId(context, "letter_index")) {

            intent = new Intent(this, IndexSearchActivity.class);
            intent.putExtra("flag", 1);
        }

        if (id == ResUtil.getViewId(context, "stroke_search")) {

            intent = new Intent(this, IndexSearchActivity.class);
            intent.putExtra("flag", 4);
        }

        // In shake mode with more than one category a click only ends the mode, whatever view was
        // pressed; with one category or outside shake mode the chosen intent starts, if any.
        if (anaisEnd && mIndustryCategory.size() > 1) {

            stopShake();

        } else {

            if (this.intent != null) {
                startActivity(this.intent);
            }

        }

    }

    /**
     * 关闭动画
     */
    public void stopShake() {
        // Needs adapter to exist, which holds only after one category load has reached its success
        // handler.
        anaisEnd = false;
        adapter.setStatus(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示关闭按钮
     */
    public void showShake() {
        // Turns on the adapter's close-button state and redraws the grid; like stopShake it needs
        // a non-null adapter.
        anaisEnd = true;
        adapter.setStatus(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs after onCreateMainView as well, so on first start the categories load twice; once
        // readLocal is set this rereads the database and picks up changes made on other screens.
        loadBussinessData();

    }

}
