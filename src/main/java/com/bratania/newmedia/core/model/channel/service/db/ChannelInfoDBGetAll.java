/*
 * Loads all stored channels in the order the database returns them, calls restoreAppItem on each
 * whose channel type is 2, and returns the list as the result of onExecute.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

/**
 * 得到所有频道对象.
 * 
 */
public class ChannelInfoDBGetAll extends DBService {

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        QueryBuilder<ChannelInfo, Integer> builder = dao.queryBuilder();

        List<ChannelInfo> list = builder.query();

        // Guards the loop so an empty or null result is returned as is, without touching any
        // entry.
        if(list != null && !list.isEmpty()) {
            for(ChannelInfo channelInfo : list) {
                if(channelInfo.getChannelType()==2) {
                    channelInfo.restoreAppItem();//还原应用
                }
            }
        }

        return list;
    }
}
