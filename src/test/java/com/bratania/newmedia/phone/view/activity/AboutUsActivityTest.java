/*
 * Walks the about screen, reached from the home through settings. After a tap, startNext gives the
 * activity it launched, and getNextStartedActivity reads the intent without running it. confirm()
 * answers whichever dialog opened last, so it must follow the tap that opened it. View ids are
 * looked up by name through ResUtil at run time.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About: the version, the full-screen startup ad, rating, terms, and contact (website, call, email after a confirm). */
public class AboutUsActivityTest extends AppTestCase {

    @Test
    public void showsVersionStartupAdTermsAndContacts() {
        Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        view(settings, id("about")).performClick();
        Activity about = startNext(settings);
        assertEquals(AboutUsActivity.class, about.getClass());
        // The label must be the version_text string followed directly by the version name 3.0.86.
        assertEquals(ResUtil.getString(about, "version_text") + "3.0.86",
                ((TextView) view(about, id("app_version"))).getText().toString());

        // The logo shows the startup ad; its first visit fetches the ads, the next shows the cached one.
        view(about, id("hsq_logo")).performClick();
        TableTopADActivity first = startNext(about);
        // The first visit only has to fill the static ad cache; once that is done it is finished,
        // and the second tap must show the cached ad.
        waitFor("the ads to be fetched", () -> com.bratania.newmedia.core.model.ad.AdQueueCacheHashMap.dataCache != null);
        first.finish();
        uncover(about, null);
        view(about, id("hsq_logo")).performClick();
        TableTopADActivity ad = startNext(about);
        ImageView picture = view(ad, id("startupADWidget"));
        // The picture becomes a BitmapDrawable only once the cached image has loaded, so waitFor
        // polls for it.
        waitFor("the startup ad picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        view(ad, id("entryBtn")).performClick();
        // The entry button finishes the ad activity.
        assertTrue(ad.isFinishing());
        uncover(about, null);

        // Its rows show their words.
        assertTrue(visibleTexts(about).containsAll(java.util.Arrays.asList("去评分", "用户协议", "联系我们")));
        view(about, id("rating_btn")).performClick();
        // Rating opens the market URI built from the app's own package name.
        assertEquals("market://details?id=" + about.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
        view(about, id("agreement_btn")).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), terms.getComponent().getClassName());
        // The terms open in WebBrowserActivity, with the page address under the key xieyi_url.
        assertEquals("http://www.app-site.example/index.php?mod=other&code=guanyu",
                IntentObjectPool.getStringExtra(terms, "xieyi_url"));

        view(about, id("contact_btn")).performClick();
        Activity contact = startNext(about);
        assertEquals(ContactUsActivity.class, contact.getClass());
        String website = ((TextView) view(contact, id("official_website"))).getText().toString();
        view(contact, id("official_website")).performClick();
        confirm();
        assertEquals("http://" + website,
                IntentObjectPool.getStringExtra(shadowOf(contact).getNextStartedActivity(), "url"));

        view(contact, id("telephone_num")).performClick();
        // The confirm dialog shows its message and its two buttons only.
        Dialog ask = ShadowDialog.getLatestDialog();
        // The comparison is exact, so any other visible text in the dialog fails it.
        assertEquals(java.util.Arrays.asList(ResUtil.getString(contact, "make_calls_tips"), "取消", "确定"),
                visibleTexts(ask.getWindow().getDecorView()));
        ((TextView) ask.findViewById(R.id.cancle)).performClick();
        // After cancel, no activity may have been started.
        assertEquals(null, shadowOf(contact).getNextStartedActivity());
        view(contact, id("telephone_num")).performClick();
        confirm();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI is "tel:" plus the shown number with its dashes removed.
        assertEquals("tel:" + ((TextView) view(contact, id("telephone_num"))).getText().toString().replace("-", ""),
                call.getDataString());

        view(contact, id("email")).performClick();
        confirm();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL must be an array holding only the shown address.
        assertArrayEquals(new String[] { ((TextView) view(contact, id("email"))).getText().toString() },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** The right button of the app's two-button dialog. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static int id(String name) {
        // Resolves a view id from its resource name through ResUtil.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }
}
