/*
 * Sets the default flag of the stored channel with the given channel_id and writes it back,
 * returning true whether or not a row was found.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

/**
 * 根据channelId更改channelInfo的默认频道状态.
 * 
 */
public class ChannelInfoDBUpdateDef extends DBService{

    private boolean isdef;

    private String channelId;

    public ChannelInfoDBUpdateDef (String channelId, boolean isdef) {
        this.channelId = channelId;
        this.isdef = isdef;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> channelDao =
                NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        List<ChannelInfo> appItemList =
                channelDao.queryForEq("channel_id", this.channelId);

        // With no match nothing is written; with several matches, only the first row returned by
        // the query is changed.
        if(appItemList.size() > 0) {
            ChannelInfo item = appItemList.get(0);

            // Only the default flag changes; all other columns keep their stored values.
            item.setDefault(this.isdef);
            channelDao.update(item);
        }
        return true;
    }
}
