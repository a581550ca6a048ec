// Stand-in for the app's backend server: the home screen (channels, apps, news lists, gallery, subscriptions, weather).
package com.alvovik.hsb.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channels (data/menus.json) and the user's choice of them, the app catalog (data/apps.json) and
 * the user's apps, access permission, news lists, top gallery and categories (data/news.json,
 * data/categories.json), the subscription feed (news of official accounts, data/users.json
 * "offical": 1), weather (data/weather.json) and the news pages the lists link to (/pages/news/ID,
 * special topics /pages/topic/ID).
 */
public class HomeHandler implements Handler {

    static final String NEWS_PAGE = "/pages/news/";

    /** The page of a special topic (is_special_topic 1, its url): the articles its "topic" names. */
    static final String TOPIC_PAGE = "/pages/topic/";

    /** resultversion of the app catalog. */
    static final int CATALOG_VERSION = 1;

    private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    @Override
    public void register(Router router) {
        router.add("url_user_config", this);
        router.add("url_get_all_menus", this);
        router.add("url_tabletop_news_category", this);
        router.add("url_send_all_menus", this);
        router.add("url_catalog_list", this);
        router.add("url_query_syspush_apps", this);
        router.add("url_add_frontuser_app", this);
        router.add("url_access_permission", this);
        router.add("url_weather", this);
        router.add("net_ease_table_news_list", this);
        router.add("net_ease_table_news_gallery", this);
        router.add("net_ease_news_category", this);
        router.add("net_ease_new_category_list", this);
        router.add("get_offical_news", this);
        router.addPrefix(NEWS_PAGE, this);
        router.addPrefix(TOPIC_PAGE, this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_user_config")) {
            return userConfig(request);
        } else if (key.equals("url_get_all_menus")) {
            return allMenus(request);
        } else if (key.equals("url_tabletop_news_category")) {
            return chosenMenus(request);
        } else if (key.equals("url_send_all_menus")) {
            return saveMenus(request);
        } else if (key.equals("url_catalog_list")) {
            return catalog(request);
        } else if (key.equals("url_query_syspush_apps")) {
            return recommended(request);
        } else if (key.equals("url_add_frontuser_app")) {
            return addApp(request);
        } else if (key.equals("url_access_permission")) {
            return accessPermission(request);
        } else if (key.equals("url_weather")) {
            return weather(request);
        } else if (key.equals("net_ease_table_news_list")) {
            return tableNewsList(request);
        } else if (key.equals("net_ease_table_news_gallery")) {
            return gallery(request);
        } else if (key.equals("net_ease_news_category")) {
            return categoryWithNews(request);
        } else if (key.equals("net_ease_new_category_list")) {
            return categoryNewsList(request);
        } else if (key.equals("get_offical_news")) {
            return officialNews(request);
        } else if (key.equals(NEWS_PAGE)) {
            return newsPage(request);
        } else if (key.equals(TOPIC_PAGE)) {
            return topicPage(request);
        }
        return Reply.notFound(key);
    }

    // ------------------------------------------------------------------ channels and apps

    /** main {} → {apps {sys: the user's apps, more: the whole catalog}, menus {sys: the user's channels, more: the others}}. */
    private Reply userConfig(Request request) throws Exception {
        State.User user = signedInOrGuest(request);
        JSONObject apps = new JSONObject();
        apps.put("sys", toArray(addedApps(request, user)));
        apps.put("more", catalogArray(request));
        List<JSONObject> chosen = chosenMenuList(request, user);
        Set<String> chosenIds = new LinkedHashSet<String>();
        for (JSONObject menu : chosen) {
            chosenIds.add(menu.optString("menuid"));
        }
        JSONArray more = new JSONArray();
        for (JSONObject menu : request.data.list("menus")) {
            if (!chosenIds.contains(menu.optString("menuid"))) {
                more.put(menuOut(menu));
            }
        }
        JSONObject menus = new JSONObject();
        menus.put("sys", toArray(chosen));
        menus.put("more", more);
        JSONObject result = new JSONObject();
        result.put("apps", apps);
        result.put("menus", menus);
        return Reply.ok(result);
    }

    /** main {} → {menus: every channel}. */
    private Reply allMenus(Request request) throws JSONException {
        JSONArray menus = new JSONArray();
        for (JSONObject menu : request.data.list("menus")) {
            menus.put(menuOut(menu));
        }
        JSONObject result = new JSONObject();
        result.put("total", menus.length());
        result.put("menus", menus);
        return Reply.ok(result);
    }

    /** main {} → {total, menus: the user's channels (the defaults for a guest or a user who chose none)}. */
    private Reply chosenMenus(Request request) throws Exception {
        List<JSONObject> chosen = chosenMenuList(request, signedInOrGuest(request));
        JSONObject result = new JSONObject();
        result.put("total", chosen.size());
        result.put("menus", toArray(chosen));
        return Reply.ok(result);
    }

    /** main {menu_type 1 channels | 2 apps, menu_id "-1,5,8" or "a,b"}: the user's choice, in order. */
    private Reply saveMenus(Request request) throws Exception {
        State.User user = request.requireUser();
        int type = request.integer("menu_type", 0);
        List<String> ids = new ArrayList<String>();
        for (String id : request.str("menu_id").split(",")) {
            String trimmed = id.trim();
            if (trimmed.length() > 0 && !trimmed.equals("-1") && !ids.contains(trimmed)) {
                ids.add(trimmed);
            }
        }
        if (type == 1) {
            for (String id : ids) {
                if (request.data.find("menus", "menuid", id) == null) {
                    return Reply.fail(Reply.INTERFACE_ERROR, "unknown menu " + id);
                }
            }
            request.state.userMenus.put(user.id, ids);
        } else if (type == 2) {
            for (String id : ids) {
                if (request.data.find("apps", "appid", id) == null) {
                    return Reply.fail(Reply.INTERFACE_ERROR, "unknown app " + id);
                }
            }
            request.state.userApps.put(user.id, ids);
        } else {
            return Reply.fail(Reply.INTERFACE_ERROR, "menu_type must be 1 or 2");
        }
        return Reply.ok();
    }

    /** main {resultversion} → [every catalog entry: sorts first, then apps]. */
    private Reply catalog(Request request) throws JSONException {
        return Reply.ok(catalogArray(request)).version(CATALOG_VERSION);
    }

    /**
     * extend {token} → the recommended apps: a bare array, or for the "wj" distribution (whose
     * requests carry extend.cityid) {default_app {journal, real_news}, app_list}.
     */
    private Reply recommended(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        String journal = "";
        String realNews = "";
        for (JSONObject app : request.data.list("apps")) {
            if (app.optInt("recommend") == 1) {
                list.put(appOut(app));
                if (journal.length() == 0 && app.optString("apptype").equals("1")) {
                    journal = app.optString("appid");
                }
                if (realNews.length() == 0 && app.optString("apptype").equals("2")) {
                    realNews = app.optString("appid");
                }
            }
        }
        if (!request.extend.has("cityid")) {
            return Reply.ok(list);
        }
        JSONObject defaults = new JSONObject();
        defaults.put("journal", journal);
        defaults.put("real_news", realNews);
        JSONObject result = new JSONObject();
        result.put("default_app", defaults);
        result.put("app_list", list);
        return Reply.ok(result);
    }

    /** main {appid, addtype "2"}, extend {token}: adds the app to the user's apps. */
    private Reply addApp(Request request) throws Exception {
        State.User user = request.requireUser();
        String appId = request.str("appid");
        JSONObject app = request.data.find("apps", "appid", appId);
        if (app == null || !app.optString("nodetype").equals("2")) {
            return Reply.fail(201, "应用不存在");
        }
        List<String> ids = request.state.userApps.get(user.id);
        if (ids == null) {
            ids = new ArrayList<String>();
            for (JSONObject added : addedApps(request, user)) {
                ids.add(added.optString("appid"));
            }
            request.state.userApps.put(user.id, ids);
        }
        if (!ids.contains(appId)) {
            ids.add(appId);
        }
        return Reply.ok();
    }

    /**
     * main {id, type "2"} → 100 {message ""} when the app may be opened; 201 {message} when it
     * needs a sign-in the request lacks or the app is unknown; 202 {message, app} when only listed
     * users may open it (app: where the others can apply).
     */
    private Reply accessPermission(Request request) throws JSONException {
        JSONObject app = request.data.find("apps", "appid", request.str("id"));
        if (app == null) {
            return Reply.fail(201, "该应用不存在或已下线");
        }
        JSONObject access = app.optJSONObject("access");
        if (access == null) {
            return Reply.fail(Reply.OK, "");
        }
        State.User user = request.user();
        if (access.optInt("login") == 1 && user == null) {
            return Reply.fail(201, access.optString("message", "请先登录"));
        }
        JSONArray users = access.optJSONArray("users");
        if (users != null) {
            boolean listed = false;
            for (int i = 0; user != null && i < users.length(); i++) {
                listed |= user.id.equals(users.optString(i));
            }
            if (!listed) {
                JSONObject result = new JSONObject();
                result.put("message", access.optString("message"));
                JSONObject other = request.data.find("apps", "appid", access.optString("app"));
                if (other != null) {
                    result.put("app", appOut(other));
                }
                return Reply.status(202, result);
            }
        }
        return Reply.fail(Reply.OK, "");
    }

    // ------------------------------------------------------------------ weather

    /**
     * main {} → [per city [current {cityName, latitude, longitude, date, date_time, unit_system,
     * condition, fahrenheit, temp, humidity, icon, wind}, day {week, low, high, icon, condition}...]],
     * dated from today.
     */
    private Reply weather(Request request) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(calendar.getTime());
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        JSONArray cities = new JSONArray();
        for (JSONObject city : request.data.list("weather")) {
            JSONArray days = city.optJSONArray("days");
            JSONArray out = new JSONArray();
            if (days != null && days.length() > 0) {
                JSONObject today = days.getJSONObject(0);
                JSONObject current = new JSONObject();
                current.put("cityName", city.optString("cityName"));
                current.put("latitude", city.optString("latitude"));
                current.put("longitude", city.optString("longitude"));
                current.put("date", date);
                current.put("date_time", dateTime);
                current.put("unit_system", city.optString("unit_system"));
                current.put("condition", today.optString("condition"));
                current.put("fahrenheit", today.optString("fahrenheit"));
                current.put("temp", today.optString("temp"));
                current.put("humidity", today.optString("humidity"));
                current.put("icon", today.optString("icon"));
                current.put("wind", today.optString("wind"));
                out.put(current);
                for (int i = 0; i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    JSONObject forecast = new JSONObject();
                    forecast.put("week", WEEK[(weekday + i) % 7]);
                    forecast.put("low", day.optString("low"));
                    forecast.put("high", day.optString("high"));
                    forecast.put("icon", day.optString("icon"));
                    forecast.put("condition", day.optString("condition"));
                    out.put(forecast);
                }
            }
            cities.put(out);
        }
        return Reply.ok(cities);
    }

    // ------------------------------------------------------------------ news

    /** main {resultversion, enditem, startitem, pageitem} → {news: home news after enditem}. */
    private Reply tableNewsList(Request request) throws JSONException {
        List<JSONObject> home = new ArrayList<JSONObject>();
        for (JSONObject news : request.data.list("news")) {
            if (news.optInt("home") == 1) {
                home.add(news);
            }
        }
        home = Paging.newestFirst(home, "content_id");
        List<JSONObject> page = Paging.afterEndItem(home, "content_id", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        return newsReply(request, page).version(newestId(home));
    }

    /** main {resultversion, siteId?, categoryId?} → {news: the top gallery of the category (or site, or all)}. */
    private Reply gallery(Request request) throws JSONException {
        String categoryId = request.str("categoryId");
        String siteId = request.str("siteId");
        Set<String> siteCategories = new LinkedHashSet<String>();
        if (categoryId.length() == 0 && siteId.length() > 0 && !siteId.equals("0")) {
            for (JSONObject category : request.data.list("categories")) {
                if (category.optString("site").equals(siteId)) {
                    siteCategories.add(category.optString("category_id"));
                }
            }
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject news : request.data.list("news")) {
            if (news.optInt("gallery") != 1) {
                continue;
            }
            String category = news.optString("category_id");
            if (categoryId.length() > 0 ? category.equals(categoryId)
                    : siteCategories.isEmpty() || siteCategories.contains(category)) {
                items.add(news);
            }
        }
        items = Paging.newestFirst(items, "content_id");
        return newsReply(request, items).version(newestId(items));
    }

    /**
     * main {resultversion, id, pageitem, appid?} → {categorys: the app's categories (the ones of no
     * app without appid), news: first page of category id (of the first category when id is 0)}.
     */
    private Reply categoryWithNews(Request request) throws JSONException {
        String appId = request.str("appid");
        JSONArray categorys = new JSONArray();
        for (JSONObject category : request.data.list("categories")) {
            if (category.optString("appid").equals(appId)) {
                JSONObject out = new JSONObject();
                out.put("category_id", category.optString("category_id"));
                out.put("category_name", category.optString("category_name"));
                categorys.put(out);
            }
        }
        String id = request.str("id");
        if ((id.length() == 0 || id.equals("0")) && categorys.length() > 0) {
            id = categorys.getJSONObject(0).optString("category_id");
        }
        List<JSONObject> news = Paging.afterEndItem(newsOfCategory(request, id), "content_id", "",
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        Reply reply = newsReply(request, news);
        ((JSONObject) reply.getResult()).put("categorys", categorys);
        return reply.version(CATALOG_VERSION);
    }

    /** main {category_id, startitem, enditem, pageitem "20", appid?} → {news: the category's news after enditem}. */
    private Reply categoryNewsList(Request request) throws JSONException {
        List<JSONObject> news = Paging.afterEndItem(newsOfCategory(request, request.str("category_id")), "content_id",
                request.str("enditem"), request.integer("pageitem", Paging.DEFAULT_PAGE));
        return newsReply(request, news);
    }

    /**
     * main {userid, startitem, enditem, pageitem} → {total, information [{type 1, content_id,
     * detail: news}]}: news of official account userid; with userid "" the accounts the user
     * follows (every official account for a guest or a user who follows none).
     */
    private Reply officialNews(Request request) throws Exception {
        Set<String> accounts = new LinkedHashSet<String>();
        String userId = request.str("userid");
        if (userId.length() > 0) {
            accounts.add(userId);
        } else {
            State.User user = signedInOrGuest(request);
            if (user != null) {
                for (String followed : request.state.follows(user.id)) {
                    State.User account = request.state.userById(followed);
                    if (account != null && account.profile.optInt("offical") == 1) {
                        accounts.add(followed);
                    }
                }
            }
            if (accounts.isEmpty()) {
                for (State.User account : request.state.users.values()) {
                    if (account.profile.optInt("offical") == 1) {
                        accounts.add(account.id);
                    }
                }
            }
        }
        List<JSONObject> feed = new ArrayList<JSONObject>();
        for (JSONObject news : request.data.list("news")) {
            if (accounts.contains(news.optString("userid"))) {
                feed.add(news);
            }
        }
        feed = Paging.newestFirst(feed, "content_id");
        List<JSONObject> page = Paging.afterEndItem(feed, "content_id", request.str("enditem"),
                request.integer("pageitem", Paging.DEFAULT_PAGE));
        JSONArray information = new JSONArray();
        for (JSONObject news : page) {
            JSONObject entry = new JSONObject();
            entry.put("type", 1);
            entry.put("content_id", news.optString("content_id"));
            entry.put("detail", newsOut(request, news));
            information.put(entry);
        }
        JSONObject result = new JSONObject();
        result.put("total", feed.size());
        result.put("information", information);
        return Reply.ok(result);
    }

    /** GET /pages/news/ID: the article page detail_url names. */
    private Reply newsPage(Request request) {
        String id = request.path.substring(NEWS_PAGE.length());
        JSONObject news = request.data.find("news", "content_id", id);
        if (news == null) {
            return Reply.notFound(request.path);
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(news.optString("title"))).append("</title></head><body><h1>")
                .append(escape(news.optString("title"))).append("</h1><p class=\"source\">")
                .append(escape(news.optString("source"))).append(' ').append(escape(news.optString("time")))
                .append("</p>");
        JSONArray body = news.optJSONArray("body");
        for (int i = 0; body != null && i < body.length(); i++) {
            html.append("<p>").append(escape(body.optString(i))).append("</p>");
        }
        html.append(bridgeFields(news, true)).append("</body></html>");
        return Reply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /pages/topic/ID: the special topic's title and its articles, each linking to its page. */
    private Reply topicPage(Request request) {
        JSONObject topic = request.data.find("news", "content_id", request.path.substring(TOPIC_PAGE.length()));
        if (topic == null || topic.optInt("is_special_topic") != 1) {
            return Reply.notFound(request.path);
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(topic.optString("title"))).append("</title></head><body><h1>")
                .append(escape(topic.optString("title"))).append("</h1><ul>");
        JSONArray ids = topic.optJSONArray("topic");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject news = request.data.find("news", "content_id", ids.optString(i));
            if (news != null) {
                html.append("<li><a href=\"").append(escape(news.optString("detail_url"))).append("\">")
                        .append(escape(news.optString("title"))).append("</a></li>");
            }
        }
        html.append("</ul>").append(bridgeFields(topic, false)).append("</body></html>");
        return Reply.raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    /** The user of the token, null for a guest (no token); an unknown token ends with 999. */
    private static State.User signedInOrGuest(Request request) throws Reply.Failure {
        return request.token().length() == 0 ? null : request.requireUser();
    }

    /** The user's channels: fixed ones (isdel or ismove 1) first, then the saved choice; else the defaults. */
    private static List<JSONObject> chosenMenuList(Request request, State.User user) throws JSONException {
        List<JSONObject> menus = request.data.list("menus");
        List<String> saved = user == null ? null : request.state.userMenus.get(user.id);
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        if (saved == null) {
            for (JSONObject menu : menus) {
                if (menu.optInt("default") == 1) {
                    chosen.add(menuOut(menu));
                }
            }
            return chosen;
        }
        Set<String> ids = new LinkedHashSet<String>();
        for (JSONObject menu : menus) {
            if (menu.optInt("isdel") == 1 || menu.optInt("ismove") == 1) {
                ids.add(menu.optString("menuid"));
            }
        }
        ids.addAll(saved);
        for (String id : ids) {
            JSONObject menu = request.data.find("menus", "menuid", id);
            if (menu != null) {
                chosen.add(menuOut(menu));
            }
        }
        return chosen;
    }

    /** Apps the user has: system and forced ones (addtype 1, 3), then the user's choice (the "default" ones for a guest). */
    private static List<JSONObject> addedApps(Request request, State.User user) throws JSONException {
        List<String> saved = user == null ? null : request.state.userApps.get(user.id);
        List<JSONObject> apps = request.data.list("apps");
        Set<String> ids = new LinkedHashSet<String>();
        for (JSONObject app : apps) {
            String addType = app.optString("addtype");
            if (app.optString("nodetype").equals("2")
                    && (addType.equals("1") || addType.equals("3") || (saved == null && app.optInt("default") == 1))) {
                ids.add(app.optString("appid"));
            }
        }
        if (saved != null) {
            ids.addAll(saved);
        }
        List<JSONObject> added = new ArrayList<JSONObject>();
        for (String id : ids) {
            JSONObject app = request.data.find("apps", "appid", id);
            if (app != null) {
                added.add(appOut(app));
            }
        }
        return added;
    }

    private static JSONArray catalogArray(Request request) throws JSONException {
        JSONArray sorts = new JSONArray();
        JSONArray apps = new JSONArray();
        for (JSONObject app : request.data.list("apps")) {
            if (app.optString("nodetype").equals("1")) {
                sorts.put(appOut(app));
            } else {
                apps.put(appOut(app));
            }
        }
        for (int i = 0; i < apps.length(); i++) {
            sorts.put(apps.get(i));
        }
        return sorts;
    }

    private static List<JSONObject> newsOfCategory(Request request, String categoryId) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject news : request.data.list("news")) {
            if (categoryId.length() == 0 || categoryId.equals("0") || news.optString("category_id").equals(categoryId)) {
                items.add(news);
            }
        }
        return Paging.newestFirst(items, "content_id");
    }

    private static Reply newsReply(Request request, List<JSONObject> items) throws JSONException {
        JSONArray news = new JSONArray();
        for (JSONObject item : items) {
            news.put(newsOut(request, item));
        }
        JSONObject result = new JSONObject();
        result.put("news", news);
        return Reply.ok(result);
    }

    /** A news item as the lists send it: with category_name, without the server's own keys. */
    static JSONObject newsOut(Request request, JSONObject news) throws JSONException {
        JSONObject out = Data.copy(news);
        JSONObject category = request.data.find("categories", "category_id", news.optString("category_id"));
        out.put("category_name", category == null ? "" : category.optString("category_name"));
        out.remove("body");
        out.remove("topic");
        out.remove("home");
        out.remove("gallery");
        out.remove("userid");
        return out;
    }

    private static JSONObject menuOut(JSONObject menu) {
        JSONObject out = Data.copy(menu);
        out.remove("default");
        return out;
    }

    static JSONObject appOut(JSONObject app) {
        JSONObject out = Data.copy(app);
        out.remove("recommend");
        out.remove("default");
        out.remove("access");
        return out;
    }

    private static JSONArray toArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject item : list) {
            array.put(item);
        }
        return array;
    }

    private static int newestId(List<JSONObject> newestFirst) {
        return newestFirst.isEmpty() ? 0 : (int) Paging.number(newestFirst.get(0).optString("content_id"));
    }

    /**
     * Hidden fields the screens' scripts read once the page has loaded and hand to their "hsqShare"
     * bridge (besides document.title): the share image (#newsimg) and, on an article, the comment
     * switch (#has_comment, "1" closed; the stand-in's articles are open).
     */
    private static String bridgeFields(JSONObject news, boolean article) {
        return "<div id=\"newsimg\" style=\"display:none\">" + escape(news.optString("list_image")) + "</div>"
                + (article ? "<div id=\"has_comment\" style=\"display:none\">0</div>" : "");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
