// Stand-in for the app's backend server: reading news (favourites, comments, captions and albums, official accounts, search, share statistics).
package com.alvovik.hsb.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A signed-in user's favourites (type 1 news: online news with blockid "", e-paper news with the
 * page area as blockid; 3 caption; 4 gossip; 5 movement), comments on online news and captions
 * (State.comments kind "netease"), captions and their pictures (data/news/captions.json) with their
 * share pages (/pages/caption/ID), official
 * accounts (users with "offical": 1) and following them, searching news, accounts, e-paper news and
 * posts, the picture feeds of posts apps (data/news/waterfall.json), and the count of completed
 * shares.
 */
public class NewsHandler implements Handler {

    /** Comment kind of online news and captions in State.comments. */
    static final String COMMENT_KIND = "netease";

    static final int MAX_COMMENT = 140;

    /** Favourite types. */
    static final String FAVOR_NEWS = "1";
    static final String FAVOR_CAPTION = "3";
    static final String FAVOR_GOSSIP = "4";
    static final String FAVOR_MOVEMENT = "5";

    /** Path of a caption's page (the share link of a caption, url_get_caption_pictures). */
    static final String CAPTION_PAGE = "/pages/caption/";

    /** Caption clicks by content id. */
    final Map<String, Integer> captionClicks = new LinkedHashMap<String, Integer>();

    @Override
    public void register(Router router) {
        router.add("url_check_faver", this);
        router.add("url_add_favor", this);
        router.add("url_remove_favor", this);
        router.add("url_get_my_favor", this);
        router.add("url_get_favor_caption", this);
        router.add("net_ease_get_newest_comment_list", this);
        router.add("net_ease_get_hot_comment_list", this);
        router.add("net_ease_add_comment", this);
        router.add("url_get_caption_comment_count", this);
        router.add("url_get_caption", this);
        router.add("url_get_caption_detail", this);
        router.add("url_caption_content_click", this);
        router.add("net_ease_new_albums", this);
        router.add("share_Statistics", this);
        router.add("url_offical_account_user_list", this);
        router.add("news_search", this);
        router.add("medias_search", this);
        router.add("paper_news_search", this);
        router.add("url_lastest_news", this);
        router.addPrefix(CAPTION_PAGE, this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals(CAPTION_PAGE)) {
            return captionPage(request);
        } else if (key.equals("url_check_faver")) {
            return checkFavor(request);
        } else if (key.equals("url_add_favor")) {
            return addFavor(request);
        } else if (key.equals("url_remove_favor")) {
            return removeFavor(request);
        } else if (key.equals("url_get_my_favor")) {
            return myFavors(request);
        } else if (key.equals("url_get_favor_caption")) {
            return favorCaptions(request);
        } else if (key.equals("net_ease_get_newest_comment_list")) {
            return newestComments(request);
        } else if (key.equals("net_ease_get_hot_comment_list")) {
            return hotComments(request);
        } else if (key.equals("net_ease_add_comment")) {
            return addComment(request);
        } else if (key.equals("url_get_caption_comment_count")) {
            return captionCommentCount(request);
        } else if (key.equals("url_get_caption")) {
            return captions(request);
        } else if (key.equals("url_get_caption_detail")) {
            return captionDetail(request);
        } else if (key.equals("url_caption_content_click")) {
            return captionClick(request);
        } else if (key.equals("net_ease_new_albums")) {
            return albums(request);
        } else if (key.equals("share_Statistics")) {
            return shareStatistics(request);
        } else if (key.equals("url_offical_account_user_list")) {
            return officialAccounts(request);
        } else if (key.equals("news_search")) {
            return searchNews(request);
        } else if (key.equals("medias_search")) {
            return searchAccounts(request);
        } else if (key.equals("paper_news_search")) {
            return searchPaperNews(request);
        } else if (key.equals("url_lastest_news")) {
            return latestPictures(request);
        }
        return Reply.notFound(key);
    }

    // ------------------------------------------------------------------ favourites

    /** main {type, id, blockid} → 1 when the user has it among the favourites, else 0. */
    private Reply checkFavor(Request request) throws Exception {
        State.User user = request.requireUser();
        return Reply.ok(findFavor(request, user, request.str("type"), request.str("id"), request.str("blockid")) == null
                ? 0 : 1);
    }

    /** main {type, id, blockid}: adds a favourite; 201 when the item does not exist, 202 when already a favourite. */
    private Reply addFavor(Request request) throws Exception {
        State.User user = request.requireUser();
        String type = request.str("type");
        String id = request.str("id");
        String blockId = request.str("blockid");
        if (describe(request, type, id, blockId) == null) {
            return Reply.fail(201, "收藏的内容不存在");
        }
        synchronized (request.state) {
            if (findFavor(request, user, type, id, blockId) != null) {
                return Reply.fail(202, "已收藏");
            }
            JSONObject favor = new JSONObject();
            favor.put("type", type);
            favor.put("id", id);
            favor.put("blockid", blockId);
            favor.put("time", now());
            request.state.favourites(user.id).add(favor);
        }
        return Reply.ok();
    }

    /** main {type, id, blockid}: removes the favourite (any block when blockid is ""); 201 when there is none. */
    private Reply removeFavor(Request request) throws Exception {
        State.User user = request.requireUser();
        synchronized (request.state) {
            JSONObject favor = findFavor(request, user, request.str("type"), request.str("id"), request.str("blockid"));
            if (favor == null) {
                return Reply.fail(201, "收藏不存在");
            }
            request.state.favourites(user.id).remove(favor);
        }
        return Reply.ok();
    }

    /**
     * main {startitem 1, 11.., pageitem} → [{collectid, journalid, layoutid, categoryname,
     * collectname, collecttype, collecttime, blockid, itemname, appname, open_type 1 e-paper | 2
     * page, url}] of the user's favourites but captions, newest first.
     */
    private Reply myFavors(Request request) throws Exception {
        State.User user = request.requireUser();
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (request.state) {
            List<JSONObject> favors = request.state.favourites(user.id);
            for (int i = favors.size() - 1; i >= 0; i--) {
                JSONObject favor = favors.get(i);
                if (!favor.optString("type").equals(FAVOR_CAPTION)) {
                    list.add(favor);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject favor : Paging.fromStartItem(list, request.integer("startitem", 1),
                request.integer("pageitem", 10))) {
            JSONObject item = describe(request, favor.optString("type"), favor.optString("id"),
                    favor.optString("blockid"));
            if (item == null) {
                continue;
            }
            item.put("collectid", favor.optString("id"));
            item.put("collecttype", favor.optString("type"));
            item.put("collecttime", favor.optString("time"));
            item.put("blockid", favor.optString("blockid"));
            out.put(item);
        }
        return Reply.ok(out);
    }

    /** main {appid, startitem, enditem, pageitem} → {categoryname, pictures}: the user's favourite captions. */
    private Reply favorCaptions(Request request) throws Exception {
        State.User user = request.requireUser();
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (request.state) {
            List<JSONObject> favors = request.state.favourites(user.id);
            for (int i = favors.size() - 1; i >= 0; i--) {
                JSONObject favor = favors.get(i);
                if (favor.optString("type").equals(FAVOR_CAPTION)) {
                    JSONObject caption = caption(request, favor.optString("id"));
                    if (caption != null) {
                        list.add(caption);
                    }
                }
            }
        }
        return captionList(request, list, "我的收藏");
    }

    /**
     * What a favourite names, as the favourite list shows it, or null when it does not exist:
     * online news, gossip and movements are pages (open_type 2, url), e-paper news (blockid set)
     * opens in the paper reader (open_type 1).
     */
    private JSONObject describe(Request request, String type, String id, String blockId) throws Exception {
        JSONObject item = new JSONObject();
        if (type.equals(FAVOR_CAPTION)) {
            JSONObject caption = caption(request, id);
            if (caption == null) {
                return null;
            }
            item.put("collectname", caption.optString("title"));
            item.put("open_type", "3");
            return item;
        }
        if (type.equals(FAVOR_NEWS) && blockId.length() > 0) {
            for (JSONObject news : paperNews(request)) {
                if (news.optString("newsid").equals(id)) {
                    item.put("collectname", news.optString("title"));
                    item.put("categoryname", news.optString("journalname"));
                    item.put("itemname", news.optString("layoutname"));
                    item.put("journalid", news.optString("journalid"));
                    item.put("layoutid", news.optString("layoutid"));
                    item.put("appname", news.optString("journalname"));
                    item.put("open_type", "1");
                    item.put("url", "");
                    return item;
                }
            }
            return null;
        }
        if (!type.equals(FAVOR_NEWS) && !type.equals(FAVOR_GOSSIP) && !type.equals(FAVOR_MOVEMENT)) {
            return null;
        }
        JSONObject news = request.data.find("news", "content_id", id);
        if (news == null) {
            return null;
        }
        JSONObject category = request.data.find("categories", "category_id", news.optString("category_id"));
        item.put("collectname", news.optString("title"));
        item.put("categoryname", category == null ? "" : category.optString("category_name"));
        item.put("itemname", news.optString("source"));
        item.put("journalid", "");
        item.put("layoutid", "");
        item.put("appname", "");
        item.put("open_type", "2");
        item.put("url", news.optString("detail_url"));
        return item;
    }

    private static JSONObject findFavor(Request request, State.User user, String type, String id, String blockId) {
        synchronized (request.state) {
            for (JSONObject favor : request.state.favourites(user.id)) {
                if (favor.optString("type").equals(type) && favor.optString("id").equals(id)
                        && (blockId.length() == 0 || favor.optString("blockid").equals(blockId))) {
                    return favor;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ comments

    /**
     * main {id, startitem, enditem, pageitem} → {total, comments [{uid, tid, nickname, content,
     * face, dateline}]}: the item's comments in the order written, after the comment enditem
     * (from the first for "" or "0"); 201 when the item does not exist.
     */
    private Reply newestComments(Request request) throws Exception {
        String id = request.str("id");
        if (!commentable(request, id)) {
            return Reply.fail(201, "新闻不存在");
        }
        List<JSONObject> all = request.state.commentsWhere("kind", COMMENT_KIND, "target", id);
        String endItem = request.str("enditem");
        long end = endItem.length() == 0 ? 0 : Paging.number(endItem);
        List<JSONObject> after = new ArrayList<JSONObject>();
        for (JSONObject comment : all) {
            if (Paging.number(comment.optString("tid")) > end) {
                after.add(comment);
            }
        }
        return commentsReply(all.size(), Paging.slice(after, 0, request.integer("pageitem", Paging.DEFAULT_PAGE)));
    }

    /** main {content_id} → {total, comments}: the item's longest comments first (up to 10). */
    private Reply hotComments(Request request) throws Exception {
        String id = request.str("content_id");
        if (!commentable(request, id)) {
            return Reply.fail(201, "新闻不存在");
        }
        List<JSONObject> all = new ArrayList<JSONObject>(request.state.commentsWhere("kind", COMMENT_KIND, "target", id));
        java.util.Collections.sort(all, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("content").length() - a.optString("content").length();
            }
        });
        return commentsReply(all.size(), Paging.slice(all, 0, 10));
    }

    /** main {content, content_id}, a signed-in user: 100 added; 201 no such item; 202 comments closed; 200 bad length. */
    private Reply addComment(Request request) throws Exception {
        State.User user = request.requireUser();
        String id = request.str("content_id");
        if (!commentable(request, id)) {
            return Reply.fail(201, "新闻不存在");
        }
        JSONObject news = request.data.find("news", "content_id", id);
        if (news != null && news.optInt("no_comment") == 1) {
            return Reply.fail(202, "该新闻禁止评论");
        }
        String content = request.str("content").trim();
        if (content.length() < 1 || content.length() > MAX_COMMENT) {
            return Reply.fail(Reply.INTERFACE_ERROR, "content length must be 1-" + MAX_COMMENT);
        }
        JSONObject comment = new JSONObject();
        comment.put("kind", COMMENT_KIND);
        comment.put("target", id);
        comment.put("tid", request.state.nextId());
        comment.put("uid", user.id);
        comment.put("nickname", user.get("nickname"));
        comment.put("face", user.get("avatar"));
        comment.put("content", content);
        comment.put("dateline", now());
        synchronized (request.state) {
            request.state.comments.add(comment);
        }
        return Reply.ok();
    }

    /** main {news_id} → {total}: how many comments the caption has. */
    private Reply captionCommentCount(Request request) throws JSONException {
        String id = request.str("news_id");
        JSONObject result = new JSONObject();
        result.put("total", request.state.commentsWhere("kind", COMMENT_KIND, "target", id).size());
        return Reply.ok(result);
    }

    private boolean commentable(Request request, String id) throws Exception {
        return request.data.find("news", "content_id", id) != null || caption(request, id) != null;
    }

    private static Reply commentsReply(int total, List<JSONObject> page) throws JSONException {
        JSONArray comments = new JSONArray();
        for (JSONObject comment : page) {
            JSONObject out = new JSONObject();
            out.put("uid", comment.optString("uid"));
            out.put("tid", comment.optString("tid"));
            out.put("nickname", comment.optString("nickname"));
            out.put("content", comment.optString("content"));
            out.put("face", comment.optString("face"));
            out.put("dateline", comment.optString("dateline"));
            comments.put(out);
        }
        JSONObject result = new JSONObject();
        result.put("total", total);
        result.put("comments", comments);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ captions and albums

    /** main {appid, startitem, enditem, pageitem} → {categoryname, pictures [{content_id, title, cover, pic_count}]}. */
    private Reply captions(Request request) throws Exception {
        JSONObject captions = captionData(request);
        List<JSONObject> list = new ArrayList<JSONObject>();
        String appId = request.str("appid");
        String categoryName = "";
        JSONArray apps = captions.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (appId.length() == 0 || app.optString("appid").equals(appId)) {
                categoryName = app.optString("categoryname");
                JSONArray items = app.optJSONArray("captions");
                for (int j = 0; items != null && j < items.length(); j++) {
                    list.add(items.getJSONObject(j));
                }
            }
        }
        return captionList(request, Paging.newestFirst(list, "content_id"), categoryName);
    }

    private static Reply captionList(Request request, List<JSONObject> newestFirst, String categoryName)
            throws JSONException {
        List<JSONObject> page = Paging.afterEndItem(newestFirst, "content_id", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray pictures = new JSONArray();
        for (JSONObject caption : page) {
            JSONObject out = new JSONObject();
            out.put("content_id", caption.optString("content_id"));
            out.put("title", caption.optString("title"));
            out.put("cover", caption.optString("cover"));
            JSONArray images = caption.optJSONArray("images");
            out.put("pic_count", images == null ? 0 : images.length());
            pictures.put(out);
        }
        JSONObject result = new JSONObject();
        result.put("categoryname", categoryName);
        result.put("pictures", pictures);
        return Reply.ok(result);
    }

    /** main {contentid} → {pic_count, images [{title, desc, url}]}; 201 when there is no such caption. */
    private Reply captionDetail(Request request) throws Exception {
        JSONObject caption = caption(request, request.str("contentid"));
        if (caption == null) {
            return Reply.fail(201, "图集不存在");
        }
        return Reply.ok(imagesOf(caption));
    }

    /** main {id} → {total, images}: the pictures of the album (caption) id. */
    private Reply albums(Request request) throws Exception {
        JSONObject caption = caption(request, request.str("id"));
        if (caption == null) {
            return Reply.fail(201, "图集不存在");
        }
        JSONObject result = imagesOf(caption);
        result.put("total", result.optInt("pic_count"));
        return Reply.ok(result);
    }

    /** main {source, content_id}: counts a click on the caption. */
    private Reply captionClick(Request request) throws Exception {
        String id = request.str("content_id");
        if (caption(request, id) == null) {
            return Reply.fail(201, "图集不存在");
        }
        synchronized (captionClicks) {
            Integer count = captionClicks.get(id);
            captionClicks.put(id, count == null ? 1 : count + 1);
        }
        return Reply.ok();
    }

    /** GET /pages/caption/ID: the caption's pictures as a plain page. */
    private Reply captionPage(Request request) throws Exception {
        JSONObject caption = caption(request, request.path.substring(CAPTION_PAGE.length()));
        if (caption == null) {
            return Reply.notFound(request.path);
        }
        JSONObject images = imagesOf(caption);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(images.optString("title"))).append("</title></head><body><h1>")
                .append(escape(images.optString("title"))).append("</h1>");
        JSONArray list = images.getJSONArray("images");
        for (int i = 0; i < list.length(); i++) {
            html.append("<p><img src=\"").append(escape(list.getJSONObject(i).optString("url"))).append("\"><br>")
                    .append(escape(list.getJSONObject(i).optString("desc"))).append("</p>");
        }
        html.append("</body></html>");
        return Reply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject imagesOf(JSONObject caption) throws JSONException {
        JSONArray images = caption.optJSONArray("images");
        JSONArray out = new JSONArray();
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("title", image.optString("title", caption.optString("title")));
            item.put("desc", image.optString("desc"));
            item.put("url", image.optString("url"));
            out.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("title", caption.optString("title"));
        result.put("pic_count", out.length());
        result.put("images", out);
        return result;
    }

    /** The caption content_id of data/news/captions.json, or null. */
    static JSONObject caption(Request request, String id) throws Exception {
        JSONArray apps = captionData(request).optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONArray items = apps.getJSONObject(i).optJSONArray("captions");
            for (int j = 0; items != null && j < items.length(); j++) {
                if (items.getJSONObject(j).optString("content_id").equals(id)) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject captionData(Request request) throws Exception {
        return (JSONObject) area(request, "captions");
    }

    /** data/news/NAME.json with {base} replaced. */
    static Object area(Request request, String name) throws Exception {
        File file = new File(new File(request.data.dir, "news"), name + ".json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new JSONTokener(text.replace("{base}", request.data.base)).nextValue();
    }

    // ------------------------------------------------------------------ official accounts

    /**
     * main {} → {list [{cid, cname, users [{uid, nickname, job, face, follow "1"|"0", status 0 |
     * 1 blocked by the user}]}]}: the official accounts by category.
     */
    private Reply officialAccounts(Request request) throws Exception {
        State.User viewer = request.user();
        Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
        for (State.User account : officialAccounts(request.state)) {
            String cid = account.get("cid");
            JSONObject category = categories.get(cid);
            if (category == null) {
                category = new JSONObject();
                category.put("cid", cid);
                category.put("cname", account.get("cname"));
                category.put("users", new JSONArray());
                categories.put(cid, category);
            }
            category.getJSONArray("users").put(accountOut(request, account, viewer));
        }
        JSONArray list = new JSONArray();
        for (JSONObject category : categories.values()) {
            list.put(category);
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        return Reply.ok(result);
    }

    static List<State.User> officialAccounts(State state) {
        List<State.User> accounts = new ArrayList<State.User>();
        synchronized (state) {
            for (State.User user : state.users.values()) {
                if (user.profile.optInt("offical") == 1) {
                    accounts.add(user);
                }
            }
        }
        return accounts;
    }

    private static JSONObject accountOut(Request request, State.User account, State.User viewer) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("uid", account.id);
        out.put("nickname", account.get("nickname"));
        out.put("job", account.get("summary"));
        out.put("face", account.get("avatar"));
        boolean follows = viewer != null && request.state.follows(viewer.id).contains(account.id);
        out.put("follow", follows ? "1" : "0");
        boolean blocked = viewer != null && request.state.blacklist(viewer.id).contains(account.id);
        out.put("status", blocked ? 1 : 0);
        return out;
    }

    // ------------------------------------------------------------------ search

    /** main {keywords, startitem, enditem, pageitem} → {news: news whose title or summary holds the keywords, newest first, after enditem}. */
    private Reply searchNews(Request request) throws JSONException {
        String keywords = request.str("keywords").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject news : request.data.list("news")) {
            if (keywords.length() > 0 && (news.optString("title").contains(keywords)
                    || news.optString("summary").contains(keywords))) {
                found.add(news);
            }
        }
        List<JSONObject> page = Paging.afterEndItem(Paging.newestFirst(found, "content_id"), "content_id",
                request.str("enditem"), request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray news = new JSONArray();
        for (JSONObject item : page) {
            news.put(HomeHandler.newsOut(request, item));
        }
        JSONObject result = new JSONObject();
        result.put("news", news);
        return Reply.ok(result);
    }

    /** main {keywords, startitem, enditem, pageitem} → {item: official accounts whose name or description holds the keywords, after uid enditem}. */
    private Reply searchAccounts(Request request) throws JSONException {
        String keywords = request.str("keywords").trim();
        State.User viewer = request.user();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (State.User account : officialAccounts(request.state)) {
            if (keywords.length() > 0 && (account.get("nickname").contains(keywords)
                    || account.get("summary").contains(keywords))) {
                found.add(accountOut(request, account, viewer));
            }
        }
        return itemReply(Paging.afterEndItem(found, "uid", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE)));
    }

    /**
     * main {keywords, startitem, enditem, pageitem} → {item [{newsid, title, layoutname, layoutid,
     * blockid, journalname, journalid}]}: e-paper news whose title holds the keywords, newest
     * issue first, each news once, after newsid enditem.
     */
    private Reply searchPaperNews(Request request) throws Exception {
        String keywords = request.str("keywords").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject news : paperNews(request)) {
            if (keywords.length() > 0 && news.optString("title").contains(keywords)) {
                found.add(news);
            }
        }
        return itemReply(Paging.afterEndItem(found, "newsid", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE)));
    }

    private static Reply itemReply(List<JSONObject> page) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : page) {
            items.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("item", items);
        return Reply.ok(result);
    }

    /**
     * The news of the e-paper issues (data/paper: paper.json and each issue's paper.xml), newest
     * issue first, each newsid once: {newsid, title, layoutname, layoutid, blockid, journalname,
     * journalid}.
     */
    static List<JSONObject> paperNews(Request request) throws Exception {
        File dir = new File(request.data.dir, "paper");
        File catalogFile = new File(dir, "paper.json");
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (!catalogFile.isFile()) {
            return list;
        }
        JSONObject catalog = (JSONObject) new JSONTokener(new String(Files.readAllBytes(catalogFile.toPath()),
                StandardCharsets.UTF_8).replace("{base}", request.data.base)).nextValue();
        List<JSONObject> issues = Data.copies(catalog.optJSONArray("issues") == null ? new JSONArray()
                : catalog.getJSONArray("issues"));
        java.util.Collections.sort(issues, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("publishtime").compareTo(a.optString("publishtime"));
            }
        });
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (JSONObject issue : issues) {
            File paper = new File(new File(dir, issue.optString("dir")), "paper.xml");
            if (!paper.isFile()) {
                continue;
            }
            String jid = issue.optString("jid");
            String xml = new String(Files.readAllBytes(paper.toPath()), StandardCharsets.UTF_8).replace("{jid}", jid)
                    .replace("{jname}", issue.optString("jname")).replace("{pubdate}", issue.optString("publishtime"))
                    .replace("{base}", request.data.base);
            org.w3c.dom.Document document = javax.xml.parsers.DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            org.w3c.dom.NodeList pages = document.getElementsByTagName("page");
            for (int i = 0; i < pages.getLength(); i++) {
                org.w3c.dom.Element page = (org.w3c.dom.Element) pages.item(i);
                org.w3c.dom.NodeList areas = page.getElementsByTagName("area");
                for (int j = 0; j < areas.getLength(); j++) {
                    org.w3c.dom.Element area = (org.w3c.dom.Element) areas.item(j);
                    org.w3c.dom.NodeList expands = area.getElementsByTagName("expand");
                    for (int k = 0; k < expands.getLength(); k++) {
                        org.w3c.dom.Element expand = (org.w3c.dom.Element) expands.item(k);
                        String newsId = text(expand, "newsid");
                        if (!text(expand, "type").equals("news") || newsId.length() == 0 || !seen.add(newsId)) {
                            continue;
                        }
                        JSONObject news = new JSONObject();
                        news.put("newsid", newsId);
                        news.put("title", text(expand, "title"));
                        news.put("layoutname", text(page, "pagename"));
                        news.put("layoutid", text(page, "pageid"));
                        news.put("blockid", text(area, "areaid"));
                        news.put("journalname", issue.optString("jname"));
                        news.put("journalid", jid);
                        list.add(news);
                    }
                }
            }
        }
        return list;
    }

    private static String text(org.w3c.dom.Element parent, String tag) {
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    // ------------------------------------------------------------------ picture feeds of posts apps

    /**
     * main {appid, maxid, minid, pageitem} → {item [{uid, wid, t_text, created_at, username,
     * nickname, profile_image_url, bmiddle_pic, original_pic, thumbnail_pic}]}: the picture posts of
     * the posts app whose app value is appid (data/news/waterfall.json), newest first, older than
     * the wid maxid when it is not 0.
     */
    private Reply latestPictures(Request request) throws Exception {
        String appValue = request.str("appid");
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray apps = ((JSONObject) area(request, "waterfall")).optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            if (apps.getJSONObject(i).optString("appvalue").equals(appValue)) {
                items.addAll(Data.copies(apps.getJSONObject(i).getJSONArray("items")));
            }
        }
        List<JSONObject> page = Paging.afterEndItem(Paging.newestFirst(items, "wid"), "wid", request.str("maxid"),
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray out = new JSONArray();
        for (JSONObject item : page) {
            out.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("item", out);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ share statistics

    /** main {type, refid, target}: counts a completed share. */
    private Reply shareStatistics(Request request) throws Exception {
        JSONObject share = new JSONObject();
        share.put("type", request.str("type"));
        share.put("refid", request.str("refid"));
        share.put("target", request.str("target"));
        State.User user = request.user();
        share.put("userid", user == null ? "" : user.id);
        share.put("identify", request.identify());
        share.put("time", now());
        synchronized (request.state) {
            request.state.shares.add(share);
        }
        return Reply.ok();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
