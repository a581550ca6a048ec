/*
 * Signs in, opens the template list and walks the server's template tree. The top level lists 爆料,
 * and the tree is cached to weiboTemplate.dat. A category drills down to its children. A refused
 * entry shows the server's toast and starts no screen. A leaf template starts the editor with
 * modelid 45, whose form builds three field rows.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.Config;

import java.io.File;

import org.junit.Test;

/** Job 1: choose what to write from the server's template tree. */
public class WeiboSpeciesSelectActivityTest extends WeiboTestCase {

    @Test
    public void drillsDownShowsTheServersRefusalAndOpensTheTemplateEditor() {
        signIn();
        WeiboSpeciesSelectActivity species = openTemplateList();
        assertTrue(visibleTexts(species).contains("爆料"));
        assertTrue(new File(Config.PATH_CACHE_WEIBO + "/template/weiboTemplate.dat").isFile());

        clickCategory(species, "二手交易");
        assertTrue(visibleTexts(species).contains("商品转让"));
        assertTrue(!visibleTexts(species).contains("爆料"));

        // Every pending started-activity intent is taken off first, so the null check after the
        // refused tap reflects only that tap.
        while (shadowOf(species).getNextStartedActivity() != null) {
            // drops the screens started before this one (the app's start)
        }
        clickCategory(species, "商家促销");
        assertEquals("认证商家才能发布促销信息", toastText());
        // A null intent means the refused category started no screen.
        assertEquals(null, shadowOf(species).peekNextStartedActivity());

        clickCategory(species, "商品转让");
        Intent next = shadowOf(species).peekNextStartedActivity();
        // The editor's intent carries the chosen template's id as a string extra.
        assertEquals("45", IntentObjectPool.getStringExtra(next, "modelid"));
        WeiboEditorActivity editor = startNext(species);
        final LinearLayout fields = view(editor, R.id.wea_template_view);
        // The form is ready once the template view holds three field rows.
        waitFor("template fields", () -> fields.getChildCount() == 3);
    }
}
