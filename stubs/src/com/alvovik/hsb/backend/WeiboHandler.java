// Stand-in for the app's backend server: posts ("weibo"), their templates, comments, likes, favourites and merchant lists.
package com.alvovik.hsb.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Post templates (data/weibo/templates.json: a flat list of nodes, parentid "" at the top), posts
 * users publish (State.posts, seeded from data/weibo/posts.json), their comments (State.comments,
 * kind "weibo"), likes, favourites (State.favourites, kind "weibo"), deletion, a user's posts and
 * the merchant lists. A post is kept as {wid, uid, typeid, t_text, created_at, address, latitude,
 * longitude, photos[url], videos[{imagepath, filepath}], audios[{filepath}], props[{prop_key,
 * prop_title, text (+ latitude, longitude for hot_address)}], likes[uid], view_count, deleted}
 * and sent in the client's item shape.
 */
public class WeiboHandler implements Handler {

    static final String KIND = "weibo";

    static final String PAGE = "/pages/weibo/";

    /** Deleted or unknown post. */
    static final int DELETED = 222;

    private State seeded;

    @Override
    public void register(Router router) {
        router.add("url_get_weibo_template", this);
        router.add("url_weibo_category_detail", this);
        router.add("url_publish_weibo_with_temp", this);
        router.add("url_weibo_get_detail", this);
        router.add("url_get_business_other", this);
        router.add("url_business_weibo_get_relative", this);
        router.add("url_weibo_get_weibo_comment", this);
        router.add("url_add_weibo_comment", this);
        router.add("url_weibo_user_like_weibo", this);
        router.add("url_weibo_add_favorite", this);
        router.add("url_weibo_remove_favorite", this);
        router.add("url_weibo_favorite", this);
        router.add("url_delete_weibo", this);
        router.add("url_weibo_other_weibo_list", this);
        router.add("url_weibo_list", this);
        router.add("url_get_send_category", this);
        router.add("url_get_sent_weibo", this);
        router.add("url_business_weibo_search_condition", this);
        router.add("url_business_weibo_get_recommend", this);
        router.add("url_business_weibo_get_info", this);
        router.add("weibos_search", this);
        router.add("url_add_shop_comment", this);
        router.add("url_get_shop_comment", this);
        router.addPrefix(PAGE, this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        seed(request);
        String key = request.key;
        if (key.equals("url_get_weibo_template")) {
            return templates(request);
        } else if (key.equals("url_weibo_category_detail")) {
            return categoryDetail(request);
        } else if (key.equals("url_publish_weibo_with_temp")) {
            return publish(request);
        } else if (key.equals("url_weibo_get_detail")) {
            return detail(request);
        } else if (key.equals("url_get_business_other")) {
            return others(request, request.str("wid"));
        } else if (key.equals("url_business_weibo_get_relative")) {
            return others(request, request.str("wid"));
        } else if (key.equals("url_weibo_get_weibo_comment")) {
            return comments(request);
        } else if (key.equals("url_add_weibo_comment")) {
            return addComment(request);
        } else if (key.equals("url_weibo_user_like_weibo")) {
            return like(request);
        } else if (key.equals("url_weibo_add_favorite")) {
            return addFavourite(request);
        } else if (key.equals("url_weibo_remove_favorite")) {
            return removeFavourite(request);
        } else if (key.equals("url_weibo_favorite")) {
            return favourites(request);
        } else if (key.equals("url_delete_weibo")) {
            return delete(request);
        } else if (key.equals("url_weibo_other_weibo_list") || key.equals("url_weibo_list")) {
            return userPosts(request);
        } else if (key.equals("url_get_send_category")) {
            return sendCategories(request);
        } else if (key.equals("url_get_sent_weibo")) {
            return sentPosts(request);
        } else if (key.equals("url_business_weibo_search_condition")) {
            return searchCondition(request);
        } else if (key.equals("url_business_weibo_get_recommend")) {
            return recommend(request);
        } else if (key.equals("url_business_weibo_get_info")) {
            return channelPosts(request);
        } else if (key.equals("weibos_search")) {
            return search(request);
        } else if (key.equals("url_add_shop_comment")) {
            return addShopComment(request);
        } else if (key.equals("url_get_shop_comment")) {
            return shopComments(request);
        } else if (key.equals(PAGE)) {
            return page(request);
        }
        return Reply.notFound(key);
    }

    // ------------------------------------------------------------------ posts kept in State

    /** Adds a post of the user and returns it (the publish endpoint and seeded data use this). */
    public static JSONObject addPost(State state, String uid, String typeid, String text) {
        JSONObject post = new JSONObject();
        try {
            post.put("wid", state.nextId());
            post.put("uid", uid);
            post.put("typeid", typeid);
            post.put("t_text", text);
            post.put("created_at", now());
            post.put("address", "");
            post.put("latitude", 0.0);
            post.put("longitude", 0.0);
            post.put("photos", new JSONArray());
            post.put("videos", new JSONArray());
            post.put("audios", new JSONArray());
            post.put("props", new JSONArray());
            post.put("likes", new JSONArray());
            post.put("view_count", 0);
            post.put("deleted", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (state) {
            state.posts.add(post);
        }
        return post;
    }

    /** The live post with that id, or null. */
    public static JSONObject post(State state, String wid) {
        synchronized (state) {
            for (JSONObject post : state.posts) {
                if (post.optString("wid").equals(wid) && !post.optBoolean("deleted")) {
                    return post;
                }
            }
        }
        return null;
    }

    private void seed(Request request) throws Exception {
        if (seeded == request.state) {
            return;
        }
        seeded = request.state;
        JSONArray posts = (JSONArray) load(request, "posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject item = posts.getJSONObject(i);
            JSONObject post = new JSONObject(item.toString());
            post.put("likes", new JSONArray());
            post.put("view_count", 0);
            post.put("deleted", false);
            post.put("videos", item.optJSONArray("videos") == null ? new JSONArray() : item.getJSONArray("videos"));
            post.put("audios", item.optJSONArray("audios") == null ? new JSONArray() : item.getJSONArray("audios"));
            if (post.optString("address").length() == 0) {
                post.put("latitude", 0.0);
                post.put("longitude", 0.0);
            }
            request.state.posts.add(post);
        }
    }

    /** data/weibo/NAME.json with {base} replaced. */
    private static Object load(Request request, String name) throws Exception {
        File file = new File(new File(request.data.dir, "weibo"), name + ".json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new JSONTokener(text.replace("{base}", request.data.base)).nextValue();
    }

    private static JSONObject template(Request request, String typeid) throws Exception {
        JSONArray nodes = (JSONArray) load(request, "templates");
        for (int i = 0; i < nodes.length(); i++) {
            if (nodes.getJSONObject(i).optString("typeid").equals(typeid)) {
                return nodes.getJSONObject(i);
            }
        }
        return null;
    }

    /** The post in the client's item shape, as the viewer (may be null) sees it. */
    private static JSONObject item(Request request, JSONObject post, State.User viewer) throws Exception {
        State state = request.state;
        JSONObject item = new JSONObject();
        String wid = post.optString("wid");
        item.put("wid", wid);
        item.put("t_text", post.optString("t_text"));
        item.put("created_at", post.optString("created_at"));
        State.User author = state.userById(post.optString("uid"));
        item.put("uid", Paging.number(post.optString("uid")));
        item.put("nickname", author == null ? "" : author.get("nickname"));
        item.put("profile_image_url", author == null ? "" : author.get("avatar"));
        item.put("is_business", author != null && author.profile.optInt("is_business") == 1 ? 1 : 0);
        JSONArray likes = post.optJSONArray("likes");
        item.put("like_count", likes.length());
        item.put("has_like", viewer != null && contains(likes, viewer.id) ? 1 : 0);
        item.put("has_collect", viewer != null && favourite(state, viewer.id, wid) != null ? 1 : 0);
        item.put("comments_count", state.commentsWhere("kind", KIND, "target", wid).size());
        item.put("reposts_count", 0);
        JSONObject category = template(request, post.optString("typeid"));
        item.put("category_id", post.optString("typeid"));
        item.put("category_name", category == null ? "" : category.optString("typename"));
        item.put("business_weibo", category != null && !post.optString("typeid").equals("0") ? 1 : 0);
        item.put("appvalue", appValue(request, post.optString("typeid")));
        // Content category (1 post, 2 grouped news, 3 video, 4 command): every kept post is a post.
        item.put("content_type", 1);
        item.put("address", post.optString("address"));
        item.put("latitude", post.optDouble("latitude", 0.0));
        item.put("longitude", post.optDouble("longitude", 0.0));
        item.put("share_url", request.data.base + PAGE + wid);
        JSONArray photos = post.optJSONArray("photos");
        JSONArray photosArray = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = new JSONObject();
            photo.put("id", i + 1);
            photo.put("thumbnail_pic", photos.getString(i));
            photo.put("bmiddle_pic", photos.getString(i));
            photo.put("original_pic", photos.getString(i));
            photosArray.put(photo);
        }
        item.put("photos_array", photosArray);
        if (photos.length() > 0) {
            item.put("thumbnail_pic", photos.getString(0));
            item.put("bmiddle_pic", photos.getString(0));
            item.put("original_pic", photos.getString(0));
        } else if (post.has("bmiddle_pic")) {
            // A post without pictures may still have a default picture in the middle size only.
            item.put("bmiddle_pic", post.optString("bmiddle_pic"));
        }
        item.put("videos", post.optJSONArray("videos"));
        item.put("audios", post.optJSONArray("audios"));
        JSONArray props = new JSONArray();
        JSONArray kept = post.optJSONArray("props");
        for (int i = 0; i < kept.length(); i++) {
            JSONObject prop = kept.getJSONObject(i);
            JSONObject out = new JSONObject();
            out.put("text", prop.optString("text"));
            out.put("prop_title", prop.optString("prop_title"));
            out.put("prop_key", prop.optString("prop_key"));
            out.put("font_style", 14);
            out.put("isdelline", 0);
            out.put("isbr", 1);
            out.put("font_color", "50,50,50");
            props.put(out);
        }
        item.put("props", props);
        return item;
    }

    private static JSONArray items(Request request, List<JSONObject> posts, State.User viewer) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject post : posts) {
            array.put(item(request, post, viewer));
        }
        return array;
    }

    private static List<JSONObject> livePosts(State state) {
        List<JSONObject> live = new ArrayList<JSONObject>();
        synchronized (state) {
            for (JSONObject post : state.posts) {
                if (!post.optBoolean("deleted")) {
                    live.add(post);
                }
            }
        }
        return Paging.newestFirst(live, "wid");
    }

    // ------------------------------------------------------------------ templates

    /** main {} → the flat node list; a node's purview tells whether the user may write it. */
    private Reply templates(Request request) throws Exception {
        return Reply.ok(load(request, "templates"));
    }

    /** main {id} → that node with is_address and has_private; 201 when there is none. */
    private Reply categoryDetail(Request request) throws Exception {
        JSONObject node = template(request, request.str("id"));
        if (node == null || !node.has("props")) {
            return Reply.fail(201, "分类不存在");
        }
        return Reply.ok(node);
    }

    // ------------------------------------------------------------------ publish

    /**
     * main {content, share, latitude, longitude, address, typeid, props "" | [{propid, title,
     * propvalue, ..}]} + a "data" part per file → {info, share_url, share_content}.
     */
    private Reply publish(Request request) throws Exception {
        State.User user = request.requireUser();
        String typeid = request.str("typeid");
        if (typeid.length() == 0) {
            typeid = "0";
        }
        JSONObject category = null;
        if (!typeid.equals("0")) {
            category = template(request, typeid);
            if (category == null || !category.has("props")) {
                return Reply.status(201, info("分类不存在"));
            }
            JSONObject purview = category.optJSONObject("purview");
            if (purview != null && !"100".equals(purview.optString("code"))) {
                return Reply.status(201, info(purview.optString("message")));
            }
        }
        String content = request.str("content").trim();
        JSONArray sentProps = request.main.optJSONArray("props");
        if (category == null && content.length() == 0 && request.files("data").isEmpty()
                && request.str("address").length() == 0) {
            return Reply.status(201, info("内容不能为空"));
        }
        if (content.length() > 140) {
            return Reply.status(201, info("内容不能超过140字"));
        }
        JSONArray props = new JSONArray();
        if (category != null) {
            JSONArray fields = category.optJSONArray("props");
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                String value = valueOf(sentProps, field.optString("propid"));
                if (field.optInt("isrequired") == 1 && value.trim().length() == 0) {
                    return Reply.status(201, info(field.optString("title") + "未填写"));
                }
                if (value.length() > 0) {
                    JSONObject prop = new JSONObject();
                    prop.put("prop_key", field.optString("propkey"));
                    prop.put("prop_title", field.optString("title"));
                    prop.put("text", value);
                    if (field.optString("propkey").equals("hot_address")) {
                        // The point the editor's location picker chose for the field.
                        JSONObject sent = sentProp(sentProps, field.optString("propid"));
                        prop.put("latitude", number(sent.optString("latitude")));
                        prop.put("longitude", number(sent.optString("longitude")));
                    }
                    props.put(prop);
                }
            }
        }
        JSONObject post = addPost(request.state, user.id, typeid, content);
        post.put("props", props);
        post.put("address", request.str("address"));
        post.put("latitude", number(request.str("latitude")));
        post.put("longitude", number(request.str("longitude")));
        for (Upload upload : request.files("data")) {
            request.state.saveUpload(upload);
            String name = upload.fileName == null ? "" : upload.fileName.toLowerCase(Locale.ROOT);
            if (name.endsWith(".mp3") || name.endsWith(".amr") || name.endsWith(".aac")) {
                JSONObject audio = new JSONObject();
                audio.put("filepath", upload.url);
                post.getJSONArray("audios").put(audio);
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp")) {
                JSONObject video = new JSONObject();
                video.put("imagepath", "");
                video.put("filepath", upload.url);
                post.getJSONArray("videos").put(video);
            } else {
                post.getJSONArray("photos").put(upload.url);
            }
        }
        JSONObject result = info("发布成功");
        result.put("share_url", request.data.base + PAGE + post.optString("wid"));
        result.put("share_content", content.length() > 0 ? content : titleOf(props));
        return Reply.ok(result);
    }

    private static String valueOf(JSONArray sentProps, String propid) {
        JSONObject prop = sentProp(sentProps, propid);
        return prop == null || prop.isNull("propvalue") ? "" : prop.optString("propvalue");
    }

    /** The sent prop of that field, or null. */
    private static JSONObject sentProp(JSONArray sentProps, String propid) {
        for (int i = 0; sentProps != null && i < sentProps.length(); i++) {
            JSONObject prop = sentProps.optJSONObject(i);
            if (prop != null && prop.optString("propid").equals(propid)) {
                return prop;
            }
        }
        return null;
    }

    private static String titleOf(JSONArray props) {
        for (int i = 0; i < props.length(); i++) {
            JSONObject prop = props.optJSONObject(i);
            if ("title".equals(prop.optString("prop_key"))) {
                return prop.optString("text");
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ reading

    /** main {id} → the item with url (its page link), view_count, send_user, send_count; 222 when deleted or unknown. */
    private Reply detail(Request request) throws Exception {
        JSONObject post = post(request.state, request.str("id"));
        if (post == null) {
            return Reply.fail(DELETED, "deleted");
        }
        post.put("view_count", post.optInt("view_count") + 1);
        JSONObject item = item(request, post, request.user());
        item.put("url", item.optString("share_url"));
        item.put("view_count", String.valueOf(post.optInt("view_count")));
        item.put("send_user", "0");
        int count = 0;
        for (JSONObject other : livePosts(request.state)) {
            if (other.optString("uid").equals(post.optString("uid"))
                    && other.optString("typeid").equals(post.optString("typeid"))) {
                count++;
            }
        }
        item.put("send_count", String.valueOf(count));
        return Reply.ok(item);
    }

    /** main {wid[, uid]} → {item: the author's other live posts}. */
    private Reply others(Request request, String wid) throws Exception {
        JSONObject post = post(request.state, wid);
        String uid = post == null ? request.str("uid") : post.optString("uid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject other : livePosts(request.state)) {
            if (other.optString("uid").equals(uid) && !other.optString("wid").equals(wid)) {
                list.add(other);
            }
        }
        JSONObject result = new JSONObject();
        result.put("item", items(request, list, request.user()));
        return Reply.ok(result);
    }

    /** main {uid, enditem, pageitem} → {item: that user's posts, newest first}. */
    private Reply userPosts(Request request) throws Exception {
        String uid = request.str("uid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : livePosts(request.state)) {
            if (post.optString("uid").equals(uid)) {
                list.add(post);
            }
        }
        list = Paging.afterEndItem(list, "wid", request.str("enditem"), request.integer("pageitem", 20));
        JSONObject result = new JSONObject();
        result.put("item", items(request, list, request.user()));
        return Reply.ok(result);
    }

    /** The user's posts, deleted ones too, newest first. */
    private static List<JSONObject> allPostsOf(State state, String uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (state) {
            for (JSONObject post : state.posts) {
                if (post.optString("uid").equals(uid)) {
                    list.add(post);
                }
            }
        }
        return Paging.newestFirst(list, "wid");
    }

    /**
     * main {} → the categories the user wrote in: [{id, name, status_array[{status_name,
     * status_value, status_color}]}]; status 1 published, 2 deleted.
     */
    private Reply sendCategories(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONArray categories = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (JSONObject post : allPostsOf(request.state, user.id)) {
            String typeid = post.optString("typeid");
            if (!post.optString("uid").equals(user.id) || seen.contains(typeid)) {
                continue;
            }
            seen.add(typeid);
            JSONObject node = template(request, typeid);
            JSONObject category = new JSONObject();
            category.put("id", typeid);
            category.put("name", node == null ? "" : node.optString("typename"));
            JSONArray statuses = new JSONArray();
            statuses.put(status("已发布", 1, "0,120,255"));
            statuses.put(status("已删除", 2, "150,150,150"));
            category.put("status_array", statuses);
            categories.put(category);
        }
        return Reply.ok(categories);
    }

    private static JSONObject status(String name, int value, String color) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("status_name", name);
        status.put("status_value", value);
        status.put("status_color", color);
        return status;
    }

    /** main {uid, type_id, type (status 0 all, 1 published, 2 deleted), order 1 newest | 2 oldest, enditem, pageitem} → {item}. */
    private Reply sentPosts(Request request) throws Exception {
        State.User user = request.requireUser();
        String typeId = request.str("type_id");
        int status = request.integer("type", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : allPostsOf(request.state, user.id)) {
            if ((status == 0 || post.optBoolean("deleted") == (status == 2)) && typeId.equals(post.optString("typeid"))) {
                list.add(post);
            }
        }
        if (request.integer("order", 1) == 2) {
            java.util.Collections.reverse(list);
        }
        list = Paging.afterEndItem(list, "wid", request.str("enditem"), request.integer("pageitem", 20));
        JSONObject result = new JSONObject();
        result.put("item", items(request, list, user));
        return Reply.ok(result);
    }

    /** GET /pages/weibo/WID: the post as a plain page (the share link). */
    private Reply page(Request request) throws Exception {
        JSONObject post = post(request.state, request.path.substring(PAGE.length()));
        if (post == null) {
            return Reply.notFound(request.path);
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>"
                + post.optString("t_text").replace("<", "&lt;") + "</p></body></html>";
        return Reply.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ merchant channels

    /** The channel of data/weibo/channels.json that app value appid names; 201 when there is none. */
    private static JSONObject channel(Request request) throws Exception {
        JSONObject channel = ((JSONObject) load(request, "channels")).optJSONObject(request.str("appid"));
        if (channel == null) {
            throw new Reply.Failure(Reply.fail(201, "频道不存在"));
        }
        return channel;
    }

    /** The app value of the channel whose template is typeid (its key in data/weibo/channels.json), or "". */
    private static String appValue(Request request, String typeid) throws Exception {
        JSONObject channels = (JSONObject) load(request, "channels");
        Iterator<?> keys = channels.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (channels.getJSONObject(key).optString("typeid").equals(typeid)) {
                return key;
            }
        }
        return "";
    }

    /** The channel's live posts (those written with its template), newest first. */
    private static List<JSONObject> channelList(Request request, JSONObject channel) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : livePosts(request.state)) {
            if (post.optString("typeid").equals(channel.optString("typeid"))) {
                list.add(post);
            }
        }
        return list;
    }

    /** main {appid} → {keywords, has_commend, search[{title, propid, propkey, type, value}], orders{defaultorders, otherorders}}. */
    private Reply searchCondition(Request request) throws Exception {
        JSONObject channel = channel(request);
        JSONObject result = new JSONObject();
        result.put("keywords", channel.optString("keywords"));
        result.put("has_commend", channel.optInt("has_commend"));
        result.put("search", channel.optJSONArray("search"));
        result.put("orders", channel.optJSONObject("orders"));
        return Reply.ok(result);
    }

    /** main {appid} → {item: the channel's picked posts that are still live, target_type 1 banner, 2 list}. */
    private Reply recommend(Request request) throws Exception {
        JSONObject channel = channel(request);
        JSONArray picks = channel.optJSONArray("recommend");
        JSONArray items = new JSONArray();
        for (int i = 0; picks != null && i < picks.length(); i++) {
            JSONObject post = post(request.state, picks.getJSONObject(i).optString("wid"));
            if (post != null) {
                JSONObject item = item(request, post, request.user());
                item.put("target_type", picks.getJSONObject(i).optInt("target_type", 2));
                items.put(item);
            }
        }
        JSONObject result = new JSONObject();
        result.put("item", items);
        return Reply.ok(result);
    }

    /**
     * main {appid, maxid (the last post held, "0" first page), pageitem, searchitem{keywords,
     * longitude, latitude, search[{propid, value}], orders{defaultorders, otherorders[{propid,
     * propvalue 1 ascending | 2 descending}]}}} → {item, pageitem}: the channel's posts that match.
     */
    private Reply channelPosts(Request request) throws Exception {
        JSONObject channel = channel(request);
        JSONObject node = template(request, channel.optString("typeid"));
        JSONObject searchItem = request.main.optJSONObject("searchitem");
        if (searchItem == null) {
            searchItem = new JSONObject();
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray search = searchItem.optJSONArray("search");
        for (JSONObject post : channelList(request, channel)) {
            boolean match = matchesKeywords(post, searchItem.optString("keywords").trim());
            for (int i = 0; match && search != null && i < search.length(); i++) {
                JSONObject entry = search.getJSONObject(i);
                match = matchesProp(post, fieldTitle(node, entry.optString("propid")), entry.optString("value"));
            }
            if (match) {
                list.add(post);
            }
        }
        sort(list, node, searchItem);
        int pageItem = request.integer("pageitem", 10);
        list = Paging.afterEndItem(list, "wid", request.str("maxid"), pageItem);
        JSONObject result = new JSONObject();
        result.put("item", items(request, list, request.user()));
        result.put("pageitem", String.valueOf(pageItem));
        return Reply.ok(result);
    }

    private static String fieldTitle(JSONObject node, String propid) {
        JSONArray fields = node == null ? null : node.optJSONArray("props");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            if (fields.optJSONObject(i).optString("propid").equals(propid)) {
                return fields.optJSONObject(i).optString("title");
            }
        }
        return null;
    }

    private static String propText(JSONObject post, String title) {
        JSONArray props = post.optJSONArray("props");
        for (int i = 0; props != null && i < props.length(); i++) {
            if (props.optJSONObject(i).optString("prop_title").equals(title)) {
                return props.optJSONObject(i).optString("text");
            }
        }
        return "";
    }

    private static boolean matchesKeywords(JSONObject post, String keywords) {
        if (keywords.length() == 0 || post.optString("t_text").contains(keywords)) {
            return true;
        }
        JSONArray props = post.optJSONArray("props");
        for (int i = 0; props != null && i < props.length(); i++) {
            if (props.optJSONObject(i).optString("text").contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    /** An empty value matches all; "a-b" is a number range (either end open); else the text contains it. */
    private static boolean matchesProp(JSONObject post, String title, String value) {
        if (value.length() == 0) {
            return true;
        }
        String text = title == null ? "" : propText(post, title);
        int dash = value.indexOf('-');
        if (dash >= 0 && value.replace("-", "").replace(".", "").matches("[0-9]*")) {
            if (text.length() == 0) {
                return false;
            }
            double number = number(text);
            String low = value.substring(0, dash);
            String high = value.substring(dash + 1);
            return (low.length() == 0 || number >= number(low)) && (high.length() == 0 || number < number(high));
        }
        return text.contains(value);
    }

    /** Orders: default 1 most liked, 2 newest, 3 nearest to latitude/longitude, 4 with pictures first; other orders by a number field. */
    private static void sort(List<JSONObject> list, JSONObject node, JSONObject searchItem) {
        JSONObject orders = searchItem.optJSONObject("orders");
        if (orders == null) {
            return;
        }
        String order = orders.optString("defaultorders");
        JSONArray other = orders.optJSONArray("otherorders");
        if (order.equals("1")) {
            list.sort((a, b) -> b.optJSONArray("likes").length() - a.optJSONArray("likes").length());
        } else if (order.equals("3")) {
            final double lat = number(searchItem.optString("latitude"));
            final double lon = number(searchItem.optString("longitude"));
            list.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        } else if (order.equals("4")) {
            list.sort((a, b) -> (b.optJSONArray("photos").length() > 0 ? 1 : 0) - (a.optJSONArray("photos").length() > 0 ? 1 : 0));
        } else if (other != null && other.length() > 0) {
            final String title = fieldTitle(node, other.optJSONObject(0).optString("propid"));
            final int direction = "2".equals(other.optJSONObject(0).optString("propvalue")) ? -1 : 1;
            list.sort((a, b) -> direction * Double.compare(number(propText(a, title)), number(propText(b, title))));
        }
    }

    private static double distance(JSONObject post, double lat, double lon) {
        if (post.optString("address").length() == 0) {
            return Double.MAX_VALUE;
        }
        double dLat = post.optDouble("latitude") - lat;
        double dLon = post.optDouble("longitude") - lon;
        return dLat * dLat + dLon * dLon;
    }

    /** main {keywords, enditem, startitem, pageitem} → {item: the live posts whose text or fields hold the keywords}. */
    private Reply search(Request request) throws Exception {
        String keywords = request.str("keywords").trim();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : livePosts(request.state)) {
            if (keywords.length() > 0 && matchesKeywords(post, keywords)) {
                list.add(post);
            }
        }
        list = Paging.afterEndItem(list, "wid", request.str("enditem"), request.integer("pageitem", 20));
        JSONObject result = new JSONObject();
        result.put("item", items(request, list, request.user()));
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ comments

    /** main {id, enditem, pageitem} → {total, comments[{tid, content, uid, nickname, face, dateline}]}. */
    private Reply comments(Request request) throws Exception {
        String wid = request.str("id");
        List<JSONObject> all = Paging.newestFirst(request.state.commentsWhere("kind", KIND, "target", wid), "tid");
        List<JSONObject> page = Paging.afterEndItem(all, "tid", request.str("enditem"), request.integer("pageitem", 20));
        JSONArray comments = new JSONArray();
        for (JSONObject comment : page) {
            JSONObject out = new JSONObject();
            out.put("tid", comment.optString("tid"));
            out.put("content", comment.optString("content"));
            out.put("uid", comment.optString("uid"));
            State.User writer = request.state.userById(comment.optString("uid"));
            out.put("nickname", writer == null ? "" : writer.get("nickname"));
            out.put("face", writer == null ? "" : writer.get("avatar"));
            out.put("dateline", comment.optString("dateline"));
            comments.put(out);
        }
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        result.put("comments", comments);
        return Reply.ok(result);
    }

    /** main {content, totid}: 100 added; 222 post deleted; 201 empty or over 140 characters. */
    private Reply addComment(Request request) throws Exception {
        State.User user = request.requireUser();
        String wid = request.str("totid");
        if (post(request.state, wid) == null) {
            return Reply.fail(DELETED, "deleted");
        }
        String content = request.str("content").trim();
        if (content.length() == 0 || content.length() > 140) {
            return Reply.fail(201, "评论内容应为1到140个字");
        }
        JSONObject comment = new JSONObject();
        comment.put("kind", KIND);
        comment.put("target", wid);
        comment.put("tid", request.state.nextId());
        comment.put("uid", user.id);
        comment.put("content", content);
        comment.put("dateline", now());
        synchronized (request.state) {
            request.state.comments.add(comment);
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------ merchant reviews

    /** The merchant account whose businessinfo has that businessid, or null. */
    private static State.User merchant(State state, String businessId) {
        synchronized (state) {
            for (State.User user : state.users.values()) {
                JSONObject info = user.profile.optJSONObject("businessinfo");
                if (info != null && businessId.length() > 0 && businessId.equals(info.optString("businessid"))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** main {businessid, content, grade} + a "data" part per photo: 100 added; 201 no such shop or empty/over 140 characters. */
    private Reply addShopComment(Request request) throws Exception {
        State.User user = request.requireUser();
        String businessId = request.str("businessid");
        if (merchant(request.state, businessId) == null) {
            return Reply.fail(201, "商家不存在");
        }
        String content = request.str("content").trim();
        if (content.length() == 0 || content.length() > 140) {
            return Reply.fail(202, "点评内容应为1到140个字");
        }
        JSONArray pictures = new JSONArray();
        for (Upload upload : request.files("data")) {
            request.state.saveUpload(upload);
            JSONObject picture = new JSONObject();
            picture.put("imgbpath", upload.url);
            picture.put("imgmpath", upload.url);
            picture.put("imgspath", upload.url);
            pictures.put(picture);
        }
        JSONObject comment = new JSONObject();
        comment.put("kind", "shop");
        comment.put("target", businessId);
        comment.put("tid", request.state.nextId());
        comment.put("uid", user.id);
        comment.put("content", content);
        comment.put("grade", (int) Math.round(number(request.str("grade"))));
        comment.put("pictures", pictures);
        comment.put("dateline", now());
        synchronized (request.state) {
            request.state.comments.add(comment);
        }
        return Reply.ok();
    }

    /** main {businessid, enditem, pageitem} → {total, comments[{commentid, dateline, grade, uid, nickname, face, isbusiness, content, pictures}]}. */
    private Reply shopComments(Request request) throws Exception {
        String businessId = request.str("businessid");
        if (merchant(request.state, businessId) == null) {
            return Reply.fail(201, "商家不存在");
        }
        List<JSONObject> all = Paging.newestFirst(request.state.commentsWhere("kind", "shop", "target", businessId), "tid");
        List<JSONObject> page = Paging.afterEndItem(all, "tid", request.str("enditem"), request.integer("pageitem", 20));
        JSONArray comments = new JSONArray();
        for (JSONObject comment : page) {
            State.User writer = request.state.userById(comment.optString("uid"));
            JSONObject out = new JSONObject();
            out.put("commentid", Paging.number(comment.optString("tid")));
            out.put("dateline", comment.optString("dateline"));
            out.put("grade", comment.optInt("grade"));
            out.put("uid", Paging.number(comment.optString("uid")));
            out.put("nickname", writer == null ? "" : writer.get("nickname"));
            out.put("face", writer == null ? "" : writer.get("avatar"));
            out.put("isbusiness", writer != null && writer.profile.optJSONObject("businessinfo") != null ? 1 : 0);
            out.put("content", comment.optString("content"));
            out.put("pictures", comment.optJSONArray("pictures"));
            comments.put(out);
        }
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        result.put("comments", comments);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ likes, favourites, delete

    /** main {weiboid, share, content} → {share[]}: 100 liked; 201 already; 300 own post; 222 deleted. */
    private Reply like(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONObject result = new JSONObject();
        result.put("share", new JSONArray());
        JSONObject post = post(request.state, request.str("weiboid"));
        if (post == null) {
            return Reply.status(DELETED, result);
        }
        if (post.optString("uid").equals(user.id)) {
            return Reply.status(300, result);
        }
        JSONArray likes = post.getJSONArray("likes");
        if (contains(likes, user.id)) {
            return Reply.status(201, result);
        }
        likes.put(user.id);
        return Reply.ok(result);
    }

    private static JSONObject favourite(State state, String userId, String wid) {
        for (JSONObject favourite : state.favourites(userId)) {
            if (KIND.equals(favourite.optString("kind")) && wid.equals(favourite.optString("target"))) {
                return favourite;
            }
        }
        return null;
    }

    /** main {id}: 100 added; 201 already a favourite; 222 deleted. */
    private Reply addFavourite(Request request) throws Exception {
        State.User user = request.requireUser();
        String wid = request.str("id");
        if (post(request.state, wid) == null) {
            return Reply.fail(DELETED, "deleted");
        }
        if (favourite(request.state, user.id, wid) != null) {
            return Reply.fail(201, "already");
        }
        JSONObject favourite = new JSONObject();
        favourite.put("kind", KIND);
        favourite.put("target", wid);
        favourite.put("id", request.state.nextId());
        favourite.put("time", now());
        synchronized (request.state) {
            request.state.favourites(user.id).add(favourite);
        }
        return Reply.ok();
    }

    /** main {id}: 100 removed; 201 not a favourite. */
    private Reply removeFavourite(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONObject favourite = favourite(request.state, user.id, request.str("id"));
        if (favourite == null) {
            return Reply.fail(201, "not a favourite");
        }
        synchronized (request.state) {
            request.state.favourites(user.id).remove(favourite);
        }
        return Reply.ok();
    }

    /** main {startitem, enditem, pageitem} → {item: the favourite posts, last added first}. */
    private Reply favourites(Request request) throws Exception {
        State.User user = request.requireUser();
        List<JSONObject> favourites = new ArrayList<JSONObject>();
        for (JSONObject favourite : request.state.favourites(user.id)) {
            if (KIND.equals(favourite.optString("kind"))) {
                favourites.add(favourite);
            }
        }
        List<JSONObject> posts = new ArrayList<JSONObject>();
        for (JSONObject favourite : Paging.newestFirst(favourites, "id")) {
            JSONObject post = post(request.state, favourite.optString("target"));
            if (post != null) {
                posts.add(post);
            }
        }
        posts = Paging.afterEndItem(posts, "wid", request.str("enditem"), request.integer("pageitem", 20));
        JSONObject result = new JSONObject();
        result.put("item", items(request, posts, user));
        return Reply.ok(result);
    }

    /** main {id}: 100 deleted; 201 already deleted; 202 not the author. */
    private Reply delete(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONObject post = post(request.state, request.str("id"));
        if (post == null) {
            return Reply.fail(201, "deleted");
        }
        if (!post.optString("uid").equals(user.id)) {
            return Reply.fail(202, "no right");
        }
        post.put("deleted", true);
        return Reply.ok();
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject info(String info) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("info", info);
        return result;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
