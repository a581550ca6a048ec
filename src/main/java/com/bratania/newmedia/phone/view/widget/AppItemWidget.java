/*
 * Renders one app row: name, description and icon (loaded asynchronously with a stub drawable),
 * plus an action icon chosen from the item's added state and a caller-owned selection map. The
 * constructor inflates and looks up the row views once; setData can then be called repeatedly to
 * rebind the same widget to different items.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.util.Map;

public class AppItemWidget extends LinearLayout {
    
    private ImageView iconImageView;
    
    private ImageView actionImageView;
    
    private TextView appName;
    
    private TextView appDesc;
    
    private Context context;
    
    protected DisplayImageOptions normalImageDisplayOptions;

    public AppItemWidget(Context context) {
        
        super(context);
        
        this.context = context;
        
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        lInflater.inflate(ResUtil.getLayoutId(context, "app_list_item"), this);
        
        iconImageView = (ImageView) findViewById(ResUtil.getViewId(context, "appIcon"));
        
        actionImageView = (ImageView) findViewById(ResUtil.getViewId(context, "appAction"));
        
        appName = (TextView) findViewById(ResUtil.getViewId(context, "appName"));
        
        appDesc = (TextView) findViewById(ResUtil.getViewId(context, "appDesc"));
        
        normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(
                ResUtil.getDrawableId(context, "app_list_item_default"));
        
    }
    
    /**
     * item, imageLoader and isSelectedAppItem must be non-null; the map is keyed by app id, and a
     * missing entry counts as untouched.
     */
    public void setData(AppItem item, ImageLoader imageLoader, Map<String, Boolean> isSelectedAppItem){
        appName.setText(item.getAppName());
        appDesc.setText(item.getAppDetail());
        
        imageLoader.displayImage(item.getIcon(), iconImageView, normalImageDisplayOptions);
        // The action icon is "unselected" when the map holds true, or when the app is added and
        // has no entry; it is "selected" when the map holds false, or when the app is not added
        // and has no entry. Example: an added app whose entry is false shows the selected icon.
        if(item.isAdded()){
            //添加了应用。
            if(isSelectedAppItem.get(item.getAppId())==null){
                actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_unselected_icon"));
            }else{
                boolean temp = isSelectedAppItem.get(item.getAppId());
                if(temp){//选中状态
                    actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_unselected_icon"));
                }else{  //未选中。
                    actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_selected_icon"));
                }
            }
            
            
        }else{
            //未添加应用。
            if(isSelectedAppItem.get(item.getAppId())==null){
                actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_selected_icon"));
            }else{
                boolean temp = isSelectedAppItem.get(item.getAppId());
                if(temp){
                    actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_unselected_icon"));
                }else{
                    actionImageView.setImageResource(ResUtil.getDrawableId(context,"item_selected_icon"));
                }
            }
            
        }
    }
    
}
