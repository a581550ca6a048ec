/*
 * One selectable value within a menu item, nesting child values in list to form a tree of choices.
 * The search-condition builder fills name, id and pid for category trees, name and propValue for
 * key-value choices, and isDefaultOrder or propValue for sort options.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

import java.io.Serializable;
import java.util.List;

public class SearchConditionMenuItemInfor implements Serializable {
    
    private static final long serialVersionUID = -5911512721221033686L;
    private String name;
    private String id;
    private String pid;
    /**
     * Child choices; the builder gives each top-level category one, starting with an addDefault
     * entry when the response list is non-empty.
     */
    private List<SearchConditionMenuItemInfor> list;
    /**
     * The builder sets 0 for each top-level category entry.
     */
    private int selectPosition;
    private String propValue;
    private boolean isDefaultOrder;
    private boolean isChoosed;
    /**
     * Set from the same response name as name for top-level category entries.
     */
    private String defaultName;
    private boolean isAll;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public List<SearchConditionMenuItemInfor> getList() {
        return list;
    }
    public void setList(List<SearchConditionMenuItemInfor> list) {
        this.list = list;
    }
	public int getSelectPosition() {
		return selectPosition;
	}
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	public String getPropValue() {
		return propValue;
	}
	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
	public boolean isDefaultOrder() {
		return isDefaultOrder;
	}
	public void setDefaultOrder(boolean isDefaultOrder) {
		this.isDefaultOrder = isDefaultOrder;
	}
	public boolean isChoosed() {
		return isChoosed;
	}
	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
	public String getDefaultName() {
		return defaultName;
	}
	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}
	public boolean isAll() {
		return isAll;
	}
	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}
}
