/*
 * Checks the location passed in and forwards the name and coordinates to the Baidu map screen. It
 * finishes itself when that screen returns RESULT_OK.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.bratania.android.common.intent.IntentObjectPool;

public class MapViewActivity extends BaseActivity {
    private static final int REQUEST_CODE_BAIDU_MAP = 1;
    @SuppressWarnings("unused")
    private static final int REQUEST_CODE_GOOGLE_MAP = 2;

    @Override
    protected void onCreateMainView() {
        hideToolBar(false);

        Intent beforeIntent = getIntent();
        String name = IntentObjectPool.getStringExtra(beforeIntent, "name");
        float lat = IntentObjectPool.getFloatExtra(beforeIntent, "lat", 0);
        float lon = IntentObjectPool.getFloatExtra(beforeIntent, "lon", 0);
        Intent nextIntent = new Intent();
        IntentObjectPool.putStringExtra(nextIntent, "name", name);
        IntentObjectPool.putFloatExtra(nextIntent, "lat", lat);
        IntentObjectPool.putFloatExtra(nextIntent, "lon", lon);

        // Both coordinates at 0 count as no location, so a toast shows and the activity ends. A
        // latitude of 0 with a longitude of 116 still opens the map.
        if(lat==0&&lon==0){
            showToastMessage("暂无地理位置信息");
            finish();
            return;
        }
        
        /**** 百度地图 ***/
        nextIntent.setClass(this, BMapViewActivity.class);
        startActivityForResult(nextIntent, REQUEST_CODE_BAIDU_MAP);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case Activity.RESULT_OK:// 请求成功

            finish();
            break;
        default:
            break;
        }
    }

}
