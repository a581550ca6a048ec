package com.bratania.android.utils;

import android.text.Html;

/**
 * HTML 工具
 */
public class HtmlUtil {

    /**
     * 去掉 HTML 标记, 返回纯文本
     */
    public static String html2Text(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
