/*
 * Holds the app's settings as static fields, most of them filled from the raw resource named
 * "config" when init runs. init loads that resource into props, maps log_level to a number, and
 * applies the configured language to the JVM and the app resources. It then builds each endpoint
 * address by putting url_api_server in front of a relative path, reads the map and social-network
 * keys, and creates the cache directory tree under PATH_SYSTEM_CACHE. The non-final fields stay
 * null, or 0 for LOG_LEVEL, until init has run. getProperty and getSnsApiServer share props and
 * load the same resource themselves when init has not run.
 */
package com.bratania.android.sns;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.bratania.android.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * 配置相关常量，包括全局常量,{@link Properties} 配置, 偏好设置配置.
 * 
 */
@SuppressWarnings("NewMethodNamingConvention")
public class Config
{
	/** static APP_SETTING SharedPreferences name. */
	public static final String APP_SETTING = "APP_SETTING";

	// system cache path
	public static String PATH_SYSTEM_CACHE;

	/**
	 * Parsed contents of the raw "config" resource. init replaces it on each call; getProperty
	 * fills it only while it is still null, so both methods end up reading the same object.
	 */
	public static Properties props;

	/**
	 * A bare file name, not a path: no directory is joined to it in this class.
	 */
	public final static String imagePath = "temp.jpg";

	/**
	 * 拍摄的图片缓存路径
	 */
	public static String CAMERA_PATH;

	/**
	 * Set only by init, from log_level: 1 to 4 for the four known words, -1 for anything else. It
	 * stays 0 until init runs.
	 */
	public static int LOG_LEVEL;

	/**
	 * 应用编号
	 */
	public static String APP;

	/**
	 * 应用版本号，说明该应用实现不相同功能
	 */
	public static final String APP_HSQ = "hsq";
	/**
	 * init sets APP from the "app" property and never compares it with either of these constants.
	 */
	public static final String APP_WJ = "wj";

	/**
	 * 终端类型
	 */
	public static String TERMINAL_TYPE;

	/**
	 * The trimmed "language" property. setLocale picks traditional Chinese only when it equals
	 * Locale.TRADITIONAL_CHINESE's language and country joined by "_"; any other value gives
	 * simplified Chinese.
	 */
	public static String LANGUAGE;

	/**
	 * 摇晃更换首页
	 */
	public static final String APPLICATION_WEIBO_WATERFALL = "weibo_waterfall";
	/**
	 * 微博列表首页
	 */
	public static final String APPLICATION_WEIBO_LIST = "weibo_list";
	/**
	 * 旧版本首页
	 */
	public static final String APPLICATION_HISTORY_PAPER = "history_paper";
	/**
	 * 单页报首页
	 */
	public static final String APPLICATION_SINGLE_PAPER = "single_paper";

	/**
	 * Copied from the resource as trimmed text, with no parsing or validation.
	 */
	public static String API_VERSION;

	public static String APP_VERSION;

	/**
	 * 网络超时相关配置
	 */

	public static final int TIME_OUT = 20000;

	/**
	 * 拍摄的图片缓存路径
	 */

	public static String PATH_CACHE_IMAGES;

	/**
	 * Each PATH_CACHE_ field is a directory under PATH_SYSTEM_CACHE with a trailing "/", created
	 * by init, so callers can add a file name directly.
	 */
	public static String PATH_CACHE_PAPER;

	/**
	 * 首页广告缓存路径
	 */

	public static String PATH_CACHE_AD;

	/**
	 * 首页分享应用item图标缓存路径
	 */
	public static String PATH_CACHE_APP_ITEM;

	/**
	 * 首页报纸数据缓存路径
	 */
	public static String PATH_CACHE_PAPER_INFOS;
	/**
	 * 首刊天气数据缓存
	 */
	public static String PATH_CACHE_WEATHER;

	/**
	 * 应用提示
	 */
	public static String PATH_CACHE_RULE;

	/**
	 * app icon
	 */
	public static String PATH_CACHE_ICON;

	/**
	 * Like its neighbours, this directory is created by init with mkdirs.
	 */
	public static String PATH_CACHE_WEIBO;

	public static String PATH_FEEDBACK;

	public static String PATH_CACHE_HEAD;

	public static String PATH_USER_SAVE_IMAGE;

	/**
	 * 图库路径
	 */
	public static String PATH_IMAGE_GALLERY;

	/**
	 * 缓存目录下的 .nomedia 文件路径
	 */
	public static String NOMEDIA_FILE = null;

	/**
	 * 拍摄的图片缓存路径
	 */

	public static String PATH_IMAGE_TEMP_PATH;

	/**
	 * Parent of PATH_IMAGE_TEMP_PATH, so init must create it before that child directory.
	 */
	public static String PATH_TEMP;

	/**
	 * Distinct from PATH_TABLEBUTTON_CACHE below; init creates both under PATH_SYSTEM_CACHE.
	 */
	public static String PATH_TABLETOPBTN_TEMP;

	public static String PATH_TABLEBUTTON_CACHE;

	// url

	public static String URL_API_SERVER;
	/**
	 * These three values are taken from the resource as trimmed strings, without the
	 * URL_API_SERVER prefix. The port is kept as text, not a number.
	 */
	public static String OPENFIRE_HOST;
	public static String OPENFIRE_PORT;
	public static String OPENFIRE_POSTFIX;

	/**
	 * Every URL_ field from here on is filled by init as URL_API_SERVER followed by a trimmed
	 * property value, with no separator added between them. The server value therefore decides
	 * whether a "/" falls between the two parts.
	 */
	public static String URL_GET_NEWS_DETAIL;

	public static String URL_GET_NEWS_BASIC;

	public static String URL_GET_PAGE_COVER;

	/**
	 * Property keys are case-sensitive: this field reads "url_enrol_checkUser", with a capital U.
	 */
	public static String URL_ENROL_CHECKUSER;

	/**
	 * Filled from the key url_get_news_comment; many fields here read keys whose names differ from
	 * the field name.
	 */
	public static String URL_COMMENT;

	public static String URL_GET_SERVER_TIME;

	public static String URL_LOSE_PASSWORD;

	public static String URL_LOGIN_USER;

	public static String URL_USER_LOGOUT;

	public static String URL_GET_PAPER_COVER;

	/**
	 * Filled from the key url_add_news_comment.
	 */
	public static String URL_COMMENT_PUBLISH;

	public static String URL_COMMENT_AMOUNT;

	public static String URL_WEATHER;

	public static String URL_LASTEST_NEWS;

	public static String URL_RESET_PASSWORD;

	public static String URL_UPLOAD_AVATAR;
	public static String URL_UPDATE_NICK_NAME;

	public static String URL_GET_RESOURCE;
	/**
	 * 用户编辑关于我
	 */
	public static String URL_CHANGE_INTRODUCE;
	public static String URL_USER_INFOR;
	public static String URL_GET_MY_FAVOR;
	public static String URL_REMOVE_FAVOR;
	public static String URL_ADD_FAVOR;
	public static String URL_FAVOR_NEWS;

	public static String URL_PAGE_LIST;
	public static String URL_PAGE_DETAIL;

	public static String URL_CLIP_PAPER;

	public static String URL_NEWS_CONTENT;

	public static String URL_PAPER_INFO;

	public static String URL_ALL_NEWS_LIST;

	public static String URL_CATALOG_LIST;

	public static String URL_ADD_FRONT_USER_APP;
	public static String URL_DELETE_FRONT_USER_APP;
	public static String URL_QUERY_FRONT_USER_APP;
	/**
	 * Filled from the key url_query_syspush_apps.
	 */
	public static String URL_QUERY_RECOMMAND_APP;

	public static String URL_ALL_ANALYSIS;

	public static String URL_GET_ONE_CONTACT;

	public static String URL_CHECK_FAVER;

	/**
	 * 获取页面配置
	 */
	public static String URL_GET_VIEW_URL_CONFIG;

	/**
	 * 获取注册验证码
	 */
	public static String URL_USER_GET_VALIDATE_CODE;
	/**
	 * 注册
	 */
	public static String URL_USER_REGISTER;

	public static String URL_GET_AD;

	public static String URL_GET_TABLE_BUTTON;

	public static String URL_CHECK_VALIDATE_CODE;

	/**
	 * 获得在用的所有微博种类
	 */
	public static String URL_GET_WEIBO_SPECIES;

	/**
	 * 发微博
	 */
	public static String URL_PUBLISH_WEIBO_WITH_TEMP;

	/**
	 * 反馈
	 */
	public static String URL_SEND_FEEDBACK;

	public static String URL_BUSINESS_WEIBO_GET_INFO;

	/**
	 * 获取好友列表接口
	 */
	public static String URL_WEIBO_FRIEND_LIST;

	/**
	 * 获取招商信息
	 */
	public static String URL_GET_MERCHANT_INFO;

	/**
	 * 获得微博详情
	 */
	public static String URL_WEIBO_GET_DETAIL;

	/**
	 * 获取黑名单列表接口
	 */
	public static String URL_WEIBO_BLACK_LIST;

	/**
	 * 添加黑名单
	 */
	public static String URL_WEIBO_BLACK_ADD;

	/**
	 * 移除黑名单
	 */
	public static String URL_WEIBO_BLACK_REMOVE;

	/**
	 * 添加推荐
	 */
	public static String URL_ADD_RECOMMEND;

	/**
	 * 获取推荐接口
	 */
	public static String URL_GET_RECOMMEND;

	/**
	 * 对微博点赞
	 */
	public static String URL_WEIBO_LIKE;

	/**
	 * 添加关注好友
	 */
	public static String URL_WEIBO_ADD_FOUSE;

	/**
	 * 取消关注好友
	 */
	public static String URL_WEIBO_REMOVE_FOUSE;

	/**
	 * 好友关注列表
	 */
	public static String URL_WEIBO_FOUSE_LIST;

	/**
	 * 获取我的微博接口
	 */
	public static String URL_WEIBO_LIST;
	/**
	 * Filled from url_weibo_other_weibo_list, near the end of init rather than beside
	 * URL_WEIBO_LIST.
	 */
	public static String URL_WEIBO_OTHER_WEIBO_LIST;

	public static String URL_WEIBO_USER_ALBUM;

	/**
	 * 获取微博评论接口
	 */
	public static String URL_WEIBO_COMMENT_LIST;

	/**
	 * 获取粉丝列表接口
	 */
	public static String URL_WEIBO_FANS_LIST;

	/**
	 * 获取城市代码接口
	 */
	public static String URL_GET_LOCATION;

	/**
	 * 获取视频封面
	 */
	public static String URL_GET_VIDEO;

	/**
	 * 提交评论
	 */
	public static String URL_WEIBO_COMMENT_ADD;

	/**
	 * 删除微博
	 */
	public static String URL_WEIBO_DELETE;

	/**
	 * 是否有权限
	 */
	public static String URL_ACCESS_PERMISSION;

	/**
	 * 取得已经收藏
	 */
	public static String URL_WEIBO_FAVOR;

	/**
	 * Filled from url_weibo_add_favorite; the removal field below reads url_weibo_remove_favorite.
	 */
	public static String URL_WEIBO_ADD_FAVOR;

	public static String URL_WEIBO_REMOVE_FAVOR;

	public static String URL_GET_UNREAD_MESSAGE_COUNT;

	public static String URL_SEND_MESSAGE;

	/**
	 * Filled from the key url_session_message.
	 */
	public static String URL_GET_MESSAGE_SERRSION;

	public static String URL_GET_MESSAGE;

	public static String URL_DELETE_MESSAGE;

	public static String URL_GET_SERVER_CONFIG;

	public static String URL_PROVINCE_INFO;
	public static String URL_CITY_INFO;
	public static String URL_AREA_INFO;
	/**
	 * 更改地区信息
	 */
	public static String URL_CHANGE_AREA_INFO;
	/**
	 * 更改城市信息
	 */
	public static String URL_CHANGE_CITY_INFO;

	/**
	 * google map key
	 */
	public static String MAP_KEY;
	/**
	 * baidu map key
	 */
	public static String BMAP_KEY;

	/**
	 * One of the last URL_ fields init sets, after MAP_KEY and BMAP_KEY.
	 */
	public static String URL_BUSINESS_WEIBO_SEARCH_CONDITION;

	public static final String WEIBO_TYPE_QQ = "type_qq";

	public static final String WEIBO_TYPE_SINA = "type_sina";

	/**
	 * These callback addresses are compiled-in constants. Unlike the app keys below, they do not
	 * come from the config resource.
	 */
	public static final String WEIBO_SINA_URL_CALLBACK = "http://www.app.example/oauth/tsina";

	public static final String WEIBO_QQ_URL_CALLBACK = "http://sns.whalecloud.com/app/MUIIYH";

	public static final String WEIBO_RENREN_URL_CALLBACK = "http://graph.renren.com/oauth/login_success.html";

	public static final String WEIBO_TWITTER_URL_CALLBACK = "https://itunes.apple.com/us/app/wj-mobile/id574362325?ls=1&mt=8";

	/**
	 * Filled from the key url_user_bunding_weibo, spelled that way in the resource lookup.
	 */
	public static String URL_USER_BINDING_WEIBO;
	public static String URL_USER_GET_BINDING_WEIBO;

	/**
	 * The declaration spans three lines. Like the other keys and secrets below, this field gets
	 * its value from the config resource in init rather than from a constant.
	 */
	public static

	String WEIBO_QQ_APP_KEY;
	public static String WEIBO_QQ_APP_SECRET;
	public static String WEIBO_SINA_APP_KEY;
	public static String WEIBO_SINA_APP_SECRET;
	public static String WEIBO_RENREN_APP_KEY;
	public static String WEIBO_RENREN_APP_SECRET;
	public static String WEIBO_RENREN_APP_ID;
	public static String FACEBOOK_APP_ID; // Facebook app Id
	public static String FACEBOOK_APP_SECRET; // Facebook app secret
	/**
	 * The two twitter fields read the keys consumer_key and consumer_secret.
	 */
	public static String TWITTER_APP_KEY;
	public static String TWITTER_APP_SECRET;

	/**
	 * Fixed request and result codes, not read from the config resource.
	 */
	public static final int GET_RECEIVER_REQUEST_CODE = 101;
	public static final int GET_RECEIVER_RESULT_CODE = 102;
	public static final int RESULT_FAVOER_TO_NEWS = 256;

	public static final int CURRENT_LOGIN_REMEMBER_PWD = 1;

	/**
	 * Holds a full address taken from the resource as it stands, with no URL_API_SERVER prefix. It
	 * stays null until init runs.
	 */
	public static String URL_WEIBO_QQ_AUTHORIZE = null;

	/**
	 * Must run once with a Context before the non-final fields are read. The order of its steps
	 * matters: props is loaded first, LANGUAGE is set before setLocale, URL_API_SERVER is set
	 * before every URL_, and PATH_SYSTEM_CACHE is set before any directory. Every key read with
	 * trim must exist in the resource, because a null from getProperty makes trim throw
	 * NullPointerException and leaves the later fields unset. IOException from reading the
	 * resource or from createNewFile reaches the caller. A second call reloads props and
	 * recomputes everything.
	 */
	public static void init(Context context) throws IOException
	{
		// getIdentifier returns 0 when the package has no raw resource named config, and
		// openRawResource then throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier("config", "raw",
				context.getPackageName());

		InputStream is = context.getResources().openRawResource(id);
		Config.props = new Properties();

		try
		{
			// The finally block closes the stream even when load throws, and the exception still
			// reaches init's caller.
			props.load(is);
		}
		finally
		{
			is.close();
		}
		// The value is trimmed and lower-cased before the comparisons, so " DEBUG " maps to 2 and
		// an unknown word such as "warn" maps to -1.
		String logLevel = props.getProperty("log_level").trim().toLowerCase();

		// 日志级别: info=1, debug=2, error=3, all=4, 其它为关闭(-1)
		if (logLevel.equals("info"))
		{
			LOG_LEVEL = 1;
		}
		else if (logLevel.equals("debug"))
		{
			LOG_LEVEL = 2;
		}
		else if (logLevel.equals("error"))
		{
			LOG_LEVEL = 3;
		}
		else if (logLevel.equals("all"))
		{
			LOG_LEVEL = 4;
		}
		else
		{
			LOG_LEVEL = -1;
		}

		LANGUAGE = props.getProperty("language").trim();
		// Must follow the assignment above, because setLocale reads LANGUAGE.
		setLocale(context);

		APP = props.getProperty("app").trim();

		API_VERSION = props.getProperty("api_version").trim();

		APP_VERSION = props.getProperty("app_version").trim();

		TERMINAL_TYPE = props.getProperty("terminal_type").trim();

		CAMERA_PATH = props.getProperty("camera_path").trim();

		// Base for every URL_ field below, so it must be assigned before them.
		URL_API_SERVER = props.getProperty("url_api_server").trim();

		OPENFIRE_HOST = props.getProperty("openfire_host").trim();
		OPENFIRE_PORT = props.getProperty("openfire_port").trim();
		OPENFIRE_POSTFIX = props.getProperty("openfire_postfix").trim();

		// Worked example: with url_api_server "S/" and url_get_news_detail "news/detail " (with a
		// trailing space), the trim gives "S/news/detail". Properties.load strips leading blanks
		// from values but keeps trailing ones, which is why each value is trimmed.
		URL_GET_NEWS_DETAIL = URL_API_SERVER
				+ props.getProperty("url_get_news_detail").trim();

		URL_GET_NEWS_BASIC = URL_API_SERVER
				+ props.getProperty("url_get_news_basic").trim();

		URL_GET_PAGE_COVER = URL_API_SERVER
				+ props.getProperty("url_get_page_cover").trim();

		URL_ENROL_CHECKUSER = URL_API_SERVER
				+ props.getProperty("url_enrol_checkUser").trim();

		URL_COMMENT = URL_API_SERVER
				+ props.getProperty("url_get_news_comment").trim();

		URL_GET_SERVER_TIME = URL_API_SERVER
				+ props.getProperty("url_get_server_time").trim();

		URL_LOSE_PASSWORD = URL_API_SERVER
				+ props.getProperty("url_lose_password").trim();

		URL_LOGIN_USER = URL_API_SERVER
				+ props.getProperty("url_login_user").trim();

		URL_USER_LOGOUT = URL_API_SERVER
				+ props.getProperty("url_user_logout").trim();

		URL_GET_PAPER_COVER = URL_API_SERVER
				+ props.getProperty("url_get_paper_cover").trim();

		URL_COMMENT_PUBLISH = URL_API_SERVER
				+ props.getProperty("url_add_news_comment").trim();

		URL_COMMENT_AMOUNT = URL_API_SERVER
				+ props.getProperty("url_get_news_comment_count").trim();

		URL_WEATHER = URL_API_SERVER + props.getProperty("url_weather").trim();

		URL_LASTEST_NEWS = URL_API_SERVER
				+ props.getProperty("url_lastest_news").trim();

		URL_RESET_PASSWORD = URL_API_SERVER
				+ props.getProperty("url_reset_password").trim();

		URL_UPLOAD_AVATAR = URL_API_SERVER
				+ props.getProperty("url_upload_avatar").trim();

		URL_UPDATE_NICK_NAME = URL_API_SERVER
				+ props.getProperty("url_update_nick_name").trim();

		URL_GET_RESOURCE = URL_API_SERVER
				+ props.getProperty("url_get_resource").trim();
		URL_USER_INFOR = URL_API_SERVER
				+ props.getProperty("url_user_infor").trim();

		URL_GET_MY_FAVOR = URL_API_SERVER
				+ props.getProperty("url_get_my_favor").trim();

		URL_REMOVE_FAVOR = URL_API_SERVER
				+ props.getProperty("url_remove_favor").trim();

		URL_ADD_FAVOR = URL_API_SERVER
				+ props.getProperty("url_add_favor").trim();

		URL_FAVOR_NEWS = URL_API_SERVER
				+ props.getProperty("url_favor_news").trim();

		URL_PAGE_LIST = URL_API_SERVER + props.getProperty("url_page_list")
				.trim();
		URL_PAGE_DETAIL = URL_API_SERVER
				+ props.getProperty("url_page_detail").trim();

		URL_CLIP_PAPER = URL_API_SERVER + props.getProperty("url_clip_paper")
				.trim();

		URL_NEWS_CONTENT = URL_API_SERVER
				+ props.getProperty("url_news_content").trim();

		URL_PAPER_INFO = URL_API_SERVER + props.getProperty("url_paper_info")
				.trim();

		URL_ALL_NEWS_LIST = URL_API_SERVER
				+ props.getProperty("url_all_news_list").trim();

		URL_CATALOG_LIST = URL_API_SERVER
				+ props.getProperty("url_catalog_list").trim();

		URL_ADD_FRONT_USER_APP = URL_API_SERVER
				+ props.getProperty("url_add_frontuser_app").trim();

		URL_DELETE_FRONT_USER_APP = URL_API_SERVER
				+ props.getProperty("url_delete_frontuser_app").trim();

		URL_QUERY_FRONT_USER_APP = URL_API_SERVER
				+ props.getProperty("url_query_frontuser_apps").trim();

		// Key url_query_syspush_apps.
		URL_QUERY_RECOMMAND_APP = URL_API_SERVER
				+ props.getProperty("url_query_syspush_apps").trim();

		URL_ALL_ANALYSIS = URL_API_SERVER
				+ props.getProperty("url_all_analysis").trim();

		URL_GET_ONE_CONTACT = URL_API_SERVER
				+ props.getProperty("url_get_one_contact").trim();

		URL_CHECK_FAVER = URL_API_SERVER
				+ props.getProperty("url_check_faver").trim();

		URL_GET_VIEW_URL_CONFIG = URL_API_SERVER
				+ props.getProperty("url_get_view_url_config").trim();

		URL_USER_GET_VALIDATE_CODE = URL_API_SERVER
				+ props.getProperty("url_get_validatecode").trim();

		URL_USER_REGISTER = URL_API_SERVER
				+ props.getProperty("url_user_register").trim();

		URL_GET_AD = URL_API_SERVER + props.getProperty("url_get_ad").trim();

		URL_GET_TABLE_BUTTON = URL_API_SERVER
				+ props.getProperty("url_get_table_button").trim();

		URL_CHECK_VALIDATE_CODE = URL_API_SERVER
				+ props.getProperty("url_check_validatecode").trim();
		URL_GET_WEIBO_SPECIES = URL_API_SERVER
				+ props.getProperty("url_get_weibo_species").trim();

		URL_PUBLISH_WEIBO_WITH_TEMP = URL_API_SERVER
				+ props.getProperty("url_publish_weibo_with_temp").trim();

		URL_BUSINESS_WEIBO_GET_INFO = URL_API_SERVER
				+ props.getProperty("url_business_weibo_get_info").trim();

		// 反馈
		URL_SEND_FEEDBACK = URL_API_SERVER
				+ props.getProperty("url_send_feedback").trim();

		URL_WEIBO_FRIEND_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_friend_list").trim();

		URL_GET_MERCHANT_INFO = URL_API_SERVER
				+ props.getProperty("url_get_merchant_info").trim();

		URL_WEIBO_GET_DETAIL = URL_API_SERVER
				+ props.getProperty("url_weibo_get_detail").trim();

		URL_WEIBO_BLACK_ADD = URL_API_SERVER
				+ props.getProperty("url_weibo_black_add").trim();

		URL_WEIBO_BLACK_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_black_list").trim();

		URL_WEIBO_BLACK_REMOVE = URL_API_SERVER
				+ props.getProperty("url_weibo_black_remove").trim();

		URL_ADD_RECOMMEND = URL_API_SERVER
				+ props.getProperty("url_add_recommend").trim();

		URL_GET_RECOMMEND = URL_API_SERVER
				+ props.getProperty("url_get_recommend").trim();

		// Key url_weibo_user_like_weibo.
		URL_WEIBO_LIKE = URL_API_SERVER
				+ props.getProperty("url_weibo_user_like_weibo").trim();

		// The three FOUSE fields read url_weibo_add_force, url_weibo_cancel_force and
		// url_weibo_force_list.
		URL_WEIBO_ADD_FOUSE = URL_API_SERVER
				+ props.getProperty("url_weibo_add_force").trim();

		URL_WEIBO_REMOVE_FOUSE = URL_API_SERVER
				+ props.getProperty("url_weibo_cancel_force").trim();

		URL_WEIBO_FOUSE_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_force_list").trim();

		URL_WEIBO_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_list").trim();

		URL_WEIBO_COMMENT_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_get_weibo_comment").trim();

		URL_WEIBO_FANS_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_fans_list").trim();

		URL_GET_LOCATION = URL_API_SERVER
				+ props.getProperty("url_get_location").trim();

		URL_GET_VIDEO = URL_API_SERVER + props.getProperty("url_get_video")
				.trim();

		URL_ACCESS_PERMISSION = URL_API_SERVER
				+ props.getProperty("url_access_permission").trim();

		URL_WEIBO_FAVOR = URL_API_SERVER
				+ props.getProperty("url_weibo_favorite").trim();

		URL_WEIBO_ADD_FAVOR = URL_API_SERVER
				+ props.getProperty("url_weibo_add_favorite").trim();

		URL_WEIBO_REMOVE_FAVOR = URL_API_SERVER
				+ props.getProperty("url_weibo_remove_favorite").trim();

		URL_GET_UNREAD_MESSAGE_COUNT = URL_API_SERVER
				+ props.getProperty("url_unread_message").trim();

		URL_SEND_MESSAGE = URL_API_SERVER
				+ props.getProperty("url_send_message").trim();

		URL_GET_MESSAGE_SERRSION = URL_API_SERVER
				+ props.getProperty("url_session_message").trim();

		URL_GET_MESSAGE = URL_API_SERVER
				+ props.getProperty("url_get_message").trim();

		URL_DELETE_MESSAGE = URL_API_SERVER
				+ props.getProperty("url_delete_message").trim();

		URL_GET_SERVER_CONFIG = URL_API_SERVER
				+ props.getProperty("url_get_server_config").trim();

		// URL_CHANGE_INTRODUCE reads url_about_user_edit.
		URL_CHANGE_INTRODUCE = URL_API_SERVER
				+ props.getProperty("url_about_user_edit").trim();

		URL_WEIBO_USER_ALBUM = URL_API_SERVER
				+ props.getProperty("url_weibo_user_album").trim();

		URL_PROVINCE_INFO = URL_API_SERVER
				+ props.getProperty("url_province_info").trim();
		URL_CITY_INFO = URL_API_SERVER
				+ props.getProperty("url_city_info").trim();
		URL_AREA_INFO = URL_API_SERVER
				+ props.getProperty("url_area_info").trim();

		// URL_CHANGE_AREA_INFO reads url_update_position_info, not an "area" key.
		URL_CHANGE_AREA_INFO = URL_API_SERVER
				+ props.getProperty("url_update_position_info").trim();

		URL_CHANGE_CITY_INFO = URL_API_SERVER
				+ props.getProperty("url_change_city_info").trim();

		URL_WEIBO_COMMENT_ADD = URL_API_SERVER
				+ props.getProperty("url_add_weibo_comment").trim();

		URL_WEIBO_DELETE = URL_API_SERVER
				+ props.getProperty("url_delete_weibo").trim();

		URL_WEIBO_OTHER_WEIBO_LIST = URL_API_SERVER
				+ props.getProperty("url_weibo_other_weibo_list").trim();

		// Map keys are taken from the resource as they stand, with no server prefix.
		MAP_KEY = props.getProperty("map_key").trim();
		BMAP_KEY = props.getProperty("bmap_key").trim();

		URL_BUSINESS_WEIBO_SEARCH_CONDITION = URL_API_SERVER
				+ props.getProperty("url_business_weibo_search_condition")
						.trim();

		URL_USER_BINDING_WEIBO = URL_API_SERVER
				+ props.getProperty("url_user_bunding_weibo").trim();

		URL_USER_GET_BINDING_WEIBO = URL_API_SERVER
				+ props.getProperty("url_user_get_binding_weibo").trim();

		WEIBO_QQ_APP_KEY = props.getProperty("weibo_qq_app_key").trim();

		WEIBO_QQ_APP_SECRET = props.getProperty("weibo_qq_app_secret").trim();

		WEIBO_SINA_APP_KEY = props.getProperty("weibo_sina_app_key").trim();

		WEIBO_SINA_APP_SECRET = props.getProperty("weibo_sina_app_secret")
				.trim();

		WEIBO_RENREN_APP_KEY = props.getProperty("weibo_renren_app_key").trim();

		WEIBO_RENREN_APP_SECRET = props.getProperty("weibo_renren_app_secret")
				.trim();

		WEIBO_RENREN_APP_ID = props.getProperty("weibo_renren_app_id").trim();

		FACEBOOK_APP_ID = props.getProperty("facebook_app_id").trim();

		FACEBOOK_APP_SECRET = props.getProperty("facebook_app_secret").trim();

		TWITTER_APP_KEY = props.getProperty("consumer_key").trim();

		TWITTER_APP_SECRET = props.getProperty("consumer_secret").trim();

		try
		{
			// getExternalCacheDir returns null when external storage is not available. The
			// resulting NullPointerException lands in the catch block, which falls back to
			// internal cache storage; either way the path ends in "/system".
			PATH_SYSTEM_CACHE = context.getExternalCacheDir().getPath()
					+ "/system";
			LogUtil.info("Use cache directory in sd card cache dir");
		}
		catch (Exception e)
		{
			LogUtil.info("Use cache directory in app cache dir");
			PATH_SYSTEM_CACHE = context.getCacheDir().getPath() + "/system";
		}

		// Depends on PATH_SYSTEM_CACHE, so it must come after the try/catch above.
		NOMEDIA_FILE = PATH_SYSTEM_CACHE + "/.nomedia";

		// Placed on the shared external storage root, not under PATH_SYSTEM_CACHE, and init
		// creates no directory for it.
		PATH_USER_SAVE_IMAGE = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/com.huashangq/images";

		URL_WEIBO_QQ_AUTHORIZE = props.getProperty("url_tencent_weibo_authorize")
				.trim();

		PATH_TEMP = PATH_SYSTEM_CACHE + "/temp/";
		// mkdirs also creates PATH_SYSTEM_CACHE itself. It returns false without throwing when the
		// directory already exists, so repeated init calls are harmless.
		new File(PATH_TEMP).mkdirs();
		
		PATH_TABLETOPBTN_TEMP=PATH_SYSTEM_CACHE+"/tabletopBtntemp/";
		new File(PATH_TABLETOPBTN_TEMP).mkdirs();

		PATH_TABLEBUTTON_CACHE = PATH_SYSTEM_CACHE + "/tabletopBtn/";
		new File(PATH_TABLEBUTTON_CACHE).mkdirs();

		// This directory is created with mkdir, not mkdirs, so it depends on PATH_TEMP having been
		// created a few lines above.
		PATH_IMAGE_TEMP_PATH = PATH_TEMP + "/imageTemp/";
		// 创建临时文件目录
		new File(PATH_IMAGE_TEMP_PATH).mkdir();

		PATH_CACHE_IMAGES = PATH_SYSTEM_CACHE + "/images/";
		new File(PATH_CACHE_IMAGES).mkdirs();

		PATH_CACHE_PAPER = PATH_SYSTEM_CACHE + "/paper/";
		new File(PATH_CACHE_PAPER).mkdirs();

		PATH_CACHE_APP_ITEM = PATH_SYSTEM_CACHE + "/appitem/";
		new File(PATH_CACHE_APP_ITEM).mkdirs();

		PATH_CACHE_PAPER_INFOS = PATH_SYSTEM_CACHE + "/paperinfos/";
		new File(PATH_CACHE_PAPER_INFOS).mkdirs();

		PATH_CACHE_WEATHER = PATH_SYSTEM_CACHE + "/weather/";
		new File(PATH_CACHE_WEATHER).mkdirs();

		PATH_CACHE_WEIBO = PATH_SYSTEM_CACHE + "/weibo/";
		new File(PATH_CACHE_WEIBO).mkdirs();

		PATH_CACHE_HEAD = PATH_SYSTEM_CACHE + "/head/";
		new File(PATH_CACHE_HEAD).mkdirs();

		// 创建nomedia文件，消除图片
		File file = new File(NOMEDIA_FILE);
		// Needs PATH_SYSTEM_CACHE to exist, which the mkdirs calls above ensure; otherwise
		// createNewFile throws IOException. If the file already exists, it returns false without
		// throwing.
		file.createNewFile();

		PATH_CACHE_ICON = PATH_SYSTEM_CACHE + "/icon/";
		new File(PATH_CACHE_ICON).mkdirs();

		PATH_CACHE_RULE = PATH_SYSTEM_CACHE + "/rule/";
		new File(PATH_CACHE_RULE).mkdirs();

		PATH_CACHE_AD = PATH_SYSTEM_CACHE + "/ad/";
		new File(PATH_CACHE_AD).mkdirs();

		PATH_FEEDBACK = PATH_SYSTEM_CACHE + "/feedback/";
		new File(PATH_FEEDBACK).mkdirs();

	}

	/**
	 * Path under url_api_server at which the wrappers in com.bratania.android.sns.sdk reach each
	 * social network's API, one folder per network.
	 */
	public static final String SNS_API_PATH = "sns/";

	/**
	 * Base address of one social network's API ("sina", "tenc", "renren" or "facebook"):
	 * url_api_server + SNS_API_PATH + network + "/". It is the one place the sdk wrappers take
	 * their addresses from.
	 */
	public static String getSnsApiServer(Context context, String network)
	{
		// Worked example: if url_api_server is "S/" and network is "sina", the result is
		// "S/sns/sina/". No separator is inserted before SNS_API_PATH.
		return getProperty(context, "url_api_server") + SNS_API_PATH + network + "/";
	}

	/**
	 * One key of the raw resource "config", trimmed, or null when the key is absent. The resource
	 * is loaded into props here when init has not run, so the sdk wrappers need no init.
	 */
	public static synchronized String getProperty(Context context, String key)
	{
		// The loading branch runs only while props is null. Once init or an earlier call has set
		// props, later lookups use the already loaded values. Being synchronized keeps two
		// concurrent first calls from loading the resource at the same time.
		if (props == null)
		{
			int id = context.getResources().getIdentifier("config", "raw",
					context.getPackageName());
			Properties loaded = new Properties();
			try
			{
				InputStream is = context.getResources().openRawResource(id);
				loaded.load(is);
				is.close();
			}
			catch (IOException e)
			{
				// A read failure becomes an unchecked exception, so callers of getProperty and
				// getSnsApiServer need no throws clause.
				throw new IllegalStateException("cannot read the config resource", e);
			}
			// props is assigned only after a successful load, so a failed attempt leaves it null
			// and the next call tries again.
			props = loaded;
		}
		String value = props.getProperty(key);
		// Unlike init, a missing key gives null here instead of an exception; present values are
		// trimmed the same way init trims them.
		return value == null ? null : value.trim();
	}

	private static boolean isSDCardEnable()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * set locale
	 * 
	 * @param context
	 * 
	 */
	private static void setLocale(Context context)
	{
		// The default is simplified Chinese; only an exact match below switches to traditional
		// Chinese.
		Locale locale = Locale.SIMPLIFIED_CHINESE;

		// This builds "zh_TW" from the locale's language and country codes, so LANGUAGE must use
		// that exact, case-sensitive form.
		String current_local = Locale.TRADITIONAL_CHINESE.getLanguage() + "_"
				+ Locale.TRADITIONAL_CHINESE.getCountry();

		if (LANGUAGE.equals(current_local))
		{
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else
		{
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		// The locale is set both as the JVM default and on the resources' Configuration. Text
		// formatted through Locale and strings loaded from resources therefore follow the same
		// choice.
		Locale.setDefault(locale);
		Configuration config = context.getResources().getConfiguration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}
}
