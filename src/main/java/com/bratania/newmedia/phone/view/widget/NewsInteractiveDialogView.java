/*
 * Turns a list of NewsInterActiveItem entries into rows for an AdPopupWindow and shows them as a
 * choice popup. The popup is created once in the constructor from the parent root view and the
 * lock view. setItems and setOnActionItemClickListener only store values. show converts the
 * current items into maps, hands them and the current listener to the popup, then displays it.
 * isShowing and dismiss pass through to the same popup.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;

import com.bratania.android.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 用来显示新闻点击后的交互 拨打电话 发送短信 发送EMAIL 复制URL 各个新闻模块切换
 * 
 * 
 */
public class NewsInteractiveDialogView {

    /**
     * Used by show to look up drawable ids by resource name.
     */
    private Context              context;

    /**
     * Only handed to the popup at construction and not read afterwards.
     */
    private View                 rootView;

    // 弹出选择框
    private AdPopupWindow        adPopupWindow;

    // 可提供选择交互的项目
    private List<NewsInterActiveItem> items = new ArrayList<NewsInterActiveItem>();

    /**
     * Read only inside show, so a listener set after show reaches the popup on the next show.
     */
    private OnItemClickListener  listener;

    /**
     * 新闻交互的包装类
     * 
     * 
     */
    public static class NewsInterActiveItem {

        /**
         * Has a getter and setter, but show does not read it.
         */
        private String title;

        /**
         * Becomes the "content" entry of this item's row in show.
         */
        private String content;

        /**
         * 用来显示交互提供的图标
         */
        private int    iconRes;

        /**
         * show reads this value as a type code, not as a drawable id. The codes 1 to 8, 10 and 12
         * to 16 pick a button background, and any other value keeps the default background.
         */
        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

    }

    /**
     * 
     * @param context
     * @param parentRootView
     * @param lockView
     */
    public NewsInteractiveDialogView(Context context, View parentRootView, View lockView) {
        this.rootView = parentRootView;
        this.context = context;
        adPopupWindow = new AdPopupWindow(context, this.rootView,lockView);
    }

    /**
     * 显示弹出对话框
     */
    public void show() {

        // One row map per item, in the same order as items, with the keys "title", "content" and
        // "button".
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (NewsInterActiveItem newsInterActiveItem : items) {

            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("title", "");
            item.put("content", newsInterActiveItem.getContent());
            // Default background. Codes without a case below, such as 0, 9 or 11, keep it.
            // Example: code 8 resolves expand_action_telephone_button, while code 9 stays on
            // expand_action_app.
            int buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app");
            // icon type codes select the button background
            switch (newsInterActiveItem.getIconRes()) {
                case 1:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_email_button");
                    break;
                case 4:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_map_button");
                    break;
                case 2:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_home_button");
                    break;
                case 3:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_link_button");
                    break;
                case 5:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_message_button");
                    break;
                case 6:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_news_button");
                    break;
                case 7:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_sms_button");
                    break;
                case 8:
                	buttonBgRes = ResUtil.getDrawableId(context, "expand_action_telephone_button");
                    break;
                case 10:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_profile_button");
                    break;
                case 12:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_single_paper");
                    break;
                case 13:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_multi_paper");
                    break;
                case 14:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_url");
                    break;
                case 15:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_weibo_waterfall");
                    break;
                case 16:
                    buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_business_weibo");
                    break;

            }

            // Stored as an int drawable id under the key "button".
            item.put("button", buttonBgRes);
            data.add(item);

        }

        // Data and listener are pushed to the popup on every call, so changes to the items or the
        // listener made between calls take effect on the next show.
        adPopupWindow.setData(data);

        adPopupWindow.setListener(listener);

        adPopupWindow.show();

    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear in the next show. The
     * list must be non-null by the time show iterates it.
     */
    public void setItems(List<NewsInterActiveItem> items) {
        this.items = items;
    }

    public List<NewsInterActiveItem> getItems() {
        return items;
    }
    
    /**
     * 是否处于展示状态
     */
    public boolean isShowing() {
        return adPopupWindow == null ? false : adPopupWindow.isShowing();
    }
    
    public void dismiss() {
        if (adPopupWindow != null) {
            adPopupWindow.dismiss();
        }
    }

    public void setOnActionItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
