package com.bratania.android.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * @return str 为 null 或长度为 0 时返回 true
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 忽略大小写查找子串
     * 
     * @return sub 在 src 中第一次出现的位置, 找不到或任一参数为 null 时返回 -1
     */
    public static int ignoreIndexOf(String src, String sub) {
        if (src == null || sub == null) {
            return -1;
        }
        return src.toLowerCase().indexOf(sub.toLowerCase());
    }
}
