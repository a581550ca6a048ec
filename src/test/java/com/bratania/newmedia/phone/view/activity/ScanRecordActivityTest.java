/*
 * Tests the browsing history. Reading an article from the headline channel adds a scan record to
 * the local database. The history screen, reached from the user centre, lists records newest
 * first, reopens them and deletes ticked ones. records() reads the database directly, so each step
 * waits for the expected count. The database outlives a test, and each case ends with the history
 * empty.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;

/** Browsing history: articles read are listed under their group, opened again and deleted. */
public class ScanRecordActivityTest extends NewsLogin {

    @Test
    public void articlesReadAreListedGroupedReopenedAndDeleted() throws Exception {
        TableTopActivity3 home = AppCatalogTest.startHome();
        ListView news = channel(home, "头条");
        String first = title(newsRow(news, 0));
        String second = title(newsRow(news, 1));
        // Each article is opened, read and closed in turn, and its record is awaited before the
        // next opens; read is a final copy of the count for the lambda.
        for (int i = 0; i < 2; i++) {
            NetEaseNewsDetailActivity detail = open(home, newsRow(news, i));
            pageRead(webView(detail));
            detail.finish();
            uncover(home, null);
            final int read = i + 1;
            waitFor("article " + read + " recorded", () -> records().size() == read);
        }

        UserCenterActivity centre = openFromQuickMenu(home, "usercenterLayout");
        view(centre, R.id.historyLayout).performClick();
        ScanRecordActivity history = startNext(centre);
        // The pull-to-refresh view wraps the ListView whose rows are checked.
        final ListView list = ((PullToRefreshListView) view(history, R.id.wfa_refresh_view)).getRefreshableView();
        // Newest first, both under "in three days" (the header on the first row of the group).
        waitFor("the history", () -> second.equals(text(shownRow(list, 1), R.id.title)));
        assertEquals(first, text(shownRow(list, 2), R.id.title));
        assertEquals(ResUtil.getString(history, "in_three_days"), text(shownRow(list, 1), R.id.secondTitle));
        assertEquals(View.GONE, shownRow(list, 2).findViewById(R.id.secondTitle).getVisibility());

        // Opened again, the first article is read anew and comes back on top.
        shownRow(list, 2).findViewById(R.id.mainView).performClick();
        NetEaseNewsDetailActivity again = startNext(history);
        // The reopened detail screen gets the article's content_id from the backend's data as its
        // news id extra.
        assertEquals(BackendServer.data().find("news", "title", first).optString("content_id"),
                IntentObjectPool.getStringExtra(again.getIntent(), "params_news_id"));
        pageRead(webView(again));
        again.finish();
        uncover(history, null);
        // Reading it again moves it to the top instead of adding a row, so the count stays at two.
        waitFor("reread on top", () -> first.equals(text(shownRow(list, 1), R.id.title)));
        assertEquals(2, records().size());

        // Edit mode: tick both and delete them.
        TextView edit = findText(history.getWindow().getDecorView(), ResUtil.getString(history, "edit_text"));
        assertNotNull("edit button", edit);
        edit.performClick();
        shownRow(list, 1).findViewById(R.id.deleteCheckBox).performClick();
        list.setSelection(2); // the rows with their check marks are taller: scrolled to the second
        shownRow(list, 2).findViewById(R.id.deleteCheckBox).performClick();
        view(history, R.id.delete_count_tv).performClick();
        // The adapter keeps two rows besides the records: one record gives 3, as awaited in the
        // next test, and an empty history gives 2.
        waitFor("deleted", () -> records().isEmpty() && list.getAdapter().getCount() == 2);
    }

    @Test
    public void aSelectionLostToAReloadOnReturnIsNotCounted() throws Exception {
        TableTopActivity3 home = AppCatalogTest.startHome();
        ListView news = channel(home, "头条");
        NetEaseNewsDetailActivity detail = open(home, newsRow(news, 0));
        pageRead(webView(detail));
        detail.finish();
        uncover(home, null);
        waitFor("article recorded", () -> records().size() == 1);

        UserCenterActivity centre = openFromQuickMenu(home, "usercenterLayout");
        view(centre, R.id.historyLayout).performClick();
        ScanRecordActivity history = startNext(centre);
        final ListView list = ((PullToRefreshListView) view(history, R.id.wfa_refresh_view)).getRefreshableView();
        // With one record, the adapter counts 3 rows.
        waitFor("the history", () -> list.getAdapter().getCount() == 3);
        findText(history.getWindow().getDecorView(), ResUtil.getString(history, "edit_text")).performClick();
        shownRow(list, 1).findViewById(R.id.deleteCheckBox).performClick();

        // Away and back while choosing: the list is read again, without the tick.
        cover(history);
        uncover(history, null);
        shownRow(list, 1).findViewById(R.id.deleteCheckBox).performClick();
        // The button shows a count of 1, because only the tick made after the reload counts.
        assertEquals(String.format(ResUtil.getString(history, "delete_favor_count"), 1),
                ((TextView) view(history, R.id.delete_count_tv)).getText().toString());
        view(history, R.id.delete_count_tv).performClick();
        waitFor("deleted", () -> records().isEmpty() && list.getAdapter().getCount() == 2);
    }

    /** An article read a week ago, on the same weekday, keeps that entry when it is read again. */
    @Test
    public void readingAgainAWeekLaterKeepsTheEarlierEntry() throws Exception {
        TableTopActivity3 home = AppCatalogTest.startHome();
        ListView news = channel(home, "头条");
        for (int i = 0; i < 2; i++) {
            NetEaseNewsDetailActivity detail = open(home, newsRow(news, 0));
            pageRead(webView(detail));
            detail.finish();
            uncover(home, null);
            if (i == 0) {
                waitFor("article recorded", () -> records().size() == 1);
                // A week goes by.
                ScanRecord read = records().get(0);
                // Moves the record's time back 604,800,000 ms (seven days), writes it in the
                // yyyy-MM-dd HH:mm:ss form and saves it, all before the same article is read
                // again.
                read.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new java.util.Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L)));
                NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().update(read);
            }
        }
        // The second read adds a new record beside the week-old one, giving two.
        waitFor("read again", () -> records().size() == 2);
        // The history outlives the test: it is left empty, as the other cases leave it.
        NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().delete(records());
    }

    private static List<ScanRecord> records() throws Exception {
        // Reads every scan record from the local database through its DAO.
        return NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().queryForAll();
    }

    private static String text(View row, int id) {
        // Text of the TextView with this id inside a row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
