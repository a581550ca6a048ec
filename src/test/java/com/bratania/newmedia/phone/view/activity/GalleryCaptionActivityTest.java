package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Captions (app type 8): the list, and a caption's pictures with their title, saving, favourite and comments. */
public class GalleryCaptionActivityTest extends NewsLogin {

    static ListView list(GalleryCaptionActivity captions) {
        return ((PullToRefreshListView) captions.findViewById(R.id.pullToRefreshView)).getRefreshableView();
    }

    /** Empties the image cache and the saved pictures and taps save: the picture is fetched again and saved. */
    static void saveAgainWithoutTheCache(Activity album) throws Exception {
        FileUtils.cleanDirectory(new File(Config.PATH_CACHE_IMAGES));
        FileUtils.cleanDirectory(new File(Config.PATH_USER_SAVE_IMAGE));
        ShadowToast.reset();
        view(album, R.id.downloadBtn).performClick();
        waitFor("picture fetched and saved", () -> album.getString(R.string.save_image_tips).equals(lastToast()));
        File[] saved = new File(Config.PATH_USER_SAVE_IMAGE).listFiles();
        assertTrue(saved.length == 1 && saved[0].length() > 0);
    }

    /** Shares of the item to a target that the backend counted (share_Statistics). */
    static int shares(String refid, String target) {
        int count = 0;
        synchronized (BackendServer.state()) {
            for (JSONObject share : BackendServer.state().shares) {
                if (share.optString("refid").equals(refid) && share.optString("target").equals(target)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void captionOpensItsPicturesWhichSwipeSaveAndBecomeAFavourite() throws Exception {
        String userId = signInNewUser("captions");
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "图说");
        GalleryCaptionActivity captions = startNext(home);
        ListView rows = list(captions);
        waitFor("captions listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount() == 3);
        View newest = shownRow(rows, rows.getHeaderViewsCount());
        assertTrue(visibleTexts(newest).toString(), visibleTexts(newest).contains("马拉松开跑"));
        String contentId = String.valueOf(((Caption) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getContent_id());
        comment(userId, contentId, "好看");

        // A tap on the caption's row on screen opens its pictures: the first one's title, text and place.
        newest.performClick();
        NetEaseNewsAlbumActivity album = startNext(captions);
        TextView title = view(album, R.id.net_ease_news_album_viewpager_item_title);
        waitFor("pictures", () -> "马拉松开跑".equals(title.getText().toString()));
        assertEquals("选手从起点出发。", ((TextView) view(album, R.id.net_ease_news_album_viewpager_item_desc)).getText().toString());
        assertEquals("1" + album.getString(R.string.divider) + "2",
                ((TextView) view(album, R.id.net_ease_news_album_viewpager_item_id)).getText().toString());

        // Swiping to the second picture shows its text.
        ViewPager pager = view(album, R.id.viewPager);
        pager.setCurrentItem(1);
        settle();
        assertEquals("2" + album.getString(R.string.divider) + "2",
                ((TextView) view(album, R.id.net_ease_news_album_viewpager_item_id)).getText().toString());

        // Saving: without an SD card it is refused; with one the picture is written to the saved pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        view(album, R.id.downloadBtn).performClick();
        assertEquals(album.getString(R.string.no_sd_no_save), lastToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        waitFor("picture loaded", () -> {
            // the picture view starts loading its image after a delay
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            view(album, R.id.downloadBtn).performClick();
            return album.getString(R.string.save_image_tips).equals(lastToast());
        });
        File[] saved = new File(Config.PATH_USER_SAVE_IMAGE).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        saveAgainWithoutTheCache(album);

        // Favourite (type 3, caption).
        view(album, R.id.favor).performClick();
        waitFor("favourite", () -> album.getString(R.string.favorites_success_tips).equals(lastToast()));
        assertTrue(favourite(userId, "3", contentId));

        // Sharing the picture by text message: sent with the caption's link and counted by the backend.
        int before = cn.sharesdk.framework.ShareSDK.sharedLog.size();
        view(album, R.id.share).performClick();
        settle();
        android.widget.PopupWindow panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.message).performClick();
        waitFor("share counted", () -> shares(contentId, "10") == 1);
        cn.sharesdk.framework.ShareSDK.Shared shared = cn.sharesdk.framework.ShareSDK.sharedLog.get(before);
        assertEquals(cn.sharesdk.system.text.ShortMessage.NAME, shared.platform);
        assertEquals(album.getString(R.string.share_gallery_news_sms, "马拉松开跑",
                album.getString(R.string.url_get_caption_pictures, contentId) + "?source=10"), shared.params.toMap().get("text"));

        // The comment count opens the caption's comments.
        view(album, R.id.commentCountArea).performClick();
        NetEaseCommentListActivity comments = startNext(album);
        waitFor("comments", () -> NetEaseCommentListActivityTest.rows(comments) == 1);
    }
}
