/*
 * A horizontal row of action buttons for a weibo user's profile: follow or unfollow, private
 * message, phone call, map location, recommend and blacklist. The button row is inflated and wired
 * in the constructor, and clicks on any of the buttons go through onClick. setUserInfo decides
 * which buttons are visible and enabled from the user's type, relation, blacklist state and
 * business data, and onClick needs that stored user, so it must be set before clicks arrive. The
 * follow, recommend and blacklist actions run asynchronous service requests behind a progress
 * dialog. On success those requests update the shared isFocus flag and the user's relation type,
 * then report to the DataChangeListener.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddBlack;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.SessionDetailTemporaryActivity;
import com.bratania.newmedia.phone.view.activity.weibo.CallListActivity;

/**
 * 微博功能按钮部件<br>
 */
public class WeiboFunctionButtonWidget extends HorizontalScrollView
        implements View.OnClickListener {
    /** 数据变动 监听器 */
    public interface DataChangeListener {
        /**
         * Called after a follow or unfollow request returns code 100, with the new follow state.
         */
        public void changeFocus(boolean hasFocus);

        /**
         * Called only after a recommend request returns code 100.
         */
        public void changeRecommend();

        /**
         * Called only when a blacklist request returns code 100; code 201 disables the buttons
         * without calling it.
         */
        public void changeBlack();
    }

    /**
     * 上下文
     */
    private Context context;

    /**
     * 关注 按钮
     */
    private Button focusCheck;

    /**
     * 电话 按钮
     */
    private Button telephoneButton;

    /**
     * 地理位置 按钮
     */
    private Button locationButton;

    /**
     * 私信 按钮
     */
    private Button messageButton;

    /**
     * 推荐商户 按钮
     */
    private Button recommendButton;

    /**
     * 加入黑名单 按钮
     */
    private Button addBlackList;

    /**
     * 是否已关注
     */
    private boolean isFocus;

    /**
     * 用户信息 数据结构
     */
    private WeiboUserInfor userInfo;

    /**
     * 数据变换 监听器
     */
    private DataChangeListener listener;

    /** 商家认证 标识 */
    private int businessCheck;

    /**
     * 微博功能按钮部件 构造函数
     * 
     * @param context
     */
    public WeiboFunctionButtonWidget(Context context) {
        // Passes a null attribute set, so the layout gets no XML attributes.
        this(context, null);
    }

    /**
     * 微博功能按钮部件 构造函数
     * 
     * @param context
     * @param attrs
     */
    public WeiboFunctionButtonWidget(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor, where all setup
        // happens.
        this(context, attrs, -1);
    }

    /**
     * 微博功能按钮部件 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WeiboFunctionButtonWidget(Context context, AttributeSet attrs,
            int defStyle) {
        // The context is kept because onClick, the service calls and the handlers all cast it to
        // BaseActivity or start activities from it.
        super(context, attrs, defStyle);
        this.context = context;
        // 获取布局填充器
        LayoutInflater lInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this widget as root attaches the button row, so the findViewById lookups
        // below can resolve the buttons by resource name.
        lInflater.inflate(ResUtil.getLayoutId(getContext(),
                "weibo_function_button_line"), this);
        // 取得各功能按钮
        focusCheck = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_add_fouce_button"));
        // Each lookup resolves the id from a resource name at runtime, and the same names are
        // matched again in onClick.
        messageButton = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_message_button"));
        telephoneButton = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_telephoen_button"));
        locationButton = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_location_piont_button"));
        recommendButton = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_recommend_button"));
        addBlackList = (Button) findViewById(ResUtil.getViewId(getContext(),
                "wfbl_black_list_button"));

        // 添加按钮监听
        focusCheck.setOnClickListener(this);
        // All six buttons share this widget as their click listener, and onClick tells them apart
        // by view id.
        messageButton.setOnClickListener(this);
        telephoneButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        addBlackList.setOnClickListener(this);

    }

    /**
     * 设置用户信息
     * 
     * @param info 用户信息
     */
    public void setUserInfo(WeiboUserInfor info) {
        // The stored user is read later by onClick and by every request, so it stays in use after
        // this call returns.
        userInfo = info;
        messageButton.setEnabled(true);
        // 商家用户
        if (userInfo.getUserType() == 2) {
            messageButton.setEnabled(true);
        } // 非商家用户
        else {
            // Any user type other than 2 loses the follow button.
            focusCheck.setVisibility(View.GONE);
            // businessCheck is read here, so setBusinessCheck must be called before setUserInfo to
            // have an effect.
            if (businessCheck == 1) {
                messageButton.setEnabled(true);
            } // 关系类型 2 或 3 时允许私信
            else if (info.getUserRelationType() == WeiboUserInfor.FOCUS_EACH
                    || info.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
                messageButton.setEnabled(true);
            } else {
                messageButton.setEnabled(false);
            }
        }
        // 设置 关注/取消关注 按钮
        if (info.getUserRelationType() == WeiboUserInfor.NOT_FOCUS
                || info.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
            // Any relation value other than these four leaves isFocus and the follow label as they
            // were.
            isFocus = false;
            focusCheck.setText(context.getString(ResUtil.getStringId(
                    getContext(), "add_focus_text")));
        } else if (info.getUserRelationType() == WeiboUserInfor.HAS_FOCUS
                || info.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
            isFocus = true;
            focusCheck.setText(context.getString(ResUtil.getStringId(
                    getContext(), "remove_focus_text")));
        }
        // 设置 电话，位置，推荐 按钮
        if (userInfo.getUserType() == 2
                && userInfo.getBusinessInfo() != null) {

            // 设置 推荐 按钮
            this.recommendButton.setEnabled(true);
            // 设置 电话号码按钮
            if (userInfo.getBusinessInfo().getPhoneInfo() != null
                    && !userInfo.getBusinessInfo().getPhoneInfo().isEmpty()) {
                // The phone button is enabled only for a non-null, non-empty phone list; otherwise
                // this method does not change it.
                this.telephoneButton.setEnabled(true);
            }

            // 设置 地理位置信息按钮
            if (userInfo.getBusinessInfo().getLocation() != null) {
                this.locationButton.setEnabled(true);
                // Coordinates of exactly 0.0 and 0.0 count as no location. For example, (0.0, 0.0)
                // disables the button, while (0.0, 116.4) leaves it enabled.
                if (info.getBusinessInfo().getLocation().getLatitude() == 0.0
                        && info.getBusinessInfo().getLocation().getLongitude() == 0.0) {
                    locationButton.setEnabled(false);
                }
            }
        } else if (userInfo.getUserType() == 1) {
            // A type 2 user without business info matches neither branch, so the phone, location
            // and recommend buttons keep their earlier state.
            telephoneButton.setVisibility(View.GONE);
            recommendButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        }
        // 设置黑名单按钮
        if (userInfo.isInBlack()) {
            // This check runs after the relation checks, so a blacklisted user's message button
            // ends up disabled even if it was enabled above.
            focusCheck.setEnabled(false);
            messageButton.setEnabled(false);
            addBlackList.setEnabled(false);
        }

        // 用户自己，不显示按钮
        if (NMApplicationContext.getInstance().getCurrentUser() != null
                && DataUtil.parseInt(NMApplicationContext.getInstance()
                        .getCurrentUser().getServerId()) == userInfo
                .getServerId()) {
            // The current user's server id is parsed to an int and compared with the profile's id.
            // A business owner viewing their own page keeps only the phone and location buttons,
            // and any other user type hides the whole widget.
            if (userInfo.getUserType() == 2) {
                focusCheck.setVisibility(View.GONE);
                messageButton.setVisibility(View.GONE);
                recommendButton.setVisibility(View.GONE);
                addBlackList.setVisibility(View.GONE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks below are separate if statements, and each one resolves the id by name again
        // on every click.
        int id = v.getId();
        // 关注按钮 事件
        if (id == ResUtil.getViewId(context, "wfbl_add_fouce_button")) {
            // 已登录
            if (NMApplicationContext.getInstance().hasCurrentUser()) {
                // 设置关注
                setFocus();
            } // 未登录
            else {
                // When no user is logged in, this opens the login screen and the follow request is
                // not sent.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }

        // 私信 按钮 事件
        if (id == ResUtil.getViewId(context, "wfbl_message_button")) {
            // 已登录
            if (NMApplicationContext.getInstance().hasCurrentUser()) {
                // An inactive user gets a toast and an early return, so the chat screen is never
                // opened.
                if (userInfo.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) getContext())
                            .showToastMessage(ResUtil.getString(getContext(),
                                    "business_user_inactive"));
                    return;
                }
                Intent messageIt = new Intent(context,
                        SessionDetailTemporaryActivity.class);
                // The server id becomes a string through concatenation with an empty string.
                IntentObjectPool.putStringExtra(messageIt, "contactId", ""
                        + userInfo.getServerId());
                IntentObjectPool.putStringExtra(messageIt, "faceUrl",
                        userInfo.getFaceImage());
                IntentObjectPool.putStringExtra(messageIt, "nickName",
                        userInfo.getNickName());
                context.startActivity(messageIt);
            } // 未登录
            else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }

        // 地理位置 按钮，跳向地图
        if (id == ResUtil.getViewId(context, "wfbl_location_piont_button")) {
            Intent mapIt = new Intent(context, MapViewActivity.class);
            // Falls back to the English name when the name is null or empty. For example, an empty
            // name with the English name "Cafe" gives "Cafe\n" followed by the address.
            String name = userInfo.getBusinessInfo().getBusinessName();
            if (StringUtil.isNullOrEmpty(name)) {
                name = userInfo.getBusinessInfo().getBusinessEnName();
            }
            name = name
                    + "\n"
                    + userInfo.getBusinessInfo().getLocation()
                            .getAddress();
            IntentObjectPool.putStringExtra(mapIt, "name", name);
            // The latitude and longitude doubles are narrowed to float for the map screen.
            IntentObjectPool.putFloatExtra(mapIt, "lat", (float) userInfo
                    .getBusinessInfo().getLocation().getLatitude());
            IntentObjectPool.putFloatExtra(mapIt, "lon", (float) userInfo
                    .getBusinessInfo().getLocation().getLongitude());
            context.startActivity(mapIt);
        }

        // 推荐商家
        if (id == ResUtil.getViewId(context, "wfbl_recommend_button")) {
            // recommendEvent runs only from the login callback's onSuccess.
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    recommendEvent();
                }
            });
        }

        // 加入黑名单
        if (id == ResUtil.getViewId(context, "wfbl_black_list_button")) {
            // blackListEvent likewise runs only from the login callback's onSuccess.
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    blackListEvent();
                }
            });
        }

        // 拨打电话
        if (id == ResUtil.getViewId(context, "wfbl_telephoen_button")) {

            // The phone info object from the business data is handed to the call list screen as an
            // object extra.
            Intent phoneIt = new Intent(context, CallListActivity.class);
            IntentObjectPool.putObjectExtra(phoneIt, "phonelist", userInfo
                    .getBusinessInfo().getPhoneInfo());
            context.startActivity(phoneIt);
        }

    }

    /**
     * Shows a progress dialog and sends an add-to-blacklist request with the user's server id as a
     * string. The success and fault handlers both hide the dialog again.
     */
    private void blackListEvent() {
        ((BaseActivity) context).showProgressDialog(context
                .getString(ResUtil.getStringId(context,
                        "submitting_request_tips")));
        WeiboBSAddBlack add = new WeiboBSAddBlack(context, ""
                + userInfo.getServerId());
        add.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                ((BaseActivity) context).hideProgressDialog();
                // The service result is cast to Integer. 100 means the user was added, and 201
                // means the user was already blacklisted.
                int result = (Integer) o;
                switch (result) {
                case 100:
                    ((BaseActivity) context).showToastMessage(context
                            .getString(ResUtil.getStringId(context,
                                    "add_user_to_blacklist_success")));
                    focusCheck.setEnabled(false);
                    messageButton.setEnabled(false);
                    addBlackList.setEnabled(false);
                    // The listener is called without a null check, so setListener must have been
                    // called before a code 100 arrives.
                    listener.changeBlack();
                    break;
                case 201:// 用户已在黑名单中
                    ((BaseActivity) context).showToastMessage(context
                            .getString(ResUtil.getStringId(context,
                                    "user_is_in_blacklist")));
                    focusCheck.setEnabled(false);
                    messageButton.setEnabled(false);
                    addBlackList.setEnabled(false);
                    break;
                // Any other code only hides the dialog and shows no message.
                default:
                    break;
                }
            }
        });
        add.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                ((BaseActivity) context).hideProgressDialog();
                ((BaseActivity) context).showExceptionMessage(e);
                // On a fault, the exception is shown to the user and logged, and the buttons keep
                // their state.
                LogUtil.error("black list add error ", e);
            }
        });
        // The request starts only after both handlers are attached.
        add.asyncExecute();
    }

    /** 推荐操作 */
    private void recommendEvent() {
        ((BaseActivity) context).showProgressDialog(context
                .getString(ResUtil.getStringId(context,
                        "submitting_request_tips")));
        // Sends a recommendation for this user and maps each result code to a toast; only code 100
        // notifies the listener.
        WeiboBSRecommend recommend = new WeiboBSRecommend(context);
        // Type 1 goes with the user's server id and the IMEI status from AnalysisUtils.
        recommend.setType(1);
        recommend.setId(String.valueOf(userInfo.getServerId()));
        recommend.setImei(AnalysisUtils.getImeiStatus(context));
        recommend.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                // The result is cast to Integer before the dialog is hidden, so a non-Integer
                // result throws and leaves the dialog showing.
                int result = (Integer) o;
                ((BaseActivity) context).hideProgressDialog();
                switch (result) {
                case 100:// 推荐成功
                    ((BaseActivity) context).showToastMessage(context
                            .getString(ResUtil.getStringId(context,
                                    "recommend_success_tips")));
                    // The listener must be set by this point, or a success result fails here.
                    listener.changeRecommend();
                    break;
                case 201: // 该手机已经推荐过
                    ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(
                            context, "phone_has_recommend_tips")));
                    break;
                case 202: // 该用户已经推荐过
                    ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(
                            context, "user_has_recommend_tips")));
                    break;

                case 203:// 不是商家用户
                    ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(
                            context, "user_is_not_merchant")));
                    break;
                // Unlisted codes hide the dialog and show nothing.
                default:
                    break;
                }
            }
        });
        recommend.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                ((BaseActivity) context).hideProgressDialog();
                ((BaseActivity) context).showExceptionMessage(e);
                LogUtil.error("recommend error ", e);
            }
        });
        recommend.asyncExecute();
    }

    /** 点击关注 事件 ：判断是否已关注，再决定取消关注还是关注 */
    private void setFocus() {
        ((BaseActivity) context).showProgressDialog(context
                .getString(ResUtil.getStringId(context,
                        "submitting_request_tips")));

        // isFocus, set by setUserInfo or by earlier success handlers, decides whether this sends a
        // follow or an unfollow request.
        if (!isFocus) {
            WeiboBSAddUserFocus addFocus = new WeiboBSAddUserFocus(context,
                    userInfo.getServerId());
            addFocus.asyncExecute();
            addFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    ((BaseActivity) context).hideProgressDialog();
                    switch ((Integer) result) {
                    case 100: // 成功
                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "add_focus_success")));
                        focusCheck.setText(context.getString(ResUtil
                                .getStringId(context, "remove_focus_text")));
                        isFocus = true;
                        // The relation moves one step: BE_FOCUS becomes FOCUS_EACH, and NOT_FOCUS
                        // becomes HAS_FOCUS. Any other value is left as it is.
                        if (userInfo.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
                            userInfo.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
                        } else if (userInfo.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
                            userInfo.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
                        }
                        // Reports the new state (true here) after the label, the flag and the
                        // relation are all updated.
                        listener.changeFocus(isFocus);
                        break;
                    // Codes 201 and 202 only show a toast, and isFocus and the label stay
                    // unchanged.
                    case 201: // 重复关注
                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "has_focused")));
                        break;
                    case 202: // 数量上限
                        ((BaseActivity) context)
                                .showToastMessage(context.getString(ResUtil
                                        .getStringId(context,
                                                "follow_upper_limit")));
                        break;

                    // Any other code is reported as a server data error.
                    default:
                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "occur_server_data_error")));
                        break;
                    }

                }
            });
            addFocus.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(e);
                    LogUtil.error("add focus error ", e);
                }
            });

        } else {
            // The unfollow branch mirrors the follow branch, with its own result codes and the
            // reverse relation changes.
            WeiboBSDelUserFocus delFocus = new WeiboBSDelUserFocus(context,
                    userInfo.getServerId());
            delFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    ((BaseActivity) context).hideProgressDialog();
                    switch ((Integer) result) {
                    case 100: // 成功

                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "remove_focus_success")));
                        focusCheck.setText(context.getString(ResUtil
                                .getStringId(context, "add_focus_text")));
                        isFocus = false;
                        // This reverses the follow step: FOCUS_EACH becomes BE_FOCUS, and
                        // HAS_FOCUS becomes NOT_FOCUS.
                        if (userInfo.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                            userInfo.setUserRelationType(WeiboUserInfor.BE_FOCUS);
                        } else if (userInfo.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                            userInfo.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                        }
                        // Reports false to the listener, which must already be set.
                        listener.changeFocus(isFocus);

                        break;
                    // Code 201 means the user was not being followed; only a toast is shown and
                    // the state stays the same.
                    case 201: // 未关注

                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "user_not_in_focus_list")));
                        break;

                    default:
                        ((BaseActivity) context).showToastMessage(context
                                .getString(ResUtil.getStringId(context,
                                        "occur_server_data_error")));
                        break;

                    }

                }
            });
            delFocus.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(e);
                    LogUtil.error("remove focus error ", e);
                }
            });
            // Here the handlers are attached before the request starts.
            delFocus.asyncExecute();
        }

    }

    /** 设置数据变动监听器 */
    public void setListener(DataChangeListener listener) {
        // The success handlers of all three requests call this listener.
        this.listener = listener;
    }

    /** 商家认证 标识 */
    public void setBusinessCheck(int businessCheck) {
        // setUserInfo reads this flag: a value of 1 enables private messages for users of any type
        // other than 2, whatever their relation.
        this.businessCheck = businessCheck;
    }

}
