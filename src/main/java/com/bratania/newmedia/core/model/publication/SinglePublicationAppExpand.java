/*
 * Names the issue (paperId, paperName) and the page (pageId) to open, beyond AppExpand's fields.
 * The class defines setters only, so these values cannot be read back through it.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 单快照应用, 打开某一期报纸的某一版
 */
public class SinglePublicationAppExpand extends AppExpand {

    private String paperId;

    private String paperName;

    private String pageId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
