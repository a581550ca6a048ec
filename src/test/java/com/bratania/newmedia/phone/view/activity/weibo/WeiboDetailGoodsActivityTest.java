package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: read a post. */
public class WeiboDetailGoodsActivityTest extends WeiboTestCase {

    /** The detail screen, opened the way the post lists open it. */
    static WeiboDetailGoodsActivity openDetail(String wid) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WeiboDetailGoodsActivity.class);
        IntentObjectPool.putStringExtra(it, "weiboId", wid);
        return start(it);
    }

    static WeiboDetailGoodsActivity openLoadedDetail(String wid) {
        final WeiboDetailGoodsActivity detail = openDetail(wid);
        final TextView time = view(detail, R.id.goods_upload_time);
        waitFor("post loaded", () -> time.getText().length() > 0);
        return detail;
    }

    private static boolean inHistory(String wid) throws Exception {
        for (ScanRecord record : NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().queryForAll()) {
            if (wid.equals(record.getRefId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsAGoodsPostWithItsPropsRecommendationsAndHistory() throws Exception {
        signIn();
        WeiboDetailGoodsActivity detail = openLoadedDetail("90001");

        assertEquals("山地自行车", ((TextView) view(detail, R.id.goods_name)).getText().toString());
        assertEquals("300", ((TextView) view(detail, R.id.seller_price)).getText().toString());
        assertTrue(((TextView) view(detail, R.id.goodsProps)).getText().toString().contains("成色：九成新"));
        assertEquals("人民路 12 号", ((TextView) view(detail, R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, view(detail, R.id.call).getVisibility());
        assertEquals(View.VISIBLE, view(detail, R.id.buy_goods).getVisibility());
        assertEquals(View.VISIBLE, view(detail, R.id.buy_info_toolbar).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.weibo_info_toolbar).getVisibility());
        assertEquals(2, ((GridView) view(detail, R.id.mediaGridView)).getAdapter().getCount());
        final GridView recommended = view(detail, R.id.recomm_gridview);
        waitFor("recommended goods", () -> recommended.getAdapter().getCount() == 1);
        waitFor("history record", () -> inHistory("90001"));
    }

    @Test
    public void theSellerLineCountsTheSellersPostsInTheCategory() {
        String seller = BackendServer.state().addUser("seller" + System.nanoTime(), "pw123456").id;
        String wid = WeiboHandler.addPost(BackendServer.state(), seller, "45", "二手电脑桌").optString("wid");
        WeiboDetailGoodsActivity detail = openLoadedDetail(wid);
        assertEquals("该商家在商品转让下共发布了1条信息",
                ((TextView) view(detail, R.id.publish_count)).getText().toString());
    }

    @Test
    public void aDeletedPostIsAnnouncedAndTheScreenCloses() {
        signIn();
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), "100002", "0", "马上删除");
        try {
            post.put("deleted", true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WeiboDetailGoodsActivity detail = openDetail(post.optString("wid"));
        waitFor("deleted notice", () -> {
            try {
                return detail.getString(R.string.wei_bo_has_deleted).equals(dialogMessage());
            } catch (AssertionError e) {
                return false;
            }
        });
        confirmDialog();
        assertTrue(detail.isFinishing());
    }
}
