package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Questions, messages to customer service and reports reach the backend; their empty and length checks. */
public class QuestionsActivityTest extends AppTestCase {

    private String device;

    @Before
    public void giveTheDeviceAnId() {
        device = newDeviceId();
    }

    @Test
    public void questionsCustomerServiceAndReportsReachTheBackend() throws Exception {
        String question = "怎样订阅电子报？" + device;
        Activity ask = start(questionIntent());
        assertTrue(visibleTexts(ask).contains(ask.getString(R.string.question)));
        type(ask, question, "reader@mail.example");
        view(ask, R.id.submit).performClick();
        waitFor("the question to be sent", () -> ask.getString(R.string.question_success).equals(lastToast()));
        assertTrue(ask.isFinishing());
        JSONObject sent = find("content", question);
        assertEquals("question", sent.getString("kind"));
        assertEquals("reader@mail.example", sent.getString("contactway"));

        Activity service = start(contactIntent("商品A", "5001"));
        assertTrue(visibleTexts(service).contains(service.getString(R.string.contact_server)));
        type(service, "什么时候发货？" + device, "13900000000");
        view(service, R.id.submit).performClick();
        assertEquals(service.getString(R.string.contact_success), lastToast());
        assertTrue(service.isFinishing());
        waitFor("the message to reach the backend", () -> findOrNull("suggestcontent", "什么时候发货？" + device) != null);
        JSONObject message = find("suggestcontent", "什么时候发货？" + device);
        assertEquals("5001", message.getString("refid"));
        assertEquals("13900000000", message.getString("email"));

        Activity report = start(reportIntent("违规商品", "5002"));
        assertEquals("违规商品", ((TextView) view(report, id("report_title"))).getText().toString());
        type(report, "虚假宣传" + device, "reader@mail.example");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "report_success"), lastToast());
        assertTrue(report.isFinishing());
        waitFor("the report to reach the backend", () -> findOrNull("suggestcontent", "虚假宣传" + device) != null);
        JSONObject reported = find("suggestcontent", "虚假宣传" + device);
        assertEquals("5002", reported.getString("refid"));
        assertEquals("违规商品", reported.getString("title"));
        assertEquals("1", reported.getString("type"));
    }

    @Test
    public void emptyTextOverlongTextAndMissingContactAreRefused() {
        Activity ask = start(questionIntent());
        type(ask, "", "reader@mail.example");
        view(ask, R.id.submit).performClick();
        assertEquals(ask.getString(R.string.question_input_empty), lastToast());
        type(ask, "问题", "");
        view(ask, R.id.submit).performClick();
        assertEquals(ask.getString(R.string.contact_type_not_empty), lastToast());
        EditText content = view(ask, R.id.contentEditText);
        // Typing a 501st character takes it away again.
        content.setText(new String(new char[500]).replace('\0', 'x'));
        content.setSelection(500);
        content.getText().insert(500, "y");
        assertEquals(new String(new char[500]).replace('\0', 'x'), content.getText().toString());
        assertEquals("0", ((TextView) view(ask, R.id.remainderSizeTextView)).getText().toString());
        assertFalse(ask.isFinishing());

        Activity service = start(contactIntent("商品B", "5003"));
        type(service, "", "13900000000");
        view(service, R.id.submit).performClick();
        assertEquals(service.getString(R.string.services_input_empty), lastToast());
        type(service, "你好", "");
        view(service, R.id.submit).performClick();
        assertEquals(service.getString(R.string.contact_type_not_empty), lastToast());
        assertFalse(service.isFinishing());

        Activity report = start(reportIntent("商品C", "5004"));
        type(report, "", "reader@mail.example");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "report_input_empty"), lastToast());
        type(report, "举报内容", "");
        clickText(report, report.getString(R.string.send_out_info));
        assertEquals(ResUtil.getString(report, "contact_type_not_empty"), lastToast());
        assertFalse(report.isFinishing());
        settle();
        assertEquals(null, findOrNull("identify", device));
    }

    /** As the news page's question link opens it. */
    private static Intent questionIntent() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class);
        IntentObjectPool.putStringExtra(i, "open_mode", "knowledge_questions");
        return i;
    }

    /** As a goods post's "contact customer service" opens it. */
    private static Intent contactIntent(String title, String refId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class);
        IntentObjectPool.putStringExtra(i, "title", title);
        IntentObjectPool.putIntExtra(i, "type", 4);
        IntentObjectPool.putStringExtra(i, "ref_id", refId);
        IntentObjectPool.putStringExtra(i, "open_mode", "contact_customer");
        return i;
    }

    /** As a goods post's "report" opens it. */
    private static Intent reportIntent(String title, String refId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        IntentObjectPool.putStringExtra(i, "title", title);
        IntentObjectPool.putIntExtra(i, "type", 1);
        IntentObjectPool.putStringExtra(i, "ref_id", refId);
        return i;
    }

    private static void type(Activity screen, String content, String contact) {
        ((EditText) view(screen, R.id.contentEditText)).setText(content);
        ((EditText) view(screen, R.id.emailEditText)).setText(contact);
    }

    private static JSONObject find(String name, String value) {
        JSONObject found = findOrNull(name, value);
        if (found == null) {
            throw new AssertionError("nothing with " + name + " " + value);
        }
        return found;
    }

    private static JSONObject findOrNull(String name, String value) {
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
        View found = findText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " on screen");
        }
        found.performClick();
    }

    private static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }
}
