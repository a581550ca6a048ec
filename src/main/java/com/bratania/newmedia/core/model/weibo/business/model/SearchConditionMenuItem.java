/*
 * One filter menu entry of a search condition: titles, property id, type code, selectable values,
 * and flags marking the recommend, sort and hot-category entries. Selection positions are plain
 * fields kept for callers. The equals overload compares every field through the private isEq
 * helpers and the value lists through List.equals.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

import java.io.Serializable;
import java.util.List;

public class SearchConditionMenuItem implements Serializable {

    private static final long serialVersionUID = 7412716740772007243L;

    private String title;

    private String propid;

    private String type;
    
    private int selectionPosition;
    
    private String propValue;
    
    private String defaultTitle;
    
    /**
     * Set true by the condition builder for the synthetic recommend entry it places ahead of the
     * parsed items.
     */
    private boolean isRecommend;
    
    /**
     * Set true for the synthetic sort entry built from the response's orders object, whose propid
     * is -1.
     */
    private boolean isOrder;
    
    /**
     * Set true when the response item's propkey equals hot_category.
     */
    private boolean hasHotCategory;
    
    private int preSelectionPosition;
    
    public int getPreSelectionPosition() {
		return preSelectionPosition;
	}

	public void setPreSelectionPosition(int preSelectionPosition) {
		this.preSelectionPosition = preSelectionPosition;
	}

	/**
	 * Choices under this entry; the builder puts an addDefault entry at index 0 before any parsed
	 * values.
	 */
	private List<SearchConditionMenuItemInfor> value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPropid() {
        return propid;
    }

    public void setPropid(String propid) {
        this.propid = propid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public List<SearchConditionMenuItemInfor> getValue() {
        return value;
    }

    public void setValue(List<SearchConditionMenuItemInfor> value) {
        this.value = value;
    }

	public int getSelectionPosition() {
		return selectionPosition;
	}

	public void setSelectionPosition(int selectionPosition) {
		this.selectionPosition = selectionPosition;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}

	public String getDefaultTitle() {
		return defaultTitle;
	}

	public void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public boolean isHasHotCategory() {
		return hasHotCategory;
	}

	public void setHasHotCategory(boolean hasHotCategory) {
		this.hasHotCategory = hasHotCategory;
	}
	
	/**
	 * An overload taking this class, so Java picks it only when the argument's static type is
	 * SearchConditionMenuItem; a call through an Object reference runs Object.equals instead.
	 */
	public boolean equals(SearchConditionMenuItem item){
	    // A null argument gives false; value lists match when they are the same reference, both
	    // null included, or when item.value.equals(value). Example: items differing only in
	    // selectionPosition, 0 vs 2, are unequal.
	    boolean result = item != null 
	    && (isEq(item.getDefaultTitle(), defaultTitle) && isEq(item.getPropid(), propid) && isEq(item.getTitle(), title) && isEq(item.type, type) && isEq(item.preSelectionPosition, preSelectionPosition) && isEq(item.selectionPosition, selectionPosition) && isEq(item.selectionPosition, selectionPosition) && isEq(item.propValue, propValue) && isEq(item.isRecommend, isRecommend) && isEq(item.isOrder, isOrder) && isEq(item.hasHotCategory, hasHotCategory))
	    && (item.value == value || (item.value != null && item.value.equals(value)));
	    
	    return result;
	}
	
	 /**
	  * Two nulls count as equal; with exactly one null, the non-null side's equals returns false.
	  */
	 private boolean isEq(String a, String b){
	        if(a == null && b == null){
	            return true;
	        }
	        if(a != null){
	            return a.equals(b);
	        }else{
	            return b.equals(a);
	        }
	    }
	 
	 private boolean isEq(int a, int b){
	        return a == b;
	 }
	 
	 private boolean isEq(boolean a, boolean b){
	        return a == b;
	 }
}
