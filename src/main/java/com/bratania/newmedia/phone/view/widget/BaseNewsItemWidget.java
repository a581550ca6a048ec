/*
 * Abstract base for news list items that fills the editor and time row, colours the title by read
 * state, draws the category tag and offers a confirm-then-delete click listener. Read state lives
 * in the private "view_read" preferences, and setItemRead and getItemIsRead pick the key the same
 * way, so setTitleStyle sees what setItemRead stored. Subclasses must call shouldInitEditor before
 * setEditorData. This class never assigns neteaseNews, so a subclass's setNewsInfo must set it
 * before setEditorData runs or a delete click arrives.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.NewsBSDelete;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.BaseCustomView;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 基础的新闻Item
 */
public abstract class BaseNewsItemWidget extends BaseCustomView {

    protected DisplayMetrics metrics;

    /**
     * Opened by every constructor; maps an item key to true once the item has been read.
     */
    public SharedPreferences sharePre = null;
    /**
     * One editor is kept and reused for every setItemRead call.
     */
    public SharedPreferences.Editor edit = null;

    /**
     * Set only by the three-argument setNewsInfo; when true it also forces the time row visible in
     * isTimeVisible.
     */
    protected boolean shouldShowDelete;

    public BaseNewsItemWidget(Context context) {
        super(context);
        sharePre = context.getSharedPreferences("view_read", Context.MODE_PRIVATE);
        edit = sharePre.edit();
    }

    public BaseNewsItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls init(context); the other two skip it.
        this.init(context);
        sharePre = context.getSharedPreferences("view_read", Context.MODE_PRIVATE);
        edit = sharePre.edit();
    }

    public BaseNewsItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharePre = context.getSharedPreferences("view_read", Context.MODE_PRIVATE);
        edit = sharePre.edit();
    }

    //显示时间
    protected TextView       dateTime;
    //显示小编
    protected TextView       editor;

    //显示红点
    protected TextView       redImageView;

    //显示图集
    protected TextView       imageCount;

    //显示时间等信息的线
    protected LinearLayout   timeLine;
    protected View space_01;

    protected NeteaseNews neteaseNews;

    /**
     * Looks the views up in the inflated layout, so it must run after inflation; setEditorData
     * uses timeLine and space_01 without null checks.
     */
    protected void shouldInitEditor() {
        editor = (TextView) findViewById(R.id.editor);
        dateTime = (TextView) findViewById(R.id.datetime);

        timeLine = (LinearLayout) findViewById(R.id.timeLine);

        space_01 = findViewById(R.id.space_01);
    }

    protected void setEditorData() {
        //显示编辑
        assert editor != null;
        assert dateTime != null;
        // The editor's visibility is set first because isTimeVisible reads it just below.
        if (neteaseNews.getEditor() != null && neteaseNews.getEditor().length() > 0) {
            editor.setVisibility(VISIBLE);
            editor.setText(neteaseNews.getEditor());
        } else {
            editor.setVisibility(GONE);
        }

        // Example: editor empty, imageCount and redImageView null or hidden, shouldShowDelete
        // false, so timeLine is hidden and space_01 shown instead; a News1PhotoNoSummaryItemWidget
        // always gets the time row.
        if (isTimeVisible() || this instanceof News1PhotoNoSummaryItemWidget) {
            timeLine.setVisibility(VISIBLE);
            space_01.setVisibility(GONE);

            //显示时间
            if (!StringUtil.isNullOrEmpty(neteaseNews.getDatetime())) {
                dateTime.setVisibility(VISIBLE);
                dateTime.setText(Tool.formatDateTime(neteaseNews.getDatetime(), context));
            } else {
                dateTime.setVisibility(GONE);
            }

        } else {
            timeLine.setVisibility(GONE);
            space_01.setVisibility(VISIBLE);
        }

    }

    /**
     * Null views count as hidden; imageCount and redImageView are never assigned here, so they
     * depend on subclasses.
     */
    private boolean isTimeVisible() {
        return (editor != null && editor.getVisibility() == VISIBLE)
                || (imageCount != null && imageCount.getVisibility() == VISIBLE)
                || (redImageView != null && redImageView.getVisibility() == VISIBLE) || shouldShowDelete;
    }

    /**
     * Key by openType: 1, 5, 6, 7 and 8 use contentId; 2 and 4 use the topic URL; 3 uses the app
     * id, or an empty string without an app item; 9 and 10 use infoId. Other types write nothing,
     * but commit still runs.
     */
    public void setItemRead(NeteaseNews item) {
        int openType = item.getOpenType();
        String contentId = item.getContentId();
        String link = item.getTopicUrl();
        String packageName = "";
        if (item.getAppItem() != null) {
            packageName = item.getAppItem().getAppId();
        }

        switch (openType) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                edit.putBoolean(contentId, true);
                break;
            case 2:
                edit.putBoolean(link, true);
                break;
            case 3:
                edit.putBoolean(packageName, true);
                break;
            case 4:
                edit.putBoolean(link, true);
                break;
            case 9:
            case 10:
                edit.putBoolean(item.getInfoId(), true);
                break;
        }
        // commit writes synchronously, so the flag is on disk before the method returns.
        edit.commit();
    }

    /**
     * Mirrors setItemRead's key choice and returns false for unknown types or keys never written.
     * Since types 2 and 4 both key on the topic URL, reading one item marks any other item with
     * that URL as read.
     */
    public boolean getItemIsRead(NeteaseNews item) {
        boolean isRead = false;
        int openType = item.getOpenType();
        String contentId = item.getContentId();
        String link = item.getTopicUrl();
        String packageName = "";
        if (item.getAppItem() != null) {
            packageName = item.getAppItem().getAppId();
        }

        switch (openType) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                isRead = sharePre.getBoolean(contentId, false);
                break;
            case 2:
                isRead = sharePre.getBoolean(link, false);

                break;
            case 3:
                isRead = sharePre.getBoolean(packageName, false);
                break;
            case 4:
                isRead = sharePre.getBoolean(link, false);
                break;
            case 9:
            case 10:
                isRead = sharePre.getBoolean(item.getInfoId(), false);
                break;
        }
        return isRead;
    }

    /**
     * Read items get the gray title colour and unread ones dark_gray, so the list shows what was
     * opened.
     */
    protected void setTitleStyle(TextView title, NeteaseNews model) {
        title.setText(model.getTitle());
        boolean isread = getItemIsRead(model);
        if (isread) {
            title.setTextColor(getResources().getColor(R.color.gray));
        } else {
            title.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * The tag is shown only when the category exists and has a non-empty name; otherwise it is
     * hidden.
     */
    protected void setTagColorAndName(TextView colorAndName, NeteaseNews model) {
        if (model.getCategory() != null && !StringUtil.isNullOrEmpty(model.getCategory().getCategoryName())) {
            colorAndName.setVisibility(VISIBLE);
            if (!StringUtil.isNullOrEmpty(model.getCategoryColor())) {
                // 颜色格式为 "r,g,b"
                String[] strings = model.getCategoryColor().split(",");
                int color = Color.rgb(Tool.getInt(strings[0]), Tool.getInt(strings[1]),
                        Tool.getInt(strings[2]));
                colorAndName.setBackgroundColor(color);
            } else {
                // Without a category colour the tag falls back to the red colour resource.
                colorAndName.setBackgroundResource(R.color.red);
            }
            colorAndName.setText(model.getCategory().getCategoryName());
        } else {
            colorAndName.setVisibility(GONE);
        }
    }


    /**
     * Empty hooks here; subclasses override them to show or hide their divider.
     */
    public void showUnderLine() {

    }

    public void hideUnderLine() {
    }

    /**
     * Stores the flag before delegating so the subclass's binding, through setEditorData and
     * isTimeVisible, already sees it.
     */
    public void setNewsInfo(NeteaseNews neteaseNews, boolean shouldShowDelete, ImageLoader imageLoader) {
        this.shouldShowDelete = shouldShowDelete;
        setNewsInfo(neteaseNews,imageLoader);
    }

    public abstract void setNewsInfo(NeteaseNews neteaseNews, ImageLoader imageLoader);

    /**
     * Casts context to BaseActivity, so the host must be one. A click with no bound item only
     * shows a toast; otherwise a dialog asks for confirmation.
     */
    View.OnClickListener deleteDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != neteaseNews) {
                ((BaseActivity) context).showAlertDialog_New(
                        context.getString(R.string.delete_news_hint),
                        context.getString(R.string.cancel),
                        context.getString(R.string.determine),
                        new DialogInterface.OnClickListener() {
                            // The first listener only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                // The second listener closes the dialog, then deletes the item by
                                // its contentId.
                                dialogInterface.dismiss();

                                NewsBSDelete newsB = new NewsBSDelete(context,
                                        neteaseNews.getContentId());
                                // On failure it hides the activity's progress dialog and shows the
                                // exception.
                                newsB.setOnFaultHandler(new
                                                                Service.OnFaultHandler() {
                                                                    @Override
                                                                    public void onFault(
                                                                            Service s,
                                                                            final Exception e) {
                                                                        ((BaseActivity) context).
                                                                                hideProgressDialog();
                                                                        ((BaseActivity) context).showExceptionMessage(e);
                                                                    }
                                                                });
                                // Handlers are attached before asyncExecute so the result cannot
                                // arrive with no one listening.
                                newsB.setOnSuccessHandler(new Service.OnSuccessHandler() {
                                    @Override
                                    public void onSuccess(Service s,
                                                          Object newsObject) {
                                        ((BaseActivity) context).
                                                hideProgressDialog();
                                        ((BaseActivity)context).showToastMessage(context.getString(R.string.delete_success));
                                        // Broadcasts the removed item through the PureMVC facade
                                        // under this notification name, so any registered mediator
                                        // can drop it from its list.
                                        Facade.getInstance().sendNotification(
                                                "com.bratania.huashangq.notification.removeNewsOrWeibo",
                                                neteaseNews
                                        );
                                    }
                                });
                                newsB.asyncExecute();
                            }
                        });
            } else {
                ((BaseActivity)context).showToastMessage(context.getString(R.string.get_data_fault));
            }
        }
    };


}
