/*
 * Checks that a signed-in merchant can open a picture from their own album full screen and save
 * it. The test first adds a merchant user to the backend state, with usertype 2 and business info,
 * and a post carrying two photo URLs. It then signs in and reaches the album through openMyAlbum,
 * which also checks the ids in the album's intent. It taps the second picture, checks the gallery
 * intent's flag and starts the gallery. Saving is tried first with external storage removed, then
 * with it mounted, comparing the save directory's file count before and after.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.phone.view.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 10: a picture of one's album full screen, saved to the phone. */
public class WeiboImageGalleryShownActivityTest extends WeiboTestCase {

    /** My shop's album as the user centre's album line opens it: the first tab of UserPhotoActivity. */
    private static WeiboPersonalAlbumActivity openMyAlbum(String uid, String businessId) {
        // The user centre is opened from the home that home() holds for this test, so every step
        // of one test uses the same home activity.
        UserCenterActivity centre = openFromQuickMenu(home(), "usercenterLayout");
        View line = view(centre, R.id.userPhotoLine);
        // The album line is clicked only once it is visible; waitFor keeps checking the condition
        // and uses "merchant info" as its label.
        waitFor("merchant info", () -> line.getVisibility() == View.VISIBLE);
        line.performClick();
        // The album activity comes from the screen this click started, looked up with the key
        // "fous" as it stands.
        WeiboPersonalAlbumActivity album = embedded(startNext(centre), "fous");
        // Both extras are read through IntentObjectPool. They must equal the seeded business id
        // and user id, which ties the opened album to this test's merchant.
        assertEquals(businessId, IntentObjectPool.getStringExtra(album.getIntent(), "businessId"));
        assertEquals(uid, IntentObjectPool.getStringExtra(album.getIntent(), "uid"));
        return album;
    }

    /**
     * The cast of the album view to the generic PullToRefreshBase is unchecked, so its warning is
     * suppressed here.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void showsAnAlbumPictureFullScreenAndSavesIt() throws Exception {
        // The nanoTime suffix gives each run a new username, so repeated runs add distinct users
        // to the same backend state.
        State.User me = BackendServer.state().addUser("album" + System.nanoTime(), "pw123456");
        String businessId = "A" + System.nanoTime();
        // The merchant fields are set before signing in. openMyAlbum then expects this businessid
        // in the album's intent.
        me.set("usertype", 2);
        me.set("businessinfo", new JSONObject().put("businessid", businessId).put("businessname", "相册小店"));
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), me.id, "0", "晚霞");
        String base = BackendServer.data().base;
        // Two URLs under the backend's base are added to the post's photos, so the album wait
        // below can reach its count of two.
        post.getJSONArray("photos").put(base + "/files/news_1.png").put(base + "/files/news_2.png");
        signIn(me.username, "pw123456");

        WeiboPersonalAlbumActivity album = openMyAlbum(me.id, businessId);
        // getRefreshableView returns the inner AbsListView, and the wait below reads that view's
        // adapter.
        final AbsListView pictures = ((PullToRefreshBase<? extends AbsListView>) view(album, R.id.album_gv)).getRefreshableView();
        waitFor("album", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() >= 2);
        // Position 1 is the second picture.
        tapRowAt(pictures, 1);
        // peekNextStartedActivity reads the pending intent without taking it off, so startNext can
        // still start it.
        Intent full = shadowOf(album).peekNextStartedActivity();
        // The default of 0 makes a missing flag extra fail this check, just as a wrong value
        // would.
        assertEquals(1, IntentObjectPool.getIntExtra(full, "flag", 0));
        WeiboImageGalleryShownActivity gallery = startNext(album);

        // Without an SD card nothing is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The save button's id is looked up by name through ResUtil, as text() does for the
        // expected toast string.
        view(gallery, id("btnSave")).performClick();
        assertEquals(text("no_sd_no_save"), toastText());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Config.PATH_USER_SAVE_IMAGE);
        // Files already in the directory are counted first; a missing directory counts as zero, so
        // the check below asks for exactly one new file.
        int before = saved.exists() ? saved.list().length : 0;
        // Saving waits until the picture has loaded ("image_loading" until then).
        waitFor("picture saved", () -> {
            // Each poll taps save again and succeeds only once the latest toast is
            // save_image_tips.
            view(gallery, id("btnSave")).performClick();
            return text("save_image_tips").equals(toastText());
        });
        String[] files = saved.list();
        // Taps made before the picture loaded must not have written anything, or the count would
        // be higher than one new file.
        assertEquals(before + 1, files.length);
        for (String name : files) {
            // This covers every file in the directory, earlier ones included, and each must be a
            // non-empty .jpg.
            assertTrue(name.endsWith(".jpg"));
            assertTrue(new File(saved, name).length() > 0);
        }
    }
}
