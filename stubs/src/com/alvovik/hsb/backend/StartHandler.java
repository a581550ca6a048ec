// Stand-in for the app's backend server: what the app asks for at start (ads, system data, push, analytics).
package com.alvovik.hsb.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Ads (data/ads.json), the table-top background and buttons, server date (data/system.json), push
 * id and push switch, and the analytics upload.
 */
public class StartHandler implements Handler {

    @Override
    public void register(Router router) {
        router.add("url_get_ad", this);
        router.add("url_get_channel_ad", this);
        router.add("url_get_table_button", this);
        router.add("url_get_server_config", this);
        router.add("url_send_jpush_id", this);
        router.add("open_close_push", this);
        router.add("url_all_analysis", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_get_ad")) {
            // SystemBgRSGet posts main {resultversion} to the same address as AdRSGetAll (main {}).
            return request.main.has("resultversion") ? systemBackgrounds(request) : allAds(request);
        } else if (key.equals("url_get_channel_ad")) {
            return channelAd(request);
        } else if (key.equals("url_get_table_button")) {
            return tableButton(request);
        } else if (key.equals("url_get_server_config")) {
            return serverConfig(request);
        } else if (key.equals("url_send_jpush_id")) {
            return pushId(request);
        } else if (key.equals("open_close_push")) {
            return pushSwitch(request);
        } else if (key.equals("url_all_analysis")) {
            return analytics(request);
        }
        return Reply.notFound(key);
    }

    /** main {} → [queue{code, version, playmodel, interval_time, ad_type, ad_code, position, ad[]}]. */
    private Reply allAds(Request request) throws JSONException {
        JSONArray queues = new JSONArray();
        int version = 0;
        String today = today();
        for (JSONObject queue : request.data.list("ads")) {
            if (queue.has("channel")) {
                continue;
            }
            queue.put("ad", current(queue.optJSONArray("ad"), today));
            version = Math.max(version, queue.optInt("version"));
            queues.put(queue);
        }
        return Reply.ok(queues).version(version);
    }

    /** main {type, id} → the queue bound to that channel, or status 201 when there is none. */
    private Reply channelAd(Request request) throws JSONException {
        String type = request.str("type");
        String id = request.str("id");
        for (JSONObject queue : request.data.list("ads")) {
            JSONObject channel = queue.optJSONObject("channel");
            if (channel != null && channel.optString("type").equals(type) && channel.optString("id").equals(id)) {
                queue.remove("channel");
                queue.put("ad", current(queue.optJSONArray("ad"), today()));
                return Reply.ok(queue).version(queue.optInt("version"));
            }
        }
        return Reply.status(201, new JSONObject());
    }

    /** main {resultversion} → [{type, path}] of data/system.json backgrounds. */
    private Reply systemBackgrounds(Request request) {
        JSONObject system = request.data.object("system");
        JSONArray backgrounds = system.optJSONArray("backgrounds");
        return Reply.ok(backgrounds == null ? new JSONArray() : backgrounds)
                .version(system.optInt("backgrounds_version"));
    }

    /** main {resultversion} → {desk_btn} (address of the button archive). */
    private Reply tableButton(Request request) throws JSONException {
        JSONObject button = request.data.object("system").optJSONObject("table_button");
        JSONObject result = new JSONObject();
        result.put("desk_btn", button == null ? "" : button.optString("desk_btn"));
        return Reply.ok(result).version(button == null ? 0 : button.optInt("version"));
    }

    /** main {} → {time "yyyy-MM-dd HH:mm:ss", timezone, festival, lunar_time}. */
    private Reply serverConfig(Request request) throws JSONException {
        JSONObject system = request.data.object("system");
        String zone = system.optString("timezone", "Asia/Shanghai");
        Date now = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        time.setTimeZone(TimeZone.getTimeZone(zone));
        SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd", Locale.ROOT);
        monthDay.setTimeZone(TimeZone.getTimeZone(zone));
        JSONObject festivals = system.optJSONObject("festivals");
        JSONObject result = new JSONObject();
        result.put("time", time.format(now));
        result.put("timezone", zone);
        result.put("festival", festivals == null ? "" : festivals.optString(monthDay.format(now)));
        result.put("lunar_time", "");
        return Reply.ok(result);
    }

    /** main {pushid}: kept by device (extend.identify). */
    private Reply pushId(Request request) {
        String pushId = request.str("pushid");
        if (pushId.length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "pushid missing");
        }
        request.state.pushIds.put(request.identify(), pushId);
        return Reply.ok();
    }

    /** main {type 1 on | 2 off, time}: kept by device. */
    private Reply pushSwitch(Request request) {
        int type = request.integer("type", 0);
        if (type != 1 && type != 2) {
            return Reply.fail(Reply.INTERFACE_ERROR, "type must be 1 or 2");
        }
        request.state.pushEnabled.put(request.identify(), type == 1);
        return Reply.ok();
    }

    /**
     * Multipart: param {main "", extend {version, terminal, appversion, identify, devicemodel,
     * resolution}} and part "file", a zip holding analysis.txt (a JSON array of records). Each
     * record is kept with the extend fields under "extend".
     */
    private Reply analytics(Request request) throws IOException, JSONException {
        List<Upload> files = request.files("file");
        if (files.isEmpty()) {
            return Reply.fail(Reply.INTERFACE_ERROR, "file missing");
        }
        for (Upload upload : files) {
            Object parsed = new JSONTokener(textOf(upload.bytes)).nextValue();
            if (!(parsed instanceof JSONArray)) {
                return Reply.fail(Reply.INTERFACE_ERROR, "analysis file is not a JSON array");
            }
            JSONArray records = (JSONArray) parsed;
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null) {
                    record.put("extend", Data.copy(request.extend));
                    request.state.analytics.add(record);
                }
            }
        }
        return Reply.ok();
    }

    /** The text of the first entry of a zip, or the bytes as text when they are no zip. */
    static String textOf(byte[] bytes) throws IOException {
        if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {
                        return new String(readAll(zip), StandardCharsets.UTF_8);
                    }
                }
            } finally {
                zip.close();
            }
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Ads whose optional start/end dates (yyyy-MM-dd) hold today; the date keys are dropped. */
    private static JSONArray current(JSONArray ads, String today) {
        JSONArray kept = new JSONArray();
        if (ads == null) {
            return kept;
        }
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            String start = ad.optString("start");
            String end = ad.optString("end");
            if ((start.length() > 0 && today.compareTo(start) < 0) || (end.length() > 0 && today.compareTo(end) > 0)) {
                continue;
            }
            ad.remove("start");
            ad.remove("end");
            kept.put(ad);
        }
        return kept;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
