/*
 * Writes a new sort id and add flag to the stored row matching the given channel_id, then calls
 * saveAppItem on that row; the result is true even when no row matches.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

public class ChannelInfoDBUpdateSort extends DBService {

    private int sort;

    private String channelId;

    private boolean isAdd;

    public ChannelInfoDBUpdateSort (String channelId, int sort, boolean isAdd) {
        this.channelId = channelId;
        this.sort = sort;
        this.isAdd = isAdd;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> channelDao =
                NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        List<ChannelInfo> appItemList =
                channelDao.queryForEq("channel_id", this.channelId);

        LogUtil.debug("查询结果：" + appItemList.size());
        // Only the first matching row is changed, and saveAppItem is called on that stored row,
        // not on a new object built from the arguments.
        if(appItemList.size() > 0) {
            ChannelInfo item = appItemList.get(0);

            item.setAdd(isAdd);
            item.setSortId(sort);
            channelDao.update(item);
            item.saveAppItem();
            LogUtil.debug("保存成功：" + item.getChannelName() +" isAdd=="+isAdd);
        }

        return true;
    }
}
