/*
 * Gives fragments a shared base that prepares image loading, a reusable toast, one-at-a-time
 * dialogs and PureMVC notification handling before the subclass builds its view. onCreateView is
 * final: it registers a mediator with the global Facade, creates the Handler used for callbacks,
 * and configures the cache-only image loader from the app's image setting and the network state.
 * Only then does it call createView. The mediator forwards each notification named by
 * observeNotifications to processNotifications on the Handler's thread. The custom and progress
 * dialogs share one field, and onDestroy dismisses that dialog and removes the mediator.
 */
package com.bratania.newmedia.phone.view.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.PGApplication;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public abstract class BaseFragment extends Fragment {

    /**
     * Created once per fragment instance and reused if onCreateView runs again.
     */
    ActivityMediator activityMediator;
    /**
     * Built in onCreateView, which runs on the main thread, so posted work runs there too.
     */
    Handler handler;
    protected ImageLoader imageLoader;
    /**
     * 只从本地取图片
     */
    public ImageLoaderFactory.OnlyCacheImageLoader onlyCacheImageLoader;

    /**
     * The single dialog currently shown; each show method dismisses it before replacing it.
     */
    protected Dialog dialog;

    protected MyToast toast;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerNotification();
        handler = new Handler();
        imageLoader = ImageLoaderFactory.getImageLoader();
        onlyCacheImageLoader = ImageLoaderFactory.getOnlyCacheImageLoader();
        setOnlyCacheImageLoader(((PGApplication) getActivity().getApplication()).getShowImageState());
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * 设置是否允许从网络取图片
     *
     * @param showImageState
     */
    private void setOnlyCacheImageLoader(int showImageState) {
        // Downloads are allowed when the setting is 2, or when it is 0 or 1 and no mobile network
        // is connected; every other case denies them. For example, state 1 on a connected mobile
        // network passes true to denyNetworkDownloads.
        if (showImageState == 2 || ((showImageState == 1 || showImageState == 0) && !NetworkMode.isMobileNetworkConnected(getActivity()))) {
            onlyCacheImageLoader.denyNetworkDownloads(false);
        }else {
            onlyCacheImageLoader.denyNetworkDownloads(true);
        }
    }

    public void showToastMessage(String message) {
        // Ignored while the fragment is detached, because getActivity() returns null then.
        if (isAdded()) {
            // One toast is built lazily and reused for later messages.
            if (toast == null) {
                toast = MyToast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.setMessage(message);
            toast.show();
        }
    }

    /**
     * 显示对话框
     *
     * @param title
     */
    public void showDialog(String title, String cancle, String ok, DialogInterface.OnClickListener noListener, final DialogInterface.OnClickListener okListener) {
        // Does nothing unless the fragment is visible.
        if (isVisible()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(getActivity(), R.style.Theme_dialog);
            final Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.comm_dialog, null);
            ((TextView) contentView.findViewById(R.id.title)).setText(title);
            ((Button) contentView.findViewById(R.id.cancle)).setText(cancle);
            ((Button) contentView.findViewById(R.id.ok)).setText(ok);
            ((Button) contentView.findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (noListener != null) {
                        // Both listeners receive the dialog and 0 as the button value, so that
                        // argument cannot tell the buttons apart.
                        noListener.onClick(dialog, 0);
                    }
                }
            });
            ((Button) contentView.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onClick(dialog, 0);
                    }
                }
            });
            dialog.setContentView(contentView);
            dialog.show();
        }
    }

    public void showDialog(String title, final DialogInterface.OnClickListener okListener) {
        // Uses the app's cancel and determine labels and passes no cancel callback.
        showDialog(title, getString(R.string.cancel), getString(R.string.determine), null, okListener);
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog() {
        LogUtil.debug(" showProgressDialog : " + isAdded());
        // Dismisses any open dialog first, so only one is open at a time.
        hideDialog();
        if (isAdded()) {
            dialog = new ProgressDialog(getActivity());
            // The back key can cancel the progress dialog, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * 注册通知
     */
    private void registerNotification() {
        if (activityMediator == null) {
            activityMediator = new ActivityMediator();
        }
        // Registration runs on every onCreateView call, using the same mediator instance.
        Facade.getInstance().registerMediator(activityMediator);
        LogUtil.debug("Register notification for " + getNotificationObserverName());
    }

    private String getNotificationObserverName() {
        // The mediator's name; registration and removal both use this value, so it must stay the
        // same for the whole life of the instance.
        return toString() + "_" + this.hashCode();
    }

    /**
     * 销毁通知
     */
    private void unregisterNotification() {
        if (activityMediator != null) {
            // Removes the mediator by the name it was registered under.
            Facade.getInstance().removeMediator(getNotificationObserverName());
            LogUtil.debug("Unregister notification for " + getNotificationObserverName());
        }
    }

    @Override
    public void onDestroy() {
        hideDialog();
        unregisterNotification();
        super.onDestroy();
    }

    /**
     * 创建view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 获取注册通知内容
     */
    protected abstract String[] observeNotifications();

    /**
     * 处理通知
     *
     * @param notificationName
     * @param body
     */
    protected abstract void processNotifications(String notificationName, Object body);

    /**
     * 通知中介
     *
     */
    public class ActivityMediator extends Mediator {

        public ActivityMediator() {
            super(getNotificationObserverName(), null);
        }

        @Override
        public void handleNotification(final INotification iNotification) {
            // Posting moves subclass handling onto the Handler's thread, whatever thread sent the
            // notification.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    processNotifications(iNotification.getName(), iNotification.getBody());
                }
            });
        }

        @Override
        public String[] listNotificationInterests() {
            // The Facade routes only the notification names returned here to this mediator.
            return observeNotifications();
        }
    }
}
