/*
 * Exercises the cover shelf of a publication's issues and the app's cache bookkeeping. The tests
 * cover the shelf's rows and covers, the fault dialog when no publication is given, deleting a
 * cached issue, clean-up when the app closes, and the full-shelf dialog. Helpers from
 * SinglePageActivityTest open the shelf, tap covers and look up shelved Book records. The
 * assertions then check the database DAOs and the cache directories whose paths come from Config.
 * The shelve helper fills a shelf through the app's own add service, with ordered add times so
 * that the oldest entry is known.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.openIssue;
import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.openShelf;
import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.shelvedBook;
import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.tapCover;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSAddBookAndCheck;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSGetByCatalog;
import com.bratania.newmedia.core.util.ShortUrl;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The cover shelf of a publication's issues, and removing cached issues. */
public class PaperListActivityTest extends AppTestCase {

    private static View row(PaperListActivity shelf, int row) {
        ListView list = ((PullToRefreshListView) shelf.findViewById(R.id.mainPullRefreshView)).getRefreshableView();
        // setSelection scrolls the list so the row is laid out before shownRow reads it.
        list.setSelection(row);
        return shownRow(list, row);
    }

    private static int trash(int column) {
        // Each row holds several covers; the trash icon for each column has an id name ending in
        // the column's number.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), "iv_trash" + column);
    }

    @Test
    public void shelfShowsTheIssuesWithCoversAndSizes() throws Exception {
        PaperListActivity shelf = openShelf("100001");

        List<String> texts = visibleTexts(shelf);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "城市日报 2026-12-15", "1.5MB", "3.0MB", "城市日报 2026-12-14", "1.0MB", "2.5MB",
                "城市日报 会员版", "0.5MB", "2.0MB")));
        // The dated issue is listed before the members' edition.
        assertTrue(texts.indexOf("城市日报 2026-12-15") < texts.indexOf("城市日报 会员版"));
        // The cover is cached under the short-url name of its thumbnail path. Waiting for a length
        // above zero avoids reading a file that exists but is not yet written.
        final File cover = new File(Config.getPaperInforCachePath("1", false),
                ShortUrl.getShortUrl("paper/9003/thumb.png"));
        waitFor("the cover file", () -> cover.isFile() && cover.length() > 0);
        assertEquals("the members' issue is not on the shelf", View.GONE, row(shelf, 2).findViewById(trash(1)).getVisibility());
    }

    @Test
    public void withoutAPublicationTheShelfReportsALoadingFault() {
        // The intent carries no publication, which is what triggers the loading fault.
        PaperListActivity shelf = start(new Intent(RuntimeEnvironment.getApplication(), PaperListActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(shelf.getString(R.string.loading_fault),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The positive button finishes the shelf screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void removingACachedIssueAsksAndClearsIt() throws Exception {
        // Opening the issue in row 1, column 2 caches it and shelves it, giving it a trash icon
        // later.
        openIssue(openShelf("100001"), 1, 2);
        final File cache = new File(Config.getPaperCachePath("1", "9002", false));
        waitFor("the issue's cache", () -> cache.isDirectory() && cache.list().length > 0);
        // The PaperInfo id is kept so its database row can be checked for removal after the
        // deletion.
        int paperInfoId = shelvedBook("9002").getPaperInfo().getId();

        final PaperListActivity shelf = openShelf("100001");
        // The trash icon appears only once the reopened shelf sees the cached issue.
        waitFor("the trash icon", () -> row(shelf, 1).findViewById(trash(2)).getVisibility() == View.VISIBLE);
        row(shelf, 1).findViewById(trash(2)).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString()
                .startsWith(shelf.getString(R.string.deleted_confirm)));
        confirm.findViewById(R.id.ok).performClick();
        waitFor("the deletion", () -> shelf.getString(R.string.paper_has_delete).equals(lastToast()));

        // Deletion removes three things: the shelved Book, its PaperInfo row, and the cache
        // directory.
        assertNull(shelvedBook("9002"));
        assertNull(NMApplicationContext.getInstance().getDatabaseHelper().getPaperInfoDao().queryForId(paperInfoId));
        assertFalse(cache.exists());
    }

    @Test
    public void closingTheAppClearsTheCacheOfIssuesNotOnTheShelf() throws Exception {
        // The issue opened here is shelved, so its cache must survive the clean-up.
        openIssue(openShelf("100001"), 1, 1);
        final File kept = new File(Config.getPaperCachePath("1", "9003", false));
        waitFor("the issue's cache", () -> kept.isDirectory());
        // This directory has no shelf entry, so the clean-up is expected to remove it.
        final File stale = new File(Config.getPaperCachePath("1", "8001", false));
        stale.mkdirs();
        new File(stale, "page.pic").createNewFile();

        // Building the desktop activity from the launcher intent and destroying it is what
        // triggers the clean-up and the close flag.
        ActivityController<TableTopActivity3> desktop = Robolectric.buildActivity(TableTopActivity3.class, launcherIntent()).setup();
        settle();
        desktop.pause().stop().destroy();
        waitFor("the clean-up", () -> !stale.exists());
        assertTrue("the shelved issue keeps its cache", kept.isDirectory());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("AppClose", Context.MODE_PRIVATE)
                .getBoolean("isCloseApp", false));
    }

    @Test
    public void aFullShelfOffersTheSettingsOrRemovingTheOldestIssue() throws Exception {
        final PaperListActivity shelf = openShelf("100001");
        final BookshelfDirectoryBSGetByCatalog getDirectory = new BookshelfDirectoryBSGetByCatalog(shelf);
        getDirectory.setCatalogId("1");
        // The shelf directory is polled for until the service returns it.
        waitFor("the publication's shelf directory", () -> getDirectory.syncExecute() != null);
        // This shelves thirty issues, server ids 7010 through 7039, at minutes 0 through 29, so
        // 7010 is the oldest: i = 0 gives "70" + 10, and i = 29 gives "7039".
        for (int i = 0; i < 30; i++) {
            shelve(getDirectory, "70" + (10 + i), i);
        }
        int oldestInfoId = shelvedBook("7010").getPaperInfo().getId();

        tapCover(shelf, 1, 1);
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.paper_cache_has_full),
                org.robolectric.Shadows.shadowOf(full).getMessage().toString());
        assertEquals(shelf.getString(R.string.clear_chche_now), full.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The settings choice only opens ConfigurationActivity and shelves nothing.
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ConfigurationActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        assertNull("nothing is shelved from the settings choice", shelvedBook("9003"));

        tapCover(shelf, 1, 1);
        full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.clear_chche_later), full.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The later choice opens the issue, shelves it and removes the oldest Book with its
        // PaperInfo.
        full.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        SinglePageActivity page = startNext(shelf);
        assertEquals("9003", ((PaperInfo) page.getIntent().getSerializableExtra("paperInfo")).getServerId());
        waitFor("the new issue on the shelf", () -> shelvedBook("9003") != null);
        assertNull("the oldest issue is removed", shelvedBook("7010"));
        assertNull(NMApplicationContext.getInstance().getDatabaseHelper().getPaperInfoDao().queryForId(oldestInfoId));
        assertNotNull(shelvedBook("7011"));
        // The count stays at 30 because one issue was added and one removed.
        assertEquals(30, NMApplicationContext.getInstance().getDatabaseHelper().getBookDao().countOf());

        shelve(getDirectory, "6999", -1); // the first-issue path shelves without a check, so a shelf can run over
        // The shelf now holds 31 entries with 6999 as the oldest, so adding 9002 removes both 6999
        // and 7011: 31 + 1 − 2 = 30.
        tapCover(shelf, 1, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        waitFor("the second new issue on the shelf", () -> shelvedBook("9002") != null);
        assertNull("each of the two oldest goes", shelvedBook("7011"));
        assertEquals(30, NMApplicationContext.getInstance().getDatabaseHelper().getBookDao().countOf());
    }

    /** Shelves an issue through the app's own add service, added the given minutes after a fixed time. */
    private static void shelve(BookshelfDirectoryBSGetByCatalog directory, String serverId, int minute) throws Exception {
        PaperInfo info = new PaperInfo();
        info.setCatalogId("1");
        info.setServerId(serverId);
        info.setName("旧刊 " + serverId);
        Book book = new Book();
        // The add time is a fixed base in milliseconds plus minute × 60000. A minute of −1 lands
        // one minute before every issue shelved in the loop.
        book.setAddTime(new Date(1600000000000L + minute * 60000L));
        book.setDirectory((BookshelfDirectory) directory.syncExecute());
        book.setPaperInfo(info);
        BookBSAddBookAndCheck add = new BookBSAddBookAndCheck(RuntimeEnvironment.getApplication());
        add.setBook(book);
        add.syncExecute();
    }
}
