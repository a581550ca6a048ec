/*
 * A Rule that adds a needLogin flag, serialized along with the rule's target fields.
 */
package com.bratania.newmedia.core.model.rule;

public class LoginRule extends Rule {

    private boolean needLogin;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
