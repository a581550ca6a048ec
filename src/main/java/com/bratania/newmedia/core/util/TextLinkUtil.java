/*
 * Holds a profile link scheme and the uid parameter name used with it.
 */
package com.bratania.newmedia.core.util;

public class TextLinkUtil {

    public static final String MENTIONS_SCHEMA = "hsq://hsq_weibo_profile";

    public static final String PARAM_UID = "uid";

}
