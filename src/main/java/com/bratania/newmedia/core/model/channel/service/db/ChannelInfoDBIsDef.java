/*
 * Checks whether a stored channel with the given channel_id is flagged as default, returning
 * Boolean true when such a row exists and false otherwise.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

/**
 * 判断该频道是否为默认频道.
 * 
 */
public class ChannelInfoDBIsDef extends DBService {

    private String channelId;

    public ChannelInfoDBIsDef (String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        QueryBuilder<ChannelInfo, Integer> builder = dao.queryBuilder();

        // Only existence matters, so at most one row is fetched, starting at the first.
        builder.offset((long) 0);// 设置返回数据偏移
        builder.limit((long) 1);// 设置返回数据数量
        // The two eq calls joined by and() build channel_id = id AND isdefault = true, so a
        // channel stored with isdefault false yields an empty list.
        Where<ChannelInfo, Integer> where = builder.where();
        where.eq("channel_id", channelId);
        where.and();
        where.eq("isdefault", true);

        builder.setWhere(where);

        List<AppItem> result = (List<AppItem>) (List) builder.query();
        if(result.size()>0) {
            return true;
        }
        return false;
    }
}
