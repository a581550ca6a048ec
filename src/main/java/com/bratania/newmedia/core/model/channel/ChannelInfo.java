/*
 * Persistent ORM record for one channel, stored in table hsq_channel_list. It holds the display
 * order, the added, default, deletable and movable flags, and a type that decides which of
 * categoryId, appId/app or url carries the channel's target. The app object has no column of its
 * own, so saveAppItem writes it to the app item store under a prefixed id and restoreAppItem reads
 * it back. Equality compares channelId only, and the channel list services rely on this for
 * contains and remove.
 */
package com.bratania.newmedia.core.model.channel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSGetByAppId;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSSave;

@DatabaseTable(tableName = "hsq_channel_list")
public class ChannelInfo extends BaseModel {

	/** 新闻分类 */
	public final static int TYPE_NEWS = 1;

	/** 应用 */
	public final static int TYPE_APP = 2;

	/** 自定义url */
	public final static int TYPE_URL = 3;

	/** 新闻订阅 */
	public final static int TYPE_SUBSCRIBE = 4;

	/** 序号 */
	@DatabaseField(columnName = "sort_id")
	private int sortId;

	/** 是否添加 */
	@DatabaseField(columnName = "isadd")
	private boolean isAdd;

	/** 是否默认 */
	@DatabaseField(columnName = "isdefault")
	private boolean isDefault;

	/** 是否可删除 */
	@DatabaseField(columnName = "canDel")
	private boolean canDel;

	/** 是否可移动 */
	@DatabaseField(columnName = "canMove")
	private boolean canMove;

	/** 频道名称 */
	@DatabaseField(columnName = "channel_name")
	private String channelName;

	/** 频道类型 */
	@DatabaseField(columnName = "channel_type")
	private int channelType;

	/** 频道id */
	@DatabaseField(columnName = "channel_id")
	private String channelId;

	/** 新闻分类id */
	@DatabaseField(columnName = "category_id")
	private String categoryId;

	/** 应用id */
	@DatabaseField(columnName = "app_id")
	private String appId;

	/**
	 * Not annotated, so the ORM does not store it; it is filled from the menu JSON for TYPE_APP
	 * channels, or by restoreAppItem.
	 */
	AppItem app;

	/** 外部连接 */
	@DatabaseField(columnName = "url")
	private String url;

	public ChannelInfo() {
	}

	public ChannelInfo(String channelName) {
		this.channelName = channelName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isCanDel() {
		return canDel;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public AppItem getApp() {
		return app;
	}

	public void setApp(AppItem app) {
		this.app = app;
	}

	/**
	 * Does nothing unless the channel is TYPE_APP and has an app attached. It marks the item
	 * deleted with the channel add type and saves it under the app id prefixed with "channel". For
	 * example, app id 42 is stored as channel42, so the stored key differs from the app's own id.
	 */
	public void saveAppItem() throws Exception {
		if (getChannelType() == ChannelInfo.TYPE_APP && getApp() != null) {
			AppItemDBSSave save = new AppItemDBSSave();
			getApp().setDelete(true);
			String appId = app.getAppId();
			// This prefix must match the key built in restoreAppItem, or the saved item cannot be
			// found again.
			app.setAppId("channel" + appId);
			getApp().setAddType(AppItem.ADD_TYPE_CHANNEL);
			save.setCatalogItem(getApp());
			save.syncExecute();

			// Puts the unprefixed id back on the in-memory item so callers still see 42. If the
			// save throws, this line is skipped and the item keeps the prefixed id.
			app.setAppId(appId);
		}
	}

	/**
	 * Looks up the same "channel"-prefixed key, calling findDelete before the query to pair with
	 * the deleted mark set in saveAppItem. On a hit, the item is attached and its id is reset to
	 * the plain appId. Lookup errors are printed and swallowed, which leaves app unchanged.
	 */
	public void restoreAppItem() throws Exception {
		AppItemDBSGetByAppId get = new AppItemDBSGetByAppId();
		get.setAppId("channel" + getAppId());
		get.findDelete();
		try {
			AppItem appItem = (AppItem) get.syncExecute();
			if (appItem != null) {
				setApp(appItem);
				app.setAppId(getAppId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two channels are equal when their channelIds match, whatever their other fields.
	 * List.contains and Iterator removal in the biz services depend on this.
	 */
	@Override
	public boolean equals(Object info) {
		if (info == null) {
			return false;
		}
		ChannelInfo channel = (ChannelInfo) info;
		return getChannelId().equals(channel.getChannelId());
	}
	
	/**
	 * Same channelId comparison as equals, but it takes a ChannelInfo directly.
	 */
	public boolean isEqual (ChannelInfo channel) {
		if (channel == null) {
			return false;
		}
		return getChannelId().equals(channel.getChannelId());
	}

}
