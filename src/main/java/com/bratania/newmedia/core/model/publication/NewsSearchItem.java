/*
 * One search result that bundles a NewsExpand with the page id string and the calalogTitl string
 * it belongs to. Not Serializable, unlike the other publication models here.
 */
package com.bratania.newmedia.core.model.publication;

public class NewsSearchItem {

    private NewsExpand news;

    private String pageID;

    private String calalogTitl;

    public String getCalalogTitl() {
        return calalogTitl;
    }

    public void setCalalogTitl(String calalogTitl) {
        this.calalogTitl = calalogTitl;
    }

    public NewsExpand getNews() {
        return news;
    }

    public void setNews(NewsExpand news) {
        this.news = news;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

}
