/*
 * Enumerates share target platforms; reordering the constants changes their ordinal() values.
 */
package com.bratania.newmedia.phone.view;

/**
 * 分享平台
 */
public enum SHARE_PLATFORM {
	SINA, QZONE, QQ, RENREN, WEIXIN, WEIXIN_CIRCLE, TENCENT, DOUBAN, SMS, EMAIL, GOOGLEPLUS, FACEBOOK, TWITTER, LAIWANG_DYNAMIC, YIXIN, YIXIN_CIRCLE, GENERIC, LINE, EVERNOTE, COPY;
}
