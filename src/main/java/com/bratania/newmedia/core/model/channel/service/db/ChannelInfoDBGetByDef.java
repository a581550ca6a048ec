/*
 * Fetches the channels whose isdefault column matches the flag given at construction and calls
 * restoreAppItem on those of channel type 2 before returning the list.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

public class ChannelInfoDBGetByDef extends DBService {

    private boolean isdef;

    public ChannelInfoDBGetByDef (boolean isdef) {
        this.isdef = isdef;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        QueryBuilder<ChannelInfo, Integer> builder = dao.queryBuilder();

        Where<ChannelInfo, Integer> where = builder.where();

        where.eq("isdefault", this.isdef);

        builder.setWhere(where);

        // No orderBy is set, so unlike the isadd query the row order is whatever the database
        // returns.
        List<ChannelInfo> list = builder.query();

        // Entries are changed in place, so the caller receives the same objects the query
        // produced.
        for(ChannelInfo channelInfo : list) {
            if(channelInfo.getChannelType()==2) {
                channelInfo.restoreAppItem();//还原应用
            }
        }
        
        return list;
    }
}
