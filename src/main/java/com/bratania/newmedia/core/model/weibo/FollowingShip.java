package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 我关注的某人的类
 */
public class FollowingShip extends RelationShip implements Serializable {
}
