/*
 * Drives the combined search screen from the home's quick menu: search() types a keyword and
 * presses the search button, and list() fetches a result list by its resource name. Results arrive
 * asynchronously, so each test polls the activity's requestFlag and list contents before
 * asserting. The first test then checks the account, news and e-paper results and follows the news
 * "more" footer into SearchInfoResultActivity and its paging. The second test covers a blank
 * keyword and a keyword with no results.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Searching news, official accounts, e-paper news and posts at once (InformationSearchActivity). */
public class InformationSearchActivityTest extends AppTestCase {

    /** The search, from the home's quick menu. */
    static InformationSearchActivity open() {
        return openFromQuickMenu(AppCatalogTest.startHome(), "search");
    }

    static void search(InformationSearchActivity search, String keyword) {
        ((EditText) view(search, R.id.search_edit_text)).setText(keyword);
        view(search, R.id.search_butoon).performClick();
    }

    static ListView list(InformationSearchActivity search, int type) {
        // The list is looked up by resource name, so type 1 gives "list1" (the accounts in the
        // first test) and type 2 gives "list2" (the news).
        return (ListView) ResUtil.getView(search, "list" + type);
    }

    @Test
    public void searchesAllFourAndPagesOnInTheMoreScreen() {
        InformationSearchActivity search = open();
        search(search, "市");
        // Asserting right after search() would see empty adapters, so this polls until requestFlag
        // reads 1 and the account, news and third view's data are all non-empty.
        waitFor("searches done", () -> search.requestFlag == 1 && list(search, 2).getAdapter().getCount() > 0
                && list(search, 1).getAdapter().getCount() > 0 && search.viewsMap.get(3).data.size() > 0);

        // An account (城市快报), news (five shown, "more" for the rest) and e-paper news match.
        assertEquals("城市快报", ((OfficalUserInfo) list(search, 1).getAdapter().getItem(0)).getUserName());
        assertEquals(View.GONE, ResUtil.getView(search, "footer1").getVisibility());
        assertEquals(5, list(search, 2).getAdapter().getCount());
        assertTrue(((NeteaseNews) list(search, 2).getAdapter().getItem(0)).getTitle().contains("市"));
        assertEquals(View.VISIBLE, ResUtil.getView(search, "footer2").getVisibility());
        assertEquals("市民健身节周末开幕", ((UserFavorItem) search.viewsMap.get(3).data.get(0)).getCollectname());

        // "More" news: the full list pages on after the last item's id.
        search(search, "详细");
        // The second search is awaited until the news source data holds 20 items, which is the
        // count the more screen must start with.
        waitFor("searches done", () -> search.requestFlag == 1 && search.viewsMap.get(2).sourceData.size() == 20);
        ((EditText) view(search, R.id.search_edit_text)).setText("市");
        ResUtil.getView(search, "footer2").performClick();
        assertEquals("详细", com.bratania.android.common.intent.IntentObjectPool.getStringExtra(
                org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity(), "keyword"));
        SearchInfoResultActivity more = startNext(search);
        assertEquals(20, more.data.size());
        pullUp(view(more, R.id.list));
        waitFor("next page", () -> more.data.size() == 40);
        // Across the page boundary the 20th item's id compares greater than the 21st, so the
        // second page continues in descending id order after the last loaded item.
        assertTrue(((NeteaseNews) more.data.get(19)).getContentId().compareTo(((NeteaseNews) more.data.get(20)).getContentId()) > 0);
    }

    @Test
    public void emptyKeywordAsksForOneAndNoResultsSaySo() {
        InformationSearchActivity search = open();
        // A keyword of only spaces counts as empty: it raises an alert instead of starting a
        // search.
        search(search, "   ");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResUtil.getString(search, "input_search_key"), shadowOf(alert).getMessage().toString());

        search(search, "没有这样的内容");
        // The no-results case shows up only as a toast, so this polls lastToast until it matches
        // the no-data text.
        waitFor("no results", () -> ResUtil.getString(search, "search_nodata").equals(lastToast()));
        assertEquals(View.GONE, view(search, R.id.resultContent).getVisibility());
    }
}
