/*
 * Shows one post as a list item with three thumbnail images, rich text, reply and like counts,
 * distance and publish time, and opens another screen when tapped. onCreateView inflates the
 * layout, finds the child views and sizes the three image containers from the display width
 * through setScreenWidth. setWeiboInfo then binds one item and installs a click listener that
 * captures that item. The isWeiboGoods flag is read only when the tap happens, so setIsWeiboGoods
 * can be called before or after binding.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseCustomView;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import java.util.ArrayList;

public class WeiboDynamic3PhotosItemWidget extends BaseCustomView {
	
    ImageView image1;
	
	ImageView image2;
	
	ImageView image3;
	
	LinearLayout imageLayout1;
	
	LinearLayout imageLayout2;
	
	LinearLayout imageLayout3;
	
	TextView likeCount;
	
	TextView commentCount;
	
	DynamicStyleText content;
	
    private TextView distanceText;
    
    private TextView timeText;
    
    WeiboInfor weiboInfor;
    
    // 屏幕宽度
    int screenWidth;
    
    /**
     * Passed to the detail screen as the "nodisplay" extra when a non-link item is tapped.
     */
    boolean isWeiboGoods;

    public WeiboDynamic3PhotosItemWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiboDynamic3PhotosItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboDynamic3PhotosItemWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        this.setCustomView(R.layout.weibo_dynamic_3photo_item);
        
        image1 =  (ImageView) this.findViewById(R.id.image1);
        image2 =  (ImageView) this.findViewById(R.id.image2);
        image3 =  (ImageView) this.findViewById(R.id.image3);
        imageLayout1 = (LinearLayout) this.findViewById(R.id.imageLayout1);
        imageLayout2 = (LinearLayout) this.findViewById(R.id.imageLayout2);
        imageLayout3 = (LinearLayout) this.findViewById(R.id.imageLayout3);
        // These two views are found by name through ResUtil rather than by the generated R ids
        // used for the others.
        distanceText = (TextView) findViewById(ResUtil.getViewId(context, "wii_distance_text"));
        timeText = (TextView) findViewById(ResUtil.getViewId(context, "wii_time_text"));
        likeCount = (TextView) findViewById(R.id.likeCount);
        commentCount = (TextView) findViewById(R.id.commentCount);
        content = (DynamicStyleText) this.findViewById(R.id.contentLayout);
        // The context is cast to Activity to read the display metrics, so this view must be
        // created with an Activity context or the cast throws.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        setScreenWidth(metric.widthPixels);

    }

    /**
     * Gives each of the three containers a height of one third of the screen width less 30 dip;
     * for example, if the width is 1080 and dip2px returns 90, the height is (1080 - 90) / 3 =
     * 330. The int cast drops any fraction. Only the height changes, unless a container has no
     * params, in which case new LinearLayout params with width 0 are created.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        float w = (float)(screenWidth - SizeUtil.dip2px(context, 30)) / 3;
        ViewGroup.LayoutParams layoutParams = imageLayout1.getLayoutParams();
        if(layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(0, (int)w);
        
        layoutParams.height = (int)w;
        imageLayout1.setLayoutParams(layoutParams);
        layoutParams = imageLayout2.getLayoutParams();
        if(layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(0, (int)w);
        layoutParams.height = (int)w;
        imageLayout2.setLayoutParams(layoutParams);
        layoutParams = imageLayout3.getLayoutParams();
        if(layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(0, (int)w);
        layoutParams.height = (int)w;
        imageLayout3.setLayoutParams(layoutParams);
    }

    public void setIsWeiboGoods(boolean isWeiboGoods) {
        this.isWeiboGoods = isWeiboGoods;
    }
    /**
     * A null item binds nothing and leaves the views and any earlier click listener as they were.
     * Images load only when there are at least three, so with fewer the image views keep their
     * previous content.
     */
    public void setWeiboInfo(final WeiboInfor item, ImageLoader imageLoader) {
        this.weiboInfor = item;
    	if(item != null) {
    	    if (item.getWeiboImages().size() >= 3) {
                imageLoader.displayImage(item.getWeiboImages().get(0).getSmallImage().getUrl(), image1);
                imageLoader.displayImage(item.getWeiboImages().get(1).getSmallImage().getUrl(), image2);
                imageLoader.displayImage(item.getWeiboImages().get(2).getSmallImage().getUrl(), image3);
                
            }
            content.setRichText(item);
            // Both counts are hidden only when their sum is zero; if just one is zero, both stay
            // visible and that one shows "0".
            if(item.getReplayCount() + item.getLikeCount() > 0) {
                commentCount.setText(item.getReplayCount() + "");
                likeCount.setText(item.getLikeCount() + "");
                commentCount.setVisibility(View.VISIBLE);
                likeCount.setVisibility(View.VISIBLE);
            }
            else {
                commentCount.setVisibility(View.GONE);
                likeCount.setVisibility(View.GONE);
            }
            
            String distance = item.getDistance();
            // The text is reset to empty so that an earlier item's distance does not remain.
            if (StringUtil.isNullOrEmpty(distance)) {
                distanceText.setText("");
            } else {
                distanceText.setText(item.getDistance());
            }

            timeText.setText(Tool.formatDateTime(item.getPubTime(),context));
            
            // Each bind replaces the listener, so a tap always acts on the item bound most
            // recently.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Link posts open the web browser with the post URL and also record the visit
                    // through ScanRecordUtil.
                    if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
                            intent.setClass(context,
                                    WebBrowserActivity.class);
                    String url = item.getUrl();
                    IntentObjectPool.putStringExtra(intent, "url",
                            url);
                    // This local variable hides the content field. It is set to the first
                    // non-empty rich text part of title type, and falls back to the post's plain
                    // content when there is none.
                    String content = null;
                    ArrayList<WeiboRichText> datas = item.getRichTexts();
                    for(int i=0;i<datas.size();i++){
                        WeiboRichText weiboRichText = datas.get(i);
                        if(weiboRichText.getLinkType()==WeiboRichText.LINK_TITLE){
                            String rawContent = weiboRichText.getContent();
                            
                            if (!StringUtil.isNullOrEmpty(rawContent)) {
                                content = rawContent;
                                break;
                            }
                        }
                    }
                    if (StringUtil.isNullOrEmpty(content)) {
                        content = item.getContent();
                    }
                    ScanRecordUtil.addWeiboUrl(item.getServerId(), content,
                            item.getUrl(), item.getLikeCount(),
                            item.getReplayCount(), item.getSource());
                    }else{
                        // Any other open type goes to the detail screen, keyed by the server id.
                        intent.setClass(context, WeiboDetailGoodsActivity.class);
                        IntentObjectPool.putStringExtra(intent,
                                "weiboId", item.getServerId());
                        IntentObjectPool.putBooleanExtra(intent, "nodisplay", isWeiboGoods);
                    }
                    // Starts whichever screen was chosen above; the intent always has a target
                    // class set by one of the two branches.
                    context.startActivity(intent);
                }
            });
    	}

    }
}
