// Stand-in for the app's backend server: the read-only content loaded at start from stubs/data.
package com.alvovik.hsb.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every NAME.json of the data folder, by NAME. "{base}" in the files stands for the server's
 * address (http://127.0.0.1:PORT), so data can name URLs the server answers. data/files/ holds
 * static files served under /files/.
 */
public final class Data {

    public final File dir;

    /** http://host:port without a trailing slash. */
    public final String base;

    private final Map<String, Object> content = new HashMap<String, Object>();

    Data(File dir, String base) throws IOException, JSONException {
        this.dir = dir;
        this.base = base;
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("No data folder " + dir.getAbsolutePath());
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(".json")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                text = text.replace("{base}", base);
                content.put(name.substring(0, name.length() - 5), new JSONTokener(text).nextValue());
            }
        }
    }

    public boolean has(String name) {
        return content.containsKey(name);
    }

    /** NAME.json as an array (empty when the file is missing). */
    public JSONArray array(String name) {
        Object value = content.get(name);
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    /** NAME.json as an object (empty when the file is missing). */
    public JSONObject object(String name) {
        Object value = content.get(name);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    /** Copies of the objects of NAME.json, so callers may change them. */
    public List<JSONObject> list(String name) {
        return copies(array(name));
    }

    /** The object of NAME.json whose idKey equals id, as a copy, or null. */
    public JSONObject find(String name, String idKey, String id) {
        JSONArray array = array(name);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString(idKey).equals(id)) {
                return copy(item);
            }
        }
        return null;
    }

    /** A static file of data/files, or null. */
    public File file(String name) {
        File file = new File(new File(dir, "files"), name);
        return file.isFile() && !name.contains("..") ? file : null;
    }

    public static List<JSONObject> copies(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(copy(item));
            }
        }
        return list;
    }

    public static JSONObject copy(JSONObject item) {
        try {
            return new JSONObject(item.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
