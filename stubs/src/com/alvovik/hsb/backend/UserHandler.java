// Stand-in for the app's backend server: accounts (log in, SNS log in, SMS codes, register, passwords, avatar, log out).
package com.alvovik.hsb.backend;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts of State.users. A user logs in with user name, phone or email and gets a new token.
 * Profile fields read here: nickname, phone, avatar, usertype (1 person, 2 business), is_media,
 * is_person, businessinfo.businessid, locked (account locked), and "sns_" + platform type ("3" QQ, "4" Sina,
 * "5" WeChat) = the account id on that platform. An account a platform created has no user name
 * and no phone until one is bound. SMS codes go to State.smsCodes by phone (or account name).
 */
public class UserHandler implements Handler {

    /** Code identities that url_check_validatecode handed out, with the phone each one proves. */
    private final Map<String, String> identities = new LinkedHashMap<String, String>();

    @Override
    public void register(Router router) {
        router.add("url_login_user", this);
        router.add("url_login_by_sns", this);
        router.add("url_enrol_checkUser", this);
        router.add("url_check_validatecode", this);
        router.add("url_user_register", this);
        router.add("url_third_regist", this);
        router.add("url_set_number", this);
        router.add("url_reset_password", this);
        router.add("url_upload_avatar", this);
        router.add("url_user_logout", this);
        router.add("url_user_infor", this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String key = request.key;
        if (key.equals("url_login_user")) {
            return login(request);
        } else if (key.equals("url_login_by_sns")) {
            return snsLogin(request);
        } else if (key.equals("url_enrol_checkUser")) {
            return sendCode(request);
        } else if (key.equals("url_check_validatecode")) {
            return checkCode(request);
        } else if (key.equals("url_user_register")) {
            return registerUser(request);
        } else if (key.equals("url_third_regist")) {
            return thirdRegister(request);
        } else if (key.equals("url_set_number")) {
            return setNumber(request);
        } else if (key.equals("url_reset_password")) {
            return resetPassword(request);
        } else if (key.equals("url_upload_avatar")) {
            return uploadAvatar(request);
        } else if (key.equals("url_user_logout")) {
            return logout(request);
        } else if (key.equals("url_user_infor")) {
            return userInfo(request);
        }
        return Reply.notFound(key);
    }

    /**
     * main {username, password} → the session; -300 no such account, -200 wrong password, 301
     * account locked.
     */
    private Reply login(Request request) throws JSONException {
        State.User user = request.state.userByName(request.str("username"));
        if (user == null) {
            return Reply.fail(-300, "account does not exist");
        }
        if (!user.password.equals(request.str("password"))) {
            return Reply.fail(-200, "wrong password");
        }
        if (user.profile.optBoolean("locked")) {
            return Reply.fail(301, "account locked");
        }
        request.state.signIn(user);
        return Reply.ok(session(user));
    }

    /**
     * main {accountid, nickname, type} → the session of the account bound to that platform
     * account (its username is empty while no phone is bound); 201 when none is bound yet.
     */
    private Reply snsLogin(Request request) throws JSONException {
        String type = request.str("type");
        String accountId = request.str("accountid");
        if (type.length() == 0 || accountId.length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "type and accountid required");
        }
        State.User user = bySns(request.state, type, accountId);
        if (user == null) {
            return Reply.fail(201, "no account bound to this platform account");
        }
        if (user.profile.optBoolean("locked")) {
            return Reply.fail(301, "account locked");
        }
        request.state.signIn(user);
        return Reply.ok(session(user));
    }

    /** main {username}: 400 not a phone number, 201 already registered, else a code is sent. */
    private Reply sendCode(Request request) {
        String phone = request.str("username").trim();
        if (!isPhone(phone)) {
            return Reply.fail(400, "not a phone number");
        }
        if (request.state.userByName(phone) != null) {
            return Reply.fail(201, "number registered");
        }
        request.state.sendSms(phone);
        return Reply.ok();
    }

    /** main {username, smscode} → {codeidentity}; 201 wrong code. */
    private Reply checkCode(Request request) throws JSONException {
        String phone = request.str("username").trim();
        if (!codeMatches(request.state, phone, request.str("smscode"))) {
            return Reply.fail(201, "wrong code");
        }
        request.state.smsCodes.remove(phone);
        String identity = request.state.nextId() + Long.toHexString(System.nanoTime());
        identities.put(identity, phone);
        JSONObject result = new JSONObject();
        result.put("codeidentity", identity);
        return Reply.ok(result);
    }

    /**
     * main {codeidentity, username, password, nickname, source, channel} → {uid}; 300 the identity
     * does not prove this number, 201 number taken, 206 nickname not 2–30, 203 nickname taken,
     * 207 password not 6–16.
     */
    private Reply registerUser(Request request) throws JSONException {
        String phone = request.str("username").trim();
        String nickname = request.str("nickname").trim();
        String password = request.str("password");
        if (!phone.equals(identities.get(request.str("codeidentity")))) {
            return Reply.fail(300, "number not verified");
        }
        if (request.state.userByName(phone) != null) {
            return Reply.fail(201, "number registered");
        }
        if (nickname.length() < 2 || nickname.length() > 30) {
            return Reply.fail(206, "nickname not allowed");
        }
        if (byNickname(request.state, nickname) != null) {
            return Reply.fail(203, "nickname taken");
        }
        if (!isPassword(password)) {
            return Reply.fail(207, "password not allowed");
        }
        identities.remove(request.str("codeidentity"));
        State.User user = newUser(request, phone, password, nickname);
        user.set("source", request.str("source"));
        user.set("channel", request.str("channel"));
        JSONObject result = new JSONObject();
        result.put("uid", user.id);
        return Reply.ok(result);
    }

    /**
     * main {username, password, smscode, accountid, nickname, type}. With a code: a new account
     * for the number, bound to the platform account (300 wrong code, 201 number registered, 207
     * password not 6–16). Without: binds the platform account to the number's account (203 not
     * registered, 208 wrong password, 202 that account is bound to another one of the platform).
     * 100 → the session.
     */
    private Reply thirdRegister(Request request) throws JSONException {
        String phone = request.str("username").trim();
        String password = request.str("password");
        String type = request.str("type");
        String accountId = request.str("accountid");
        if (type.length() == 0 || accountId.length() == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "type and accountid required");
        }
        if (bySns(request.state, type, accountId) != null) {
            return Reply.fail(202, "platform account already bound");
        }
        State.User user;
        if (request.str("smscode").length() > 0) {
            if (!codeMatches(request.state, phone, request.str("smscode"))) {
                return Reply.fail(300, "wrong code");
            }
            if (request.state.userByName(phone) != null) {
                return Reply.fail(201, "number registered");
            }
            if (!isPassword(password)) {
                return Reply.fail(207, "password not allowed");
            }
            request.state.smsCodes.remove(phone);
            user = newUser(request, phone, password, freeNickname(request.state, request.str("nickname"), phone));
        } else {
            user = request.state.userByName(phone);
            if (user == null) {
                return Reply.fail(203, "number not registered");
            }
            if (!user.password.equals(password)) {
                return Reply.fail(208, "wrong password");
            }
            if (user.get("sns_" + type).length() > 0) {
                return Reply.fail(202, "account bound to another platform account");
            }
        }
        user.set("sns_" + type, accountId);
        request.state.signIn(user);
        return Reply.ok(session(user));
    }

    /**
     * extend.token of an account a platform created; main {username, password, smscode}. With a
     * code: the number and password become the account's (300 wrong code, 201 number registered,
     * 207 password not 6–16). Without: the platform account moves to the number's account (203
     * not registered, 204 wrong password, 202 that account is bound to another one of the
     * platform). 100 → the session.
     */
    private Reply setNumber(Request request) throws Reply.Failure, JSONException {
        State.User snsUser = request.requireUser();
        String phone = request.str("username").trim();
        String password = request.str("password");
        if (request.str("smscode").length() > 0) {
            if (!codeMatches(request.state, phone, request.str("smscode"))) {
                return Reply.fail(300, "wrong code");
            }
            if (request.state.userByName(phone) != null) {
                return Reply.fail(201, "number registered");
            }
            if (!isPassword(password)) {
                return Reply.fail(207, "password not allowed");
            }
            request.state.smsCodes.remove(phone);
            snsUser.username = phone;
            snsUser.password = password;
            snsUser.set("username", phone);
            snsUser.set("phone", phone);
            request.state.signIn(snsUser);
            return Reply.ok(session(snsUser));
        }
        State.User user = request.state.userByName(phone);
        if (user == null) {
            return Reply.fail(203, "number not registered");
        }
        if (!user.password.equals(password)) {
            return Reply.fail(204, "wrong password");
        }
        for (Iterator<?> keys = snsUser.profile.keys(); keys.hasNext();) {
            String name = (String) keys.next();
            if (name.startsWith("sns_") && user.get(name).length() > 0) {
                return Reply.fail(202, "account bound to another platform account");
            }
        }
        for (Iterator<?> keys = snsUser.profile.keys(); keys.hasNext();) {
            String name = (String) keys.next();
            if (name.startsWith("sns_")) {
                user.set(name, snsUser.get(name));
            }
        }
        request.state.users.remove(snsUser.id);
        request.state.signIn(user);
        return Reply.ok(session(user));
    }

    /**
     * main {type, userid, username, oldpassword, newpassword, validatecode}. Type 3 sends a code
     * to the account (204 not registered, 205 locked). Type 2 sets a new password with that code
     * (301 no code, 302 no code was sent, 303 wrong code, 202 password not 6–16, 204 not
     * registered). Type 1 changes the signed-in user's password (203 wrong current password, 207
     * new password not 6–16).
     */
    private Reply resetPassword(Request request) throws Reply.Failure {
        int type = request.integer("type", 0);
        if (type == 1) {
            State.User user = request.requireUser();
            if (!user.id.equals(request.str("userid"))) {
                return Reply.fail(Reply.INTERFACE_ERROR, "userid is not the signed-in user");
            }
            if (!user.password.equals(request.str("oldpassword"))) {
                return Reply.fail(203, "wrong password");
            }
            if (!isPassword(request.str("newpassword"))) {
                return Reply.fail(207, "password not allowed");
            }
            user.password = request.str("newpassword");
            return Reply.ok();
        }
        String name = request.str("username").trim();
        State.User user = request.state.userByName(name);
        if (type == 3) {
            if (user == null) {
                return Reply.fail(204, "not registered");
            }
            if (user.profile.optBoolean("locked")) {
                return Reply.fail(205, "account locked");
            }
            request.state.sendSms(name);
            return Reply.ok();
        }
        if (type == 2) {
            if (user == null) {
                return Reply.fail(204, "not registered");
            }
            String code = request.str("validatecode");
            if (code.length() == 0) {
                return Reply.fail(301, "code missing");
            }
            if (!request.state.smsCodes.containsKey(name)) {
                return Reply.fail(302, "no code sent");
            }
            if (!codeMatches(request.state, name, code)) {
                return Reply.fail(303, "wrong code");
            }
            if (!isPassword(request.str("newpassword"))) {
                return Reply.fail(202, "password not allowed");
            }
            request.state.smsCodes.remove(name);
            user.password = request.str("newpassword");
            return Reply.ok();
        }
        return Reply.fail(Reply.INTERFACE_ERROR, "unknown type " + type);
    }

    /**
     * extend.token, part "file" → {photo}, the stored picture's address, now the user's avatar;
     * 201 no token, 202 unknown token.
     */
    private Reply uploadAvatar(Request request) throws JSONException {
        if (request.token().length() == 0) {
            return Reply.fail(201, "user id empty");
        }
        State.User user = request.user();
        if (user == null) {
            return Reply.fail(202, "user does not exist");
        }
        List<Upload> files = request.files("file");
        if (files.isEmpty() || files.get(0).bytes.length == 0) {
            return Reply.fail(Reply.INTERFACE_ERROR, "file missing");
        }
        Upload upload = request.state.saveUpload(files.get(0));
        user.set("avatar", upload.url);
        JSONObject result = new JSONObject();
        result.put("photo", upload.url);
        return Reply.ok(result);
    }

    /** extend.token: the token stops working (a token that is no longer valid is already out). */
    private Reply logout(Request request) {
        State.User user = request.user();
        if (user != null) {
            request.state.signOut(user);
        }
        return Reply.ok();
    }

    /** extend.token → {username, nickname, avatarsmall, avatarmiddle, avatarbig}. */
    private Reply userInfo(Request request) throws Reply.Failure, JSONException {
        State.User user = request.requireUser();
        JSONObject result = new JSONObject();
        result.put("username", user.username == null ? "" : user.username);
        result.put("nickname", user.get("nickname"));
        result.put("avatarsmall", user.get("avatar"));
        result.put("avatarmiddle", user.get("avatar"));
        result.put("avatarbig", user.get("avatar"));
        return Reply.ok(result);
    }

    /** {uid, token, pass, username, nickname, photo, is_media, is_person, businessinfo{businessid}, usertype}. */
    static JSONObject session(State.User user) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("uid", user.id);
        result.put("token", user.token);
        result.put("pass", user.get("im_pwd"));
        result.put("username", user.username == null ? "" : user.username);
        result.put("nickname", user.get("nickname"));
        result.put("photo", user.get("avatar"));
        result.put("is_media", user.profile.optInt("is_media"));
        result.put("is_person", user.profile.optInt("is_person"));
        JSONObject info = user.profile.optJSONObject("businessinfo");
        JSONObject business = new JSONObject();
        business.put("businessid", info == null ? "" : info.optString("businessid"));
        result.put("businessinfo", business);
        result.put("usertype", user.profile.optInt("usertype", 1));
        return result;
    }

    private static State.User newUser(Request request, String phone, String password, String nickname) {
        State.User user = request.state.addUser(phone, password);
        user.set("phone", phone);
        user.set("nickname", nickname);
        user.set("usertype", 1);
        user.set("avatar", request.data.base + "/files/avatar_default.png");
        return user;
    }

    private static State.User bySns(State state, String type, String accountId) {
        for (State.User user : state.users.values()) {
            if (accountId.equals(user.get("sns_" + type))) {
                return user;
            }
        }
        return null;
    }

    private static State.User byNickname(State state, String nickname) {
        for (State.User user : state.users.values()) {
            if (nickname.equals(user.get("nickname"))) {
                return user;
            }
        }
        return null;
    }

    /** The platform nickname, or one made from the number when it is empty or taken. */
    private static String freeNickname(State state, String nickname, String phone) {
        String name = nickname.trim();
        if (name.length() < 2 || byNickname(state, name) != null) {
            name = name + phone.substring(phone.length() - 4);
        }
        return name;
    }

    private static boolean codeMatches(State state, String phone, String code) {
        String sent = state.smsCodes.get(phone);
        return sent != null && sent.equals(code.trim());
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        String trimmed = password.trim();
        return trimmed.length() >= 6 && trimmed.length() <= 16;
    }
}
