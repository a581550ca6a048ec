package com.bratania.newmedia.core.model.rule.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;

/**
 * 
 * 登陆业务服务-判断目标是否需要登陆.
 * 
 * Looks up the login rule of the target (an AppItem or a PaperInfo) for the given TargetType in
 * RulePool and returns Boolean.TRUE when it requires login. Without such a rule no login is
 * needed. Any other kind of target throws.
 */
public class LoginRuleBSNeedLogin extends BizService {

    private Object target;

    private int targetType;

    public LoginRuleBSNeedLogin(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        String indentify = Rule.generateTargetIndentify(targetType, target);
        Rule rule = RulePool.getInstance().getRule(indentify);
        boolean needLogin = false;
        if (rule instanceof LoginRule) {
            needLogin = ((LoginRule) rule).isNeedLogin();
        }
        LogUtil.debug("Login rule " + indentify + " need login " + needLogin);
        return needLogin;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

}
