/*
 * Walks a publication app from its cover shelf into an issue. openShelf opens app 100001 from the
 * home by the appname it looks up in the backend data and waits for the covers. tapCover taps a
 * cover in the shelf list, and openIssue adds starting SinglePageActivity and waiting until the
 * first page's title is 要闻. shelvedBook scans every Book in the local database to tell whether an
 * issue was saved. The tests then reach the contents list, an article's comment count and
 * favourite, a section's page, the welcome ad, a members-only issue and search.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.PaperHandler;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogout;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Reading an issue of a publication: from its cover shelf to the pages, contents and articles. */
public class SinglePageActivityTest extends AppTestCase {

    /** The shelf of the publication app (e.g. 100001, city daily), opened from the home by its tile. */
    static PaperListActivity openShelf(String appId) throws Exception {
        Activity home = AppCatalogTest.startHome();
        // The home tile is found by its name, so the app's appname is first read from the
        // backend's apps data by appId.
        AppCatalogTest.openApp(home, BackendServer.data().find("apps", "appid", appId).optString("appname"));
        final PaperListActivity shelf = startNext(home);
        // The covers count as loaded once any visible text contains "MB".
        waitFor("the covers", () -> visibleTexts(shelf).toString().contains("MB"));
        return shelf;
    }

    /** Taps the normal-quality cover of the issue in the given row (1-based) and column (1 or 2). */
    static void tapCover(PaperListActivity shelf, int row, int column) {
        ListView list = ((PullToRefreshListView) shelf.findViewById(R.id.mainPullRefreshView)).getRefreshableView();
        View item = shownRow(list, row);
        // Any column value other than 1 selects the second cover. The first child of the chosen
        // cover layout is what gets clicked.
        LinearLayout cover = item.findViewById(column == 1 ? R.id.ll_imageView1 : R.id.ll_imageView2);
        cover.getChildAt(0).performClick();
        settle();
    }

    static Book shelvedBook(String serverId) throws Exception {
        // Returns the first book whose paper info has this server id, or null. Books without paper
        // info are skipped, so null means no shelved book carries the id.
        List<Book> books = NMApplicationContext.getInstance().getDatabaseHelper().getBookDao().queryForAll();
        for (Book book : books) {
            if (book.getPaperInfo() != null && serverId.equals(book.getPaperInfo().getServerId())) {
                return book;
            }
        }
        return null;
    }

    static SinglePageActivity openIssue(PaperListActivity shelf, int row, int column) {
        tapCover(shelf, row, column);
        final SinglePageActivity page = startNext(shelf);
        waitFor("the first page", () -> "要闻".equals(((TextView) page.findViewById(R.id.txtTitle_page)).getText().toString()));
        return page;
    }

    @Test
    public void openingAnIssueShelvesItAndShowsPagesContentsAndArticle() throws Exception {
        PaperListActivity shelf = openShelf("100001");
        SinglePageActivity page = openIssue(shelf, 1, 1);

        // Opening row 1, column 1 must have saved a Book in catalog 1, and the same server id must
        // travel in the paperInfo extra.
        Book book = shelvedBook("9003");
        assertNotNull("the issue is on the bookshelf", book);
        assertEquals("1", book.getDirectory().getCatalogId());
        PaperInfo info = (PaperInfo) page.getIntent().getSerializableExtra("paperInfo");
        assertEquals("9003", info.getServerId());
        waitFor("the page image", () -> ((android.widget.ImageView) page.findViewById(R.id.pageImageView)).getDrawable() != null);

        page.findViewById(R.id.btnMulu_page).performClick();
        NewsListActivity contents = startNext(page);
        List<String> texts = visibleTexts(contents);
        // The contents must show both section titles and both article titles.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("要闻", "地铁三号线今日开通", "生活", "市民健身节周末开幕")));

        ListView list = contents.findViewById(R.id.newsList);
        shownRow(list, 1).performClick();
        final NewsDetailActivity detail = startNext(contents);
        waitFor("the article", () -> visibleTexts(detail).contains("今天上午，地铁三号线正式开通运营。全线设十八座车站，首班车六点发车。"));
        assertTrue(visibleTexts(detail).contains("地铁三号线今日开通"));
        // The article's area offers no phone, message, mail, map or link, so none of their buttons shows.
        assertTrue(java.util.Collections.disjoint(visibleTexts(detail), java.util.Arrays.asList("电话", "短信", "邮件", "地图", "链接")));
        // No comment is stored for this article, so the count label reads 0.
        assertEquals("0", ((TextView) detail.findViewById(R.id.txtCommentCount)).getText().toString());
    }

    @Test
    public void articleShowsItsCommentCountAndBecomesAFavourite() throws Exception {
        logIn("reader", "reader123");
        // The comment is added straight to the backend state under its lock, with target n1002, so
        // the article opened below reports a count of 1 without anything being posted through the
        // app.
        synchronized (BackendServer.state()) { // a reader's comment on the article, as PaperHandler keeps it
            BackendServer.state().comments.add(new JSONObject().put("kind", PaperHandler.COMMENT_KIND).put("target", "n1002")
                    .put("tid", BackendServer.state().nextId()).put("uid", "100001").put("nickname", "读者小王")
                    .put("content", "健身节很好").put("dateline", "2024-06-08 09:00:00"));
        }
        PaperListActivity shelf = openShelf("100001");
        // Row 1, column 2 is another issue; row 3 of its contents is the article the comment and
        // the favourite refer to.
        SinglePageActivity page = openIssue(shelf, 1, 2);
        page.findViewById(R.id.btnMulu_page).performClick();
        NewsListActivity contents = startNext(page);
        ListView list = contents.findViewById(R.id.newsList);
        shownRow(list, 3).performClick();
        final NewsDetailActivity detail = startNext(contents);
        waitFor("the comment count", () -> "1".equals(((TextView) detail.findViewById(R.id.txtCommentCount)).getText().toString()));

        detail.findViewById(R.id.btnFavor).performClick();
        String userId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
        waitFor("the favourite", () -> BackendServer.state().favourites(userId).toString().contains("n1002"));
        // Logging out through UserBSLogout ends the session that logIn began.
        UserBSLogout logout = new UserBSLogout(RuntimeEnvironment.getApplication());
        logout.setUser(NMApplicationContext.getInstance().getCurrentUser());
        logout.syncExecute();
    }

    /** The contents' paper icon of a section opens that section's page, though both pages are in one categoryname (A叠). */
    @Test
    public void paperIconInTheContentsOpensTheSectionsPage() throws Exception {
        PaperListActivity shelf = openShelf("100001");
        SinglePageActivity page = openIssue(shelf, 1, 1);
        page.findViewById(R.id.btnMulu_page).performClick();
        NewsListActivity contents = startNext(page);
        ListView list = contents.findViewById(R.id.newsList);
        // Row 2 of the contents is the 生活 section, and its 版面 text is the icon clicked.
        findText(shownRow(list, 2), "版面").performClick();
        uncover(page, contents);
        // The page behind the contents must switch to 生活. The title is polled, because the switch
        // can finish after uncover returns.
        waitFor("the page of 生活", () -> "生活".equals(((TextView) page.findViewById(R.id.txtTitle_page)).getText().toString()));
    }

    /** Opened a second time, an issue first shows the paper's welcome ad: its upright picture (240×400). */
    @Test
    public void anIssueOpenedAgainShowsThePapersWelcomeAd() throws Exception {
        PaperListActivity shelf = openShelf("100001");
        // The issue is opened and closed once, so the following tap is its second opening.
        openIssue(shelf, 1, 1).finish();
        uncover(shelf, null);
        tapCover(shelf, 1, 1);
        SinglePageActivity again = startNext(shelf);
        android.view.ViewGroup welcome = again.findViewById(R.id.adImageView);
        assertNotNull("the welcome ad", welcome);
        waitFor("the ad's picture", () -> picture(welcome) != null);
        android.graphics.drawable.Drawable shown = picture(welcome).getDrawable();
        // Cross-multiplying checks the 240:400 shape without integer division. For example, a
        // 480×800 picture gives 240×800 = 400×480 = 192000.
        assertEquals(240 * shown.getIntrinsicHeight(), 400 * shown.getIntrinsicWidth());
    }

    /** The image view under root that shows a picture, or null. */
    private static android.widget.ImageView picture(View root) {
        // The search is depth-first and pre-order. The root itself wins if it is an ImageView with
        // a drawable; otherwise its children are searched in index order and the first match is
        // returned. ImageViews without a drawable are skipped.
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null) {
            return (android.widget.ImageView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.ImageView found = picture(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anIssueForMembersAsksToLogInFirst() throws Exception {
        PaperListActivity shelf = openShelf("100001");
        // A guest tapping row 2, column 1 gets LoginActivity instead of the issue, and book 9001
        // must not be saved.
        tapCover(shelf, 2, 1);
        assertEquals("the login screen opens instead of the issue", LoginActivity.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        assertNull("the issue is not shelved", shelvedBook("9001"));
    }

    @Test
    public void searchInAnIssueOpensTheArticleFound() throws Exception {
        PaperListActivity shelf = openShelf("100001");
        SinglePageActivity page = openIssue(shelf, 1, 1);
        page.findViewById(R.id.btnSearch_page).performClick();
        SearchInPaperActivity search = startNext(page);

        ((EditText) search.findViewById(R.id.sipa_search_text)).setText("健身");
        search.findViewById(R.id.search).performClick();
        settle();
        ListView hits = search.findViewById(R.id.sipa_search_result_list);
        // The keyword 健身 must match exactly one article.
        assertEquals(1, hits.getAdapter().getCount());
        shownRow(hits, 0).performClick();
        final NewsDetailActivity detail = startNext(search);
        waitFor("the article", () -> visibleTexts(detail).contains("市民健身节周末开幕"));

        ((EditText) search.findViewById(R.id.sipa_search_text)).setText("");
        search.findViewById(R.id.search).performClick();
        settle();
        assertEquals("an empty keyword finds every article", 2, hits.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.sipa_search_text)).setText("火星");
        search.findViewById(R.id.search).performClick();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_data_view).getVisibility());
    }
}
