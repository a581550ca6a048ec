package com.bratania.newmedia.phone.view.activity;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.bratania.android.sns.Config;

/**
 * Single, eagerly created holder for one BMapManager.
 */
public class BaiduMapManager {
    private static BaiduMapManager instance = new BaiduMapManager();

    public static BaiduMapManager getInstance() {
        return instance;
    }

    private BMapManager bMapManager;

    private BaiduMapManager() {
    }

    /**
     * Synchronized so at most one manager is kept; once one has initialised, later calls return true
     * without running init again.
     */
    public synchronized boolean init(Context context) {

        if (bMapManager != null) {
            return true;
        }

        BMapManager manager = new BMapManager(context);

        boolean ok = manager.init(Config.BMAP_KEY, new MKGeneralListener() {
            public void onGetPermissionState(int iError) {
            }

            public void onGetNetworkState(int iError) {
            }
        });
        if (ok) {
            bMapManager = manager;
        }
        return ok;
    }

    /**
     * Null until init has succeeded.
     */
    public BMapManager getManager() {
        return bMapManager;
    }
}
