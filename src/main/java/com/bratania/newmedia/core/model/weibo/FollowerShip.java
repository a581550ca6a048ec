package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 关注某人的类
 */
public class FollowerShip extends RelationShip implements Serializable {

}
