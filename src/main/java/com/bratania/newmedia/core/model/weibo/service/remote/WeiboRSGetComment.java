/*
 * Fetches one page of comments for a post from Config.URL_WEIBO_COMMENT_LIST; the constructor sets
 * post id, end item and page size, and the setters let a caller change any of them before the
 * request is built.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取微博评论列表
 */
public class WeiboRSGetComment extends HSJSONRemoteService {
	//微博id
	private String blogid;
	//结束item
	private int endItem;
	//条数
	private int pageitem;
	public WeiboRSGetComment(String blogid, int endItem, int pageitem) {
		this.blogid = blogid;
		this.endItem = endItem;
		this.pageitem = pageitem;
	}
	/**
	 * startitem is always 0, so paging moves only through enditem; unlike most requests here, the
	 * page size is not fixed at 20 but taken from pageitem.
	 */
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", blogid);
		mainParam.put("startitem", 0);
		mainParam.put("enditem", endItem);
		mainParam.put("pageitem", pageitem);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_COMMENT_LIST;
	}
	public String getBlogid() {
		return blogid;
	}
	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}
	public int getEndItem() {
		return endItem;
	}
	public void setEndItem(int endItem) {
		this.endItem = endItem;
	}
	public int getPageitem() {
		return pageitem;
	}
	public void setPageitem(int pageitem) {
		this.pageitem = pageitem;
	}

}
