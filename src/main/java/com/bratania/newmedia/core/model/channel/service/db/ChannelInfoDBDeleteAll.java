/*
 * Removes every row from the channel table and returns the number of rows deleted.
 */
package com.bratania.newmedia.core.model.channel.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

public class ChannelInfoDBDeleteAll extends DBService {

    @Override
    protected Object onExecute() throws Exception {

        Dao<ChannelInfo, Integer> dao = NMApplicationContext.getInstance().getDatabaseHelper().getChannelInfoDao();

        DeleteBuilder<ChannelInfo, Integer> builder = dao.deleteBuilder();

        // No where clause is set on the builder, so the delete has no condition and clears the
        // whole table.
        return builder.delete();
    }
}
