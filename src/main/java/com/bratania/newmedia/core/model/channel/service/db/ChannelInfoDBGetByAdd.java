/*
 * Fetches the channels whose isadd column matches the flag given at construction, sorted by
 * sort_id, and calls restoreAppItem on those of channel type 2 before returning the list.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

public class ChannelInfoDBGetByAdd extends DBService {

    private boolean isAdd;

    public ChannelInfoDBGetByAdd (boolean isAdd) {
        this.isAdd = isAdd;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        QueryBuilder<ChannelInfo, Integer> builder = dao.queryBuilder();

        Where<ChannelInfo, Integer> where = builder.where();

        where.eq("isadd", this.isAdd);

        // The where object already belongs to this builder, so the query keeps the single isadd
        // condition.
        builder.setWhere(where);
        // Ascending order, so a channel with sort_id 1 comes before one with 3, and the returned
        // list keeps this order.
        builder.orderBy("sort_id", true);
        List<ChannelInfo> list = builder.query();

        for(ChannelInfo channelInfo : list) {
            if(channelInfo.getChannelType()==2) {
                channelInfo.restoreAppItem();//还原应用
            }
        }
        
        return list;
    }
}
