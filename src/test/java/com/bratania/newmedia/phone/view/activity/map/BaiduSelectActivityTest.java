/*
 * Drives the location picker through the post editor and reads the map's info window to see what
 * the picker resolved. editor() signs in and opens the editor, and fromEditor() types into its
 * place field and taps that field's location button, so the picker opens with that text. A place
 * is chosen by tapping the popup's title, which finishes the picker with RESULT_OK and an intent
 * carrying address, lat and lon. Back finishes it with RESULT_CANCELED and no intent. Lookups and
 * geocoding finish asynchronously, so every check on the popup is polled with waitFor.
 */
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.baidu.mapapi.LocationSetting;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboTestCase;

import org.junit.Test;

/**
 * Picking a location for a post's address field: search an address or a long press; or go back (the device
 * location, without an address: WeiboTemplateEditorTest.picksAPlaceWithTheFieldsButtonAndPublishesIt).
 */
public class BaiduSelectActivityTest extends WeiboTestCase {

    /** Signs in and opens 爆料's editor from the quick menu (its third field is the place, hot_address). */
    private static WeiboEditorActivity editor() {
        signIn();
        return openBaoliao();
    }

    /** Types the address into the editor's place field and taps its location button: the picker. */
    private static BaiduSelectActivity fromEditor(WeiboEditorActivity editor, String address) {
        // Index 2 is the third field, the place; whatever is typed here is what the picker opens
        // with, as the first test confirms by reading the picker's address box.
        field(editor, 2).setText(address);
        LinearLayout fields = view(editor, R.id.wea_template_view);
        // The button is found inside the third child of the template view, so the field and its
        // button share the same index; a change in field order must change both lines together.
        fields.getChildAt(2).findViewById(R.id.select_location).performClick();
        return startNext(editor);
    }

    /** Whether the popup shows the given text at the given point. */
    private static boolean popupAt(Activity select, String text, double lat, double lon) {
        // A missing popup short-circuits to false, so waitFor keeps polling until a window exists.
        // Coordinates are compared within 1e-9 degrees rather than with ==.
        InfoWindow popup = popup(select);
        return popup != null && text.equals(popupText(select))
                && Math.abs(popup.getPosition().latitude - lat) < 1e-9
                && Math.abs(popup.getPosition().longitude - lon) < 1e-9;
    }

    private static InfoWindow popup(Activity select) {
        // getInfoWindow gives null when no popup is open, which popupText and popupAt both handle.
        return ((MapView) view(select, id("mapView"))).getMap().getInfoWindow();
    }

    private static String popupText(Activity select) {
        InfoWindow popup = popup(select);
        // This title view is also the one the tests click to choose the place.
        return popup == null ? null : ((TextView) popup.getView().findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Types into the address field (focused: Robolectric keeps the activity's focus apart) and taps the button. */
    private static void search(Activity select, String address) {
        EditText input = view(select, id("googleSelectAddressEdit"));
        input.requestFocus();
        // requestFocus changes the view, while setCurrentFocus changes what the shadowed activity
        // reports as focused; both are set before the text.
        shadowOf(select).setCurrentFocus(input);
        input.setText(address);
        view(select, id("show")).performClick();
        // settle lets posted work run before the caller asserts; an ignored search therefore
        // leaves the very same popup object behind.
        settle();
    }

    @Test
    public void aSearchedAddressIsChosenAndReturnsToTheEditor() {
        WeiboEditorActivity editor = editor();
        final BaiduSelectActivity select = fromEditor(editor, "钟楼");
        // The picker starts with the editor field's text in its own address box, before any search
        // is tapped.
        assertEquals("钟楼", ((EditText) view(select, id("googleSelectAddressEdit"))).getText().toString());
        // The opening text is looked up without pressing the search button: the popup shows 钟楼 on
        // its own.
        waitFor("the typed address on the map", () -> "钟楼".equals(popupText(select)));

        // The spaces around the address are deliberate: the popup then shows 大雁塔 without them, so
        // typed text is trimmed before searching.
        search(select, " 大雁塔 ");
        waitFor("the searched address on the map", () -> "大雁塔".equals(popupText(select)));
        // The searched place must land at LocationSetting.location(), the point the tests expect a
        // search to resolve to.
        assertEquals(LocationSetting.location().latitude, popup(select).getPosition().latitude, 1e-9);

        // Tapping the popup's title is the act of choosing; the result is read from the picker
        // before control returns to the editor.
        popup(select).getView().findViewById(R.id.titleTextView).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("大雁塔", IntentObjectPool.getStringExtra(result, "address"));
        // The lat and lon defaults of 0 make a missing extra fail the comparison instead of
        // throwing.
        assertEquals(LocationSetting.location().latitude, IntentObjectPool.getDoubleExtra(result, "lat", 0), 1e-9);
        assertEquals(LocationSetting.location().longitude, IntentObjectPool.getDoubleExtra(result, "lon", 0), 1e-9);
        uncover(editor, select);
        // After uncover, the editor's place field holds the chosen address in place of the 钟楼
        // typed earlier.
        assertEquals("大雁塔", field(editor, 2).getText().toString());
    }

    /**
     * Reopened with the point chosen before (a long press there), the map's geocoder (MapGeocoder,
     * api.map.baidu.com mapped to this machine) names it; a long press picks another point, and
     * tapping its popup returns the geocoder's address with that point.
     */
    @Test
    public void aLongPressedPointIsChosenWithTheGeocodersAddress() {
        // Every long-pressed point in this test is expected to be named with this one string,
        // whatever its coordinates.
        final String place = LocationSetting.address();
        WeiboEditorActivity editor = editor();
        final BaiduSelectActivity before = fromEditor(editor, "钟楼");
        waitFor("the typed address on the map", () -> "钟楼".equals(popupText(before)));
        ((MapView) view(before, id("mapView"))).getMap().performMapLongClick(new LatLng(34.2612, 108.9421));
        waitFor("the pressed point named by the geocoder", () -> popupAt(before, place, 34.2612, 108.9421));
        popup(before).getView().findViewById(R.id.titleTextView).performClick();
        uncover(editor, before);

        // The text is 钟楼 again, yet the next wait expects the saved coordinates rather than the
        // text's own result, so the earlier choice outweighs the typed address.
        final BaiduSelectActivity select = fromEditor(editor, "钟楼");
        waitFor("the saved point named by the geocoder", () -> popupAt(select, place, 34.2612, 108.9421));

        ((MapView) view(select, id("mapView"))).getMap().performMapLongClick(new LatLng(34.2201, 108.9594));
        waitFor("the pressed point named by the geocoder", () -> popupAt(select, place, 34.2201, 108.9594));

        popup(select).getView().findViewById(R.id.titleTextView).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The address comes from the geocoder, while lat and lon must equal the pressed point
        // exactly.
        assertEquals(place, IntentObjectPool.getStringExtra(result, "address"));
        assertEquals(34.2201, IntentObjectPool.getDoubleExtra(result, "lat", 0), 1e-9);
        assertEquals(108.9594, IntentObjectPool.getDoubleExtra(result, "lon", 0), 1e-9);
    }

    @Test
    public void anEmptyAddressIsIgnoredAndBackCancels() {
        final BaiduSelectActivity select = fromEditor(editor(), "钟楼");
        waitFor("the typed address on the map", () -> "钟楼".equals(popupText(select)));
        // The window object is kept so that identity can be compared; assertSame fails on any
        // newly shown window, even one with the same text.
        InfoWindow shown = popup(select);

        // Unlike the trimmed ' 大雁塔 ', whitespace alone starts no search at all.
        search(select, "   ");
        assertSame("no new search", shown, popup(select));
        assertFalse(select.isFinishing());

        // Back is pressed while the earlier popup is still shown, so cancelling does not choose
        // it.
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertNull(shadowOf(select).getResultIntent());
        assertEquals(select.getString(R.string.sel_location_cancel), lastToast());
    }
}
