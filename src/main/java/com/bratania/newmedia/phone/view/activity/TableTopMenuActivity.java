package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboSpeciesSelectActivity;
import com.bratania.newmedia.phone.view.widget.MessageGetter;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

/**
 * 顶层菜单页
 */
public class TableTopMenuActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_HAS_UNREAD_MESSAGE = "param_has_unread_message";

    private LinearLayout baoliaoLayout, usercenterLayout,msgLayout,publishLayout,configLayout,addAppLayout;
    private ImageView cancelBtn,unReadCountTV;
    private int unReadMsgCount;
    private View searchView;
    
    private View bgView;  // 背景
    private View contentView;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.table_top_menu_activity);

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        initComponent();

        super.onResume();
    }

    private void initComponent() {
        if (bgView == null) {
            hideToolBar(false);

            contentView = findViewById(R.id.contentView);
            bgView = findViewById(R.id.bgView);
            searchView = findViewById(R.id.search);
            baoliaoLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "baoliaoLayout"));
            publishLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "publishLayout"));
            msgLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "messagesLayout"));
            usercenterLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "usercenterLayout"));
            configLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "configLayout"));
            addAppLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "addAppLayout"));
            unReadCountTV = (ImageView) findViewById(ResUtil.getViewId(context, "unReadCountTV"));

            boolean hasUnreadMessages = IntentObjectPool.getBooleanExtra(getIntent(),
                                            PARAM_HAS_UNREAD_MESSAGE, false);

            if (hasUnreadMessages) {
                unReadMsgCount++;
                unReadCountTV.setVisibility(View.VISIBLE);
            }

            cancelBtn = (ImageView) findViewById(ResUtil.getViewId(context, "cancelBtn"));
            baoliaoLayout.setOnClickListener(this);
            publishLayout.setOnClickListener(this);
            msgLayout.setOnClickListener(this);
            usercenterLayout.setOnClickListener(this);
            configLayout.setOnClickListener(this);
            addAppLayout.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            bgView.setOnClickListener(this);
            searchView.setOnClickListener(this);
            startAnim();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        MessageGetter.instance().stop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MessageGetter.instance().start(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getViewId(context, "baoliaoLayout")) {
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, WeiboEditorActivity.class);
                    IntentObjectPool.putStringExtra(intent, "modelid", "43");
                    startActivity(intent);
                    finish();
                }
            });

        }
        if (id == ResUtil.getViewId(context, "publishLayout")) {
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, WeiboSpeciesSelectActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (id == ResUtil.getViewId(context, "messagesLayout")) {
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, SessionHistoryTemporaryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }

        if (id == ResUtil
                    .getViewId(context, "usercenterLayout")) {
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("is_see", unReadMsgCount > 0);
            startActivity(intent);
            finish();
        }

        if (id == ResUtil.getViewId(context, "configLayout")) {
            Intent intent = new Intent(context, ConfigurationActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == ResUtil.getViewId(context, "addAppLayout")) {
            Intent intent = new Intent(context, AppListActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == ResUtil.getViewId(context, "cancelBtn") 
                || id == ResUtil.getViewId(context, "bgView")) {
            finishSelf();
        }
        if(id==R.id.search){
        	Intent i = new Intent(this,InformationSearchActivity.class);
    		startActivity(i);
    		finish();
        }
    }

    @Override
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.userChange",
                              "com.bratania.huashangq.notification.unreadMessageCount",
                              "com.bratania.huashangq.notification.UNREAD_MESSAGE" };
    }

    @Override
    protected void processNotifications(String notificationName, Object param) {
        super.processNotifications(notificationName, param);

        if ("com.bratania.huashangq.notification.unreadMessageCount".equalsIgnoreCase(notificationName)) {
            unReadMsgCount = (Integer) param;

            if (unReadMsgCount > 0) {
                unReadCountTV.setVisibility(View.VISIBLE);
            } else {
                unReadCountTV.setVisibility(View.GONE);
            }
        }
        
        if ("com.bratania.huashangq.notification.UNREAD_MESSAGE".equalsIgnoreCase(notificationName)) {
            unReadMsgCount = 0;
            unReadCountTV.setVisibility(View.GONE);
        }
        
        if ("com.bratania.huashangq.notification.userChange".equalsIgnoreCase(notificationName)) {
            unReadMsgCount = 0;
            unReadCountTV.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelf();
            return true;
        }
        else {
            return super.onKeyUp(keyCode, event);
        }
    }

    void finishSelf() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);

        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((Activity) context).finish();
                overridePendingTransition(0, 0); 
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        contentView.startAnimation(anim);
    }

	void startAnim() {
		Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.slide_in_from_bottom);
		anim.setInterpolator(new AnticipateOvershootInterpolator(1));
		contentView.startAnimation(anim);
	}
}
