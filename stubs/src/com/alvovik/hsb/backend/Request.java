// Stand-in for the app's backend server: one decoded request.
package com.alvovik.hsb.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The decoded form field "param" ({"main":{..},"extend":{version,terminal,identify,encrypt,token[,cityid]}}),
 * the other form or query fields, and the file parts of a multipart request.
 */
public final class Request {

    /** The config key the path belongs to (yellow-page keys carry the prefix "yp:"), or the raw path prefix. */
    public final String key;

    /** Request path, e.g. /api/ad/all. */
    public final String path;

    /** The decoded JSON of "param", or null when the request had none. */
    public final JSONObject param;

    /** param.main when it is an object, else an empty object (the analysis upload sends main ""). */
    public final JSONObject main;

    /** param.extend, or an empty object. */
    public final JSONObject extend;

    /** Form fields and query fields except "param", as sent. */
    public final Map<String, String> fields;

    /** File parts of a multipart request, in order. */
    public final List<Upload> files;

    public final State state;

    public final Data data;

    Request(String key, String path, JSONObject param, Map<String, String> fields, List<Upload> files,
            State state, Data data) {
        this.key = key;
        this.path = path;
        this.param = param;
        JSONObject m = param == null ? null : param.optJSONObject("main");
        this.main = m == null ? new JSONObject() : m;
        JSONObject e = param == null ? null : param.optJSONObject("extend");
        this.extend = e == null ? new JSONObject() : e;
        this.fields = fields;
        this.files = files == null ? Collections.<Upload>emptyList() : files;
        this.state = state;
        this.data = data;
    }

    /** main[name] as text ("" when absent or null). */
    public String str(String name) {
        return main.isNull(name) ? "" : main.optString(name);
    }

    /** main[name] as a number; def when absent or not a number. */
    public int integer(String name, int def) {
        String value = str(name).trim();
        if (value.length() == 0) {
            return def;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** extend.token, "" when none. */
    public String token() {
        return extend.isNull("token") ? "" : extend.optString("token");
    }

    /** extend.identify (device id), "" when none. */
    public String identify() {
        return extend.isNull("identify") ? "" : extend.optString("identify");
    }

    /** The signed-in user the token names, or null. */
    public State.User user() {
        return state.userByToken(token());
    }

    /** The signed-in user; a missing or unknown token ends the request with status 999. */
    public State.User requireUser() throws Reply.Failure {
        State.User user = user();
        if (user == null) {
            throw new Reply.Failure(Reply.fail(Reply.INVALID_TOKEN, "invalid token"));
        }
        return user;
    }

    /** Files of the given part name. */
    public List<Upload> files(String field) {
        List<Upload> list = new ArrayList<Upload>();
        for (Upload upload : files) {
            if (upload.field.equals(field)) {
                list.add(upload);
            }
        }
        return list;
    }
}
