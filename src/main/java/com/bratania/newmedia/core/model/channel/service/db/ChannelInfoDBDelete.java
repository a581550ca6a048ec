/*
 * Deletes every channel row whose channel_id column equals the id given at construction, and
 * onExecute returns the ORMLite delete count.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

/**
 * 根据channel_id删除channelInfo对象.
 * 
 */
public class ChannelInfoDBDelete extends DBService {

    private String channelId;

    public ChannelInfoDBDelete (String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        DeleteBuilder<ChannelInfo, Integer> builder = dao.deleteBuilder();

        // The filter is on the column, so every row sharing this id is removed, not just the
        // first; a count of 0 means no row matched.
        builder.where().eq("channel_id", channelId);

        return builder.delete();
    }
}
