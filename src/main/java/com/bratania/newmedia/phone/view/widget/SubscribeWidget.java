/*
 * Renders one list row for an official account and lets the user follow or unfollow it from the
 * action icon. The constructor inflates the row layout and looks up its views by resource name.
 * setData fills them from an OfficalUserInfo, picks the action icon from the follow flag, the
 * status and whether the row is the signed-in user's own account, and wires two click listeners.
 * An icon click reaches focusEvent only for a signed-in user and status 0. On result code 100,
 * focusEvent flips the item's follow flag, swaps the icon and broadcasts a PureMVC notification
 * carrying the item. The hosting Context must be a BaseActivity, since dialogs, toasts and
 * navigation are all routed through it.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelUserFocus;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import org.puremvc.java.patterns.facade.Facade;

public class SubscribeWidget extends LinearLayout {

    /**
     * Kept for resource lookups and cast to BaseActivity for dialogs, toasts and navigation, so
     * the widget must be built with a BaseActivity.
     */
    private Context            context;

    private ImageView          iconImageView;

    private TextView           appName;

    private TextView           appDesc;

    private ImageView          actionImageView;

    /**
     * Whole-row container; clicking it opens the account's detail screen instead of toggling the
     * follow state.
     */
    private RelativeLayout official_item_layout;

    /**
     * Follow flag copied from the last item passed to setData and used there to pick the icon.
     */
    private String             subscribed;

    /**
     * Follow-flag values compared against OfficalUserInfo.getFollow(); any other value leaves the
     * icon unchanged in showDefImageView and makes focusEvent send no request.
     */
    private static final String SUBSCRIBED = "1";
    private static final String SUBSCRIBED_NOT = "0";
    /**
     * Avatar display options with head_default as the stub image, built once per widget and reused
     * on every setData.
     */
    protected DisplayImageOptions normalImageDisplayOptions;

    public SubscribeWidget(Context context) {
        super(context);
        this.context = context;

        // Inflates the row layout with this widget as its parent, so the findViewById calls below
        // find its views.
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lInflater.inflate(ResUtil.getLayoutId(context, "app_list_item"), this);

        official_item_layout = (RelativeLayout) findViewById(ResUtil.getViewId(context,"official_item_layout"));
        iconImageView = (ImageView) findViewById(ResUtil.getViewId(context,"appIcon"));
        actionImageView = (ImageView) findViewById(ResUtil.getViewId(context,"appAction"));

        appName = (TextView) findViewById(ResUtil.getViewId(context,"appName"));
        appDesc = (TextView) findViewById(ResUtil.getViewId(context,"appDesc"));

        this.normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "head_default"));
        
        
    }
    
    /**
     * Toggles the item's follow state on the server: flag "0" sends an add request and flag "1"
     * sends a remove request. Each handler hides the progress dialog shown first. The item and
     * icon change only on result code 100, so a failure or fault leaves them as they were.
     */
    private void focusEvent(final OfficalUserInfo item){
    	((BaseActivity) context).showProgressDialog(ResUtil.getString(context, "submitting_request_tips"));
        LogUtil.debug("subscribe Subscribed : " + item.getFollow());
        if(item.getFollow().equals(SUBSCRIBED_NOT)){//未关注
            LogUtil.debug("subscribe Subscribed add");
            WeiboBSAddUserFocus addFocus = new WeiboBSAddUserFocus(context, Tool.getInt(item.getUserID()));
            addFocus.asyncExecute();
            addFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    ((BaseActivity) context).hideProgressDialog();
                    // The result is cast to Integer, so the service must deliver one. 201, 202 and
                    // 203 each show their own toast, and any other code falls to the
                    // server-data-error toast.
                    switch ((Integer) result) {

                    case 100://关注成功
                        ((BaseActivity) context).showToastMessage(ResUtil.getString(context, "add_focus_success"));
                        actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_ok"));
                        // Updating the shared item keeps the next click consistent: "0" becomes
                        // "1", so clicking again sends a remove request.
                        item.setFollow(SUBSCRIBED);
                        // Broadcasts the changed item under this notification name so other
                        // PureMVC parts listening for it can refresh.
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED", item);
                        break;
                    case 201:// 关注失败
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "has_focused")));
                        break;
                    case 202:// 关注失败
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "follow_upper_limit")));
                        break;
                    case 203:// 关注失败
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "user_fault")));
                        break;
                    default:// 服务端返回数据错误
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "occur_server_data_error")));
                        break;
                    }
                }
            });
            // Failures of the request itself arrive here rather than in onSuccess; the dialog is
            // hidden and the exception shown, with no change to the item or icon.
            addFocus.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception exception) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(exception);
                    LogUtil.error("add focus error ", exception);
                }
            });
        }else if(item.getFollow().equals(SUBSCRIBED)){//已关注
            LogUtil.debug("subscribe Subscribed delete");
            WeiboBSDelUserFocus delFocus = new WeiboBSDelUserFocus(context, Tool.getInt(item.getUserID()));
            delFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    ((BaseActivity) context).hideProgressDialog();
                    // Only 100 and 201 are told apart for removal; 201 shows
                    // user_not_in_focus_list, and any other code shows the server-data-error
                    // toast.
                    switch ((Integer) result) {

                    case 100://取消关注成功
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "remove_focus_success")));
                        actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_no"));
                        // Resets the flag to "0", so the next click on this row sends an add
                        // request.
                        item.setFollow(SUBSCRIBED_NOT);
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED", item);
                        break;
                    case 201:// 取消关注失败
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "user_not_in_focus_list")));
                        break;
                    default:// 服务端返回数据错误
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context, "occur_server_data_error")));
                        break;
                    }
                }
            });
            delFocus.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception exception) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(exception);
                    LogUtil.error("remove focus error ", exception);
                }
            });
            delFocus.asyncExecute();
        }
    }

    /**
     * Binds item to the row and must be called again whenever the row is reused, since it resets
     * text, avatar, icon visibility, icon image and both click listeners.
     */
    public void setData(final OfficalUserInfo item, ImageLoader imageLoader) {

        this.appName.setText(item.getUserName());
        this.appDesc.setText(item.getUserJob());
        imageLoader.displayImage(item.getUserImageUrl(), this.iconImageView, normalImageDisplayOptions);
        
        subscribed = item.getFollow();

        User user = NMApplicationContext.getInstance().getCurrentUser();
        if(user != null){
        	String userID = user.getServerId();
        	if(userID.equals(item.getUserID())){
        		actionImageView.setVisibility(View.GONE);
        	}else{
        		actionImageView.setVisibility(View.VISIBLE);
        		showDefImageView(subscribed);
        	}
        	if(item.getStatus() == 0){
        		showDefImageView(subscribed);
        	}else{
        		actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_no"));
        	}
        }else{
        	// While signed out the icon always shows subscribe_no, whatever the follow flag, since
        	// a click only opens the login dialog.
        	actionImageView.setVisibility(View.VISIBLE);
        	actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_no"));
        }

        this.actionImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

        		// Sign-in is checked at click time rather than bind time, so signing in after the
        		// row is bound still lets the click follow.
        		if(!NMApplicationContext.getInstance().hasCurrentUser()){
                    new NeedLoginDialog(context).show();
        		}else{
        			// Status 0 toggles the follow state; 1 shows the offical_in_blackBtn toast; 2
        			// and 3 show user_fault; any other status does nothing.
        			switch(item.getStatus()){
        			case 0:
        				focusEvent(item);
        				break;
        			case 1:
        				MyToast.makeTextAndShow(context, context.getString(ResUtil.getStringId(context, "offical_in_blackBtn")));
        				break;
        			case 2:
        			case 3:	
        				MyToast.makeTextAndShow(context, context.getString(ResUtil.getStringId(context, "user_fault")));
        				break;
        			}
        		}
            }
        });
        
        this.official_item_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context, item.getUserID());
            }
        });

    }

    /**
     * 按关注状态显示默认的图片
     * @param subscribed
     */
    private void showDefImageView(String subscribed) {
        // Flags other than "1" and "0" leave whatever image the icon already had.
        if (subscribed.equals(SUBSCRIBED)) {
            actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_ok"));
        }
        else if (subscribed.equals(SUBSCRIBED_NOT)) {
            actionImageView.setImageResource(ResUtil.getDrawableId(context, "subscribe_no"));
        }

    }
}
