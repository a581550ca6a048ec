// Stand-in for the app's backend server: user profiles, their edits, relations (follows, fans, blacklist, recommenders), albums and videos, and private messages.
package com.alvovik.hsb.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Profiles come from State's users (data/users.json): "usertype" 1 normal, 2 merchant (with
 * "businessinfo"), "offical": 1 a public account; "user_status" 0 inactive (default 1). The client
 * tells them apart by usertype and is_person: a natural person is usertype 1 with is_person 0, a
 * public account usertype 1 with is_person 1, a merchant usertype 2 with is_person 1. Areas for
 * the city choice are in data/profile/areas.json. Follows and the blacklist live in State; private
 * messages in State.messages as {id, from_uid, to_uid, content, created_at, read, deleted_by[]}.
 * <p>
 * Statuses the client checks: follow 100, 202 the follow limit is reached, 203 no such user (or
 * oneself); unfollow 100, 201 not followed; blacklist add 100, 201 already in it, 203 no such user;
 * remove 100, 201 not in it; recommend 100, 201 this device has recommended, 202 this user has, 203
 * not a merchant; nickname 100, 203 taken, 206 not 2-30 characters without spaces; send message 100,
 * 203 the receiver blacklisted the sender.
 */
public class ProfileHandler implements Handler {

    /** The most users one may follow. */
    public static final int FOLLOW_LIMIT = 2000;

    private static final int NORMAL_ACCOUNT = 1;

    private static final int BUSINESS_ACCOUNT = 2;

    /** Recommendations: {merchant, uid, identify}. */
    private final List<JSONObject> recommends = new ArrayList<JSONObject>();

    private JSONObject areas;

    @Override
    public void register(Router router) {
        router.add("url_get_merchant_info", this);
        router.add("url_update_nick_name", this);
        router.add("url_about_user_edit", this);
        router.add("modify_offical_info", this);
        router.add("url_province_info", this);
        router.add("url_city_info", this);
        router.add("url_area_info", this);
        router.add("url_change_city_info", this);
        router.add("url_weibo_add_force", this);
        router.add("url_weibo_cancel_force", this);
        router.add("url_weibo_force_list", this);
        router.add("url_weibo_fans_list", this);
        router.add("url_weibo_black_add", this);
        router.add("url_weibo_black_remove", this);
        router.add("url_weibo_black_list", this);
        router.add("url_add_recommend", this);
        router.add("url_get_recommend", this);
        router.add("url_weibo_user_album", this);
        router.add("url_get_business_photo", this);
        router.add("url_get_video", this);
        router.add("url_unread_message", this);
        router.add("url_session_message", this);
        router.add("url_get_message", this);
        router.add("url_send_message", this);
        router.add("url_delete_message", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_get_merchant_info")) {
            return merchantInfo(request);
        } else if (key.equals("url_update_nick_name")) {
            return nickname(request);
        } else if (key.equals("url_about_user_edit")) {
            State.User user = request.requireUser();
            user.set("introduce", request.str("introduce"));
            return Reply.ok();
        } else if (key.equals("modify_offical_info")) {
            return officialInfo(request);
        } else if (key.equals("url_province_info")) {
            return areaList(request, "provinces", null, null);
        } else if (key.equals("url_city_info")) {
            return areaList(request, "cities", "provinceid", request.str("provinceid"));
        } else if (key.equals("url_area_info")) {
            return areaList(request, "areas", "cityid", request.str("cityid"));
        } else if (key.equals("url_change_city_info")) {
            return changeCity(request);
        } else if (key.equals("url_weibo_add_force")) {
            return follow(request);
        } else if (key.equals("url_weibo_cancel_force")) {
            State.User user = request.requireUser();
            boolean removed = request.state.follows(user.id).remove(request.str("muid"));
            return Reply.status(removed ? Reply.OK : 201, new JSONObject());
        } else if (key.equals("url_weibo_force_list")) {
            return userList(request, followsOf(request, request.str("uid")));
        } else if (key.equals("url_weibo_fans_list")) {
            return fans(request);
        } else if (key.equals("url_weibo_black_add")) {
            return blackAdd(request);
        } else if (key.equals("url_weibo_black_remove")) {
            State.User user = request.requireUser();
            boolean removed = request.state.blacklist(user.id).remove(request.str("muid"));
            return Reply.status(removed ? Reply.OK : 201, new JSONObject());
        } else if (key.equals("url_weibo_black_list")) {
            State.User user = request.requireUser();
            List<String> ids = new ArrayList<String>(request.state.blacklist(user.id));
            java.util.Collections.reverse(ids);
            return userList(request, ids);
        } else if (key.equals("url_add_recommend")) {
            return recommend(request);
        } else if (key.equals("url_get_recommend")) {
            return recommenders(request);
        } else if (key.equals("url_weibo_user_album")) {
            return album(request, request.state.userById(request.str("uid")));
        } else if (key.equals("url_get_business_photo")) {
            return album(request, merchant(request.state, request.str("businessid")));
        } else if (key.equals("url_get_video")) {
            return videos(request);
        } else if (key.equals("url_unread_message")) {
            return unread(request);
        } else if (key.equals("url_session_message")) {
            return sessions(request);
        } else if (key.equals("url_get_message")) {
            return messages(request);
        } else if (key.equals("url_send_message")) {
            return send(request);
        } else if (key.equals("url_delete_message")) {
            return deleteSession(request);
        }
        return Reply.notFound(key);
    }

    // ------------------------------------------------------------------ profiles

    /** main {uid} → the user as the viewer sees it; status 201 when there is no such user. */
    private Reply merchantInfo(Request request) throws Exception {
        State.User viewer = request.token().length() == 0 ? null : request.requireUser();
        String uid = request.str("uid");
        if (uid.length() == 0 && viewer != null) {
            uid = viewer.id;
        }
        State.User user = request.state.userById(uid);
        if (user == null) {
            return Reply.status(201, "");
        }
        return Reply.ok(profileOut(request, user, viewer));
    }

    private JSONObject profileOut(Request request, State.User user, State.User viewer) throws JSONException {
        State state = request.state;
        JSONObject out = new JSONObject();
        out.put("uid", Long.parseLong(user.id));
        out.put("username", user.username);
        out.put("nickname", user.get("nickname"));
        out.put("introduce", user.profile.has("introduce") ? user.get("introduce") : user.get("summary"));
        out.put("province", user.get("province"));
        out.put("city", user.get("city"));
        out.put("area", user.get("area"));
        out.put("photo", user.get("avatar"));
        out.put("phone", user.get("phone"));
        boolean offical = user.profile.optInt("offical") == 1;
        int userType = user.profile.optInt("usertype", NORMAL_ACCOUNT);
        out.put("usertype", userType);
        // is_person marks a certified page (an official account or a merchant); a natural person has 0.
        out.put("is_person", offical || userType == BUSINESS_ACCOUNT ? 1 : 0);
        out.put("is_media", offical ? 1 : 0);
        out.put("user_status", user.profile.optInt("user_status", 1));
        out.put("fanscount", fansOf(request, user.id).size());
        out.put("followcount", state.follows(user.id).size());
        out.put("blackcount", state.blacklist(user.id).size());
        int topics = 0;
        for (JSONObject post : state.posts) {
            if (user.id.equals(post.optString("uid"))) {
                topics++;
            }
        }
        out.put("topiccount", topics);
        int follow = 0;
        int black = 0;
        if (viewer != null && !viewer.id.equals(user.id)) {
            follow = (state.follows(viewer.id).contains(user.id) ? 1 : 0)
                    + (state.follows(user.id).contains(viewer.id) ? 2 : 0);
            black = (state.blacklist(viewer.id).contains(user.id) ? 1 : 0)
                    + (state.blacklist(user.id).contains(viewer.id) ? 2 : 0);
        }
        out.put("follow", follow);
        out.put("black", black);
        if (offical) {
            out.put("media_phone", user.get("media_phone"));
            out.put("media_website", user.get("media_website"));
            out.put("media_address", user.get("media_address"));
            out.put("media_intro", user.get("media_intro"));
            if (user.profile.has("media_latitude")) {
                out.put("media_latitude", user.profile.optDouble("media_latitude"));
                out.put("media_longitude", user.profile.optDouble("media_longitude"));
            }
        }
        JSONObject business = user.profile.optJSONObject("businessinfo");
        if (userType == BUSINESS_ACCOUNT && business != null) {
            JSONObject info = Data.copy(business);
            int count = 0;
            for (JSONObject recommend : recommends) {
                if (recommend.optString("merchant").equals(user.id)) {
                    count++;
                }
            }
            info.put("recommendcount", count);
            out.put("businessinfo", info);
        }
        return out;
    }

    /** main {nickname} with the token of the user. */
    private Reply nickname(Request request) throws Exception {
        State.User user = request.user();
        if (user == null) {
            return Reply.status(201, new JSONObject());
        }
        String nickname = request.str("nickname");
        if (nickname.length() < 2 || nickname.length() > 30 || nickname.matches(".*\\s.*")) {
            return Reply.status(206, new JSONObject());
        }
        for (State.User other : request.state.users.values()) {
            if (other != user && nickname.equals(other.get("nickname"))) {
                return Reply.status(203, new JSONObject());
            }
        }
        user.set("nickname", nickname);
        return Reply.ok();
    }

    /** main {uid, type 1 phones, 2 address, 3 website, 4 introduction, content, long, lat}: an official page's fields. */
    private Reply officialInfo(Request request) throws Exception {
        State.User user = request.requireUser();
        if (!user.id.equals(request.str("uid")) || user.profile.optInt("offical") != 1) {
            return Reply.status(201, new JSONObject());
        }
        String content = request.str("content");
        switch (request.integer("type", 0)) {
            case 1:
                user.set("media_phone", content);
                break;
            case 2:
                user.set("media_address", content);
                user.set("media_longitude", request.main.optDouble("long", 0));
                user.set("media_latitude", request.main.optDouble("lat", 0));
                break;
            case 3:
                user.set("media_website", content);
                break;
            case 4:
                user.set("media_intro", content);
                break;
            default:
                return Reply.status(Reply.INTERFACE_ERROR, new JSONObject());
        }
        return Reply.ok();
    }

    /** The provinces, the cities of a province or the areas of a city: [{id, code, name, englishname}]. */
    private Reply areaList(Request request, String list, String parentKey, String parentId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = areas(request).optJSONArray(list);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (parentKey == null || item.optString(parentKey).equals(parentId)) {
                JSONObject entry = new JSONObject();
                entry.put("id", item.optString("id"));
                entry.put("code", item.optString("code"));
                entry.put("name", item.optString("name"));
                entry.put("englishname", item.optString("englishname"));
                out.put(entry);
            }
        }
        return Reply.ok(out);
    }

    /** main {cityid}: the user's city (and its province). */
    private Reply changeCity(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONObject city = find(areas(request).optJSONArray("cities"), request.str("cityid"));
        if (city == null) {
            return Reply.status(201, new JSONObject());
        }
        JSONObject province = find(areas(request).optJSONArray("provinces"), city.optString("provinceid"));
        user.set("city", city.optString("name"));
        user.set("province", province == null ? "" : province.optString("name"));
        user.set("area", "");
        return Reply.ok();
    }

    private synchronized JSONObject areas(Request request) throws Exception {
        if (areas == null) {
            File file = new File(new File(request.data.dir, "profile"), "areas.json");
            areas = (JSONObject) new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .nextValue();
        }
        return areas;
    }

    private static JSONObject find(JSONArray array, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ relations

    private Reply follow(Request request) throws Exception {
        State.User user = request.requireUser();
        String muid = request.str("muid");
        if (request.state.userById(muid) == null || muid.equals(user.id)) {
            return Reply.status(203, new JSONObject());
        }
        Set<String> follows = request.state.follows(user.id);
        if (!follows.contains(muid) && follows.size() >= FOLLOW_LIMIT) {
            return Reply.status(202, new JSONObject());
        }
        follows.add(muid);
        return Reply.ok();
    }

    private Reply blackAdd(Request request) throws Exception {
        State.User user = request.requireUser();
        String muid = request.str("muid");
        if (request.state.userById(muid) == null || muid.equals(user.id)) {
            return Reply.status(203, new JSONObject());
        }
        if (!request.state.blacklist(user.id).add(muid)) {
            return Reply.status(201, new JSONObject());
        }
        // Blocking someone ends the follows both ways.
        request.state.follows(user.id).remove(muid);
        request.state.follows(muid).remove(user.id);
        return Reply.ok();
    }

    /** Ids the user follows, newest first ("" for the signed-in user). */
    private static List<String> followsOf(Request request, String uid) throws Exception {
        if (uid.length() == 0) {
            uid = request.requireUser().id;
        }
        List<String> ids = new ArrayList<String>(request.state.follows(uid));
        java.util.Collections.reverse(ids);
        return ids;
    }

    /** Ids of the users who follow uid. */
    private static List<String> fansOf(Request request, String uid) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> entry : request.state.follows.entrySet()) {
            if (entry.getValue().contains(uid)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** main {uid, nickname, enditem, pageitem}: the fans of uid whose nickname holds the given text. */
    private Reply fans(Request request) throws Exception {
        String uid = request.str("uid");
        if (uid.length() == 0) {
            uid = request.requireUser().id;
        }
        String nickname = request.str("nickname");
        List<String> ids = new ArrayList<String>();
        for (String id : fansOf(request, uid)) {
            State.User fan = request.state.userById(id);
            if (fan != null && fan.get("nickname").contains(nickname)) {
                ids.add(id);
            }
        }
        java.util.Collections.reverse(ids);
        return userList(request, ids);
    }

    /** A page of users: {total, users:[{uid, nickname, face, aboutme, gender, fans_count, follow_count, topic_count}]}. */
    private Reply userList(Request request, List<String> ids) throws Exception {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (String id : ids) {
            State.User user = request.state.userById(id);
            if (user != null) {
                users.add(userItem(request, user));
            }
        }
        List<JSONObject> page = Paging.afterEndItem(users, "uid", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray array = new JSONArray();
        for (JSONObject user : page) {
            array.put(user);
        }
        JSONObject result = new JSONObject();
        result.put("total", users.size());
        result.put("users", array);
        return Reply.ok(result);
    }

    private JSONObject userItem(Request request, State.User user) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("uid", user.id);
        item.put("nickname", user.get("nickname"));
        item.put("face", user.get("avatar"));
        item.put("aboutme", user.profile.has("introduce") ? user.get("introduce") : user.get("summary"));
        item.put("gender", user.profile.optInt("gender"));
        item.put("fans_count", fansOf(request, user.id).size());
        item.put("follow_count", request.state.follows(user.id).size());
        item.put("topic_count", 0);
        return item;
    }

    /** main {identify, userid | business_id}. */
    private Reply recommend(Request request) throws Exception {
        State.User viewer = request.token().length() == 0 ? null : request.requireUser();
        State.User merchant = request.state.userById(request.str("userid"));
        String businessId = request.str("business_id");
        if (merchant == null && businessId.length() > 0) {
            for (State.User user : request.state.users.values()) {
                JSONObject info = user.profile.optJSONObject("businessinfo");
                if (info != null && businessId.equals(info.optString("businessid"))) {
                    merchant = user;
                }
            }
        }
        if (merchant == null || merchant.profile.optInt("usertype", NORMAL_ACCOUNT) != BUSINESS_ACCOUNT) {
            return Reply.status(203, new JSONObject());
        }
        String identify = request.str("identify");
        for (JSONObject done : recommends) {
            if (!done.optString("merchant").equals(merchant.id)) {
                continue;
            }
            if (viewer != null && viewer.id.equals(done.optString("uid"))) {
                return Reply.status(202, new JSONObject());
            }
            if (identify.length() > 0 && identify.equals(done.optString("identify"))) {
                return Reply.status(201, new JSONObject());
            }
        }
        JSONObject done = new JSONObject();
        done.put("merchant", merchant.id);
        done.put("uid", viewer == null ? "" : viewer.id);
        done.put("identify", identify);
        recommends.add(done);
        return Reply.ok();
    }

    /** main {userid, enditem, pageitem}: the signed-in users who recommended the merchant. */
    private Reply recommenders(Request request) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (JSONObject done : recommends) {
            String uid = done.optString("uid");
            if (done.optString("merchant").equals(request.str("userid")) && uid.length() > 0 && !ids.contains(uid)) {
                ids.add(0, uid);
            }
        }
        return userList(request, ids);
    }

    // ------------------------------------------------------------------ album and videos

    /** The merchant account whose businessinfo has that businessid, or null. */
    private static State.User merchant(State state, String businessId) {
        if (businessId.length() == 0) {
            return null;
        }
        synchronized (state) {
            for (State.User user : state.users.values()) {
                JSONObject info = user.profile.optJSONObject("businessinfo");
                if (info != null && businessId.equals(info.optString("businessid"))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user's live posts, newest first. */
    private static List<JSONObject> postsOf(State state, State.User user) {
        List<JSONObject> posts = new ArrayList<JSONObject>();
        if (user == null) {
            return posts;
        }
        synchronized (state) {
            for (JSONObject post : state.posts) {
                if (user.id.equals(post.optString("uid")) && !post.optBoolean("deleted")) {
                    posts.add(post);
                }
            }
        }
        return Paging.newestFirst(posts, "wid");
    }

    /**
     * main {uid | businessid, enditem, pageitem} → {total, pictures:[{id, original_pic,
     * thumbnail_pic}]}: the photos of the user's posts, newest first; a picture's id is the post's
     * wid * 100 + its place in the post.
     */
    private Reply album(Request request, State.User user) throws Exception {
        List<JSONObject> pictures = new ArrayList<JSONObject>();
        for (JSONObject post : postsOf(request.state, user)) {
            JSONArray photos = post.optJSONArray("photos");
            for (int i = 0; photos != null && i < photos.length(); i++) {
                JSONObject picture = new JSONObject();
                picture.put("id", Paging.number(post.optString("wid")) * 100 + i);
                picture.put("original_pic", photos.getString(i));
                picture.put("thumbnail_pic", photos.getString(i));
                pictures.add(picture);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject picture : Paging.afterEndItem(pictures, "id", request.str("enditem"),
                request.integer("pageitem", 18))) {
            page.put(picture);
        }
        JSONObject result = new JSONObject();
        result.put("total", pictures.size());
        result.put("pictures", page);
        return Reply.ok(result);
    }

    /**
     * main {uid, enditem, pageitem} → {item:[{wid, uid, nickname, t_text, created_at, video{cover,
     * url}}]}: the user's posts that hold a video, newest first, each with its first video.
     */
    private Reply videos(Request request) throws Exception {
        State.User user = request.state.userById(request.str("uid"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject post : postsOf(request.state, user)) {
            JSONArray videos = post.optJSONArray("videos");
            if (videos == null || videos.length() == 0) {
                continue;
            }
            JSONObject video = new JSONObject();
            video.put("cover", videos.getJSONObject(0).optString("imagepath"));
            video.put("url", videos.getJSONObject(0).optString("filepath"));
            JSONObject item = new JSONObject();
            item.put("wid", post.optString("wid"));
            item.put("uid", Paging.number(user.id));
            item.put("nickname", user.get("nickname"));
            item.put("t_text", post.optString("t_text"));
            item.put("created_at", post.optString("created_at"));
            item.put("video", video);
            items.add(item);
        }
        JSONArray page = new JSONArray();
        for (JSONObject item : Paging.afterEndItem(items, "wid", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE))) {
            page.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("item", page);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ private messages

    /** main {} → {count: unread messages to the user}. */
    private Reply unread(Request request) throws Exception {
        State.User user = request.requireUser();
        int count = 0;
        for (JSONObject message : request.state.messages) {
            if (visibleTo(message, user.id) && user.id.equals(message.optString("to_uid"))
                    && !message.optBoolean("read")) {
                count++;
            }
        }
        JSONObject result = new JSONObject();
        result.put("count", count);
        return Reply.ok(result);
    }

    /** main {enditem, startitem, pageitem} → {users:[{uid, profile_image_url, nickname, unread_message_count, message}]}, latest first. */
    private Reply sessions(Request request) throws Exception {
        State.User user = request.requireUser();
        Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
        Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
        for (JSONObject message : request.state.messages) {
            if (!visibleTo(message, user.id)) {
                continue;
            }
            String other = other(message, user.id);
            if (other == null) {
                continue;
            }
            last.remove(other);
            last.put(other, message);
            if (user.id.equals(message.optString("to_uid")) && !message.optBoolean("read")) {
                unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
            }
        }
        List<String> order = new ArrayList<String>(last.keySet());
        java.util.Collections.reverse(order);
        List<JSONObject> sessions = new ArrayList<JSONObject>();
        for (String other : order) {
            State.User otherUser = request.state.userById(other);
            JSONObject session = new JSONObject();
            session.put("uid", other);
            session.put("profile_image_url", otherUser == null ? "" : otherUser.get("avatar"));
            session.put("nickname", otherUser == null ? "" : otherUser.get("nickname"));
            session.put("unread_message_count", unread.containsKey(other) ? unread.get(other) : 0);
            session.put("message", messageOut(last.get(other)));
            sessions.add(session);
        }
        List<JSONObject> page = Paging.fromStartItem(sessions, request.integer("startitem", 0),
                request.integer("pageitem", 50));
        JSONArray users = new JSONArray();
        for (JSONObject session : page) {
            users.put(session);
        }
        JSONObject result = new JSONObject();
        result.put("total", sessions.size());
        result.put("users", users);
        return Reply.ok(result);
    }

    /**
     * main {touid, enditem, startitem, pageitem} → {message:[…]} newest first: older than enditem
     * when it is set, else newer than startitem when that is set, else the latest page. The
     * messages to the user come back read.
     */
    private Reply messages(Request request) throws Exception {
        State.User user = request.requireUser();
        String other = request.str("touid");
        List<JSONObject> talk = new ArrayList<JSONObject>();
        for (JSONObject message : request.state.messages) {
            if (visibleTo(message, user.id) && other.equals(other(message, user.id))) {
                talk.add(message);
            }
        }
        talk = Paging.newestFirst(talk, "id");
        long end = request.integer("enditem", 0);
        long start = request.integer("startitem", 0);
        List<JSONObject> page = Paging.byMaxMin(talk, "id", end > 0 ? 0 : start, end,
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray out = new JSONArray();
        for (JSONObject message : page) {
            if (user.id.equals(message.optString("to_uid"))) {
                message.put("read", true);
            }
            out.put(messageOut(message));
        }
        JSONObject result = new JSONObject();
        result.put("message", out);
        return Reply.ok(result);
    }

    /** main {toid, content} → {id}. */
    private Reply send(Request request) throws Exception {
        State.User user = request.requireUser();
        String to = request.str("toid");
        String content = request.str("content");
        if (request.state.userById(to) == null || content.trim().length() == 0) {
            return Reply.status(Reply.INTERFACE_ERROR, new JSONObject());
        }
        if (request.state.blacklist(to).contains(user.id)) {
            return Reply.fail(203, "blacklisted");
        }
        JSONObject message = new JSONObject();
        message.put("id", request.state.nextId());
        message.put("from_uid", user.id);
        message.put("to_uid", to);
        message.put("content", content);
        message.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        message.put("read", false);
        message.put("deleted_by", new JSONArray());
        request.state.messages.add(message);
        JSONObject result = new JSONObject();
        result.put("id", message.getString("id"));
        return Reply.ok(result);
    }

    /** main {touid}: hides the conversation with touid from the user. */
    private Reply deleteSession(Request request) throws Exception {
        State.User user = request.requireUser();
        String other = request.str("touid");
        for (JSONObject message : request.state.messages) {
            if (visibleTo(message, user.id) && other.equals(other(message, user.id))) {
                message.getJSONArray("deleted_by").put(user.id);
            }
        }
        return Reply.ok();
    }

    private static boolean visibleTo(JSONObject message, String uid) {
        JSONArray deleted = message.optJSONArray("deleted_by");
        for (int i = 0; deleted != null && i < deleted.length(); i++) {
            if (uid.equals(deleted.optString(i))) {
                return false;
            }
        }
        return uid.equals(message.optString("from_uid")) || uid.equals(message.optString("to_uid"));
    }

    /** The other party of a message of uid's, or null when it is not uid's. */
    private static String other(JSONObject message, String uid) {
        if (uid.equals(message.optString("from_uid"))) {
            return message.optString("to_uid");
        } else if (uid.equals(message.optString("to_uid"))) {
            return message.optString("from_uid");
        }
        return null;
    }

    private static JSONObject messageOut(JSONObject message) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("id", message.optString("id"));
        out.put("content", message.optString("content"));
        out.put("created_at", message.optString("created_at"));
        out.put("from_uid", message.optString("from_uid"));
        return out;
    }
}
