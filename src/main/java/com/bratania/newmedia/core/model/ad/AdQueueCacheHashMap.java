/*
 * Process-wide static map from ad type to cached queue, replaced wholesale by AdBSGetAll.
 */
package com.bratania.newmedia.core.model.ad;

import java.util.HashMap;

public class AdQueueCacheHashMap{
    public static HashMap<Integer, AdQueueCache> dataCache;

}
