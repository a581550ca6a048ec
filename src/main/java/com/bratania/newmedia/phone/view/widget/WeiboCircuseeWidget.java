/*
 * Renders one weibo post as a row: it inflates a fixed layout, binds the author, text, location,
 * time, counts and like state from a WeiboInfor, and shows its images in a grid of at most nine
 * cells. setWeiboInfo must run before any tap is handled, because the click handlers, gotoDetail
 * and the grid adapter read item, wId, imageLoader and weiboImages, which it sets. setMediaInfo
 * fills weiboImages, and the grid, the share content and the gallery list all read that list. A
 * like goes through thumbUp, which checks login and ownership, then thumbUpAction, which calls the
 * like service and shows a toast for its result code. Several paths cast context to BaseActivity,
 * so the widget has to be built with such an activity as its context.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.WeiboVideo;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSLikeWeibo;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.CircuseeAlbumActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.WriteNewsCommentActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboCircuseeActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboCommentListActivity;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * app、hsq微博动态(拍客、商家类型)内容widget。<br>
 * 不显示app相关信息
 *
 */
public class WeiboCircuseeWidget extends LinearLayout {
    /* 图片、视频、语音等media列表 */
    private MyGridView mediaGridView; // 网格
    /**
     * The post last bound by setWeiboInfo; gotoDetail reads its app name from here.
     */
    private WeiboInfor item;
    /**
     * Server id of the bound post, sent as the album id when the detail screen opens.
     */
    private String wId;
    private MediaGridAdapter mediaAdapter;
    /**
     * setMediaInfo replaces this with the list the item returns and may append the default image
     * to that list; the adapter, share and gallery code all read it.
     */
    private List<WeiboImage> weiboImages = new ArrayList<WeiboImage>();//图片列表
    private List<WeiboVideo> weiboVideos = new ArrayList<WeiboVideo>();//视频列表
    private List<String> weiboAudios = new ArrayList<String>();//语音列表
    /**
     * Rebuilt on every setMediaInfo call, with one picture per entry of weiboImages, in the same
     * order.
     */
    private ArrayList<NetEaseNewsPicture> galleryImageList = new ArrayList<NetEaseNewsPicture>();//组图集合
    /**
     * Once set, it stays true for this widget; commentAction then skips blurring the screen behind
     * the comment editor.
     */
    private boolean openOnHome = false;
    /**
     * The post text, taken from the last non-empty LINK_DESC rich text; null when there is none.
     */
    private String desc;//微博正文
    private ImageView headImage;//头像
    private TextView name;//用户名
    private ImageView businessIcon;//商家标识
    private ImageView vipIcon;//认证标识
    private HsqLinkedTextView content;//正文内容
    private TextView localPoint;//发布位置
    private TextView timeText;//发布时间
    private Context context;
    private TextView commentCount;
    private TextView favorCount;
    private ImageView favorIcon;
    private LinearLayout shareLayout;
    private LinearLayout favorLayout;
    private LinearLayout commentLayout;
    /**
     * 显示头像options
     */
    private DisplayImageOptions headImageDisplayOptions;
    /**
     * 显示普通图片的options
     */
    private DisplayImageOptions normalImageDisplayOptions;
    /**
     * Set on each setWeiboInfo call; the grid adapter uses the one passed most recently.
     */
    protected ImageLoaderFactory.OnlyCacheImageLoader imageLoader;

    public WeiboCircuseeWidget(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to the widget, which
     * is why the findViewById calls below can look them up by resource name.
     */
    public WeiboCircuseeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater lInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lInflater.inflate(ResUtil.getLayoutId(context, "weibo_circusee_widget"),
                this);
        headImage = (ImageView) findViewById(ResUtil.getViewId(context, "wii_user_image"));
        name = (TextView) findViewById(ResUtil.getViewId(context, "wii_user_name"));
        businessIcon = (ImageView) findViewById(ResUtil.getViewId(context, "businessIcon"));
        vipIcon = (ImageView) findViewById(ResUtil.getViewId(context, "vipIcon"));
        content = (HsqLinkedTextView) findViewById(ResUtil.getViewId(context, "wii_content_text"));
        content.isLink = true;
        mediaGridView = (MyGridView) findViewById(ResUtil.getViewId(context, "mediaGridView"));
        localPoint = (TextView) findViewById(ResUtil.getViewId(context, "wii_local_piont"));
        timeText = (TextView) findViewById(ResUtil.getViewId(context, "wii_time_text"));
        commentCount = (TextView) findViewById(ResUtil.getViewId(context, "wii_comment_count"));
        favorCount = (TextView) findViewById(ResUtil.getViewId(context, "wii_favor_count_text"));
        favorIcon = (ImageView) findViewById(ResUtil.getViewId(context, "wii_favor_icon"));
        shareLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "wii_share_layout"));
        favorLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "wii_favor_layout"));
        commentLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "wii_comment_layout"));

        // The avatar stub is the same head_default drawable that setWeiboInfo shows when the
        // writer has no face URL, so both cases look alike.
        headImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "head_default"));
        normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "weibo_image_gallery_default"));
    }

    /**
     * 设置为在首页打开
     *
     */
    public void setOpenOnHome() {
        // Nothing resets this, so call it before the user can tap comment.
        openOnHome = true;
    }

    /**
     * 微博详细信息
     */
    public void setWeiboInfo(final WeiboInfor item, ImageLoaderFactory.OnlyCacheImageLoader imageLoader, final BaseActivity curActivity,
                             final Handler handler, final View lockMainViewMask) {
        // Every view and listener is set again on each call, so a widget reused for another post
        // keeps nothing from the earlier one; the null-writer branch clears the avatar listener
        // for the same reason.
        this.imageLoader = imageLoader;
        this.item = item;
        wId = item.getServerId();
        /* 加载用户相关信息 */
        final WeiboUserInfor userInfor = item.getWriter();
        if (userInfor != null) {
            if (!TextUtils.isEmpty(userInfor.getFaceImage())) {
                imageLoader.displayImage(userInfor.getFaceImage(), headImage, headImageDisplayOptions);
            } else {
                headImage.setImageResource(ResUtil.getDrawableId(context, "head_default"));
            }
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string turns the writer's server id into the
                    // string form that gotoUserDetailActivity takes.
                    WeiboUserUtil.gotoUserDetailActivity(curActivity, "" + userInfor.getServerId());
                }
            });
            name.setText(userInfor.getNickName());
            // Business accounts show both badges, non-business persons show only the verified
            // badge, and all other writers show neither.
            if (userInfor.isBusinessAccount()) {
                businessIcon.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                businessIcon.setVisibility(View.GONE);
                if (userInfor.isPerson()) {
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
            }
        } else {
            headImage.setImageResource(ResUtil.getDrawableId(context, "head_default"));
            headImage.setOnClickListener(null);
            name.setText("");
            businessIcon.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
        }
        // Reset first so text from a post bound earlier is not kept when this post has no
        // description.
        desc = null;
        ArrayList<WeiboRichText> richList = item.getRichTexts();
        // Later LINK_DESC entries win: for entries "a", "" and "b", desc ends as "b", because
        // empty entries are skipped.
        for (int i = 0; i < richList.size(); i++) {
            WeiboRichText richText = richList.get(i);
            if (richText.getLinkType() == WeiboRichText.LINK_DESC) {
                String rich = richText.getContent();
                if (!StringUtil.isNullOrEmpty(rich)) {
                    desc = rich;
                }
            }
        }
        if (StringUtil.isNullOrEmpty(desc)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setLinkedText(desc);
        }
        timeText.setText(Tool.formatDateTime(item.getPubTime(), context));
        // The location line is hidden when there is no location or its address is null or empty.
        if (item.getLocation() != null) {
            String adress = item.getLocation().getAddress();
            if (StringUtil.isNullOrEmpty(adress)) {
                localPoint.setVisibility(View.GONE);
            } else {
                localPoint.setVisibility(View.VISIBLE);
                localPoint.setText(adress);
            }
        } else {
            localPoint.setVisibility(View.GONE);
        }
        setMediaInfo(item);
        // Zero counts show a label instead of a number: a reply count of 5 shows "5", while 0
        // shows the comment_text string. The like count works the same way with thumb_up.
        if (item.getReplayCount() > 0) {
            commentCount.setText(item.getReplayCount() + "");
        } else {
            commentCount.setText(ResUtil.getString(context, "comment_text"));
        }
        if (item.getLikeCount() > 0) {
            favorCount.setText(item.getLikeCount() + "");
        } else {
            favorCount.setText(ResUtil.getString(context, "thumb_up"));
        }
        // A like mode of 1 shows the filled thumb and blue count; any other value shows the plain
        // thumb and normal text colour.
        if (item.getLikeMode() == 1) {
            favorIcon.setImageResource(R.drawable.circusee_thumbup_ed);
            favorCount.setTextColor(getResources().getColor(R.color.thin_blue));
        } else {
            favorIcon.setImageResource(R.drawable.circusee_thumbup);
            favorCount.setTextColor(getResources().getColor(R.color.comment_content));
        }
        // Each listener captures the item passed to this call, so a tap acts on the post bound at
        // that moment.
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentAction(item, curActivity, handler, lockMainViewMask);
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction(item);
            }
        });
        favorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbUp(item);
            }
        });
        // A tap on the text and a tap anywhere else on the widget both open the album at its first
        // image.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetail(0);
            }
        });
        WeiboCircuseeWidget.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoDetail(0);
            }
        });
    }

    /**
     * When the post has no images of its own, the default image is added if any one of its small,
     * middle or big URLs is non-empty. The three branches add the same object and differ only in
     * which URL proved it usable. getDefaultImage and its size entries are expected to be
     * non-null, because getUrl is called on them without a check.
     */
    private void setMediaInfo(WeiboInfor item) {
        weiboImages = item.getWeiboImages();
        if (weiboImages.size() == 0) {
            WeiboImage weiboImage = item.getDefaultImage();
            String url = weiboImage.getSmallImage().getUrl();
            if (!StringUtil.isNullOrEmpty(url)) {
                weiboImages.add(item.getDefaultImage());
            } else if (!StringUtil.isNullOrEmpty(weiboImage.getMiddleImage().getUrl())) {
                weiboImages.add(item.getDefaultImage());
            } else if (!StringUtil.isNullOrEmpty(weiboImage.getBigIamge().getUrl())) {
                weiboImages.add(item.getDefaultImage());
            }
        }
        int size = weiboImages.size();
        LogUtil.debug("size===" + size);
        // A new adapter is built on each call. It reads weiboImages when it draws, so the grid
        // always matches the list set just above.
        if (size > 0) {
            mediaGridView.setVisibility(View.VISIBLE);
            mediaAdapter = new MediaGridAdapter();
            mediaGridView.setAdapter(mediaAdapter);
        } else {
            mediaGridView.setVisibility(View.GONE);
        }
        // Each gallery entry carries the small image URL, else the middle, else the big one, as
        // the grid cell does.
        galleryImageList.clear();
        for (int i = 0; i < weiboImages.size(); i++) {
            WeiboImage image = weiboImages.get(i);
            NetEaseNewsPicture netEaseNewsPicture = new NetEaseNewsPicture();
            String url = image.getSmallImage().getUrl();
            if (StringUtil.isNullOrEmpty(url)) {
                url = image.getMiddleImage().getUrl();
            }
            if (StringUtil.isNullOrEmpty(url)) {
                url = image.getBigIamge().getUrl();
            }
            netEaseNewsPicture.setUrl(url);
            galleryImageList.add(netEaseNewsPicture);
        }
    }

    /**
     * 点击评论：没有评论时，登录后进入写评论界面（不在首页打开时先模糊主界面）；有评论时进入评论列表。
     */
    private void commentAction(final WeiboInfor item, final Activity activity, final Handler handler,
                               final View lockMainViewMask) {

        // With no replies yet, the user is sent to write the first one, and that needs a login;
        // with replies, the reply list opens, and no login is asked for.
        if (item.getReplayCount() == 0) {
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {


                    // The blur only runs off the home screen, and there the activity has to be a
                    // BusinessWeiboCircuseeActivity for the cast to hold.
                    if (!openOnHome) {

                        BitmapUtil.blurViewBitmap(((BusinessWeiboCircuseeActivity) activity)
                                .getRootView(), new BitmapUtil.BlurViewListener() {
                            @Override
                            public void onBlured(final Bitmap bitmap) {
                                // The blurred bitmap comes back in a callback, so the mask update
                                // is posted to the given handler to run on that handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lockMainViewMask.setVisibility(VISIBLE);
                                        lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(
                                                bitmap));
                                    }
                                });
                            }
                        });
                    }
                    // The comment editor starts right away, without waiting for the blur, and the
                    // mask appears whenever the blur callback runs.
                    Intent intent = new Intent(context, WriteNewsCommentActivity.class);
                    // The post id goes under the "newsId" key with "goods" set to true, and the
                    // request code is 0.
                    IntentObjectPool.putStringExtra(intent, "newsId", item.getServerId() + "");
                    IntentObjectPool.putBooleanExtra(intent, "goods", true);
                    activity.startActivityForResult(intent, 0);
                }
            });
        } else {
            // The reply list gets the post id under "param_weibo_id" and starts as a plain
            // activity, with no result expected.
            Intent intent = new Intent(context, WeiboCommentListActivity.class);
            IntentObjectPool.putStringExtra(intent, "param_weibo_id", item.getServerId() + "");
            context.startActivity(intent);
        }
    }

    private void shareAction(final WeiboInfor item) {
        // The getter runs with the chosen platform and fills the ShareItem for it; it always
        // returns true.
        new SharePopWindow(context).show(new ShareManager.ShareContentGetter() {
            @Override
            public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
                String finalUrl = item.getShareUrl();
                content.targetUrl = finalUrl;
                // Each share is tagged with type "2" and the post's server id as refid.
                content.type = "2";
                content.refid = item.getServerId();
                // The share picture uses the first image's small URL, then the big one, then the
                // middle one. That order differs from the grid's small, middle, big. With no
                // images, the app icon resource is sent instead.
                if (weiboImages.size() > 0) {
                    if (!StringUtil.isNullOrEmpty(weiboImages.get(0).getSmallImage().getUrl())) {
                        content.imageUrl = weiboImages.get(0).getSmallImage().getUrl();
                    } else if (!StringUtil.isNullOrEmpty(weiboImages.get(0).getBigIamge().getUrl())) {
                        content.imageUrl = weiboImages.get(0).getBigIamge().getUrl();
                    } else {
                        content.imageUrl = weiboImages.get(0).getMiddleImage().getUrl();
                    }
                } else {
                    content.imageResId = R.drawable.icon_s;
                }
                // Tencent and Sina get a "//"-prefixed summary and a platform suffix with the
                // link. SMS gets the link in its summary, and email gets it in its summary under a
                // title. Every other platform gets the title and a fixed client name as the
                // summary, with no link text.
                if (media == SHARE_PLATFORM.TENCENT || media == SHARE_PLATFORM.SINA) {
                    content.summary = "//" + context.getString(R.string.share_hsq_circusee_sina, item.getAppName());
                    content.suffix = ShareManager.getSuffix(context, media) + " " + "链接" + finalUrl;
                } else if (media == SHARE_PLATFORM.SMS) {
                    content.summary = context.getString(R.string.share_hsq_circusee, item.getAppName()) + " " + "链接" + finalUrl;
                } else if (media == SHARE_PLATFORM.EMAIL) {
                    content.title = context.getString(R.string.share_hsq_circusee, item.getAppName());
                    content.summary = context.getString(R.string.share_hsq_circusee, item.getAppName()) + " " + "链接" + finalUrl;
                } else {
                    content.title = context.getString(R.string.share_hsq_circusee, item.getAppName());
                    content.summary = "华商播报客户端";
                }
                // This runs after the image fields are filled, so SMS and email always go out with
                // no picture, whatever was set above.
                if (media == SHARE_PLATFORM.SMS || media == SHARE_PLATFORM.EMAIL) {
                    //短信之类的，不传图片地址
                    content.imageUrl = null;
                    content.imagePath = null;
                    content.imageResId = 0;
                }
                return true;
            }
        });
    }

    /**
     * 点击喜欢时，如果用户没登录，进入登录界面，否则进行点赞
     *
     * @param weiboInfor
     */
    private void thumbUp(final WeiboInfor weiboInfor) {
       // Ownership is checked here, before any request, so a user liking their own post gets the
       // same toast the server's code 300 would give, without a network call.
       if (NMApplicationContext.getInstance().hasCurrentUser()) {
            User user = NMApplicationContext.getInstance().getCurrentUser();
            // The writer id is turned into a string so it can be compared with the user's string
            // id. With a null writer the like goes ahead, as setWeiboInfo also tolerates a null
            // writer.
            if (weiboInfor.getWriter() != null && user.getServerId().equals(weiboInfor.getWriter().getServerId() + "")) {
                ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "can_not_thumb_up_owner_wei_bo"));
            } else {
                thumbUpAction(weiboInfor);
            }
        } else {
            // The login screen opens without a callback, so the like is not sent after login; the
            // user has to tap again.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The loading tip shown first is hidden on every exit: the null-id return, the fault handler
     * and the success handler.
     */
    private void thumbUpAction(final WeiboInfor weiboInfor) {
        ((BaseActivity) context).showLoadingNewDataTipMessage();
        String serverid = weiboInfor.getServerId();
        if (serverid == null) {
            ((BaseActivity) context).hideTipMessage();
            ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "init_data_fail_tip"));
            return;
        }
        // The like sends only the post id; the share string and content are set to empty strings.
        WeiboBSLikeWeibo like = new WeiboBSLikeWeibo(context, serverid);
        like.setShareString("");
        like.setContent("");
        like.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                ((BaseActivity) context).hideTipMessage();
                ((BaseActivity) context).showExceptionMessage(e);
                LogUtil.error("wei bo like error", e);
            }
        });
        like.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                ((BaseActivity) context).hideTipMessage();
                // The service result has to be an Integer code. For example, 201 maps to the
                // has_thumb_up toast, and any unlisted code shows the generic server-data error.
                int o1 = (Integer) o;
                switch (o1) {
                    // No branch changes favorCount or favorIcon, so the count and icon on screen
                    // stay as last bound.
                    case 100://点赞成功
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "like_success"));
                        break;
                    case 300://不能赞自己的微博
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "can_not_thumb_up_owner_wei_bo"));
                        break;
                    case 201://已经赞过的微博
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "has_thumb_up"));
                        break;
                    case 222://微博已删除
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "wei_bo_has_deleted"));
                        break;

                    default:
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "occur_server_data_error"));
                        break;
                }

            }
        });
        // The call returns at once, and the fault or success handler runs when the request
        // finishes.
        like.asyncExecute();

    }


    /**
     * Opens the album screen at the given image index, with the post id as album id and the post's
     * app name as caption.
     */
    private void gotoDetail(int position) {
        Intent intent = new Intent(context, CircuseeAlbumActivity.class);
        IntentObjectPool.putIntExtra(intent, "news_album_current_no", position);
        IntentObjectPool.putStringExtra(intent, "news_album_id", wId);
        IntentObjectPool.putStringExtra(intent, "caption_app_name", item.getAppName());
        context.startActivity(intent);
    }

    /**
     * 图集适配器
     */
    private class MediaGridAdapter extends BaseAdapter {
        /**
         * Each cell is square with this side length, so three cells fill the screen width less
         * 80dp.
         */
        private int columnWidth;//网格宽度

        public MediaGridAdapter() {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
            // For example, on a 1080px-wide screen with a density of 3, 80dp is 240px, so each
            // column is (1080 - 240) / 3 = 280px.
            columnWidth = (screenWidth - SizeUtil.dip2px(context, 80.0F)) / 3;
            LogUtil.debug("getWidth===" + columnWidth);
        }

        /**
         * The grid shows no more than nine cells. A post with 12 images shows 9, while the share
         * picture and the gallery list still draw on all 12.
         */
        public int getCount() {
            int size = weiboImages.size();
            if (size > 9) {
                size = 9;
            }
            return size;
        }

        /**
         * The item is just the position, since cells read weiboImages directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new cell is inflated only when there is no view to
         * reuse, and a reused cell keeps its holder in its tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = convertView;
            ViewHolder holder;
            if (convertView == null) {
                result = LayoutInflater.from(context).inflate(
                        ResUtil.getLayoutId(context, "weibo_media_widget"), null);
                // Layout params are set only when a cell is inflated; a reused cell keeps its
                // square size.
                result.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
                holder = new ViewHolder();
                holder.mediaImage = (ImageView) result.findViewById(ResUtil.getViewId(context, "mediaImage"));
                holder.mediaType = (ImageView) result.findViewById(ResUtil.getViewId(context, "mediaType"));
                result.setTag(holder);
            } else {
                holder = (ViewHolder) result.getTag();
            }
            WeiboImage weiboImage = weiboImages.get(position);
            // The cell loads the small URL, else the middle one, else the big one, the same order
            // used for the gallery list.
            String url = weiboImage.getSmallImage().getUrl();
            if (StringUtil.isNullOrEmpty(url)) {
                url = weiboImage.getMiddleImage().getUrl();
            }
            if (StringUtil.isNullOrEmpty(url)) {
                url = weiboImage.getBigIamge().getUrl();
            }
            imageLoader.displayImage(url, holder.mediaImage, normalImageDisplayOptions);
            // Only images reach this grid, so the media-type badge is always hidden.
            holder.mediaType.setVisibility(View.GONE);
            // The listener is replaced on every bind so a reused cell opens the album at its
            // current position, not an old one.
            result.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetail(position);
                }
            });
            return result;
        }

        /**
         * Holds a cell's two image views so that reused cells skip the lookups.
         */
        class ViewHolder {
            public ImageView mediaImage;//媒体图，包括图片，音频，视频
            public ImageView mediaType;//媒体类型标识，仅用于视频，音频
        }
    }
}
