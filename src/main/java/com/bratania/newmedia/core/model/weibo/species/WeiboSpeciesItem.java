package com.bratania.newmedia.core.model.weibo.species;

import java.io.Serializable;

/**
 * 商业微博的一个栏目, 由 BussinessBSSubjectCacheSave 序列化保存. No code reads any of its members.
 */
public class WeiboSpeciesItem implements Serializable {
}
