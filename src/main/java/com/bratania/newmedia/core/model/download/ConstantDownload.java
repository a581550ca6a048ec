/*
 * Shared download constants: event strings naming download and parse outcomes, plus a few numeric
 * settings. Fields of an interface are implicitly public, static and final, so the mixed modifiers
 * here all mean the same thing. Each value is a compile-time constant, copied into the classes
 * that use it, so a changed value reaches those classes only when they are recompiled.
 */
package com.bratania.newmedia.core.model.download;

/**
 * 
 * @Description:下载用常量
 */
public interface ConstantDownload {
	int TIME_OUT = 20000;
	/**
	 * Each string value equals its constant's name, except for the two DOWNLOAD_PAPERS_INFO
	 * entries below, so code that compares raw strings has to follow the values.
	 */
	public static String PARSE_PAPER_XML_FINISH = "PARSE_PAPER_XML_FINISH";
	/**
	 * The value leaves INFO out of the name: the raw string is DOWNLOAD_PAPERS_SUCCESS, and for
	 * the FAIL entry it is DOWNLOAD_PAPERS_FAIL.
	 */
	public static String DOWNLOAD_PAPERS_INFO_SUCCESS = "DOWNLOAD_PAPERS_SUCCESS";
	public static String DOWNLOAD_PAPERS_INFO_FAIL = "DOWNLOAD_PAPERS_FAIL";
	public static String DOWNLOAD_PAPER_XML_SUCCESS = "DOWNLOAD_PAPER_XML_SUCCESS";
	public static String DOWNLOAD_PAPER_XML_FAIL = "DOWNLOAD_PAPER_XML_FAIL";
	public static String DOWNLOAD_PAPER_COVER_SUCCESS = "DOWNLOAD_PAPER_COVER_SUCCESS";
	public static String DOWNLOAD_PAPER_COVER_FAIL = "DOWNLOAD_PAPER_COVER_FAIL";
	public static String DOWNLOAD_PAGE_XML_SUCCESS = "DOWNLOAD_PAGE_XML_SUCCESS";
	public static String DOWNLOAD_PAGE_XML_FAIL = "DOWNLOAD_PAGE_XML_FAIL";
	public static String PARSE_PAPER_XML_FAIL = "PARSE_PAPER_XML_FAIL";
	public static String PARSE_PAGE_XML_FAIL = "PARSE_PAGE_XML_FAIL";
	public static String PARSE_PAGE_XML_FINISH = "PARSE_PAGE_XML_FINISH";
	public int PAPER_COUNT = 3;
	public static String CONNECTIVITY_ON = "CONNECTIVITY_ON";
	public static String CONNECTIVITY_OFF = "CONNECTIVITY_OFF";

	/**
	 * 今日头条条目数字标记
	 */
	int NUM_TODAY_HSB = 1;
	/**
	 * 返回当前下载状况
	 */
	public static String DOWNLOAD_ALL_NEWS_LIST_SUCCESS = "DOWNLOAD_ALL_NEWS_LIST_SUCCESS";
	public static String DOWNLOAD_ALL_NEWS_LIST_FAIL = "DOWNLOAD_ALL_NEWS_LIST_FAIL";
	public static String DOWNLOAD_NEWS_IMG_DP_SUCCESS = "DOWNLOAD_NEWS_IMG_DP_SUCCESS";
	public static String DOWNLOAD_NEWS_IMG_DP_FAIL = "DOWNLOAD_NEWS_IMG_DP_FAIL";

	public static String DOWNLOAD_QUOTE_FINISH = "DOWNLOAD_QUOTE_FINISH";
	public static String DOWNLOAD_QUOTE_FAIL = "DOWNLOAD_QUOTE_FAIL";

	/**
	 * 获取剪报的图片内容
	 */
	public static String DOWNLOAD_CLIP_PAPER_IMG_URL_SUCCESS = "DOWNLOAD_CLIP_PAPER_IMG_URL_SUCCESS";
	public static String DOWNLOAD_CLIP_PAPER_IMG_URL_FAIL = "DOWNLOAD_CLIP_PAPER_IMG_URL_FAIL";

	//	图片 和字符参数字段
	public static String DOWNLOAD_NEWSIMG_SUCCESS = "DOWNLOAD_NEWSIMG_SUCCESS";//下载图片成功
	public static String DOWNLOAD_NEWSIMG_FAIL = "DOWNLOAD_NEWSIMG_FAIL";
	public static String DOWNLOAD_NEWSLIST_SUCCESS = "DOWNLOAD_NEWSLIST_SUCCESS";//下载新闻列表成功
	public static String DOWNLOAD_NEWSLIST_FAIL = "DOWNLOAD_NEWSLIST_FAIL";

	public static String DOWNLOAD_NEWS_IMGLIST_AND_CONTENT_SUCCESS = "DOWNLOAD_NEWS_IMGLIST_AND_CONTENT_SUCCESS";//下载新闻图片列表和内容成功
	public static String DOWNLOAD_NEWS_IMGLIST_AND_CONTENT_FAIL = "DOWNLOAD_NEWS_IMGLIST_AND_CONTENT_FAIL";

	public static String DOWNLOAD_PAGELIST_SUCCESS = "DOWNLOAD_PAGELIST_SUCCESS";//下载版面列表成功
	public static String DOWNLOAD_PAGELIST_FAIL = "DOWNLOAD_PAGELIST_FAIL";




	public static int  DATE_TODAY_TYPE = 2;
	public static int  IMG_TODAY_TYPE = 1;




}
