// Stand-in for the app's backend server: feedback (with images), reports, customer-service messages and questions.
package com.alvovik.hsb.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Feedback, reports and customer-service messages all come to url_send_feedback (multipart, image
 * parts "data") and are kept in State.feedback with kind "feedback"; each gets the service desk's
 * acknowledgement (data/settings/feedback_reply.json) as its reply. url_get_feedback_list pages a
 * device's feedback, newest first. Questions (url_send_question) are kept with kind "question".
 */
public class SettingsHandler implements Handler {

    /** The longest text the app lets through. */
    static final int MAX_TEXT = 500;

    @Override
    public void register(Router router) {
        router.add("url_send_feedback", this);
        router.add("url_get_feedback_list", this);
        router.add("url_send_question", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_send_feedback")) {
            return sendFeedback(request);
        } else if (key.equals("url_get_feedback_list")) {
            return feedbackList(request);
        } else if (key.equals("url_send_question")) {
            return sendQuestion(request);
        }
        return Reply.notFound(key);
    }

    /**
     * main {refid, title, type, suggest, identify, devicemodel, operatesystem, transport,
     * networkmode, sourcemarket, appversion, email} and image parts "data".
     */
    private Reply sendFeedback(Request request) throws Exception {
        String suggest = request.str("suggest");
        if (suggest.trim().length() == 0 || suggest.length() > MAX_TEXT) {
            return Reply.fail(Reply.INTERFACE_ERROR, "suggest must hold 1 to " + MAX_TEXT + " characters");
        }
        if (request.str("email").trim().length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "contact missing");
        }
        JSONObject item = new JSONObject();
        item.put("kind", "feedback");
        item.put("suggestid", request.state.nextId());
        String[] copied = { "identify", "refid", "title", "type", "devicemodel", "operatesystem", "transport",
                "networkmode", "sourcemarket", "appversion", "email" };
        for (String name : copied) {
            item.put(name, request.str(name));
        }
        item.put("suggestcontent", suggest);
        String now = now(request);
        item.put("addtime", now);
        JSONArray images = new JSONArray();
        for (Upload upload : request.files("data")) {
            request.state.saveUpload(upload);
            JSONObject image = new JSONObject();
            image.put("path", upload.url);
            images.put(image);
        }
        item.put("suggest_images", images);
        item.put("dueinfo", reply(request));
        item.put("duetime", now);
        item.put("dueinfo_images", new JSONArray());
        request.state.feedback.add(item);
        return Reply.ok();
    }

    /** main {identify, enditem, startitem, pageitem} → that device's feedback after enditem; status 200 without identify. */
    private Reply feedbackList(Request request) throws JSONException {
        String identify = request.str("identify");
        if (identify.length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "identify missing");
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject item : request.state.feedback) {
            if (item.optString("kind").equals("feedback") && item.optString("identify").equals(identify)) {
                mine.add(item);
            }
        }
        List<JSONObject> page = Paging.afterEndItem(Paging.newestFirst(mine, "suggestid"), "suggestid",
                request.str("enditem"), request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray result = new JSONArray();
        String[] shown = { "suggestid", "identify", "addtime", "suggestcontent", "duetime", "dueinfo",
                "suggest_images", "dueinfo_images" };
        for (JSONObject item : page) {
            JSONObject entry = new JSONObject();
            for (String name : shown) {
                entry.put(name, item.get(name));
            }
            result.put(entry);
        }
        return Reply.ok(result);
    }

    /** main {content, contactway}. */
    private Reply sendQuestion(Request request) throws JSONException {
        String content = request.str("content");
        if (content.trim().length() == 0 || content.length() > MAX_TEXT) {
            return Reply.fail(Reply.INTERFACE_ERROR, "content must hold 1 to " + MAX_TEXT + " characters");
        }
        if (request.str("contactway").trim().length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "contactway missing");
        }
        JSONObject item = new JSONObject();
        item.put("kind", "question");
        item.put("id", request.state.nextId());
        item.put("content", content);
        item.put("contactway", request.str("contactway"));
        item.put("identify", request.identify());
        item.put("addtime", now(request));
        request.state.feedback.add(item);
        return Reply.ok();
    }

    /** The service desk's acknowledgement of new feedback (data/settings/feedback_reply.json "text"). */
    private static String reply(Request request) throws Exception {
        File file = new File(new File(request.data.dir, "settings"), "feedback_reply.json");
        if (!file.isFile()) {
            return "";
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return ((JSONObject) new JSONTokener(text).nextValue()).optString("text");
    }

    /** "yyyy-MM-dd HH:mm:ss" in the server's time zone (data/system.json). */
    private static String now(Request request) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(request.data.object("system").optString("timezone", "Asia/Shanghai")));
        return format.format(new Date());
    }
}
