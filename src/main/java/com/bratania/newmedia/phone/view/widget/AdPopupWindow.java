/*
 * Shows a full-screen popup that lists ad entries built from maps supplied by setData, and makes a
 * separate mask view visible while it is open. show() acts as a toggle: it either closes the popup
 * or rebuilds the adapter from the current data and opens it below the root view. Tapping the
 * popup background, pressing cancel, or choosing an item closes the popup and hides the mask. The
 * dismiss listener hides the mask for any other dismissal. setData has to be called before show,
 * because show reads data at that moment.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.bratania.android.utils.ResUtil;

import java.util.List;
import java.util.Map;

public class AdPopupWindow {
    
    private Context context;
    
    private View rootRelativeLayout;
    
    private View lockView;
    
    private ListView adPpupWindowListView;
    
    private SimpleAdapter adapter;
    
    private List<Map<String, Object>> data;
    
    private Button cancelButton;
    
    /**
     * Receives item clicks; while it is null, tapping an item neither forwards the click nor
     * closes the popup.
     */
    private AdapterView.OnItemClickListener listener;
    
    
    private PopupWindow popupWindow;
    
    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
    
    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        
    }
    
    public AdPopupWindow(Context ctx, View rootView, View mask) {
        this.context = ctx;
        this.lockView = mask;
        this.rootRelativeLayout = rootView;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View adPpupWindowView = inflater.inflate(
            ResUtil.getLayoutId(context, "ad_popupwindow"), null);
        
        adPpupWindowListView = (ListView) adPpupWindowView.findViewById(ResUtil
            .getViewId(context, "lv_ad"));
        
        cancelButton = (Button) adPpupWindowView.findViewById(ResUtil.getViewId(context, "btn_cancle_button"));
        
        // A tap on the popup root that no child consumes closes the popup; the check on mask
        // visibility skips the close when the mask is already hidden.
        adPpupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lockView.getVisibility() == View.VISIBLE){
                    popupWindow.dismiss();
                    lockView.setVisibility(View.GONE);
                }
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lockView.getVisibility() == View.VISIBLE){
                    popupWindow.dismiss();
                    lockView.setVisibility(View.GONE);
                }
            }
        });
        
        adPpupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click is forwarded before the popup closes, so the listener runs while the
                // list is still attached.
                if (listener != null){
                    listener.onItemClick(adapterView, view, i, l);
                    popupWindow.dismiss();
                    lockView.setVisibility(View.GONE);
                }
            }
        });
        
        // MATCH_PARENT in both directions makes the popup cover the screen, so its root view can
        // catch background taps.
        popupWindow = new PopupWindow(adPpupWindowView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Together with setFocusable(true), a background drawable lets the back key and outside
        // touches dismiss a PopupWindow on older Android versions.
        popupWindow.setBackgroundDrawable(context.getResources()
            .getDrawable(ResUtil.getDrawableId(context, "popup_window_transparent_bg")));

        popupWindow.setFocusable(true);
        
        // Covers dismissals that bypass the click handlers, such as the back key, so the mask
        // never stays visible after the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                lockView.setVisibility(View.GONE);
            }
            
        });
    }
    
    /**
     * If the popup is already open, this closes it; otherwise it opens it.
     */
    public void show() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            lockView.setVisibility(View.GONE);
        } else {
            // A new adapter is built on each open from the current data; the keys "button",
            // "title" and "content" map, in order, to the image view and the two text views of
            // each row.
            adapter = new SimpleAdapter(
                context, data,
                ResUtil.getLayoutId(context, "ad_popupwindow_item"),
                new String[]{"button", "title", "content"},
                new int[]{
                    ResUtil.getViewId(context, "iv_ad"),
                    ResUtil.getViewId(context, "tv_title"),
                    ResUtil.getViewId(context, "tv_ad_content")
                }
            );
            adPpupWindowListView.setAdapter(adapter);
            
            // Anchored below rootRelativeLayout; update() then applies the current window
            // settings.
            popupWindow.showAsDropDown(rootRelativeLayout);
            popupWindow.update();
            lockView.setVisibility(View.VISIBLE);
        }
        
    }
    
    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }
    
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            lockView.setVisibility(View.GONE);
        }
    }
}
