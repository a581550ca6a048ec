/*
 * Opens one of three user-detail screens from the current activity, either directly from a
 * WeiboUserInfor object or by first fetching that object from the server by user id. The public
 * overloads either call chooseAndGoto at once or go through the private id-based overload, which
 * shows a progress dialog on the UI thread and runs an asynchronous WeiboBSGetUserInformation
 * request. A non-null result is passed on to chooseAndGoto, which picks the screen and starts it
 * with or without a request code. The static flag hasRequestedServer is set when a fetch starts
 * and cleared on a fault or after a successful navigation.
 */
package com.bratania.newmedia.phone.view;

import android.content.Intent;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.NaturalPersonUserInforActivity;
import com.bratania.newmedia.phone.view.activity.OfficalAccountUserInforActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessUserInforActivity;

public class WeiboUserUtil
{

    /**
     * Shared by every caller: set to true before each fetch; reset after a non-null result has
     * been navigated to or after a fault, but left true when the server returns null.
     */
    static boolean hasRequestedServer = false;

    /**
     * 根据用户id跳转到详情页
     */
    public static void gotoUserDetailActivity(final BaseActivity curActivity,
            final String userId)
    {
        // hasRequestCode is false here, so the 0 is ignored and startActivity is used instead of
        // startActivityForResult.
        gotoUserDetailActivity(curActivity, userId, false, 0);
    }

    /**
     * 根据用户id跳转到商家详情页
     * 
     * @param curActivity
     *            当前页面
     * @param userId
     *            用户id
     * @param isYellow
     *            是否是黄页
     */
    public static void gotoUserDetailActivity(final BaseActivity curActivity,
            final String userId, boolean isYellow)
    {
        // The yellow-page case makes no server request: the business screen gets only the id and a
        // certified flag of false, instead of a full user object.
        if (isYellow)
        {
            Intent intent = new Intent(curActivity,
                    BusinessUserInforActivity.class);
            intent.putExtra("param_user_id", userId);
            IntentObjectPool.putBooleanExtra(intent,
                    "param_is_certified", false);
            curActivity.startActivity(intent);
        }
        else
        {
            gotoUserDetailActivity(curActivity, userId, false, 0);
        }
    }

    /**
     * Chooses the screen by account type: isPerson true with a business account goes to the
     * business screen; isPerson true without one goes to the official-account screen; isPerson
     * false goes to the natural-person screen. Every branch passes the object under the same
     * "param_user_infor" key.
     */
    private static void chooseAndGoto(BaseActivity curActivity,
            WeiboUserInfor userInfor, boolean hasReqCode, int reqCode)
    {
        Intent i = new Intent();
        if (userInfor.isPerson())
        {
            if (userInfor.isBusinessAccount())
            // 商家认证账户
            {
                i.setClass(curActivity, BusinessUserInforActivity.class);
                IntentObjectPool.putObjectExtra(i,
                        "param_user_infor", userInfor);
            }
            else
            // 公众账号
            {
                i.setClass(curActivity, OfficalAccountUserInforActivity.class);
                IntentObjectPool.putObjectExtra(i,
                        "param_user_infor", userInfor);
            }
        }
        else
        // 普通用户
        {
            i.setClass(curActivity, NaturalPersonUserInforActivity.class);
            IntentObjectPool.putObjectExtra(i,
                    "param_user_infor", userInfor);
        }
        // Only with a request code is the result of the opened screen delivered back to
        // curActivity.
        if (hasReqCode)
        {
            curActivity.startActivityForResult(i, reqCode);
        }
        else
        {
            curActivity.startActivity(i);
        }
    }

    /**
     * 根据WeiboUserInfor对象、request code跳转到详情页
     * 
     * @param userInfo
     */
    public static void gotoUserDetailActivity(final BaseActivity curActivity,
            WeiboUserInfor userInfo, int reqCode)
    {
        // A null object shows the error toast and opens nothing.
        if (userInfo == null)
        {
            curActivity.showToastMessage(curActivity
                    .getString(R.string.get_user_infor_error));
        }
        else
        {
            chooseAndGoto(curActivity, userInfo, true, reqCode);
        }
    }

    /**
     * 根据用户id、request code跳转到详情页
     * 
     * @param curActivity
     * @param userId
     * @param reqCode
     */
    public static void gotoUserDetailActivity(final BaseActivity curActivity,
            final String userId, int reqCode)
    {
        // hasRequestCode is true, so reqCode reaches startActivityForResult once the user data
        // arrives.
        gotoUserDetailActivity(curActivity, userId, true, reqCode);
    }

    private static void gotoUserDetailActivity(final BaseActivity curActivity,
            final String userId, final boolean hasRequestCode,
            final int reqCode)
    {
        // A null, empty or whitespace-only id such as "  " shows the error toast without
        // contacting the server.
        if (userId == null || userId.trim().length() <= 0)
        {
            curActivity.showToastMessage(curActivity
                    .getString(R.string.get_user_infor_error));
        }
        else
        {
            hasRequestedServer = true;
            // The dialog, the request and its handlers are all set up inside this posted Runnable,
            // so the progress dialog is shown through the UI thread.
            curActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    curActivity.showProgressDialog(curActivity.getString(ResUtil
                            .getStringId(curActivity, "getting_user_info_text")));
                    WeiboBSGetUserInformation info = new WeiboBSGetUserInformation(
                            curActivity, userId);

                    info.setOnSuccessHandler(new Service.OnSuccessHandler()
                    {
                        @Override
                        public void onSuccess(Service service, Object object)
                        {
                            LogUtil.debug(" chooseAndGoto : " + userId);
                            curActivity.hideProgressDialog();
                            // The cast assumes the service delivers a WeiboUserInfor on success.
                            WeiboUserInfor userInfor = (WeiboUserInfor)object;
                            // A null result shows the error toast; the dialog has already been
                            // hidden above.
                            if (userInfor != null)
                            {
                                chooseAndGoto(curActivity, userInfor,
                                        hasRequestCode, reqCode);
                                hasRequestedServer = false;
                            }
                            else
                            {
                                curActivity.showToastMessage(curActivity
                                        .getString(R.string.get_user_infor_error));
                            }
                        }
                    });

                    info.setOnFaultHandler(new Service.OnFaultHandler()
                    {
                        @Override
                        public void onFault(Service service, Exception exception)
                        {
                            curActivity.hideProgressDialog();
                            curActivity.showExceptionMessage(exception);
                            hasRequestedServer = false;
                        }
                    });

                    // Both handlers are set before the request starts; this method returns without
                    // waiting for either of them.
                    info.asyncExecute();
                }
            });
        }
    }

    /**
     * 根据WeiboUserInfor对象跳转到明细页面
     * 
     * @param curActivity
     * @param userInfo
     */
    public static void gotoUserDetailActivity(BaseActivity curActivity,
            WeiboUserInfor userInfo)
    {
        // Same null guard as the request-code overload, but the screen is then opened with a plain
        // startActivity.
        if (userInfo == null)
        {
            curActivity.showToastMessage(curActivity
                    .getString(R.string.get_user_infor_error));
        }
        else
        {
            chooseAndGoto(curActivity, userInfo, false, 0);
        }
    }
}
