/*
 * Shows a full-screen popup over an Activity that lists phone numbers or option labels as tappable
 * rows over a blurred snapshot of the screen. The constructor inflates the layout, starts the blur
 * and wires up how the popup closes. A caller then fills the rows with one of the bind methods and
 * calls showPopWdByLocation. Rows from bondPhoneData place a call through callPhone, while rows
 * from bondViewData report to the HelpMsgCallBack set through setFontSizeCallBack and then close
 * the popup. Dismissing the popup, by the cancel area or a tap above the panel, releases the
 * blurred bitmap.
 */
package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.BitmapUtil.BlurViewListener;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.PGApplication;

import java.util.ArrayList;
import java.util.List;

public class PopWdSelectPhone extends PopupWindow implements
        OnClickListener
{
    private LinearLayout pop_linearlayout;
    private View         cancle_layout;
    private Context      context;

    private View mMenuView, topView;
    private Activity activity;
    private View     showParentView;

    /**
     * Created on the thread that builds the popup, so the blur result posted through it is applied
     * on that thread's looper rather than directly inside the callback.
     */
    Handler          handler   = new Handler();
    private List<String> busnessPhone;

    public PopWdSelectPhone(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, or the cast throws ClassCastException; the Activity
        // supplies the inflater, the window to blur and the anchor view.
        activity = (Activity) context;
        initPopWdSelectPhoneDialog(context);
    }

    private void initPopWdSelectPhoneDialog(Context context) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(ResUtil.getLayoutId(context, "popw_alert_select_phone"), null);

        PGApplication application = (PGApplication) activity.getApplication();

        topView = mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout"));
        pop_linearlayout = (LinearLayout) mMenuView.findViewById(ResUtil.getViewId(context, "pop_linearlayout"));

        cancle_layout = mMenuView.findViewById(ResUtil.getViewId(context, "cancle_layout"));

        // Blurs the Activity's current decor view; the finished bitmap becomes the popup's
        // background, posted through handler so the view is changed on the handler's thread.
        BitmapUtil.blurViewBitmap(activity.getWindow().getDecorView(),
                                  new BlurViewListener() {
                                      @Override
                                      public void onBlured(final Bitmap bitmap) {
                                          handler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  mMenuView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                              }
                                          });
                                      }
                                  });

        cancle_layout.setOnClickListener(this);
        // 设置SelectPhonePopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPhonePopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPhonePopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置SelectPhonePopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPhonePopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // First child of the Activity's content frame, used only as the anchor for showAtLocation.
        showParentView = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        // 画面响应部分
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Example: if the panel's top sits at 900px inside the full-screen view, lifting a
                // finger at y=400 dismisses, while lifting at y=1000 does not; every touch is
                // consumed either way.
                int height = mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // 画面解放部分
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the blur started during construction, so every way of dismissing
                // frees the blurred bitmap.
                BitmapUtil.releaseViewBlurBitmap();
            }
        });
    }

    /**
     * Rebuilds the list from scratch: old rows are removed, entries with a null or empty number
     * are skipped, and each kept number becomes a 55dp row that dials it when tapped. Every list
     * element must be non-null, since getNumber is called on each.
     */
    public void bondPhoneData(ArrayList<WeiboPhoneInfo> phoneList) {
        int temp = 0;
        pop_linearlayout.removeAllViews();

        LogUtil.debug("bondPhoneData phoneList===" + phoneList.size());

        for (int i = 0; i < phoneList.size(); i++) {

            // Final so that the click listener below dials the number of its own row.
            final String businessphone = phoneList.get(i).getNumber();

            if (StringUtil.isNullOrEmpty(businessphone)) {
                continue; // skip the phone is empty
            }
            TextView select_Phone = new TextView(context);
            LayoutParams Params = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 55));
            select_Phone.setText(businessphone);
            //字号大小
            select_Phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            select_Phone.setGravity(Gravity.CENTER);
            select_Phone.setTextColor(Color.rgb(2, 120, 254));

            select_Phone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    callPhone(businessphone);
                }
            });
            pop_linearlayout.addView(select_Phone, Params);


            // temp counts the dividers added so far. A 1px grey divider follows a shown number
            // only while a later non-empty number remains, so three non-empty numbers give two
            // dividers and none under the last row.
            if (hasNumberAfter(phoneList, i)) { // separate view block

                View view = new View(context);
                LayoutParams paramsView = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                //设置页面背景色
                view.setBackgroundColor(Color.rgb(200, 200, 200));
                view.setLayoutParams(paramsView);
                pop_linearlayout.addView(view, paramsView);

                temp += 1;
            }
        }
    }

    /**
     * Builds rows the same way as the list version, reading numbers straight from the array; for
     * {"1","","2"} it gives two rows with one divider between them and none under the last.
     */
    public void bondPhoneData(String[] phones) {
        int temp = 0;
        pop_linearlayout.removeAllViews();

        LogUtil.debug("bondPhoneData phoneList===" + phones.length);

        for (int i = 0; i < phones.length; i++) {

            final String businessphone = phones[i];

            if (StringUtil.isNullOrEmpty(businessphone)) {
                continue; // skip the phone is empty
            }
            TextView select_Phone = new TextView(context);
            LayoutParams Params = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 55));
            select_Phone.setText(businessphone);
            //字号大小
            select_Phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            select_Phone.setGravity(Gravity.CENTER);
            select_Phone.setTextColor(Color.rgb(2, 120, 254));

            select_Phone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    callPhone(businessphone);
                }
            });
            pop_linearlayout.addView(select_Phone, Params);

            if (hasNumberAfter(phones, i)) { // separate view block

                View view = new View(context);
                LayoutParams paramsView = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                //设置页面背景色
                view.setBackgroundColor(Color.rgb(200, 200, 200));
                view.setLayoutParams(paramsView);
                pop_linearlayout.addView(view, paramsView);

                temp += 1;
            }
        }
    }

    /**
     * Builds rows the same way, but taps do not dial: a row whose text equals the contact_server
     * string calls getCustomerService, any other row calls getCallPhone, and then the popup
     * closes. The callback must be set through setFontSizeCallBack before a row is tapped.
     */
    public void bondViewData(String[] phones) {
        int temp = 0;
        pop_linearlayout.removeAllViews();

        LogUtil.debug("bondPhoneData phoneList===" + phones.length);

        for (int i = 0; i < phones.length; i++) {

            final String businessphone = phones[i];

            if (StringUtil.isNullOrEmpty(businessphone)) {
                continue; // skip the phone is empty
            }
            final TextView select_Phone = new TextView(context);
            LayoutParams Params = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 55));
            select_Phone.setText(businessphone);
            //字号大小
            select_Phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            select_Phone.setGravity(Gravity.CENTER);
            select_Phone.setTextColor(Color.rgb(2, 120, 254));

            select_Phone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Compares the shown text with the localized resource string, so the match
                    // follows the device language; a label that differs in any character goes to
                    // getCallPhone.
                    if (select_Phone.getText().toString().equals(context.getString(ResUtil.getStringId(context, "contact_server")))) {
                        helpMsgCallBack.getCustomerService();
                    } else {
                        helpMsgCallBack.getCallPhone();
                    }

                    dismiss();
                }
            });
            pop_linearlayout.addView(select_Phone, Params);

            if (hasNumberAfter(phones, i)) { // separate view block

                View view = new View(context);
                LayoutParams paramsView = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                //设置页面背景色
                view.setBackgroundColor(Color.rgb(200, 200, 200));
                view.setLayoutParams(paramsView);
                pop_linearlayout.addView(view, paramsView);

                temp += 1;
            }
        }
    }


    /**
     * The panel slides in with push_bottom_in while the full-screen popup is placed at the bottom
     * centre of the anchor view.
     */
    public void showPopWdByLocation() {
        Animation animation = AnimationUtils.loadAnimation(context, ResUtil.getAnimationId(context, "push_bottom_in"));
        topView.startAnimation(animation);
        this.showAtLocation(showParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel area is registered with this listener, so any other id falls through
        // with no effect.
        switch (view.getId()) {
        case R.id.cancle_layout:
            dismiss();
            break;
        }
    }

    /**
     * Checks the SIM first: an absent or unknown SIM state shows the invalid-card toast and
     * nothing is dialled.
     */
    private void callPhone(String businessphone) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telMgr.getSimState();
        //SIM card is not exists
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            MyToast.makeText(context, R.string.sim_card_invalid, Toast.LENGTH_SHORT).show();

        } else {
            //拨打电话消息
            Uri callUri = Uri.parse("tel:" + businessphone.replaceAll("-", "")); //TEL号码
            // ACTION_CALL starts the call without a confirmation screen and needs the CALL_PHONE
            // permission.
            Intent it = new Intent(Intent.ACTION_CALL, callUri);
            try {
                context.startActivity(it);
            } catch (Exception e) {
                LogUtil.error("Can't call", e);
                MyToast.makeText(context, R.string.call_phone_invalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tells whether any non-empty number exists after index, which decides whether a divider goes
     * under the current row. For {"a","","b",""}, index 0 returns true because of "b", and index 2
     * returns false.
     */
    private boolean hasNumberAfter(String[] phones, int index) {
        for (int j = index + 1; j < phones.length; j++) {
            if (!StringUtil.isNullOrEmpty(phones[j])) {
                return true;
            }
        }
        return false;
    }

    private boolean hasNumberAfter(ArrayList<WeiboPhoneInfo> phoneList, int index) {
        for (int j = index + 1; j < phoneList.size(); j++) {
            if (!StringUtil.isNullOrEmpty(phoneList.get(j).getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the taps from rows built by bondViewData; it stays null until setFontSizeCallBack
     * is called.
     */
    private HelpMsgCallBack helpMsgCallBack;

    /**
     * Implemented by the caller of bondViewData: getCustomerService is called for the
     * contact_server row and getCallPhone for every other row.
     */
    public static interface HelpMsgCallBack {
        public void getCallPhone();

        public void getCustomerService();
    }

    public HelpMsgCallBack getFontSizeCallBack() {
        return helpMsgCallBack;
    }

    public void setFontSizeCallBack(HelpMsgCallBack helpMsgCallBack) {
        this.helpMsgCallBack = helpMsgCallBack;
    }
}
