/*
 * Checks the two ways a QuestionBSSend runs against the backend server. syncExecute calls the
 * success or fault handler in the caller's thread and only then returns or throws. asyncExecute
 * returns at once, sends in a background thread and hands success or fault to the main looper.
 * send() builds a send for given content, and sent() scans the backend's feedback under its lock.
 * Each question carries System.nanoTime so the test finds its own item among those other tests
 * left in the shared backend state.
 */
package com.bratania.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.core.model.exception.ServerInterfaceException;
import com.bratania.newmedia.core.model.question.Question;
import com.bratania.newmedia.core.model.question.service.biz.QuestionBSSend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** How the app's services run: in the caller's thread, or in the background with results on the main thread. */
public class ServiceExecutionTest extends AppTestCase {

    @Test
    public void syncExecutionCallsTheHandlerInTheCallersThreadBeforeReturningOrThrowing() throws Exception {
        // One list records handler calls and the return in order, so a single string comparison
        // checks both the order and the thread.
        List<String> events = new ArrayList<String>();
        Thread caller = Thread.currentThread();
        QuestionBSSend send = send("同步提问" + System.nanoTime());
        // The boolean tells whether the handler ran in the caller's thread; "success 100 true"
        // before "returned 100" shows it ran there and before syncExecute returned.
        send.setOnSuccessHandler((service, result) -> events.add("success " + result + " " + (Thread.currentThread() == caller)));
        send.setOnFaultHandler((service, e) -> events.add("fault"));
        Object result = send.syncExecute();
        events.add("returned " + result);
        assertEquals("[success 100 true, returned 100]", events.toString());

        events.clear();
        // The backend refuses empty content, so this send must both call the fault handler and
        // throw.
        QuestionBSSend empty = send("");
        List<Exception> faults = new ArrayList<Exception>();
        empty.setOnSuccessHandler((service, r) -> events.add("success"));
        empty.setOnFaultHandler((service, e) -> {
            faults.add(e);
            events.add("fault " + (Thread.currentThread() == caller));
        });
        try {
            empty.syncExecute();
            fail("an empty question was accepted");
        } catch (ServerInterfaceException e) {
            events.add("thrown");
            // assertSame shows that the caller gets the very exception object the fault handler
            // got, not a wrapper.
            assertSame(faults.get(0), e);
        }
        assertEquals("[fault true, thrown]", events.toString());
    }

    @Test
    public void asyncExecutionWorksInTheBackgroundAndHandsTheResultToTheMainThread() throws Exception {
        List<String> events = new ArrayList<String>();
        String content = "异步提问" + System.nanoTime();
        QuestionBSSend send = send(content);
        send.asyncExecute();
        events.add("returned");
        // The handler set after the start is the one that gets the result, as the screens do it.
        send.setOnSuccessHandler((service, result) -> events.add("success " + result + " "
                + (Looper.myLooper() == Looper.getMainLooper())));
        // The question reaches the backend while the main thread does not run its queue.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s; the main queue is never run in this loop, so the
        // question can only arrive from another thread.
        while (!sent(content) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(sent(content));
        // The extra 100 ms gives a stray delivery time to happen; "[returned]" alone shows the
        // result waits on the main queue.
        Thread.sleep(100);
        assertEquals("[returned]", events.toString());
        // Only now does the success event appear, and its "true" shows the handler ran with the
        // main looper as the current one.
        waitFor("the result", () -> events.size() == 2);
        assertEquals("[returned, success 100 true]", events.toString());

        QuestionBSSend empty = send("");
        empty.setOnFaultHandler((service, e) -> events.add("fault " + e.getClass().getSimpleName()));
        empty.asyncExecute();
        waitFor("the fault", () -> events.size() == 3);
        assertEquals("fault ServerInterfaceException", events.get(2));
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuestionBSSend send(String content) {
        Question question = new Question();
        question.setContent(content);
        question.setContactway("reader@mail.example");
        QuestionBSSend send = new QuestionBSSend(RuntimeEnvironment.getApplication());
        send.setQuestion(question);
        return send;
    }

    /**
     * Holds the state's lock while walking the list, because the background send adds to it from
     * another thread.
     */
    private static boolean sent(String content) {
        synchronized (BackendServer.state()) {
            for (JSONObject item : BackendServer.state().feedback) {
                if (content.equals(item.optString("content"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
