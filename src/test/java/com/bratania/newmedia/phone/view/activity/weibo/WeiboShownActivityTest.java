/*
 * Opens the 爆料 posts app from the home catalogue and checks its feed and its picture viewer. The
 * test checks the first page, loads a second page through the list's last row and checks a row of
 * it. It then opens a post's picture in ImageWatchActivity and saves it. rows() counts only post
 * rows, so the page waits compare plain post counts, 10 and then 12. The save check compares the
 * number of files in the save directory before and after the tap.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.phone.view.activity.ImageWatchActivity;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.io.File;

import org.junit.Test;

/** A posts app shown as a picture feed (app type 2, style 4: 爆料): the list pages on, a picture opens full-size and saves. */
public class WeiboShownActivityTest extends AppTestCase {

    /**
     * Header and footer views are taken off the adapter count. For example, an adapter count of 12
     * with one header and one footer gives 10 posts.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void feedPagesOnAndAPictureOpensAndSaves() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "爆料");
        WeiboShownActivity feed = startNext(home);
        ListView list = view(feed, ResUtil.getViewId(feed, "uwha_weibo_list"));
        // The first page is complete once exactly ten post rows are listed; only then is the first
        // row's text read.
        waitFor("first page", () -> rows(list) == 10);
        assertEquals("街角咖啡馆的午后",
                ((TextView) shownRow(list, 0).findViewById(ResUtil.getViewId(feed, "wii_content_text"))).getText().toString());

        // "More" at the foot of the list: the older posts after the last one.
        int foot = list.getAdapter().getCount() - 1;
        // Selecting the last adapter position brings the footer into view before shownRow reads it
        // and the test clicks it as a TextView.
        list.setSelection(foot);
        ((TextView) shownRow(list, foot)).performClick();
        // The second page adds two posts, for twelve post rows in all.
        waitFor("second page", () -> rows(list) == 12);
        list.setSelection(11);
        assertEquals("滨江步道的清晨", ((TextView) shownRow(list, 11)
                .findViewById(ResUtil.getViewId(feed, "wii_content_text"))).getText().toString());

        // A post's picture opens full-size; saving writes it to the saved pictures.
        list.setSelection(0);
        // The image view is looked up by the resource name "wii_conten_image" as it stands.
        shownRow(list, 0).findViewById(ResUtil.getViewId(feed, "wii_conten_image")).performClick();
        Intent watch = org.robolectric.Shadows.shadowOf(feed).peekNextStartedActivity();
        // The "value" extra holds the picture's URL. Only its ending is checked, since the part
        // before it comes from the backend's address.
        assertTrue(IntentObjectPool.getStringExtra(watch, "value").endsWith("/files/gallery_3.png"));
        ImageWatchActivity picture = startNext(feed);
        File saved = new File(Config.PATH_USER_SAVE_IMAGE);
        int before = saved.exists() ? saved.list().length : 0;
        // Save is tapped only after the large progress view is GONE, that is, once the picture is
        // shown.
        waitFor("picture shown", () -> view(picture, ResUtil.getViewId(picture, "progress_large")).getVisibility() == View.GONE);
        view(picture, ResUtil.getViewId(picture, "lniwa_save")).performClick();
        assertEquals(ResUtil.getString(picture, "save_image_tips"), lastToast());
        // Exactly one file is added to the saved pictures directory.
        assertEquals(before + 1, saved.list().length);
    }
}
