/*
 * Parses a page XML file into an existing Paper with HSReadXmlParser.parse_xml_page and logs the
 * elapsed time. On success it returns that same Paper; a null or empty path throws, and any parse
 * failure is logged and returns null.
 */
package com.bratania.newmedia.core.model.download.task;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.HSReadXmlParser;
import com.bratania.newmedia.core.model.publication.Paper;

/**
 * @see PaperXmlBSParse
 */
public class PageXmlBSParse extends BizService {
    private String path = null;
    private Paper paper = null;

    public PageXmlBSParse(Context context, String p, Paper paper) {
        super(context);
        this.path = p;
        this.paper = paper;
    }

    @Override
    public Object onExecute() throws Exception {
        // An empty path is treated the same as null. The check sits outside the try, so this
        // exception leaves onExecute instead of being caught and logged below.
        if (path == null || "".equals(path)) {
            throw new NullPointerException("path is null");
        }
        try {
            LogUtil.debug("Begin to parse page xml");
            long bt = System.currentTimeMillis();
            HSReadXmlParser.parse_xml_page(path, paper);
            long et = System.currentTimeMillis();
            LogUtil.debug("End to parse page xml use " + (et - bt) + " ms");
        } catch (Exception e) {
            LogUtil.error("解析paperXml失败", e);
            return null;
        }
        return paper;

    }
}
