/*
 * Saves the user's channel arrangement and reports it to the server when a user is logged in.
 * Added channels get sortIds 1 to n with the added flag true, and removed channels get 1 to m with
 * it false. For a logged-in user, the added ids are sent as a comma-separated string and the
 * remote status is returned; otherwise the fixed value 100 is returned.
 */
package com.bratania.newmedia.core.model.channel.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBUpdateSort;
import com.bratania.newmedia.core.model.channel.service.remote.ChannelInfoRSSend;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoBSSend extends BizService {

	private List<ChannelInfo> addList;

	private List<ChannelInfo> unAddList;

	private ChannelInfoRSSend send;

	public ChannelInfoBSSend(Context context) {
		super(context);
		// Both lists start empty, so a run without the setters writes no sort updates.
		addList = new ArrayList<ChannelInfo>();
		unAddList = new ArrayList<ChannelInfo>();
		send = new ChannelInfoRSSend(1);
	}

	@Override
	protected Object onExecute() throws Exception {
		// 更新添加频道顺序
		int addSize = addList.size();
		for (int i = 0; i < addSize; i++) {
			ChannelInfo channel = addList.get(i);
			String id = channel.getChannelId();
			// The position in addList becomes the sortId: the first added channel gets 1.
			ChannelInfoDBUpdateSort updateSort = new ChannelInfoDBUpdateSort(
					id, i + 1, true);
			updateSort.syncExecute();
		}

		// 更新移除频道
		int unAddsize = unAddList.size();
		for (int i = 0; i < unAddsize; i++) {
			ChannelInfo channel = unAddList.get(i);
			String id = channel.getChannelId();
			// Numbering restarts at 1 for removed channels; the false flag keeps them separate
			// from the added ones.
			ChannelInfoDBUpdateSort updateSort = new ChannelInfoDBUpdateSort(
					id, i + 1, false);
			updateSort.syncExecute();
		}
		Integer integer;
		if (!NMApplicationContext.getInstance().hasCurrentUser()) {
			integer = 100;
		} else {
			// 发送至服务器
			StringBuffer menuIds = new StringBuffer();
			// Example: added ids a and b give "-1,a,b".
			menuIds.append("-1");// 起始默认添加菜单筛选
			for (int i = 0; i < addSize; i++) {
				ChannelInfo channel = addList.get(i);
				String id = channel.getChannelId();
				menuIds.append("," + id);

			}
			send.setMenuIds(menuIds.toString());
			send.syncExecute();
			integer = send.getResultStatus();
		}

		return integer;
	}

	public void setAddList(List<ChannelInfo> addList) {
		this.addList = addList;
	}

	public void setUnAddList(List<ChannelInfo> unAddList) {
		this.unAddList = unAddList;
	}
}
