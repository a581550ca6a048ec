/*
 * Plain holder for one news entry: its id, title and time, all kept as strings, with getters and
 * setters named after the underscored fields.
 */
package com.bratania.yellowpage.model.news;

/**
 * 商家的一条新闻
 */
public class YellowNewsItem {

    private String news_id;

    private String news_title;

    private String news_time;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_time() {
        return news_time;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }
}
