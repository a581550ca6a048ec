/*
 * Integer codes for what a rule applies to: SINGLE_APP pairs with an AppItem target and the other
 * codes with a PaperInfo. Rule.generateTargetIndentify turns each code into a distinct identifier
 * form.
 */
package com.bratania.newmedia.core.model.rule;

/**
 * 
 * 规则适用目标类型.
 * 
 */
public class TargetType {

    /**
     * 单个APP.
     */
    public final static int SINGLE_APP                    = 1;

    /**
     * 单个 Paper
     */
    public final static int SINGLE_PAPER                  = 2;

    /**
     * 电子邮件
     */
    public final static int EXPAND_EMAIL_IN_PAPER         = 3;

    /**
     * 电子链接
     */
    public final static int EXPAND_LINK_IN_PAPER          = 4;

    /**
     * 地图
     */
    public final static int EXPAND_MAP_IN_PAPER           = 5;

    /**
     * 新闻
     */
    public final static int EXPAND_NEWS_IN_PAPER          = 6;

    /**
     * 电话
     */
    public final static int EXPAND_PHONE_IN_PAPER         = 7;

    /**
     * 产品
     */
    public final static int EXPAND_PRODUCT_IN_PAPER       = 8;

    /**
     * Maps to the expand_profile:all suffix in Rule.generateTargetIndentify; values must stay
     * stable because cached rules keep these codes.
     */
    public final static int EXPAND_PROFILE_IN_PAPER       = 9;

    /**
     * 短信
     */
    public final static int EXPAND_SMS_IN_PAPER           = 10;
    
    /**
     * 剪报
     */
    public final static int FUNCTION_PAPER_CLIPPING_IN_PAPER = 11;
}
