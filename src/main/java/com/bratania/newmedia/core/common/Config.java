/*
 * Holds the app's process-wide settings in public static fields, which init fills from a raw
 * resource named config read as Java properties. init must run before any field or helper here is
 * used. It chooses the server base address, then builds every endpoint field by appending a path
 * from the properties to that base. It also applies the display locale and creates the cache
 * directory tree. The path helpers build file names under those directories, and a private
 * preferences file also named config keeps the chosen server index and an upgrade flag across
 * launches.
 */
package com.bratania.newmedia.core.common;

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
 * 本系统配置类
 * 
 */
public class Config {
	
	/**
	 * Compared against APP by isHSQ with equals, so the app property must match this text exactly,
	 * including case.
	 */
	public static final String APP_HSQ = "hsq";
	
	/**
	 * Compared against APP by isWJ with the same exact, case-sensitive equals match.
	 */
	public static final String APP_WJ = "wj";

	/**
	 * 配置文件
	 */
	public static Properties props;
	
	/**
	 * 日志输出的级别
	 * <p>-1 空， 1 输出info和error日志，2输出debug和error 日志，3输出error日志， 4输出所有日志
	 */
	public static int LOG_LEVEL;

	/**
	 * 服务器接口地址
	 */
	public static String URL_API_SERVER;

	/**
	 * 语言
	 */
	public static String LANGUAGE;

	/**
	 * 应用分发ID
	 */
	public static String APP;

	/**
	 * 接口版本
	 */
	public static String API_VERSION;

	/**
	 * 应用版本号
	 */
	public static String APP_VERSION;

	/** 当前版本名 */
	public static String CUR_APP_VERSION;

	/**
	 * 终端类型
	 */
	public static String TERMINAL_TYPE;

	/**
	 * Openfire地址
	 */
	public static String OPENFIRE_HOST;

	/**
	 * Openfire端口号
	 */
	public static String OPENFIRE_PORT;

	/**
	 * Openfire后缀
	 */
	public static String OPENFIRE_POSTFIX;

	/**
	 * GET 获取体育新闻详细信息
	 */
	public static String URL_GET_NEWS_DETAIL;

	/**
	 * 推广活动报名
	 */
	public static String URL_ENROL_CHECKUSER;

	/**
	 * 获取新闻评论
	 */
	public static String URL_COMMENT;

	/**
	 * 找回密码路径
	 */
	public static String URL_LOSE_PASSWORD;
	
	/**
	 * 微博模板分类明细
	 */
	public static String URL_WEIBO_CATEGORY_DETAL;

	/**
	 * 重置密码路径
	 */
	public static String URL_RESET_PASSWORD;

	/**
	 * 登录的路径
	 */
	public static String URL_LOGIN_USER;
	
	/**
	 * 退出登录
	 */
	public static String URL_USER_LOGOUT;

	/**
	 * 地图服务key
	 */
	public static String MAP_KEY;

	/**
	 * 获取周刊
	 */
	public static String URL_GET_PAPER_COVER;

	/**
	 * 新闻评论
	 */
	public static String URL_COMMENT_PUBLISH;

	/**
	 * 获取评论数
	 */
	public static String URL_COMMENT_AMOUNT;

	/**
	 * 获取觉评数
	 */
	public static String URL_CAPTION_COMMENT_AMOUNT;

	/**
	 * 天气
	 */
	public static String URL_WEATHER;

	/**
	 * 最新
	 */
	public static String URL_LASTEST_NEWS;

	/** 存放在本地的图像文件 */
	public static final String imagePath = "temp.jpg";

	/** 存放图片文件tmp目录 */
	public static String PATH_IMAGE_TEMP_PATH;

	/**
	 * 第三方引用包的临时文件目录
	 */
	public static String PATH_TEMP;

	/**
	 * 存放表格按钮临时目录
	 */
	public static String PATH_TABLETOPBTN_TEMP;

	/**
	 * 存放表格按钮目录
	 */
	public static String PATH_TABLEBUTTON_CACHE;

	/**
	 * 缓存图片文件目录
	 */
	public static String PATH_CACHE_IMAGES;

	/* ++++++++++++++++++ 静态配置文件 +++++接下来是请求服务器的路径地址相关++++++++++++++++++ */

	/**
	 * 获取体育觉评列表及其内容
	 */
	public static String URL_GET_CAPTION;

	/**
	 * 获取体育觉评详细信息
	 */
	public static String URL_GET_CAPTION_DETIAL;

	/**
	 * 获取收藏的觉评列表
	 */
	public static String URL_GET_FAVOR_CAPTION;

	/**
	 * 上传头像
	 */
	public static String URL_UPLOAD_AVATAR;

	/**
	 * 更新用户昵称
	 */
	public static String URL_UPDATE_NICK_NAME;

	/**
	 * 获取生日信息
	 */
	public static String URL_GET_RESOURCE;

	/**
	 * 获取个人信息
	 */
	public static String URL_USER_INFOR;

	/**
	 * 获取我的收藏信息
	 */
	public static String URL_GET_MY_FAVOR;

	/**
	 * 删除收藏信息
	 */
	public static String URL_REMOVE_FAVOR;

	/**
	 * 添加到收藏
	 */
	public static String URL_ADD_FAVOR;

	/**
	 * 新闻收藏
	 */
	public static String URL_FAVOR_NEWS;

	/**
	 * 获取报刊详细
	 */
	public static String URL_PAPER_INFO;

	/**
	 * 根据关键字搜索报刊列表
	 */
	public static String URL_SEARCH_PAPER_LIST;

	/**
	 * 获取弹窗报刊信息列表(主界面弹窗用)
	 */
	public static String URL_CATALOG_LIST;

	/**
	 * Set by init to URL_API_SERVER followed by the url_add_frontuser_app value, so it stays null
	 * until init runs.
	 */
	public static String URL_ADD_FRONT_USER_APP;

	/**
	 * Built by init from the url_query_syspush_apps key; note that the key name does not follow
	 * the field name.
	 */
	public static String URL_QUERY_RECOMMAND_APP;

	/**
	 * Built by init as the server base plus the url_all_analysis value.
	 */
	public static String URL_ALL_ANALYSIS;

	/**
	 * Built by init as the server base plus the url_get_one_contact value.
	 */
	public static String URL_GET_ONE_CONTACT;

	/**
	 * Built by init as the server base plus the url_check_faver value.
	 */
	public static String URL_CHECK_FAVER;

	/**
	 * Built by init as the server base plus the url_get_view_url_config value.
	 */
	public static String URL_GET_VIEW_URL_CONFIG;

	/**
	 * 用户注册
	 */
	public static String URL_USER_REGISTER;

	/**
	 * 广告接口
	 */
	public static String URL_GET_AD;

	/**
	 * 频道广告接口
	 */
	public static String URL_GET_CHANNEL_AD;

	/**
	 * 表格按钮的获取
	 */
	public static String URL_GET_TABLE_BUTTON;

	/**
	 * 验证码校验
	 */
	public static String URL_CHECK_VALIDATE_CODE;

	/**
	 * 云圈分类
	 */
	public static String URL_GET_WEIBO_SPECIES;

	/**
	 * 云圈发布
	 */
	public static String URL_PUBLISH_WEIBO_WITH_TEMP;

	/**
	 * 企业云圈信息
	 */
	public static String URL_BUSINESS_WEIBO_GET_INFO;

	/**
	 * 企业云圈推荐企业
	 */
	public static String URL_BUSINESS_WEIBO_GET_RECOMMEND;

	/**
	 * 获取企业相关信息
	 */
	public static String URL_BUSINESS_WEIBO_GET_RELATIVE;

	/**
	 * 客户意见反馈
	 */
	public static String URL_SEND_FEEDBACK;

	/**
	 * Built by init as the server base plus the url_send_question value, right after
	 * URL_SEND_FEEDBACK.
	 */
	public static String URL_SEND_QUESTION;

	/**
	 * 
	 * 获取反馈列表
	 */
	public static String URL_GET_FEEDBACK_LIST;

	/**
	 * 获取好友列表
	 */
	public static String URL_WEIBO_FRIEND_LIST;

	/**
	 * 获取商家信息
	 */
	public static String URL_GET_MERCHANT_INFO;

	/**
	 * 获取微博详情
	 */
	public static String URL_WEIBO_GET_DETAIL;

	/**
	 * 获取商家其他信息
	 */
	public static String URL_WEIBO_GET_OTHER;

	/**
	 * 添加黑名单
	 */
	public static String URL_WEIBO_BLACK_ADD;

	/**
	 * 黑名单列表
	 */
	public static String URL_WEIBO_BLACK_LIST;

	/**
	 * 移出黑名单
	 */
	public static String URL_WEIBO_BLACK_REMOVE;

	/**
	 * 添加推荐
	 */
	public static String URL_ADD_RECOMMEND;

	/**
	 * 获取是否有推荐
	 */
	public static String URL_GET_RECOMMEND;

	/**
	 * 赞接口
	 */
	public static String URL_WEIBO_LIKE;

	/**
	 * 添加关注
	 */
	public static String URL_WEIBO_ADD_FOUSE;

	/**
	 * 取消关注
	 */
	public static String URL_WEIBO_REMOVE_FOUSE;

	/**
	 * 获取微博关注列表
	 */
	public static String URL_WEIBO_FOUSE_LIST;

	/**
	 * 获取微博列表
	 */
	public static String URL_WEIBO_LIST;

	/**
	 * 获取微博评论列表
	 */
	public static String URL_WEIBO_COMMENT_LIST;

	/**
	 * 获取粉丝列表
	 */
	public static String URL_WEIBO_FANS_LIST;
	
	/**
	 * 获取定位
	 */
	public static String URL_GET_LOCATION;
	
	/**
	 * 获取视频数据
	 */
	public static String URL_GET_VIDEO;
	
	/**
	 * 获取权限
	 */
	public static String URL_ACCESS_PERMISSION;
	/**
	 * 收藏接口
	 */
	public static String URL_WEIBO_FAVOR;
	
	/**
	 * 添加收藏
	 */
	public static String URL_WEIBO_ADD_FAVOR;
	
	/**
	 * 移除收藏
	 */
	public static String URL_WEIBO_REMOVE_FAVOR;
	
	/**
	 * 获取未读消息数
	 */
	public static String URL_GET_UNREAD_MESSAGE_COUNT;
	
	/**
	 * 发送私信
	 */
	public static String URL_SEND_MESSAGE;
	
	/**
	 * 获取消息列表
	 */
	public static String URL_GET_MESSAGE_SERRSION;
	
	/**
	 * 获取消息列表具体消息
	 */
	public static String URL_GET_MESSAGE;
	
    /**
     * 删除消息
     */
    public static String URL_DELETE_MESSAGE;
	
	/**
	 * 获取服务器配置
	 */
	public static String URL_GET_SERVER_CONFIG;
	
	/**
	 * 获取商家信息
	 */
	public static String URL_GET_BUSINESSINFO;
	
	/**
	 * 修改个人信息
	 */
	public static String URL_CHANGE_INTRODUCE;
	
	/**
	 * 获取个人相册信息
	 */
	public static String URL_WEIBO_USER_ALBUM;
	
	/**
	 * 获取省份信息
	 */
	public static String URL_PROVINCE_INFO;
	
	/**
	 * 获取城市信息
	 */
	public static String URL_CITY_INFO;
	
	/**
	 * 获取地区信息
	 */
	public static String URL_AREA_INFO;
	
	/**
	 * 上传个人地区信息
	 */
	public static String URL_CHANGE_AREA_INFO;
	
	/**
	 * 上传城市地区信息
	 */
	public static String URL_CHANGE_CITY_INFO;
	
	/**
	 * 微博评论添加
	 */
	public static String URL_WEIBO_COMMENT_ADD;
	
	/**
	 * 删除微博接口
	 */
	public static String URL_WEIBO_DELETE;
	
	/**
	 * 删除新闻接口
	 */
	public static String URL_NEWS_DELETE;
	
	/**
	 * 获取他人微博列表
	 */
	public static String URL_WEIBO_OTHER_WEIBO_LIST;
	
	/**
	 * 获取商家搜索条件
	 */
	public static String URL_BUSINESS_WEIBO_SEARCH_CONDITION;
	
	/**
	 * 绑定微博
	 */
	public static String URL_USER_BINDING_WEIBO;
	
	/**
	 * 获取绑定的微博
	 */
	public static String URL_USER_GET_BINDING_WEIBO;
	
	/**
	 * Built by init from net_ease_table_news_gallery, a key without the url_ prefix most other
	 * endpoint keys carry; the value is still appended to the server base.
	 */
	public static String URL_NET_EASE_TABLE_NEWS_GALLERY;
	
	/**
	 * Built by init from net_ease_table_news_list, appended to the server base.
	 */
	public static String URL_NET_EASE_TABLE_NEWS_LIST;
	
	/**
	 * Built by init from the net_ease_news_category key, appended to the server base.
	 */
	public static String URL_NET_EASE_GET_NEWS_CATEGORY;
	
	/**
	 * Built by init from net_ease_new_category_list; the key says new where the field says NEWS.
	 */
	public static String URL_NET_EASE_GET_CATEGORY_LIST;
	
	/**
	 * 获取相册接口
	 */
	public static String URL_NET_EASE_GET_NEWS_ALBUMS;
	
	/**
	 * 获取精彩跟帖接口
	 */
	public static String URL_NET_EASE_GET_HOT_COMMENT_LIST;
	
	/**
	 * 获取最新跟帖接口
	 */
	public static String URL_NET_EASE_GET_NEWEST_COMMENT_LIST;
	
	/**
	 * 跟帖
	 */
	public static String URL_NET_EASE_ADD_COMMENT;
	
	/**
	 * 获取用户微博模板
	 */
	public static String URL_GET_WEIBO_TEMPLATE;
	
	/**
	 * 首页获取 新闻分类
	 */
	public static String URL_TABLE_TOP_NEWS_CATEGORY;
	
	/**
	 * 觉评点击量
	 */
	public static String URL_CAPTION_CLICK_STATICS;
	
	/**
	 * 获取用户发表的云圈信息
	 */
	public static String RUL_GET_PUBLISHED_WEIBO;
	
	/**
	 * 获取企业下的所有APP
	 */
	public static String URL_GET_ALL_MENUS;
	
	/**
	 * 新媒体企业用户列表
	 */
	public static String URL_OFFICAL_ACCOUNT_USER_LIST;
	
	/**
	 * 发送企业号下所有menu和app关系链
	 */
	public static String URL_SEND_ALL_MENUS;
	
	/**
	 * 头条编辑页搜索新闻接口
	 */
	public static String URL_GET_SEARCH_NEWS;
	
	/**
	 * 获取企业号最新更新的信息。
	 */
	public static String URL_GET_OFFICAL_NEWS;
	
	/**
	 * 更新企业号****
	 */
	public static String URL_UPDATE_OFFICAL_INFO;
	
	/**
	 * 获取TA的公众号信息
	 */
	public static String URL_SEARCH_OFFICAL_ACCOUNT;
	
	/**
	 * 搜索云圈信息
	 */
	public static String URL_SEARCH_WEIBO;
	
	/**
	 * 头条搜索新闻
	 */
	public static String URL_SEARCH_PAPER_NEWS;
	
	/**
	 * 推送 
	 */
	public static String URL_OPEN_CLOSE_PUSH;
	
	/**
	 * 统计微信朋友圈转发的次数
	 */
	public static String URL_SHARE_STATISTICS;
	
	/**
	 * 用户配置
	 */
	public static String URL_USER_CONFIG;
	
	/**
	 * Built by init from the url_get_bussiness_ad key, whose name does not follow the field name.
	 */
	public static String URL_YELLOWPAGE_AD_LIST;
	
	/**
	 * Built by init as the server base plus the url_login_by_sns value.
	 */
	public static String URL_LOGIN_BY_SNS_ACCOUNT;
	
	/**
	 * Built by init as the server base plus the url_third_regist value.
	 */
	public static String URL_THIRD_REGISTER;
	
	/**
	 * 统计消息数
	 */
	public static String URL_SET_NUMBER;
	
	/**
	 * 发送极光id到服务器
	 */
	public static String URL_SEND_JPUSHID;
	
    /**
     * 取消收藏此家店
     */
    public static String URL_REMOVE_SHOP_FAVOR;
    /**
     * 获取店铺收藏列表
     */
    public static String URL_GET_SHOP_FAVOR;
    /**
     * 添加店铺收藏
     */
    public static String URL_ADD_SHOP_FAVOR;
    /**
     * 获取店铺相册
     */
    public static String URL_GET_SHOP_PHOTO;
    /**
     * 添加评论
     */
    public static String URL_ADD_SHOP_COMMENT;
    /**
     * 获取评论列表
     */
    public static String URL_GET_SHOP_COMMENT;
    /**
     * 编辑官网地址
     */
    public static String URL_EDIT_SHOP_WEBSITE;
    /**
     * 获取分类
     */
    public static String URL_GET_SEND_CATEGORY;

	/**
	 * QQ微信授权url 
	 */
	public static String URL_WEIBO_QQ_AUTHORIZE = null;
	
	/** 系统缓存 */
	public static String PATH_SYSTEM_CACHE;

	/** 自定义文件路径 */
	public static String PATH_CUSTOMER_SAVED_DIRECTORY;
	
	/** 用户自定义文件路径 */
	public static String PATH_USER_SAVE_IMAGE;
	
	/**
	 * 收藏到新闻选择结果
	 */
	public static final int RESULT_FAVOER_TO_NEWS = 256;
	
	/** 报刊缓存 */
	public static String PATH_CACHE_PAPER;
	/** 报刊缓存 */
	public static String PATH_CACHE_PAPER_INFOS;
	/** appitem缓存 */
	public static String PATH_CACHE_APP_ITEM;

	/** 天气缓存 */
	public static String PATH_CACHE_WEATHER;
	/** 云圈缓存 */
	public static String PATH_CACHE_WEIBO;
	/** 觉评缓存 */
	public static String PATH_CACHE_CAPTION;
	/** 图标缓存 */
	public static String PATH_CACHE_ICON;
	
	/** 反馈列表缓存 */
	public static String PATH_FEEDBACK;
	/** 需求规则文件缓存 */
	public static String PATH_CACHE_RULE;
	/** 广告缓存 */
	public static String PATH_CACHE_AD;
	
	/** 网易新闻缓存 */
	public static String PATH_CACHE_NETEASE_NEWS_CATEGOTY;
	
	/**
	 * Directory that holds the files named by getNeteaseNewsListCachePath,
	 * getNeteaseGalleryCachePath and getAppNeteaseGalleryCachePath. init sets it to
	 * PATH_SYSTEM_CACHE plus /neteaseNewsList/ and creates it; the trailing slash lets those
	 * helpers append file names directly.
	 */
	public static String PATH_CACHE_NETEASE_NEWS_LIST;
	
	/**
	 * 初始化配置文件
	 * 
	 * @param context
	 *            上下文对象
	 * @throws IOException
	 */
	public static void init(Context context) throws IOException {
		// getIdentifier returns 0 when this package has no raw resource called config.
		// openRawResource then throws Resources.NotFoundException, so init stops before any field
		// is assigned.
		int identifier = context.getResources().getIdentifier("config", "raw",
				context.getPackageName());
		InputStream inputStream = context.getResources().openRawResource(
				identifier);
		// A fresh Properties replaces any earlier one, so calling init again rereads the file and
		// overwrites every field assigned below.
		props = new Properties();
		try {
			// An IOException from load propagates out of init. The finally block still closes the
			// stream first.
			props.load(inputStream);
		} finally {
			inputStream.close();
		}
		
		// getProperty returns null for an absent key, and the trim call then throws
		// NullPointerException; every later key read with trim behaves the same way. Trimming and
		// lower-casing mean a value of ' DEBUG ' still maps to 2.
		String logLevel = props.getProperty("log_level").trim().toLowerCase();
		// The chain maps info to 1, debug to 2, error to 3 and all to 4. Any other text, including
		// an empty value, falls through to -1.
		if(logLevel.equals("info")){
			LOG_LEVEL = 1;
		}else if(logLevel.equals("debug")){
			LOG_LEVEL = 2;
		}else if(logLevel.equals("error")){
			LOG_LEVEL = 3;
		}else if(logLevel.equals("all")){
			LOG_LEVEL = 4;
		}else{
			// -- 不输出任何日志
			LOG_LEVEL = -1;
		}
		
		// Only the debug (2) and all (4) levels consult the stored server index. Info, error and
		// unrecognised levels go straight to url_api_server, so an index saved earlier has no
		// effect there.
		if (LOG_LEVEL == 4 || LOG_LEVEL == 2) {
			// Reads the serverPathIndex preference written by saveServerPathIndex; it defaults to
			// 0 when nothing was saved.
			int index = Config.getServerPathIndex(context);
			// Index 0 picks url_api_server and 1 picks url_api_server_test. Any other value
			// matches no case and leaves URL_API_SERVER as it was before this call.
			switch (index) {
			case 0:
				// -- 官网
				Config.URL_API_SERVER = props.getProperty("url_api_server")
						.trim();
				break;
			case 1:
				// -- 测试
				Config.URL_API_SERVER = props.getProperty(
						"url_api_server_test").trim();
				break;
			}
		} else {
			// -- 使用官网路径
			Config.URL_API_SERVER = props.getProperty("url_api_server").trim();
		}
		
		// LANGUAGE must be assigned before setLocale runs, because setLocale compares it with the
		// traditional Chinese locale text.
		Config.LANGUAGE = props.getProperty("language").trim();
		// -- 设置本地语言
		setLocale(context);
		// APP drives isWJ and isHSQ. It is trimmed here, so spaces around the value in the file do
		// not break those equality checks.
		Config.APP = props.getProperty("app").trim();
		// API_VERSION, APP_VERSION, TERMINAL_TYPE and the Openfire settings are stored as plain
		// values, without the server base the URL fields receive.
		Config.API_VERSION = props.getProperty("api_version").trim();
		Config.APP_VERSION = props.getProperty("app_version").trim();
		Config.TERMINAL_TYPE = props.getProperty("terminal_type").trim();
		Config.OPENFIRE_HOST = props.getProperty("openfire_host").trim();
		Config.OPENFIRE_PORT = props.getProperty("openfire_port").trim();
		Config.OPENFIRE_POSTFIX = props.getProperty("openfire_postfix").trim();
		// Each endpoint is the chosen base followed directly by its path property, with no
		// separator added. If url_api_server were a/ and url_get_news_detail were b, the field
		// would be a/b. All such lines depend on URL_API_SERVER having been chosen above.
		Config.URL_GET_NEWS_DETAIL = Config.URL_API_SERVER
				+ props.getProperty("url_get_news_detail").trim();
		Config.URL_ENROL_CHECKUSER = Config.URL_API_SERVER
				+ props.getProperty("url_enrol_checkUser").trim();
		
		// The key is url_get_news_comment while the field is URL_COMMENT. When editing the config
		// file, search by key, not by field name.
		Config.URL_COMMENT = Config.URL_API_SERVER
				+ props.getProperty("url_get_news_comment").trim();
		Config.URL_WEIBO_CATEGORY_DETAL = Config.URL_API_SERVER
                + props.getProperty("url_weibo_category_detail").trim();
		Config.URL_LOSE_PASSWORD = Config.URL_API_SERVER
				+ props.getProperty("url_lose_password").trim();
		Config.URL_LOGIN_USER = Config.URL_API_SERVER
				+ props.getProperty("url_login_user").trim();
		Config.URL_USER_LOGOUT = Config.URL_API_SERVER
				+ props.getProperty("url_user_logout").trim();
		Config.URL_GET_PAPER_COVER = Config.URL_API_SERVER
				+ props.getProperty("url_get_paper_cover").trim();
		// This field is filled from url_add_news_comment, another case where key and field names
		// differ.
		Config.URL_COMMENT_PUBLISH = Config.URL_API_SERVER
				+ props.getProperty("url_add_news_comment").trim();
		Config.URL_COMMENT_AMOUNT = Config.URL_API_SERVER
				+ props.getProperty("url_get_news_comment_count").trim();
		Config.URL_CAPTION_COMMENT_AMOUNT = Config.URL_API_SERVER
				+ props.getProperty("url_get_caption_comment_count").trim();
		Config.URL_WEATHER = Config.URL_API_SERVER
				+ props.getProperty("url_weather").trim();
		Config.URL_LASTEST_NEWS = Config.URL_API_SERVER
				+ props.getProperty("url_lastest_news").trim();
		Config.URL_GET_CAPTION = Config.URL_API_SERVER
				+ props.getProperty("url_get_caption").trim();
		Config.URL_GET_CAPTION_DETIAL = Config.URL_API_SERVER
				+ props.getProperty("url_get_caption_detail").trim();
		Config.URL_GET_FAVOR_CAPTION = Config.URL_API_SERVER
				+ props.getProperty("url_get_favor_caption").trim();
		Config.URL_RESET_PASSWORD = Config.URL_API_SERVER
				+ props.getProperty("url_reset_password").trim();
		Config.URL_UPLOAD_AVATAR = Config.URL_API_SERVER
				+ props.getProperty("url_upload_avatar").trim();
		Config.URL_UPDATE_NICK_NAME = Config.URL_API_SERVER
				+ props.getProperty("url_update_nick_name").trim();
		Config.URL_GET_RESOURCE = Config.URL_API_SERVER
				+ props.getProperty("url_get_resource").trim();
		Config.URL_USER_INFOR = Config.URL_API_SERVER
				+ props.getProperty("url_user_infor").trim();
		Config.URL_GET_MY_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_get_my_favor").trim();
		Config.URL_REMOVE_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_remove_favor").trim();
		Config.URL_ADD_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_add_favor").trim();
		Config.URL_FAVOR_NEWS = Config.URL_API_SERVER
				+ props.getProperty("url_favor_news").trim();
		Config.URL_PAPER_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_paper_info").trim();
		Config.URL_SEARCH_PAPER_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_search_paper_list").trim();
		Config.URL_CATALOG_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_catalog_list").trim();
		Config.URL_ADD_FRONT_USER_APP = Config.URL_API_SERVER
				+ props.getProperty("url_add_frontuser_app").trim();
		Config.URL_QUERY_RECOMMAND_APP = Config.URL_API_SERVER
				+ props.getProperty("url_query_syspush_apps").trim();
		Config.URL_ALL_ANALYSIS = Config.URL_API_SERVER
				+ props.getProperty("url_all_analysis").trim();
		Config.URL_GET_ONE_CONTACT = Config.URL_API_SERVER
				+ props.getProperty("url_get_one_contact").trim();
		Config.URL_CHECK_FAVER = Config.URL_API_SERVER
				+ props.getProperty("url_check_faver").trim();
		Config.URL_GET_VIEW_URL_CONFIG = Config.URL_API_SERVER
				+ props.getProperty("url_get_view_url_config").trim();
		Config.URL_USER_REGISTER = Config.URL_API_SERVER
				+ props.getProperty("url_user_register").trim();
		Config.URL_GET_AD = Config.URL_API_SERVER
				+ props.getProperty("url_get_ad").trim();
		Config.URL_GET_CHANNEL_AD = Config.URL_API_SERVER
				+ props.getProperty("url_get_channel_ad").trim();
		Config.URL_GET_TABLE_BUTTON = Config.URL_API_SERVER
				+ props.getProperty("url_get_table_button").trim();
		Config.URL_CHECK_VALIDATE_CODE = Config.URL_API_SERVER
				+ props.getProperty("url_check_validatecode").trim();
		Config.URL_GET_WEIBO_SPECIES = Config.URL_API_SERVER
				+ props.getProperty("url_get_weibo_species").trim();
		Config.URL_PUBLISH_WEIBO_WITH_TEMP = Config.URL_API_SERVER
				+ props.getProperty("url_publish_weibo_with_temp").trim();
		Config.URL_BUSINESS_WEIBO_GET_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_business_weibo_get_info").trim();
		Config.URL_BUSINESS_WEIBO_GET_RECOMMEND = Config.URL_API_SERVER
				+ props.getProperty("url_business_weibo_get_recommend").trim();
		Config.URL_BUSINESS_WEIBO_GET_RELATIVE = Config.URL_API_SERVER
				+ props.getProperty("url_business_weibo_get_relative").trim();
		Config.URL_SEND_FEEDBACK = Config.URL_API_SERVER
				+ props.getProperty("url_send_feedback").trim();
		Config.URL_SEND_QUESTION = Config.URL_API_SERVER
				+ props.getProperty("url_send_question").trim();
		Config.URL_GET_FEEDBACK_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_get_feedback_list").trim();
		Config.URL_WEIBO_FRIEND_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_friend_list").trim();
		Config.URL_GET_MERCHANT_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_get_merchant_info").trim();
		Config.URL_WEIBO_GET_DETAIL = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_get_detail").trim();
		// URL_WEIBO_GET_OTHER reads the url_get_business_other key.
		Config.URL_WEIBO_GET_OTHER = Config.URL_API_SERVER
				+ props.getProperty("url_get_business_other").trim();
		Config.URL_WEIBO_BLACK_ADD = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_black_add").trim();
		Config.URL_WEIBO_BLACK_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_black_list").trim();
		Config.URL_WEIBO_BLACK_REMOVE = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_black_remove").trim();
		Config.URL_ADD_RECOMMEND = Config.URL_API_SERVER
				+ props.getProperty("url_add_recommend").trim();
		Config.URL_GET_RECOMMEND = Config.URL_API_SERVER
				+ props.getProperty("url_get_recommend").trim();
		Config.URL_WEIBO_LIKE = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_user_like_weibo").trim();
		// The follow endpoints read keys spelled with force (add, cancel, list), not the FOUSE of
		// the field names.
		Config.URL_WEIBO_ADD_FOUSE = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_add_force").trim();
		Config.URL_WEIBO_REMOVE_FOUSE = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_cancel_force").trim();
		Config.URL_WEIBO_FOUSE_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_force_list").trim();
		Config.URL_WEIBO_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_list").trim();
		Config.URL_WEIBO_COMMENT_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_get_weibo_comment").trim();
		Config.URL_WEIBO_FANS_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_fans_list").trim();
		Config.URL_GET_LOCATION = Config.URL_API_SERVER
				+ props.getProperty("url_get_location").trim();
		Config.URL_GET_VIDEO = Config.URL_API_SERVER
				+ props.getProperty("url_get_video").trim();
		Config.URL_ACCESS_PERMISSION = Config.URL_API_SERVER
				+ props.getProperty("url_access_permission").trim();
		Config.URL_WEIBO_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_favorite").trim();
		Config.URL_WEIBO_ADD_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_add_favorite").trim();
		Config.URL_WEIBO_REMOVE_FAVOR = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_remove_favorite").trim();
		Config.URL_GET_UNREAD_MESSAGE_COUNT = Config.URL_API_SERVER
				+ props.getProperty("url_unread_message").trim();
		Config.URL_SEND_MESSAGE = Config.URL_API_SERVER
				+ props.getProperty("url_send_message").trim();
		Config.URL_GET_MESSAGE_SERRSION = Config.URL_API_SERVER
				+ props.getProperty("url_session_message").trim();
		Config.URL_GET_MESSAGE = Config.URL_API_SERVER
				+ props.getProperty("url_get_message").trim();
		Config.URL_DELETE_MESSAGE = Config.URL_API_SERVER + props.getProperty("url_delete_message").trim();
		Config.URL_GET_SERVER_CONFIG = Config.URL_API_SERVER
				+ props.getProperty("url_get_server_config").trim();
		Config.URL_GET_BUSINESSINFO = Config.URL_API_SERVER
				+ props.getProperty("url_get_businessinfo").trim();
		// URL_CHANGE_INTRODUCE reads url_about_user_edit.
		Config.URL_CHANGE_INTRODUCE = Config.URL_API_SERVER
				+ props.getProperty("url_about_user_edit").trim();
		Config.URL_WEIBO_USER_ALBUM = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_user_album").trim();
		Config.URL_PROVINCE_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_province_info").trim();
		Config.URL_CITY_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_city_info").trim();
		Config.URL_AREA_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_area_info").trim();
		// URL_CHANGE_AREA_INFO reads url_update_position_info.
		Config.URL_CHANGE_AREA_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_update_position_info").trim();
		Config.URL_CHANGE_CITY_INFO = Config.URL_API_SERVER
				+ props.getProperty("url_change_city_info").trim();
		Config.URL_WEIBO_COMMENT_ADD = Config.URL_API_SERVER
				+ props.getProperty("url_add_weibo_comment").trim();
		Config.URL_WEIBO_DELETE = Config.URL_API_SERVER
				+ props.getProperty("url_delete_weibo").trim();
		Config.URL_NEWS_DELETE = Config.URL_API_SERVER
		        + props.getProperty("url_delete_news").trim();
		Config.URL_WEIBO_OTHER_WEIBO_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_weibo_other_weibo_list").trim();
		// MAP_KEY sits among the endpoints but is stored as a raw trimmed value, not prefixed with
		// the server base.
		Config.MAP_KEY = props.getProperty("map_key").trim();
		Config.URL_BUSINESS_WEIBO_SEARCH_CONDITION = Config.URL_API_SERVER
				+ props.getProperty("url_business_weibo_search_condition")
						.trim();
		// The key is spelled url_user_bunding_weibo, so the config file must use that exact
		// spelling.
		Config.URL_USER_BINDING_WEIBO = Config.URL_API_SERVER
				+ props.getProperty("url_user_bunding_weibo").trim();
		Config.URL_USER_GET_BINDING_WEIBO = Config.URL_API_SERVER
				+ props.getProperty("url_user_get_binding_weibo").trim();
		Config.URL_NET_EASE_TABLE_NEWS_GALLERY = Config.URL_API_SERVER
				+ props.getProperty("net_ease_table_news_gallery").trim();
		Config.URL_NET_EASE_TABLE_NEWS_LIST = Config.URL_API_SERVER
				+ props.getProperty("net_ease_table_news_list").trim();
		Config.URL_NET_EASE_GET_NEWS_CATEGORY = Config.URL_API_SERVER
				+ props.getProperty("net_ease_news_category").trim();
		Config.URL_NET_EASE_GET_CATEGORY_LIST = Config.URL_API_SERVER
				+ props.getProperty("net_ease_new_category_list").trim();
		Config.URL_NET_EASE_GET_NEWS_ALBUMS = Config.URL_API_SERVER
				+ props.getProperty("net_ease_new_albums").trim();
		Config.URL_NET_EASE_GET_HOT_COMMENT_LIST = Config.URL_API_SERVER
				+ props.getProperty("net_ease_get_hot_comment_list").trim();
		Config.URL_NET_EASE_GET_NEWEST_COMMENT_LIST = Config.URL_API_SERVER
				+ props.getProperty("net_ease_get_newest_comment_list").trim();
		Config.URL_NET_EASE_ADD_COMMENT = Config.URL_API_SERVER
				+ props.getProperty("net_ease_add_comment").trim();
		Config.URL_GET_WEIBO_TEMPLATE = Config.URL_API_SERVER
				+ props.getProperty("url_get_weibo_template").trim();
		Config.URL_TABLE_TOP_NEWS_CATEGORY = Config.URL_API_SERVER
				+ props.getProperty("url_tabletop_news_category").trim();
		Config.URL_CAPTION_CLICK_STATICS = Config.URL_API_SERVER
				+ props.getProperty("url_caption_content_click").trim();
		// RUL_GET_PUBLISHED_WEIBO is filled from url_get_sent_weibo.
		Config.RUL_GET_PUBLISHED_WEIBO = Config.URL_API_SERVER
				+ props.getProperty("url_get_sent_weibo").trim();
		Config.URL_GET_ALL_MENUS = Config.URL_API_SERVER
				+ props.getProperty("url_get_all_menus").trim();
		Config.URL_OFFICAL_ACCOUNT_USER_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_offical_account_user_list").trim();
		Config.URL_SEND_ALL_MENUS = Config.URL_API_SERVER
				+ props.getProperty("url_send_all_menus").trim();
		// From here, several keys (news_search, get_offical_news, modify_offical_info,
		// medias_search, weibos_search, paper_news_search, open_close_push, share_Statistics) lack
		// the url_ prefix. Property keys are case-sensitive, so share_Statistics must keep its
		// capital S.
		Config.URL_GET_SEARCH_NEWS = Config.URL_API_SERVER
				+ props.getProperty("news_search").trim();
		Config.URL_GET_OFFICAL_NEWS = Config.URL_API_SERVER
				+ props.getProperty("get_offical_news").trim();
		Config.URL_UPDATE_OFFICAL_INFO = Config.URL_API_SERVER
				+ props.getProperty("modify_offical_info").trim();
		Config.URL_SEARCH_OFFICAL_ACCOUNT = Config.URL_API_SERVER
				+ props.getProperty("medias_search").trim();
		Config.URL_SEARCH_WEIBO = Config.URL_API_SERVER
				+ props.getProperty("weibos_search").trim();
		Config.URL_SEARCH_PAPER_NEWS = Config.URL_API_SERVER
		        + props.getProperty("paper_news_search").trim();
		Config.URL_OPEN_CLOSE_PUSH = Config.URL_API_SERVER
				+ props.getProperty("open_close_push").trim();
		Config.URL_SHARE_STATISTICS = Config.URL_API_SERVER
				+ props.getProperty("share_Statistics").trim();
		Config.URL_USER_CONFIG = Config.URL_API_SERVER
				+ props.getProperty("url_user_config").trim();
		Config.URL_YELLOWPAGE_AD_LIST = Config.URL_API_SERVER
				+ props.getProperty("url_get_bussiness_ad").trim();
		Config.URL_LOGIN_BY_SNS_ACCOUNT = Config.URL_API_SERVER
				+ props.getProperty("url_login_by_sns").trim();
		Config.URL_THIRD_REGISTER = Config.URL_API_SERVER
				+ props.getProperty("url_third_regist").trim();
		// -- 统计消息数上传
		Config.URL_SET_NUMBER = Config.URL_API_SERVER
				+ props.getProperty("url_set_number").trim();
		Config.URL_SEND_JPUSHID = Config.URL_API_SERVER
				+ props.getProperty("url_send_jpush_id").trim();
		// getExternalCacheDir returns null when external storage is unavailable, and getPath then
		// throws. The catch falls back to the internal cache directory. Either way
		// PATH_SYSTEM_CACHE ends in /system with no trailing slash.
		try {
			PATH_SYSTEM_CACHE = context.getExternalCacheDir().getPath()
					+ "/system";
			LogUtil.info("Use cache directory in sd card cache dir " + PATH_SYSTEM_CACHE);
		} catch (Exception e) {
			PATH_SYSTEM_CACHE = context.getCacheDir().getPath()
					+ "/system";
			LogUtil.info("Use cache directory in app cache dir " + PATH_SYSTEM_CACHE);
		}
		
		// Read without trim, unlike the keys above, so the value is used exactly as written.
		PATH_CUSTOMER_SAVED_DIRECTORY = props.getProperty("path_customer_saved_directory");
		// The custom directory is joined to the external storage root with no separator. A value
		// of /app gives the root followed by /app/images. This directory is not created here.
		PATH_USER_SAVE_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_CUSTOMER_SAVED_DIRECTORY + "/images";
		
		// Like MAP_KEY, this authorize address is stored as is and not prefixed with the server
		// base.
		Config.URL_WEIBO_QQ_AUTHORIZE = props.getProperty(
		        "url_tencent_weibo_authorize").trim();
		
		// Each subdirectory string ends in a slash so callers can append file names directly.
		// mkdirs also creates missing parents, and its boolean result is not checked.
		PATH_TEMP = PATH_SYSTEM_CACHE + "/temp/";
		new File(PATH_TEMP).mkdirs();
		PATH_TABLETOPBTN_TEMP = PATH_SYSTEM_CACHE + "/tabletopBtntemp/";
		new File(Config.PATH_TABLETOPBTN_TEMP).mkdirs();
		Config.PATH_TABLEBUTTON_CACHE = PATH_SYSTEM_CACHE
				+ "/tabletopBtn/";
		new File(Config.PATH_TABLEBUTTON_CACHE).mkdirs();
		// imageTemp lives inside PATH_TEMP, so PATH_TEMP must be assigned first.
		Config.PATH_IMAGE_TEMP_PATH = PATH_TEMP
				+ "imageTemp/";
		// mkdir creates only the last level, so this relies on PATH_TEMP having been created a few
		// statements earlier. Moving this step above that one would leave imageTemp uncreated.
		new File(Config.PATH_IMAGE_TEMP_PATH).mkdir();
		PATH_CACHE_IMAGES = PATH_SYSTEM_CACHE + "/images/";
		new File(PATH_CACHE_IMAGES).mkdirs();
		
		// Base for getPaperCachePath and getPaperCacheFile. Those helpers only build strings, so
		// the per-business and per-paper subdirectories beneath this one are not created by init.
		PATH_CACHE_PAPER = PATH_SYSTEM_CACHE + "/paper/";
		new File(PATH_CACHE_PAPER).mkdirs();
		PATH_CACHE_APP_ITEM = PATH_SYSTEM_CACHE + "/appitem/";
		new File(PATH_CACHE_APP_ITEM).mkdirs();
		// Base for getPaperInforCachePath.
		PATH_CACHE_PAPER_INFOS = PATH_SYSTEM_CACHE + "/paperinfos/";
		new File(PATH_CACHE_PAPER_INFOS).mkdirs();
		
		PATH_CACHE_WEATHER = PATH_SYSTEM_CACHE + "/weather/";
		new File(PATH_CACHE_WEATHER).mkdirs();
		
		PATH_CACHE_WEIBO = PATH_SYSTEM_CACHE + "/weibo/";
		new File(PATH_CACHE_WEIBO).mkdirs();

		PATH_CACHE_CAPTION = PATH_SYSTEM_CACHE + "/caption/";
		new File(PATH_CACHE_CAPTION).mkdirs();
		
		PATH_CACHE_ICON = PATH_SYSTEM_CACHE + "/icon/";
		new File(PATH_CACHE_ICON).mkdirs();
		
		PATH_CACHE_RULE = PATH_SYSTEM_CACHE + "/rule/";
		new File(PATH_CACHE_RULE).mkdirs();
		
		PATH_CACHE_AD = PATH_SYSTEM_CACHE + "/ad/";
		new File(PATH_CACHE_AD).mkdirs();
		
		PATH_FEEDBACK = PATH_SYSTEM_CACHE + "/feedback/";
		new File(PATH_FEEDBACK).mkdirs();
		
		// Directory for category cache data. The category file from getTableNewsCategoryCachePath
		// is placed in PATH_SYSTEM_CACHE instead.
		PATH_CACHE_NETEASE_NEWS_CATEGOTY = PATH_SYSTEM_CACHE + "/neteaseNewsCategory/";
		new File(PATH_CACHE_NETEASE_NEWS_CATEGOTY).mkdirs();
		PATH_CACHE_NETEASE_NEWS_LIST = PATH_SYSTEM_CACHE + "/neteaseNewsList/";
		new File(PATH_CACHE_NETEASE_NEWS_LIST).mkdirs();
		// The shop endpoints are built after the directory setup, but they still use the
		// URL_API_SERVER chosen earlier, so they follow the same base selection as every other
		// endpoint.
		URL_ADD_SHOP_FAVOR = URL_API_SERVER + props.getProperty("url_add_shop_favor").trim();
		URL_GET_SHOP_FAVOR = URL_API_SERVER + props.getProperty("url_get_shop_favor").trim();
		URL_GET_SHOP_PHOTO = URL_API_SERVER + props.getProperty("url_get_business_photo").trim();
		URL_REMOVE_SHOP_FAVOR = URL_API_SERVER + props.getProperty("url_remove_shop_favor").trim();
		URL_ADD_SHOP_COMMENT = URL_API_SERVER + props.getProperty("url_add_shop_comment").trim();
		URL_GET_SHOP_COMMENT = URL_API_SERVER + props.getProperty("url_get_shop_comment").trim();
		URL_EDIT_SHOP_WEBSITE = URL_API_SERVER + props.getProperty("url_edit_business_user_website").trim();
		URL_GET_SEND_CATEGORY = URL_API_SERVER + props.getProperty("url_get_send_category").trim();
	}

	/**
	 * 获取报刊缓存文件的目录
	 * 
	 * @param paperId
	 *            报刊ID
	 * @return 报刊缓存目录
	 */
	public static String getPaperCachePath(String businessId, String paperId, boolean isPortrait) {
		// Portrait papers get an H after both the business and the paper segment, so portrait and
		// landscape caches never share a directory. For businessId 12 and paperId 34 the result is
		// PATH_CACHE_PAPER followed by 12H/34H in portrait and 12/34 otherwise. getPaperCacheFile
		// repeats this layout, so the two must change together.
		StringBuilder sb = new StringBuilder(120);
		sb.append(PATH_CACHE_PAPER).append(businessId);
		if (isPortrait) {
			sb.append("H");
		}
		sb.append("/").append(paperId);
		if (isPortrait) {
			sb.append("H");
		}
		return sb.toString();
	}
	
	/**
	 * 获取报刊info缓存文件的目录
	 * 
	 * @param businessId
	 *            企业ID
	 * @param isPortrait
	 *            是否竖版
	 * @return 报刊缓存目录
	 */
	public static String getPaperInforCachePath(String businessId, boolean isPortrait) {
		// Returns PATH_CACHE_PAPER_INFOS, then a slash and the business id, with H appended in
		// portrait. For business 12 in portrait the tail is /12H. Only a string is built; nothing
		// is created on disk.
		if (isPortrait) {
			return PATH_CACHE_PAPER_INFOS + "/" + businessId + "H";
		} 
		return PATH_CACHE_PAPER_INFOS + "/" + businessId;
	}

	/**
	 * 获取指定报刊缓存文件的路径
	 * 
	 * @param paperId
	 *            报刊ID
	 * @return 报刊缓存目录
	 */
	public static String getPaperCacheFile(String businessId, String paperId, boolean isPortrait) {
		// Builds the same directory as getPaperCachePath and adds /paper.xml. For 12, 34 and
		// portrait the tail is 12H/34H/paper.xml.
		StringBuilder sb = new StringBuilder(120);
		sb.append(PATH_CACHE_PAPER).append(businessId);
		if (isPortrait) {
			sb.append("H");
		}
		sb.append("/").append(paperId);
		if (isPortrait) {
			sb.append("H");
		}
		sb.append("/paper.xml");
		return sb.toString();
	}

	/**
	 * File name for one category's list: topCategoryId 5 gives top_news_list_5.dat directly inside
	 * PATH_CACHE_NETEASE_NEWS_LIST. A null id would be appended as the text null.
	 */
	public static String getNeteaseNewsListCachePath(String topCategoryId) {
		StringBuilder sb = new StringBuilder(120);
		sb.append(PATH_CACHE_NETEASE_NEWS_LIST).append("top_news_list_").append(topCategoryId).append(".dat");
		return sb.toString();
	}
	
	/**
	 * Gallery file in the same directory as the list file. Category 5 gives
	 * top_news_gallery_5.dat, so a category's list and gallery never overwrite each other.
	 */
	public static String getNeteaseGalleryCachePath(String topCategoryId) {
		StringBuilder sb = new StringBuilder(120);
		sb.append(PATH_CACHE_NETEASE_NEWS_LIST).append("top_news_gallery_").append(topCategoryId).append(".dat");
		return sb.toString();
	}
	/**
	 * Per-business gallery variant: businessId b and category 5 give b_top_news_gallery_5.dat. The
	 * business prefix keeps it apart from the shared gallery file for the same category.
	 */
	public static String getAppNeteaseGalleryCachePath(String topCategoryId, String businessId) {
		StringBuilder sb = new StringBuilder(120);
		sb.append(PATH_CACHE_NETEASE_NEWS_LIST).append(businessId).append("_top_news_gallery_").append(topCategoryId).append(".dat");
		return sb.toString();
	}
	
	/**
	 * 设置当前语言
	 * 
	 * @param context
	 *            上下文对象
	 */
	private static void setLocale(Context context) {
		// Simplified Chinese is the default. Only a LANGUAGE equal to TRADITIONAL_CHINESE's
		// language and country joined by an underscore (zh_TW) switches to traditional. The match
		// is case-sensitive, so zh_tw stays simplified.
		Locale locale = Locale.SIMPLIFIED_CHINESE;
		String language = Locale.TRADITIONAL_CHINESE.getLanguage() + "_"
				+ Locale.TRADITIONAL_CHINESE.getCountry();
		if (Config.LANGUAGE.equals(language)) {
			locale = Locale.TRADITIONAL_CHINESE;
		}

		// Both the JVM default locale and this context's resource configuration are updated, so
		// Locale.getDefault formatting and resource lookups through this context use the same
		// language.
		Locale.setDefault(locale);
		Configuration configuration = context.getResources().getConfiguration();
		configuration.locale = locale;
		context.getResources().updateConfiguration(
				configuration,
				context.getResources().getDisplayMetrics());
	}
	
	/**
	 * 是否是WJ应用
	 * @return
	 */
	public static boolean isWJ() {
		// Requires init to have run. Until then APP is null, and calling equals on it throws
		// NullPointerException.
		if (APP.equals(APP_WJ)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 是否是HSQ应用
	 * @return
	 */
	public static boolean isHSQ() {
		// The same init precondition as isWJ applies. At most one of the two checks can be true,
		// because APP is compared with two different constants.
		if (APP.equals(APP_HSQ)) {
			return true;
		}
		
		return false;
	}
	
	public static String getTableNewsCategoryCachePath() {
		// This file sits directly in PATH_SYSTEM_CACHE, not in one of the subdirectories init
		// creates, and the path is only valid after init has set PATH_SYSTEM_CACHE.
		return PATH_SYSTEM_CACHE + "/topCategory.dat";
	}
	
	/**
	 * 获取服务器路径编号
	 * @param context
	 * @return
	 */
	public static int getServerPathIndex(Context context) {
		// Uses the private preferences file named config, shared with the other preference helpers
		// below. With nothing stored it returns 0, which init maps to url_api_server.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("serverPathIndex", 0);	
	}
	
	/**
	 * 获取是否升级到3.5.0版本
	 * @param context
	 * @return
	 */
	public static boolean getIsUpdateTo350Ver(Context context) {
		// Returns false until setUpdateTo350Ver has stored true. No method shown here resets it to
		// false.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("updateTo350Ver", false);
	}
	
	/**
	 * 升级成功到3.5.0版本
	 * @param context
	 */
	public static void setUpdateTo350Ver(Context context) {
		// commit writes synchronously, and its boolean success result is discarded.
		context.getSharedPreferences("config", Context.MODE_PRIVATE)
			.edit().putBoolean("updateTo350Ver", true).commit();
	}
	
	/**
	 * Only the stored value changes here. URL_API_SERVER and the endpoints built from it change at
	 * the next init, and only when the log level is debug or all. Values other than 0 and 1 are
	 * saved as given, and init then matches no case for them.
	 */
	public static void saveServerPathIndex(Context context, int index) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE)
			.edit().putInt("serverPathIndex", index).commit();
	}
}
