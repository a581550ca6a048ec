/*
 * Drives the settings screen through Robolectric the way a reader would. Each test opens it from
 * the home screen's quick menu via openSettings, taps rows found by resource name through id, and
 * checks the screen, the stored preferences and the activities it starts. The first test changes
 * image loading, night mode and the cached-issue count, then uses reopen to finish the screen and
 * open a fresh one, proving the choices persist. The second writes a real file into the image
 * cache so clearing has something to remove. The third checks the update toast and which screen
 * each row starts, before and after logging in.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.service.db.BookshelfDBSGet;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: image loading, night mode, cached issues, cache clearing, update check and its entries. */
public class ConfigurationActivityTest extends AppTestCase {

    @Test
    public void keepsImageLoadingNightModeAndTheNumberOfCachedIssues() throws Exception {
        // The same home activity is kept so that reopen can return to it later.
        Activity home = AppCatalogTest.startHome();
        Activity settings = openSettings(home);
        // A fresh install loads images on every network, so the all_network radio starts checked.
        assertTrue(((RadioButton) view(settings, id("all_network"))).isChecked());
        view(settings, id("only_wifi")).performClick();
        // The choice is stored as an int in the ShowImageState preferences, and the click must
        // write LOAD_IMAGES_ONLY_WIFI there; the 0 default is only read if nothing was written.
        assertEquals(BaseActivity.LOAD_IMAGES_ONLY_WIFI, settings.getSharedPreferences("ShowImageState",
                Context.MODE_PRIVATE).getInt("show_image_state", 0));

        CheckedTextView night = view(settings, R.id.nightMode);
        night.performClick();
        // settle lets posted work run, so the application-wide night flag and the mask view are
        // updated before they are read.
        settle();
        assertTrue(night.isChecked());
        assertTrue(((PGApplication) settings.getApplication()).isNightMode());
        assertEquals(View.VISIBLE, view(settings, R.id.nightMask).getVisibility());

        view(settings, id("set_cache")).performClick();
        // startNext brings up the activity the cache row started, so its list of counts can be
        // tapped.
        PaperCacheSettingActivity cache = startNext(settings);
        ListView choices = view(cache, id("listView"));
        // The third row is tapped; the label and bookshelf checks below expect it to be the
        // 40-issue choice.
        tapRowAt(choices, 2);
        // Back is sent as a key-up event, the path on which the screen saves the choice and
        // finishes.
        cache.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(cache.isFinishing());
        // uncover puts the settings screen back in front so the cache size label can show the new
        // choice.
        uncover(settings, cache);
        assertEquals("40刊", ((TextView) view(settings, id("set_cache_size"))).getText().toString());
        // The count reaches the bookshelf database in the background, so it is polled until
        // getMaxCountAllDirectorys reads 40.
        waitFor("the bookshelf to keep 40 issues", () -> ((Bookshelf) new BookshelfDBSGet().syncExecute())
                .getMaxCountAllDirectorys() == 40);

        // A newly created settings screen must read all three choices back from storage rather
        // than from the old screen's views.
        Activity again = reopen(home, settings);
        assertTrue(((RadioButton) view(again, id("only_wifi"))).isChecked());
        assertTrue(((CheckedTextView) view(again, R.id.nightMode)).isChecked());
        assertEquals("40刊", ((TextView) view(again, id("set_cache_size"))).getText().toString());
    }

    @Test
    public void clearingTheCacheAsksFirstAndShowsTheSizeBeforeAndAfter() throws Exception {
        // A unique name per run keeps a file left by an earlier run from being taken for this one.
        File cached = new File(Config.PATH_CACHE_IMAGES, "cached-" + System.nanoTime());
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // 4096 zero bytes give a non-empty cache, so the size line is in kilobytes and ends in K)
        // as asserted below.
        out.write(new byte[4096]);
        out.close();
        Activity settings = openSettings(AppCatalogTest.startHome());
        TextView size = view(settings, id("tv_cache_size"));
        // The text the size line shows once the cache is empty: the no_cache_tips string in
        // parentheses.
        String empty = "(" + ResUtil.getString(settings, "no_cache_tips") + ")";
        // The size is worked out in the background, and the view stays empty until then.
        waitFor("the cache size", () -> !size.getText().toString().isEmpty());
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("K)"));

        view(settings, id("clear_cache")).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.clear_cache_prompt), shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so the file must still exist afterwards.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(cached.exists());

        view(settings, id("clear_cache")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing ends with the success toast, which is polled because the deletion is not done
        // by the time the click returns.
        waitFor("the cache to be cleared", () -> settings.getString(R.string.clear_cache_success).equals(lastToast()));
        assertEquals(empty, size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void checksForUpdatesAndOpensItsEntries() {
        Activity home = AppCatalogTest.startHome();
        Activity settings = openSettings(home);
        // The backend reports no newer version, so the toast says the app is already the latest.
        view(settings, id("checkUpdate")).performClick();
        settle();
        assertEquals("当前已经是最新版", lastToast());

        // While logged out, the account row shows the no_logged_in text and the change-password
        // row is hidden.
        assertEquals(ResUtil.getString(settings, "no_logged_in"),
                ((TextView) view(settings, id("accout_name"))).getText().toString());
        assertEquals(View.GONE, view(settings, R.id.changePassword).getVisibility());
        // While logged out, the account row leads to the login screen; after logging in, the same
        // row leads to account management.
        assertOpens(settings, "account_manager", LoginActivity.class);
        assertOpens(settings, "intro", RecommendAppActivity.class);
        assertOpens(settings, "set_push_load", UserPushSetActivity.class);
        assertOpens(settings, "feedback", HelpAndFeedbackActivity.class);
        assertOpens(settings, "about", AboutUsActivity.class);

        // logIn changes the current user, and reopen builds a new settings screen that shows the
        // rows for signed-in users.
        logIn("reader", "reader123");
        Activity signedIn = reopen(home, settings);
        assertEquals(View.VISIBLE, view(signedIn, R.id.changePassword).getVisibility());
        assertOpens(signedIn, "changePassword", UserChangePasswordActivity.class);
        assertOpens(signedIn, "bind_blog", WeiboManagerActivity.class);
        assertOpens(signedIn, "account_manager", AccountManageActivity.class);
    }

    /** The settings screen as a person opens it: the home's quick menu, its settings entry. */
    public static ConfigurationActivity openSettings(Activity home) {
        // openFromQuickMenu taps the quick-menu entry whose view is named configLayout and returns
        // the activity it starts; FeedbackTest reaches settings this way too.
        return openFromQuickMenu(home, "configLayout");
    }

    /** Back from the settings to the home, and the settings opened again. */
    private static Activity reopen(Activity home, Activity settings) {
        // The settings screen is finished before the home is uncovered, so the home is in front
        // when the quick menu is used again.
        settings.finish();
        uncover(home, null);
        return openSettings(home);
    }

    private static void assertOpens(Activity settings, String row, Class<? extends Activity> screen) {
        // Rows are looked up by resource name; a row missing from the layout gives null here and
        // fails at the click.
        View view = settings.findViewById(id(row));
        view.performClick();
        // getNextStartedActivity takes the intent out of Robolectric's queue, so each call sees
        // only the screen its own click started.
        Intent next = shadowOf(settings).getNextStartedActivity();
        // A null intent becomes a null class name, so the failure message names the row instead of
        // throwing.
        assertEquals(row, screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private static int id(String name) {
        // Resolves a view id from its resource name at run time, since these rows are addressed by
        // name rather than by R.id constants.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }
}
