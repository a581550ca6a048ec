// Stand-in for the social networks' APIs: Sina Weibo, Tencent Weibo, Renren and Facebook, as the app's own wrappers (com.bratania.android.sns.sdk) reach them at url_api_server + "sns/<network>/".
// Also the app's backend endpoints that keep a user's weibo bindings.
package com.alvovik.hsb.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network has one account, named in stubs/resources/sns-accounts.properties (network = uid,
 * account name, display name). A network's sign-in page signs that account in at once: it hands
 * out a new token and answers, as text, with the address it sends the browser to (the redirect URI
 * + "#access_token=.."; replies here carry no Location header). A network without an account
 * answers error=server_error. Tokens, and the statuses and pictures posted, stay in memory for
 * tests (running()); pictures are also stored as uploads, served under /files/.
 * <p>
 * Endpoints under /sns/ (parameters as query or form fields, files as multipart parts):
 * <ul>
 * <li>sina/oauth2/authorize: client_id, redirect_uri → redirect_uri#access_token, expires_in, remind_in, uid</li>
 * <li>sina/users/show.json: access_token, uid → {id, idstr, screen_name, name, profile_image_url, avatar_large}</li>
 * <li>sina/statuses/update.json: access_token, status → the status; the same text as the account's last
 * status gives error 20019 "repeat content!"</li>
 * <li>sina/statuses/upload.json: access_token, status, file pic → the status with original_pic</li>
 * <li>tenc/oauth2_0/authorize: client_id, redirect_uri → redirect_uri#access_token, expires_in, openid, openkey, name, nick</li>
 * <li>tenc/api/user/info: access_token, openid → {ret, errcode, msg "ok", data {name, nick, openid, head}}</li>
 * <li>tenc/api/t/add: access_token, openid, content → {ret, errcode, msg "ok", data {id, time}}</li>
 * <li>tenc/api/t/add_pic: the same with file pic</li>
 * <li>renren/oauth/authorize: client_id, redirect_uri → redirect_uri#access_token, expires_in, scope</li>
 * <li>renren/restserver.do: access_token, method users.getLoggedInUser → {uid}; users.getInfo (uids,
 * fields of uid, name, headurl) → [user]; status.set (status) → {result 1}; photos.upload (caption,
 * file upload) → {pid, aid, uid, src, caption}</li>
 * <li>facebook/dialog/oauth: client_id, redirect_uri → redirect_uri#access_token, expires_in</li>
 * <li>facebook/graph/me: access_token → {id, name, first_name, last_name, username}</li>
 * <li>facebook/restserver.php: access_token, method stream.publish (message) → "uid_postid";
 * photos.upload (caption, file picture) → {pid, aid, owner, src, caption}; auth.expireSession → true,
 * and the token stops working</li>
 * <li>NETWORK/avatar/UID[/SIZE]: the account's picture (PNG)</li>
 * </ul>
 * A missing or unknown token gives the network's error answer (Sina 21332, Tencent ret 3 errcode
 * 37, Renren 450, Facebook 190).
 * <p>
 * The app's own server keeps each signed-in user's weibo bindings (type 1 Sina, 2 Tencent):
 * url_user_bunding_weibo main {token, secret, type, muid, nickname} stores the binding of that
 * type, an empty token removes it; url_user_get_binding_weibo answers the user's bindings as
 * [{type, token, secret, uid, nickname}]. Both need the user's token (status 999 without).
 */
public class SnsHandler implements Handler {

    static final String PREFIX = "/sns/";

    private static final String ACCOUNTS = "sns-accounts.properties";

    /** Lifetime of a token in seconds, as the sign-in pages report it. */
    private static final String EXPIRES_IN = "5183999";

    /** An account of one network. */
    public static final class Account {

        public final String network;

        public final String uid;

        public final String name;

        public final String displayName;

        Account(String network, String uid, String name, String displayName) {
            this.network = network;
            this.uid = uid;
            this.name = name;
            this.displayName = displayName;
        }
    }

    /** A status or picture an account posted. */
    public static final class Post {

        public final String id;

        public final String network;

        public final String uid;

        public final String text;

        /** The picture, stored (url set), or null for a text. */
        public final Upload picture;

        Post(String id, String network, String uid, String text, Upload picture) {
            this.id = id;
            this.network = network;
            this.uid = uid;
            this.text = text;
            this.picture = picture;
        }
    }

    private static SnsHandler running;

    /** The account of each network, by network name. */
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** The tokens handed out and still valid, with the account each signs in. */
    public final Map<String, Account> tokens = Collections.synchronizedMap(new LinkedHashMap<String, Account>());

    /** What was posted, oldest first. */
    public final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

    /** Weibo bindings kept by the app's server: user id → type → {type, token, secret, uid, nickname}. */
    public final Map<String, Map<String, JSONObject>> bindings =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, JSONObject>>());

    /** The handler of the running server (the last one registered). */
    public static synchronized SnsHandler running() {
        return running;
    }

    @Override
    public void register(Router router) {
        router.addPrefix(PREFIX, this);
        router.add("url_user_bunding_weibo", this);
        router.add("url_user_get_binding_weibo", this);
        loadAccounts();
        synchronized (SnsHandler.class) {
            running = this;
        }
    }

    /** Posts of one network, oldest first. */
    public List<Post> posts(String network) {
        List<Post> list = new ArrayList<Post>();
        synchronized (posts) {
            for (Post post : posts) {
                if (post.network.equals(network)) {
                    list.add(post);
                }
            }
        }
        return list;
    }

    @Override
    public Reply handle(Request request) throws Exception {
        if (request.key.equals("url_user_bunding_weibo")) {
            return bindWeibo(request);
        } else if (request.key.equals("url_user_get_binding_weibo")) {
            return weiboBindings(request);
        }
        String rest = request.path.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return Reply.notFound(request.path);
        }
        String network = rest.substring(0, slash);
        String call = rest.substring(slash + 1);
        if (call.startsWith("avatar/")) {
            return avatar(call.substring("avatar/".length()));
        }
        if (network.equals("sina")) {
            return sina(request, call);
        } else if (network.equals("tenc")) {
            return tenc(request, call);
        } else if (network.equals("renren")) {
            return renren(request, call);
        } else if (network.equals("facebook")) {
            return facebook(request, call);
        }
        return Reply.notFound(request.path);
    }

    // ---------------------------------------------------------------- the app server's bindings

    private Reply bindWeibo(Request request) throws Exception {
        State.User user = request.requireUser();
        String type = request.str("type");
        if (!type.equals("1") && !type.equals("2")) {
            return Reply.fail(Reply.INTERFACE_ERROR, "type must be 1 or 2");
        }
        synchronized (bindings) {
            Map<String, JSONObject> mine = bindings.get(user.id);
            if (mine == null) {
                mine = new LinkedHashMap<String, JSONObject>();
                bindings.put(user.id, mine);
            }
            if (request.str("token").length() == 0) {
                mine.remove(type);
            } else {
                JSONObject binding = new JSONObject();
                binding.put("type", type);
                binding.put("token", request.str("token"));
                binding.put("secret", request.str("secret"));
                binding.put("uid", request.str("muid"));
                binding.put("nickname", request.str("nickname"));
                mine.put(type, binding);
            }
        }
        return Reply.ok();
    }

    private Reply weiboBindings(Request request) throws Exception {
        State.User user = request.requireUser();
        JSONArray result = new JSONArray();
        synchronized (bindings) {
            Map<String, JSONObject> mine = bindings.get(user.id);
            if (mine != null) {
                for (JSONObject binding : mine.values()) {
                    result.put(binding);
                }
            }
        }
        return Reply.ok(result);
    }

    // ---------------------------------------------------------------- Sina Weibo

    private Reply sina(Request request, String call) throws Exception {
        if (call.equals("oauth2/authorize")) {
            return signIn(request, "sina");
        }
        Account account = account(request, "sina");
        if (account == null) {
            return sinaError(401, "invalid_access_token", 21332, call);
        }
        if (call.equals("users/show.json")) {
            Account shown = accounts.get("sina");
            if (shown == null || !shown.uid.equals(field(request, "uid"))) {
                return sinaError(400, "User does not exists!", 20003, call);
            }
            return json(200, sinaUser(request, shown));
        } else if (call.equals("statuses/update.json") || call.equals("statuses/upload.json")) {
            String text = field(request, "status");
            List<Post> earlier = postsOf("sina", account.uid);
            if (!earlier.isEmpty() && earlier.get(earlier.size() - 1).text.equals(text)) {
                return sinaError(400, "repeat content!", 20019, call);
            }
            Upload picture = null;
            if (call.equals("statuses/upload.json")) {
                picture = picture(request, "pic");
                if (picture == null) {
                    return sinaError(400, "miss required parameter (pic)", 10016, call);
                }
            }
            Post post = post(request, "sina", account, text, picture);
            JSONObject status = new JSONObject();
            status.put("id", Long.parseLong(post.id));
            status.put("idstr", post.id);
            status.put("text", text);
            if (picture != null) {
                status.put("original_pic", picture.url);
            }
            status.put("user", sinaUser(request, account));
            return json(200, status);
        }
        return sinaError(400, "Request Api not found!", 10020, call);
    }

    private JSONObject sinaUser(Request request, Account account) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("id", Long.parseLong(account.uid));
        user.put("idstr", account.uid);
        user.put("screen_name", account.displayName);
        user.put("name", account.displayName);
        user.put("profile_image_url", avatarUrl(request, account) + "/50");
        user.put("avatar_large", avatarUrl(request, account) + "/180");
        return user;
    }

    private static Reply sinaError(int httpCode, String error, int code, String call) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("error", error);
        json.put("error_code", code);
        json.put("request", "/2/" + call);
        return json(httpCode, json);
    }

    // ---------------------------------------------------------------- Tencent Weibo

    private Reply tenc(Request request, String call) throws Exception {
        if (call.equals("oauth2_0/authorize")) {
            return signIn(request, "tenc");
        }
        Account account = account(request, "tenc");
        if (account == null || !account.uid.equals(field(request, "openid"))) {
            return tencAnswer(3, 37, "check token error", null);
        }
        if (call.equals("api/user/info")) {
            JSONObject data = new JSONObject();
            data.put("name", account.name);
            data.put("nick", account.displayName);
            data.put("openid", account.uid);
            data.put("head", avatarUrl(request, account));
            return tencAnswer(0, 0, "ok", data);
        } else if (call.equals("api/t/add") || call.equals("api/t/add_pic")) {
            Upload picture = null;
            if (call.equals("api/t/add_pic")) {
                picture = picture(request, "pic");
                if (picture == null) {
                    return tencAnswer(1, 0, "missing parameter pic", null);
                }
            }
            Post post = post(request, "tenc", account, field(request, "content"), picture);
            JSONObject data = new JSONObject();
            data.put("id", post.id);
            data.put("time", System.currentTimeMillis() / 1000);
            return tencAnswer(0, 0, "ok", data);
        }
        return tencAnswer(1, 0, "no such api " + call, null);
    }

    private static Reply tencAnswer(int ret, int errcode, String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ret", ret);
        json.put("errcode", errcode);
        json.put("msg", msg);
        json.put("data", data == null ? JSONObject.NULL : data);
        return json(200, json);
    }

    // ---------------------------------------------------------------- Renren

    private Reply renren(Request request, String call) throws Exception {
        if (call.equals("oauth/authorize")) {
            return signIn(request, "renren");
        }
        if (!call.equals("restserver.do")) {
            return Reply.notFound(request.path);
        }
        String method = field(request, "method");
        Account account = account(request, "renren");
        if (account == null) {
            return restError(450, "Session key invalid or no longer valid", method);
        }
        if (method.equals("users.getLoggedInUser")) {
            JSONObject json = new JSONObject();
            json.put("uid", Long.parseLong(account.uid));
            return json(200, json);
        } else if (method.equals("users.getInfo")) {
            List<String> fields = new ArrayList<String>();
            for (String name : field(request, "fields").split(",")) {
                fields.add(name.trim());
            }
            JSONArray users = new JSONArray();
            Account known = accounts.get("renren");
            for (String uid : field(request, "uids").split(",")) {
                if (known == null || !known.uid.equals(uid.trim())) {
                    continue;
                }
                JSONObject user = new JSONObject();
                if (fields.contains("uid")) {
                    user.put("uid", Long.parseLong(known.uid));
                }
                if (fields.contains("name")) {
                    user.put("name", known.displayName);
                }
                if (fields.contains("headurl")) {
                    user.put("headurl", avatarUrl(request, known));
                }
                users.put(user);
            }
            return json(200, users);
        } else if (method.equals("status.set")) {
            post(request, "renren", account, field(request, "status"), null);
            JSONObject json = new JSONObject();
            json.put("result", 1);
            return json(200, json);
        } else if (method.equals("photos.upload")) {
            Upload picture = picture(request, "upload");
            if (picture == null) {
                return restError(20101, "missing upload", method);
            }
            String caption = field(request, "caption");
            Post post = post(request, "renren", account, caption, picture);
            JSONObject json = new JSONObject();
            json.put("pid", Long.parseLong(post.id));
            json.put("aid", 0);
            json.put("uid", Long.parseLong(account.uid));
            json.put("src", picture.url);
            json.put("caption", caption);
            return json(200, json);
        }
        return restError(3, "Unknown method", method);
    }

    /** Error answer of the REST APIs (Renren, Facebook): error_code, error_msg, request_args. */
    private static Reply restError(int code, String message, String method) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("error_code", code);
        json.put("error_msg", message);
        JSONArray args = new JSONArray();
        JSONObject arg = new JSONObject();
        arg.put("key", "method");
        arg.put("value", method);
        args.put(arg);
        json.put("request_args", args);
        return json(200, json);
    }

    // ---------------------------------------------------------------- Facebook

    private Reply facebook(Request request, String call) throws Exception {
        if (call.equals("dialog/oauth")) {
            return signIn(request, "facebook");
        }
        Account account = account(request, "facebook");
        if (call.equals("graph/me")) {
            if (account == null) {
                JSONObject error = new JSONObject();
                error.put("message", "Invalid OAuth access token.");
                error.put("type", "OAuthException");
                error.put("code", 190);
                JSONObject json = new JSONObject();
                json.put("error", error);
                return json(400, json);
            }
            String displayName = account.displayName;
            int space = displayName.indexOf(' ');
            JSONObject me = new JSONObject();
            me.put("id", account.uid);
            me.put("name", displayName);
            me.put("first_name", space < 0 ? displayName : displayName.substring(0, space));
            me.put("last_name", space < 0 ? "" : displayName.substring(space + 1));
            me.put("username", account.name);
            return json(200, me);
        } else if (!call.equals("restserver.php")) {
            return Reply.notFound(request.path);
        }
        String method = field(request, "method");
        if (account == null) {
            return restError(190, "Invalid OAuth 2.0 Access Token", method);
        }
        if (method.equals("stream.publish")) {
            Post post = post(request, "facebook", account, field(request, "message"), null);
            return json(200, JSONObject.quote(account.uid + "_" + post.id));
        } else if (method.equals("photos.upload")) {
            Upload picture = picture(request, "picture");
            if (picture == null) {
                return restError(324, "Requires upload file", method);
            }
            String caption = field(request, "caption");
            Post post = post(request, "facebook", account, caption, picture);
            JSONObject json = new JSONObject();
            json.put("pid", account.uid + "_" + post.id);
            json.put("aid", account.uid + "_0");
            json.put("owner", account.uid);
            json.put("src", picture.url);
            json.put("caption", caption);
            return json(200, json);
        } else if (method.equals("auth.expireSession")) {
            tokens.remove(field(request, "access_token"));
            return json(200, "true");
        }
        return restError(3, "Unknown method", method);
    }

    // ---------------------------------------------------------------- shared

    /**
     * The sign-in page: signs the network's account in with a new token and answers with the
     * redirect URI carrying it (or an error) in the fragment.
     */
    private Reply signIn(Request request, String network) throws Exception {
        String redirect = field(request, "redirect_uri");
        if (redirect.length() == 0) {
            JSONObject json = new JSONObject();
            json.put("error", "redirect_uri_mismatch");
            return json(400, json);
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        Account account = accounts.get(network);
        if (account == null) {
            values.put("error", "server_error");
            values.put("error_description", "no " + network + " account in " + ACCOUNTS);
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            values.put("access_token", token);
            values.put("expires_in", EXPIRES_IN);
            if (network.equals("sina")) {
                values.put("remind_in", EXPIRES_IN);
                values.put("uid", account.uid);
            } else if (network.equals("tenc")) {
                values.put("openid", account.uid);
                values.put("openkey", Long.toHexString(account.uid.hashCode() & 0xffffffffL).toUpperCase());
                values.put("name", account.name);
                values.put("nick", account.displayName);
            } else if (network.equals("renren")) {
                values.put("scope", field(request, "scope"));
            }
        }
        StringBuilder url = new StringBuilder(redirect).append('#');
        boolean first = true;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return Reply.raw(200, "text/plain; charset=utf-8", url.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The account the request's access_token signs in to network, or null. */
    private Account account(Request request, String network) {
        Account account = tokens.get(field(request, "access_token"));
        return account != null && account.network.equals(network) ? account : null;
    }

    private Post post(Request request, String network, Account account, String text, Upload picture) {
        Post post = new Post(request.state.nextId(), network, account.uid, text, picture);
        posts.add(post);
        return post;
    }

    private List<Post> postsOf(String network, String uid) {
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts(network)) {
            if (post.uid.equals(uid)) {
                list.add(post);
            }
        }
        return list;
    }

    /** The first file part named field, stored as an upload; null when there is none. */
    private static Upload picture(Request request, String field) {
        List<Upload> files = request.files(field);
        return files.isEmpty() ? null : request.state.saveUpload(files.get(0));
    }

    private static String avatarUrl(Request request, Account account) {
        return request.data.base + PREFIX + account.network + "/avatar/" + account.uid;
    }

    /** A square PNG in a colour drawn from the uid; "UID/SIZE" gives SIZE pixels (default 100). */
    private static Reply avatar(String path) throws IOException {
        String[] parts = path.split("/");
        int size = 100;
        if (parts.length > 1) {
            try {
                size = Math.max(1, Math.min(512, Integer.parseInt(parts[1])));
            } catch (NumberFormatException e) {
                return Reply.notFound(path);
            }
        }
        int hash = parts[0].hashCode();
        Color color = new Color((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.raw(200, "image/png", out.toByteArray());
    }

    private static String field(Request request, String name) {
        String value = request.fields.get(name);
        return value == null ? "" : value;
    }

    private static Reply json(int httpCode, Object json) {
        return Reply.raw(httpCode, "application/json; charset=utf-8",
                json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private void loadAccounts() {
        accounts.clear();
        InputStream in = SnsHandler.class.getClassLoader().getResourceAsStream(ACCOUNTS);
        if (in == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            try {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ACCOUNTS, e);
        }
        for (String network : properties.stringPropertyNames()) {
            String[] parts = properties.getProperty(network).split(",", -1);
            if (parts.length != 3) {
                throw new IllegalStateException(ACCOUNTS + ": " + network + " needs uid,account name,display name");
            }
            accounts.put(network, new Account(network, parts[0].trim(), parts[1].trim(), parts[2].trim()));
        }
    }
}
