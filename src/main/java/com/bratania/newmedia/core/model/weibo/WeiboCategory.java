/*
 * Serializable category with a name, an id and a list of statuses. Each new instance starts with
 * one catch-all status, "全部状态" (all statuses), with value 0 and an empty color. The status list is
 * therefore not empty right after construction, and added statuses come after the catch-all.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别
 */
public class WeiboCategory implements Serializable {

    /**
     * 类别名称
     */
    private String name;

    /**
     * 类别ID
     */
    private String id;

    /**
     * 状态
     */
    private List<WeiboCategoryStatus> statusList = new ArrayList<WeiboCategoryStatus>();

    public WeiboCategory() {
        // Built in the constructor, so this status is always at index 0 unless the list is later
        // replaced.
        WeiboCategoryStatus all = new WeiboCategoryStatus();
        all.setName("全部状态");
        all.setValue(0);
        all.setColor("");
        this.addStatus(all);
    }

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

    public List<WeiboCategoryStatus> getStatusList() {
        return statusList;
    }

    /**
     * Replacing the list drops the built-in catch-all status unless the new list contains it.
     */
    public void setStatusList(List<WeiboCategoryStatus> statusList) {
        this.statusList = statusList;
    }

    /**
     * Appends after the existing entries without checking for duplicates.
     */
    public void addStatus(WeiboCategoryStatus status) {
        statusList.add(status);
    }

}
