package com.bratania.newmedia.phone.view.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.baidu.mapapi.LocationSetting;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Picking a location for a post's address field: search an address, a long press or the device location; or go back. */
public class BaiduSelectActivityTest extends AppTestCase {

    private static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    /** The intent the post editor's address field sends (no point chosen yet, the typed address). */
    private static Intent fromEditor(String address) {
        return fromEditor(-100, -200, address);
    }

    /** The intent the post editor's address field sends: the field's point (-100/-200: none) and text. */
    private static Intent fromEditor(double lat, double lon, String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduSelectActivity.class);
        IntentObjectPool.putDoubleExtra(intent, "lat", lat);
        IntentObjectPool.putDoubleExtra(intent, "lon", lon);
        IntentObjectPool.putStringExtra(intent, "address", address);
        return intent;
    }

    /** Whether the popup shows the given text at the given point. */
    private static boolean popupAt(Activity select, String text, double lat, double lon) {
        InfoWindow popup = popup(select);
        return popup != null && text.equals(popupText(select))
                && Math.abs(popup.getPosition().latitude - lat) < 1e-9
                && Math.abs(popup.getPosition().longitude - lon) < 1e-9;
    }

    private static InfoWindow popup(Activity select) {
        return ((MapView) view(select, id("mapView"))).getMap().getInfoWindow();
    }

    private static String popupText(Activity select) {
        InfoWindow popup = popup(select);
        return popup == null ? null : ((TextView) popup.getView().findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Types into the address field (focused: Robolectric keeps the activity's focus apart) and taps the button. */
    private static void search(Activity select, String address) {
        EditText input = view(select, id("googleSelectAddressEdit"));
        input.requestFocus();
        shadowOf(select).setCurrentFocus(input);
        input.setText(address);
        view(select, id("show")).performClick();
        settle();
    }

    @Test
    public void aSearchedAddressIsChosenAndReturnsToTheEditor() {
        final BaiduSelectActivity select = start(fromEditor("钟楼"));
        assertEquals("钟楼", ((EditText) view(select, id("googleSelectAddressEdit"))).getText().toString());
        waitFor("the typed address on the map", () -> "钟楼".equals(popupText(select)));

        search(select, " 大雁塔 ");
        waitFor("the searched address on the map", () -> "大雁塔".equals(popupText(select)));
        assertEquals(LocationSetting.location().latitude, popup(select).getPosition().latitude, 1e-9);

        popup(select).getView().findViewById(R.id.titleTextView).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("大雁塔", IntentObjectPool.getStringExtra(result, "address"));
        assertEquals(LocationSetting.location().latitude, IntentObjectPool.getDoubleExtra(result, "lat", 0), 1e-9);
        assertEquals(LocationSetting.location().longitude, IntentObjectPool.getDoubleExtra(result, "lon", 0), 1e-9);
    }

    /**
     * Reopened with the point chosen before, the map's geocoder (MapGeocoder, api.map.baidu.com
     * mapped to this machine) names it; a long press picks another point, and tapping its popup
     * returns the geocoder's address with that point.
     */
    @Test
    public void aLongPressedPointIsChosenWithTheGeocodersAddress() {
        final String place = LocationSetting.address();
        final BaiduSelectActivity select = start(fromEditor(34.2612, 108.9421, "钟楼"));
        assertEquals("钟楼", ((EditText) view(select, id("googleSelectAddressEdit"))).getText().toString());
        waitFor("the saved point named by the geocoder", () -> popupAt(select, place, 34.2612, 108.9421));

        ((MapView) view(select, id("mapView"))).getMap().performMapLongClick(new LatLng(34.2201, 108.9594));
        waitFor("the pressed point named by the geocoder", () -> popupAt(select, place, 34.2201, 108.9594));

        popup(select).getView().findViewById(R.id.titleTextView).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(place, IntentObjectPool.getStringExtra(result, "address"));
        assertEquals(34.2201, IntentObjectPool.getDoubleExtra(result, "lat", 0), 1e-9);
        assertEquals(108.9594, IntentObjectPool.getDoubleExtra(result, "lon", 0), 1e-9);
    }

    /** Without a point or text the screen locates the device and shows the geocoder's address there. */
    @Test
    public void withoutAddressTheDeviceLocationIsShown() {
        final LatLng device = LocationSetting.location();
        final BaiduSelectActivity select = start(fromEditor(""));
        waitFor("the device location named by the geocoder",
                () -> popupAt(select, LocationSetting.address(), device.latitude, device.longitude));
    }

    @Test
    public void anEmptyAddressIsIgnoredAndBackCancels() {
        final BaiduSelectActivity select = start(fromEditor("钟楼"));
        waitFor("the typed address on the map", () -> "钟楼".equals(popupText(select)));
        InfoWindow shown = popup(select);

        search(select, "   ");
        assertSame("no new search", shown, popup(select));
        assertFalse(select.isFinishing());

        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertNull(shadowOf(select).getResultIntent());
        assertEquals(select.getString(R.string.sel_location_cancel), lastToast());
    }
}
