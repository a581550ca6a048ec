package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Browsing history: opened from the user centre, grouped, paged, multi-delete, opened again. */
public class ScanRecordActivityTest extends AppTestCase {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void historyListsGroupsPagesDeletesAndReopens() throws Exception {
        // An entry read ten days ago, then 21 pages read now (the way the detail screens record).
        ScanRecord old = new ScanRecord();
        old.setRefId("old-1");
        old.setTitle("旧的一页");
        old.setType(8);
        old.setUrl("http://127.0.0.1/old");
        old.setSource("新闻");
        old.setTime(Tool.timeStampDate(System.currentTimeMillis() - 10 * DAY));
        new ScanRecordDBAdd(old).syncExecute();
        for (int i = 1; i <= 21; i++) {
            ScanRecordUtil.addUrl("page-" + i, "第" + i + "页", "http://127.0.0.1/p" + i, "新闻");
            final int expected = i;
            waitFor("record " + i, () -> records().size() == expected + 1);
        }

        Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        view(centre, R.id.historyLayout).performClick();
        ScanRecordActivity history = startNext(centre);

        final PullToRefreshListView refresh = view(history, R.id.wfa_refresh_view);
        final ListView list = refresh.getRefreshableView();
        waitFor("first page", () -> items(list) != null && items(list).getCount() >= 20);
        assertEquals(20, items(list).getCount());
        assertEquals("第21页", text(row(list, 0), R.id.title));
        assertEquals(ResUtil.getString(history, "in_three_days"), text(row(list, 0), R.id.secondTitle));
        assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());

        // Pulling up brings the next page: the last new page and the old entry under "earlier".
        pullUp(refresh);
        waitFor("second page", () -> items(list).getCount() == 22);
        assertEquals("旧的一页", text(row(list, 21), R.id.title));
        View oldRow = row(list, 21);
        assertEquals(View.VISIBLE, oldRow.findViewById(R.id.secondTitle).getVisibility());
        assertEquals(ResUtil.getString(history, "before_three_days"), text(oldRow, R.id.secondTitle));
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.secondTitle).getVisibility());

        // Edit mode: tick two entries and delete them.
        TextView edit = findText(history.getWindow().getDecorView(), ResUtil.getString(history, "edit_text"));
        assertNotNull("edit button", edit);
        edit.performClick();
        row(list, 0).findViewById(R.id.deleteCheckBox).performClick();
        row(list, 21).findViewById(R.id.deleteCheckBox).performClick();
        view(history, R.id.delete_count_tv).performClick();
        waitFor("deleted", () -> items(list).getCount() == 20);
        List<ScanRecord> left = records();
        assertEquals(20, left.size());
        for (ScanRecord record : left) {
            assertTrue(!record.getRefId().equals("page-21") && !record.getRefId().equals("old-1"));
        }

        // Opening an entry again shows the page and records it anew (same page, same day: one entry).
        edit.performClick();
        row(list, 0).findViewById(R.id.mainView).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p20", IntentObjectPool.getStringExtra(opened, "url"));
        waitFor("re-recorded", () -> {
            List<ScanRecord> now = records();
            return now.size() == 20 && "page-20".equals(now.get(0).getRefId())
                    && now.get(0).getId() > left.get(0).getId();
        });
    }

    /** Records, newest first. */
    private static List<ScanRecord> records() throws Exception {
        return NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().queryBuilder()
                .orderBy("nid", false).query();
    }

    private static View row(ListView list, int position) {
        return items(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView refresh) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(refresh)).onPullUpToRefresh(refresh);
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static android.widget.ListAdapter items(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            return ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
