/*
 * Opens the loaded detail of the post found by "山地自行车" and checks what each of its buttons starts.
 * after clicks a view and takes the next started intent off the queue, so each check reads the
 * intent from its own click. The first test checks calling the seller, buying, the map, reporting
 * and contacting the service, then opens the seller's other posts. The second shares by message
 * and checks the message body.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: act on a goods post from its detail screen. */
public class WeiboGoodsActionsTest extends WeiboTestCase {

    private static Intent after(WeiboDetailGoodsActivity detail, int viewId) {
        view(detail, viewId).performClick();
        // Taking the intent removes it from the queue, so the next call to after cannot see an
        // intent left over from this click.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void callsBuysShowsTheMapReportsAndListsTheSellersOtherPosts() {
        signIn();
        WeiboDetailGoodsActivity detail = WeiboDetailGoodsActivityTest.openLoadedDetail("山地自行车");

        Intent call = after(detail, R.id.call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        Intent buy = after(detail, R.id.buy_goods);
        assertEquals("com.bratania.newmedia.phone.view.activity.WebBrowserActivity", buy.getComponent().getClassName());
        assertEquals(com.alvovik.hsb.backend.BackendServer.data().base + "/files/guide.html",
                IntentObjectPool.getStringExtra(buy, "url"));

        Intent map = after(detail, R.id.map_img);
        assertEquals("人民路 12 号", IntentObjectPool.getStringExtra(map, "name"));

        Intent report = after(detail, R.id.repot_btn);
        // The extra defaults to 0 when read, so a missing type fails the check and is not taken as
        // a match.
        assertEquals(1, IntentObjectPool.getIntExtra(report, "type", 0));
        assertEquals("90001", IntentObjectPool.getStringExtra(report, "ref_id"));

        Intent service = after(detail, R.id.contact_service);
        // The service contact uses type 4, while the report above uses type 1.
        assertEquals(4, IntentObjectPool.getIntExtra(service, "type", 0));

        view(detail, R.id.publish_info).performClick();
        BusinessWeiboRelativeListActivity others = startNext(detail);
        final ListView list = view(others, id("listview"));
        // The seller's other posts load after the list screen opens, so the test waits for the
        // single row and then checks it is post 90002.
        waitFor("seller's other posts", () -> list.getAdapter().getCount() == 1);
        assertEquals("90002", ((WeiboInfor) list.getAdapter().getItem(0)).getServerId());
    }

    @Test
    public void sharesThePostByMessageWithItsLink() {
        // This test does not sign in first, so sharing by message is checked as the screen is when
        // opened with no user signed in.
        WeiboDetailGoodsActivity detail = WeiboDetailGoodsActivityTest.openLoadedDetail("山地自行车");
        view(detail, R.id.shareLayout).performClick();
        // Settling lets the share popup appear before its message entry is looked up.
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message).performClick();
        // The message screen starts after the tap, not at once, so the test peeks until an intent
        // is queued and only then takes it.
        waitFor("the message editor", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(detail.getString(R.string.share_weibo_sms, "山地自行车", com.alvovik.hsb.backend.BackendServer.data().base + "/pages/weibo/90001"),
                shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
