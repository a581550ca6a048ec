/*
 * Shows the Weibo posts of one app, which arrives in the intent under the "app" extra, and loads
 * them a page at a time. onCreateMainView reads the app item, then initComponent finds the list
 * and hides it, and initData attaches the footer button and the adapter before getDataFromServer
 * fetches the first page. The footer button sets startItem to the wid of the last post and fetches
 * again. The success callback adds the reply to weiboItems, which the inner adapter reads for
 * every row. Rows show author, text, time and an optional image: tapping the image opens the image
 * viewer, and tapping the row opens the detail screen when showDetail was true.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;
import com.bratania.newmedia.core.model.news.service.biz.WeiboNeswsBSGetter;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.ImageWatchActivity;

import java.util.ArrayList;

/**
 * 显示某个应用的微博列表
 */
public class WeiboShownActivity extends BaseActivity {

    /**
     * An alias of the activity, so anonymous listeners and the adapter can inflate views and start
     * activities with it.
     */
    private Context ctx = this;
    /**
     * Created by the field initializer before onCreateMainView runs. getCount reads weiboItems, so
     * the adapter must not be attached until initData has created that list, as initData does.
     */
    private weiboAdapter adapter = new weiboAdapter();
    /**
     * Parsed from the app item's value with DataUtil.parseInt and passed to every request.
     */
    private int appid;// 应用id
    private String appName;// 应用名称
    /**
     * Holds every post loaded so far; the adapter's count and rows come straight from it.
     */
    private ArrayList<WeiboNewsItem> weiboItems;// 显示的微博数据
    /**
     * Holds only the latest reply; the success callback points it at the returned list and then
     * copies its items into weiboItems.
     */
    private ArrayList<WeiboNewsItem> childrenItems;// 微博子项
    private Button addMore;// 添加更多

    private ListView weiboList;// 微博列表
    /**
     * Starts at 0 for the first request. After that the footer button sets it to the wid of the
     * last post before fetching; for example, a last wid of 900 builds the next request with 900.
     */
    private int startItem = 0;// 当前开始项
    private AppItem appItem;
    /**
     * Each instance keeps its own value, read from the showDetail extra of its intent, which
     * decides clicks in its adapter.
     */
    private boolean canShownDetail = false;// true，点击条目跳转到详情页面；false，不能跳转
    /**
     * When true, the next successful reply clears weiboItems before adding, so the list is
     * replaced rather than extended. The success callback resets the flag to false.
     */
    private boolean isRefreshing;// 是否正在刷新

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "user_weibo_home_activity"));

        showNavigationBar(false);
        hideToolBar(false);
        Intent it = getIntent();
        appItem = (AppItem) IntentObjectPool.getObjectExtra(it, "app", null);
        // Without an app item nothing else is set up; the dialog's button finishes the activity.
        if (null == appItem) {
            showAlertDialog(
                    getString(ResUtil.getStringId(context,
                            "adding_data_error")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            finish();
                        }
                    });
        } else {
            // appid, appName and canShownDetail are only filled in here, so initComponent and
            // initData must run after them; initComponent uses appName for the title.
            appid = DataUtil.parseInt(appItem.getAppValue());
            appName = appItem.getAppName();
            canShownDetail = IntentObjectPool.getBooleanExtra(it, "showDetail", false);
            initComponent();
            initData();
        }
    }


    private void initComponent() {
        navigationBar.setTitle(appName);
        weiboList = (ListView) findViewById(ResUtil.getViewId(context, "uwha_weibo_list"));
        // Stays hidden until the first request returns, whether it succeeds or fails, because both
        // callbacks make it visible.
        weiboList.setVisibility(View.GONE);

    }

    private void initData() {
        weiboItems = new ArrayList<WeiboNewsItem>();
        childrenItems = new ArrayList<WeiboNewsItem>();
        // The footer is added before setAdapter, because ListView on older platform releases
        // accepts footer views only before an adapter is set.
        setListFooterView();
        weiboList.setAdapter(adapter);
        getDataFromServer();
    }


    /**
     * 列表底部的加载更多按钮
     */
    private void setListFooterView() {
        addMore = new Button(ctx);
        addMore.setBackgroundColor(Color.TRANSPARENT);
        addMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        addMore.setText(getString(ResUtil.getStringId(context, "loading_more")));
        addMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label switches to the loading text here, and both callbacks of
                // getDataFromServer set it back.
                addMore.setText(getString(ResUtil.getStringId(context, "loading_data")));
                // With no posts loaded, startItem keeps its current value, so the request is sent
                // with it unchanged.
                if (!weiboItems.isEmpty()) {
                    startItem = weiboItems.get(weiboItems.size() - 1).getWid();
                }
                getDataFromServer();
            }
        });
        weiboList.addFooterView(addMore);
    }

    /**
     * 从服务器拉取数据
     *
     * @return: void
     */
    private void getDataFromServer() {
        // Both callbacks close the progress dialog opened here.
        showLoadingNewDataProgresssDialog();
        // appid and startItem come from the fields; in these calls the second argument is always 0
        // and the last is always 10.
        WeiboNeswsBSGetter getter = new WeiboNeswsBSGetter(context, appid, 0, startItem, 10);
        getter.asyncExecute();
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object dataResult) {
                if (isRefreshing) {
                    isRefreshing = false;
                    weiboItems.clear();
                }
                childrenItems.clear();
                // Takes the returned list as it is; the next line copies its items into
                // weiboItems, so the shown rows no longer depend on childrenItems.
                childrenItems = (ArrayList<WeiboNewsItem>) dataResult;
                weiboItems.addAll(childrenItems);
                adapter.notifyDataSetChanged();
                hideProgressDialog();
                // Restores the footer label that the click handler changed to the loading text.
                addMore.setText(getString(ResUtil.getStringId(context, "loading_more")));
                weiboList.setVisibility(View.VISIBLE);
            }
        });

        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {
                // On failure weiboItems is left as it was. The footer label and list visibility
                // are reset as on success, so the button can be tapped again.
                hideProgressDialog();
                addMore.setText(getString(ResUtil.getStringId(context, "loading_more")));
                weiboList.setVisibility(View.VISIBLE);
            }
        });
    }

    private class weiboAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weiboItems.size();
        }

        @Override
        public Object getItem(int position) {
            return weiboItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            HolderView holder = null;
            // Recycles row views. A new row is inflated, its child views are looked up once, and
            // they are kept in a HolderView tag; a reused row gets its holder back from the tag.
            if (contentView == null) {
                holder = new HolderView();
                contentView = LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(context, "weibo_infor_item"), null);
                holder.headImage = (ImageView) contentView.findViewById(ResUtil.getViewId(context, "wii_user_image"));
                holder.name = (TextView) contentView.findViewById(ResUtil.getViewId(context, "wii_user_name"));
                holder.content = (TextView) contentView.findViewById(ResUtil.getViewId(context, "wii_content_text"));
                holder.contentImage = (ImageView) contentView.findViewById(ResUtil.getViewId(context, "wii_conten_image"));
                holder.moreImage = (ImageView) contentView.findViewById(ResUtil.getViewId(context, "wii_more_image"));
                holder.timeText = (TextView) contentView.findViewById(ResUtil.getViewId(context, "wii_time_text"));
                holder.commentCount = (TextView) contentView.findViewById(ResUtil.getViewId(context, "wii_comment_count"));
                holder.favorCount = (TextView) contentView.findViewById(ResUtil.getViewId(context, "wii_favor_count_text"));
                holder.imageLine = (LinearLayout) contentView.findViewById(ResUtil.getViewId(context, "wii_image_line"));
                contentView.setTag(holder);
            } else {
                holder = (HolderView) contentView.getTag();
            }

            // Declared final so that the click listeners created below can reach this row's item.
            final WeiboNewsItem item = weiboItems.get(position);
            imageLoader.displayImage(item.getProfileImageUrl(), holder.headImage, WeiboShownActivity.this.headImageDisplayOptions);
            holder.name.setText(item.getUsername());
            holder.content.setText(item.getText());
            // Only a post with a middle-size picture shows the image strip. For a reused row, the
            // else branch hides a strip left visible by an earlier post.
            if (!TextUtils.isEmpty(item.getBmiddlePic())) {
                holder.imageLine.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getBmiddlePic(), holder.contentImage);
                holder.contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 跳转到图片浏览页面
                        Intent intent = new Intent(ctx, ImageWatchActivity.class);
                        IntentObjectPool.putIntExtra(intent, "type", 0);
                        // The viewer gets the first non-empty picture among middle, original and
                        // thumbnail. This listener is attached only when the middle picture is
                        // non-empty, and item is final, so the middle picture is the one chosen
                        // here.
                        if (!TextUtils.isEmpty(item.getBmiddlePic())) {
                            IntentObjectPool.putStringExtra(intent, "value", item.getBmiddlePic());
                        } else if (!TextUtils.isEmpty(item.getOriginalPic())) {
                            IntentObjectPool.putStringExtra(intent, "value", item.getOriginalPic());
                        } else if (!TextUtils.isEmpty(item.getThumbnailPic())) {
                            IntentObjectPool.putStringExtra(intent, "value", item.getThumbnailPic());
                        }
                        IntentObjectPool.putStringExtra(intent, "title", getString(ResUtil.getStringId(context, "wei_bo_albums")));
                        // Every image opened from this screen gets the same storage path under the
                        // Weibo cache directory.
                        IntentObjectPool.putStringExtra(intent, "storage", Config.PATH_CACHE_WEIBO + "/temp.jpg");
                        IntentObjectPool.putBooleanExtra(intent, "reload", true);
                        ctx.startActivity(intent);

                    }
                });
            } else {
                holder.imageLine.setVisibility(View.GONE);
            }
            holder.timeText.setText(Tool.simpleFormatDateTime(item.getCreatedAt(), WeiboShownActivity.this));

            // The detail click listener is attached only while this activity's flag is true.
            if (WeiboShownActivity.this.canShownDetail) {
                // Each bind replaces the row's click listener, so a recycled row opens the post
                // now bound to it. When the flag is false, no listener is ever attached in this
                // activity.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到详情页面
                        WeiboInfor infor = new WeiboInfor();
                        WeiboUserInfor writer = new WeiboUserInfor();
                        writer.setServerId(item.getUid());
                        writer.setNickName(item.getUsername());
                        writer.setFaceImage(item.getProfileImageUrl());
                        infor.setWriter(writer);
                        infor.setContent(item.getText());
                        // 添加图片
                        if (!TextUtils.isEmpty(item.getThumbnailPic())) {
                            WeiboImage weiboImage = new WeiboImage();
                            Image sImage = new Image();
                            Image mImage = new Image();
                            Image bImage = new Image();
                            sImage.setUrl(item.getThumbnailPic());
                            weiboImage.setSmallImage(sImage);
                            if (!TextUtils.isEmpty(item.getOriginalPic())) {
                                bImage.setUrl(item.getOriginalPic());
                                weiboImage.setBigIamge(bImage);
                            }
                            if (!TextUtils.isEmpty(item.getBmiddlePic())) {
                                mImage.setUrl(item.getBmiddlePic());
                                weiboImage.setMiddleImage(mImage);
                            }
                            infor.addWeiboImage(weiboImage);
                            infor.setDefaultImage(weiboImage);
                        }
                        infor.setPubTime(item.getCreatedAt());
                        Intent it = new Intent(context, WeiboDetailGoodsActivity.class);
                        // The detail screen receives only the post's wid, converted to a String.
                        IntentObjectPool.putStringExtra(it, "weiboId", item.getWid() + "");
                        startActivity(it);
                    }
                });
            }

            return contentView;
        }
    }

    /**
     * Caches a row's child views so that getView looks them up only when it inflates a new row.
     */
    private class HolderView {
        ImageView headImage;
        TextView name;
        TextView content;
        ImageView contentImage;
        ImageView moreImage;
        TextView timeText;
        TextView commentCount;
        TextView favorCount;
        LinearLayout imageLine;
    }
}
