/*
 * Exercises the shop list reached from a home tile: paging with distances when a position is
 * known, each row button and the intent it starts, the recommend button's once-per-phone rule, and
 * loading without a position. locateAt uses Robolectric shadows to grant the location permissions,
 * set a last known network fix and report a ready SIM with a fresh device id. It must run before
 * openIndustry, so that the list sees that state. openIndustry is also the entry point of the map
 * and news tests. next and expect take started intents off the application's shadow queue one at a
 * time, so their order must follow the order of the clicks.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a shop list, paged, with its row actions. */
public class ShopListActivityTest extends YellowPageTestCase {

    @Test
    public void shopsOfAnIndustryArePagedWithTheirDistance() throws Exception {
        locateAt(22.2800, 114.1580);
        ShopListActivity shops = openIndustry("西餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        // The first page holds 15 rows while the header reports 16 shops, so one shop waits for a
        // second page.
        waitFor("shops", () -> count(list) == 15);
        assertTrue(visibleTexts(shops).toString(), visibleTexts(shops).contains("西餐-(16)"));
        TextView distance = row(list, 0).findViewById(id("distanceTextView"));
        assertEquals(View.VISIBLE, distance.getVisibility());
        // The distance is digits, one decimal and mi, for example 0.3mi.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("\\d+\\.\\dmi"));

        // Pulling up loads the next page, and the one remaining shop is appended as row 15.
        pullUp(view(shops, id("mainPullRefreshView")));
        waitFor("second page", () -> count(list) == 16);
        assertEquals("西餐厅16号", ((TextView) row(list, 15).findViewById(id("ind_content_china"))).getText().toString());
    }

    @Test
    public void rowActionsOpenTheirScreens() throws Exception {
        locateAt(22.2800, 114.1580);
        ShopListActivity shops = openIndustry("中餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(list) == 5);
        View jade = rowWith(list, id("ind_content_china"), "翠园酒家");

        jade.findViewById(id("ind_content_phone")).performClick();
        // The phone button dials directly, with ACTION_CALL and a tel: URI of the shop's number.
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:20001001", call.getData().toString());

        jade.findViewById(id("ind_content_location")).performClick();
        Intent pin = next();
        assertEquals(MapViewActivity.class.getName(), pin.getComponent().getClassName());
        // The name is read through IntentObjectPool, not as a plain extra, and the shop name comes
        // before a newline.
        assertTrue(IntentObjectPool.getStringExtra(pin, "name").startsWith("翠园酒家\n"));

        view(shops, id("mapButton")).performClick();
        Intent map = next();
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        // The map receives only the shops that have a position, 4 of the 5 rows.
        assertEquals(4, ((List<?>) map.getSerializableExtra("data")).size());

        jade.findViewById(id("NewsButton")).performClick();
        // Each button starts one screen, and expect takes the next intent and checks its class
        // before the extra is read.
        assertEquals("5001", expect(YellowPageNewsListActivity.class).getStringExtra("businessId"));
        jade.findViewById(id("advertiseButton")).performClick();
        assertEquals("5001", expect(ADListActivity.class).getStringExtra("businessId"));
        jade.findViewById(id("albumButton")).performClick();
        assertEquals("100101", expect(WeiboPersonalAlbumActivity.class).getStringExtra("uid"));
        jade.findViewById(id("webButton")).performClick();
        // Only the end of the url is compared, so its host can vary.
        assertTrue(expect(WebBrowserActivity.class).getStringExtra("url").endsWith("/files/guide.html"));

        // A shop without a user page says so; buttons of features a shop lacks are hidden.
        View plain = rowWith(list, id("ind_content_china"), "福临门");
        // A tap on the name line of a shop without a user page starts nothing and only shows a
        // toast.
        plain.findViewById(id("nameLine")).performClick();
        assertEquals("此用戶沒有詳細信息", lastToast());
        assertEquals(View.GONE, plain.findViewById(id("NewsButton")).getVisibility());

        // Recommending the teahouse counts once per phone.
        View teahouse = rowWith(list, id("ind_content_china"), "老街茶馆");
        // The first recommendation succeeds and the second from the same device id is refused.
        // Because locateAt sets a new id on each call, an earlier test cannot leave this phone
        // already counted.
        teahouse.findViewById(id("recommandButton")).performClick();
        waitFor("recommended", () -> shops.getString(string("recommend_success_tips")).equals(lastToast()));
        teahouse.findViewById(id("recommandButton")).performClick();
        waitFor("refused", () -> shops.getString(string("phone_has_recommend_tips")).equals(lastToast()));
    }

    @Test
    public void withoutAPositionTheListLoadsWithoutDistances() {
        // No locateAt runs here, so no fix or permission is set up, and the list still loads, with
        // a toast and hidden distances.
        ShopListActivity shops = openIndustry("中餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(list) == 5);
        assertEquals("無法獲取當前位置", lastToast());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(id("distanceTextView")).getVisibility());
    }

    /** The shop list of a home tile. */
    static ShopListActivity openIndustry(String name) {
        MainActivity main = openYellowPages();
        android.widget.GridView grid = view(main, id("gridview"));
        waitFor("tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // The loop stops one short of the end, so the last tile is never tapped.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            View tile = MainActivityTest.tile(grid, i);
            if (name.equals(((TextView) tile.findViewById(id("categoryName"))).getText().toString())) {
                tile.performClick();
                // The shop list is the activity that the tile click started.
                return startNext(main);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The device knows where it is, and has a SIM card (a new phone each time). */
    static void locateAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so that the last known fix can be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Only the network provider is enabled and given the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The device id changes on every call because of System.nanoTime, while the 86 prefix
        // stays.
        shadowOf(telephony).setDeviceId("86" + System.nanoTime());
    }

    /**
     * Fails when nothing was started. The queue is shared by every activity, so the tapped
     * button's intent must be the next one in it.
     */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    private static Intent expect(Class<?> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
