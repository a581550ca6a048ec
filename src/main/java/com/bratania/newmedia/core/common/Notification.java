/*
 * Holds the text keys that identify notifications, plus one integer code. Every String key except
 * ACTION_CLOSE_SYSTEM_DIALOGS is built by appending a suffix to one shared prefix, and the nested
 * App class adds an extra "app." segment. Apart from NOTICE_ACTION, all members are static final
 * values computed from literals, so they are compile-time constants. Java copies such constants
 * into each class that refers to them, so code compiled against old values keeps the old text
 * until it is recompiled too. Two keys match only if their whole strings are equal, so the suffix
 * text counts, not the constant's name.
 */
package com.bratania.newmedia.core.common;

public class Notification {
	
	/**
	 * Shared namespace for every prefixed key below, written as a fixed literal rather than taken
	 * from the package name. Editing it renames every prefixed key at once, including the nested
	 * App keys, because APP_PREFIX is built from it.
	 */
	private static final String NOTIFICATION_PREFIX = "com.bratania.huashangq.notification.";

    /**
     * Unlike the String keys, this int is not final. It starts at 100, and any code can reassign
     * it. Because it is not a compile-time constant, every read sees its current value instead of
     * an inlined copy.
     */
    public static int NOTICE_ACTION = 100;


	/**
	 * Full value example: UI_SHOW_APPLIST is "com.bratania.huashangq.notification." +
	 * "show_app_list" = "com.bratania.huashangq.notification.show_app_list". Suffixes mix
	 * snake_case, camelCase and upper case, so a new key must repeat the exact spelling and case
	 * to equal an existing one.
	 */
	public static final String UI_SHOW_APPLIST = NOTIFICATION_PREFIX + "show_app_list";

	public static final String UI_SHOW_APP_WEI_BO_LIST=NOTIFICATION_PREFIX+"show_app_wei_bo_list";
	
	public static final String UI_SHOW_WEI_BO_LIST=NOTIFICATION_PREFIX+"show_wei_bo_list";
	
	public static final String UI_SHOW_BUSINESS_WEI_BO_LIST=NOTIFICATION_PREFIX+"show_business_wei_bo_list";

	//默认显示头列表
	public static final String UI_POPOVER_FRAGMENT=NOTIFICATION_PREFIX+"popover_fragment";
	//隐藏头列表
	public static final String UI_HIDE_FRAGMENT=NOTIFICATION_PREFIX+"hide_fragment";
	/**
	 * Distinct from USER_LOGIN_SUCCESS further down, whose suffix is "user_login_success". The two
	 * constants hold different strings even though both mean a successful login.
	 */
	public static final String UI_LOGIN_SUCCESS =NOTIFICATION_PREFIX+"login_success";
	public static final String UI_LOGIN_AUTO_FILL_USERNAME = NOTIFICATION_PREFIX + "auto_fill_username";
	public static final String UI_START_UP_FINISH = NOTIFICATION_PREFIX + "start_up_finish";
	
	public static final String UI_START_REGISTER =NOTIFICATION_PREFIX + "start_register";
	public static final String UI_START_FORGET_PASSWORD=NOTIFICATION_PREFIX + "forget_password";
	/**
	 * The stored suffix is "start_login", not "show_login". Anything matching on the text must use
	 * "…notification.start_login" whatever the constant is called.
	 */
	public static final String UI_SHOW_LOGIN = NOTIFICATION_PREFIX + "start_login";
	public static final String UI_SHOW_NEWS_DETAIL=NOTIFICATION_PREFIX+"show_news_detail";
	
	public static final String UI_SHOW_BAI_DU_MAP = NOTIFICATION_PREFIX + "show_bai_du_map";
	
	public static final String UI_SHOW_WEI_BO_USER_INFO=NOTIFICATION_PREFIX+"show_wei_bo_user_info";
	
	public static final String UI_SHOW_WEB_VIEW=NOTIFICATION_PREFIX+"show_web_view";
	
	/**
	 * Ends in "update_website", the same suffix as UPDATE_USER_WEBSITE below. The two constants
	 * are therefore equal strings, and anything comparing by value treats them as one key.
	 * Changing either suffix would split them into two keys.
	 */
	public static final String UPDATE_BUSINESS_USER_WEBSITE=NOTIFICATION_PREFIX+"update_website";

	/**
	 * Same full string as UPDATE_BUSINESS_USER_WEBSITE above, so code checking for one key also
	 * matches the other.
	 */
	public static final String UPDATE_USER_WEBSITE=NOTIFICATION_PREFIX+"update_website";
	
	public static final String UI_SHOW_WEB_VIEW_APP = NOTIFICATION_PREFIX + "show_web_view_app";
	
	public static final String UI_SHOW_USER_INFO = NOTIFICATION_PREFIX + "show_user_info";
	
	//用户中心---我的微博
	public static final String UI_SHOW_WEI_BO_NEWS = NOTIFICATION_PREFIX + "show_wei_bo_news";
	
	public static final String UI_SHOW_WEI_BO_ACTIVITY = NOTIFICATION_PREFIX + "show_wei_bo_activity";
	
	/**
	 * The suffix carries an extra "user" ("show_wei_bo_user_video") that the constant name lacks.
	 * UI_SHOW_USER_WEI_BO_VIDEO uses "show_user_wei_bo_user_video", so the two stay different
	 * strings. UI_SHOW_WEI_BO_PHOTO and UI_SHOW_USER_WEI_BO_PHOTO follow the same pattern.
	 */
	public static final String UI_SHOW_WEI_BO_VIDEO = NOTIFICATION_PREFIX + "show_wei_bo_user_video";

	public static final String UI_SHOW_WEI_BO_VOTE = NOTIFICATION_PREFIX + "show_wei_bo_vote";
	
	public static final String UI_SHOW_WEI_BO_PHOTO = NOTIFICATION_PREFIX + "show_wei_bo_user_photo";
	
	/**
	 * The suffix is "show_wei_bo_my_ad". It differs from UI_SHOW_USER_WEI_BO_AD
	 * ("show_wei_bo_user_ad") only in "my" versus "user", and that single word is what keeps the
	 * two keys apart.
	 */
	public static final String UI_SHOW_WEI_BO_AD = NOTIFICATION_PREFIX + "show_wei_bo_my_ad";
	
	//我的关注
	public static final String UI_SHOW_WEI_BO_FOCUS = NOTIFICATION_PREFIX + "show_wei_bo_focus";
	public static final String UI_SHOW_USER_WEI_BO_FOCUS = NOTIFICATION_PREFIX + "show_user_wei_bo_focus";
	//我的粉丝
	public static final String UI_SHOW_WEI_BO_FANS = NOTIFICATION_PREFIX + "show_wei_bo_fans";
	//我的黑名单
	public static final String UI_SHOW_WEI_BO_BLACK = NOTIFICATION_PREFIX + "show_wei_bo_black";
	
	public static final String UI_SHOW_USER_WEI_BO_FANS = NOTIFICATION_PREFIX + "show_user_wei_bo_fans";
	public static final String UI_SHOW_WEI_BO_RECOMMEND = NOTIFICATION_PREFIX + "show_wei_bo_recommend";
	public static final String UI_SHOW_USER_WEI_BO_RECOMMEND = NOTIFICATION_PREFIX + "show_user_wei_bo_recommend";
	public static final String UI_SHOW_WEI_BO_FAVOR = NOTIFICATION_PREFIX + "show_wei_bo_favor";
	
	//成功发微博之后将微博详情显示
	public static final String UI_SEND_WEI_BO_DETAIL = NOTIFICATION_PREFIX + "send_wei_bo_detail";
	
	public static final String RECOMMEND_BUSINESS_USER=NOTIFICATION_PREFIX+"recommendBusinessUser";
	
	public static final String UI_SHOW_USER_WEI_BO_NEWS = NOTIFICATION_PREFIX + "show_user_wei_bo_news";
	
	/**
	 * The word order in this suffix ("show_wei_bo_user_ad") differs from the other user keys,
	 * which start with "show_user_wei_bo_". Match this exact text rather than assuming the usual
	 * pattern.
	 */
	public static final String UI_SHOW_USER_WEI_BO_AD = NOTIFICATION_PREFIX + "show_wei_bo_user_ad";
	
	public static final String UI_SHOW_USER_WEI_BO_PHOTO = NOTIFICATION_PREFIX + "show_user_wei_bo_user_photo";
	public static final String UI_SHOW_USER_WEI_BO_VOTE = NOTIFICATION_PREFIX + "show_user_wei_bo_vote";
	
	public static final String UI_SHOW_USER_WEI_BO_ACTIVITY =	NOTIFICATION_PREFIX + "show_user_wei_bo_activity";
	
	public static final String UI_SHOW_USER_WEI_BO_VIDEO =	NOTIFICATION_PREFIX + "show_user_wei_bo_user_video";
	
	public static final String UI_SHOW_WEI_BO_DETAIL =	NOTIFICATION_PREFIX + "show_wei_bo_detail";
	
	//用户点击发布按钮，开始选择照片，视频
	public static final String WEI_BO_WRITE_SELECT =	NOTIFICATION_PREFIX + "wei_bo_write_select";
	
	public static final String UI_SHOW_USER_WEI_BO_LIST =	NOTIFICATION_PREFIX + "show_user_wei_bo_list";
	
	// 发微博
	public static final String PUBLISH_WEI_BO = NOTIFICATION_PREFIX + "publishWeiBo";	
	/**
	 * The suffix is upper case, so "…notification.NEW_WEIBO_SEND_DONE" and a lower-case spelling
	 * are different keys under string equality.
	 */
	public static final String NEW_WEIBO_SEND_DONE = NOTIFICATION_PREFIX + "NEW_WEIBO_SEND_DONE";

	// 删除微博
	public static final String DELETE_WEI_BO = NOTIFICATION_PREFIX + "removeWeiBo";
	public static final String DELETE_NEWS_OR_WEIBO = NOTIFICATION_PREFIX + "removeNewsOrWeibo";

	// 获得用户头像
	public static final String USER_IMAGE = NOTIFICATION_PREFIX+"user_image";
	// 获得登录用户头像
	public static final String LOGIN_USER_IMAGE = NOTIFICATION_PREFIX+"login_user_image";
	
	public static final String UI_SHOW_USER_WEI_BO_INFO =	NOTIFICATION_PREFIX + "show_user_wei_bo_info";
	
	// 获得用户登出头像之后
	public static final String LOGINOUT_USER_IMAGE = NOTIFICATION_PREFIX+"loginout_user_image";

	public static final String USER_NICKNAME = NOTIFICATION_PREFIX+"user_nickname";
	
	public static final String USER_INFOR = NOTIFICATION_PREFIX+"user_infor";
	// 登录用户收藏
	public static final String ADD_WEI_BO_TO_COLLECT = NOTIFICATION_PREFIX+"addWeiBoToCollect";
	// 取消登录用户收藏
	public static final String DEL_WEI_BO_TO_COLLECT = NOTIFICATION_PREFIX+"delWeiBoToCollect";
	// 登录用户关注
	public static final String ADD_USER_TO_FOCUS_LIST = NOTIFICATION_PREFIX+"addUserToFocus";
	
	public static final String DEL_USER_TO_FOCUS_LIST = NOTIFICATION_PREFIX+"deleteUserToFocus";
	
	public static final String DEL_USER_TO_FAVOR_LIST_TO_USER_INFO = NOTIFICATION_PREFIX+"del_user_to_favor_list_to_user_info";
	
	public static final String DEL_USER_TO_WEI_BO_LIST_TO_USER_INFO = NOTIFICATION_PREFIX+"del_user_to_wei_bo_list_to_user_info";
	
	public static final String ADD_USER_TO_BLACK_LIST = NOTIFICATION_PREFIX+"addUserToBlackList";
	public static final String DEL_USER_TO_BLACK_LIST = NOTIFICATION_PREFIX+"deleteUserToBlackList";
	
	public static final String DELETE_USER_CONTACT = NOTIFICATION_PREFIX + "deleteFriend";
	
	public static final String ADD_NEWS_TO_COLLECT = NOTIFICATION_PREFIX + "addNewsToCollect";
	public static final String DEL_NEWS_TO_COLLECT = NOTIFICATION_PREFIX + "delNewsToCollect";
	public static final String ADD_SHOP_TO_COLLECT = NOTIFICATION_PREFIX+"addShopToCollect";
	public static final String DEL_SHOP_TO_COLLECT = NOTIFICATION_PREFIX+"delShopToCollect";
	// 回复微博
	public static final String COMMENT_NEWS = NOTIFICATION_PREFIX+"commentNews";
	public static final String COMMENT_WEI_BO = NOTIFICATION_PREFIX+"commentWeiBo";

	// 点赞微博
	public static final String LIKE_WEI_BO = NOTIFICATION_PREFIX+"likeWeiBo";

	
	// 获取已经收藏过的最新微博来滚动
	public static final String SCROLL_ACTION = NOTIFICATION_PREFIX + "scrollAction";
	/**
	 * 点击刷新按钮
	 */
	public static final String REFRESH_FINISHED = NOTIFICATION_PREFIX + "refreshFinished";

	// 网易新闻加载更多时出错
	public static final String NET_EASE_NEWS_LOAD_ERROR = NOTIFICATION_PREFIX + "netEaseNewsLoadError";
	public static final String NET_EASE_NEWS_LOAD_OVER = NOTIFICATION_PREFIX + "netEaseNewsLoadOver";
	
	// 用户切换
	public static final String USER_CHANGE = NOTIFICATION_PREFIX + "userChange";
	
	// 立即开始回话
	public static final String SEND_SESSION = NOTIFICATION_PREFIX + "send_session";
	
	// 详情页页面
	public static final String UI_SHOW_SESSION_DETAIL =	NOTIFICATION_PREFIX + "show_session_detail";
	
	// 应用相关通知
	public static class App {
		
		/**
		 * Nested keys get one more segment. For example, ADD_NEW_APP is
		 * "com.bratania.huashangq.notification.app.ADD_NEWS_APP". The extra "app." keeps these keys
		 * apart from top-level keys with the same suffix.
		 */
		private static final String APP_PREFIX = NOTIFICATION_PREFIX + "app.";
		
		/**
		 * Referenced from outside as Notification.App.ADD_NEW_APP. It is the only key under
		 * APP_PREFIX, and its suffix reads "ADD_NEWS_APP" although the constant name says NEW_APP.
		 * Only the text determines a match.
		 */
		public static final String ADD_NEW_APP = APP_PREFIX + "ADD_NEWS_APP";
		
	}
	
	// 未读消息
	public static final String UNREAD_MESSAGE = NOTIFICATION_PREFIX+"UNREAD_MESSAGE";	
	
	// 获取未读消息总量
	public static final String GET_UNREAD_MESSAGE_COUNT = NOTIFICATION_PREFIX+"unreadMessageCount";	
	//更新未读消息个数
	public static final String READ_MESSAGES =NOTIFICATION_PREFIX + "readMessagesCount";
	
	/**
	 * Value is "…notification.clearMessages". It is separate from READ_MESSAGES
	 * ("readMessagesCount") and UPDATE_MESSAGE_COUNT ("updateMessageCount"), which are three
	 * different strings.
	 */
	public static final String CLERA_MESSAGES =NOTIFICATION_PREFIX+"clearMessages";
	
	public static final String UPDATE_MESSAGE = NOTIFICATION_PREFIX+"updateMessages";
	
	public static final String UPDATE_MESSAGE_COUNT = NOTIFICATION_PREFIX+"updateMessageCount";
	
	public static final String SWITCH_TO_APP_CHANNEL = NOTIFICATION_PREFIX + "SWITCH_TO_APP_CHANNEL";
	
	public static final String OPEN_MARKET_WINDOW = NOTIFICATION_PREFIX + "OPEN_MARKET_WINDOW";
	
	public static final String OFFICAL_ACCOUNT_CHANGED = NOTIFICATION_PREFIX + "OFFICAL_ACCOUNT_CHANGED";
	
	//点击微博背景
	public static final String FAVOR_DETAIL_BACKGROUND_CLICKED = NOTIFICATION_PREFIX + "favor_detail_bg_clicked";
	
	public static final String CAPTION_FAVOR = NOTIFICATION_PREFIX + "caption_favor";
	
	public static final String NEWS_EDIT_FAVOR = NOTIFICATION_PREFIX + "news_edit_favor";
	
	public static final String NEWS_NOMAL_FAVOR = NOTIFICATION_PREFIX + "news_nomal_favor";
	
	public static final String DISABLE_SCROWL_SCREEN = NOTIFICATION_PREFIX + "disable_scrowl_screen";
	
	public static final String MANAGE_CHANNEL = NOTIFICATION_PREFIX+"manage_channel";
	
	public static final String DEL_ADDED_CHANNEL = NOTIFICATION_PREFIX + "delete_added_channel";
	
	public static final String UI_SHOW_NEXT_PAGE = NOTIFICATION_PREFIX+"show_next_page";
	
	public static final String UI_SHOW_PREVIOUS_PAGE = NOTIFICATION_PREFIX+"show_previous_page";
	
	public static final String SWITCH_CHANNEL = NOTIFICATION_PREFIX+"switch_channel";
	
	public static final String UI_NEWS_CHANG = NOTIFICATION_PREFIX + "ui_news_chang";
	
	public static final String UI_IMAGE_LOAD_FINISH = NOTIFICATION_PREFIX + "image_load_finish";
	
	public static final String RELOAD_CONFIGURATION = NOTIFICATION_PREFIX+"reload_configuration";
	
	public static final String FIRST_START_FINISH = NOTIFICATION_PREFIX + "first_start_finish";
	
	public static final String WELCOME_PAGE_END = NOTIFICATION_PREFIX + "welcome_page_end";
	
	public static final String AUTO_FULL_SCREEN = NOTIFICATION_PREFIX + "auto_full_screen";
	
	public static final String UI_SHOW_FULL_SCREEN = NOTIFICATION_PREFIX + "show_full_screen";
	
	public static final String RECOMMEND_TEN_SURE = NOTIFICATION_PREFIX + "RECOMMEND_TEN_SURE";
	
	public static final String RECOMMEND_SINA_SURE = NOTIFICATION_PREFIX + "RECOMMEND_SINA_SURE";
	
	public static final String IS_SHOW_USER_INFORMATION = NOTIFICATION_PREFIX+"is_show_user_information";
	
	public static final String PUBLICATION_SHOW_USER_INFORMATION = NOTIFICATION_PREFIX+"publication_show_user_information";

	public static final String JUMP_TO_CHANNEL_FROM_PAPER_LOADING = NOTIFICATION_PREFIX + "jump_to_channel_from_paper_loading";
	
	public static final String USER_IS_CLICK_DESKTOP_AVATAR = NOTIFICATION_PREFIX + "user_is_click_desktop_avatar";
	
	public static final String UPDATE_USER_LOCATION = NOTIFICATION_PREFIX + "update_user_location";
	
	public static final String UPDATE_USER_INTRODUCTION = NOTIFICATION_PREFIX+"update_introduction";
	
	public static final String UPDATE_USER_NICKNAME = NOTIFICATION_PREFIX+"update_nickname";
	
	/**
	 * Not the same key as UI_LOGIN_SUCCESS, whose suffix is "login_success". A receiver checking
	 * one of them will not receive notices sent under the other.
	 */
	public static final String USER_LOGIN_SUCCESS = NOTIFICATION_PREFIX+ "user_login_success";
	
	public static final String UPDATE_USER_IMAGE = NOTIFICATION_PREFIX+"update_user_image";
	
	public static final String UPDATE_FINISH = NOTIFICATION_PREFIX + "update_finish";

	public static final String ADD_DEL_APP = NOTIFICATION_PREFIX+"add_del_app";

	public static final String CITY_CHOOSE_ACTION = NOTIFICATION_PREFIX + "cityChooseAction";

	public static final String HOME_RETURN = NOTIFICATION_PREFIX + "homeReturn";
	/**
	 * The suffix "register_user_info" does not echo the constant name, so look up the value here
	 * instead of inferring it from REGISTER_DONE.
	 */
	public static final String REGISTER_DONE = NOTIFICATION_PREFIX + "register_user_info";
	public static final String REGISTER_EXIST = NOTIFICATION_PREFIX + "REGISTER_EXIST";
	/**
	 * The suffix itself starts with "NOTIFICATION_", so the full value contains "notification"
	 * twice: "com.bratania.huashangq.notification.NOTIFICATION_USER_EXISTE". It differs from
	 * REGISTER_EXIST on the line above.
	 */
	public static final String USER_EXIST = NOTIFICATION_PREFIX + "NOTIFICATION_USER_EXISTE";
	public static final String USER_LOCATION = NOTIFICATION_PREFIX + "user_location";
	/**
	 * These APP_* keys use short camelCase suffixes ("appDelete", "appEdit", "appCancelEdit",
	 * "noPermission") without the "app." segment. They live in the top-level namespace and do not
	 * collide with Notification.App keys, because those always contain "app." after the prefix.
	 */
	public static final String APP_DELETE_NOTICE = NOTIFICATION_PREFIX + "appDelete";
	public static final String APP_EDIT_NOTICE = NOTIFICATION_PREFIX + "appEdit";
	public static final String APP_CANCEL_EDIT_NOTICE = NOTIFICATION_PREFIX + "appCancelEdit";
	public static final String APPITEM_NO_PERMISSION = NOTIFICATION_PREFIX + "noPermission";
	public static final String PAY_APP_SUCCESS = NOTIFICATION_PREFIX + "pay_app_success";
	public static final String SET_CURRENT_CHANNEL = NOTIFICATION_PREFIX + "set_current_channel";
	public static final String CATEGORY_UPDATE_AD_SUCCESS = NOTIFICATION_PREFIX + "category_ad_success";
	public static final String USER_CENTER_UPDATE_AD_SUCCESS = NOTIFICATION_PREFIX + "user_center_update_ad_success";
//	发表用户评论区是否登陆
	public static final String NEWS_COMMENT_WRITE_IS_LOGIN = NOTIFICATION_PREFIX + "news_comment_write_is_login";
	//发表用户评论区是否注册
	public static final String NEWS_COMMENT_WRITE_IS_REGISTER = NOTIFICATION_PREFIX + "news_comment_write_is_register";
	//用户评论成功
	public static final String NEWS_COMMENT_WRITE_SUCCEED = NOTIFICATION_PREFIX + "news_comment_write_succeed";
	
	public static final String VIDEO_RECORD_DONE = NOTIFICATION_PREFIX + "video_record_done";
	public static final String AUDIO_RECORD_DONE = NOTIFICATION_PREFIX + "audio_record_done";
	
	public static final String VIDEO_DELETE = NOTIFICATION_PREFIX + "video_delete";
	public static final String AUDIO_DELETE = NOTIFICATION_PREFIX + "audio_delete";
	
	public static final String IMG_DELETE = NOTIFICATION_PREFIX + "img_delete";
	
	public static final String SEND_FEEDBACK_SUCCESS = NOTIFICATION_PREFIX + "send_feedback_success";
	//图片画廊查看微博时登陆
	public static final String IMAGE_GALLERY_SHOW_ACTIVITY_LOGIN =NOTIFICATION_PREFIX+"wei_bo_image_gallery_show_activity_login";

	//图片画廊查看微博时注册
	public static final String IMAGE_GALLERY_SHOW_ACTIVITY_REGISTER =NOTIFICATION_PREFIX+"wei_bo_image_gallery_show_activity_resister";
	
	public static final String GET_TABLE_TOP_AD=NOTIFICATION_PREFIX+"get_table_top_ad";
	
	public static final String TABLE_REFRESH = NOTIFICATION_PREFIX+"table_refresh";
	
	public static final String HIDE_PROGRESSBAR = NOTIFICATION_PREFIX+"hide_progress_bar";
	
	public static final String USER_NAME_UPDATE_SUCCESS = NOTIFICATION_PREFIX+"user_name_update_success";
	
	/**
	 * Distinct from UPDATE_USER_IMAGE ("update_user_image"), USER_IMAGE ("user_image") and
	 * LOGIN_USER_IMAGE ("login_user_image"). Each of the four image-related keys is its own
	 * string.
	 */
	public static final String USER_IMAGE_UPDATE_SUCCESS = NOTIFICATION_PREFIX+"user_image_update_success";
	
	public static final String TOGGLE_NIGHT_MMODE = NOTIFICATION_PREFIX+"toggle_night_mode";
	//不限制登陆时使用app
	public static final String NO_LIMIT_VISIT_APP = NOTIFICATION_PREFIX + "no_limit_visit_app";
	
	public static final String EXIT_APPLICATION = NOTIFICATION_PREFIX + "exit_application";
	
	public static final String CHANNEL_UPDATED = NOTIFICATION_PREFIX + "CHANNEL_UPDATED";
	
	public static final String UI_SHOW_WATER_FALL = NOTIFICATION_PREFIX + "show_water_fall";

	/**
	 * The only String key without NOTIFICATION_PREFIX. Its value is the bare text
	 * "ACTION_CLOSE_SYSTEM_DIALOGS", so it neither shares the namespace nor changes when the
	 * prefix is edited.
	 */
	public static final String ACTION_CLOSE_SYSTEM_DIALOGS = "ACTION_CLOSE_SYSTEM_DIALOGS";

}
