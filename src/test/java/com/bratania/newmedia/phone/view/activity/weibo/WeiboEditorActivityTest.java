/*
 * Opens the free-text editor from the quick menu through the template list, whose row 0 is the
 * no-template entry. The first test publishes a post and checks that the backend stores it under
 * the signed-in user with typeid "0". The second sends three times, and each send must be refused
 * with its own toast: first an empty text, then 141 characters, then valid text with no network.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.R;

import org.json.JSONObject;
import org.junit.Test;

/** Job 2: write a post in free text from the quick menu and publish it; the editor's checks. */
public class WeiboEditorActivityTest extends WeiboTestCase {

    /** Quick menu → "publish" → the no-template entry of the template list → the free-text editor. */
    private WeiboEditorActivity openFreeTextEditor() {
        WeiboSpeciesSelectActivity species = openTemplateList();
        ListView list = view(species, R.id.wssa_species_list);
        shownRow(list, 0).performClick();
        return startNext(species);
    }

    @Test
    public void publishesAFreeTextPost() {
        String userId = signIn();
        final WeiboEditorActivity editor = openFreeTextEditor();
        String text = "路口新开了一家面包店 " + System.nanoTime();
        ((EditText) view(editor, R.id.wea_weibo_edit)).setText(text);
        view(editor, R.id.wea_send_weibo).performClick();
        // Send first asks for confirmation, and nothing is sent until the dialog is confirmed.
        assertEquals(editor.getString(R.string.send_mess_tip), dialogMessage());
        confirmDialog();

        // Publishing does not finish straight away, so the test waits for the editor to close
        // before checking the toast and the backend.
        waitFor("publish", editor::isFinishing);
        assertEquals(editor.getString(R.string.wei_bo_publish_success), toastText());
        JSONObject post = postWithText(text);
        assertNotNull("post kept by the backend", post);
        assertEquals(userId, post.optString("uid"));
        assertEquals("0", post.optString("typeid"));
    }

    @Test
    public void freeTextChecksLengthEmptinessAndNetwork() {
        signIn();
        WeiboEditorActivity editor = openFreeTextEditor();
        EditText content = view(editor, R.id.wea_weibo_edit);
        View send = view(editor, R.id.wea_send_weibo);

        send.performClick();
        assertEquals(editor.getString(R.string.input_is_empty), toastText());

        StringBuilder longText = new StringBuilder();
        // 141 characters is long enough to be refused with the length message.
        for (int i = 0; i < 141; i++) {
            longText.append('字');
        }
        content.setText(longText);
        send.performClick();
        assertEquals(editor.getString(R.string.input_beyond_length_tips), toastText());

        String text = "断网时写的 " + System.nanoTime();
        content.setText(text);
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network leaves the network check as the only one that can refuse
        // this valid text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals(editor.getString(R.string.no_networking_tips), toastText());
        assertTrue(!editor.isFinishing());
        // Settling first means a request sent late would already be stored, so a null here shows
        // nothing was published.
        settle();
        assertEquals(null, postWithText(text));
    }
}
