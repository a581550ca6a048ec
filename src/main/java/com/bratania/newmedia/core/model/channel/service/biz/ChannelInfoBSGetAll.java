/*
 * Fetches the full channel menu from the remote service and turns each menu entry into a
 * ChannelInfo. Each entry is saved with both update flags false. When no user is logged in, syncDB
 * then deletes the stored channels returned by ChannelInfoDBGetByDef(false) whose ids are absent
 * from the fetched menu. The parsed list is used only for that comparison, and the method returns
 * true.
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
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBGetByDef;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBSave;
import com.bratania.newmedia.core.model.channel.service.remote.ChannelInfoRSGetAll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfoBSGetAll extends BizService {

	private ChannelInfoRSGetAll getDefault;

	public ChannelInfoBSGetAll(Context context) {
		super(context);
		getDefault = new ChannelInfoRSGetAll();
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject result = (JSONObject) getDefault.syncExecute();
		JSONArray menus = result.optJSONArray("menus");
		List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
		for (int i = 0; i < menus.length(); i++) {
			JSONObject menu = menus.optJSONObject(i);

			ChannelInfo channelInfo = new ChannelInfo();
			channelInfos.add(channelInfo);

			channelInfo.setChannelId(menu.optString("menuid"));
			channelInfo.setChannelName(menu.optString("title"));
			channelInfo.setChannelType(menu.optInt("type"));
			JSONObject data = menu.optJSONObject("data");
			// 是否可删除
			int canDel = menu.optInt("isdel");
			// Only isdel == 1 makes a channel undeletable. Any other value is deletable, including
			// a missing key, for which optInt gives 0.
			if (canDel == 1) {
				channelInfo.setCanDel(false);
			} else {
				channelInfo.setCanDel(true);
			}
			// 是否可移动
			int canMove = menu.optInt("ismove");
			// Same rule for ismove: only 1 pins the channel in place.
			if (canMove == 1) {
				channelInfo.setCanMove(false);
			} else {
				channelInfo.setCanMove(true);
			}

			// The type picks which field is read from data. Types outside the four constants leave
			// categoryId, appId and url unset.
			switch (channelInfo.getChannelType()) {
			case ChannelInfo.TYPE_NEWS:// 新闻分类
			case ChannelInfo.TYPE_SUBSCRIBE:// 新闻订阅
				channelInfo.setCategoryId(data.optString("category_id"));
				break;
			case ChannelInfo.TYPE_APP:// 应用
				channelInfo.setApp(AppItem.parseFromJSONObject(data));
				channelInfo.setAppId(data.optString("appid"));
				break;
			case ChannelInfo.TYPE_URL:// 外部链接
				channelInfo.setUrl(data.optString("url"));
				break;
			}
			// 同步频道到数据库
			ChannelInfoDBSave save = new ChannelInfoDBSave();
			save.setChannel(channelInfo);
			// Both update flags are false here. ChannelInfoBSGetDefault sets them to true when it
			// marks channels added and default.
			save.setUpdateAdd(false);
			save.setUpdateDef(false);
			save.syncExecute();
		}

		// Stored rows are pruned only when nobody is logged in.
		if (!NMApplicationContext.getInstance().hasCurrentUser()) {
			syncDB(channelInfos);
		}
		return true;
	}

	/**
	 * Rows with a null or empty channelId are skipped. Every other row is compared by id against
	 * the whole fetched list, so the cost grows with the product of both sizes.
	 */
	private void syncDB(List<ChannelInfo> channelInfos) throws Exception {
		ChannelInfoDBGetByDef getDefFromDB = new ChannelInfoDBGetByDef(false);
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
}
