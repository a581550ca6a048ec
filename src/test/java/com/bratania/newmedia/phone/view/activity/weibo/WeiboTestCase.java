package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.phone.view.activity.TableTopMenuActivity;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the post ("weibo") tests. */
public abstract class WeiboTestCase extends AppTestCase {

    /** The home this test reached from the launcher (home()). */
    private static Activity home;

    @Before
    public void forgetHome() {
        home = null;
    }

    /** The home as a person reaches it from the launcher (AppCatalogTest.startHome), once per test. */
    protected static Activity home() {
        if (home == null) {
            home = AppCatalogTest.startHome();
        }
        return home;
    }

    /** Starts the app from its launcher and signs in as the seeded reader; returns the user's id. */
    protected static String signIn() {
        return signIn("reader", "reader123");
    }

    /** Starts the app from its launcher and signs in with that account; returns the user's id. */
    protected static String signIn(String username, String password) {
        home();
        return logIn(username, password).getServerId();
    }

    /** The quick menu, as the home screen's menu button opens it. */
    protected static TableTopMenuActivity openQuickMenu() {
        return openQuickMenu(home());
    }

    /** Quick menu → "publish": the template list, once the server's tree is shown. */
    protected static WeiboSpeciesSelectActivity openTemplateList() {
        TableTopMenuActivity menu = openQuickMenu();
        view(menu, R.id.publishLayout).performClick();
        WeiboSpeciesSelectActivity species = startNext(menu);
        final ListView list = view(species, R.id.wssa_species_list);
        waitFor("template list", () -> list.getAdapter() instanceof HeaderViewListAdapter
                && list.getHeaderViewsCount() == 1);
        return species;
    }

    /** Quick menu → "baoliao": the editor of template 43 (title required 2–20, phone by pattern, place). */
    protected static WeiboEditorActivity openBaoliao() {
        TableTopMenuActivity menu = openQuickMenu();
        view(menu, id("baoliaoLayout")).performClick();
        WeiboEditorActivity editor = startNext(menu);
        final LinearLayout fields = view(editor, R.id.wea_template_view);
        waitFor("template fields", () -> fields.getChildCount() == 3);
        return editor;
    }

    /** The input of the editor's template field at that index. */
    protected static EditText field(WeiboEditorActivity editor, int index) {
        LinearLayout fields = view(editor, R.id.wea_template_view);
        return fields.getChildAt(index).findViewById(R.id.prop_edit);
    }

    /** Taps the entry of the template list with that name. */
    protected static void clickCategory(WeiboSpeciesSelectActivity species, String name) {
        ListView list = view(species, R.id.wssa_species_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            if (name.equals(((Category) adapter.getItem(i)).getName())) {
                list.setSelection(i);
                tapRowAt(list, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The live post of the backend with that text, or null. */
    protected static JSONObject postWithText(String text) {
        for (JSONObject post : BackendServer.state().posts) {
            if (text.equals(post.optString("t_text")) && !post.optBoolean("deleted")) {
                return post;
            }
        }
        return null;
    }

    /** Sends the editor's post, confirms, and waits for the editor to close on success. */
    protected static void publish(WeiboEditorActivity editor) {
        view(editor, R.id.wea_send_weibo).performClick();
        confirmDialog();
        waitFor("publish", editor::isFinishing);
        assertEquals(editor.getString(R.string.wei_bo_publish_success), toastText());
    }

    /** The backend's post whose first template field holds that text, or null. */
    protected static JSONObject postWithFirstField(String text) {
        JSONObject found = null;
        for (JSONObject post : BackendServer.state().posts) {
            JSONArray props = post.optJSONArray("props");
            if (props != null && props.length() > 0 && text.equals(props.optJSONObject(0).optString("text"))) {
                found = post;
            }
        }
        return found;
    }

    /** A string the app looks up by name. */
    protected static String text(String name) {
        return RuntimeEnvironment.getApplication().getString(
                ResUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    /** A view id the app looks up by name. */
    protected static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    /** The text of the latest toast; BaseActivity shows MyToast, whose text sits in its own view. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView message = view.findViewById(R.id.tostMess);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last (BaseActivity.showAlertDialog builds AlertDialogs). */
    protected static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    protected static String dialogMessage() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getMessage());
    }

    /** Presses the dialog's positive button. */
    protected static void confirmDialog() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
