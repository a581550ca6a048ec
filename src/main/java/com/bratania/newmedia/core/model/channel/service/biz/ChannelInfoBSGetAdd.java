/*
 * Rebuilds the current user's added-channel list from all stored channels and the user's saved id
 * order, then writes the list back through UserConfig. The result holds fixed channels (canMove
 * false) first, in stored order. After them come the user's saved movable channels in saved order,
 * and then the default movable channels the user has neither saved nor deleted. When no channels
 * are stored, an empty list is returned and nothing is saved.
 */
package com.bratania.newmedia.core.model.channel.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBGetAll;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelInfoBSGetAdd extends BizService {

	public ChannelInfoBSGetAdd(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {

		List<ChannelInfo> list1 = new ArrayList<ChannelInfo>();
		// 获取所有频道
		ChannelInfoDBGetAll get = new ChannelInfoDBGetAll();
		List<ChannelInfo> list = (List<ChannelInfo>) get.syncExecute();
		if (null != list && !list.isEmpty()) {
			User user = NMApplicationContext.getInstance().getCurrentUser();
			List<String> userIds = UserConfig.instance().getChannelsByUser(
					context, user);
			LogUtil.debug("ChannelInfoBSGetAdd  allChannels==" + list.size()
					+ "  userIds==" + userIds);
			// Maps each saved id to its stored channel in the user's order. Ids with no stored
			// channel are dropped.
			if (userIds != null && !userIds.isEmpty()) {
				for (String channelId : userIds) {
					for (ChannelInfo channel : list) {
						if (channel.getChannelId().equals(channelId)) {
							list1.add(channel);
							break;
						}
					}
				}
			}

			List<ChannelInfo> notMoveList = new ArrayList<ChannelInfo>();
			for (Iterator<ChannelInfo> iterator = list.iterator(); iterator
					.hasNext();) {
				ChannelInfo channel = iterator.next();
				if (!channel.isCanMove()) {
					notMoveList.add(channel);
				}
			}

			// Fixed channels are taken out here because the whole notMoveList is prepended later;
			// without this step they would appear twice.
			for (Iterator<ChannelInfo> iterator = list1.iterator(); iterator
					.hasNext();) {
				ChannelInfo channel = iterator.next();
				if (notMoveList.contains(channel)) {
					iterator.remove();
				}
			}

			List<ChannelInfo> defaultList = new ArrayList<ChannelInfo>();
			for (Iterator<ChannelInfo> iterator = list.iterator(); iterator
					.hasNext();) {
				ChannelInfo channel = iterator.next();
				if (channel.isCanMove() && channel.isDefault()) {
					defaultList.add(channel);
				}
			}

			// Defaults the user already has are dropped so that appending defaultList adds only
			// new ones.
			for (Iterator<ChannelInfo> iterator = defaultList.iterator(); iterator
					.hasNext();) {
				ChannelInfo channel = iterator.next();
				if (list1.contains(channel)) {
					iterator.remove();
				}
			}

			List<String> delIds = UserConfig.instance().getDelChannelsByUser(
					context, user);
			LogUtil.debug("ChannelInfoBSGetAdd delIds==" + delIds);

			// A default channel the user deleted stays out, even though it is still flagged
			// default.
			if (delIds != null && !delIds.isEmpty()) {
				for (Iterator<ChannelInfo> iterator = defaultList.iterator(); iterator
						.hasNext();) {
					ChannelInfo channel = iterator.next();
					if (delIds.contains(channel.getChannelId())) {
						iterator.remove();
					}
				}
			}

			// Example: fixed A, saved ids [C, B], and default D not deleted give [A, C, B, D].
			list1.addAll(0, notMoveList);
			list1.addAll(defaultList);

			// Persisting the merged list makes the next call start from this ordering.
			UserConfig.instance().saveChannelsByUser(context, user, list1);
			LogUtil.debug("ChannelInfoBSGetAdd  list1==" + list1.size());
		}
		return list1;
	}
}
