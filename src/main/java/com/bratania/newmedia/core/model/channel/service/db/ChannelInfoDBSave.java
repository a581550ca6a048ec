/*
 * Writes one channel to the database: if a row with the same channel_id exists, the given fields
 * are copied onto that stored row and updated; otherwise the given object goes through
 * createOrUpdate. In both cases the given channel's saveAppItem then runs and true is returned.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.List;

/**
 * 保存ChannelInfo对象.
 * 
 */
public class ChannelInfoDBSave extends DBService {

    private boolean updateAdd = true;

    private boolean updateDef = true;

    /**
     * Must be set through setChannel before execution; a null value fails at the first
     * getChannelId call.
     */
    private ChannelInfo channel;

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> channelDao =
                NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        List<ChannelInfo> appItemList =
                channelDao.queryForEq("channel_id", channel.getChannelId());

        if(appItemList.size() > 0) {
            // Only the first matching row is updated, and its add flag and sort id are not copied,
            // so the stored sort position and add state are kept.
            ChannelInfo item = appItemList.get(0);
            item.setCategoryId(channel.getCategoryId());
            item.setAppId(channel.getAppId());
            item.setChannelName(channel.getChannelName());
            item.setChannelType(channel.getChannelType());
            item.setCanDel(channel.isCanDel());
            item.setCanMove(channel.isCanMove());

            item.setUrl(channel.getUrl());

            // When updateDef is false, the stored default flag stays as it was.
            if(updateDef) {
                item.setDefault(channel.isDefault());
            }

            channelDao.update(item);
        }
        else {
            channelDao.createOrUpdate(channel);
        }

        channel.saveAppItem();
        return true;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public void setUpdateAdd(boolean updateAdd) {
        this.updateAdd = updateAdd;
    }

    public void setUpdateDef(boolean updateDef) {
        this.updateDef = updateDef;
    }
}
