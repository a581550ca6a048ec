/*
 * Serializable model of one news item in a list. It holds display data such as the title, summary,
 * up to three image urls, sizes, colors and tip labels, routing data such as openType, detail and
 * topic urls and the app to open, and ids. Most members are plain accessors. The members with
 * logic are setOpenType, which ignores values that are not positive, the int overload of
 * setSpecialTopic, and a final equals that identifies an item by its content id plus several text
 * fields compared without case.
 */
package com.bratania.newmedia.core.model.neteaseNewsList;

import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategoryItem;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NeteaseNews implements Serializable {

	/**
	 * Values for openType; setOpenType accepts any positive number, so nothing limits the field to
	 * these constants.
	 */
	public static final int OPEN_TYPE_BANNER_ACTIVITY = 7;
	public static final int OPEN_TYPE_DETAIL = 1;
	public static final int OPEN_TYPE_URL = 2;
	public static final int OPEN_TYPE_APP = 3;
	public static final int OPEN_TYPE_PUBLISH = 4;
	public static final int OPEN_TYPE_GOSSIP = 5;
	public static final int OPEN_TYPE_GALLERY = 6;
	public static final int OPEN_TYPE_LIST_ACTIVITY = 8;
	public static final int OPEN_TYPE_WEIBO_DETAIL = 9;//跳转到移动端微博详细页
	public static final int OPEN_TYPE_SUBSCRIBE_NEWS = 10;//订阅新闻


	/**
	 * Values for showType; the field starts at 0, which matches neither constant.
	 */
	public static final int SHOW_TYPE_FULL_WIDTH = 1;// 通栏样式
	public static final int SHOW_TYPE_NO_PHOTO = 2;// 无图样式

	/**
	 * A fixed serial id keeps previously serialized items readable while the class stays
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = -234951888383060043L;

	private AppItem appItem;// 打开的App信息

	private boolean isAD;//是否为广告新闻

	private NeteaseCategoryItem category;
	private String categoryColor;

	private String imageTipColor;

	private String belongToAppID;

	private String contentId;
	private String infoId;

	private String datetime;// 创建时间

	private String title;

	private String summary;

	private String imageUrl;

	private String imageUrl2;// 第二张图片地址(用于双图位置)
	private String imageUrl3;// 第三张图片地址(用于三图位置)
	private boolean isSpecialTopic;

	private boolean isPicture;

	private String detailUrl;

	private boolean isVedeo;

	private boolean isAudio;

	private String topicUrl;

	/**
	 * Defaults to OPEN_TYPE_DETAIL and keeps that value because setOpenType drops zero and
	 * negative arguments.
	 */
	private int openType = OPEN_TYPE_DETAIL;// Default detail

	private int commentCount;

	private int captionStyle;

	private int bigImageHeight;

	private int bigImageWidth;

	private String imageTipName;

	private int gallerysImageCount;

	private int showType;

	private String viewCount; // 浏览次数

	//新闻编辑
	private String editor;
	
	

	/**
	 * Leaves every field at its Java default except openType, which its initializer sets to
	 * OPEN_TYPE_DETAIL.
	 */
	public NeteaseNews() {

	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public String getImageUrl3() {
		return imageUrl3;
	}

	public void setImageUrl3(String imageUrl3) {
		this.imageUrl3 = imageUrl3;
	}

	public boolean isAudio() {
		return isAudio;
	}

	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public String getImageTipName() {
		return imageTipName;
	}

	public void setImageTipName(String imageTipName) {
		this.imageTipName = imageTipName;
	}

	public String getImageTipColor() {
		return imageTipColor;
	}

	public void setImageTipColor(String imageTipColor) {
		this.imageTipColor = imageTipColor;
	}

	public int getGallerysImageCount() {
		return gallerysImageCount;
	}

	public void setGallerysImageCount(int gallerysImageCount) {
		this.gallerysImageCount = gallerysImageCount;
	}

	public int getBigImageHeight() {
		return bigImageHeight;
	}

	public void setBigImageHeight(int bigImageHeight) {
		this.bigImageHeight = bigImageHeight;
	}

	public int getBigImageWidth() {
		return bigImageWidth;
	}

	public void setBigImageWidth(int bigImageWidth) {
		this.bigImageWidth = bigImageWidth;
	}

	public String getCategoryColor() {
		return categoryColor;
	}

	public void setCategoryColor(String categoryColor) {
		this.categoryColor = categoryColor;
	}

	public NeteaseCategoryItem getCategory() {
		return category;
	}

	/**
	 * Pairs with getCategory. NeteaseNewsCache reads getCategory().getCategoryId() on each item it
	 * filters, removes or trims, so items placed there need a category set through this method.
	 */
	public void setCategoryItem(NeteaseCategoryItem category) {
		this.category = category;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String jumpUrl) {
		this.topicUrl = jumpUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String url) {
		this.detailUrl = url;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isSpecialTopic() {
		return isSpecialTopic;
	}

	public void setSpecialTopic(boolean specialTopic) {
		this.isSpecialTopic = specialTopic;
	}

	/**
	 * Maps a numeric flag: only exactly 1 sets true, and 0, 2 or any other value sets false.
	 */
	public void setSpecialTopic(int specialTopic) {
		if (specialTopic == 1) {
			this.isSpecialTopic = true;
		} else {
			this.isSpecialTopic = false;
		}
	}

	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean picture) {
		this.isPicture = picture;
	}

	public boolean isVedeo() {
		return isVedeo;
	}

	public void setVedeo(boolean vedeo) {
		this.isVedeo = vedeo;
	}

	public AppItem getAppItem() {
		return appItem;
	}

	public void setAppItem(AppItem appItem) {
		this.appItem = appItem;
	}

	public int getCaptionStyle() {
		return captionStyle;
	}

	public void setCaptionStyle(int captionStyle) {
		this.captionStyle = captionStyle;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		// A zero or negative argument leaves the current value in place, so calling setOpenType(0)
		// right after construction still leaves 1.
		if (openType > 0) {
			this.openType = openType;
		}
	}

	public String getBelongToAppID() {
		return belongToAppID;
	}

	public void setBelongToAppID(String belongToAppID) {
		this.belongToAppID = belongToAppID;
	}

	/**
	 * @return the infoId
	 */
	public String getInfoId() {
		return infoId;
	}

	/**
	 * @param infoId
	 *            the infoId to set
	 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	private String orderId;// 后台传过来的排序ID字段

	@Override
	public final boolean equals(Object o) {
		// Final, so subclasses cannot change what makes two items equal. A match requires a
		// non-null contentId on this item that equals the other's ignoring case. belongToAppID,
		// title, detailUrl, summary and imageUrl must each be null on both sides or equal ignoring
		// case, and appItem is compared with its own equals. For example, ids "A1" and "a1" with
		// the same title in different case match. Other fields, such as openType, datetime, infoId
		// and orderId, play no part.
		boolean result;
		if (o instanceof NeteaseNews) {
			NeteaseNews n = (NeteaseNews) o;
			// every field must match, either both null or equal ignoring case
			result = this.contentId != null
					&& this.contentId.equalsIgnoreCase(n.contentId)
					&& ((this.belongToAppID == null && n.belongToAppID == null) || (this.belongToAppID != null && this.belongToAppID
							.equalsIgnoreCase(n.belongToAppID)))
					&& ((this.appItem == null && n.appItem == null) || (this.appItem != null && this.appItem
							.equals(n.appItem)))
					&& ((this.title == null && n.title == null) || (this.title != null && this.title
							.equalsIgnoreCase(n.title)))
					&& ((this.detailUrl == null && n.detailUrl == null) || (this.detailUrl != null && this.detailUrl
							.equalsIgnoreCase(n.detailUrl)))
					&& ((this.summary == null && n.summary == null) || (this.summary != null && this.summary
							.equalsIgnoreCase(n.summary)))
					&& ((this.imageUrl == null && n.imageUrl == null) || (this.imageUrl != null && this.imageUrl
							.equalsIgnoreCase(n.imageUrl)));
		} else {
			// Object.equals compares identity, and o is not a NeteaseNews on this branch, so the
			// result here is always false, null included.
			result = super.equals(o);
		}
		return result;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	

	
}
