/*
 * Pairs an int cmd with a list of WeiboInfor items; both stay 0 and null until their setters run.
 */
package com.bratania.newmedia.core.model.weibo;

import java.util.List;

public class WeiboListCacheResult {

	int cmd;

	List<WeiboInfor> conditionItems;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public List<WeiboInfor> getConditionItems() {
		return conditionItems;
	}

	public void setConditionItems(List<WeiboInfor> conditionItems) {
		this.conditionItems = conditionItems;
	}
}
