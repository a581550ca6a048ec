/*
 * Drives the question, customer-service and report screens through the running app and checks what
 * reaches the backend's feedback list. Each test starts from the home screen. The question screen
 * is reached through a web page's plugin call, and the other two through a goods post's buttons.
 * Content and a contact are typed into the same two fields on each screen before submitting. Typed
 * texts carry this test's device id, so find and findOrNull can pick out the matching feedback
 * entry, which they read under the backend state's lock.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Questions, messages to customer service and reports reach the backend; their empty and length checks. */
public class QuestionsActivityTest extends AppTestCase {

    /**
     * Set fresh before each test and appended to every typed text, so entries from this test can
     * be told apart in the backend's feedback, which other tests also fill.
     */
    private String device;

    @Before
    public void giveTheDeviceAnId() {
        device = newDeviceId();
    }

    @Test
    public void questionsCustomerServiceAndReportsReachTheBackend() throws Exception {
        String question = "怎样订阅电子报？" + device;
        Activity home = AppCatalogTest.startHome();
        MovementBrowserActivity page = HybridPagePluginsTest.webApp(home);
        Activity ask = ask(page);
        assertTrue(visibleTexts(ask).contains(ask.getString(R.string.question)));
        type(ask, question, "reader@mail.example");
        view(ask, R.id.submit).performClick();
        // The question screen shows its success toast only once the send has finished, so the
        // toast is awaited; the screen is finishing after it.
        waitFor("the question to be sent", () -> ask.getString(R.string.question_success).equals(lastToast()));
        assertTrue(ask.isFinishing());
        // The question is found by its exact content; kind and contactway show how the two typed
        // fields were sent.
        JSONObject sent = find("content", question);
        assertEquals("question", sent.getString("kind"));
        assertEquals("reader@mail.example", sent.getString("contactway"));

        // Back from the web page to the home; the goods post 90002 (书架) found by its search: its
        // customer service and its report.
        page.finish();
        uncover(home, null);
        WeiboDetailGoodsActivity post = WeiboKeywordSearchTest.openPost(home, "书架");
        Activity service = open(post, R.id.contact_service);
        assertTrue(visibleTexts(service).contains(service.getString(R.string.contact_server)));
        type(service, "什么时候发货？" + device, "13900000000");
        view(service, R.id.submit).performClick();
        // Here the toast and the finish come straight after the click, before the message is
        // stored, so the backend side is awaited separately below.
        assertEquals(service.getString(R.string.contact_success), lastToast());
        assertTrue(service.isFinishing());
        waitFor("the message to reach the backend", () -> findOrNull("suggestcontent", "什么时候发货？" + device) != null);
        JSONObject message = find("suggestcontent", "什么时候发货？" + device);
        // refid carries the post's id, and the contact field arrives under email even when it
        // holds a phone number.
        assertEquals("90002", message.getString("refid"));
        assertEquals("13900000000", message.getString("email"));

        uncover(post, null);
        Activity report = open(post, R.id.repot_btn);
        // report_title is looked up by name at run time through id(); the report screen shows the
        // title of the post it was opened from.
        assertEquals("书架", ((TextView) view(report, id("report_title"))).getText().toString());
        type(report, "虚假宣传" + device, "reader@mail.example");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "report_success"), lastToast());
        assertTrue(report.isFinishing());
        waitFor("the report to reach the backend", () -> findOrNull("suggestcontent", "虚假宣传" + device) != null);
        JSONObject reported = find("suggestcontent", "虚假宣传" + device);
        assertEquals("90002", reported.getString("refid"));
        assertEquals("书架", reported.getString("title"));
        // A report is stored like a customer-service message, with the post's title and type 1
        // added.
        assertEquals("1", reported.getString("type"));
    }

    @Test
    public void aQuestionTheBackendRefusesKeepsTheScreenAndItsText() throws Exception {
        Activity ask = ask(HybridPagePluginsTest.webApp(AppCatalogTest.startHome()));
        // Only spaces: the app sends it, the backend refuses it.
        type(ask, "   ", "reader@mail.example");
        view(ask, R.id.submit).performClick();
        // The app's own check refuses only empty content, so spaces are sent, and the backend's
        // refusal comes back as the failure toast.
        waitFor("the refusal", () -> ask.getString(R.string.question_submit_failture).equals(lastToast()));
        assertFalse(ask.isFinishing());
        // Failing keeps the screen open with the typed text unchanged, so it can be edited and
        // sent again.
        assertEquals("   ", ((EditText) view(ask, R.id.contentEditText)).getText().toString());
    }

    @Test
    public void emptyTextOverlongTextAndMissingContactAreRefused() throws Exception {
        Activity home = AppCatalogTest.startHome();
        MovementBrowserActivity page = HybridPagePluginsTest.webApp(home);
        Activity ask = ask(page);
        // Each missing field is tried with the other filled in; each gets its own toast at once,
        // without waiting for the backend.
        type(ask, "", "reader@mail.example");
        view(ask, R.id.submit).performClick();
        assertEquals(ask.getString(R.string.question_input_empty), lastToast());
        type(ask, "问题", "");
        view(ask, R.id.submit).performClick();
        assertEquals(ask.getString(R.string.contact_type_not_empty), lastToast());
        EditText content = view(ask, R.id.contentEditText);
        // Typing a 501st character takes it away again.
        content.setText(new String(new char[500]).replace('\0', 'x'));
        // The 500 x characters fill the field to its limit. Inserting y at index 500 would make
        // 501, and the field drops it, leaving the 500 characters and a remainder of 500 minus
        // 500, shown as 0.
        content.setSelection(500);
        content.getText().insert(500, "y");
        assertEquals(new String(new char[500]).replace('\0', 'x'), content.getText().toString());
        assertEquals("0", ((TextView) view(ask, R.id.remainderSizeTextView)).getText().toString());
        assertFalse(ask.isFinishing());

        // Each screen is finished by hand, because no refused submission closes it.
        ask.finish();
        page.finish();
        uncover(home, null);
        WeiboDetailGoodsActivity post = WeiboKeywordSearchTest.openPost(home, "书架");
        Activity service = open(post, R.id.contact_service);
        type(service, "", "13900000000");
        view(service, R.id.submit).performClick();
        assertEquals(service.getString(R.string.services_input_empty), lastToast());
        type(service, "你好", "");
        view(service, R.id.submit).performClick();
        assertEquals(service.getString(R.string.contact_type_not_empty), lastToast());
        assertFalse(service.isFinishing());

        service.finish();
        uncover(post, null);
        Activity report = open(post, R.id.repot_btn);
        type(report, "", "reader@mail.example");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "report_input_empty"), lastToast());
        type(report, "举报内容", "");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "contact_type_not_empty"), lastToast());
        assertFalse(report.isFinishing());
        settle();
        // After settling, checks that no feedback with this device's id under identify reached the
        // backend from the six refused submissions.
        assertEquals(null, findOrNull("identify", device));
    }

    /** The question screen as a web page's question link (NewsPlugin's openPushModelByIdUI) opens it. */
    private static Activity ask(MovementBrowserActivity page) throws Exception {
        // Calls the plugin method with an empty JSON argument array in the page's web view;
        // startNext then starts the activity that call asked for.
        HybridPagePluginsTest.exec(HybridPagePluginsTest.webView(page), "NewsPlugin", "openPushModelByIdUI", "[]");
        return startNext(page);
    }

    /** The screen a button of the goods post opens. */
    private static Activity open(WeiboDetailGoodsActivity post, int button) {
        view(post, button).performClick();
        return startNext(post);
    }

    private static void type(Activity screen, String content, String contact) {
        ((EditText) view(screen, R.id.contentEditText)).setText(content);
        ((EditText) view(screen, R.id.emailEditText)).setText(contact);
    }

    /**
     * Like findOrNull, but a missing entry fails the test, naming the field and value it looked
     * for.
     */
    private static JSONObject find(String name, String value) {
        JSONObject found = findOrNull(name, value);
        if (found == null) {
            throw new AssertionError("nothing with " + name + " " + value);
        }
        return found;
    }

    private static JSONObject findOrNull(String name, String value) {
        // Scans feedback while holding the state object's lock and returns the first item whose
        // field, read with optString, equals value. optString gives an empty string for an absent
        // field, so such items match only an empty value.
        synchronized (BackendServer.state()) {
            for (JSONObject item : BackendServer.state().feedback) {
                if (value.equals(item.optString(name))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        // Searches the whole window from its decor view for a view showing this text, and fails
        // the test if there is none.
        View found = findText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " on screen");
        }
        found.performClick();
    }

    private static int id(String name) {
        // Resolves a view id from its resource name against the application, for ids reached
        // through ResUtil rather than R.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }
}
