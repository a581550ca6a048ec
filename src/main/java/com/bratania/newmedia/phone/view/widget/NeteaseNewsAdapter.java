/*
 * Binds a mixed list of NeteaseNews, Ad, AdAndSize and WeiboInfor elements to rows of a list view,
 * choosing one of nine view slots per element and routing clicks. getItemViewType asks
 * getShowType, which inspects each element's class and fields. getView then builds or reuses a
 * widget for that type, hides or shows its divider depending on whether the next element is an
 * AdAndSize, attaches a click listener and fills in the element's data. News clicks go through
 * onNeteaseItemClick, which by default calls the static handleClickAsDefault. That method
 * dispatches on open type to helpers that either start an activity at once or, when the item
 * carries an app id, hand the intent to AppItemUtil and open that app.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseSpecialTopicActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.NeteaseTableTopNewsEventListener;

import java.util.ArrayList;

/**
 * 
 * 新闻适配器
 * 
 */
public class NeteaseNewsAdapter extends BaseAdapter {

    /**
     * Elements may be of several classes; each constructor replaces this default with the caller's
     * list, and a null list makes getCount return 0.
     */
    private ArrayList        newsList  = new ArrayList();

    Context                  context;

    ImageLoader              imageLoader;

    /**
     * Row cap read by getCount: 0 means the whole list, a positive value below the list size
     * limits the rows, and a larger value is clamped to the size.
     */
    private int              count;

    /**
     * Passed into every news and weibo widget at bind time, so a change only shows on rows bound
     * afterwards.
     */
    private boolean          showDelteBtn = false;

    /**
     * Must stay above the largest TYPE_ value (8), because the adapter framework expects
     * getItemViewType to return values from 0 to this count minus one; the value 2 is never
     * returned.
     */
    private static final int VIEW_TYPE_COUNT = 9;

    /**
     * The range getShowType returns and the labels getView switches on to pick a widget class.
     */
    final int                TYPE_PLAIN_TEXT = 0, TYPE_PHOTO_WITH_DESP = 1, TYPE_AD = 3, TYPE_3_PHOTOS = 4, TYPE_BIG_PHOTO_WITH_TAG = 5,
                             TYPE_PHOTO_WITH_DESP_NO_SUMMARY = 6, TYPE_OFFICAL_WEIBO = 7, TYPE_NO_PHOTO = 8;

    /**
     * Default click route for news items; the constructors taking an overlayListener replace it.
     * It reads the adapter's newsList field at click time, not at construction time.
     */
    NeteaseTableTopNewsEventListener onNeteaseItemClick = new NeteaseTableTopNewsEventListener() {

                                                            public void onNeteaseItemClick(Object object) {
                                                                handleClickAsDefault(context, newsList, object);
                                                            }
                                                        };

    /**
     * Keeps the default click route and no delete button.
     */
    public NeteaseNewsAdapter(ArrayList newsList, Context context, ImageLoader imageLoader) {
        super();
        this.newsList = newsList;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Clicks on news items go to overlayListener instead of handleClickAsDefault.
     */
    public NeteaseNewsAdapter(ArrayList newsList, Context context, NeteaseTableTopNewsEventListener overlayListener, ImageLoader imageLoader) {
        super();
        this.newsList = newsList;
        this.context = context;
        this.imageLoader = imageLoader;
        this.onNeteaseItemClick = overlayListener;
    }

    /**
     * Combines a custom click route with the delete-button flag.
     */
    public NeteaseNewsAdapter(ArrayList newsList, Context context,
                              NeteaseTableTopNewsEventListener overlayListener, boolean showDelteBtn, ImageLoader imageLoader) {
        super();
        this.newsList = newsList;
        this.context = context;
        this.imageLoader = imageLoader;
        this.onNeteaseItemClick = overlayListener;
        this.showDelteBtn = showDelteBtn;
    }

    /**
     * Default click route with the delete-button flag set.
     */
    public NeteaseNewsAdapter(ArrayList newsList, Context context, boolean showDelteBtn, ImageLoader imageLoader) {
        super();
        this.newsList = newsList;
        this.context = context;
        this.imageLoader = imageLoader;
        this.showDelteBtn = showDelteBtn;
    }

    /**
     * 
     * 把点击事件统一归纳到一个点
     * @param context
     * @param newsList
     * @param object
     */
    public static void handleClickAsDefault(Context context, ArrayList newsList, Object object) {

        // Only NeteaseNews objects are dispatched; any other object is just logged and ignored.
        if (object instanceof NeteaseNews) {

            LogUtil.debug("handleClickAsDefault: " + ((NeteaseNews) object).getOpenType());

            switch (((NeteaseNews) object).getOpenType()) {

                // Open types 1 and 10 both lead to openNewsDetail with the surrounding list.
                case 1:

                    openNewsDetail(context, newsList, (NeteaseNews) object);

                    break;

                case 2:

                    openWebBrowser(context, (NeteaseNews) object);

                    break;

                    // 开启微件

                case 3:

                    openAppWidget(context, (NeteaseNews) object);

                    break;

                case 4:
                    // Casts context to BaseActivity, so this open type needs an activity of that
                    // class as its context or it throws ClassCastException; the topic URL field is
                    // used as the id here.
                    WeiboEditorUtil.openWeiboEditorById((BaseActivity) context, ((NeteaseNews) object).getTopicUrl());
                    break;

                case 5:

                    openGossipDetail(context, (NeteaseNews) object);
                    break;

                case 6:

                    openCaptionDetail(context, (NeteaseNews) object);

                    break;

                //活动
                case 7:
                // Open types 7 and 8 share the movement route.
                case 8:
                    openMovement(context, newsList, (NeteaseNews) object);
                    break;

                case 9:
                    openWeiboDetail(context, (NeteaseNews) object);
                    break;

                case 10:
                    // Case 10 reaches default, which has nothing more to do.
                    openNewsDetail(context, newsList, (NeteaseNews) object);
                default:

                    break;

            }

        } else {

            LogUtil.debug(" handleClickAsDefault : unknow ");

        }

    }

    /**
     * Builds a detail intent flagged isMovement. With a non-empty app id it carries only the news
     * object and the desktop flag; without one it also carries the whole list and the editor as
     * the news source.
     */
    private static void openMovement(Context context, ArrayList newsList, NeteaseNews nesNews) {

        Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);

        if (null != nesNews.getAppItem() && !StringUtil.isNullOrEmpty(nesNews.getAppItem().getAppId())) {

            IntentObjectPool.putObjectExtra(intent, "params_news_object", nesNews);

            IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", true);

            IntentObjectPool.putBooleanExtra(intent, "param_is_from_desktop", true);

            IntentObjectPool.putBooleanExtra(intent, "isMovement", true);
        }else {

            IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", true);

            IntentObjectPool.putObjectExtra(intent, "params_news_object", nesNews);

            IntentObjectPool.putBooleanExtra(intent, "isMovement", true);

            IntentObjectPool.putObjectExtra(intent, "newsByCategoryStr", newsList);

            IntentObjectPool.putStringExtra(intent, "params_news_source",
                                        nesNews.getEditor());
        }

        // An item with a non-empty app id is not started here: the intent is given to AppItemUtil
        // under that id and the app is opened by id. Otherwise the detail screen starts directly.
        if (null != nesNews.getAppItem() && !StringUtil.isNullOrEmpty(nesNews.getAppItem().getAppId())) {

            IntentObjectPool.putStringExtra(intent, "param_parent_app_id", nesNews.getAppItem().getAppId());

            AppItemUtil.saveIntentForApp(nesNews.getAppItem().getAppId(), intent);

            AppItemUtil.openAppById(context, nesNews.getAppItem().getAppId(), false);

        } else {

            context.startActivity(intent);

        }

    }

    /**
     * Same routing as openMovement, but flagged isGossip and never given the list or source.
     */
    private static void openGossipDetail(Context context, NeteaseNews nesNews) {

        Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);

        IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", true);

        IntentObjectPool.putObjectExtra(intent, "params_news_object", nesNews);

        IntentObjectPool.putBooleanExtra(intent, "isGossip", true);

        if (null != nesNews.getAppItem() && !StringUtil.isNullOrEmpty(nesNews.getAppItem().getAppId())) {

            IntentObjectPool.putStringExtra(intent, "param_parent_app_id", nesNews.getAppItem().getAppId());

            AppItemUtil.saveIntentForApp(nesNews.getAppItem().getAppId(), intent);

            AppItemUtil.openAppById(context, nesNews.getAppItem().getAppId(), false);

        } else {

            context.startActivity(intent);

        }

    }

    /**
     * The target activity is chosen by isSpecialTopic; the extras are set the same way for both
     * targets.
     */
    private static void openNewsDetail(Context context, ArrayList newsList, NeteaseNews neteaseNews) {

        Intent intent = new Intent();
        if (neteaseNews.isSpecialTopic()) {
            intent.setClass(context, NetEaseSpecialTopicActivity.class);
        } else {
            intent.setClass(context, NetEaseNewsDetailActivity.class);
        }
        LogUtil.debug("netease open===" + neteaseNews);

        if (null != neteaseNews.getAppItem() && !StringUtil.isNullOrEmpty(neteaseNews.getAppItem().getAppId())) {

            IntentObjectPool.putObjectExtra(intent, "params_news_object", neteaseNews);

            IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", true);

            IntentObjectPool.putBooleanExtra(intent, "param_is_from_desktop", true);
        } else {

            // Only the branch without an app id adds the list and the editor as the source.
            IntentObjectPool.putObjectExtra(intent, "params_news_object", neteaseNews);

            IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", true);

            IntentObjectPool.putBooleanExtra(intent, "param_is_from_desktop", true);

            IntentObjectPool.putObjectExtra(intent, "newsByCategoryStr", newsList);

            IntentObjectPool.putBooleanExtra(intent, "param_is_from_desktop", true);

            IntentObjectPool.putStringExtra(intent, "params_news_source",
                                        neteaseNews.getEditor());
        }

        // Special topics skip the app route even when they carry an app id, so they always start
        // directly.
        if (null != neteaseNews.getAppItem() && !StringUtil.isNullOrEmpty(neteaseNews.getAppItem().getAppId()) && !neteaseNews.isSpecialTopic()) {

            IntentObjectPool.putStringExtra(intent, "param_parent_app_id", neteaseNews.getAppItem().getAppId());

            AppItemUtil.saveIntentForApp(neteaseNews.getAppItem().getAppId(), intent);

            AppItemUtil.openAppById(context, neteaseNews.getAppItem().getAppId(), false);

        } else {

            context.startActivity(intent);

        }

    }

    /**
     * 打开专辑
     * 
     * @param context
     * @param neteaseNews
     */
    private static void openCaptionDetail(Context context, NeteaseNews neteaseNews) {

        // Opens the album screen keyed by content id and titled with the news title; the news
        // object itself is not passed.
        Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);

        IntentObjectPool.putStringExtra(intent, "caption_contentId", neteaseNews.getContentId());

        IntentObjectPool.putStringExtra(intent, "caption_content_name", neteaseNews.getTitle());

        // 去专辑
        IntentObjectPool.putBooleanExtra(intent, "CAPTION", true);

        // Same app-id routing as the other detail helpers.
        if (null != neteaseNews.getAppItem() && !StringUtil.isNullOrEmpty(neteaseNews.getAppItem().getAppId())) {

            IntentObjectPool.putStringExtra(intent, "param_parent_app_id", neteaseNews.getAppItem().getAppId());

            AppItemUtil.saveIntentForApp(neteaseNews.getAppItem().getAppId(), intent);

            AppItemUtil.openAppById(context, neteaseNews.getAppItem().getAppId(), false);

        } else {

            context.startActivity(intent);

        }

    }
    

    /**
     * 打开网页
     * 
     * @param context
     * @param neteaseNews
     */
    private static void openWebBrowser(Context context, NeteaseNews neteaseNews) {
        // A null or blank URL does nothing at all: no browser and no scan record.
        String strUrl = neteaseNews.getTopicUrl();

        if (strUrl != null && !TextUtils.isEmpty(strUrl.trim())) {

            Intent intent = new Intent();

            intent.setClass(context, WebBrowserActivity.class);

            IntentObjectPool.putStringExtra(intent, "url", strUrl);

            context.startActivity(intent);

            // The visit is recorded only after the browser has been started, with an empty final
            // argument.
            ScanRecordUtil.addUrl(neteaseNews.getContentId(), neteaseNews.getTitle(), strUrl, "");

        }

    }

    /**
     * 打开微件
     * 
     * @param context
     * @param neteaseNews
     */
    private static void openAppWidget(Context context, NeteaseNews neteaseNews) {

        // Delegates to AppItemUtil.onAppItemClick; unlike the other helpers, the app id is not
        // checked here.
        if (null != neteaseNews.getAppItem()) {

            AppItemUtil.onAppItemClick(context, neteaseNews.getAppItem());
            LogUtil.debug(" openAppWidget : " + neteaseNews.getAppItem());

        } else {

            LogUtil.debug(" openAppWidget null: ");

        }

    }

    private static void openWeiboDetail(Context context, NeteaseNews neteaseNews) {
        AppItem appitem = neteaseNews.getAppItem();

        // Needs an app item whose id is non-null; an empty id still passes, unlike the
        // isNullOrEmpty checks elsewhere. Without one, nothing happens.
        if (appitem != null && appitem.getAppId() != null) {

            Intent intent = new Intent();

            // Category open type 1 shows the category parameter as a web page; any other value
            // opens the goods screen for the item's info id.
            if (appitem.getCategoryOpentype() == 1) {

                intent.setClass(context, WebBrowserActivity.class);

                String url = appitem.getCategoryParam();

                IntentObjectPool.putStringExtra(intent, "url", url);

            } else {

                intent.setClass(context, WeiboDetailGoodsActivity.class);

                IntentObjectPool.putStringExtra(intent, "weiboId", neteaseNews.getInfoId());

            }

            // The intent always goes through the app route; this helper never calls startActivity
            // itself.
            AppItemUtil.saveIntentForApp(appitem.getAppId(), intent);

            AppItemUtil.openAppById(context, appitem.getAppId(), false);

        }

    }

    @Override
    public int getCount() {
        // Example with 10 elements: count 0 gives 10, count 5 gives 5, and count 20 gives 10.
        if (null == newsList)
            return 0;
        else if (count == 0)
            return newsList.size();
        else if (count > newsList.size())
            return newsList.size();
        else
            return count;
    }

    /**
     * 暂时要显示的条目数
     * 
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list; positions come from the framework and stay below getCount.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks run in priority order: show type 2 wins over everything, including the ad flag, then
     * the ad flag, then the two special open types, then the number of image URLs. For example, a
     * non-ad item with all three image URLs and an ordinary open type gets TYPE_3_PHOTOS. With
     * only the first URL, show type 1 gives the big photo row, and otherwise the row depends on
     * whether the summary is empty.
     */
    private int getShowType(Object object) {
        int viewType = TYPE_AD;

        if (object instanceof NeteaseNews) {

            NeteaseNews neteaseNews = (NeteaseNews) object;

            if (neteaseNews.getShowType() == 2) {
                return TYPE_NO_PHOTO;
            }

            if (neteaseNews.isAD()) {

                viewType = TYPE_AD;//广告

            } else {

                if (neteaseNews.getOpenType() == NeteaseNews.OPEN_TYPE_LIST_ACTIVITY) { // 活动
                    if (StringUtil.isNullOrEmpty(neteaseNews.getSummary())) {

                        viewType =  TYPE_PHOTO_WITH_DESP_NO_SUMMARY;

                    } else {

                        viewType =  TYPE_PHOTO_WITH_DESP;

                    }

                } else if(neteaseNews.getOpenType() == NeteaseNews.OPEN_TYPE_BANNER_ACTIVITY) {

                    viewType = TYPE_BIG_PHOTO_WITH_TAG;//大图带标签
                
                } else if (!StringUtil.isNullOrEmpty(neteaseNews.getImageUrl()) && !StringUtil.isNullOrEmpty(neteaseNews.getImageUrl2())
                                   && !StringUtil.isNullOrEmpty(neteaseNews.getImageUrl3())) {

                        viewType =  TYPE_3_PHOTOS;

                } else if (!StringUtil.isNullOrEmpty(neteaseNews.getImageUrl())) {

                    if (neteaseNews.getShowType() == 1) {
                        viewType = TYPE_BIG_PHOTO_WITH_TAG;
                    } else {
                        if (StringUtil.isNullOrEmpty(neteaseNews.getSummary())) {
                            viewType = TYPE_PHOTO_WITH_DESP_NO_SUMMARY;
                        } else {
                            viewType = TYPE_PHOTO_WITH_DESP;
                        }
                    }

                } else {

                    viewType = TYPE_PLAIN_TEXT;
                }

            }

        } else if ((object instanceof Ad) || (object instanceof AdAndSize)) {

            viewType = TYPE_AD;

        } else if (object instanceof WeiboInfor) {

            viewType = TYPE_OFFICAL_WEIBO;

        } else {

            // Elements of any other class get the single-photo row, and on click they are treated
            // as an Ad.
            viewType = TYPE_PHOTO_WITH_DESP;

        }

        return viewType;

    }

    @Override
    public int getItemViewType(int position) {

        // The type is recomputed from the element on every call, so it follows changes made to
        // that element.
        Object obj = newsList.get(position);

        int viewType = getShowType(obj);

        return viewType;

    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For each row, either widget with newsItemView is set, or dynamicItemWidget is set for
        // weibo rows, and the return value picks whichever is non-null.
        BaseNewsItemWidget widget = null;

        View newsItemView = null;

        WeiBoDynamicItemWidget dynamicItemWidget = null;

        final Object obj = newsList.get(position);

        final int type = getItemViewType(position);

        if (convertView == null) {

            switch (type) {

                //新闻条目--无图的
                case TYPE_NO_PHOTO: {
                    widget = new NewsNoPhotoWidget(context);
                    newsItemView = widget;
                    break;
                }

                //新闻条目
                case TYPE_PLAIN_TEXT: {
                    widget = new NewsPlainTextItemWidget(context);
                    newsItemView = widget;
                    break;
                }

                //新闻条目--带一张图的
                case TYPE_PHOTO_WITH_DESP: {
                    widget = new NewsItemWidget(context);
                    newsItemView = widget;
                    break;
                }

                //广告条目
                case TYPE_AD: {

                    if (obj instanceof AdAndSize) {

                        AdAndSize adAndSize = (AdAndSize) obj;

                        if (convertView instanceof NewsADItemWidget) {
                            NewsADItemWidget adItemWidget = (NewsADItemWidget) convertView;
                            adItemWidget.destory();
                        }

                        // An AdAndSize gets an ad widget sized from its own width and height; a
                        // plain Ad falls back to a NewsItemWidget.
                        widget = new NewsADItemWidget(context, adAndSize.width, adAndSize.height);
                        newsItemView = widget;
                    } else {
                        widget = new NewsItemWidget(context);
                        newsItemView = widget;
                    }

                    break;
                }

                //新闻条目--带三张图的
                case TYPE_3_PHOTOS: {
                    widget = new News3PhotosItemWidget(context);
                    newsItemView = widget;
                    break;
                }

                //新闻条目--一张大图
                case TYPE_BIG_PHOTO_WITH_TAG: {
                    // This widget takes the news object at construction; the cast holds because
                    // getShowType returns this type only for NeteaseNews.
                    widget = new NewsBigPhotoAndTagWidget(context, (NeteaseNews) obj);
                    newsItemView = widget;
                    break;
                }
                //新闻条目--一张图、无摘要的
                case TYPE_PHOTO_WITH_DESP_NO_SUMMARY: {
                    widget = new News1PhotoNoSummaryItemWidget(context);
                    newsItemView = widget;
                    break;
                }

                //微博
                case TYPE_OFFICAL_WEIBO: {
                    dynamicItemWidget = new WeiBoDynamicItemWidget(context);
                    break;
                }

                default: {
                    widget = new NewsItemWidget(context);
                    newsItemView = widget;
                    break;
                }

            }
        } else {

            // Ad rows are never reused: a recycled ad widget is destroyed and a new one is built,
            // so each ad gets its own size.
            if (type == TYPE_AD) {

                if (convertView instanceof NewsADItemWidget) {

                    NewsADItemWidget adItemWidget = (NewsADItemWidget) convertView;

                    adItemWidget.destory();

                }

                if (obj instanceof AdAndSize) {
                    AdAndSize adAndSize = (AdAndSize) obj;
                    widget = new NewsADItemWidget(context, adAndSize.width, adAndSize.height);
                } else {
                    widget = new NewsItemWidget(context);
                }

                newsItemView = widget;

            } else if (type == TYPE_OFFICAL_WEIBO) {

                // Relies on the framework passing back a view of the same type, so a weibo row
                // always receives a WeiBoDynamicItemWidget.
                dynamicItemWidget = (WeiBoDynamicItemWidget) convertView;

            }else {

                // Every other type reuses the recycled view as is and only rebinds its data below.
                widget = (BaseNewsItemWidget) convertView;

                newsItemView = widget;

            }

        }

        // Weibo rows skip both the divider handling and the click listener set here.
        if (null != newsItemView) {
            // The divider is hidden when the next element is an AdAndSize. The last row by
            // getCount always shows it: with a count of 3, position 2 is last.
            if (position < (getCount() - 1)) {
                Object nextObj = newsList.get(position + 1);

                if (nextObj instanceof AdAndSize) {
                    widget.hideUnderLine();
                } else {
                    widget.showUnderLine();
                }

            } else {
                widget.showUnderLine();
            }

            // A final copy is needed so the anonymous listener can reach the widget.
            final BaseNewsItemWidget clickedWidget = widget;

            View.OnClickListener onClickListener = new View.OnClickListener() {

                                                     @Override
                                                     public void onClick(View v) {

                                                         // Clicks are dropped whenever
                                                         // Tool.needBlockThisClickEvent returns true.
                                                         if(!Tool.needBlockThisClickEvent()){
                                                             
                                                             if (obj instanceof NeteaseNews) {

                                                                 // The row is marked read and rebound before
                                                                 // dispatch; this rebind uses the overload without
                                                                 // the delete-button flag.
                                                                 clickedWidget.setItemRead((NeteaseNews)obj);
                                                                 
                                                                 clickedWidget.setNewsInfo((NeteaseNews)obj, imageLoader);
                                                                 	
                                                                 onNeteaseItemClick.onNeteaseItemClick(obj);

                                                             } else if (obj instanceof AdAndSize) {

                                                                 // Only system ads (type 0) react here; ads given by
                                                                 // code (type 1) do nothing on click.
                                                                 if (((AdAndSize) obj).type == 0) {
                                                                     AdView2.handleAdClickDefault(context, ((AdAndSize) obj).ad);
                                                                 }

                                                             } else if (obj instanceof WeiboInfor) {

                                                                 return;

                                                             } else {

                                                                 // Remaining elements are cast to Ad and passed to
                                                                 // the default ad click handler.
                                                                 AdView2.handleAdClickDefault(context, (Ad) obj);
                                                             }

                                                         }

                                                     }
                                                 };

            // 为每个条目设置点击响应
            newsItemView.setOnClickListener(onClickListener);
        }

        // Binding happens after the listener is attached, on both new and recycled views.
        if (obj instanceof NeteaseNews) {

            widget.setNewsInfo((NeteaseNews) obj, showDelteBtn, imageLoader);

        } else if (obj instanceof AdAndSize) {

            ((NewsADItemWidget) newsItemView).setAdInfo((AdAndSize) obj, imageLoader);

        } else if (obj instanceof WeiboInfor) {

            // dynamicItemWidget is set only for TYPE_OFFICAL_WEIBO, the one type that a WeiboInfor
            // yields.
            dynamicItemWidget.setWeiboInfo((WeiboInfor) obj, showDelteBtn, imageLoader);

        }

        // Exactly one of the two views is non-null at this point.
        return newsItemView != null ? newsItemView : dynamicItemWidget;
    }

    /**
     * Affects only rows bound by later getView calls.
     */
    public void setShowDelteBtn(boolean showDelteBtn) {
        this.showDelteBtn = showDelteBtn;
    }

    /**
     * Wraps either a system Ad with its display size (type 0) or an ad given by a code string
     * (type 1).
     */
    public static class AdAndSize {
        public int    width;
        public int    height;
        public Ad     ad;

        /**
         * 0表示是系统广告（ad），1表示是以 code 给出的广告
         */
        public int    type   = 0;
        public String code;

        public AdAndSize(Ad ad, int width, int height) {
            super();
            this.ad = ad;
            this.width = width;
            this.height = height;
            this.type = 0;
        }

        /**
         * Reads the width from index 0 and the height from index 1, so the array needs at least
         * two entries or the constructor throws ArrayIndexOutOfBoundsException.
         */
        public AdAndSize(Ad ad, int[] widthAndHeight) {
            super();
            this.ad = ad;
            this.width = widthAndHeight[0];
            this.height = widthAndHeight[1];
            this.type = 0;
        }

        /**
         * A code ad leaves ad null and both sizes at 0, and it is inert on click.
         */
        public AdAndSize(String code) {
            super();
            this.code = code;
            this.type = 1;
        }

        /**
         * Returns true for every instance.
         */
        public boolean isAdAvalid() {
            return true;
        }
    }
}
