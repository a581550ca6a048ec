/*
 * Serializable pair that records which user liked which weibo post, held as two references with
 * plain accessors.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 微博喜欢实体类
 */
public class Like implements Serializable {

	/**
	 * 喜欢对应的微博
	 */
	private WeiboInfor weibo;
	/**
	 * 喜欢的拥有者
	 */
	private WeiboUserInfor owner;

	public WeiboInfor getWeibo() {
		return weibo;
	}

	public void setWeibo(WeiboInfor weibo) {
		this.weibo = weibo;
	}

	public WeiboUserInfor getOwner() {
		return owner;
	}

	/**
	 * The owner is stored as given, and null is accepted.
	 */
	public void setOwner(WeiboUserInfor owner) {
		this.owner = owner;
	}

}
