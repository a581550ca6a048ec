/*
 * Shows a user's profile rows inside a ScrollView and sends row taps to other activities. The view
 * inflates its layout by resource name and stays GONE until setComponentInfo receives a
 * WeiboUserInfor, stores it and sets the business, self and certified flags. setComponentInfo then
 * fills or hides rows depending on whether the account is a business one. onClick reads that
 * stored user and those flags to build intents whose extras go through IntentObjectPool, so
 * setComponentInfo must run before any row can be tapped. The weibo, picture, video and relation
 * taps run only inside a NeedLoginDialog login callback.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.ShowUserIntroduceActivity;
import com.bratania.newmedia.phone.view.activity.UserRelationActivity;
import com.bratania.newmedia.phone.view.activity.weibo.CallListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboVideoListActivity;
import com.bratania.yellowpage.view.ADListActivity;

import java.util.ArrayList;

/**
 * 用户详细信息
 * */
public class UserDetailWidget extends ScrollView implements View.OnClickListener {

    /**
     * The user last passed to setComponentInfo. onClick reads it on every tap, and the login
     * callbacks read it again later, when onSuccess runs.
     */
    private WeiboUserInfor            infor;
    private boolean                   isBusinessAccount;
    private boolean                   isMyInfor;
    /**
     * Defaults to true. When false, the weibo and relation taps show a toast instead of opening a
     * screen, and the album, video and ad intents get extra business fields.
     */
    private boolean                   isCertified = true;

    private LinearLayout              userPositionLine;
    private TextView                  userPosition;
    private TextView                  posDividerLine;
    private ImageView                 userPositionArrow;
    private LinearLayout              userPhoneLine;
    private TextView                  userPhone;
    private TextView                  phoneDividerLine;

    private LinearLayout              userIntroduceLine;
    private TextView                  userIntroduceTitle;

    private LinearLayout              userWebLine;
    private TextView                  webDividerLine;

    private LinearLayout              weiboLine;
    private LinearLayout              pictureLine;
    private LinearLayout              videoLine;
    private LinearLayout              adLine;
    private TextView                  adDividerLine;

    private LinearLayout              relationLine;
    private TextView                  relaTitle;
    private TextView                  relaContent;

    private Context                   context;

    public UserDetailWidget(Context context){
        this(context, null);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        // Both shorter constructors pass a null AttributeSet and defStyle -1 to this one, so
        // inflation and view binding happen in one place.
        this(context, attrs, -1);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so the lookups in initComponent search the inflated children.
        lInflater.inflate(ResUtil.getLayoutId(context, "user_detail_widget"), this);
        // Hidden until setComponentInfo makes the widget visible.
        this.setVisibility(View.GONE);

        initComponent();
    }

    /**
     * Views are looked up by resource name through ResUtil. onClick matches taps by resolving the
     * same names again, so a name changed here must also be changed there. All nine rows use this
     * widget as their click listener.
     */
    private void initComponent() {
        userPositionLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userPositionLine"));
        userPosition = (TextView) findViewById(ResUtil.getViewId(context, "userPosition"));
        userPositionArrow = (ImageView) findViewById(ResUtil.getViewId(context, "userPositionArrow"));
        posDividerLine = (TextView) findViewById(ResUtil.getViewId(context, "posDividerLine"));

        userPhoneLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userPhoneLine"));
        userPhone = (TextView) findViewById(ResUtil.getViewId(context, "userPhone"));
        phoneDividerLine = (TextView) findViewById(ResUtil.getViewId(context, "phoneDividerLine"));

        userIntroduceLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userIntroduceLine"));
        userIntroduceTitle = (TextView) findViewById(ResUtil.getViewId(context, "userIntroduceTitle"));

        userWebLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userWebLine"));
        webDividerLine = (TextView) findViewById(ResUtil.getViewId(context, "webDividerLine"));

        weiboLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userWeiboLine"));
        pictureLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userPictureLine"));
        videoLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userVideoLine"));
        adLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userAdLine"));
        adDividerLine = (TextView) findViewById(ResUtil.getViewId(context, "adDividerLine"));

        relationLine = (LinearLayout) findViewById(ResUtil.getViewId(context, "userRelation"));
        relaTitle = (TextView) findViewById(ResUtil.getViewId(context, "userRelaTitle"));
        relaContent = (TextView) findViewById(ResUtil.getViewId(context, "userRelaContent"));

        userPositionLine.setOnClickListener(this);
        userPhoneLine.setOnClickListener(this);
        userIntroduceLine.setOnClickListener(this);
        userWebLine.setOnClickListener(this);
        relationLine.setOnClickListener(this);
        weiboLine.setOnClickListener(this);
        pictureLine.setOnClickListener(this);
        videoLine.setOnClickListener(this);
        adLine.setOnClickListener(this);
        
    }

    public void setCertified(boolean certified) {
        this.isCertified = certified;
    }

    public void setComponentInfo(WeiboUserInfor userInfo, boolean isBusiness, boolean isSelf) {
        this.setVisibility(View.VISIBLE);
        this.infor = userInfo;
        // The flags must be stored before the branch below, because it reads isBusinessAccount,
        // and the relation text further down reads isMyInfor.
        setUserStatus(isBusiness, isSelf);
        if (this.isBusinessAccount) {
            this.userIntroduceTitle.setText(ResUtil.getString(context, "business_user_introduce_prex"));
            setBusinessUserInfor(userInfo);
        } else {
            this.userIntroduceTitle.setText(ResUtil.getString(context, "nomal_user_introduce_prex"));
            // For a normal account the position row shows text only. With clicks off, onClick's
            // map branch, which reads business location data, is never reached from this row.
            userPositionArrow.setVisibility(View.GONE);
            userPositionLine.setClickable(false);

            // If province and city are the same string, that string is shown once. Otherwise the
            // full address from getZhAddress is shown.
            if (infor.getProvince().equals(infor.getCity())) {
                userPosition.setText(infor.getProvince());
            } else {
                userPosition.setText(infor.getZhAddress());
            }
            // No code in this class sets the rows hidden here back to VISIBLE. A later call for a
            // business account still sees them as GONE.
            userPhoneLine.setVisibility(View.GONE);
            phoneDividerLine.setVisibility(View.GONE);

            userWebLine.setVisibility(View.GONE);
            webDividerLine.setVisibility(View.GONE);

            adLine.setVisibility(View.GONE);
            adDividerLine.setVisibility(View.GONE);
        }

        if (isMyInfor) {
            relaTitle.setText(ResUtil.getString(context, "myContact"));
            relaContent.setText(ResUtil.getString(context, "my_relation"));
        } else {
            relaTitle.setText(ResUtil.getString(context, "userContact"));
            relaContent.setText(ResUtil.getString(context, "user_relation"));
        }
    }

    /**
     * Only stores the flags and changes no views. setComponentInfo calls it before it uses the
     * flags.
     */
    public void setUserStatus(boolean isBusinessAccount, boolean isMyInfor) {
        this.isBusinessAccount = isBusinessAccount;
        this.isMyInfor = isMyInfor;
    }

    /**
     * Each row is hidden together with its divider when it has no data. If the phone list holds
     * three entries, only the first number is shown, through the business_user_phone_profix format
     * string. A tap still passes the whole list to CallListActivity.
     */
    private void setBusinessUserInfor(WeiboUserInfor userInfo) {
        String position = userInfo.getBusinessInfo().getLocation().getAddress();
        ArrayList<WeiboPhoneInfo> phoneList = userInfo.getBusinessInfo().getPhoneInfo();
        if (StringUtil.isNullOrEmpty(position)) {
            userPositionLine.setVisibility(View.GONE);
            posDividerLine.setVisibility(View.GONE);
        } else {
            userPosition.setText(position);
        }

        if (phoneList.isEmpty()) {
            userPhoneLine.setVisibility(View.GONE);
            phoneDividerLine.setVisibility(View.GONE);
        } else {
            userPhone.setText(String.format(ResUtil.getString(context, "business_user_phone_profix"), phoneList.get(0).getNumber()));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getViewId(context, "userPositionLine")) {// 地图显示
            Intent mapIt = new Intent(context, MapViewActivity.class);
            // Uses the business name, or the English name if that is null or empty. The address
            // follows on a new line; a name "Shop" with address "1 Road" gives "Shop\n1 Road".
            String name = infor.getBusinessInfo().getBusinessName();
            if (StringUtil.isNullOrEmpty(name))
                name = infor.getBusinessInfo().getBusinessEnName();

            name = name + "\n" + infor.getBusinessInfo().getLocation().getAddress();
            IntentObjectPool.putStringExtra(mapIt, "name", name);
            // The coordinates are narrowed to float before they are put into the intent.
            IntentObjectPool.putFloatExtra(mapIt, "lat", (float) infor.getBusinessInfo().getLocation().getLatitude());
            IntentObjectPool.putFloatExtra(mapIt, "lon", (float) infor.getBusinessInfo().getLocation().getLongitude());
            context.startActivity(mapIt);
        }

        if (id == ResUtil.getViewId(context, "userPhoneLine")) {
            Intent phoneIt = new Intent(context, CallListActivity.class);
            // Passes the whole phone list, not only the first number shown in the row.
            IntentObjectPool.putObjectExtra(phoneIt, "phonelist", infor.getBusinessInfo().getPhoneInfo());
            context.startActivity(phoneIt);
        }
        // Unlike the other branches, this one compares with the bound row's own id instead of
        // resolving the id by name.
        if(v.getId() == userIntroduceLine.getId()){
        	Intent infoIntent = new Intent(context,ShowUserIntroduceActivity.class);
        	IntentObjectPool.putObjectExtra(infoIntent, "user_infor", infor);
        	context.startActivity(infoIntent);
        }

        // Opens the same screen as the introduction row, with the extra weibo_site flag set to
        // true.
        if (id == ResUtil.getViewId(context, "userWebLine")) {
        	Intent infoIntent = new Intent(context,ShowUserIntroduceActivity.class);
        	IntentObjectPool.putObjectExtra(infoIntent, "user_infor", infor);
        	IntentObjectPool.putBooleanExtra(infoIntent, "weibo_site", true);
        	context.startActivity(infoIntent);
        }
        if (id == ResUtil.getViewId(context, "userWeiboLine")) {
        	// The click work is deferred to onSuccess. isCertified and infor are read when the
        	// callback runs, not when the row was tapped.
        	NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
				
				@Override
				public void onSuccess() {
					// Casts the context to BaseActivity to show the toast, so this path needs the
					// widget to be hosted in a BaseActivity.
					if (!isCertified) {
						((BaseActivity) context).showToastMessage(ResUtil.getString(context, "business_user_infor_notcertified"));
					} else {
						Intent weiboIt = new Intent(context, WeiboListActivity.class);
						// Appending "" turns the server id into a string, because the extra is
						// passed as a string.
						IntentObjectPool.putStringExtra(weiboIt, "uid", infor.getServerId() + "");
						context.startActivity(weiboIt);
					}
				}
			});
        	
        }
        if (id == ResUtil.getViewId(context, "userPictureLine")) {
        	NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
				
				@Override
				public void onSuccess() {
					Intent photoIt = new Intent(context, WeiboPersonalAlbumActivity.class);
					// A certified user sends only uid. An uncertified user also sends the business
					// id, the business name and isCertified set to false.
					if (!isCertified) {
						IntentObjectPool.putStringExtra(photoIt, "businessid", infor.getBusinessInfo().getBusinessId());
						IntentObjectPool.putStringExtra(photoIt, "bussinessTitle", infor.getBusinessInfo().getBusinessName());
						IntentObjectPool.putBooleanExtra(photoIt, "isCertified", false);
					}
					IntentObjectPool.putStringExtra(photoIt, "uid", infor.getServerId() + "");
					context.startActivity(photoIt);
				}
			});
        	
        }
        if (id == ResUtil.getViewId(context, "userVideoLine")) {
        	NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
				
				@Override
				public void onSuccess() {
					Intent videoIt = new Intent(context, WeiboVideoListActivity.class);
					IntentObjectPool.putStringExtra(videoIt, "uid", infor.getServerId() + "");
					// Sends uid every time. The business name is added only when the user is
					// uncertified.
					if (!isCertified) {
						IntentObjectPool.putStringExtra(videoIt, "bussinessTitle", infor.getBusinessInfo().getBusinessName());
					}
					context.startActivity(videoIt);
				}
			});
        	
        }
        // Unlike the weibo, picture, video and relation rows, the ad tap is not behind the login
        // check. It always sends both uid and businessId.
        if (id == ResUtil.getViewId(context, "userAdLine")) {
            Intent adIt = new Intent(context, ADListActivity.class);
            IntentObjectPool.putStringExtra(adIt, "uid", infor.getServerId() + "");
            IntentObjectPool.putStringExtra(adIt, "businessId", infor.getBusinessInfo().getBusinessId());
            if (!isCertified) {
                IntentObjectPool.putStringExtra(adIt, "bussinessTitle", infor.getBusinessInfo().getBusinessName());
            }
            context.startActivity(adIt);
        }

        if (id == ResUtil.getViewId(context, "userRelation")) {
        	NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
				
				@Override
				public void onSuccess() {
					if (!isCertified) {
						((BaseActivity) context).showToastMessage(ResUtil.getString(context, "business_user_infor_notcertified"));
					} else {
						Intent fansIt = new Intent(context, UserRelationActivity.class);
						IntentObjectPool.putStringExtra(fansIt, "uid", infor.getServerId() + "");
						// The key is spelled "isMyselef" as written here, so the receiving
						// activity must read the same spelling. isMyInfor was set by
						// setUserStatus.
						IntentObjectPool.putBooleanExtra(fansIt, "isMyselef", isMyInfor);
						context.startActivity(fansIt);
					}
				}
			});
        	
        }
    }

}
