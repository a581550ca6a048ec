/*
 * Robolectric tests that open the 二手游动牌 posts app from home, tap a post row and drive
 * CircuseeAlbumActivity. They cover the pager caption "index, divider, total", saving the current
 * picture to Config.PATH_USER_SAVE_IMAGE depending on the external storage state, liking the post,
 * and opening its comments. likes reads a post's like count from the fake backend state while
 * holding its lock. The second test gives a post in the shared state a middle-size default picture
 * and removes it again in finally, so later tests see the post as it was.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboCircuseeActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboCommentListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A goods post's pictures (CircuseeAlbumActivity, as a posts app of the 游动牌 style opens it): swipe, save, like and comments. */
public class CircuseeAlbumActivityTest extends NewsLogin {

    static int likes(String wid) {
        synchronized (BackendServer.state()) {
            // A post with no "likes" array counts as 0 likes.
            JSONArray likes = WeiboHandler.post(BackendServer.state(), wid).optJSONArray("likes");
            return likes == null ? 0 : likes.length();
        }
    }

    @Test
    public void picturesSwipeSaveAndThePostIsLikedAndCommentsOpen() throws Exception {
        signInNewUser("circusee");
        // The posts app lists its posts; a tap on the row of the goods post 90001 (two pictures) opens its album.
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "二手游动牌");
        BusinessWeiboCircuseeActivity posts = startNext(home);
        ListView list = ((PullToRefreshListView) view(posts, ResUtil.getViewId(posts, "pullToRefreshView"))).getRefreshableView();
        // Rows are found by the post's address text, so the address is read from the backend
        // first.
        String address = WeiboHandler.post(BackendServer.state(), "90001").optString("address");
        // The list counts header and footer rows too, so there is a post only when the count
        // exceeds both of them together.
        waitFor("the posts", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = null;
        for (int i = list.getHeaderViewsCount(); row == null; i++) {
            // setSelection scrolls the row into view, so shownRow can read a laid-out row.
            list.setSelection(i);
            row = visibleTexts(shownRow(list, i)).contains(address) ? shownRow(list, i) : null;
        }
        row.performClick();
        CircuseeAlbumActivity album = startNext(posts);
        TextView place = view(album, R.id.net_ease_news_album_viewpager_item_id);
        // "1<divider>2" means the first of the post's two pictures.
        waitFor("pictures", () -> ("1" + album.getString(R.string.divider) + "2").equals(place.getText().toString()));
        ((ViewPager) view(album, R.id.viewPager)).setCurrentItem(1);
        // settle lets the pager's page change update the caption.
        settle();
        assertEquals("2" + album.getString(R.string.divider) + "2", place.getText().toString());

        // Saving: refused without an SD card; with one the picture is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        view(album, R.id.downloadBtn).performClick();
        assertEquals(album.getString(R.string.no_sd_no_save), lastToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each try idles the looper for 200 ms and clicks again until the saved toast appears,
        // since the picture may still be loading.
        waitFor("picture saved", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            view(album, R.id.downloadBtn).performClick();
            return album.getString(R.string.save_image_tips).equals(lastToast());
        });
        // listFiles returns null when the directory does not exist, which the next check treats as
        // a failure.
        File[] saved = new File(Config.PATH_USER_SAVE_IMAGE).listFiles();
        assertTrue(saved != null && saved.length > 0);

        GalleryCaptionActivityTest.saveAgainWithoutTheCache(album);

        // Like: counted on the post.
        int before = likes("90001");
        view(album, R.id.favor).performClick();
        // A like adds exactly one entry to the post's likes.
        waitFor("liked", () -> likes("90001") == before + 1);

        // The comment count opens the post's comments.
        view(album, R.id.commentCountArea).performClick();
        Intent comments = shadowOf(album).getNextStartedActivity();
        assertEquals(WeiboCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the post id in "param_weibo_id".
        assertEquals("90001", IntentObjectPool.getStringExtra(comments, "param_weibo_id"));
    }

    @Test
    public void aPostsDefaultPictureOfMiddleSizeOnlyIsShownAndSaved() throws Exception {
        signInNewUser("circusee2");
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "二手游动牌");
        BusinessWeiboCircuseeActivity posts = startNext(home);
        ListView list = ((PullToRefreshListView) view(posts, ResUtil.getViewId(posts, "pullToRefreshView"))).getRefreshableView();
        waitFor("the posts", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The post 90003 has no pictures; its default picture has only the middle size.
        JSONObject post = WeiboHandler.post(BackendServer.state(), "90003");
        synchronized (BackendServer.state()) {
            // The picture URL uses the fake backend's base address, so the backend serves that
            // file.
            post.put("bmiddle_pic", BackendServer.data().base + "/files/news_3.png");
        }
        try {
            // The newest post, 90003, comes first.
            shownRow(list, list.getHeaderViewsCount()).performClick();
            CircuseeAlbumActivity album = startNext(posts);
            // The album receives the post id in "news_album_id".
            assertEquals("90003", IntentObjectPool.getStringExtra(album.getIntent(), "news_album_id"));
            // "1<divider>1" means the single default picture is shown.
            waitFor("picture shown", () -> ("1" + album.getString(R.string.divider) + "1").equals(
                    ((TextView) view(album, R.id.net_ease_news_album_viewpager_item_id)).getText().toString()));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            waitFor("picture saved", () -> {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                view(album, R.id.downloadBtn).performClick();
                return album.getString(R.string.save_image_tips).equals(lastToast());
            });
        } finally {
            // The added field is removed even when the test fails, since the state is shared with
            // other tests.
            synchronized (BackendServer.state()) {
                post.remove("bmiddle_pic");
            }
        }
    }
}
