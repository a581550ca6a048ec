/*
 * Opens a shop list from a home tile, switches it to the map, and checks the pin overlay and the
 * popup that a pin tap fills in. The MapView is found by type through a depth-first walk of the
 * window's view tree, not by id.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Job 9: the shops of a list on a map; a tapped pin shows its shop. */
public class MapShowActivityTest extends YellowPageTestCase {

    @Test
    public void pinsOfTheListShowTheirShopWhenTapped() {
        ShopListActivity shops = ShopListActivityTest.openIndustry("中餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(list) == 5);
        view(shops, id("mapButton")).performClick();
        MapShowActivity mapScreen = startNext(shops);

        MapView map = find(mapScreen.getWindow().getDecorView());
        // Four shops have a position; the harbour restaurant has none.
        ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.getOverlays().get(0);
        assertEquals(4, pins.size());
        TextView title = map.findViewById(id("titleTextView"));
        // The popup is the title's parent view, and it stays hidden until a pin is tapped.
        View popup = (View) title.getParent();
        assertEquals(View.GONE, popup.getVisibility());

        // A tap on the body of the topmost pin (drawn above its point).
        Point at = map.getProjection().toPixels(pins.getItem(3).getPoint(), null);
        pins.onTap(map.getProjection().fromPixels(at.x, at.y - 2), map);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The title joins the shop name and its address with a newline.
        assertEquals("老街茶馆\nCentral 88号", title.getText().toString());
    }

    /**
     * Visits children in index order and returns the first MapView found, or null when the tree
     * holds none.
     */
    private static MapView find(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
