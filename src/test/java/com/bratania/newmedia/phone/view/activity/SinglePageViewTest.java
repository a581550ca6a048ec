/*
 * Checks what tapping areas of a newspaper page does in SinglePageActivity. pageImage reaches the
 * private leftPageView by reflection and waits for its ZoomableImageView to show a drawable. tap
 * turns a point given as fractions of the picture into view coordinates through the view's draw
 * matrix and sends a down and an up event there. Depending on the area, the page starts an
 * article, shows an expands menu whose ListView menu reaches through private fields, or starts the
 * app and the desktop. Started intents are read from the activity's Robolectric queue, which
 * forgetStartedScreens empties where earlier screens would get in the way.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.openIssue;
import static com.bratania.newmedia.phone.view.activity.SinglePageActivityTest.openShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.SinglePageView;
import com.bratania.newmedia.phone.view.widget.ZoomableImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tapping an area of a page acts on the area's expands. */
public class SinglePageViewTest extends AppTestCase {

    /** The page view showing the first page (the pager's first slot). */
    private static ZoomableImageView pageImage(SinglePageActivity page) throws Exception {
        // A renamed field makes getDeclaredField throw NoSuchFieldException, failing every test
        // that taps the page.
        Field field = SinglePageActivity.class.getDeclaredField("leftPageView");
        field.setAccessible(true);
        SinglePageView view = (SinglePageView) field.get(page);
        final ZoomableImageView image = view.findViewById(R.id.pageImageView);
        waitFor("the page image", () -> image.getDrawable() != null);
        return image;
    }

    /** Taps the page image at a point given as fractions of the page. */
    private static void tap(ZoomableImageView image, float x, float y) throws Exception {
        Method drawMatrix = ZoomableImageView.class.getDeclaredMethod("getDrawMatrix");
        drawMatrix.setAccessible(true);
        // On a 1000×1400 picture, (0.5, 0.25) becomes (500, 350) in picture pixels. mapPoints then
        // applies the current scale and offset, so the tap lands on the same spot of the page
        // whatever the zoom.
        float[] point = { x * image.getDrawable().getIntrinsicWidth(), y * image.getDrawable().getIntrinsicHeight() };
        ((Matrix) drawMatrix.invoke(image)).mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down at the same point, which makes a short tap
        // rather than a drag. Idling the main looper for 500 ms lets callbacks posted within that
        // span run.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    /** The menu of the last area with several expands. */
    private static ListView menu(SinglePageView view) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so each of these
        // three fields must be declared directly on its holder's class.
        Object dialog = field(view, "expandActionDialog");
        Object popup = field(dialog, "adPopupWindow");
        return (ListView) field(popup, "adPpupWindowListView");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Intent chooseFromMenu(SinglePageActivity page, ListView menu, int position) {
        // settle flushes the work the row click queued, so the started intent is in place before
        // it is read.
        tapRowAt(menu, position);
        settle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void tappingANewsAreaOpensTheArticle() throws Exception {
        SinglePageActivity page = openIssue(openShelf("100001"), 1, 1);
        // Halfway across and a quarter of the way down lies the area of article n1001.
        tap(pageImage(page), 0.5f, 0.25f);
        // Peeking leaves the intent queued, so startNext can launch it.
        Intent next = shadowOf(page).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n1001", ((NewsExpand) IntentObjectPool.getObjectExtra(next, "news", null)).getServerId());
        final NewsDetailActivity detail = startNext(page);
        waitFor("the article", () -> visibleTexts(detail).contains("地铁三号线今日开通"));
    }

    @Test
    public void anAreaWithSeveralExpandsShowsAMenuWhoseItemsAct() throws Exception {
        SinglePageActivity page = openIssue(openShelf("100001"), 1, 1);
        ZoomableImageView image = pageImage(page);
        // Three quarters of the way down lies the area with seven expands.
        tap(image, 0.5f, 0.75f);
        Field field = SinglePageActivity.class.getDeclaredField("leftPageView");
        field.setAccessible(true);
        SinglePageView view = (SinglePageView) field.get(page);
        assertTrue("the menu shows", view.isExpandsMenuShowing());
        ListView menu = menu(view);
        assertEquals("email, link, map, phone, sms, profile, app", 7, menu.getAdapter().getCount());

        Intent email = chooseFromMenu(page, menu, 0);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("news@citydaily.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("读者来信", email.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent link = chooseFromMenu(page, menu, 1);
        assertEquals(WebBrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.citydaily.example/metro", IntentObjectPool.getStringExtra(link, "url"));

        Intent map = chooseFromMenu(page, menu, 2);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("人民广场站", IntentObjectPool.getStringExtra(map, "name"));
        assertEquals(31.2304f, IntentObjectPool.getFloatExtra(map, "lat", 0), 0.0001f);

        // The phone item starts nothing at first. It shows a confirm dialog, and only the positive
        // button starts the CALL intent, whose number has the hyphen dropped.
        chooseFromMenu(page, menu, 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("021-12345678?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:02112345678", call.getDataString());

        Intent sms = chooseFromMenu(page, menu, 4);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10658888", sms.getDataString());
        assertEquals("DT3", sms.getStringExtra("sms_body"));
    }

    /** Drops the screens started so far (the desktop's first-start screen among them). */
    private static void forgetStartedScreens(SinglePageActivity page) {
        while (shadowOf(page).getNextStartedActivity() != null) {
            // Dropped.
        }
    }

    @Test
    public void theMenusProfileAndAppItemsOpenTheUserPageAndTheApp() throws Exception {
        SinglePageActivity page = openIssue(openShelf("100001"), 1, 1);
        tap(pageImage(page), 0.5f, 0.75f);
        Field field = SinglePageActivity.class.getDeclaredField("leftPageView");
        field.setAccessible(true);
        ListView menu = menu((SinglePageView) field.get(page));
        // setSelection scrolls rows 5 and 6 into view, so shownRow can return their views.
        menu.setSelection(5); // scrolled down to its last rows
        assertTrue(visibleTexts(shownRow(menu, 5)).contains("城市快报主页"));
        assertTrue("the app's desc", visibleTexts(shownRow(menu, 6)).contains("打开城市指南"));

        // The queue is emptied, so the wait below stops at the profile screen rather than at an
        // earlier one.
        forgetStartedScreens(page);
        tapRowAt(menu, 5);
        waitFor("the user page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent profile = shadowOf(page).peekNextStartedActivity();
        assertEquals("an official account's page", OfficalAccountUserInforActivity.class.getName(),
                profile.getComponent().getClassName());
        WeiboUserInfor user = (WeiboUserInfor) IntentObjectPool.getObjectExtra(profile, "param_user_infor", null);
        assertEquals(100101, user.getServerId());
        final Activity userPage = startNext(page);
        waitFor("the user's page", () -> visibleTexts(userPage).contains("城市快报"));
        userPage.finish();
        uncover(page, null);

        // The app item opens the app's page in WebBrowserActivity, at a file URL under the
        // backend's base.
        Intent app = chooseFromMenu(page, menu, 6);
        assertEquals(WebBrowserActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(BackendServer.data().base + "/files/guide.html", IntentObjectPool.getStringExtra(app, "url"));
    }

    @Test
    public void anAreaWithOneAppExpandGoesToTheDesktopAndOpensTheApp() throws Exception {
        SinglePageActivity page = openIssue(openShelf("100001"), 1, 1);
        ZoomableImageView image = pageImage(page);
        forgetStartedScreens(page);
        // A tap just under mid-height hits an area with a single app expand. It starts two screens
        // and shows no menu.
        tap(image, 0.5f, 0.475f);
        // The app's intent is queued before the desktop's. The first read is therefore the
        // PaperListActivity intent and the second the TableTopActivity3 one.
        Intent app = shadowOf(page).getNextStartedActivity();
        Intent desktop = shadowOf(page).getNextStartedActivity();
        assertEquals(TableTopActivity3.class.getName(), desktop.getComponent().getClassName());
        assertEquals(PaperListActivity.class.getName(), app.getComponent().getClassName());
        AppItem opened = (AppItem) IntentObjectPool.getObjectExtra(app, "app", null);
        assertEquals("100001", opened.getAppId());
        // start launches the app intent directly, and its shelf must list the named issue.
        final PaperListActivity shelf = start(app);
        waitFor("the shelf of the app", () -> visibleTexts(shelf).contains("城市日报 2026-12-15"));
    }
}
