package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import org.junit.Test;

/** W22: the search screen finds posts by keyword (its fourth list). */
public class WeiboKeywordSearchTest extends AppTestCase {

    /** The home's search (from its quick menu) for the keyword, once its post list shows. */
    static InformationSearchActivity search(Activity home, String keyword) {
        InformationSearchActivity search = openFromQuickMenu(home, "search");
        ((EditText) view(search, R.id.search_edit_text)).setText(keyword);
        view(search, R.id.search_butoon).performClick();
        final ListView posts = (ListView) ResUtil.getView(search, "list4");
        waitFor("search done", () -> search.requestFlag == 1 && posts.getAdapter().getCount() > 0);
        return search;
    }

    /** The first post a search for the keyword finds, opened from its row and loaded. */
    static WeiboDetailGoodsActivity openPost(Activity home, String keyword) {
        InformationSearchActivity search = search(home, keyword);
        shownRow((ListView) ResUtil.getView(search, "list4"), 0).performClick();
        WeiboDetailGoodsActivity post = startNext(search);
        TextView time = view(post, R.id.goods_upload_time);
        waitFor("the post", () -> time.getText().length() > 0);
        return post;
    }

    @Test
    public void findsPostsByTheirTextOrFields() {
        String mark = "紫砂壶" + System.nanoTime() % 100000;
        String wid = WeiboHandler.addPost(BackendServer.state(), "100002", "0", "转让一把" + mark).optString("wid");
        InformationSearchActivity search = search(AppCatalogTest.startHome(), mark);
        final ListView posts = (ListView) ResUtil.getView(search, "list4");
        assertEquals(1, posts.getAdapter().getCount());
        assertEquals(wid, ((WeiboInfor) posts.getAdapter().getItem(0)).getServerId());
        // Tapping the row opens the post.
        shownRow(posts, 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(WeiboDetailGoodsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(wid, IntentObjectPool.getStringExtra(detail, "weiboId"));

        // A field of a goods post matches too ("书架" is the name of post 90002).
        ((EditText) view(search, R.id.search_edit_text)).setText("书架");
        view(search, R.id.search_butoon).performClick();
        waitFor("second search", () -> search.requestFlag == 1 && posts.getAdapter().getCount() == 1
                && "90002".equals(((WeiboInfor) posts.getAdapter().getItem(0)).getServerId()));
    }
}
