package com.bratania.newmedia.core.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * The ad queues serialized to ad.dat by AdCacheBSSave.
 */
public class AdCache implements Serializable {

    private List<AdQueue> adQueueList;

    public List<AdQueue> getAdQueueList() {
        return adQueueList;
    }

    public void setAdQueueList(List<AdQueue> adQueueList) {
        this.adQueueList = adQueueList;
    }

}
