package com.bratania.newmedia.core.model.news;

import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A table-top news list (or gallery) with the result version it came with. Serialized whole to
 * the top news list / gallery cache files.
 */
public class NetEaseTableTopNewsListCache implements Serializable {

    private int resultVersion;

    private ArrayList<NeteaseNews> newsList;

    public int getResultVersion() {
        return resultVersion;
    }

    public void setResultVersion(int resultVersion) {
        this.resultVersion = resultVersion;
    }

    public ArrayList<NeteaseNews> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NeteaseNews> newsList) {
        this.newsList = newsList;
    }

}
