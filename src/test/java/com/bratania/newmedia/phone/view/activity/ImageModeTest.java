package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.widget.WebImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The picture setting of the settings screen decides whether an article shows its pictures. */
public class ImageModeTest extends AppTestCase {

    /** Picks a picture setting on the settings screen (the home's quick menu) and goes back to the home. */
    private static void choose(Activity home, int radioButton) {
        ConfigurationActivity settings = ConfigurationActivityTest.openSettings(home);
        view(settings, radioButton).performClick();
        settings.finish();
        uncover(home, null);
    }

    /** Opens the issue's first article (n1001, one picture) from its table of contents. */
    private static NewsDetailActivity article(NewsListActivity contents) {
        ListView list = contents.findViewById(R.id.newsList);
        shownRow(list, 1).performClick();
        NewsDetailActivity detail = startNext(contents);
        waitFor("the article", () -> visibleTexts(detail).contains("地铁三号线今日开通"));
        return detail;
    }

    /** Back from the article to the contents, and the article again. */
    private static NewsDetailActivity again(NewsListActivity contents, NewsDetailActivity detail) {
        detail.finish();
        uncover(contents, null);
        return article(contents);
    }

    private static LinearLayout pictures(NewsDetailActivity detail) {
        return view(detail, R.id.lyotNewsImages);
    }

    private static void onNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The picture was fetched from the backend into its file. */
    private static void waitForPicture(NewsDetailActivity detail) {
        WebImageView picture = (WebImageView) pictures(detail).getChildAt(0);
        waitFor("the picture file", () -> new File(picture.getStoragePath()).length() > 0);
    }

    @Test
    public void articlePicturesFollowThePictureSetting() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        PaperListActivity shelf = SinglePageActivityTest.openShelf("100001");
        SinglePageActivity page = SinglePageActivityTest.openIssue(shelf, 1, 1);
        page.findViewById(R.id.btnMulu_page).performClick();
        NewsListActivity contents = startNext(page);

        // No pictures: the article offers a button instead; the button shows them.
        // (Each setting is picked from the app started again from the launcher.)
        choose(AppCatalogTest.startHome(), R.id.no_load);
        NewsDetailActivity detail = article(contents);
        View showPictures = view(detail, R.id.showImageButton);
        assertEquals(View.VISIBLE, showPictures.getVisibility());
        assertEquals(0, pictures(detail).getChildCount());
        showPictures.performClick();
        assertEquals(View.GONE, showPictures.getVisibility());
        assertEquals(1, pictures(detail).getChildCount());
        waitForPicture(detail);

        // Wi-Fi only: no pictures on the mobile network, pictures on Wi-Fi.
        choose(AppCatalogTest.startHome(), R.id.only_wifi);
        detail = again(contents, detail);
        assertEquals(View.VISIBLE, view(detail, R.id.showImageButton).getVisibility());
        assertEquals(0, pictures(detail).getChildCount());
        onNetwork(ConnectivityManager.TYPE_WIFI);
        detail = again(contents, detail);
        assertEquals(View.GONE, view(detail, R.id.showImageButton).getVisibility());
        assertEquals(1, pictures(detail).getChildCount());

        // Every network: the pictures show at once on the mobile network too.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        choose(AppCatalogTest.startHome(), R.id.all_network);
        detail = again(contents, detail);
        assertFalse(view(detail, R.id.showImageButton).getVisibility() == View.VISIBLE);
        assertEquals(1, pictures(detail).getChildCount());
    }

    /** The subscription app from the catalog: its feed is a fragment (SubscribePageFragment). */
    private static SubscribeAppItemActivity subscriptions(Activity home) throws Exception {
        AppCatalogTest.openApp(home, "订阅号");
        SubscribeAppItemActivity app = startNext(home);
        waitFor("the feed", () -> feed(app).getChildCount() > 2);
        return app;
    }

    private static ListView feed(SubscribeAppItemActivity app) {
        return ((PullToRefreshListView) view(app, R.id.pullToRefresh)).getRefreshableView();
    }

    /** The first news row on screen shows its picture, not the stub image. */
    private static boolean showsPicture(SubscribeAppItemActivity app) {
        ListView feed = feed(app);
        for (int i = 0; i < feed.getChildCount(); i++) {
            ImageView image = feed.getChildAt(i).findViewById(R.id.newsImageView);
            if (image != null) {
                return image.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) image.getDrawable())
                        .getBitmap()).getCreatedFromResId() != R.drawable.netease_news_list_item;
            }
        }
        throw new AssertionError("no news row");
    }

    @Test
    public void aFragmentScreenFollowsTheSettingChangedAfterItShowed() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        // The app was left on "no pictures" when it last ran (a setting picked at once would find
        // the pictures the home has just loaded in the image cache).
        RuntimeEnvironment.getApplication().getSharedPreferences("ShowImageState", Context.MODE_PRIVATE).edit()
                .putInt("show_image_state", BaseActivity.LOAD_IMAGES_NO_LOAD).commit();
        Activity home = AppCatalogTest.startHome();
        SubscribeAppItemActivity app = subscriptions(home);
        settle();
        assertFalse(showsPicture(app));
        app.finish();
        uncover(home, null);

        choose(home, R.id.all_network);
        SubscribeAppItemActivity again = subscriptions(home);
        waitFor("the pictures", () -> showsPicture(again));
    }
}
