// Stand-in for the app's backend server: what the server keeps while it runs (tests read it).
package com.alvovik.hsb.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users (seeded from data/users.json), tokens, SMS codes "sent", and what users write: comments,
 * favourites, follows, blacklist, posts, messages, feedback, uploads, analytics records, push
 * settings, chosen menus and apps. The server handles one request at a time while holding this
 * object's lock; tests read the fields between requests.
 */
public final class State {

    /** A user account. profile holds every other field (nickname, phone, avatar, ...). */
    public static final class User {

        public final String id;

        public String username;

        public String password;

        /** The current login token, or null when signed out. */
        public String token;

        public final JSONObject profile;

        User(String id, String username, String password, JSONObject profile) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.profile = profile;
        }

        public String get(String name) {
            return profile.isNull(name) ? "" : profile.optString(name);
        }

        public void set(String name, Object value) {
            try {
                profile.put(name, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private long lastId = 100000;

    private final Random random = new Random();

    private final String base;

    /** Users by id, in creation order. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();

    /** The last code "sent" to each phone number (or account name). */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();

    /** Comments of every kind; each carries the kind and target it belongs to. */
    public final List<JSONObject> comments = new ArrayList<JSONObject>();

    /** Favourites by user id. */
    public final Map<String, List<JSONObject>> favourites = new LinkedHashMap<String, List<JSONObject>>();

    /** Followed user ids by user id. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();

    /** Blocked user ids by user id. */
    public final Map<String, Set<String>> blacklist = new LinkedHashMap<String, Set<String>>();

    /** Posts (weibo) users published. */
    public final List<JSONObject> posts = new ArrayList<JSONObject>();

    /** Private messages. */
    public final List<JSONObject> messages = new ArrayList<JSONObject>();

    /** Feedback, questions and reports. */
    public final List<JSONObject> feedback = new ArrayList<JSONObject>();

    /** Stored uploads by stored name (served at /files/NAME). */
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();

    /** Analytics records the app uploaded, each with the upload's extend fields under "extend". */
    public final List<JSONObject> analytics = new ArrayList<JSONObject>();

    /** Completed shares the app reported (share_Statistics): {type, refid, target, userid, identify, time}. */
    public final List<JSONObject> shares = new ArrayList<JSONObject>();

    /** Push registration ids by device identify. */
    public final Map<String, String> pushIds = new LinkedHashMap<String, String>();

    /** Push on (true) or off by device identify. */
    public final Map<String, Boolean> pushEnabled = new LinkedHashMap<String, Boolean>();

    /** Channel (menu) ids a user chose, in order, by user id. */
    public final Map<String, List<String>> userMenus = new LinkedHashMap<String, List<String>>();

    /** App ids a user added, in order, by user id. */
    public final Map<String, List<String>> userApps = new LinkedHashMap<String, List<String>>();

    State(Data data) throws JSONException {
        this.base = data.base;
        JSONArray seeded = data.array("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject profile = Data.copy(seeded.getJSONObject(i));
            String id = profile.optString("id");
            User user = new User(id, profile.optString("username"), profile.optString("password"), profile);
            profile.remove("password");
            users.put(id, user);
            lastId = Math.max(lastId, Paging.number(id));
        }
    }

    /** A new id, unique among everything this server hands out. */
    public synchronized String nextId() {
        lastId++;
        return String.valueOf(lastId);
    }

    public synchronized User addUser(String username, String password) {
        String id = nextId();
        User user = new User(id, username, password, new JSONObject());
        user.set("id", id);
        user.set("username", username);
        users.put(id, user);
        return user;
    }

    public synchronized User userById(String id) {
        return id == null ? null : users.get(id);
    }

    /** By user name, phone or email. */
    public synchronized User userByName(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (User user : users.values()) {
            if (name.equals(user.username) || name.equals(user.get("phone")) || name.equals(user.get("email"))) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new token (the old one stops working) and returns it. */
    public synchronized String signIn(User user) {
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        return user.token;
    }

    public synchronized void signOut(User user) {
        user.token = null;
    }

    /** "Sends" a 6-digit code to the number and returns it (tests read smsCodes). */
    public synchronized String sendSms(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Stores the upload under a new name and sets its storedName and url. */
    public synchronized Upload saveUpload(Upload upload) {
        String name = nextId();
        String fileName = upload.fileName == null ? "" : upload.fileName;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.length() - dot <= 6) {
            name += fileName.substring(dot);
        }
        upload.storedName = name;
        upload.url = base + "/files/" + name;
        uploads.put(name, upload);
        return upload;
    }

    public synchronized Set<String> follows(String userId) {
        return setOf(follows, userId);
    }

    public synchronized Set<String> blacklist(String userId) {
        return setOf(blacklist, userId);
    }

    public synchronized List<JSONObject> favourites(String userId) {
        List<JSONObject> list = favourites.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            favourites.put(userId, list);
        }
        return list;
    }

    /** Comments whose members equal all the given name/value pairs, e.g. ("kind", "news", "target", "12"). */
    public synchronized List<JSONObject> commentsWhere(String... pairs) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : comments) {
            boolean match = true;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (!pairs[i + 1].equals(comment.optString(pairs[i]))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                list.add(comment);
            }
        }
        return list;
    }

    /** A public view of the user (profile fields, no password or token). */
    public static JSONObject publicProfile(User user) {
        JSONObject json = new JSONObject();
        try {
            Iterator<?> keys = user.profile.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                json.put(key, user.profile.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String userId) {
        Set<String> set = map.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(userId, set);
        }
        return set;
    }
}
