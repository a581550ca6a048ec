/*
 * Fetches the default menu and stores it, skipping entries whose menuid is "-1". When a user is
 * logged in, all stored channels are deleted first, each entry is saved as added and default, and
 * the parsed list is returned. Without a user, each entry is marked added and default only when
 * ChannelInfoDBIsDef reports false, and fixed channels take their menu position as sortId. Stale
 * default rows are then pruned, added movable channels are shifted behind the fixed ones, and the
 * added channels are read back from the database and returned.
 */
package com.bratania.newmedia.core.model.channel.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBDelete;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBDeleteAll;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBGetByAdd;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBGetByDef;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBIsDef;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBSave;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBUpdateSort;
import com.bratania.newmedia.core.model.channel.service.remote.ChannelInfoRSGetDefault;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoBSGetDefault extends BizService {

	private ChannelInfoRSGetDefault getDefault;

	/**
	 * Captured once in the constructor, so a login change between construction and execution is
	 * not seen.
	 */
	private boolean hasCurrentUser;

	public ChannelInfoBSGetDefault(Context context) {
		super(context);
		getDefault = new ChannelInfoRSGetDefault();
		hasCurrentUser = NMApplicationContext.getInstance().hasCurrentUser();
	}

	@Override
	protected Object onExecute() throws Exception {
		Object returnValue = null;
		JSONObject result = (JSONObject) getDefault.syncExecute();
		JSONArray menus = result.optJSONArray("menus");
		menus.length();
		// Clearing the table first means only the server's current defaults remain for a logged-in
		// user.
		if (hasCurrentUser) {
			ChannelInfoDBDeleteAll delAll = new ChannelInfoDBDeleteAll();
			delAll.syncExecute();
		}
		List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
		returnValue = channelInfos;
		// Counts the fixed (ismove == 1) entries; updateSort uses it to shift movable channels.
		int cannotMoveSize = 0;
		for (int i = 0; i < menus.length(); i++) {
			JSONObject menu = menus.optJSONObject(i);
			final String menuid = menu.optString("menuid");
			// Skipped entries do not enter channelInfos, but i still advances, so later sortIds
			// keep their menu position.
			if ("-1".equals(menuid)) {
				continue;
			}
			ChannelInfo channelInfo = new ChannelInfo();
			channelInfos.add(channelInfo);

			channelInfo.setChannelId(menuid);
			channelInfo.setChannelName(menu.optString("title"));
			channelInfo.setChannelType(menu.optInt("type"));
			// 是否可删除
			int canDel = menu.optInt("isdel");
			// An undeletable channel is also marked added, so it is always in the user's list.
			if (canDel == 1) {
				channelInfo.setAdd(true);
				channelInfo.setCanDel(false);
			} else {
				channelInfo.setCanDel(true);
			}
			// 是否可移动
			int canMove = menu.optInt("ismove");
			if (canMove == 1) {
				cannotMoveSize++;
				channelInfo.setAdd(true);
				channelInfo.setCanMove(false);
			} else {
				channelInfo.setCanMove(true);
			}

			JSONObject data = menu.optJSONObject("data");

			switch (channelInfo.getChannelType()) {
			case ChannelInfo.TYPE_NEWS:// 新闻分类
			case ChannelInfo.TYPE_SUBSCRIBE:// 新闻订阅
				channelInfo.setCategoryId(data.optString("category_id"));
				break;
			case ChannelInfo.TYPE_APP:// 应用
				channelInfo.setAppId(data.optString("appid"));
				channelInfo.setApp(AppItem.parseFromJSONObject(data));
				break;
			case ChannelInfo.TYPE_URL:// 外部链接
				channelInfo.setUrl(data.optString("url"));
				break;
			}
			// For a logged-in user, every entry is forced to added and default, and both flags are
			// written.
			if (hasCurrentUser) {
				// 已添加到用户频道列表中
				channelInfo.setAdd(true);
				channelInfo.setDefault(true);
				// 同步频道到数据库
				ChannelInfoDBSave save = new ChannelInfoDBSave();
				save.setChannel(channelInfo);
				save.setUpdateAdd(true);
				save.setUpdateDef(true);
				save.syncExecute();
			} else {
				// 判断作为是否是默认值
				ChannelInfoDBIsDef isDef = new ChannelInfoDBIsDef(
						channelInfo.getChannelId());
				// A false result means this channel is not yet recorded as default, so it is newly
				// marked added and default, and both flags are written.
				boolean isDefValue = (Boolean) isDef.syncExecute();
				if (!isDefValue) {
					// 已添加到用户频道列表中
					channelInfo.setAdd(true);
					channelInfo.setDefault(true);
				}
				// 同步频道到数据库
				ChannelInfoDBSave save = new ChannelInfoDBSave();
				if (!channelInfo.isCanMove()) {
					// A fixed channel gets its 1-based menu position: the third menu entry gets
					// sortId 3, even if an earlier entry was skipped. Its added flag is always
					// written.
					channelInfo.setSortId(i + 1);
					save.setUpdateAdd(true);
				} else {
					// A movable channel already known as default keeps its stored added state, so
					// a user's earlier removal is not undone.
					save.setUpdateAdd(!isDefValue);
				}
				save.setChannel(channelInfo);
				save.setUpdateDef(!isDefValue);
				save.syncExecute();
			}
		}

		if (!hasCurrentUser) {
			syncDB(channelInfos);

			if (cannotMoveSize > 0) {
				updateSort(cannotMoveSize);
			}
			ChannelInfoDBGetByAdd getAddedChannel = new ChannelInfoDBGetByAdd(
					true);
			returnValue = getAddedChannel.syncExecute();
		}

		return returnValue;
	}

	/**
	 * Same pruning as in ChannelInfoBSGetAll, but it reads rows through
	 * ChannelInfoDBGetByDef(true).
	 */
	private void syncDB(List<ChannelInfo> channelInfos) throws Exception {
		ChannelInfoDBGetByDef getDefFromDB = new ChannelInfoDBGetByDef(true);
		List<ChannelInfo> defList = (List<ChannelInfo>) getDefFromDB.syncExecute();
		for (ChannelInfo channelDb : defList) {
			String cId = channelDb.getChannelId();
			if (!StringUtil.isNullOrEmpty(cId)) {
				boolean isExist = false;
				for (ChannelInfo channelNew : channelInfos) {
					if (cId.equals(channelNew.getChannelId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					// 删除数据库的
					LogUtil.debug("delete==" + channelDb.getChannelName());
					ChannelInfoDBDelete deleteDB = new ChannelInfoDBDelete(cId);
					deleteDB.syncExecute();
				}
			}
		}

	}

	/**
	 * Only movable added channels are moved, each to its old sortId plus cannotMoveSize plus one.
	 * Example: with 2 fixed channels, a movable channel at sortId 1 goes to 4, after the fixed
	 * ones at their menu positions.
	 */
	private void updateSort(int cannotMoveSize) throws Exception {
		ChannelInfoDBGetByAdd getAddedChannel = new ChannelInfoDBGetByAdd(true);
		List<ChannelInfo> addList = (List<ChannelInfo>) getAddedChannel.syncExecute();
		for (ChannelInfo c : addList) {
			if (c.isCanMove()) {
				ChannelInfoDBUpdateSort updateSort = new ChannelInfoDBUpdateSort(
						c.getChannelId(), c.getSortId() + cannotMoveSize + 1,
						true);
				updateSort.syncExecute();
			}
		}
	}
}
