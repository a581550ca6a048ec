/*
 * Declares an empty class with no fields, methods or base class.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

public class WeiboUserInforBSSave {
}
