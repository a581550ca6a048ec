/*
 * Shows one weibo post in full: its author header, text, images, forwarded original, location and
 * a paged list of comments. It also offers like, comment, favorite, share and delete actions.
 * onCreateMainView takes either a post object or a post id from the intent and starts the post and
 * author requests. loadingCheck counts their completions and, on the second, builds the views, the
 * header and the adapter, then loads the first comment page. After that, click listeners, activity
 * results and notifications from other screens update the shared state: weiboInfor, userInfor,
 * commentsList and the isLike, isCollect, isDelete and isRefrsh flags.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddFavor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelete;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetComment;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetWeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRemoveFavor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.HsqLinkedTextView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.WeiboFunctionButtonWidget;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Screen for a single post. The navigation bar, tool bar, image loader, display options, progress
 * dialogs, toasts and the notification hooks overridden at the end are inherited rather than
 * declared here.
 */
public class WeiboContentInforActivity extends BaseActivity {
    /**
     * Nickname line of the header; it is filled only for writers of user type 1 and hidden for
     * type 2.
     */
    private TextView nameText;

    private HsqLinkedTextView content;

    /**
     * Header label showing the localized comment word followed by the total count in parentheses;
     * it is rewritten on every comment page load.
     */
    private TextView comment;

    /**
     * Like count in the header; it is raised by one locally when a likeWeiBo notification for this
     * post arrives.
     */
    private TextView favor;

    private TextView time;

    private ImageView headImage;

    /**
     * Server id of the post to fetch. It is read from the weiboId extra, then overwritten with the
     * passed post's own id when an object was supplied. The null check in onCreateMainView decides
     * whether anything can be loaded.
     */
    private String wId = "";

    /**
     * The activity itself as a Context, kept in a field so anonymous listeners can use it without
     * qualifying this.
     */
    private final Context ctx = this;

    /**
     * Container that receives the function button widget for writers of type 2.
     */
    private LinearLayout buttonLine;

    private TextView addressText;

    /**
     * Rating bar showing a business writer's recommend level; it is made visible only for type 2
     * writers.
     */
    private RatingBar seekBar;

    private TextView recommendCount;

    /**
     * Post being shown. It is replaced by the fetched copy once the post request succeeds, and its
     * writer is then swapped for the separately fetched author in loadingCheck.
     */
    private WeiboInfor weiboInfor;

    /**
     * True when the intent carried a post object. In that case the author request starts up front;
     * otherwise loadWeiboInfo starts it after the post arrives. It also decides whether a post
     * fault must hide the progress dialog itself.
     */
    private boolean hasWriteInfo;

    /**
     * Author of the post. It starts as the writer of a passed post and is replaced by the author
     * request's result. It must be non-null after both requests for the page to be built.
     */
    private WeiboUserInfor userInfor;

    private Button likeButton;

    private Button commonButton;

    private Button collectButton;

    /**
     * Tool bar button opening the share/delete menu; it stays disabled until loadingCheck has
     * built the page.
     */
    private Button moreButton1;

    /**
     * List inside refreshView; the header view holding the post sits above the comment rows.
     */
    private ListView commonList;

    /**
     * Adapter over commentsList, created in loadingCheck.
     */
    private CommonDataAdapter commentdate;

    /**
     * Inflated list header that holds every post view looked up in initComponent.
     */
    private View headerView;

    /**
     * Request code for WeiBoReviewActivity; a RESULT_OK marks the post as liked.
     */
    private static final int REQUEST_CODE_LIKE = 1;

    /**
     * Request code for WeiboCommentActivity; its result is not acted on in onActivityResult.
     */
    private static final int REQUEST_CODE_COMMENT = 2;

    /**
     * Request code for the user detail screen, whose result may carry back an updated writer.
     */
    private static final int REQUEST_CODE_USER = 3;

    private LinearLayout businessHead;

    private TextView businessName;

    private TextView businessEnName;

    /**
     * Container that receives the function button widget for writers of type 1; it is emptied
     * first so only one widget stays.
     */
    private RelativeLayout addressLine;

    /**
     * Every comment loaded so far, in page order. It is created in loadingCheck and backs the
     * adapter.
     */
    private ArrayList<Comment> commentsList;

    /**
     * Most recent page returned by the comment request before it is appended to commentsList.
     */
    private ArrayList<Comment> childList = new ArrayList<Comment>();

    private TextView locationInformation;

    private RelativeLayout userInfoLine;

    private RelativeLayout locationInfoLine;

    private RelativeLayout imageLine;

    private LinearLayout rootImageLine;

    private LinearLayout rootWeiboLine;

    private PullToRefreshListView refreshView;

    /**
     * Paging cursor passed to the comment request. It is 0 for the first page, then the server id
     * of the last loaded comment parsed to int. A commentWeiBo notification resets it to 0 to
     * force a reload.
     */
    private int endItem;

    /**
     * Second copy of the total comment count, shown as a bare number in the list header.
     */
    private TextView commentHeadCount;

    /**
     * Number of finished startup requests; loadingCheck builds the page once it exceeds 1.
     */
    private int check;

    private HsqLinkedTextView rootContentText;

    private ImageView rootContentImage;

    private ImageView rootMoreImage;

    private ImageView contentImage;

    private ImageView more;

    /**
     * Whether the post is shown as liked. It is set from likeMode, a like result or a likeWeiBo
     * notification, and never set back to false in this class.
     */
    private boolean isLike;

    /**
     * Favorite state; it chooses between the add request and the remove confirmation in
     * collectEvent.
     */
    private boolean isCollect;

    /**
     * Set when a removeWeiBo notification names this post. Afterwards, comment, like, favorite,
     * share and delete only show the inoperable toast.
     */
    private boolean isDelete;

    /**
     * Tells the next comment page to replace the list rather than append to it. It is set by the
     * commentWeiBo notification and cleared once used.
     */
    private boolean isRefrsh;

    /**
     * Intent extra key carrying a post id. It is read in onCreateMainView and also written when
     * starting WeiBoReviewActivity.
     */
    public static final String WEIBOID = "weiboId";

    /**
     * Sets up the frame and chooses how to load. A passed post object is refetched by id while its
     * author is fetched in parallel. A bare id fetches the post first. With neither, the screen
     * reports a system error and closes.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_content_infor_activity"));
        showNavigationBar(false);
        navigationBar.hideBackButton();
        navigationBar.setTitle(getString(ResUtil.getStringId(context,
                "wei_bo_content")));
        toolBar.setBackButtonBg(ResUtil.getDrawableId(context,
                "tool_bar_weibo_back_button"));
        Intent it = getIntent();
        // An object passed through IntentObjectPool under weiboinfor takes priority over the id
        // extra.
        weiboInfor = (WeiboInfor) IntentObjectPool.getObjectExtra(it,
                "weiboinfor", null);
        wId = IntentObjectPool.getStringExtra(it, WEIBOID);
        if (weiboInfor != null) {
            showProgressDialog(getString(ResUtil
                    .getStringId(context, "loading_data")));
            // The object's own id overrides the id extra, so loadWeiboInfo refetches this same
            // post and the fresh copy replaces the passed one.
            wId = weiboInfor.getServerId();
            userInfor = weiboInfor.getWriter();
            hasWriteInfo = true;
            initDate();
        } else if (wId != null) {
            showProgressDialog(getString(ResUtil
                    .getStringId(context, "loading_data")));
            hasWriteInfo = false;
            loadWeiboInfo();
        } else {
            showToastMessage(getString(ResUtil.getStringId(context, "system_error")));
            finish();
        }
    }

    /**
     * Starts the author and post requests together. Each completion, except a deleted-post status,
     * calls loadingCheck, so the order in which they finish does not matter.
     */
    private void initDate() {
        loadUserInforData();
        loadWeiboInfo();
    }

    /**
     * Requests one page of 20 comments after the endItem cursor and merges it into commentsList,
     * ending the pull-to-refresh spinner on success or fault. The header counts come from the
     * request's total count, not from the list size, so they stay correct while paging. For
     * example, with 35 comments the first page brings 20 and keeps pull-up paging; pulling up
     * sends the last comment's id and brings 15.
     */
    private void loadWeiboComment() {
        final WeiboBSGetComment getter = new WeiboBSGetComment(context,
                weiboInfor.getServerId(), endItem, 20);
        getter.asyncExecute();
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception arg0) {
                refreshView.onRefreshComplete();
                LogUtil.error("weibo debug", arg0);
            }
        });
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object arg0) {
                refreshView.onRefreshComplete();
                childList = (ArrayList<Comment>) arg0;
                // A short page means there is nothing more to load. Switching to pull-from-start
                // turns off pull-up paging, and the pull-down handler only ends the refresh.
                if (childList.size() < 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // On a forced reload the old comments are dropped only now, after the new page
                // arrived, so the list is not shown empty while the request runs.
                if (isRefrsh) {
                    commentsList.clear();
                    isRefrsh = false;
                }
                comment.setText(getString(ResUtil.getStringId(context,
                        "comment_text"))
                        + "(" + getter.getCommentCount() + ")");
                commentHeadCount.setText("" + getter.getCommentCount());
                commentsList.addAll(childList);
                commentdate.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called once by each startup request, on success or fault. The first call only counts. The
     * second hides the progress dialog and, when both the post and its author are present, builds
     * the page. If either is missing, the dialog goes away and the screen stays without content.
     */
    private void loadingCheck() {
        check++;
        if (check > 1) {
            hideProgressDialog();
            if (userInfor != null && weiboInfor != null) {
                // The fetched author replaces the post's embedded writer, so header code reading
                // weiboInfor.getWriter() sees the full author data.
                weiboInfor.setWriter(userInfor);
                // initComponent must run first because it inflates headerView and looks up every
                // view that setHeaderView fills. commentsList must exist before the adapter is
                // attached and asked for its count.
                initComponent();
                commentdate = new CommonDataAdapter();
                commentsList = new ArrayList<Comment>();
                // The header is added before setAdapter; older ListView versions refuse
                // addHeaderView once an adapter is set.
                setHeaderView();
                commonList.setAdapter(commentdate);
                //设置本人不能赞
                User currentUser = NMApplicationContext.getInstance()
                        .getCurrentUser();
                // A guest may tap like, and LikeWeibo then shows the login dialog. The writer's
                // own post keeps the button disabled. Ids are compared as strings, with the
                // author's id prefixed by an empty string, so user "42" and author 42 compare
                // equal.
                if (currentUser == null) {
                    likeButton.setEnabled(true);
                } else if (currentUser.getServerId().equals(
                        "" + userInfor.getServerId())) {
                    likeButton.setEnabled(false);
                } else {
                    likeButton.setEnabled(true);
                }
                // Favorite and more were disabled in initComponent until the post was ready.
                collectButton.setEnabled(true);
                moreButton1.setEnabled(true);
                // First page: nothing has moved the cursor yet, so endItem is still 0 here.
                loadWeiboComment();
            }
        }
    }

    /**
     * Fetches the author's profile by the writer id inside weiboInfor, so weiboInfor must already
     * hold a writer. Both handlers report to loadingCheck. A null result or status 201 shows the
     * user-not-exist toast; only a null result then stops loadingCheck from building the page.
     */
    private void loadUserInforData() {
        final WeiboBSGetUserInformation getterInfor = new WeiboBSGetUserInformation(
                context, "" + weiboInfor.getWriter().getServerId());
        getterInfor.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object arg0) {
                userInfor = (WeiboUserInfor) arg0;
                if (userInfor == null || getterInfor.getStatue() == 201) {
                    showToastMessage(ResUtil.getString(context,
                            "user_does_not_exist"));
                }
                loadingCheck();
            }
        });
        getterInfor.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception arg0) {
                // A fault still counts as a completion; otherwise check would stop at 1 and the
                // progress dialog would never be hidden.
                showExceptionMessage(arg0);
                loadingCheck();
            }
        });
        getterInfor.asyncExecute();
    }

    /*
     * 设置headerview
     */
    private void setHeaderView() {
        // Fills the header views before the header is attached to the list.
        setHeadContent();
        commonList.addHeaderView(headerView);
    }

    // 设置微博头部实际内容
    private void setHeadContent() {
        // Redraws the header from weiboInfor and its writer. This runs once after loading, and
        // again whenever a notification or the user detail result changes the writer. Each run
        // builds a new function widget, and its container is emptied first so widgets do not
        // stack.
        final WeiboFunctionButtonWidget functionLine = new WeiboFunctionButtonWidget(
                ctx);
        // The widget acts on this writer and reports recommend, blacklist and follow changes back
        // through dataListener.
        functionLine.setBusinessCheck(weiboInfor.getBusinessCheck());
        functionLine.setUserInfo(weiboInfor.getWriter());
        functionLine.setListener(dataListener);
        // Type 1 shows the nickname and puts the widget in addressLine. Type 2 shows the business
        // block, rating and contact text, and puts the widget in buttonLine. Other types leave
        // these views as laid out.
        if (weiboInfor.getWriter().getUserType() == 1) {
            nameText.setText(weiboInfor.getWriter().getNickName().trim());
            addressText.setVisibility(View.GONE);
            addressLine.removeAllViews();
            addressLine.addView(functionLine);
        } else if (weiboInfor.getWriter().getUserType() == 2) {
            nameText.setVisibility(View.GONE);
            businessHead.setVisibility(View.VISIBLE);
            businessName.setText(weiboInfor.getWriter().getBusinessInfo()
                    .getBusinessName());
            if (!TextUtils.isEmpty(weiboInfor.getWriter().getBusinessInfo()
                    .getBusinessEnName())) {
                businessEnName.setText(weiboInfor.getWriter().getBusinessInfo()
                        .getBusinessEnName());
            } else {
                businessEnName.setVisibility(View.GONE);
            }
            seekBar.setVisibility(View.VISIBLE);
            recommendCount.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            buttonLine.removeAllViews();
            buttonLine.addView(functionLine);
            // Rating, recommend count and contact text are filled only when business info exists;
            // the views were made visible just above.
            if (weiboInfor.getWriter().getBusinessInfo() != null) {
                seekBar.setRating(weiboInfor.getWriter().getBusinessInfo()
                        .getRecommendLevel());
                recommendCount
                        .setText("("
                                + weiboInfor.getWriter().getBusinessInfo()
                                .getRecommendCount() + ")");
                // The contact text is the first phone number, then the address on a new line.
                // Phone "123" and address "X" give "123\nX"; with no phone it is just "X", and
                // with neither it stays empty.
                String addressString = "";
                if (weiboInfor.getWriter().getBusinessInfo().getPhoneInfo() != null
                        && !weiboInfor.getWriter().getBusinessInfo()
                        .getPhoneInfo().isEmpty()) {
                    addressString = weiboInfor.getWriter().getBusinessInfo()
                            .getPhoneInfo().get(0).getNumber();
                }
                if (weiboInfor.getWriter().getBusinessInfo().getLocation() != null) {
                    if (!addressString.equals("")) {
                        addressString += "\n"
                                + weiboInfor.getWriter().getBusinessInfo().getLocation()
                                .getAddress();
                    } else {
                        addressString = weiboInfor.getWriter().getBusinessInfo()
                                .getLocation().getAddress();
                    }
                }
                addressText.setText(addressString);
            }
        }
        imageLoader.displayImage(weiboInfor.getWriter().getFaceImage(),
                headImage, headImageDisplayOptions);
        // A location with latitude or longitude exactly 0 counts as absent, so the location line
        // stays hidden.
        if (weiboInfor.getLocation() != null
                && weiboInfor.getLocation().getLatitude() != 0
                && weiboInfor.getLocation().getLongitude() != 0) {
            locationInfoLine.setVisibility(View.VISIBLE);
            locationInformation.setText(weiboInfor.getLocation().getAddress());
        }

        // 被转发的原微博
        if (weiboInfor.getRootWeibo() != null) {
            final WeiboInfor rootWeibo = weiboInfor.getRootWeibo();
            rootWeiboLine.setVisibility(View.VISIBLE);
            // The forwarded post is treated as live only when its id is non-empty and
            // DataUtil.parseInt does not return -1. Otherwise, its text is replaced by the deleted
            // message and its image line is hidden.
            if (!TextUtils.isEmpty(rootWeibo.getServerId())
                    && DataUtil.parseInt(rootWeibo.getServerId()) != -1) {
                // Tapping the forwarded block opens another instance of this activity with that
                // post as its weiboinfor object, which then takes the refetch-by-id path.
                rootWeiboLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, WeiboContentInforActivity.class);
                        IntentObjectPool.putObjectExtra(it, "weiboinfor",
                                rootWeibo);
                        context.startActivity(it);
                    }
                });
                // 设置根微博
                String rootcontent = "<a href=users@"
                        + rootWeibo.getWriter().getServerId() + ">@"
                        + rootWeibo.getWriter().getNickName() + "</a> :"
                        + rootWeibo.getContent();
                rootContentText.setLinkedText(rootcontent);
                // A video takes the place of images. Its cover is shown, and a tap opens the video
                // URL in WebBrowserActivity; with no cover URL the image line is hidden.
                if (rootWeibo.getVideo() != null) {
                    if (TextUtils.isEmpty(rootWeibo.getVideo().getCoverUrl())) {
                        rootImageLine.setVisibility(View.GONE);
                    } else {
                        // 显示图片
                        if (rootImageLine.getVisibility() == View.GONE) {
                            rootImageLine.setVisibility(View.VISIBLE);
                        }
                        imageLoader.displayImage(rootWeibo.getVideo()
                                        .getCoverUrl(), rootContentImage,
                                normalImageDisplayOptions);
                        rootContentImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(context, WebBrowserActivity.class);
                                IntentObjectPool.putStringExtra(it, "url", rootWeibo.getVideo()
                                        .getUrl());
                                context.startActivity(it);
                            }
                        });
                    }
                } else {
                    if (rootImageLine.getVisibility() == View.GONE) {
                        rootImageLine.setVisibility(View.VISIBLE);
                    }
                    // The shown image falls back from small to middle to big, and the line is
                    // hidden when all three URLs are empty.
                    if (rootWeibo.getDefaultImage() != null) {
                        if (!TextUtils.isEmpty(rootWeibo.getDefaultImage()
                                .getSmallImage().getUrl())) {
                            imageLoader.displayImage(rootWeibo.getDefaultImage()
                                            .getSmallImage().getUrl(),
                                    rootContentImage);
                        } else if (!TextUtils.isEmpty(rootWeibo
                                .getDefaultImage().getMiddleImage().getUrl())) {
                            imageLoader.displayImage(rootWeibo.getDefaultImage()
                                            .getMiddleImage().getUrl(),
                                    rootContentImage);
                        } else if (!TextUtils.isEmpty(rootWeibo
                                .getDefaultImage().getBigIamge().getUrl())) {
                            imageLoader.displayImage(rootWeibo.getDefaultImage()
                                            .getBigIamge().getUrl(),
                                    rootContentImage);
                        } else {
                            rootImageLine.setVisibility(View.GONE);
                        }
                    }
                    // 转发微博显示more按钮
                    if (rootWeibo.getWeiboImages().size() > 0) {
                        rootMoreImage.setVisibility(View.VISIBLE);
                        rootMoreImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(ctx, WeiboImageGalleryShownActivity.class);
                                IntentObjectPool.putIntExtra(it, "flag", 2);
                                IntentObjectPool.putBooleanExtra(it, "multiMode", true);
                                IntentObjectPool.putObjectExtra(it, "map",
                                        rootWeibo.getWeiboImages());
                                startActivity(it);
                            }
                        });
                    }
                    // A tap on the image opens the gallery in multi mode over the image list when
                    // one exists, otherwise in single mode over the default image.
                    rootContentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ctx,
                                    WeiboImageGalleryShownActivity.class);
                            if (rootWeibo.getWeiboImages().size() > 0) {
                                IntentObjectPool.putIntExtra(it, "flag", 2);
                                IntentObjectPool.putBooleanExtra(it, "multiMode", true);
                                IntentObjectPool.putObjectExtra(it, "map",
                                        rootWeibo.getWeiboImages());
                            } else {
                                IntentObjectPool.putBooleanExtra(it, "multiMode", false);
                                IntentObjectPool.putObjectExtra(it, "map",
                                        rootWeibo.getDefaultImage());
                            }
                            startActivity(it);
                        }
                    });
                }
            } else {
                // Forwarded post without a usable id: no image and the deleted message instead of
                // its text.
                rootImageLine.setVisibility(View.GONE);
                rootContentText.setText(this.getString(ResUtil
                        .getStringId(context, "wei_bo_has_deleted")));
            }
        }

        // 显示内容图片
        if (weiboInfor.getVideo() != null) {
            // Same choice as for the forwarded post: a video cover linking to the browser,
            // otherwise the first non-empty of the small, middle and big default image URLs.
            if (TextUtils.isEmpty(weiboInfor.getVideo().getCoverUrl())) {
                imageLine.setVisibility(View.GONE);
            } else {
                // 显示图片
                if (imageLine.getVisibility() == View.GONE) {
                    imageLine.setVisibility(View.VISIBLE);
                }
                imageLoader.displayImage(weiboInfor.getVideo().getCoverUrl(),
                        contentImage, normalImageDisplayOptions);
                contentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, WebBrowserActivity.class);
                        IntentObjectPool.putStringExtra(it, "url", weiboInfor.getVideo()
                                .getUrl());
                        context.startActivity(it);
                    }
                });
            }
        } else {
            if (imageLine.getVisibility() == View.GONE) {
                imageLine.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(weiboInfor.getDefaultImage().getSmallImage()
                    .getUrl())) {
                imageLoader.displayImage(weiboInfor.getDefaultImage()
                        .getSmallImage().getUrl(), contentImage);
            } else if (!TextUtils.isEmpty(weiboInfor.getDefaultImage()
                    .getMiddleImage().getUrl())) {
                imageLoader.displayImage(weiboInfor.getDefaultImage()
                        .getMiddleImage().getUrl(), contentImage);
            } else if (!TextUtils.isEmpty(weiboInfor.getDefaultImage()
                    .getBigIamge().getUrl())) {
                imageLoader.displayImage(weiboInfor.getDefaultImage()
                        .getBigIamge().getUrl(), contentImage);
            } else {
                imageLine.setVisibility(View.GONE);
            }
            // 多图时显示more按钮
            if (weiboInfor.getWeiboImages().size() > 0) {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(ctx,
                                WeiboImageGalleryShownActivity.class);
                        IntentObjectPool.putIntExtra(it, "flag", 2);
                        IntentObjectPool.putBooleanExtra(it, "multiMode", true);
                        IntentObjectPool.putObjectExtra(it, "map",
                                weiboInfor.getWeiboImages());
                        startActivity(it);
                    }
                });
            }
            // Both branches pass flag 2; multi mode gets the image list, single mode the default
            // image.
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(ctx,
                            WeiboImageGalleryShownActivity.class);
                    if (weiboInfor.getWeiboImages().size() > 0) {
                        IntentObjectPool.putIntExtra(it, "flag", 2);
                        IntentObjectPool.putBooleanExtra(it, "multiMode", true);
                        IntentObjectPool.putObjectExtra(it, "map",
                                weiboInfor.getWeiboImages());
                    } else {
                        IntentObjectPool.putIntExtra(it, "flag", 2);
                        IntentObjectPool.putBooleanExtra(it, "multiMode", false);
                        IntentObjectPool.putObjectExtra(it, "map",
                                weiboInfor.getDefaultImage());
                    }
                    startActivity(it);
                }
            });
        }

        String str = weiboInfor.getContent();
        content.setLinkedText(str);
        favor.setText("" + weiboInfor.getLikeCount());
        // The publish time goes through Tool.simpleFormatDateTime with this activity as context,
        // the same formatting the comment rows use.
        time.setText(Tool.simpleFormatDateTime(weiboInfor.getPubTime(),
                WeiboContentInforActivity.this));
        // A mode of 1 selects the button image and sets the flag. Any other value leaves both
        // untouched, so a later rerun of this method never unselects a button.
        if (weiboInfor.getLikeMode() == 1) {
            likeButton.setBackgroundResource(ResUtil.getDrawableId(context,
                    "tool_bar_like_button_selected"));
            isLike = true;
        }
        if (weiboInfor.getFavorMode() == 1) {
            isCollect = true;
            collectButton.setBackgroundResource(ResUtil.getDrawableId(context,
                    "weibo_favor_button_selected"));
        }
    }

    /*
     * 初始化控件
     */
    private void initComponent() {
        // The header is inflated without a parent so it can later be handed to addHeaderView.
        // Header views are looked up on it, while tool bar views are looked up on the activity
        // layout.
        headerView = LayoutInflater.from(this).inflate(
                ResUtil.getLayoutId(context, "weibo_content_infor_list_head"), null);

        commentHeadCount = (TextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_comment_count"));
        content = (HsqLinkedTextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_content_text"));
        comment = (TextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_common_count_text"));
        favor = (TextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_favor_count_text"));
        time = (TextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_time_text"));
        contentImage = (ImageView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_conten_image"));
        more = (ImageView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_more_image"));
        locationInformation = (TextView) headerView.findViewById(ResUtil
                .getViewId(
                context, "wcilh_location_address"));
        buttonLine = (LinearLayout) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_button_line"));
        businessHead = (LinearLayout) headerView.findViewById(ResUtil
                .getViewId(
                context, "wcilh_bussiness_line"));
        businessName = (TextView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_bussiness_name"));
        businessEnName = (TextView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_bussiness_en_name"));
        addressLine = (RelativeLayout) headerView.findViewById(ResUtil
                .getViewId(
                context, "wcilh_address_line"));
        seekBar = (RatingBar) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_rating_bar"));
        recommendCount = (TextView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_rating_bar_count"));
        addressText = (TextView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_infor_text"));
        userInfoLine = (RelativeLayout) headerView.findViewById(ResUtil
                .getViewId(
                context, "wcilh_usr_info_line"));
        imageLine = (RelativeLayout) headerView.findViewById(ResUtil
                .getViewId(context, "wcilh_image_line"));
        // 根博客控件
        rootContentImage = (ImageView) headerView.findViewById(ResUtil
                .getViewId(
                context, "wcilh_root_content_image"));
        rootMoreImage = (ImageView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_root_more_image"));
        rootContentText = (HsqLinkedTextView) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_root_weibo_content"));
        rootImageLine = (LinearLayout) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_root_image_line"));
        rootWeiboLine = (LinearLayout) headerView.findViewById(ResUtil.getViewId(
                context, "wcilh_root_line"));
        locationInfoLine = (RelativeLayout) headerView.findViewById(ResUtil.getViewId(
                context, "wii_location_line"));

        headImage = (ImageView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_user_head_image"));
        nameText = (TextView) headerView.findViewById(ResUtil.getViewId(context,
                "wcilh_name_text"));
        // The refresh view and tool bar buttons live in the activity layout, not in headerView.
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(
                context, "wcia_refresh_view"));
        likeButton = (Button) findViewById(ResUtil.getViewId(context,
                "wcia_favor_button"));
        commonButton = (Button) findViewById(ResUtil.getViewId(context,
                "wcia_common_button"));
        collectButton = (Button) findViewById(ResUtil.getViewId(context,
                "wcia_collition_button"));
        moreButton1 = (Button) findViewById(ResUtil.getViewId(context,
                "wcia_more_button"));
        commonList = refreshView.getRefreshableView();
        commonList.setDivider(getResources().getDrawable(R.drawable.my_divider_bg));
        commonList.setDividerHeight(1);
        // Starts in pull-from-end mode so pulling up fetches the next page; loadWeiboComment
        // switches to pull-from-start after a short page.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Like, favorite and more stay disabled until loadingCheck enables them for a fully loaded
        // post.
        likeButton.setEnabled(false);
        collectButton.setEnabled(false);
        moreButton1.setEnabled(false);

        // 监听事件
        headImage.setOnClickListener(listener);
        likeButton.setOnClickListener(listener);
        commonButton.setOnClickListener(listener);
        collectButton.setOnClickListener(listener);
        moreButton1.setOnClickListener(listener);
        locationInfoLine.setOnClickListener(listener);
        userInfoLine.setOnClickListener(listener);

        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling down reloads nothing; it only ends the spinner.
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // With comments loaded, the cursor moves to the last comment's server id
                        // parsed as int. With none, the current endItem, 0 at first, is sent
                        // again.
                        if (commentsList.size() > 0) {
                            endItem = DataUtil.parseInt(commentsList
                                    .get(commentsList.size() - 1).getServerId());
                            loadWeiboComment();
                        } else {
                            loadWeiboComment();
                        }
                    }
                });
    }

    /**
     * View ids are resolved by name through ResUtil at each click, so they are runtime values and
     * are compared in an if chain rather than a switch.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.debug(">>>>>> onClick " + v);

            int id = v.getId();
            if (id == ResUtil.getViewId(context, "wcilh_user_head_image")) {
                // Opening the author's profile is wrapped in NeedLoginDialog.doMethodAfterLogin.
                // REQUEST_CODE_USER lets onActivityResult take back an updated writer.
                NeedLoginDialog.doMethodAfterLogin(context,
                        new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                if (userInfor != null) {
                                    if (userInfor != null) {
                                        WeiboUserUtil.gotoUserDetailActivity(
                                                WeiboContentInforActivity.this,
                                                weiboInfor.getWriter(),
                                                REQUEST_CODE_USER);
                                    } else {
                                        showToastMessage(ResUtil.getString(
                                                context, "user_does_not_exist"));
                                    }
                                } else {
                                    showToastMessage(ResUtil.getString(
                                            context, "user_does_not_exist"));
                                }
                            }
                        });
            }

            if (id == ResUtil.getViewId(context, "wcia_finish_comment_button")) {
            }
            // Opens the map at the post's location, passing the address and the coordinates
            // narrowed to float.
            if (id == ResUtil.getViewId(context, "wii_location_line")) {
                Intent mapIntent = new Intent(WeiboContentInforActivity.this, MapViewActivity.class);
                IntentObjectPool.putStringExtra(mapIntent, "name",
                        weiboInfor.getLocation().getAddress());
                IntentObjectPool.putFloatExtra(mapIntent, "lat",
                        (float) weiboInfor.getLocation().getLatitude());
                IntentObjectPool.putFloatExtra(mapIntent, "lon",
                        (float) weiboInfor.getLocation().getLongitude());
                startActivity(mapIntent);
            }
            // Commenting needs a logged-in user and a post not marked deleted.
            if (id == ResUtil.getViewId(context, "wcia_common_button")) {
                if (!isDelete) {
                    NeedLoginDialog.doMethodAfterLogin(context,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    commentEvent();
                                }
                            });
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "wei_bo_has_deleted_inoperable")));
                }
            }
            if (id == ResUtil.getViewId(context, "wcia_favor_button")) {
                if (!isDelete) {
                    LikeWeibo();
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "wei_bo_has_deleted_inoperable")));
                }
            }
            // The menu depends on ownership: the writer gets share and delete, anyone else only
            // share. Ids are compared as strings, as in loadingCheck.
            if (id == ResUtil.getViewId(context, "wcia_more_button")) {
                NeedLoginDialog.doMethodAfterLogin(context,
                        new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                if (!NMApplicationContext.getInstance()
                                        .getCurrentUser().getServerId().equals(
                                        ""
                                                + weiboInfor.getWriter()
                                                .getServerId())) {
                                    showOtherMore();
                                } else {
                                    showMyMore();
                                }
                            }
                        });
            }
            // Without a user, the favorite button goes straight to LoginActivity instead of the
            // login dialog used by the other buttons.
            if (id == ResUtil.getViewId(context, "wcia_collition_button")) {
                if (!isDelete) {
                    if (!NMApplicationContext.getInstance()
                            .hasCurrentUser()) {
                        startActivity(new Intent(context,LoginActivity.class));
                    } else {
                        collectEvent();
                    }
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "wei_bo_has_deleted_inoperable")));
                }
            }
            // Same profile opening as the avatar tap, guarded by the author having loaded.
            if (id == ResUtil.getViewId(context, "wcilh_usr_info_line")) {
                NeedLoginDialog.doMethodAfterLogin(context,
                        new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                if (userInfor != null) {
                                    WeiboUserUtil.gotoUserDetailActivity(
                                            WeiboContentInforActivity.this,
                                            weiboInfor.getWriter(),
                                            REQUEST_CODE_USER);
                                } else {
                                    showToastMessage(ResUtil.getString(
                                            context, "user_does_not_exist"));
                                }
                            }
                        });
            }
        }
    };
    /**
     * 更新微博当前的显示数据
     */
    private WeiboFunctionButtonWidget.DataChangeListener dataListener = new WeiboFunctionButtonWidget.DataChangeListener() {
        // Adds one to the business writer's recommend count and updates only the count label, not
        // the whole header.
        @Override
        public void changeRecommend() {
            weiboInfor
                    .getWriter()
                    .getBusinessInfo()
                    .setRecommendCount(
                            weiboInfor.getWriter().getBusinessInfo()
                                    .getRecommendCount() + 1);
            recommendCount.setText("("
                    + weiboInfor.getWriter().getBusinessInfo()
                    .getRecommendCount() + ")");
        }

        // Marks the author as blacklisted in userInfor; no view changes here.
        @Override
        public void changeBlack() {
            userInfor.setInBlack(WeiboUserInfor.IN_BLACK);
        }

        // Following turns NOT_FOCUS into HAS_FOCUS and BE_FOCUS into FOCUS_EACH; unfollowing turns
        // FOCUS_EACH into BE_FOCUS and HAS_FOCUS into NOT_FOCUS. Any other value stays as it is.
        @Override
        public void changeFocus(boolean focus) {
            if (focus) {
                if (userInfor.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
                    userInfor.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
                } else if (userInfor.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
                    userInfor.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
                }
            } else {
                if (userInfor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                    userInfor.setUserRelationType(WeiboUserInfor.BE_FOCUS);
                } else if (userInfor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                    userInfor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                }
            }
        }
    };

    /**
     * 评论
     */
    private void commentEvent() {
        // Opens the comment editor for this post id. The comment list is reloaded only when a
        // commentWeiBo notification for this post arrives, not from this activity result.
        Intent it = new Intent(ctx, WeiboCommentActivity.class);
        IntentObjectPool.putStringExtra(it,
                "wid",
                weiboInfor.getServerId());
        startActivityForResult(it, REQUEST_CODE_COMMENT);
    }

    /**
     * 收藏
     */
    private void collectEvent() {
        // Not yet a favorite: the button is disabled until the add request ends, so repeated taps
        // cannot send it twice.
        if (!isCollect) {
            collectButton.setEnabled(false);
            showToastMessage(getString(ResUtil.getStringId(context,
                    "being_favorites_tips")));
            WeiboBSAddFavor addFavor = new WeiboBSAddFavor(context,
                    DataUtil.parseInt(weiboInfor.getServerId()));
            addFavor.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    collectButton.setEnabled(true);
                    showExceptionMessage(e);
                    LogUtil.error("add collect error", e);
                }
            });
            addFavor.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object o) {
                    collectButton.setEnabled(true);
                    // Status 100 is a new favorite and is broadcast as addWeiBoToCollect, which
                    // this activity also observes. Status 201 means it was already a favorite and
                    // only syncs the local state. Any other status just re-enables the button. The
                    // result must be an Integer, or the cast throws.
                    switch ((Integer) o) {
                        case 100:
                            showToastMessage(getString(ResUtil.getStringId(context, "favorites_success_tips")));
                            isCollect = true;
                            collectButton.setBackgroundResource(ResUtil.getDrawableId(context, "weibo_favor_button_selected"));
                            Facade.getInstance().sendNotification(
                                    "com.bratania.huashangq.notification.addWeiBoToCollect",
                                    weiboInfor.getServerId());
                            break;
                        case 201:
                            showToastMessage(getString(ResUtil.getStringId(context, "has_been_collected")));
                            isCollect = true;
                            collectButton.setBackgroundResource(ResUtil.getDrawableId(context, "weibo_favor_button_selected"));
                            break;
                    }
                }
            });
            addFavor.asyncExecute();
        } else {
            // Already a favorite: removal needs confirmation, and the request runs in the dialog's
            // click callback.
            showAlertDialog(getString(ResUtil.getStringId(context, "remove_favorite_tips")), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showToastMessage(getString(ResUtil.getStringId(context,
                                            "unsubscribing_collection")));
                                    final WeiboBSRemoveFavor removeFavor = new WeiboBSRemoveFavor(context,
                                            weiboInfor.getServerId());

                                    removeFavor.setOnSuccessHandler(new Service.OnSuccessHandler() {
                                        @Override
                                        public void onSuccess(Service service, Object o) {
                                            collectButton.setEnabled(true);
                                            // Status 100 broadcasts delWeiBoToCollect; 201 means
                                            // the post was not a favorite. Both reset the flag and
                                            // the unselected button image.
                                            switch ((Integer) o) {
                                                case 100:
                                                    showToastMessage(getString(ResUtil.getStringId(context,
                                                            "remove_favorite_success_tips")));
                                                    isCollect = false;
                                                    collectButton.setBackgroundResource(ResUtil.getDrawableId(context, "tool_bar_weibo_favor_button"));
                                                    Facade.getInstance().sendNotification(
                                                            "com.bratania.huashangq.notification.delWeiBoToCollect",
                                                            weiboInfor.getServerId());
                                                    break;
                                                case 201:
                                                    showToastMessage(getString(ResUtil.getStringId(context, "not_collection_tips")));
                                                    isCollect = false;
                                                    collectButton.setBackgroundResource(ResUtil.getDrawableId(context, "tool_bar_weibo_favor_button"));
                                                    break;
                                            }
                                        }
                                    });
                                    removeFavor.setOnFaultHandler(new Service.OnFaultHandler() {
                                        @Override
                                        public void onFault(Service service, Exception e) {
                                            collectButton.setEnabled(true);
                                            showExceptionMessage(e);
                                            LogUtil.error("delete weibo favor error", e);
                                        }
                                    });
                                    removeFavor.asyncExecute();
                                }
                            },
                    null);
        }
    }

    /**
     * 更多按钮显示
     */
    private void showMyMore() {
        // The item order fixes the indices used in the click handler: 0 is share, 1 is delete.
        String[] chooseItems = new String[] {
                getString(ResUtil.getStringId(context, "share_text")),
                getString(ResUtil.getStringId(context, "delete_out")) };

        AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
        imageDialog.setTitle(getString(ResUtil.getStringId(context, "select_tips")));
        imageDialog.setItems(chooseItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // 分享
                            case 0:
                                if (!isDelete) {
                                    shareAction();
                                } else {
                                    showToastMessage(getString(ResUtil.getStringId(context,
                                            "wei_bo_has_deleted_inoperable")));
                                }
                                break;
                            // 删除
                            case 1:
                                if (!isDelete) {
                                    deleteEvent();
                                } else {
                                    showToastMessage(getString(ResUtil.getStringId(context,
                                            "wei_bo_has_deleted_inoperable")));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        imageDialog.setNegativeButton(
                getString(ResUtil.getStringId(context, "cancel")),
                null);
        imageDialog.show();
    }

    /**
     * 微博删除
     */
    private void deleteEvent() {
        // Deletes the post behind a progress dialog. Status 100 broadcasts deleteWeibo with the
        // whole post object and closes the screen. Status 201 reports the post already gone, and
        // 202 that the user may not delete it. In those two cases the screen stays open and
        // isDelete is unchanged.
        showProgressDialog(getString(ResUtil.getStringId(context,
                "deleting_wei_bo_tips")), false);
        WeiboBSDelete delete = new WeiboBSDelete(context);
        delete.setWid(weiboInfor.getServerId());
        delete.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showExceptionMessage(e);
                LogUtil.error("weibo delete error", e);
            }
        });
        delete.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                hideProgressDialog();
                switch ((Integer) o) {
                    case 100:
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "delete_success")));
                        //发布通知
                        Facade.getInstance().sendNotification(
                                "com.bratania.huashangq.notification.deleteWeibo",
                                weiboInfor);
                        finish();
                        break;
                    case 201:
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "wei_bo_has_deleted")));
                        break;
                    case 202:
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "no_right_to_delete")));
                        break;
                }
            }
        });
        delete.asyncExecute();
    }

    /**
     * 分享事件
     */
    private void shareAction() {
        // Opens the share window; the getter fills the ShareItem for whichever platform the user
        // picks.
        SharePopWindow popWdNew = new SharePopWindow(this);
        popWdNew.show(new ShareManager.ShareContentGetter() {
            @Override
            public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
                String targetUrl = weiboInfor.getWeiBoUrl();
                content.targetUrl = targetUrl;
                // The share image is the small URL of the first list image, or of the default
                // image when the list is empty. A null or empty URL falls back to the app icon
                // resource.
                ArrayList<WeiboImage> weiboImages = weiboInfor.getWeiboImages();
                if (weiboImages.size() == 0) {
                    WeiboImage weiboImage = weiboInfor.getDefaultImage();
                    String url = weiboImage.getSmallImage().getUrl();
                    content.imageUrl = url;
                } else if (weiboImages.size() > 0) {
                    WeiboImage weiboImage = weiboImages.get(0);
                    String url = weiboImage.getSmallImage().getUrl();
                    content.imageUrl = url;
                }
                if (content.imageUrl == null || content.imageUrl.length() <= 0) {
                    content.imageResId = R.drawable.icon_s;
                }
                // Tencent and Sina get the post text in a template, a suffix of the link plus
                // ShareManager.getSuffix, and the text as title. SMS and email use a fixed title
                // and a template holding text and link. Other platforms use the text as title with
                // that same template.
                switch (media) {
                    case TENCENT:
                    case SINA:
                        content.summary = getString(R.string.app_share_weibo_text, weiboInfor.getContent());
                        content.suffix = targetUrl + " " + ShareManager.getSuffix(WeiboContentInforActivity.this, media);
                        content.title = weiboInfor.getContent();
                        break;
                    case SMS:
                        //短信只获取短信内容
                        content.summary = getString(R.string.share_weibo_sms, weiboInfor.getContent(), targetUrl);
                        content.title = getString(R.string.share_hsq_weibo);
                        break;
                    case EMAIL:
                        //系统中自带邮件的分享
                        content.title  = getString(R.string.share_hsq_weibo);
                        content.summary  = getString(R.string.share_weibo_sms, weiboInfor.getContent(), targetUrl);

                        break;
                    default:
                        content.title = weiboInfor.getContent();
                        content.summary = getString(R.string.share_weibo_sms, weiboInfor.getContent(), targetUrl);                        break;
                }
                content.type = "2";
                content.refid = weiboInfor.getServerId();
                LogUtil.debug("share content.targetUrl : " + content.imagePath
                        + ", " + content.imageUrl + "," + content.imageResId
                        + ", " + content.image);
                return true;
            }
        });
    }

    /**
     * Share-only variant of showMyMore for posts written by someone else, with the same isDelete
     * guard.
     */
    private void showOtherMore() {
        String[] chooseItems = new String[] { getString(ResUtil.getStringId(
                context, "share_text")) };

        AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
        imageDialog.setTitle(getString(ResUtil.getStringId(context,
                "select_tips")));
        imageDialog.setItems(chooseItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // 分享
                            case 0:
                                if (!isDelete) {
                                    shareAction();
                                } else {
                                    showToastMessage(getString(ResUtil.getStringId(context,
                                            "wei_bo_has_deleted_inoperable")));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        imageDialog.setNegativeButton(
                getString(ResUtil.getStringId(context, "cancel")),
                null);
        imageDialog.show();
    }

    /*
     * 拉取微博基本信息
     */
    private void loadWeiboInfo() {
        // Fetches the post by wId and acts on the request's result status, not just on the success
        // callback.
        final WeiboBSGetWeiboInfor getInfor = new WeiboBSGetWeiboInfor(context,
                wId);
        getInfor.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                switch (getInfor.getResultStatue()) {
                    case 100:
                        // Status 100: the fetched post replaces weiboInfor. In the id-only path
                        // the author request starts now, because the writer id is known only from
                        // this result. The following loadingCheck makes check 1, so the author's
                        // completion becomes the second.
                        weiboInfor = (WeiboInfor) o;
                        if (!hasWriteInfo) {
                            loadUserInforData();
                        }
                        loadingCheck();
                        break;
                    case 222:
                        // Status 222 means the post is gone. The dialog is hidden and loadingCheck
                        // is not called, so the page is never built; other statuses change
                        // nothing.
                        hideProgressDialog();
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "wei_bo_has_deleted")));
                        break;
                }
            }
        });
        getInfor.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                // A fault still counts toward loadingCheck. In the id-only path no author request
                // was started, so check never reaches 2 and the dialog has to be hidden here.
                showExceptionMessage(e);
                loadingCheck();
                if (!hasWriteInfo) {
                    hideProgressDialog();
                }
                LogUtil.error("get weibo info error", e);
            }
        });
        getInfor.asyncExecute();
    }

    /**
     * 喜欢微博
     */
    private void LikeWeibo() {
        // Liking goes through WeiBoReviewActivity in mode 1, and its result under
        // REQUEST_CODE_LIKE marks the post liked. Own posts and already liked posts only get a
        // toast; guests get the login dialog.
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            if (!isLike) {
                if (!NMApplicationContext.getInstance().getCurrentUser()
                        .getServerId()
                        .equals("" + userInfor.getServerId())) {
                    Intent it = new Intent(this, WeiBoReviewActivity.class);
                    it.putExtra("mode", 1);
                    // The post id goes under the shared WEIBOID key, the same key onCreateMainView
                    // reads.
                    it.putExtra(WeiboContentInforActivity.WEIBOID,
                            weiboInfor.getServerId());
                    startActivityForResult(it, REQUEST_CODE_LIKE);
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "can_not_praise_owner_wei_bo")));
                }
            } else {
                if (!NMApplicationContext.getInstance().getCurrentUser()
                        .getServerId()
                        .equals("" + userInfor.getServerId())) {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "has_praised_tips")));
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "can_not_praise_owner_wei_bo")));
                }
            }
        } else {
            new NeedLoginDialog(ctx).show();
        }
    }

    /**
     * Adapter over commentsList, where item ids are simply positions. Each row shows the
     * commenter's avatar, nickname, formatted time and the text of the comment's weibo object.
     */
    private class CommonDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A recycled row view is reused when the list passes one in, but its child views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        ResUtil.getLayoutId(context, "common_list_item"), null);
            }
            ViewHolder holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(ResUtil.getViewId(
                    context, "cli_head_image"));
            holder.userName = (TextView) convertView.findViewById(ResUtil.getViewId(
                    context, "cli_name_text"));
            holder.commonText = (HsqLinkedTextView) convertView.findViewById(ResUtil.getViewId(
                    context, "cli_content_text"));
            holder.timeText = (TextView) convertView.findViewById(ResUtil.getViewId(
                    context, "cli_time_text"));
            holder.commonText.setLinkedText(commentsList.get(position).getWeibo()
                    .getContent());
            holder.timeText.setText(Tool.simpleFormatDateTime(commentsList
                            .get(position).getPubTime(),
                    WeiboContentInforActivity.this));
            holder.userName.setText(commentsList.get(position).getWriter()
                    .getNickName());
            imageLoader.displayImage(commentsList.get(position).getWriter()
                    .getFaceImage(), holder.headImage,
                    headImageDisplayOptions);
            // A tap on a commenter's avatar opens their profile for logged-in users, without a
            // request code, so no updated writer comes back; guests go to LoginActivity.
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NMApplicationContext.getInstance().hasCurrentUser()) {
                        WeiboUserUtil.gotoUserDetailActivity(
                                ((BaseActivity) context),
                                commentsList.get(position).getWriter());
                    } else {
                        startActivity(new Intent(
                                context, LoginActivity.class));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the four views of one comment row.
     */
    static class ViewHolder {
        ImageView headImage;

        TextView userName;

        HsqLinkedTextView commonText;

        TextView timeText;
    }

    /**
     * Handles this screen's own request codes, then passes the result to the social SDK's SSO
     * handler for that code and to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_LIKE:
                if (resultCode == Activity.RESULT_OK) {
                    isLike = true;
                    likeButton.setBackgroundResource(ResUtil.getDrawableId(context,
                            "tool_bar_like_button_selected"));
                }
                break;
            case REQUEST_CODE_COMMENT:
                break;
            case REQUEST_CODE_USER:
                // A returned user replaces the writer and redraws the header. An OK result with
                // data but no user returns at once, skipping the SSO and superclass steps.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    WeiboUserInfor user = (WeiboUserInfor) IntentObjectPool
                            .getObjectExtra(data, "userInfo", null);
                    if (user != null) {
                        weiboInfor.setWriter(user);
                        setHeadContent();
                    } else {
                        return;
                    }
                }
                break;

            default:
                break;
        }
        // Share logins through the social SDK come back here; the SSO handler registered for this
        // request code, if any, completes the authorization.
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps this screen in step with actions done on other screens. Most branches compare the
     * payload with this post's id or its writer's id before changing anything, so events about
     * other posts are ignored.
     */
    @Override
    protected void processNotifications(String name, Object param) {
        // A like elsewhere selects the button and raises the shown count by one without refetching
        // the post.
        if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {
            String wid = (String) param;
            if (wid.equals(weiboInfor.getServerId())) {
                isLike = true;
                likeButton.setBackgroundResource(ResUtil.getDrawableId(context,
                        "tool_bar_like_button_selected"));
                weiboInfor.setLikeCount(weiboInfor.getLikeCount() + 1);
                favor.setText("" + weiboInfor.getLikeCount());
            }
        }
        // A deletion elsewhere only sets isDelete; the content stays on screen, but the actions
        // refuse to run.
        if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {
            String deleteWBId = (String) param;
            if (deleteWBId.equals(weiboInfor.getServerId())) {
                isDelete = true;
            }
        }
        // A new comment reloads from the first page; isRefrsh makes loadWeiboComment clear the old
        // list when that page arrives.
        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String wid = (String) param;
            if (wid.equals(weiboInfor.getServerId())) {
                isRefrsh = true;
                endItem = 0;
                loadWeiboComment();
            }
        }
        // Follow changes apply the same transitions as dataListener.changeFocus to the writer,
        // raise or lower the fan count by one and rebuild the header.
        if (name.equals("com.bratania.huashangq.notification.addUserToFocus")) {
            String uid = (String) param;
            if (uid.equals("" + weiboInfor.getWriter().getServerId())) {
                if (weiboInfor.getWriter().getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
                    weiboInfor.getWriter().setUserRelationType(WeiboUserInfor.FOCUS_EACH);
                } else if (weiboInfor.getWriter().getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
                    weiboInfor.getWriter().setUserRelationType(WeiboUserInfor.HAS_FOCUS);
                }
                weiboInfor.getWriter().setFansCount(
                        weiboInfor.getWriter().getFansCount() + 1);
                setHeadContent();
            }
        }
        if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
            String uid = (String) param;
            if (uid.equals("" + weiboInfor.getWriter().getServerId())) {
                if (weiboInfor.getWriter().getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                    weiboInfor.getWriter().setUserRelationType(WeiboUserInfor.BE_FOCUS);
                } else if (weiboInfor.getWriter().getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                    weiboInfor.getWriter().setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                }
                weiboInfor.getWriter().setFansCount(
                        weiboInfor.getWriter().getFansCount() - 1);
                setHeadContent();
            }
        }
        // Favorite changes from anywhere, including this screen's own collectEvent broadcast, sync
        // the button image, favorMode and isCollect.
        if(name.equals("com.bratania.huashangq.notification.addWeiBoToCollect")){
            String uid = (String) param;
            if(uid.equals(weiboInfor.getServerId())){
                collectButton.setBackgroundResource(ResUtil.getDrawableId(context,
                        "weibo_favor_button_selected"));
                weiboInfor.setFavorMode(1);
                isCollect = true;
            }
        }
        if(name.equals("com.bratania.huashangq.notification.delWeiBoToCollect")){
            String uid = (String) param;
            if(uid.equals(weiboInfor.getServerId())){
                collectButton.setBackgroundResource(ResUtil.getDrawableId(context,
                        "tool_bar_weibo_favor_button"));
                weiboInfor.setFavorMode(0);
                isCollect = false;
            }
        }
        // A recommendation of the business writer adds one to the count; unlike changeRecommend,
        // the whole header is rebuilt.
        if (name.equals("com.bratania.huashangq.notification.recommendBusinessUser")) {
            String uid = (String) param;
            if (uid.equals("" + weiboInfor.getWriter().getServerId())) {
                weiboInfor
                        .getWriter()
                        .getBusinessInfo()
                        .setRecommendCount(
                                weiboInfor.getWriter().getBusinessInfo()
                                        .getRecommendCount() + 1);
                setHeadContent();
            }
        }
        // The payload is the new avatar URL. Comments by the current user get it, matched by
        // parsing the user's string id and comparing it with each writer's numeric id. Then the
        // post author gets it too, if that is the current user. Inside the loop the local
        // userInfor shadows the field; after the loop the name refers to the field again.
        if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            for (Comment comment : commentsList) {
                WeiboUserInfor userInfor = comment.getWriter();
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance()
                        .getCurrentUser().getServerId()) == userInfor.getServerId()) {
                    userInfor.setFaceImage((String) param);
                }
            }
            // The list is redrawn once, after all matching comments were updated.
            commentdate.notifyDataSetChanged();
            if (NMApplicationContext.getInstance().getCurrentUser() != null
                    && DataUtil.parseInt(NMApplicationContext.getInstance()
                    .getCurrentUser().getServerId()) == userInfor.getServerId()) {
                userInfor.setFaceImage((String) param);
                imageLoader.displayImage((String) param, headImage,
                        headImageDisplayOptions);
            }
        }
        // Same matching as the avatar update, with the payload as the new nickname; the header
        // name text is set directly instead of rebuilding the header.
        if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            for (Comment comment : commentsList) {
                WeiboUserInfor userInfor = comment.getWriter();
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance()
                        .getCurrentUser().getServerId()) == userInfor.getServerId()) {
                    userInfor.setNickName((String) param);
                }
            }
            commentdate.notifyDataSetChanged();
            if (NMApplicationContext.getInstance().getCurrentUser() != null
                    && DataUtil.parseInt(NMApplicationContext.getInstance()
                    .getCurrentUser().getServerId()) == userInfor.getServerId()) {
                userInfor.setNickName((String) param);
                nameText.setText((String)param);
            }
        }
    }

    /**
     * Names this screen subscribes to; processNotifications reacts to a name only where it has a
     * matching comparison.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.likeWeiBo",
                "com.bratania.huashangq.notification.removeWeiBo",
                "com.bratania.huashangq.notification.recommendBusinessUser",
                "com.bratania.huashangq.notification.deleteUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToFocus",
                "com.bratania.huashangq.notification.addUserToFocus",
                "com.bratania.huashangq.notification.commentWeiBo",
                "com.bratania.huashangq.notification.addWeiBoToCollect",
                "com.bratania.huashangq.notification.update_nickname",
                "com.bratania.huashangq.notification.update_user_image",
                "com.bratania.huashangq.notification.delWeiBoToCollect"
        };
    }
}
