/*
 * Parses a paper XML file into a new Paper with HSReadXmlParser.parse_xml_paper, passing appId and
 * the constructor's HD flag. A null or empty path sends a PARSE_PAPER_XML_FAIL notification
 * through the PureMVC facade and returns null. Parser exceptions propagate out of onExecute.
 */
package com.bratania.newmedia.core.model.download.task;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.HSReadXmlParser;
import com.bratania.newmedia.core.model.publication.Paper;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 解析期刊xml信息
 */
public class PaperXmlBSParse extends BizService {

    private String path = null;

    /**
     * No constructor argument sets appId, so it stays null unless setAppId is called before
     * execution.
     */
    private String appId;

    private boolean isHDImage;

    public PaperXmlBSParse(Context context, String path, boolean isHDImage) {
        super(context);
        this.path = path;
        this.isHDImage = isHDImage;
    }

    @Override
    public Object onExecute() throws Exception {
        Paper paper = null;
        if (path != null && !"".equals(path)) {
            LogUtil.debug("Begin to parse paper xml = " + isHDImage);
            long bt = System.currentTimeMillis();
            paper = HSReadXmlParser.parse_xml_paper(path, appId, isHDImage);
            long et = System.currentTimeMillis();
            LogUtil.debug("End to parse paper xml use " + (et - bt) + " ms");
        } else {
            // This branch only notifies and does not throw, so callers also receive a null result.
            Facade.getInstance().sendNotification("PARSE_PAPER_XML_FAIL");
        }
        return paper;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
