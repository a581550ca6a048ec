package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A place of a page area on the map, and a route to it. */
public class MapViewActivityTest extends AppTestCase {

    /** The intent a page area's map expand sends (SinglePageView). */
    private static Intent mapIntent(String name, float lat, float lon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
        IntentObjectPool.putStringExtra(intent, "name", name);
        IntentObjectPool.putFloatExtra(intent, "lat", lat);
        IntentObjectPool.putFloatExtra(intent, "lon", lon);
        return intent;
    }

    private static int routes(BMapViewActivity map) {
        MapView view = map.findViewById(ResUtil.getViewId(map, "bmapsView"));
        int lines = 0;
        for (Overlay overlay : view.getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                lines++;
            }
        }
        return lines;
    }

    @Test
    public void aPlaceWithoutLocationSaysSoAndCloses() {
        MapViewActivity screen = start(mapIntent("人民广场站", 0, 0));
        assertEquals("暂无地理位置信息", lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void routesByCarTransitAndFootAreDrawn() {
        MapViewActivity screen = start(mapIntent("人民广场站", 31.2304f, 121.4737f));
        final BMapViewActivity map = startNext(screen);
        assertEquals("人民广场站", IntentObjectPool.getStringExtra(map.getIntent(), "name"));
        assertEquals(0, routes(map));

        for (int mode = 0; mode < 3; mode++) {
            ViewGroup right = map.findViewById(ResUtil.getViewId(map, "rightLinearLayout"));
            right.getChildAt(right.getChildCount() - 1).performClick();
            AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(map.getResources().getStringArray(ResUtil.getArrayId(map, "wey_to_travel_text")).length,
                    ways.getListView().getAdapter().getCount());
            ways.getListView().performItemClick(null, mode, mode);
            final int chosen = mode;
            waitFor("the route of mode " + chosen, () -> routes(map) == 1);
        }
    }
}
