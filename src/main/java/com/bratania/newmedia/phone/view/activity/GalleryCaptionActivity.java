/*
 * Shows a pull-to-refresh list of gallery captions for one app id. Setup reads intent extras and
 * then loads the local cache, and the cache result (or failure) triggers a server fetch of the
 * first page unless the screen was opened with hide_navigation. A successful first-page fetch
 * replaces the list, deletes the app's cache directory and saves the new result. Pulling up
 * appends the next page, using the last item's content id as endItem. The pull mode switches
 * between PULL_FROM_START and BOTH depending on whether a full page of 10 arrived. Tapping a row
 * opens the album screen and reports the click, and a SWITCH_TO_APP_CHANNEL notification carrying
 * this app id starts a refresh.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.caption.CaptionResult;
import com.bratania.newmedia.core.model.caption.service.biz.CaptionBSCacheLoader;
import com.bratania.newmedia.core.model.caption.service.biz.CaptionCacheBSSave;
import com.bratania.newmedia.core.model.caption.service.biz.CaptionClickBS;
import com.bratania.newmedia.core.model.caption.service.biz.GalleryCaptionBS;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

/**
 * 图集列表
 */
public class GalleryCaptionActivity extends BaseActivity {

    public static final String PARAM_APP_ID = "appId";

    public static final String PARAM_APP_EXPEND = "appExpendParam";

    /**
     * Read from the appId extra, defaulting to 0. It names the cache directory and is sent with
     * every page request.
     */
    private int appid;
    private GalleryCaptionAdapter galleryCaptionAdapter;
    private ArrayList<Caption> galleryCaptionList;
    private HashMap<Integer, Caption> captionHashMap = new HashMap<Integer, Caption>();
    /**
     * startItem keeps the value 0 in this class. endItem is 0 for a first-page request and the
     * last row's content id for load-more.
     */
    private int startItem = 0;
    private int endItem = 0;
    // 每页显示的个数
    private final int pageitem = 10;
    protected DisplayImageOptions galleryImageDisplayOne;

    LayoutInflater lInflater;
    PullToRefreshListView pullToRefreshView;
    /**
     * Once true, server fetches skip the loading tip. It is set by a non-empty cache load or by a
     * pull-down.
     */
    boolean refersh;
    // 是否状态栏消息跳转
    boolean openOnHome = false;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "gallery_caption"));

        // This runs before any setup, so a notification launch that carries target_news_detail
        // hides this window and opens the detail on top while the list still builds underneath.
        hideAndGotoDetail();

        // When true, the screen has no swipe-back and no navigation bar, does not fetch from the
        // server after the cache load, and swallows key presses in onKeyDown.
        openOnHome = IntentObjectPool.getBooleanExtra(getIntent(), "hide_navigation", false);
        if (!openOnHome) {
            insertSwipeBackLayout();
        }
        hideToolBar(false);
        if (!openOnHome) {
            showNavigationBar(false);
            AppItem appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
            // Without an app item, the dialog's button finishes the activity, and the early return
            // skips initComponent and initData.
            if (appItem == null) {
                showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                return;
            }
            navigationBar.setTitle(appItem);
        } else {
            hideNavigationBar(false);
        }
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取整个 活动的appid
        appid = IntentObjectPool.getIntExtra(getIntent(), PARAM_APP_ID, 0);

        initComponent();
        initData();
    }

    /**
     * 用于状态栏消息跳转
     */
    private void hideAndGotoDetail() {
        Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);
        if (intent != null) { // 跳转目标为图集详情

            getWindow().getDecorView().setVisibility(View.GONE);
            startActivity(intent);
        }
    }

    public void initComponent() {
        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
        // The list starts in pull-down-only mode, so pull-up load-more stays off until a full page
        // has been seen.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshViewMethod();
    }

    // 刷新
    public void pullToRefreshViewMethod() {
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting endItem to 0 makes the request fetch the first page again. Setting
                // refersh to true suppresses the loading tip, because the pull header already
                // shows progress.
                refersh = true;
                endItem = 0;
                getListItemFromServe();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                loadMore();
            }
        });
    }

    private void initData() {
        // listview
        galleryCaptionList = new ArrayList<Caption>();

        // 相册显示的图片
        galleryImageDisplayOne = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "net_ease_top_gallery_bg"));

        galleryCaptionAdapter = new GalleryCaptionAdapter();
        pullToRefreshView.setAdapter(galleryCaptionAdapter);
        // The cache is read before any network request so stored rows appear first. Both cache
        // handlers then chain into getListItemFromServe.
        getListItemCache();
    }

    /**
     * 读取缓存
     */
    private void getListItemCache() {
        CaptionBSCacheLoader cacheLoader = new CaptionBSCacheLoader(context);
        cacheLoader.setAppid(appid);
        showLoadingNewDataTipMessage();
        cacheLoader.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception arg0) {
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                showTipMessageAndHide(ResUtil.getString(context, "load_cache_error"), 3);
                // After a cache failure both pull directions are enabled, even though the list is
                // still empty.
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                if (!openOnHome) {
                    getListItemFromServe();
                }

            }
        });
        cacheLoader.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(final Service service, Object arg0) {
                pullToRefreshView.onRefreshComplete();
                hideTipMessage();
                CaptionResult captionResult = (CaptionResult) arg0;
                if (captionResult == null) {
                    if (!openOnHome) {
                        getListItemFromServe();
                    }
                } else {
                    ArrayList<Caption> captionArrayList = captionResult.getCaptions();
                    // A non-empty cached list replaces the shown one. An empty cached list leaves
                    // the list unchanged, but the server is still asked. With fewer than 10 cached
                    // rows, pull-up is turned off.
                    if (captionArrayList.size() > 0) {
                        galleryCaptionList = captionArrayList;
                        galleryCaptionAdapter.notifyDataSetChanged();
                        refersh = true;
                        if (galleryCaptionList.size() < pageitem) {
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    if (!openOnHome) {
                        getListItemFromServe();
                    }
                }
            }
        });
        cacheLoader.asyncExecute();
    }

    private void cleanAsave(CaptionResult result) {

        try {

            // The cache lives in PATH_CACHE_CAPTION/appid, for example .../12 for app 12. An
            // IOException while deleting it is only logged, and the new result is still saved.
            File f = new File(Config.PATH_CACHE_CAPTION + "/" + appid);
            if (f.exists()) {
                FileUtils.deleteDirectory(f);
            }
        } catch (IOException e) {
            LogUtil.error("删除", e);
        }
        saveCache(result);
    }

    /**
     * 保存缓存
     * 
     * @param result
     */
    private void saveCache(CaptionResult result) {
        // The save runs asynchronously with the whole first-page result for this app id.
        CaptionCacheBSSave save = new CaptionCacheBSSave(context);
        save.setAppid(appid);
        save.setCaptionResult(result);
        save.asyncExecute();
    }

    private void getListItemFromServe() {

        // The tip only shows when nothing has set refersh yet, that is, with no cached rows shown
        // and no pull-down started.
        if (!refersh) showLoadingNewDataTipMessage();
        // This asks for the page starting at startItem, with endItem as the cursor and pageitem as
        // the page size.
        GalleryCaptionBS getter = new GalleryCaptionBS(context, appid, startItem, endItem, pageitem);

        // 成功
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();

                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

                CaptionResult captionResult = (CaptionResult) result;
                // The list field is pointed at the returned list, and the adapter reads the field
                // on each call, so notifyDataSetChanged shows the new rows. The result is then
                // written back to the cache through cleanAsave.
                galleryCaptionList.clear();
                galleryCaptionList = captionResult.getCaptions();
                // A full page of 10 enables pull-up; fewer rows, for example 7, means there is
                // nothing more to load, so only pull-down remains.
                if (galleryCaptionList.size() < pageitem) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                galleryCaptionAdapter.notifyDataSetChanged();

                // 清除所有以前的缓存
                cleanAsave(captionResult);
            }
        });

        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, final Exception ex) {

                showExceptionMessage(ex);
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

                // On failure the current rows stay. Pull-up is left on only if the list already
                // holds at least 10 rows.
                if (galleryCaptionList.size() < pageitem) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        getter.asyncExecute();
    }

    private void loadMore() {
        // 从当前列表最后一项之后继续加载
        endItem = galleryCaptionList.isEmpty() ? 0 : galleryCaptionList.get(galleryCaptionList.size() - 1).getContent_id();
        GalleryCaptionBS getter = new GalleryCaptionBS(context, appid, startItem, endItem, pageitem);

        // 成功
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                pullToRefreshView.onRefreshComplete();

                CaptionResult captionResult = (CaptionResult) result;

                // New rows are appended without checking for ones already shown.
                galleryCaptionList.addAll(captionResult.getCaptions());

                galleryCaptionAdapter.notifyDataSetChanged();

                // This decision uses the size of the new batch, not the whole list. For example,
                // 10 shown rows plus a batch of 4 switches to pull-down only.
                if (captionResult.getCaptions().size() < pageitem) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }
        });

        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, final Exception ex) {

                showExceptionMessage(ex);

                pullToRefreshView.onRefreshComplete();

                if (galleryCaptionList.size() < pageitem) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        getter.asyncExecute();
    }

    class GalleryCaptionAdapter extends BaseAdapter {
        /**
         * One holder field is shared and reassigned on every getView call, so it only refers to
         * the row currently being bound.
         */
        ViewHodler viewHodler;

        @Override
        public int getCount() {

            return galleryCaptionList.size();
        }

        @Override
        public Object getItem(int i) {

            return galleryCaptionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // New rows get a holder stored as the tag, and recycled rows take their holder back
            // from the tag.
            if (view == null) {
                viewHodler = new ViewHodler();
                view = lInflater.inflate(ResUtil.getLayoutId(context, "gallery_caption_item"), null); // 视图定义在xml布局文件中
                view.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) view.getTag();
            }

            // weiget引用
            initWidget(view, viewHodler);
            // initWidget, just above, looks up the row's views by resource name on every bind,
            // including for recycled rows.
            LogUtil.debug(" callery  -- end  getview  galleryCaptionList : " + galleryCaptionList.size());
            // The item is captured as final so the click listener opens the caption bound to this
            // position, even after the row view is recycled.
            final Caption captionItem = galleryCaptionList.get(i);
            // 数据
            setData(captionItem, i, viewHodler);

            // A fresh listener is set on each bind, replacing the one left from the row's previous
            // position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
                    // The album screen receives the content id and title as strings, plus CAPTION
                    // set to true.
                    IntentObjectPool.putStringExtra(intent, "caption_contentId", String.valueOf(captionItem.getContent_id()));

                    IntentObjectPool.putStringExtra(intent, "caption_content_name", String.valueOf(captionItem.getTitle()));

                    IntentObjectPool.putBooleanExtra(intent, "CAPTION", true);

                    context.startActivity(intent);
                    // The click report is started asynchronously after the album screen is
                    // launched, and its result is not handled here.
                    CaptionClickBS caption = new CaptionClickBS(context, String.valueOf(captionItem.getContent_id()));
                    caption.asyncExecute();
                }
            });
            return view;
        }

        /**
         * weiget
         * 
         * @param view
         * @param viewHodler
         */
        private void initWidget(View view, ViewHodler viewHodler) {
            viewHodler.titleText = (TextView) view.findViewById(ResUtil.getViewId(context, "caption_title"));
            viewHodler.caption_color = (TextView) view.findViewById(ResUtil.getViewId(context, "caption_color"));
            viewHodler.text_count = (TextView) view.findViewById(ResUtil.getViewId(context, "img_count"));
            viewHodler.image = (ImageView) view.findViewById(ResUtil.getViewId(context, "display_one_img"));
        }

        /**
         * 数据显示
         * 
         * @param captionItem
         * @param position
         * @param viewHodler
         */

        public void setData(final Caption captionItem, int position, final ViewHodler viewHodler) {
            // The caption_color view is hidden on the first row only and shown on every other row.
            if (position == 0) {
                viewHodler.caption_color.setVisibility(View.GONE);
            } else {
                viewHodler.caption_color.setVisibility(View.VISIBLE);
            }
            viewHodler.titleText.setText(captionItem.getTitle());
            viewHodler.text_count.setText(String.valueOf(captionItem.getCaptionCount()));

            onlyCacheImageLoader.displayImage(captionItem.getCover(), viewHodler.image, galleryImageDisplayOne, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    LogUtil.info("onLoadingComplete: " + s + ",bitmap = " + bitmap);

                    // 按图片宽高比调整显示高度
                    int width = viewHodler.image.getMeasuredWidth();
                    // The image height follows the bitmap's aspect ratio. If the view has not been
                    // measured yet, the screen width is used. For example, a 640x480 bitmap in a
                    // 1080-wide view gives 480*1080/640 = 810. Multiplying before dividing keeps
                    // the integer result close.
                    if (bitmap != null) {
                        if (width <= 0) {
                            width = getScreenWidth();
                        }
                        int layoutHeight = (bitmap.getHeight() * width / bitmap.getWidth());
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHodler.image.getLayoutParams();
                        // If the view has no layout params yet, match-parent params are created,
                        // and then only the height is set.
                        if (lp == null) {
                            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                        lp.height = layoutHeight;
                        viewHodler.image.setLayoutParams(lp);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        }
    }

    // 缓存类
    private class ViewHodler {
        private TextView caption_color;
        private ImageView image;// 第一张图
        private TextView titleText;// 标题
        private TextView text_count;// 数量
    }

    @Override
    protected String[] observeNotifications() {
        return new String[]{"com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL"};
    }

    @Override
    protected void processNotifications(String name, Object param) {
        LogUtil.debug("processNotifications : " + name + " , " + param);
        if ("com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL".equals(name)) {
            if (param instanceof String) {
                String appId = (String) param;
                // The string id is compared with "" + appid, so "12" matches app 12. A match puts
                // the list into its refreshing state, as a pull-down would.
                if (appId != null && appId.equals("" + appid)) {
                    pullToRefreshView.setRefreshing();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened from a notification (openOnHome), every key returns false without reaching
        // super, so Back does not close the screen through this path.
        if (!openOnHome) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }
}
