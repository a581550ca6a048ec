package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.widget.WebImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The picture setting of the settings screen decides whether an article shows its pictures. */
public class ImageModeTest extends AppTestCase {

    /** Picks a picture setting on the settings screen, opened as the user centre opens it. */
    private static void choose(int radioButton) {
        ConfigurationActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class));
        view(settings, radioButton).performClick();
        settings.finish();
        settle();
    }

    /** Opens the issue's first article (n1001, one picture) from its table of contents. */
    private static NewsDetailActivity article(NewsListActivity contents) {
        ListView list = contents.findViewById(R.id.newsList);
        list.getAdapter().getView(1, null, list).performClick();
        NewsDetailActivity detail = startNext(contents);
        waitFor("the article", () -> visibleTexts(detail).contains("地铁三号线今日开通"));
        return detail;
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
        choose(R.id.no_load);
        NewsDetailActivity detail = article(contents);
        View showPictures = view(detail, R.id.showImageButton);
        assertEquals(View.VISIBLE, showPictures.getVisibility());
        assertEquals(0, pictures(detail).getChildCount());
        showPictures.performClick();
        assertEquals(View.GONE, showPictures.getVisibility());
        assertEquals(1, pictures(detail).getChildCount());
        waitForPicture(detail);

        // Wi-Fi only: no pictures on the mobile network, pictures on Wi-Fi.
        choose(R.id.only_wifi);
        detail = article(contents);
        assertEquals(View.VISIBLE, view(detail, R.id.showImageButton).getVisibility());
        assertEquals(0, pictures(detail).getChildCount());
        onNetwork(ConnectivityManager.TYPE_WIFI);
        detail = article(contents);
        assertEquals(View.GONE, view(detail, R.id.showImageButton).getVisibility());
        assertEquals(1, pictures(detail).getChildCount());

        // Every network: the pictures show at once on the mobile network too.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        choose(R.id.all_network);
        detail = article(contents);
        assertFalse(view(detail, R.id.showImageButton).getVisibility() == View.VISIBLE);
        assertEquals(1, pictures(detail).getChildCount());
    }

    /** The subscription app from the catalog: its feed is a fragment (SubscribePageFragment). */
    private static SubscribeAppItemActivity subscriptions(Activity home) throws Exception {
        AppItemUtil.onAppItemClick(home, SinglePageActivityTest.catalogApp(home, "300002"));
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
        Activity home = NewsLogin.home();
        choose(R.id.no_load);
        SubscribeAppItemActivity app = subscriptions(home);
        settle();
        assertFalse(showsPicture(app));
        app.finish();

        choose(R.id.all_network);
        SubscribeAppItemActivity again = subscriptions(home);
        waitFor("the pictures", () -> showsPicture(again));
    }
}
