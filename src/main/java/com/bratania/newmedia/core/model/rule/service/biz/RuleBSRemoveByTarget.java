/*
 * Removes from RulePool every rule whose identifier starts with the prefix Rule.generatePrefix
 * builds for the target, an AppItem or PaperInfo set through setTarget. Any other or null target
 * makes generatePrefix throw before the pool changes. Returns true once removal finishes.
 */
package com.bratania.newmedia.core.model.rule.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;

/**
 * 
 * 规则业务服务, 根据目标标识, 可以为 App 或者 Paper 来删除源目标拥有的所有规则.
 * 
 */
public class RuleBSRemoveByTarget extends BizService{
    
    private Object target;

    
    public RuleBSRemoveByTarget(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        RulePool pool = RulePool.getInstance();
        LogUtil.debug("Remove rule by target, target " + target);
        String prefix = Rule.generatePrefix(target);
        pool.removeRuleByIndentifyStartWith(prefix);
        return true;
    }


    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
