package com.bratania.newmedia.core.model.officalAccount;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众帐号: one official account as the account list and the media search return it.
 * follow is "1" when the current user follows it, "0" when not. status 0 is normal, 1 the account
 * is on the user's blacklist, 2 and 3 the account can't be followed.
 */
public class OfficalUserInfo implements Serializable {

    private String userID;

    private String userName;

    private String userJob;

    private String userImageUrl;

    private String follow;

    private int status;

    /**
     * 解析一个公众帐号: uid, nickname, job, face, follow, status.
     */
    public static OfficalUserInfo parse(JSONObject json) {
        OfficalUserInfo userInfo = new OfficalUserInfo();
        userInfo.setUserID(json.optString("uid"));
        userInfo.setUserName(json.optString("nickname"));
        userInfo.setUserJob(json.optString("job"));
        userInfo.setUserImageUrl(json.optString("face"));
        userInfo.setFollow(json.optString("follow", "0"));
        userInfo.setStatus(json.optInt("status"));
        return userInfo;
    }

    /**
     * 解析公众帐号列表; a null array gives an empty list.
     */
    public static ArrayList<OfficalUserInfo> parseList(JSONArray jsonArray) {
        ArrayList<OfficalUserInfo> list = new ArrayList<OfficalUserInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    list.add(parse(json));
                }
            }
        }
        return list;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
