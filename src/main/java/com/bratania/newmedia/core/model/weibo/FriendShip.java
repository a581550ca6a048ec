package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 好友关系
 */
public class FriendShip extends RelationShip implements Serializable {

}
