/*
 * Abstract serializable base for user relationships, holding the related user's info that the
 * friend, follower and following subclasses inherit.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 关系基类
 */
public abstract class RelationShip implements Serializable {
    /**
     * 相关用户信息
     */
    private WeiboUserInfor userinfor;

    public void setWeiboUserInfor(WeiboUserInfor userinfor) {
        this.userinfor = userinfor;
    }

    public WeiboUserInfor getWeiboUserInfor() {
        return userinfor;
    }
}
