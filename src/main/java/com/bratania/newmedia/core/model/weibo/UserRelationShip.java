/*
 * Serializable container for one user's relationships: separate lists of friends, followers and
 * followings, plus a combined list of any RelationShip. Each add method appends only to its own
 * list, so a friend added with addFriendShip does not appear in getAllRelationShips unless
 * addRelationShip is also called. The lists start empty, and the setters replace a list by
 * reference rather than copying it.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 这是关系群实体
 */
public class UserRelationShip implements Serializable {
    /**
     * 关系持有者
     */
    private WeiboUserInfor userinfor;
    /**
     * 好友组
     */
    private ArrayList<FriendShip> friends = new ArrayList<FriendShip>();
    /**
     * 跟随者组
     */
    private ArrayList<FollowerShip> followers = new ArrayList<FollowerShip>();
    /**
     * 被跟随者组
     */
    private ArrayList<FollowingShip> followings = new ArrayList<FollowingShip>();
    /**
     * 用户所有的关系群
     */
    private ArrayList<RelationShip> relationships = new ArrayList<RelationShip>();

    /**
     * Appends only to the combined list, not to any of the typed lists.
     */
    public void addRelationShip(RelationShip relation) {
        this.relationships.add(relation);
    }

    public void addFriendShip(FriendShip friend) {
        this.friends.add(friend);
    }

    public void addFollowingShip(FollowingShip following) {
        this.followings.add(following);
    }

    public void addFollowerShip(FollowerShip follower) {
        this.followers.add(follower);
    }

    /**
     * Keeps the caller's list itself. Passing null makes a later addRelationShip throw
     * NullPointerException.
     */
    public void setAllRelationShips(ArrayList<RelationShip> relationships) {
        this.relationships = relationships;
    }

    public ArrayList<RelationShip> getAllRelationShips() {
        return this.relationships;
    }

    /**
     * Returns the live list, so the caller's edits change this object.
     */
    public ArrayList<FollowingShip> getFollowing() {
        return followings;
    }

    public void setFollowing(ArrayList<FollowingShip> followings) {
        this.followings = followings;
    }

    /**
     * Returns the followers list, the one that addFollowerShip fills.
     */
    public ArrayList<FollowerShip> getFollows() {
        return followers;
    }

    public void setFollows(ArrayList<FollowerShip> followers) {
        this.followers = followers;
    }

    public ArrayList<FriendShip> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendShip> friends) {
        this.friends = friends;
    }

    public WeiboUserInfor getUserinfor() {
        return userinfor;
    }

    public void setUserinfor(WeiboUserInfor userinfor) {
        this.userinfor = userinfor;
    }

}
