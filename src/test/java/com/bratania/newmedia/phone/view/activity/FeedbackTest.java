/*
 * Tests the feedback flow reached from settings (help screen, form, list of sent feedback and its
 * detail) against the in-process BackendServer, whose feedback list shows what the app sent. Each
 * test gets a fresh device id in giveTheDeviceAnId. sentBy and sentCount pick out this test's
 * entries by that id in the identify field, so entries from other tests are ignored. Both read the
 * shared backend state while holding its lock.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorPicturesTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Feedback from the settings: send text, contact and images; see it with the reply; open its images. */
public class FeedbackTest extends AppTestCase {

    /**
     * Set before each test; entries on the shared backend whose identify matches it belong to this
     * test.
     */
    private String device;

    @Before
    public void giveTheDeviceAnId() {
        device = newDeviceId();
    }

    @Test
    public void feedbackWithImagesIsSentAndListedWithTheReply() throws Exception {
        Activity help = openHelpAndFeedback();
        view(help, id("feedback_btn")).performClick();
        FeedBackActivity form = startNext(help);
        ((EditText) view(form, R.id.contentEditText)).setText("首页新闻加载太慢");
        ((EditText) view(form, R.id.emailEditText)).setText("reader@mail.example");
        // Two 2000 by 1500 pictures are put into the album for the picker to return; the two int
        // values are their fill colours.
        WeiboEditorPicturesTest.storePicturesOfSize(2000, 1500, 0xff3366cc, 0xff33cc66);
        WeiboEditorPicturesTest.pickFromAlbum(form, 2);
        // two pictures and the add cell
        MyGridView pictures = view(form, R.id.mediaGridView);
        assertEquals(3, pictures.getAdapter().getCount());
        // Shown from the copy resized for upload (640 wide), sampled down: the photo itself would give 333.
        ImageView first = shownRow(pictures, 0).findViewById(R.id.mediaView);
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() <= 320);

        view(form, R.id.submit).performClick();
        // Sending uploads the pictures and then finishes the form, so finishing is polled.
        waitFor("the feedback to be sent", () -> form.isFinishing());
        assertEquals(form.getString(R.string.submit_success), lastToast());
        JSONObject sent = sentBy(device);
        assertEquals("首页新闻加载太慢", sent.getString("suggestcontent"));
        assertEquals("reader@mail.example", sent.getString("email"));
        JSONArray images = sent.getJSONArray("suggest_images");
        assertEquals(2, images.length());
        String stored = images.getJSONObject(0).getString("path");
        // The last segment of the stored path is the key of the upload on the backend; non-empty
        // bytes show the picture itself was sent, not only a path.
        assertTrue(BackendServer.state().uploads.get(stored.substring(stored.lastIndexOf('/') + 1)).bytes.length > 0);

        // The next form opens with the contact given.
        uncover(help, null);
        view(help, id("feedback_btn")).performClick();
        FeedBackActivity next = startNext(help);
        assertEquals("reader@mail.example", ((EditText) view(next, R.id.emailEditText)).getText().toString());
        // Finishing the form and uncovering help puts the help screen back in front for the next
        // tap.
        next.finish();
        uncover(help, null);
        // The my-feedback entry is found and tapped by its displayed text.
        clickText(help, help.getString(R.string.my_feedback));
        MyFeedBackListActivity list = startNext(help);
        ListView rows = ((PullToRefreshListView) view(list, R.id.wla_refresh_view)).getRefreshableView();
        waitFor("the list", () -> rows.getAdapter().getCount() > 0);
        // The first data row sits after any header rows of the pull-to-refresh list.
        View row = shownRow(rows, rows.getHeaderViewsCount());
        assertEquals("首页新闻加载太慢", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();

        MyFeedBackDetailActivity detail = startNext(list);
        assertEquals("首页新闻加载太慢", ((TextView) view(detail, R.id.content)).getText().toString());
        // The detail shows the reply held in the backend's entry under dueinfo; the next line
        // rules out both sides being empty.
        assertEquals(sent.getString("dueinfo"), ((TextView) view(detail, id("dueContent"))).getText().toString());
        assertFalse(sent.getString("dueinfo").isEmpty());
        GridView imageGrid = view(detail, id("imgGridView"));
        assertEquals(2, imageGrid.getAdapter().getCount());
        // Tapping the second image opens the album with current number 1, so the number is the
        // zero-based position of the tapped image.
        shownRow(imageGrid, 1).performClick();
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(NetEaseNewsAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, IntentObjectPool.getIntExtra(album, "news_album_current_no", -1));
    }

    @Test
    public void feedbackNeedsContentUpTo500CharactersAndAContact() throws Exception {
        Activity help = openHelpAndFeedback();
        view(help, id("feedback_btn")).performClick();
        FeedBackActivity form = startNext(help);
        EditText content = view(form, R.id.contentEditText);
        EditText contact = view(form, R.id.emailEditText);
        contact.setText("reader@mail.example");

        // Submitting with empty content shows a dialog titled with the input limit tip.
        view(form, R.id.submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.feedback_input_limit_tips),
                ((TextView) alert.findViewById(R.id.title)).getText().toString());

        // Two characters past the limit in one edit (as an input method commits a word) are taken away again.
        content.setText(new String(new char[500]).replace('\0', 'x'));
        content.setSelection(500);
        content.getText().insert(500, "yz");
        assertEquals(new String(new char[500]).replace('\0', 'x'), content.getText().toString());
        // A long paste is cut back to the limit in one go.
        content.getText().insert(0, new String(new char[20000]).replace('\0', 'y'));
        assertEquals(500, content.getText().length());

        contact.setText("");
        view(form, R.id.submit).performClick();
        settle();
        // With content present but the contact empty, the form toasts contact_type_not_empty and
        // stays open.
        assertEquals(form.getString(R.string.contact_type_not_empty), lastToast());
        assertFalse(form.isFinishing());
        // Counting by this test's device id shows that neither refused submit reached the backend.
        assertEquals(0, sentCount(device));
    }

    private Activity openHelpAndFeedback() {
        // Help is reached as a user does: home, quick-menu settings, then the feedback row.
        Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        view(settings, id("feedback")).performClick();
        Activity help = startNext(settings);
        // The class check fails at once if the feedback row starts some other screen.
        assertEquals(HelpAndFeedbackActivity.class, help.getClass());
        return help;
    }

    private static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    static void clickText(Activity activity, String text) {
        // findText searches the view tree under the window's decor view, so the text can be
        // anywhere on the screen.
        View found = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on screen", found);
        found.performClick();
    }

    private static JSONObject sentBy(String identify) {
        // The loop holds the lock of the backend state object while it walks the feedback list, so
        // it does not run alongside other code that locks that object.
        synchronized (BackendServer.state()) {
            for (JSONObject item : BackendServer.state().feedback) {
                if (identify.equals(item.optString("identify"))) {
                    return item;
                }
            }
        }
        // Reaching here means no entry carries this device id, which fails the test.
        throw new AssertionError("nothing sent by " + identify);
    }

    private static int sentCount(String identify) {
        int count = 0;
        synchronized (BackendServer.state()) {
            for (JSONObject item : BackendServer.state().feedback) {
                if (identify.equals(item.optString("identify"))) {
                    count++;
                }
            }
        }
        // Zero when this device sent nothing, as the validation test requires.
        return count;
    }
}
