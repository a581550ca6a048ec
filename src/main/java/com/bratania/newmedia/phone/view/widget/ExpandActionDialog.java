/*
 * Shows a list dialog of expand actions, each row an icon and a title. Callers fill an
 * ExpandActionItem list with setItems and then call show. show maps each item's action code to a
 * drawable name, resolves it through ResUtil, and binds icon and title into the
 * expand_action_dialog_item layout with a SimpleAdapter. A row tap forwards the row index to
 * onClickListener when that is non-null, then dismisses the dialog; hide dismisses it from
 * outside.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import com.bratania.android.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandActionDialog {

    /**
     * Action codes that show() maps to row icons; each ExpandActionItem carries one.
     * EXPAND_ACTION_PRODUCT and EXPAND_ACTION_APP_OTHER have no case in show() and get the generic
     * app icon.
     */
    public static final int EXPAND_ACTION_APP_MULTI_PUBLICATION = 13;

    public static final int EXPAND_ACTION_APP_OTHER = 11;

    public static final int EXPAND_ACTION_APP_SINGLE_PUBLICATION = 12;

    public static final int EXPAND_ACTION_APP_URL = 14;

    public static final int EXPAND_ACTION_APP_WEIBO_WATERFALL = 15;
    
    public static final int EXPAND_ACTION_BUSINESS_WEIBO = 16;

    public static final int EXPAND_ACTION_EMAIL = 1;

    public static final int EXPAND_ACTION_HOME = 2;

    public static final int EXPAND_ACTION_LINK = 3;

    public static final int EXPAND_ACTION_MAP = 4;

    public static final int EXPAND_ACTION_MESSAGE = 5;

    public static final int EXPAND_ACTION_NEWS = 6;

    public static final int EXPAND_ACTION_SMS = 7;

    public static final int EXPAND_ACTION_PHONE = 8;

    public static final int EXPAND_ACTION_PRODUCT = 9;

    public static final int EXPAND_ACTION_PROFILE = 10;

    /**
     * Holds the dialog made by the latest show(); hide() and the row click dismiss whichever one
     * it holds at that moment.
     */
    private AlertDialog alertDialog;

    private Context context;

    /**
     * Starts empty, so calling show() before setItems builds a dialog with no rows. Row positions
     * in the dialog match indices in this list.
     */
    private List<ExpandActionItem> items = new ArrayList<ExpandActionItem>();

    /**
     * Gets the tapped row index as which. While null, a tap only dismisses the dialog.
     */
    private DialogInterface.OnClickListener onClickListener;

    public ExpandActionDialog(Context ctx) {
        context = ctx;
    }

    /**
     * Does nothing before the first show().
     */
    public void hide() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Keeps the given list itself, so changes made to it before show() appear in the dialog.
     */
    public void setItems(List<ExpandActionItem> items) {
        this.items = items;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This instance is replaced by the one builder.show() returns at the end, and the field
        // holds it only until then.
        alertDialog = builder.create();

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        HashMap<String, Object> dataItem = null;
        for (ExpandActionItem item : items) {
            dataItem = new HashMap<String, Object>();
            dataItem.put("title", item.getTitle());

            // Default icon, kept for any action code without a case below. For example, an item
            // with action 8 gets expand_action_telephone_button, while action 11 keeps
            // expand_action_app.
            int buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app");
            switch (item.getAction()) {
            case EXPAND_ACTION_APP_URL:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_url");
                break;
            case EXPAND_ACTION_APP_MULTI_PUBLICATION:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_multi_paper");
                break;
            case EXPAND_ACTION_APP_SINGLE_PUBLICATION:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_single_paper");
                break;
            case EXPAND_ACTION_APP_WEIBO_WATERFALL:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_weibo_waterfall");
                break;
            case EXPAND_ACTION_BUSINESS_WEIBO:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_app_business_weibo");
                break;
            case EXPAND_ACTION_EMAIL:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_email_button");
                break;
            case EXPAND_ACTION_HOME:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_home_button");
                break;
            case EXPAND_ACTION_LINK:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_link_button");
                break;
            case EXPAND_ACTION_MESSAGE:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_message_button");
                break;
            case EXPAND_ACTION_SMS:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_sms_button");
                break;
            case EXPAND_ACTION_MAP:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_map_button");
                break;
            case EXPAND_ACTION_NEWS:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_news_button");
                break;
            case EXPAND_ACTION_PHONE:
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_telephone_button");
                break;
            case EXPAND_ACTION_PROFILE:
                // Profile reuses the home icon.
                buttonBgRes = ResUtil.getDrawableId(context, "expand_action_home_button");
                break;
            default:
                break;
            }

            dataItem.put("button", buttonBgRes);
            data.add(dataItem);
        }
        // The from and to arrays pair by position: the drawable id under "button" goes to
        // actionImageView and the title to titleTextView.
        SimpleAdapter adapter = new SimpleAdapter(context, data, ResUtil.getLayoutId(context,
                "expand_action_dialog_item"), new String[] {
                "button", "title"
        }, new int[] {
                ResUtil.getViewId(context, "actionImageView"), ResUtil.getViewId(context, "titleTextView")
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // alertDialog is read at tap time, when it already holds the dialog returned by
                // builder.show().
                if (onClickListener != null) {
                    onClickListener.onClick(dialogInterface, which);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.show();
    }

    /**
     * Holds one row: an EXPAND_ACTION_* code that picks the icon, and the title shown beside it.
     */
    public static class ExpandActionItem {
        private int action;

        private String title;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
