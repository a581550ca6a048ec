/*
 * String keys for UI notifications, grouped in one class so senders and listeners share the same
 * values. Most keys are built from NOTIFICATION_PREFIX; the two delete keys are written as whole
 * literals that spell out the same prefix text.
 */
package com.bratania.newmedia.phone;

/**
 * 界面通知
 *
 */
public class UiNotification {

    /**
     * Prefix joined to most keys below. Changing it does not change MY_PUBLISHES_DELETE_WEIBO or
     * DELTE_WEIBO, because those two repeat the text in full.
     */
    private static final String NOTIFICATION_PREFIX = "com.bratania.huashangq.notification.";

    //本地我的发布列表点击"删除"后
    public static final String MY_PUBLISHES_DELETE_WEIBO = "com.bratania.huashangq.notification.publish_list_delete_weibo";
    //微博列表点击"删除"后
    public static final String DELTE_WEIBO = "com.bratania.huashangq.notification.deleteWeibo";
    //舞博或大事件获取分类名称
    public static final String SINGLE_WEEK_GET_CATEGORY_NAME = NOTIFICATION_PREFIX + "ui_single_week_get_category_name";
    //舞博或大事件获取网络数据的时候出现异常
    public static final String SINGLE_WEEK_SHOW_EXCEPTION = NOTIFICATION_PREFIX + "ui_single_week_show_exception";
    //舞博或大事件隐藏进度
    public static final String SINGLE_WEEK_HIDE_PROGRESS = NOTIFICATION_PREFIX + "ui_single_week_hide_progress";
    //报纸ViewFlow向右滑动
    public static final String PAPER_FLING_RIGHT = NOTIFICATION_PREFIX + "ui_singlePage_fling_right";
    //报纸ViewFlow向左滑动
    public static final String PAPER_FLING_LEFT = NOTIFICATION_PREFIX + "ui_singlePage_fling_left";
    //阅读该新闻条目
    public static final String READ_NEWS_ITEM = NOTIFICATION_PREFIX + "ui_read_news_item";
    //关闭用户中心
    public static final String SLIDING_MENU_CLOSING = NOTIFICATION_PREFIX + "user_center_closing";
    //打开用户中心
    public static final String USER_CENTER_OPEN = NOTIFICATION_PREFIX + "user_center_open";
}
