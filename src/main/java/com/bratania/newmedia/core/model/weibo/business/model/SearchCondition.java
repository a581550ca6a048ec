/*
 * Serializable result of the search-condition service: the response keywords plus the menu items
 * built from it, with any recommend entry first and any sort entry last.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

import java.io.Serializable;
import java.util.List;

public class SearchCondition implements Serializable {
    
    private static final long serialVersionUID = 1234L;
    
    private String keywords;
    private List<SearchConditionMenuItem> searchList;
    
    public String getKeywords() {
        return keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    public List<SearchConditionMenuItem> getSearchList() {
        return searchList;
    }
    public void setSearchList(List<SearchConditionMenuItem> searchList) {
        this.searchList = searchList;
    }
}
