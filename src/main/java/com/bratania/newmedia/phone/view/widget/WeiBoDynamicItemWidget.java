/*
 * Renders one microblog entry as a list row and opens it when clicked. The constructor inflates
 * the layout and looks up the child views and image options once. setWeiboInfo then binds an item
 * to those views, so one instance can be rebound as a list recycles rows. A click opens an in-app
 * web page, an album screen or a detail screen, chosen by the item's open type and content type.
 * When deletion is enabled, a confirm dialog starts an asynchronous delete service, and on success
 * the item is sent as the payload of a PureMVC facade notification.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelete;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.CircuseeAlbumActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 发微博动态列表项动态风格控件
 */
public class WeiBoDynamicItemWidget extends LinearLayout {

    /** context */
    private Context context;

    /** 原始的微博数据对象实例 */
    private WeiboInfor weiboInfor;

    /** 内容图片 */
    private ImageView contentImage;

    /** 距离 */
    private TextView distanceText;

    /** 发布时间 */
    private TextView timeText;

    /** 评论数 */
    private TextView commentCountText;
    /** 点赞数 */
    private TextView likeCountText;

    /** 删除按钮 */
    private TextView deleteButton;

    /** 内容控件 */
    private DynamicStyleText contentLayout;

    /** 是否展示删除按钮 */
    boolean shouldShowDelete = false;
    /**是否为微博商品*/
    private boolean isWeiboGoods;

    /**
     * Shared display options whose stub is the same default gallery drawable that is set directly
     * when an item has no image URL.
     */
    private DisplayImageOptions contentImageDisplayOptions;

    public WeiBoDynamicItemWidget(Context context) {
        this(context, null);
    }

    /**
     * Inflates the row layout into this view itself, so every findViewById below must come after
     * the inflate or it would find nothing.
     */
    public WeiBoDynamicItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lInflater.inflate(ResUtil.getLayoutId(context, "weibo_infor_dynamic_item"), this);

        this.contentImage = (ImageView) this.findViewById(ResUtil.getViewId(context, "wii_conten_image"));
        this.distanceText = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_distance_text"));
        this.timeText = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_time_text"));

        this.commentCountText = (TextView) this.findViewById(R.id.commentCount);
        this.likeCountText = (TextView) this.findViewById(R.id.likeCount);

        this.deleteButton = (TextView) this.findViewById(R.id.delete);

        this.contentLayout = (DynamicStyleText) this.findViewById(R.id.contentLayout);

        contentImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "weibo_image_gallery_default"));
    }

    /**设置是否为微博商品*/
    public void setIsWeiboGoods(boolean isWeiboGoods) {
    	// Read only when the row is clicked and forwarded as the detail screen's nodisplay extra,
    	// so the value in effect at click time counts, not the value at binding.
    	this.isWeiboGoods = isWeiboGoods;
    }

    /**
     * The flag goes into a field that the two-argument overload never resets, so a recycled row
     * keeps whatever flag was last set through this overload.
     */
    public void setWeiboInfo(WeiboInfor item, boolean shouldShowDelete, ImageLoader imageLoader) {
        this.shouldShowDelete = shouldShowDelete;
        setWeiboInfo(item, imageLoader);
    }

    /**
     * Builds one click listener and installs it on both the content view and the whole row. A null
     * item is stored as the current item, but every child view is left as it was and no listener
     * is attached.
     */
    public void setWeiboInfo(final WeiboInfor item, ImageLoader imageLoader) {
        this.weiboInfor = item;

        // 处理信息项点击事件
        OnClickListener listener = new OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                // Link items open the web browser screen and are also logged through
                // ScanRecordUtil.addWeiboUrl together with a display title.
                if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {// 内嵌网页
                    intent.setClass(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
                    
                    // The title is the first LINK_TITLE rich text with non-empty content. For rich
                    // texts [plain, title "", title "Sale"], the empty title is skipped and "Sale"
                    // is used. If none qualifies, the item's content text is used instead.
                    String title = null;
                    ArrayList<WeiboRichText> richList = item.getRichTexts();
                    for (int i = 0; i < richList.size(); i++) {
                        WeiboRichText richText = richList.get(i);
                        if (richText.getLinkType() == WeiboRichText.LINK_TITLE) {
                            String rich = richText.getContent();
                            if (!StringUtil.isNullOrEmpty(rich)) {
                                title = rich;
                                break;
                            }
                        }
                    }
                    
                    if(StringUtil.isNullOrEmpty(title)){
                        title = item.getContent();
                    }
                    
                    ScanRecordUtil.addWeiboUrl(item.getServerId(), title,
                            item.getUrl(), item.getLikeCount(),
                            item.getReplayCount(), item.getSource());
                } else {
                    // Content type 1 goes to the album screen keyed by the server id and app name;
                    // any other type goes to the detail screen.
                    if (item.getContentType() == 1) {
                        // 图集
                        intent.setClass(context, CircuseeAlbumActivity.class);
                        IntentObjectPool.putStringExtra(intent, "news_album_id",
                                item.getServerId());
                        IntentObjectPool.putStringExtra(intent, "caption_app_name",
                                item.getAppName());
                    } else {
                        // 文字、图像
                        intent.setClass(context, WeiboDetailGoodsActivity.class);
                        IntentObjectPool.putStringExtra(intent, "weiboId",
                                item.getServerId());
                        IntentObjectPool.putBooleanExtra(intent, "nodisplay", isWeiboGoods);
                    }
                }
                // Every branch fills the same intent, so a single start call serves all three
                // target screens.
                context.startActivity(intent);
            }
        };

        if (item != null) {
			String itemImg;
			// Loads the first non-empty URL in the order small, middle, big. For example, an empty
			// small URL and a set middle URL load the middle image.
			if (!TextUtils.isEmpty(item.getDefaultImage().getSmallImage()
					.getUrl())) {
				itemImg = item.getDefaultImage().getSmallImage().getUrl();
				imageLoader.displayImage(itemImg, contentImage,
						contentImageDisplayOptions);
			} else if (!TextUtils.isEmpty(item.getDefaultImage()
					.getMiddleImage().getUrl())) {
				itemImg = item.getDefaultImage().getMiddleImage().getUrl();
				imageLoader.displayImage(itemImg, contentImage,
						contentImageDisplayOptions);
			} else if (!TextUtils.isEmpty(item.getDefaultImage().getBigIamge()
					.getUrl())) {
				itemImg = item.getDefaultImage().getBigIamge().getUrl();
				imageLoader.displayImage(itemImg, contentImage,
						contentImageDisplayOptions);
			} else {
				// Cancelling the pending load stops a request started for the view's previous item
				// from overwriting the default picture after the row is recycled.
				imageLoader.cancelDisplayTask(contentImage);
				contentImage
						.setImageResource(ResUtil
								.getDrawableId(context,
										"weibo_image_gallery_default"));
			}

            contentLayout.setOnClickListener(listener);
            contentLayout.setRichText(item, false);

            // Both counters show only when their sum is positive: 0 replies and 3 likes shows "0"
            // and "3", while 0 and 0 hides both.
            if (item.getReplayCount() + item.getLikeCount() > 0) {
                commentCountText.setText("" + item.getReplayCount());
                likeCountText.setText("" + item.getLikeCount());

                commentCountText.setVisibility(View.VISIBLE);
                likeCountText.setVisibility(View.VISIBLE);
            } else {
                commentCountText.setVisibility(View.GONE);
                likeCountText.setVisibility(View.GONE);
            }

            String distance = item.getDistance();
            // Setting an explicit empty string clears distance text left over from a previous item
            // when the view is reused.
            if (StringUtil.isNullOrEmpty(distance)) {
                distanceText.setText("");
            } else {
                distanceText.setText(item.getDistance());
            }
            timeText.setText(Tool.formatDateTime(item.getPubTime(), context));

            // Deletion requires the context to be a BaseActivity, because the dialog, progress,
            // toast and error calls all cast it.
            if (shouldShowDelete) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        ((BaseActivity) context).showAlertDialog_New(
                                context.getString(R.string.delete_news_hint),
                                context.getString(R.string.cancel),
                                context.getString(R.string.determine), new DialogInterface.OnClickListener() {

                                    // The first listener only closes the dialog, and no service is
                                    // called.
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismisses the confirm dialog before the progress dialog
                                        // is shown, so only the progress dialog remains on screen.
                                        dialog.dismiss();

                                        ((BaseActivity) context).showProgressDialog(context
                                                .getString(R.string.deleting_wei_bo_tips));

                                        // 删除服务调用
                                        WeiboBSDelete bsDelete = new WeiboBSDelete(context);
                                        // The id is read from the weiboInfor field when confirm is
                                        // pressed, so it belongs to the item bound most recently.
                                        bsDelete.setWid(weiboInfor.getServerId());
                                        bsDelete.setOnSuccessHandler(new Service.OnSuccessHandler() {

                                            public void onSuccess(Service service, Object body) {
                                                ((BaseActivity) context).hideProgressDialog();
                                                ((BaseActivity) context).showToastMessage(context.getString(R.string.delete_success));
                                                // Observers registered for this notification name
                                                // receive the deleted item; this widget does not
                                                // change its own views on success.
                                                Facade.getInstance().sendNotification(
                                                        "com.bratania.huashangq.notification.removeNewsOrWeibo",
                                                        item);

                                            }
                                        });
                                        bsDelete.setOnFaultHandler(new Service.OnFaultHandler() {

                                            // On failure the progress dialog is hidden first and
                                            // the exception is then reported through the activity;
                                            // the row's views are not changed.
                                            public void onFault(Service service, Exception e) {
                                                ((BaseActivity) context).hideProgressDialog();

                                                ((BaseActivity) context).showExceptionMessage(e);
                                            }
                                        });
                                        // Runs asynchronously, so both handlers are registered
                                        // before this call and one of them fires later.
                                        bsDelete.asyncExecute();
                                    }
                                });

                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // The whole row reuses the listener on the content view, so tapping either area opens
            // the same screen.
            setOnClickListener(listener);
        }
    }
}
