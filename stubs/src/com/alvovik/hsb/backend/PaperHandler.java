// Stand-in for the app's backend server: publications (e-paper issues, their resources and news).
package com.alvovik.hsb.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Publications and their issues (data/paper/paper.json), each issue's content in a folder of
 * data/paper (paper.xml, page XML, images). Resource codes are "paper/JID/FILE": url_get_resource
 * answers FILE of the issue's folder, XML zipped (the client unzips paper.xml and page XML) with
 * {jid}, {jname}, {pubdate} and {base} filled in. Issue lists (url_paper_info,
 * url_search_paper_list) and the detail of a news item of the issues' page XML
 * (url_get_news_detail) and the comments on it (url_get_news_comment, url_add_news_comment,
 * url_get_news_comment_count).
 */
public class PaperHandler implements Handler {

    static final String CODE_PREFIX = "paper/";

    /** The kind of the comments on the issues' news in State.comments. */
    public static final String COMMENT_KIND = "paper";

    /** Page size of url_search_paper_list (the client sends num "15"). */
    static final int SEARCH_PAGE = 15;

    @Override
    public void register(Router router) {
        router.add("url_paper_info", this);
        router.add("url_search_paper_list", this);
        router.add("url_get_resource", this);
        router.add("url_get_news_detail", this);
        router.add("url_get_news_comment", this);
        router.add("url_add_news_comment", this);
        router.add("url_get_news_comment_count", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_paper_info")) {
            return paperInfo(request);
        } else if (key.equals("url_search_paper_list")) {
            return search(request);
        } else if (key.equals("url_get_resource")) {
            return resource(request);
        } else if (key.equals("url_get_news_detail")) {
            return newsDetail(request);
        } else if (key.equals("url_get_news_comment")) {
            return comments(request);
        } else if (key.equals("url_add_news_comment")) {
            return addComment(request);
        } else if (key.equals("url_get_news_comment_count")) {
            return commentCount(request);
        }
        return Reply.notFound(key);
    }

    /**
     * main {appid, datetype "0" newest | "5" older than datevalue (a jid), datevalue, num (0 or
     * less: all), zt} → [issue] newest first.
     */
    private Reply paperInfo(Request request) throws Exception {
        List<JSONObject> issues = issuesOf(request, request.str("appid"));
        sortByTime(issues, false);
        if (request.integer("datetype", 0) == 5) {
            issues = after(issues, request.str("datevalue"));
        }
        int num = request.integer("num", 0);
        if (num > 0 && issues.size() > num) {
            issues = issues.subList(0, num);
        }
        JSONArray result = new JSONArray();
        for (JSONObject issue : issues) {
            result.put(issueOut(issue));
        }
        return Reply.ok(result);
    }

    /**
     * main {appid, datetype "0" | "5" (after datevalue, a jid), datevalue, num, zt, order
     * ("" newest first, or an ordervalue), category ("" all, or a category name), search (part of
     * the name)} → {parperArray, category:[{category_name}], orderArray:[{ordervalue, ordername}]}.
     */
    private Reply search(Request request) throws Exception {
        String appId = request.str("appid");
        JSONObject publication = publication(request, appId);
        if (publication == null) {
            return Reply.fail(Reply.INTERFACE_ERROR, "unknown publication " + appId);
        }
        String category = request.str("category");
        String search = request.str("search").trim();
        List<JSONObject> issues = new ArrayList<JSONObject>();
        for (JSONObject issue : issuesOf(request, appId)) {
            if (category.length() > 0 && !category.equals(issue.optString("category"))) {
                continue;
            }
            if (search.length() > 0 && !issue.optString("jname").contains(search)) {
                continue;
            }
            issues.add(issue);
        }
        String order = request.str("order");
        JSONArray orders = publication.optJSONArray("orders");
        if (order.length() > 0 && !hasOrder(orders, order)) {
            return Reply.fail(Reply.INTERFACE_ERROR, "unknown order " + order);
        }
        sortByTime(issues, order.equals("time_asc"));
        if (request.integer("datetype", 0) == 5) {
            issues = after(issues, request.str("datevalue"));
        }
        int num = request.integer("num", SEARCH_PAGE);
        issues = Paging.slice(issues, 0, num > 0 ? num : SEARCH_PAGE);
        JSONArray papers = new JSONArray();
        for (JSONObject issue : issues) {
            papers.put(issueOut(issue));
        }
        JSONArray categories = new JSONArray();
        JSONArray names = publication.optJSONArray("categories");
        for (int i = 0; names != null && i < names.length(); i++) {
            categories.put(new JSONObject().put("category_name", names.getString(i)));
        }
        JSONObject result = new JSONObject();
        result.put("parperArray", papers);
        result.put("category", categories);
        result.put("orderArray", orders == null ? new JSONArray() : orders);
        return Reply.ok(result);
    }

    /** main {pwd, p: resource code "paper/JID/FILE", zt} → the file's bytes (XML zipped). */
    private Reply resource(Request request) throws Exception {
        String code = request.str("p");
        if (!code.startsWith(CODE_PREFIX)) {
            return Reply.notFound(code);
        }
        String rest = code.substring(CODE_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return Reply.notFound(code);
        }
        JSONObject issue = issue(request, rest.substring(0, slash));
        String name = rest.substring(slash + 1);
        if (issue == null || name.contains("..") || name.contains("/")) {
            return Reply.notFound(code);
        }
        File file = new File(new File(paperDir(request), issue.optString("dir")), name);
        if (!file.isFile()) {
            return Reply.notFound(code);
        }
        if (name.endsWith(".xml")) {
            String xml = fill(request, issue, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return Reply.raw(200, "application/zip", zip(name, xml.getBytes(StandardCharsets.UTF_8)));
        }
        return Reply.raw(200, FilesHandler.contentType(name), Files.readAllBytes(file.toPath()));
    }

    /**
     * main {newsid, areaid} → {title, content, subtitle, createtime "yyyy-MM-dd", source, keywords,
     * newsprospectus, clipping, images:[{original_pic, thumbnail_pic}]} of the news in the page XML of
     * the issues; status 201 when no issue holds it.
     */
    private Reply newsDetail(Request request) throws Exception {
        String newsId = request.str("newsid");
        JSONObject news = newsOf(request, newsId);
        return news != null ? Reply.ok(news) : Reply.fail(201, "no news " + newsId);
    }

    /** The news of that id in the page XML of the issues, as url_get_news_detail answers it, or null. */
    private static JSONObject newsOf(Request request, String newsId) throws Exception {
        File dir = paperDir(request);
        List<String> seen = new ArrayList<String>();
        for (JSONObject issue : allIssues(request)) {
            String folder = issue.optString("dir");
            if (seen.contains(folder)) {
                continue;
            }
            seen.add(folder);
            File[] files = new File(dir, folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.getName().endsWith(".xml") || file.getName().equals("paper.xml")) {
                    continue;
                }
                String xml = fill(request, issue, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                JSONObject news = findNews(xml, newsId);
                if (news != null) {
                    return news;
                }
            }
        }
        return null;
    }

    /**
     * main {news_id, startitem "", enditem (tid of the last comment held, "" first page), pageitem}
     * → {total, comments:[{tid, uid, face, dateline, nickname, content}]} newest first.
     */
    private Reply comments(Request request) throws JSONException {
        List<JSONObject> all = Paging.newestFirst(
                request.state.commentsWhere("kind", COMMENT_KIND, "target", request.str("news_id")), "tid");
        JSONArray comments = new JSONArray();
        for (JSONObject comment : Paging.afterEndItem(all, "tid", request.str("enditem"), request.integer("pageitem", 0))) {
            JSONObject out = Data.copy(comment);
            out.remove("kind");
            out.remove("target");
            comments.put(out);
        }
        JSONObject result = new JSONObject();
        result.put("total", all.size());
        result.put("comments", comments);
        return Reply.ok(result);
    }

    /** main {news_id, content} by a signed-in user: 101 empty content, 201 no such news. */
    private Reply addComment(Request request) throws Exception {
        State.User user = request.requireUser();
        String newsId = request.str("news_id");
        String content = request.str("content").trim();
        if (content.length() == 0) {
            return Reply.fail(101, "content empty");
        }
        if (newsOf(request, newsId) == null) {
            return Reply.fail(201, "no news " + newsId);
        }
        JSONObject comment = new JSONObject();
        comment.put("kind", COMMENT_KIND);
        comment.put("target", newsId);
        comment.put("tid", request.state.nextId());
        comment.put("uid", user.id);
        comment.put("face", user.get("avatar"));
        comment.put("nickname", user.get("nickname").length() > 0 ? user.get("nickname") : user.username);
        comment.put("dateline", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                .format(new java.util.Date()));
        comment.put("content", content);
        request.state.comments.add(comment);
        return Reply.ok();
    }

    /** main {news_id} → {total}. */
    private Reply commentCount(Request request) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("total", request.state.commentsWhere("kind", COMMENT_KIND, "target", request.str("news_id")).size());
        return Reply.ok(result);
    }

    private static JSONObject findNews(String xml, String newsId) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        NodeList newses = document.getElementsByTagName("news");
        for (int i = 0; i < newses.getLength(); i++) {
            Element news = (Element) newses.item(i);
            if (!newsId.equals(text(news, "id"))) {
                continue;
            }
            JSONObject result = new JSONObject();
            result.put("title", text(news, "title"));
            result.put("content", text(news, "content"));
            result.put("subtitle", text(news, "subtitle"));
            String created = text(news, "createtime");
            result.put("createtime", created.length() >= 10 ? created.substring(0, 10) : created);
            result.put("source", text(news, "source"));
            result.put("keywords", text(news, "keywords"));
            result.put("newsprospectus", text(news, "newsprospectus"));
            result.put("clipping", "");
            JSONArray images = new JSONArray();
            NodeList list = news.getElementsByTagName("image");
            for (int j = 0; j < list.getLength(); j++) {
                Element image = (Element) list.item(j);
                JSONObject out = new JSONObject();
                out.put("original_pic", text(image, "orig"));
                out.put("thumbnail_pic", text(image, "thum"));
                images.put(out);
            }
            result.put("images", images);
            return result;
        }
        return null;
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    // ------------------------------------------------------------------ data

    static File paperDir(Request request) {
        return new File(request.data.dir, "paper");
    }

    private static JSONObject catalog(Request request) throws IOException, JSONException {
        File file = new File(paperDir(request), "paper.json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return (JSONObject) new JSONTokener(text.replace("{base}", request.data.base)).nextValue();
    }

    private static List<JSONObject> allIssues(Request request) throws IOException, JSONException {
        return Data.copies(catalog(request).getJSONArray("issues"));
    }

    private static List<JSONObject> issuesOf(Request request, String appId) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject issue : allIssues(request)) {
            if (issue.optString("appid").equals(appId)) {
                list.add(issue);
            }
        }
        return list;
    }

    private static JSONObject issue(Request request, String jid) throws IOException, JSONException {
        for (JSONObject issue : allIssues(request)) {
            if (issue.optString("jid").equals(jid)) {
                return issue;
            }
        }
        return null;
    }

    private static JSONObject publication(Request request, String appId) throws IOException, JSONException {
        for (JSONObject publication : Data.copies(catalog(request).getJSONArray("publications"))) {
            if (publication.optString("appid").equals(appId)) {
                return publication;
            }
        }
        return null;
    }

    /** The issue as the client reads it: resource codes for cover, thumbnail and paper.xml. */
    private static JSONObject issueOut(JSONObject issue) throws JSONException {
        String jid = issue.optString("jid");
        JSONObject out = new JSONObject();
        out.put("jid", jid);
        out.put("jname", issue.optString("jname"));
        out.put("cover", CODE_PREFIX + jid + "/cover.png");
        out.put("thumbnail", CODE_PREFIX + jid + "/thumb.png");
        out.put("publishtime", issue.optString("publishtime"));
        out.put("publishurl", CODE_PREFIX + jid + "/paper.xml");
        out.put("size", issue.optInt("size"));
        out.put("size_hd", issue.optInt("size_hd"));
        JSONObject rule = issue.optJSONObject("loginrule");
        out.put("loginrule", rule == null ? new JSONObject() : rule);
        return out;
    }

    private static void sortByTime(List<JSONObject> issues, final boolean oldestFirst) {
        Collections.sort(issues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = a.optString("publishtime").compareTo(b.optString("publishtime"));
                return oldestFirst ? c : -c;
            }
        });
    }

    /** The issues after the one whose jid is given ("" or unknown: none skipped). */
    private static List<JSONObject> after(List<JSONObject> issues, String jid) {
        for (int i = 0; i < issues.size(); i++) {
            if (issues.get(i).optString("jid").equals(jid)) {
                return new ArrayList<JSONObject>(issues.subList(i + 1, issues.size()));
            }
        }
        return issues;
    }

    private static boolean hasOrder(JSONArray orders, String value) {
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order != null && order.optString("ordervalue").equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String fill(Request request, JSONObject issue, String text) {
        String time = issue.optString("publishtime");
        return text.replace("{jid}", issue.optString("jid"))
                .replace("{jname}", issue.optString("jname"))
                .replace("{pubdate}", time.length() >= 10 ? time.substring(0, 10) : time)
                .replace("{base}", request.data.base);
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
