// Stand-in for the app's backend server: a reply in the app's protocol, or raw bytes.
package com.alvovik.hsb.backend;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"status":..,"resultversion":..,"result":..} with optional extra top-level members. Status 100
 * is success; the client maps 999 (invalid token), 901, 902, 903, 910, -100 and 200 to
 * exceptions, other statuses reach the caller. A raw reply (files, pages) carries bytes instead.
 */
public final class Reply {

    public static final int OK = 100;

    /** Token missing or unknown: the client throws InvalidTokenException. */
    public static final int INVALID_TOKEN = 999;

    /** Server fault: the client throws ServerInternalException. */
    public static final int SERVER_ERROR = -100;

    /** Interface fault (bad request): the client throws ServerInterfaceException. */
    public static final int INTERFACE_ERROR = 200;

    int status = OK;
    int resultVersion;
    Object result;
    final JSONObject extra = new JSONObject();

    int httpCode = 200;
    String contentType;
    byte[] body;

    private Reply() {
    }

    /** Status 100 with the given result (JSONObject, JSONArray or a plain value). */
    public static Reply ok(Object result) {
        Reply reply = new Reply();
        reply.result = result;
        return reply;
    }

    /** Status 100 with an empty result object. */
    public static Reply ok() {
        return ok(new JSONObject());
    }

    public static Reply status(int status, Object result) {
        Reply reply = ok(result);
        reply.status = status;
        return reply;
    }

    /** A status with result {"message": message}. */
    public static Reply fail(int status, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return status(status, result);
    }

    public static Reply raw(int httpCode, String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.httpCode = httpCode;
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    public static Reply notFound(String what) {
        return raw(404, "text/plain; charset=utf-8", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    public Reply version(int resultVersion) {
        this.resultVersion = resultVersion;
        return this;
    }

    /** An extra top-level member beside status, resultversion and result. */
    public Reply put(String name, Object value) {
        try {
            extra.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    boolean isRaw() {
        return body != null;
    }

    String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("resultversion", resultVersion);
            json.put("result", result == null ? new JSONObject() : result);
            Iterator<?> keys = extra.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                json.put(key, extra.get(key));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Thrown by a handler to end the request with the given reply. */
    public static class Failure extends Exception {

        private static final long serialVersionUID = 1L;

        final Reply reply;

        public Failure(Reply reply) {
            super("status " + reply.status);
            this.reply = reply;
        }
    }
}
