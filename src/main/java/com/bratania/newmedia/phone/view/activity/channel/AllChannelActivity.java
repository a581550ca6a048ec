/*
 * Manages the user's channel list with two grids: a draggable grid of added channels and a grid of
 * channels not yet added. On creation it refreshes every channel with ChannelInfoBSGetAll, then
 * fills the user grid from an intent extra and loads the other grid asynchronously. Tapping an
 * other-grid item flies a bitmap copy of it into the user grid. A delete notification moves a
 * channel back into the other grid. Closing saves and broadcasts the list when isChange is set,
 * slides the content out, then finishes. The static mode field is shared by every instance and is
 * also toggled by the switch_channel notification and by state restore.
 */
package com.bratania.newmedia.phone.view.activity.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.biz.ChannelInfoBSGetAll;
import com.bratania.newmedia.core.model.channel.service.biz.ChannelInfoBSGetMore;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/** 
 * 所有栏目界面
 */
@SuppressWarnings("deprecation")
public class AllChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 添加栏目
     */
    public static final String PARAM_ADD_CHANNELS = "params_add_channels";
    /** 普通模式 */
    public static final int MODE_NORMAL = 1;
    /** 编辑模式 */
    public static final int MODE_EDIT = 2;
    /** 编辑状态 */
    public static int mode;
    // UI
    private DragGridView userGridView;
    private MyGridView otherGridView;
    private TextView editBtn;
    private TextView closeBtn;
    private TextView finishBtn;
    private ImageView closeView;
    private LinearLayout otherLayout;
    private TextView titleTV;
    private View backgroudView;
    private View contentView;

    // Adapter
    private DragAdapter userAdapter;
    private OtherAdapter otherAdapter;
    // 是否正在执行移动动画
    private boolean isMove = false;
    /**
     * Set by every edit, add, delete or normal-mode tap; finishSelf saves and sends the
     * manage_channel notification only when this is true.
     */
    private boolean isChange;
    /**
     * Never reset, so finishSelf runs at most once even if back, close and a grid tap all arrive
     * during the slide-out animation.
     */
    private boolean isClosing = false;

    @Override
    protected void onCreateMainView() {
        setContentView(R.layout.all_channel_activity);
        // Disables the window transition so that the slide-in from startAnim is the only visible
        // entry effect.
        overridePendingTransition(0, 0);
        // initView must run first because initData attaches adapters to the grids it looks up.
        initView();
        initData();
    }

    private void initData() {
        // Mode is static and survives from earlier instances, so it is reset before the adapters
        // are built.
        mode = MODE_NORMAL;
        userAdapter = new DragAdapter(context);
        otherAdapter = new OtherAdapter(context);
        userGridView.setAdapter(userAdapter);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        updateAllChannel();
    }

    /**
     * 更新所有栏目
     */
    private void updateAllChannel() {
        // The dialog is hidden in both the success and the fault handler, so it never stays up
        // after the request ends.
        showRefreshingProgressDialog();

        ChannelInfoBSGetAll update = new ChannelInfoBSGetAll(context);
        update.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                // The refresh result itself is not used; both handlers call getChannelList, so the
                // grids still fill from local data when the refresh fails.
                getChannelList();
                hideProgressDialog();
            }
        });
        update.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception error) {
                LogUtil.error("更新所有栏目出错", error);
                getChannelList();
                hideProgressDialog();
            }
        });
        update.asyncExecute();
    }

    /**
     * 获取频道数据
     */
    @SuppressWarnings("unchecked")
    private void getChannelList() {
        // The added channels come from the object the caller placed in the intent pool under
        // PARAM_ADD_CHANNELS; the default is null when none was passed.
        List<ChannelInfo> userChannelList = (List<ChannelInfo>) IntentObjectPool.getObjectExtra(getIntent(), PARAM_ADD_CHANNELS, null);
        userAdapter.setChannelList(userChannelList);
        userAdapter.notifyDataSetChanged();
        
        // The already-added list is passed to the request, and its result becomes the other grid's
        // contents.
        ChannelInfoBSGetMore getUnaddList = new ChannelInfoBSGetMore(context, userChannelList);
        getUnaddList.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object result) {
                // A null result leaves the other grid as it was.
                if (result != null) {
                    List<ChannelInfo> otherChannelList = (ArrayList<ChannelInfo>) result;
                    otherAdapter.setChannelList(otherChannelList);
                    otherAdapter.notifyDataSetChanged();
                }
            }
        });
        getUnaddList.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception error) {
                LogUtil.error("获取未添加栏目出错", error);
                
                // On failure the other grid stays empty and the user sees a toast.
                showToastMessage("获取未添加栏目出错");
                
            }
        });
        getUnaddList.asyncExecute();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        userGridView = (DragGridView) findViewById(R.id.userGridView);
        otherGridView = (MyGridView) findViewById(R.id.otherGridView);
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        // These views are resolved by name through ResUtil rather than by generated R ids.
        editBtn = (TextView) findViewById(ResUtil.getViewId(context, "editBtn"));
        closeBtn = (TextView) findViewById(ResUtil.getViewId(context, "closeBtn"));
        finishBtn = (TextView) findViewById(ResUtil.getViewId(context, "finishBtn"));
        closeView = (ImageView) findViewById(ResUtil.getViewId(context, "closeView"));
        titleTV = (TextView)findViewById(ResUtil.getViewId(context, "titleTV"));
        backgroudView = findViewById(R.id.allChannel);
        contentView = findViewById(R.id.contentView);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	gotoEditState();
            }
        });
        
        // One listener is shared by the close button, the close icon and the background, so
        // tapping outside the content panel also closes the screen.
        View.OnClickListener finishListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishSelf();
			}
		};
		
        closeBtn.setOnClickListener(finishListener);
        closeView.setOnClickListener(finishListener);
        backgroudView.setOnClickListener(finishListener);
        

        // Undoes gotoEditState: it restores the buttons, shows the other grid again and resets the
        // title, updating both the static mode and the adapter's mode.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = MODE_NORMAL;
                editBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                finishBtn.setVisibility(View.GONE);
                userAdapter.setMode(MODE_NORMAL);
                otherGridView.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                titleTV.setText(ResUtil.getString(context, "switch_channel"));
            }
        });
        
        // Runs last so that contentView has already been found when the slide-in starts.
        startAnim();
    }

    /**
     * 进行编辑状态
     */
    private void gotoEditState() {
		// The guard makes repeated calls from the edit button, the switch_channel notification or
		// state restore do nothing while editing is already active.
		if(mode == MODE_NORMAL){
            mode = MODE_EDIT;
            isChange = true;
            userAdapter.setMode(MODE_EDIT);
            editBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            finishBtn.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the other grid's space in the layout, so the user
            // grid does not jump while editing.
            otherGridView.setVisibility(View.INVISIBLE);
            otherLayout.setVisibility(View.INVISIBLE);
            titleTV.setText(ResUtil.getString(context, "move_to_order"));
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Taps are ignored while a fly animation runs, so a second move cannot start before the
        // first one's end callback has updated the adapters.
        if (!isMove) {
            switch (parent.getId()) {
                case R.id.userGridView:
                    // In edit mode, taps on the user grid do nothing here.
                    if (mode == MODE_NORMAL) {
                    	isChange = true;
                        // Position 0 closes with no selection. Any other position maps to list
                        // index position - 1; for example, tapping position 3 selects list element
                        // 2.
                        if (position == 0) {
                        	finishSelf(null);
                        } else {
                            ChannelInfo info = userAdapter.getChannnelLst().get(position - 1);
                            finishSelf(info);
                        }
                    }
                    break;
                case R.id.otherGridView:
                    // Snapshots the tapped cell into a detached ImageView, so the animated view is
                    // a copy and the real cell stays in place.
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                    	isChange = true;
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        // The start point is the item text's position in window coordinates.
                        newTextView.getLocationInWindow(startLocation);
                        final ChannelInfo channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                        
                        AnalysisMethod.addChannel(context, channel.getChannelId());
                        // The user adapter is told to hide before the channel is added. The
                        // matching setVisible(true) comes in MoveAnim's end callback, or in the
                        // catch below if the animation fails.
                        userAdapter.setVisible(false);
                        userAdapter.addItem(channel);
                        // The 20 ms delay lets the user grid process the added item before its
                        // last visible child is measured as the animation target.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // If that child is missing, the resulting exception falls into
                                    // the catch below.
                                    userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);

                                    MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                    // This only marks the position; the item actually leaves the
                                    // other grid when otherAdapter.remove() runs in MoveAnim's end
                                    // callback.
                                    otherAdapter.setRemove(position);
                                } catch (Exception localException) {
                                    LogUtil.error("添加栏目动画出错", localException);
                                    userAdapter.setVisible(true);
                                    userAdapter.notifyDataSetChanged();
                                    otherAdapter.setRemove(position);
                                    otherAdapter.remove();
                                }
                            }
                        }, 20L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除已添加栏目事件处理
     * 
     * @param channel
     */
    private void delAddedEvent(ChannelInfo channel) {
        // Deleting has no fly animation; both adapters are updated and redrawn immediately.
        isChange = true;
        
    	AnalysisMethod.deleteChannel(context, channel.getChannelId());
        
        userAdapter.removeItem(channel);
        otherAdapter.addItem(channel);
        userAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();

        // The deletion is persisted right away, in addition to the full save that finishSelf makes
        // when the screen closes.
        UserConfig.instance().deleteChannel(context, NMApplicationContext.getInstance().getCurrentUser(),
                channel.getChannelId());
    }

    /**
     * 点击ITEM移动动画
     * 
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     * @param clickGridView
     *            点击的GRID
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelInfo moveChannel,
            final GridView clickGridView) {
        // The copy is placed at initLocation through margins, then translated from startLocation
        // to endLocation over 100 ms.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(100L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false because the copy is removed from the window when the animation ends
        // anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isMove is set only when the animation actually starts, and cleared at the end
                // after the adapters have been updated.
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the copy and its overlay layout are removed, so repeated moves do not pile
                // up layers on the decor view.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // The grid the item came from decides the direction: from the DragGridView it
                // moves user to other, from any other grid it moves other to user. Only
                // otherGridView is passed in this class.
                if (clickGridView instanceof DragGridView) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     * 
     * @param viewGroup
     * @param view
     * @param initLocation
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The overlay is a full-screen LinearLayout, so left and top margins set to window
        // coordinates place the copy over the original cell.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动VIEW容器
     */
    private ViewGroup getMoveViewGroup() {
        // The overlay is added straight to the decor view so the flying copy draws above the whole
        // activity layout.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View，
     * 
     * @param view
     */
    private ImageView getView(View view) {
        // Destroying the cache first forces a fresh render. The bitmap is copied before the cache
        // is disabled, because disabling it frees the cached bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 保存栏目数据
     */
    private void saveChannel() {
        // Persists the user adapter's current list for the current user.
        ArrayList<ChannelInfo> all = new ArrayList<ChannelInfo>();
        all.addAll(userAdapter.getChannnelLst());

        UserConfig.instance()
                .saveChannelsByUser(context, NMApplicationContext.getInstance().getCurrentUser(), all);

    }
    
    @Override
    protected String[] observeNotifications() {
        // processNotifications dispatches on these two names.
        return new String[] {
                "com.bratania.huashangq.notification.delete_added_channel",
                "com.bratania.huashangq.notification.switch_channel"};
    }
    
    @Override
    protected void processNotifications(String name, Object body) {
        // The base handling runs first; then the name picks the action. A delete notification must
        // carry a ChannelInfo body, or the cast fails.
        super.processNotifications(name, body);
        
        if ("com.bratania.huashangq.notification.delete_added_channel".equals(name)) {
            delAddedEvent((ChannelInfo) body);
        }
        if ("com.bratania.huashangq.notification.switch_channel".equals(name)) {
        	gotoEditState();
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Back always starts finishSelf and returns false; every other key is passed to the base
    	// class.
    	boolean hadled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishSelf();
		}else {
			hadled = super.onKeyUp(keyCode, event);
		}
    	return hadled;
    }
    
    private void finishSelf() {
    	finishSelf(null);
	}
    
    private void finishSelf(ChannelInfo selChannel) {
    	if (isClosing) {
    		return;
    	}
    	isClosing = true;
    	// Without changes, nothing is saved or sent; the screen just slides out. selChannel is
    	// null for close, back and position 0.
    	if (isChange) {
    		saveChannel();
			TableTopActivity3.ManageChannelResult result = new TableTopActivity3.ManageChannelResult();
			result.setChannelInfos(userAdapter.getChannnelLst());
			result.setSelChannel(selChannel);
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.manage_channel",result);
		}
    	Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
        // fillAfter keeps the panel off-screen after the slide-out until finish takes effect, so
        // it does not flash back into view.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((Activity)context).finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
        	
        });
        contentView.startAnimation(anim);
	}
    
    private void startAnim(){
    	Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
    	// A tension of 1.0 makes the panel pull back slightly, then overshoot before settling.
    	anim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        contentView.startAnimation(anim);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode is saved; the channel lists are rebuilt from the intent and the services
        // when the activity is recreated.
        outState.putInt("mode", mode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // gotoEditState acts only when mode is normal, so this depends on initData having reset
        // mode before the restore runs.
        if (savedInstanceState.getInt("mode") == MODE_EDIT) {
            gotoEditState();
        }
    }
}
