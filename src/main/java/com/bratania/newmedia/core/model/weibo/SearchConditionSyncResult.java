/*
 * Result holder for a search-condition sync: an int command value and the list of condition menu
 * items, stored by plain setters.
 */
package com.bratania.newmedia.core.model.weibo;

import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;

import java.util.List;

public class SearchConditionSyncResult {

    int cmd;
    
    List<SearchConditionMenuItem> conditionItems;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public List<SearchConditionMenuItem> getConditionItems() {
        return conditionItems;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through here.
     */
    public void setConditionItems(List<SearchConditionMenuItem> conditionItems) {
        this.conditionItems = conditionItems;
    }

}
