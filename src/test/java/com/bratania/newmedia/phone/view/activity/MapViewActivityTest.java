/*
 * Drives the map flow that starts from a post's detail screen. openMap finds the post by its
 * words, taps the map button in its address row, and returns the MapViewActivity that the tap
 * starts. routes counts the Polyline overlays on the BMapViewActivity's map view. One test gives a
 * post an address but no coordinates, then expects a toast and the screen to finish. The other
 * walks on to BMapViewActivity and picks each of three travel modes from the dialog behind the
 * right panel's last button, waiting each time for a single route line.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivityTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A post's place on the map (the map button of its address row), and a route to it. */
public class MapViewActivityTest extends WeiboTestCase {

    /** The detail of the post found by the search for its words, and the map its address row's button opens. */
    private static MapViewActivity openMap(String words) {
        WeiboDetailGoodsActivity detail = WeiboDetailGoodsActivityTest.openLoadedDetail(words);
        // The click starts the map screen, and startNext then picks that screen up, so the click
        // has to come first.
        view(detail, R.id.map_img).performClick();
        return startNext(detail);
    }

    /**
     * Only Polyline overlays are counted, so markers and other overlays are never taken for
     * routes. The count is 0 before any mode is chosen and 1 once a route is drawn.
     */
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
    public void aPlaceWithoutLocationSaysSoAndCloses() throws Exception {
        // The post gets an address but no coordinates, which is the case that should produce the
        // no-location toast and close the screen.
        WeiboHandler.addPost(BackendServer.state(), "100002", "45", "人民广场站旁的旧沙发").put("address", "人民广场站");
        MapViewActivity screen = openMap("人民广场站旁的旧沙发");
        assertEquals("暂无地理位置信息", lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void routesByCarTransitAndFootAreDrawn() {
        // Post 90001 (山地自行车) lies at 人民路 12 号 (31.2304, 121.4737).
        MapViewActivity screen = openMap("山地自行车");
        final BMapViewActivity map = startNext(screen);
        assertEquals("人民路 12 号", IntentObjectPool.getStringExtra(map.getIntent(), "name"));
        // No route line exists until a travel mode is picked.
        assertEquals(0, routes(map));

        for (int mode = 0; mode < 3; mode++) {
            ViewGroup right = map.findViewById(ResUtil.getViewId(map, "rightLinearLayout"));
            // The mode chooser is the right panel's last child, and its dialog must list exactly
            // one row per entry of the wey_to_travel_text array.
            right.getChildAt(right.getChildCount() - 1).performClick();
            AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(map.getResources().getStringArray(ResUtil.getArrayId(map, "wey_to_travel_text")).length,
                    ways.getListView().getAdapter().getCount());
            android.widget.ListView items = ways.getListView();
            tapRowAt(items, mode);
            final int chosen = mode;
            // The route may not be drawn when the tap returns, so the count is awaited. Expecting
            // exactly 1 after each of modes 0, 1 and 2 means each new route replaces the previous
            // line rather than adding to it.
            waitFor("the route of mode " + chosen, () -> routes(map) == 1);
        }
    }
}
