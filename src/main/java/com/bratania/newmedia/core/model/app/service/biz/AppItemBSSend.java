/*
 * Sends the ids of the user's apps to the remote service as one comma-separated string and returns
 * the service's result status. Without a logged-in user no request is made and 100 is returned.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.service.remote.ChannelInfoRSSend;

import java.util.LinkedList;

public class AppItemBSSend extends BizService {

    /**
     * Starts empty, so without setAppList an empty id string is sent.
     */
    private LinkedList<AppItem> appList = new LinkedList<AppItem>();
    
    private ChannelInfoRSSend send = new ChannelInfoRSSend(2);

    public AppItemBSSend(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        Integer result = null;

        if (!NMApplicationContext.getInstance().hasCurrentUser()) {
            result = 100;
        } else {
            StringBuffer menuIdsStringBuffer = new StringBuffer();
            AppItem appItem = null;
            String id = "";
            int size = appList.size();
            if (size == 0) {
                send.setMenuIds("");
            } else {
                for (int i = 0; i < size; i++) {
                    appItem = appList.get(i);
                    if (appItem != null) {
                        id = appItem.getAppId();
                        // Each id is prefixed with a comma, and the first comma is removed below.
                        // For example, ids A, a null item and B give ",A,B" and then "A,B", since
                        // null items are skipped.
                        menuIdsStringBuffer.append("," + id);
                    }
                }
                // The length check covers a list that holds only null items, which sends an empty
                // string.
                send.setMenuIds(menuIdsStringBuffer.length() > 0 ? menuIdsStringBuffer.substring(1) : "");
            }
            send.syncExecute();
            result = send.getResultStatus();
        }
        return result;
    }

    public void setAppList(LinkedList<AppItem> appList) {
        this.appList = appList;
    }
}
