/*
 * Shows one merchant app's posts as cards placed into two vertical LinearLayouts inside a
 * pull-to-refresh ScrollView. onCreateMainView reads the app item, initComponent builds the
 * columns, and initData prepares the request and starts both the first load and an ad fetch. Every
 * load goes through loadDataFromServer, whose success handler replaces or appends to listWeiboInfo
 * and the columns according to isRefresh, then sets the pull mode from the page size.
 * columnHeights is shared by addCards, which measures each new card, and fitImage, which corrects
 * the total when a picture arrives later and changes a card's height. A deletion notification lays
 * every card out again from the list.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 不规则瀑布流风格: a merchant app's posts in two columns. Each picture keeps its own
 * proportions, so cards differ in height, and every new card goes to the shorter column. Pull down
 * reloads the first page, pull up loads the page after the last card.
 */
public class BusinessWeiboIrregularWaterFallActivity extends BaseActivity {

    /**
     * Sent as the page size; a page shorter than this ends paging.
     */
    private static final int WEIBO_COUNT = 10;

    private AppItem appItem;

    /**
     * The app item's value, sent as the request's app id.
     */
    private String appId;

    private PullToRefreshScrollView pullToRefreshView;

    private AdView2 adView;

    /**
     * Index 0 is the left column and index 1 the right; both are created in initComponent.
     */
    private LinearLayout[] columns = new LinearLayout[2];

    /**
     * Height in pixels of what each column holds, kept as cards are added and their pictures
     * arrive.
     */
    private int[] columnHeights = new int[2];

    /**
     * Half the screen width, with the column's own padding inside it.
     */
    private int columnWidth;

    /**
     * Posts in display order. The last one's server id is the cursor for the next page, and
     * rebuildCards lays cards out from this list.
     */
    private List<WeiboInfor> listWeiboInfo = new ArrayList<WeiboInfor>();

    /**
     * One object reused for every load; only maxId changes between loads.
     */
    private RequestSearchParams requestSearchParams;

    /**
     * True for a first-page load, which replaces the cards; false for a next-page load.
     */
    private boolean isRefresh = true;

    private DisplayImageOptions options;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.business_weibo_irregular_waterfall_activity);

        // Runs before the app item check, so the window is hidden and any target detail is opened
        // even when the item is missing.
        hideAndGotoDetail();

        // The app item arrives as an object stored through IntentObjectPool under "app".
        appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
        // Without the app item nothing is set up; the alert's button closes the screen.
        if (appItem == null) {
            showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            return;
        }
        appId = appItem.getAppValue();

        // Thumbnails are subsampled and decoded as RGB_565 to keep memory low across many cards.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height; an 800×600 picture becomes
        // 400×300, a quarter of the pixels.
        opt.inSampleSize = 2;
        // A failed load shows the default waterfall picture.
        options = new DisplayImageOptions.Builder().decodingOptions(opt)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.waterfall_img_default).build();

        // initComponent has to run first, because the load started in initData uses
        // pullToRefreshView and the columns in its callback.
        initComponent();
        initData();
    }

    /**
     * Hides the window and, when the intent carries a "target_news_detail" intent, opens it at
     * once.
     */
    private void hideAndGotoDetail() {
        getWindow().getDecorView().setVisibility(View.GONE);
        // The extra is a whole Intent stored through IntentObjectPool.
        Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void initComponent() {
        showNavigationBar(false);
        navigationBar.setTitle(appItem);
        hideToolBar(false);

        adView = (AdView2) findViewById(ResUtil.getViewId(context, "ad"));

        TextView descTextView = (TextView) findViewById(ResUtil.getViewId(context, "appDesc"));
        // Without an app description the text view takes no space.
        if (StringUtil.isNullOrEmpty(appItem.getAppDetail())) {
            descTextView.setVisibility(View.GONE);
        } else {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(appItem.getAppDetail());
        }

        pullToRefreshView = (PullToRefreshScrollView) findViewById(ResUtil.getViewId(context,
                "pullToRefreshView"));
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMore();
            }
        });
        // Pulling stays off until the first page arrives and sets the mode from its size.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The content can still scroll while a refresh is running.
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);

        final LinearLayout parentLayout = (LinearLayout) findViewById(R.id.wfwa_parent_layout);
        // For example, a 1080-pixel screen gives two 540-pixel columns; with an odd width, one
        // pixel is left over.
        columnWidth = screenWidth / 2;
        for (int i = 0; i < columns.length; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // 10 dp on the outer edge and 5 dp on the inner edge keep the columns 10 dp apart.
            if (i == 0) {
                column.setPadding(SizeUtil.dip2px(context, 10), SizeUtil.dip2px(context, 10),
                        SizeUtil.dip2px(context, 5), 0);
            } else {
                column.setPadding(SizeUtil.dip2px(context, 5), SizeUtil.dip2px(context, 10),
                        SizeUtil.dip2px(context, 10), 0);
            }
            // Added in index order, so column 0 sits on the left.
            parentLayout.addView(column);
            columns[i] = column;
        }

        ImageView moveToTop = (ImageView) findViewById(R.id.moveToTop_img);
        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the ScrollView inside the pull-to-refresh wrapper back to the top.
                pullToRefreshView.getRefreshableView().scrollTo(0, 0);
            }
        });
    }

    private void initData() {
        requestSearchParams = new RequestSearchParams();
        requestSearchParams.setAppId(appId);
        // Both ids start at "0"; only maxId is changed by later loads.
        requestSearchParams.setMaxId("0");
        requestSearchParams.setMinId("0");
        // The page size is sent as a string.
        requestSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));
        requestSearchParams.setSearchList(new ArrayList<KeyValue>());
        requestSearchParams.setOtherOrderList(new ArrayList<KeyValue>());

        showLoadingNewDataTipMessage();
        // The post load and the ad load both run asynchronously, without waiting for each other.
        refreshData();
        loadAd();
    }

    private void loadAd() {
        AdQueueBSGetByChannel adGetter = new AdQueueBSGetByChannel(context);
        // Channel 1 and the app's value select the ads.
        adGetter.setChannel(1);
        adGetter.setValue(appItem.getAppValue());
        adGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object object) {
                AdQueueBSGetByChannel.ServiceResult serviceResult = (AdQueueBSGetByChannel.ServiceResult) object;
                displayAd(serviceResult.getAdQueue());
            }
        });
        adGetter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                // A failed ad load is only logged, and the ad view keeps its layout visibility.
                LogUtil.error("get ad error,", e);
            }
        });
        adGetter.asyncExecute();
    }

    @Override
    public void displayAd(AdQueue adQueue) {
        // A null queue leaves the ad view as it was.
        if (adQueue != null) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdQueue(adQueue);
            adView.play(this);
        }
    }

    /**
     * maxId "0" asks for the first page.
     */
    private void refreshData() {
        // isRefresh is read only when the response arrives, so it reflects the most recent
        // request.
        isRefresh = true;
        requestSearchParams.setMaxId("0");
        loadDataFromServer();
    }

    /**
     * Asks for the page after the last card; with no card left, for the first page.
     */
    private void loadMore() {
        if (listWeiboInfo.isEmpty()) {
            refreshData();
            return;
        }
        isRefresh = false;
        // With 10 cards shown, the 10th post's server id asks for the posts after it.
        requestSearchParams.setMaxId(listWeiboInfo.get(listWeiboInfo.size() - 1).getServerId());
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        BusinessWeiboBSGetWeiboInfoByCondition getter = new BusinessWeiboBSGetWeiboInfoByCondition(context);
        getter.setRequestParams(requestSearchParams);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object object) {
                // Both handlers hide the tip and end the refresh animation.
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();
                List<WeiboInfor> page = ((BusinessWeiboInfoList) object).getBusinessWeiboInfo();

                if (page.isEmpty()) {
                    // Only a first-page load tells the user there is nothing.
                    if (isRefresh) {
                        showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                    }
                } else {
                    if (isRefresh) {
                        // Old cards are cleared only when a first-page load returns posts, so an
                        // empty refresh keeps what is shown.
                        listWeiboInfo.clear();
                        clearColumns();
                    }
                    // The list and the columns are updated together, so loadMore and rebuildCards
                    // see the same order the user sees.
                    listWeiboInfo.addAll(page);
                    addCards(page);
                }
                // A short page means there is nothing older to load.
                if (page.size() < WEIBO_COUNT) {
                    // For example, 7 posts are fewer than 10, so only pull-down stays enabled; an
                    // empty page also lands here.
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // A full page of 10 enables both pull directions.
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Get business weibo list error", ex);
                // The pull mode is left as it was, which after a failed first load is still
                // DISABLED.
                hideTipMessage();
                showExceptionMessage(ex);
                pullToRefreshView.onRefreshComplete();
            }
        });
        getter.asyncExecute();
    }

    private void clearColumns() {
        for (int i = 0; i < columns.length; i++) {
            columns[i].removeAllViews();
            // The heights return to 0 so the next cards start both columns from the top.
            columnHeights[i] = 0;
        }
    }

    /**
     * Adds the cards in order, each to the column that is shorter at that moment (the left one on
     * a tie).
     */
    private void addCards(List<WeiboInfor> items) {
        for (WeiboInfor item : items) {
            // Heights of 300 and 280 send the card to column 1; equal heights send it to column 0.
            int column = columnHeights[0] <= columnHeights[1] ? 0 : 1;
            View card = createCard(item, column);
            columns[column].addView(card);
            // The card is measured at the column's inner width because it is not laid out yet.
            // With 10 dp and 5 dp padding at density 3, 540 − 30 − 15 gives 495. The picture has
            // not loaded yet, so this height excludes it, and fitImage adds it later.
            card.measure(View.MeasureSpec.makeMeasureSpec(columnWidth - columns[column].getPaddingLeft()
                    - columns[column].getPaddingRight(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The 8 dp is the bottom margin set in createCard, added here because
            // getMeasuredHeight leaves margins out.
            columnHeights[column] += card.getMeasuredHeight() + SizeUtil.dip2px(context, 8);
        }
    }

    private View createCard(final WeiboInfor item, final int column) {
        // Inflated without a parent, so the layout params are set by hand just below.
        View view = LayoutInflater.from(context).inflate(R.layout.irregular_water_fall_view_adapter, null);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.setMargins(0, 0, 0, SizeUtil.dip2px(context, 8));
        view.setLayoutParams(viewLayoutParams);

        final ImageView imageView = (ImageView) view.findViewById(R.id.wfva_news_image);
        TextView titleTextView = (TextView) view.findViewById(R.id.wfva_title);
        TextView descTextView = (TextView) view.findViewById(R.id.wfva_desc);
        ImageView headImageView = (ImageView) view.findViewById(R.id.wfva_head_image);
        TextView userTextView = (TextView) view.findViewById(R.id.wfva_user_name);
        TextView timeTextView = (TextView) view.findViewById(R.id.wfva_time);
        TextView likeTextView = (TextView) view.findViewById(R.id.wfva_favor_count_text);

        // Rich text of link type 5 is the title and type 7 the description; the last non-empty
        // one of each wins. The title also goes on the item for the browse record.
        String title = null;
        String desc = null;
        for (WeiboRichText richText : item.getRichTexts()) {
            if (richText.getLinkType() == WeiboRichText.LINK_TITLE
                    && !StringUtil.isNullOrEmpty(richText.getContent())) {
                title = richText.getContent();
                item.setTitle(title);
            }
            if (richText.getLinkType() == WeiboRichText.LINK_DESC
                    && !StringUtil.isNullOrEmpty(richText.getContent())) {
                desc = richText.getContent();
            }
        }
        // Without a titled rich text, the post's plain content serves as the title.
        if (StringUtil.isNullOrEmpty(title)) {
            title = item.getContent();
        }
        setTextOrHide(titleTextView, title);
        setTextOrHide(descTextView, desc);

        // With no writer, the avatar and name keep their layout defaults.
        if (item.getWriter() != null) {
            if (!TextUtils.isEmpty(item.getWriter().getFaceImage())) {
                imageLoader.displayImage(item.getWriter().getFaceImage(), headImageView,
                        headImageDisplayOptions);
            }
            userTextView.setText(item.getWriter().getNickName());
        }
        timeTextView.setText(Tool.formatDateTime(item.getPubTime(), context));
        // The like count shows only when it is positive.
        if (item.getLikeCount() > 0) {
            likeTextView.setVisibility(View.VISIBLE);
            likeTextView.setText(String.valueOf(item.getLikeCount()));
        } else {
            likeTextView.setVisibility(View.GONE);
        }

        String url = getThumbnailUrl(item);
        // Without a picture URL, the card shows only text.
        if (url == null) {
            imageView.setVisibility(View.GONE);
        } else {
            // Only a completed load does anything; a failed load falls back to the default picture
            // set in options.
            imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The column captured at creation time gets the height change, so the
                        // correction goes to the column holding this card.
                        fitImage(imageView, loadedImage, column);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        view.setTag(item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeiboDetail(item);
            }
        });
        return view;
    }

    private void setTextOrHide(TextView textView, String text) {
        if (StringUtil.isNullOrEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The default picture, else the first one; its small, then middle, then big URL. Null when
     * there is none.
     */
    private String getThumbnailUrl(WeiboInfor item) {
        WeiboImage image = item.getDefaultImage();
        if (image == null && item.getWeiboImages() != null && !item.getWeiboImages().isEmpty()) {
            image = item.getWeiboImages().get(0);
        }
        if (image == null) {
            return null;
        }
        if (image.getSmallImage() != null && !TextUtils.isEmpty(image.getSmallImage().getUrl())) {
            return image.getSmallImage().getUrl();
        }
        if (image.getMiddleImage() != null && !TextUtils.isEmpty(image.getMiddleImage().getUrl())) {
            return image.getMiddleImage().getUrl();
        }
        if (image.getBigIamge() != null && !TextUtils.isEmpty(image.getBigIamge().getUrl())) {
            return image.getBigIamge().getUrl();
        }
        return null;
    }

    /**
     * Sizes the picture to the column width at its own proportions (at most a screen high) and
     * adds the change in height to its column.
     */
    private void fitImage(ImageView imageView, Bitmap bitmap, int column) {
        // Guards the division by the bitmap width below.
        if (bitmap.getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The view's current height, 0 if it has not been laid out yet; adding the difference
        // keeps columnHeights matched to the new size.
        int oldHeight = imageView.getHeight();
        params.width = columnWidth - SizeUtil.dip2px(context, 15);
        // Multiplying before dividing keeps integer precision. With a width of 495 and a 400×300
        // bitmap, 495 × 300 / 400 = 371.
        params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
        if (params.height > screenHeight) {
            params.height = screenHeight;
        }
        imageView.setLayoutParams(params);
        // FIT_XY fills the bounds exactly; the bounds already follow the bitmap's ratio unless
        // they were capped at screen height.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        columnHeights[column] += params.height - oldHeight;
    }

    /**
     * Open type 2 opens the post's URL in the browser and records the visit; any other type opens
     * the post's detail screen.
     */
    private void gotoWeiboDetail(WeiboInfor item) {
        if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
            startActivity(intent);

            // The recorded title falls back to the post content, as on the card.
            String title = item.getTitle();
            if (StringUtil.isNullOrEmpty(title)) {
                title = item.getContent();
            }
            // The visit is recorded after the browser is started.
            ScanRecordUtil.addWeiboUrl(item.getServerId(), title, item.getUrl(), item.getLikeCount(),
                    item.getReplayCount(), item.getSource());
        } else {
            Intent intent = new Intent(context, WeiboDetailGoodsActivity.class);
            // The detail screen gets only the post's server id.
            IntentObjectPool.putStringExtra(intent, "weiboId", item.getServerId());
            startActivity(intent);
        }
    }

    /**
     * Lays all cards out again from the list, in the list's order.
     */
    private void rebuildCards() {
        // Every card is recreated and measured again; each picture is requested again, and
        // fitImage corrects the heights as the pictures arrive.
        clearColumns();
        addCards(listWeiboInfo);
    }

    @Override
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.removeWeiBo",
                "com.bratania.huashangq.notification.NEW_WEIBO_SEND_DONE" };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        if ("com.bratania.huashangq.notification.removeWeiBo".equals(name)) {
            // The body is the server id of the deleted post.
            String wid = (String) param;
            for (Iterator<WeiboInfor> iterator = listWeiboInfo.iterator(); iterator.hasNext();) {
                if (iterator.next().getServerId().equals(wid)) {
                    iterator.remove();
                    // Removing one card can change which column every later card belongs to, so
                    // all of them are laid out again; break stops the loop after the first match.
                    rebuildCards();
                    break;
                }
            }
        } else if ("com.bratania.huashangq.notification.NEW_WEIBO_SEND_DONE".equals(name)) {
            if (pullToRefreshView != null) {
                // Puts the pull-to-refresh view into its refreshing state once a new post has been
                // sent.
                pullToRefreshView.setRefreshing(true);
            }
        }
        // The base class also processes every notification, after this handling.
        super.processNotifications(name, param);
    }
}
