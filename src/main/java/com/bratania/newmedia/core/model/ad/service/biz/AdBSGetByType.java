package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the ads of the queue whose type equals adType. The queue list and type must be set
 * before execution.
 */
public class AdBSGetByType extends BizService {

    private List<AdQueue> adQueueList;
    private List<Ad> adList;
    private int adType;
	
	public AdBSGetByType(Context context) {
		super(context);
		this.adQueueList = new ArrayList<AdQueue>();
		this.adList = new ArrayList<Ad>();
	}

	@Override
	protected Object onExecute() throws Exception {
	    // If several queues share the type, the last one wins, since every match overwrites
	    // adList. With no match, adList is an empty list.
	    adList = new ArrayList<Ad>();
	    for( AdQueue adQueue : adQueueList )
	    {
	    	if (adType == 1 && adQueue.getType() == 1) {
				adList = adQueue.getAds();
			}
			if (adType == 2 && adQueue.getType() == 2) {
				adList = adQueue.getAds();
			}
			if (adType == 3 && adQueue.getType() == 3) {
				adList = adQueue.getAds();
			}
			if (adType == 4 && adQueue.getType() == 4) {
				adList = adQueue.getAds();
				continue;
			}
			if( adType == adQueue.getType() )
			{
				adList = adQueue.getAds();
			}
        }
	    
		return adList;
	}

	 /**
     * @return the adQueueList
     */
    public List<AdQueue> getAdQueueList() {
        return adQueueList;
    }

    /**
     * @param adQueueList
     *            the adQueueList to set
     */
    public void setAdQueueList(List<AdQueue> adQueueList) {
        this.adQueueList = adQueueList;
    }

    /**
     * @return the adType
     */
    public int getAdType() {
        return adType;
    }

    /**
     * @param adType the adType to set
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }
	
}
