/*
 * Returns the stored channels that are not in the given added list, matching on channelId through
 * ChannelInfo.equals. It returns null rather than an empty list when nothing is stored.
 */
package com.bratania.newmedia.core.model.channel.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBGetAll;

import java.util.Iterator;
import java.util.List;

public class ChannelInfoBSGetMore extends BizService {

	private List<ChannelInfo> addList;

	/**
	 * addList must be non-null whenever the database holds channels, since contains is called on
	 * it.
	 */
	public ChannelInfoBSGetMore(Context context, List<ChannelInfo> addList) {
		super(context);
		this.addList = addList;
	}

	@Override
	protected Object onExecute() throws Exception {
		// 获取所有频道
		ChannelInfoDBGetAll get = new ChannelInfoDBGetAll();
		List<ChannelInfo> list = (List<ChannelInfo>) get.syncExecute();
		if (null != list && !list.isEmpty()) {
			for (Iterator<ChannelInfo> iterator = list.iterator(); iterator
					.hasNext();) {
				ChannelInfo channel = iterator.next();
				if (addList.contains(channel)) {
					iterator.remove();
				}
			}
		} else {
			list = null;
		}
		return list;
	}
}
