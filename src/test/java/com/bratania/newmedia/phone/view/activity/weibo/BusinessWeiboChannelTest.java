package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the merchant-post channels (catalog apps of type 6, styles 1–7). */
public class BusinessWeiboChannelTest extends WeiboTestCase {

    /** Opens the catalog's channel app of that style: a tap on its home tile (added from the catalog first). */
    static <T extends Activity> T openChannel(Activity home, String style) {
        AppCatalogTest.openApp(home, BackendServer.data().find("apps", "appid", "60000" + style).optString("appname"));
        return startNext(home);
    }

    static List<String> ids(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((WeiboInfor) adapter.getItem(i)).getServerId());
        }
        return ids;
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the navigation bar's "more" button: the menu it drops down. */
    static PopupWindow moreMenu(Activity channel) {
        ((View) field(channel, "moreOptionButton")).performClick();
        PopupWindow menu = (PopupWindow) field(channel, "popMenu");
        assertTrue("more menu shown", menu.isShowing());
        return menu;
    }

    private static void waitForIds(final ListView list, final String expected) {
        waitFor("list " + expected, () -> ids(list.getAdapter()).toString().equals(expected));
    }

    /** The home from the launcher, signed in as the seeded reader. */
    static Activity signedInHome() {
        Activity home = AppCatalogTest.startHome();
        logIn("reader", "reader123");
        return home;
    }

    @Test
    public void listStyleFiltersSortsSearchesRecommendsAndWrites() {
        BusinessWeiboListActivity channel = openChannel(signedInHome(), "1");
        ListView list = (ListView) field(channel, "weiboListView");
        // All the channel's posts, newest first.
        waitForIds(list, "[90003, 90002, 90001]");

        // Bar: recommend, all, the hot categories 自行车 书架 电脑桌.
        ViewGroup bar = view(channel, id("searchBarLayout"));
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getTag() instanceof Integer) {
                items.add(bar.getChildAt(i));
            }
        }
        assertEquals(5, items.size());
        items.get(3).performClick();
        waitForIds(list, "[90002]");

        // All categories, sorted by price from low to high (default, likes, time, distance, pictures, price up, price down).
        items.get(1).performClick();
        waitForIds(list, "[90003, 90002, 90001]");
        view(channel, id("orderView")).performClick();
        ListView orders = (ListView) field(channel, "searchItemMenuListView1");
        assertEquals(7, orders.getAdapter().getCount());
        orders.setSelection(5); // below the fold
        tapRowAt(orders, 5);
        waitForIds(list, "[90002, 90003, 90001]");

        // Search from the menu.
        moreMenu(channel).getContentView().findViewById(R.id.searchButton).performClick();
        EditText keywords = (EditText) field(channel, "searchEditText");
        // The user taps into the field (Robolectric keeps the focused view apart).
        keywords.requestFocus();
        shadowOf(channel).setCurrentFocus(keywords);
        keywords.setText("电脑桌");
        ((View) field(channel, "searchPopupWindowView")).findViewById(id("btn_startSearch")).performClick();
        waitForIds(list, "[90003]");

        // The other filters' dialog: price under 100 yuan.
        view(channel, id("openOtherSearchBtn")).performClick();
        ListView others = (ListView) field(channel, "otherSearchListView");
        GridView grid = shownRow(others, 0).findViewById(id("gridView"));
        tapRowAt(grid, 1);
        ((View) field(channel, "otherSearchSubmitBtn")).performClick();
        waitForIds(list, "[90002]");

        // Recommend tab: the picked list post (the picked banner goes to the gallery).
        items.get(0).performClick();
        waitForIds(list, "[90001]");

        // Write: the editor of the channel's template.
        moreMenu(channel).getContentView().findViewById(R.id.editButton).performClick();
        settle();
        Intent editor = shadowOf(channel).getNextStartedActivity();
        assertEquals(WeiboEditorActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** A post without pictures whose default picture has only the middle size: a tap on it opens that picture. */
    @SuppressWarnings("unchecked")
    @Test
    public void aDefaultPictureOfMiddleSizeOnlyOpensInTheAlbum() throws Exception {
        BusinessWeiboListActivity channel = openChannel(signedInHome(), "1");
        ListView list = (ListView) field(channel, "weiboListView");
        waitForIds(list, "[90003, 90002, 90001]");
        String picture = BackendServer.data().base + "/files/news_3.png";
        JSONObject post = WeiboHandler.post(BackendServer.state(), "90003");
        synchronized (BackendServer.state()) {
            post.put("bmiddle_pic", picture);
        }
        try {
            // A pull down fetches the list again, now with 90003's default picture.
            pullDown(view(channel, id("pullToRefreshView")));
            waitFor("the default picture", () -> shownRow(list, list.getHeaderViewsCount())
                    .findViewById(id("mediaGridView")).getVisibility() == View.VISIBLE);
            GridView media = shownRow(list, list.getHeaderViewsCount()).findViewById(id("mediaGridView"));
            while (shadowOf(channel).getNextStartedActivity() != null) {
                // Drops the screens started before the tap.
            }
            shownRow(media, 0).performClick();
            NetEaseNewsAlbumActivity album = startNext(channel);
            assertEquals(picture, ((List<NetEaseNewsPicture>) IntentObjectPool.getObjectExtra(album.getIntent(),
                    "news_album_images", null)).get(0).getUrl());
        } finally {
            synchronized (BackendServer.state()) {
                post.remove("bmiddle_pic");
            }
        }
    }

    /** A filter whose request fails empties the list; a pull up on it then asks for no next page. */
    @Test
    public void aPullUpAfterAFailedFilterKeepsTheScreen() {
        BusinessWeiboListActivity channel = openChannel(signedInHome(), "1");
        final ListView list = (ListView) field(channel, "weiboListView");
        waitForIds(list, "[90003, 90002, 90001]");
        ViewGroup bar = view(channel, id("searchBarLayout"));
        BackendServer.stop();
        try {
            bar.findViewWithTag(3).performClick(); // the hot category 书架
            waitForIds(list, "[]");
            pullUp(view(channel, id("pullToRefreshView")));
            settle();
            assertEquals("[]", ids(list.getAdapter()).toString());
            assertTrue(!channel.isFinishing());
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void writeIsRefusedWhenTheChannelsTemplateIsNotOpenToTheUser() {
        // 商家促销 writes template 46, whose purview is 201 (certified merchants only).
        BusinessWeiboListActivity channel = openChannel(signedInHome(), "8");
        while (shadowOf(channel).getNextStartedActivity() != null) {
            // Drops the screens started before the tap.
        }
        moreMenu(channel).getContentView().findViewById(R.id.editButton).performClick();
        waitFor("the refusal", () -> text("no_right_to_write_weibo").equals(dialogMessage()));
        assertEquals(null, shadowOf(channel).getNextStartedActivity());
    }

    /**
     * Taps the link with that text, as the text view's link handling does on a finger's tap
     * (Robolectric's text layout cannot aim a touch at a link below the first line).
     */
    private static void tapLink(TextView text, String link) {
        Spanned shown = (Spanned) text.getText();
        int offset = shown.toString().indexOf(link);
        shown.getSpans(offset, offset + link.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** A post whose text holds two places (hot_address tags): each link opens the map at its own place. */
    @Test
    public void eachAddressLinkOfAPostOpensItsOwnPlace() throws Exception {
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), "100002", "45",
                "<hot_address longitude=\"121.4737\" latitude=\"31.2304\" value=\"人民路 12 号\">人民路 12 号</hot_address>"
                + "<hot_address longitude=\"108.9402\" latitude=\"34.2610\" value=\"钟楼\">钟楼</hot_address>");
        try {
            BusinessWeiboListActivity channel = openChannel(signedInHome(), "1");
            ListView list = (ListView) field(channel, "weiboListView");
            waitForIds(list, "[" + post.optString("wid") + ", 90003, 90002, 90001]");
            TextView text = shownRow(list, list.getHeaderViewsCount()).findViewById(id("wii_content_text"));
            String[][] places = {{"人民路 12 号", "31.2304", "121.4737"}, {"钟楼", "34.261", "108.9402"}};
            for (String[] place : places) {
                tapLink(text, place[0]);
                Intent map = shadowOf(channel).getNextStartedActivity();
                assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
                assertEquals(place[0], IntentObjectPool.getStringExtra(map, "name"));
                assertEquals(place[1], String.valueOf(IntentObjectPool.getFloatExtra(map, "lat", 0)));
                assertEquals(place[2], String.valueOf(IntentObjectPool.getFloatExtra(map, "lon", 0)));
            }
        } finally {
            post.put("deleted", true); // the other cases expect the channel's seeded posts alone
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> heldIds(Activity channel, String field) {
        List<String> ids = new ArrayList<String>();
        for (WeiboInfor infor : (List<WeiboInfor>) field(channel, field)) {
            ids.add(infor.getServerId());
        }
        return ids;
    }

    @Test
    public void everyOtherStyleShowsTheChannelsPosts() {
        Activity home = signedInHome();
        for (String style : new String[] {"2", "3", "4", "6", "7"}) {
            final Activity channel = openChannel(home, style);
            waitFor("style " + style, () -> heldIds(channel, "listWeiboInfo").toString().equals("[90003, 90002, 90001]"));
            if (style.equals("2") || style.equals("3")) {
                // These styles show the recommend tab's banner post in a gallery above its list.
                ViewGroup bar = view(channel, id("searchBarLayout"));
                bar.getChildAt(0).performClick();
                waitFor("recommend of style " + style, () -> heldIds(channel, "listWeiboInfo").toString().equals("[90001]"));
                assertEquals("[90002]", heldIds(channel, "gallaryInfo").toString());
            }
            channel.onBackPressed();
            uncover(home, null);
        }
    }

    @Test
    public void dynamicStyleShowsRecommendAndSearchesOnItsOwnScreen() {
        final BusinessDynamicViewPagerActivity channel = openChannel(signedInHome(), "5");
        @SuppressWarnings("unchecked")
        final java.util.Map<Integer, List<WeiboInfor>> pages = (java.util.Map<Integer, List<WeiboInfor>>) field(channel, "dataSourceList");
        // Page 0 is the recommend tab: its list post (the banner post goes to the gallery).
        waitFor("recommend page", () -> pages.get(0) != null && !pages.get(0).isEmpty());
        assertEquals("90001", pages.get(0).get(0).getServerId());
        assertEquals(1, pages.get(0).size());

        moreMenu(channel).getContentView().findViewById(R.id.searchButton).performClick();
        final BusinessDynamicWeiboSearchActivity search = startNext(channel);
        EditText keywords = view(search, R.id.searchInput);
        keywords.requestFocus();
        shadowOf(search).setCurrentFocus(keywords);
        keywords.setText("书架");
        view(search, R.id.searchBtn).performClick();
        @SuppressWarnings("unchecked")
        final List<WeiboInfor> found = (List<WeiboInfor>) field(search, "weiboInfors");
        waitFor("search result", () -> found.size() == 1 && "90002".equals(found.get(0).getServerId()));

        View clear = view(search, R.id.clear_edit);
        assertTrue(clear.isShown() && clear.getHeight() > 0);
        clear.performClick();
        assertEquals("", keywords.getText().toString());
        keywords.setText("没有这种东西");
        view(search, R.id.searchBtn).performClick();
        waitFor("no result", () -> text("no_data").equals(toastText()));
        assertEquals(0, found.size());
    }
}
