/*
 * Checks that a reader can review a merchant from the merchant's profile. `newMerchant` adds a
 * shop account to the backend, and `readersProfileOf` logs in as "reader" and opens the shop's
 * profile through one of its posts, returning once the review list has loaded empty. The writer
 * screen is driven through its validation toasts, album picks, a photo removed in
 * `WeiboImageWatchActivity`, the rating and the send. The saved review is then checked on the
 * backend and on the profile. A second test stops the backend to show that a failed send keeps the
 * text on the screen.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessUserInforActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: write a review of a merchant from the merchant's profile (photos viewed full screen in WeiboImageWatchActivity). */
public class WriteBusinessUserCommentActivityTest extends AppTestCase {

    private static String text(String name) {
        // Resolves a string resource by name against the application.
        return RuntimeEnvironment.getApplication().getString(
                ResUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    private static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    /** A new merchant account with its shop; returns the account. */
    private static State.User newMerchant(String businessId) throws Exception {
        // The nanoTime suffix keeps usernames apart across runs.
        State.User shop = BackendServer.state().addUser("shop" + System.nanoTime(), "pw123456");
        shop.set("nickname", "新开茶铺");
        shop.set("usertype", 2);
        JSONObject info = new JSONObject();
        // `businessId` is the target the saved reviews are filed under, which is how
        // `commentsWhere` finds them.
        info.put("businessid", businessId);
        info.put("businessname", "新开茶铺");
        info.put("business_englishname", "New Tea Shop");
        info.put("address", "新街 1 号");
        // A comment total of 0 matches the empty review list the profile is expected to load.
        info.put("comment", new JSONObject().put("total", 0));
        shop.set("businessinfo", info);
        return shop;
    }

    /** A picture in the phone's gallery (a file). */
    private static File picture(Activity screen, String name, int color) throws Exception {
        // Draws a 40 by 40 square of one colour and saves it as JPEG in the cache directory, so
        // the album pick has a real file to point at.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(screen.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** "Add picture" → "album" → the phone's gallery app answers with the file. */
    private static void addFromAlbum(WriteBusinessUserCommentActivity writer, int button, File file) {
        view(writer, button).performClick();
        // Item 1 of the add-picture dialog is the album, which starts an `ACTION_PICK`.
        tapDialogItem((AlertDialog) ShadowAlertDialog.getLatestDialog(), 1);
        Intent pick = shadowOf(writer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Sends the gallery's answer back as if the user had picked the file.
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    @SuppressWarnings("unchecked")
    /** A new merchant's profile, opened by the signed-in reader from the merchant's post, with its reviews loaded. */
    private static BusinessUserInforActivity readersProfileOf(String businessId) throws Exception {
        State.User shop = newMerchant(businessId);
        // The shop is created first and the reader logs in afterwards, so the profile is seen from
        // another account.
        logIn("reader", "reader123");
        final BusinessUserInforActivity profile = OtherUserProfileTest.author(OtherUserProfileTest.postOf(shop));
        // `reviewsShown` gives -1 until the list exists, so 0 means the list has loaded and is
        // empty, not that nothing has happened yet.
        waitFor("reviews loaded", () -> reviewsShown(profile) == 0);
        return profile;
    }

    private static int reviewsShown(BusinessUserInforActivity profile) throws Exception {
        // Reads the profile's private `commentList` by reflection. A null list gives -1, which
        // keeps "not loaded" apart from "loaded, no reviews".
        java.lang.reflect.Field field = BusinessUserInforActivity.class.getDeclaredField("commentList");
        field.setAccessible(true);
        List<Object> list = (List<Object>) field.get(profile);
        return list == null ? -1 : list.size();
    }

    @Test
    public void reviewNeedsTextUpTo140AndShowsOnTheProfile() throws Exception {
        // A per-run business id ensures `commentsWhere` finds only this test's review.
        String businessId = "B" + System.nanoTime();
        BusinessUserInforActivity profile = readersProfileOf(businessId);

        view(profile, R.id.btnCommentImg).performClick();
        WriteBusinessUserCommentActivity writer = startNext(profile);
        EditText content = view(writer, id("commentEditText"));

        // Sending with no text only shows a toast.
        view(writer, id("sendCommentBtn")).performClick();
        assertEquals(text("add_comment_not_null"), lastToast());
        // 141 zero characters are turned into 141 copies of '好', one more than the 140 allowed.
        content.setText(new String(new char[141]).replace('\0', '好'));
        view(writer, id("sendCommentBtn")).performClick();
        assertEquals(text("input_beyond_length_tips"), lastToast());

        // Two photos from the album; the second is looked at full screen and removed there.
        addFromAlbum(writer, id("addImgBtn01"), picture(writer, "cup.jpg", Color.RED));
        addFromAlbum(writer, id("addImgBtn02"), picture(writer, "pot.jpg", Color.BLUE));
        assertEquals(View.VISIBLE, view(writer, id("commentImg02")).getVisibility());
        view(writer, id("commentImg02")).performClick();
        WeiboImageWatchActivity viewer = startNext(writer);
        // The viewer's delete asks first; confirming closes the viewer and hides the second
        // thumbnail while the first stays.
        view(viewer, id("wiwa_cancle")).performClick();
        assertEquals(text("delete_img_hint"), String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage()));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(viewer.isFinishing());
        uncover(writer, viewer);
        assertEquals(View.GONE, view(writer, id("commentImg02")).getVisibility());
        assertEquals(View.VISIBLE, view(writer, id("commentImg01")).getVisibility());

        ((RatingBar) view(writer, id("ratingBar"))).setRating(4);
        // Leading and trailing spaces are stripped before saving, as the stored content shows.
        content.setText("  茶香浓郁，环境安静  ");
        view(writer, id("sendCommentBtn")).performClick();
        waitFor("review sent", writer::isFinishing);
        assertEquals(text("submit_review_success"), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        List<JSONObject> saved = BackendServer.state().commentsWhere("kind", "shop", "target", businessId);
        assertEquals(1, saved.size());
        assertEquals("茶香浓郁，环境安静", saved.get(0).getString("content"));
        assertEquals(4, saved.get(0).getInt("grade"));
        // One picture remains after the second was removed.
        assertEquals(1, saved.get(0).getJSONArray("pictures").length());

        uncover(profile, writer);
        // Returning to the profile must reload its reviews from 0 to 1.
        waitFor("review on the profile", () -> reviewsShown(profile) == 1);
        assertTrue(visibleTexts(profile).contains("茶香浓郁，环境安静"));
        assertEquals(View.VISIBLE, view(profile, id("commentImage1")).getVisibility());
    }

    /** A review the server can't be reached for stays on the screen and is not reported as posted. */
    @Test
    public void aReviewThatCannotBeSentStaysOnTheScreen() throws Exception {
        BusinessUserInforActivity profile = readersProfileOf("B" + System.nanoTime());
        view(profile, R.id.btnCommentImg).performClick();
        WriteBusinessUserCommentActivity writer = startNext(profile);
        EditText content = view(writer, id("commentEditText"));
        content.setText("茶香浓郁");

        // The toast count is taken first, so the wait ends on any new toast, whatever its text.
        final int toasts = ShadowToast.shownToastCount();
        BackendServer.stop();
        try {
            view(writer, id("sendCommentBtn")).performClick();
            waitFor("an answer", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // The server is restarted in `finally`, so a failed wait still leaves it running.
            BackendServer.start();
        }
        // The failure toast is shown, and the writer stays open with the text kept.
        assertEquals("提交失败", lastToast());
        assertFalse(writer.isFinishing());
        assertEquals("茶香浓郁", content.getText().toString());
    }
}
