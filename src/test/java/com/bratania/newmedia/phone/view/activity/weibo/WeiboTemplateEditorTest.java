/*
 * Tests the template editor: publishing fields, multi-choice grids, the place picker, field checks
 * and sharing to Sina. Most tests sign in and open an editor, either through openBaoliao (template
 * 43) or through the template list. They write a title with a nanoTime suffix into field 0 and
 * publish through the shared publish helper, which waits for the editor to close. Results are read
 * back from the backend with postWithFirstField, which finds a post by the text of its first prop.
 * Each test then checks entries of that post's "props" array by index.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.baidu.mapapi.LocationSetting;
import com.baidu.mapapi.map.MapView;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.map.BaiduSelectActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bratania.newmedia.phone.view.activity.WeiboManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 2 in template mode: the fields a template asks for, their checks, and publishing them. */
public class WeiboTemplateEditorTest extends WeiboTestCase {

    @Test
    public void publishesTheTemplatesFields() {
        signIn();
        WeiboEditorActivity editor = openBaoliao();
        // The modulo keeps the suffix to at most five digits while each run gets its own title;
        // postWithFirstField returns the last match in the backend's list.
        String title = "井盖丢失" + (System.nanoTime() % 100000);
        field(editor, 0).setText(title);
        field(editor, 1).setText("13912345678");
        publish(editor);
        JSONObject found = postWithFirstField(title);
        assertNotNull("post with the template's values", found);
        assertEquals("43", found.optString("typeid"));
        // Prop index 1 holds the second field, the phone number typed above.
        assertEquals("13912345678", found.optJSONArray("props").optJSONObject(1).optString("text"));
    }

    /** 房屋出租 has two multi-choice fields: the options ticked in each are published with that field alone. */
    @Test
    public void eachMultiChoiceFieldKeepsItsOwnOptions() {
        signIn();
        WeiboSpeciesSelectActivity species = openTemplateList();
        clickCategory(species, "房屋出租");
        WeiboEditorActivity editor = startNext(species);
        final LinearLayout fields = view(editor, R.id.wea_template_view);
        waitFor("template fields", () -> fields.getChildCount() == 3);
        String title = "两室一厅" + (System.nanoTime() % 100000);
        field(editor, 0).setText(title);
        // Each field row has its own gridView, so looking it up under each row's child keeps the
        // two grids apart.
        GridView facilities = fields.getChildAt(1).findViewById(R.id.gridView);
        GridView payment = fields.getChildAt(2).findViewById(R.id.gridView);
        tapRowAt(facilities, 1);
        // Two payment options are ticked and one facility; the published payment text joins both
        // with a comma, and the facility text holds only its own pick.
        tapRowAt(payment, 2);
        tapRowAt(payment, 1);
        publish(editor);
        JSONArray props = postWithFirstField(title).optJSONArray("props");
        assertEquals("空调", props.optJSONObject(1).optString("text"));
        assertEquals("季付,月付", props.optJSONObject(2).optString("text"));
    }

    /** The place field's button opens the location picker; the point picked there is published with the post. */
    @Test
    public void picksAPlaceWithTheFieldsButtonAndPublishesIt() {
        signIn();
        WeiboEditorActivity editor = openBaoliao();
        String title = "路面塌陷" + (System.nanoTime() % 100000);
        field(editor, 0).setText(title);
        LinearLayout fields = view(editor, R.id.wea_template_view);
        // Child 2 is the place field, and its select_location button opens the picker.
        fields.getChildAt(2).findViewById(R.id.select_location).performClick();
        BaiduSelectActivity select = startNext(editor);
        // No place typed yet: the picker shows the device's location, named by the geocoder, at that point.
        final MapView map = view(select, id("mapView"));
        // The wait ends once the map's info window exists and its title equals
        // LocationSetting.address(), the geocoded name of the device location.
        waitFor("the device location", () -> map.getMap().getInfoWindow() != null
                && LocationSetting.address().equals(((TextView) map.getMap().getInfoWindow().getView()
                        .findViewById(R.id.titleTextView)).getText().toString()));
        // The coordinates are doubles, so they are compared within 1e-9.
        assertEquals(LocationSetting.location().latitude, map.getMap().getInfoWindow().getPosition().latitude, 1e-9);
        assertEquals(LocationSetting.location().longitude, map.getMap().getInfoWindow().getPosition().longitude, 1e-9);
        // Tapping the info window's title picks that point; uncover then brings the editor back in
        // front of the picker.
        map.getMap().getInfoWindow().getView().findViewById(R.id.titleTextView).performClick();
        uncover(editor, select);
        assertEquals(LocationSetting.address(), field(editor, 2).getText().toString());

        publish(editor);
        // The place is published as prop index 1, although the editor shows it as field 2.
        JSONObject place = postWithFirstField(title).optJSONArray("props").optJSONObject(1);
        assertEquals("hot_address", place.optString("prop_key"));
        assertEquals(LocationSetting.address(), place.optString("text"));
        assertEquals(LocationSetting.location().latitude, place.optDouble("latitude"), 1e-9);
        assertEquals(LocationSetting.location().longitude, place.optDouble("longitude"), 1e-9);
    }

    @Test
    public void checksRequiredLengthPatternRulesAndMedia() {
        signIn();
        WeiboEditorActivity editor = openBaoliao();
        View send = view(editor, R.id.wea_send_weibo);

        // With an empty title the toast is the field name followed by not_filled_text.
        send.performClick();
        assertEquals("标题" + editor.getString(R.string.not_filled_text), toastText());

        field(editor, 0).setText("井");
        send.performClick();
        // A one-character title gives wei_bo_text_min_limit, formatted with the field name and the
        // minimum of 2.
        assertEquals(editor.getString(R.string.wei_bo_text_min_limit, "标题", 2), toastText());

        field(editor, 0).setText("井盖丢失");
        // The title now passes, so the toast comes from the phone pattern, which rejects five
        // digits.
        field(editor, 1).setText("12345");
        send.performClick();
        assertEquals("请输入正确的手机号码", toastText());

        // 商品转让 has publishing rules to accept and needs a picture.
        WeiboSpeciesSelectActivity species = openTemplateList();
        clickCategory(species, "二手交易");
        clickCategory(species, "商品转让");
        WeiboEditorActivity goods = startNext(species);
        final LinearLayout fields = view(goods, R.id.wea_template_view);
        waitFor("template fields", () -> fields.getChildCount() == 3);
        field(goods, 0).setText("旧台灯");
        // The price takes a decimal number from the number keyboard; a letter typed is refused.
        EditText price = field(goods, 1);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags such as
        // decimal do not affect this check.
        assertEquals(InputType.TYPE_CLASS_NUMBER, price.getInputType() & InputType.TYPE_MASK_CLASS);
        // Each key is sent as a down and up pair. Keys 2, period and 5 are accepted and A is
        // dropped, which leaves "2.5".
        for (int key : new int[] { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_A }) {
            price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("2.5", price.getText().toString());
        // A valid price is set, so the next refusals come from the rules box and the picture
        // check.
        price.setText("20");
        CheckedTextView rules = view(goods, R.id.agreementCheck);
        // The rules box starts checked, so one click unchecks it before sending.
        assertTrue(rules.isChecked());
        rules.performClick();
        view(goods, R.id.wea_send_weibo).performClick();
        assertEquals("请阅读并同意遵循《发布规则》", dialogMessage());

        rules.performClick();
        view(goods, R.id.wea_send_weibo).performClick();
        // With the rules accepted again, the remaining refusal is the missing picture.
        assertEquals("图片信息未添加", dialogMessage());
    }

    @Test
    public void sharesThePostToTheMarkedPlatform() {
        signIn();
        WeiboEditorActivity editor = openBaoliao();
        assertEquals(View.VISIBLE, view(editor, R.id.wea_share_bar).getVisibility());

        // Sina not signed in: the tap offers the accounts screen, where the account is bound.
        view(editor, R.id.wea_share_to_sina).performClick();
        // Sina is not signed in, so a dialog appears; confirming it starts the accounts screen.
        confirmDialog();
        WeiboManagerActivity accounts = startNext(editor);
        view(accounts, ResUtil.getViewId(accounts, "wma_sina_line")).performClick();
        // Pending work is settled after the account line is tapped, and only then is the screen
        // finished and the editor uncovered.
        settle();
        accounts.finish();
        uncover(editor, null);

        View mark = view(editor, R.id.wea_mark_sina);
        // Each tap toggles the mark: visible, then gone, then on again with the third tap, so Sina
        // is marked when the post is sent.
        view(editor, R.id.wea_share_to_sina).performClick();
        assertEquals(View.VISIBLE, mark.getVisibility());
        view(editor, R.id.wea_share_to_sina).performClick();
        assertEquals(View.GONE, mark.getVisibility());
        view(editor, R.id.wea_share_to_sina).performClick();

        String title = "路灯不亮" + (System.nanoTime() % 100000);
        field(editor, 0).setText(title);
        // The log size is noted first, so the new share is the entry at that index.
        int before = ShareSDK.sharedLog.size();
        view(editor, R.id.wea_send_weibo).performClick();
        confirmDialog();
        waitFor("publish", editor::isFinishing);
        JSONObject post = postWithFirstField(title);
        assertNotNull(post);
        waitFor("shared", () -> ShareSDK.sharedLog.size() == before + 1);
        ShareSDK.Shared shared = ShareSDK.sharedLog.get(before);
        assertEquals(SinaWeibo.NAME, shared.platform);
        String text = (String) shared.params.toMap().get("text");
        // The shared text must contain the title and end with the new post's wid.
        assertTrue(text, text.contains(title) && text.endsWith(post.optString("wid")));
    }
}
