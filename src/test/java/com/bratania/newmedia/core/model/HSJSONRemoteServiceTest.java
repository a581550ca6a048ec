/*
 * Runs the app's remote services against BackendServer's in-process state. The cases cover a
 * multipart FeedbackBSSend with two images, reading it back through FeedbackBSGetList, a refused
 * question and a reply with no body. Assertions lock BackendServer.state() and compare what the
 * backend kept with what the app parsed. One case points the shared static
 * Config.URL_SEND_QUESTION at an upload and restores it in finally.
 */
package com.bratania.newmedia.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.Upload;
import com.bratania.android.common.exception.RemoteDataEmptyException;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.exception.ServerInterfaceException;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSGetList;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSSend;
import com.bratania.newmedia.core.model.question.Question;
import com.bratania.newmedia.core.model.question.service.biz.QuestionBSSend;
import com.bratania.newmedia.core.model.weibo.Image;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's remote services against the backend stand-in: request, reply, statuses, empty replies, uploads. */
public class HSJSONRemoteServiceTest extends AppTestCase {

    @Test
    public void sendsFormAndMultipartRequestsAndReadsTheReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh device id tags this feedback, so kept() can pick it out from items other tests
        // left behind.
        String device = newDeviceId();

        // Multipart: the fields and two files arrive whole.
        byte[] first = new byte[70000];
        for (int i = 0; i < first.length; i++) {
            first[i] = (byte) i;
        }
        byte[] second = "第二个文件".getBytes("UTF-8");
        Feedback feedback = new Feedback();
        // The content mixes non-ASCII text with & and =, so the field arrives unchanged only if
        // the form encoding escapes them.
        feedback.setContent("上传测试：中文 & 符号 = ok");
        feedback.setIndentify(device);
        feedback.setEmail("reader@mail.example");
        feedback.addImage(image(first));
        feedback.addImage(image(second));
        FeedbackBSSend send = new FeedbackBSSend(app);
        send.setFeedback(feedback);
        assertEquals(100, send.syncExecute());

        // The reply's list is read into the app's objects.
        @SuppressWarnings("unchecked")
        List<Feedback> list = (List<Feedback>) new FeedbackBSGetList(app, 0).syncExecute();
        assertEquals(1, list.size());
        Feedback read = list.get(0);
        assertEquals("上传测试：中文 & 符号 = ok", read.getContent());
        assertEquals(2, read.getImages().size());
        JSONObject kept = kept(device);
        // The app's due content and id must match the kept fields dueinfo and suggestid; the id is
        // compared as text through String.valueOf.
        assertEquals(kept.getString("dueinfo"), read.getDueContent());
        assertEquals(kept.getString("suggestid"), String.valueOf(read.getId()));
        JSONArray images = kept.getJSONArray("suggest_images");
        assertEquals(images.getJSONObject(0).getString("path"), read.getImages().get(0).getUrl());
        // stored() finds an upload by the last URL segment, so the app's image URLs must end in
        // the backend's key. Equal bytes show both files arrived whole and in order.
        assertArrayEquals(first, stored(read.getImages().get(0).getUrl()).bytes);
        assertArrayEquals(second, stored(read.getImages().get(1).getUrl()).bytes);
    }

    @Test
    public void aRefusingStatusAndAnEmptyReplyBecomeExceptions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // Empty content makes the backend answer with a refusing status, which syncExecute
            // turns into a ServerInterfaceException.
            question(app, "").syncExecute();
            fail("an empty question was accepted");
        } catch (ServerInterfaceException e) {
            // status 200: the backend refused the request
        }

        Upload empty;
        synchronized (BackendServer.state()) {
            // saveUpload keeps a zero-byte file and gives it a URL; sending the question there
            // makes the reply body empty.
            empty = BackendServer.state().saveUpload(new Upload("data", "empty.txt", "text/plain", new byte[0]));
        }
        String address = Config.URL_SEND_QUESTION;
        // The service reads this static when it sends, so redirecting it here changes where the
        // question goes. The finally restores it even when the assertion fails, so later tests
        // send to the usual address.
        Config.URL_SEND_QUESTION = empty.url;
        try {
            question(app, "发往空回复的提问").syncExecute();
            fail("an empty reply was taken as an answer");
        } catch (RemoteDataEmptyException e) {
            // nothing came back
        } finally {
            Config.URL_SEND_QUESTION = address;
        }
    }

    private static QuestionBSSend question(Context app, String content) {
        Question question = new Question();
        question.setContent(content);
        question.setContactway("reader@mail.example");
        QuestionBSSend send = new QuestionBSSend(app);
        send.setQuestion(question);
        return send;
    }

    private static Image image(byte[] bytes) throws Exception {
        // The Image carries only the file's local path, so the send reads the bytes from this temp
        // file at send time.
        File file = File.createTempFile("upload", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), bytes);
        Image image = new Image();
        image.setLocalPath(file.getAbsolutePath());
        return image;
    }

    private static JSONObject kept(String device) {
        synchronized (BackendServer.state()) {
            for (JSONObject item : BackendServer.state().feedback) {
                if (device.equals(item.optString("identify"))) {
                    return item;
                }
            }
        }
        // Throws instead of returning null so that a missing item fails with the device id in the
        // message.
        throw new AssertionError("nothing kept for " + device);
    }

    private static Upload stored(String url) {
        synchronized (BackendServer.state()) {
            // lastIndexOf gives -1 for a URL without a slash, and the +1 then takes the whole
            // string as the key.
            return BackendServer.state().uploads.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }
}
