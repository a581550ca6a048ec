/*
 * Business service carrying a LoginRule through setRule and getRule; its onExecute returns null as
 * the result.
 */
package com.bratania.newmedia.core.model.rule.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.rule.LoginRule;

/**
 * 
 * 登陆业务服务-增加登陆规则.
 * 
 */
public class LoginRuleBSAddRule extends BizService {

    /**
     * Set by the caller and exposed again only through getRule.
     */
    private LoginRule rule;

    public LoginRuleBSAddRule(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        return null;
    }

    public LoginRule getRule() {
        return rule;
    }

    public void setRule(LoginRule rule) {
        this.rule = rule;
    }
}
