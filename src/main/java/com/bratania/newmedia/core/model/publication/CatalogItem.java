/*
 * A node of a catalog tree: a name, a page range, a parent link and a child list.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报纸目录中的一项, 根目录项的 children 是各个栏目
 */
public class CatalogItem implements Serializable {

    private String name;

    private int startPage;

    private int endPage;

    /**
     * setParent does not add this item to the parent's children, so the caller must link both
     * sides itself.
     */
    private CatalogItem parent;

    /**
     * Starts as an empty list, never null. getChildren returns this live list, so children are
     * added through it.
     */
    private List<CatalogItem> children = new ArrayList<CatalogItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setParent(CatalogItem parent) {
        this.parent = parent;
    }

    public List<CatalogItem> getChildren() {
        return children;
    }
}
