/*
 * Describes a rule by a target identifier string and a TargetType code, and builds those
 * identifiers from an AppItem or PaperInfo. The identifier is the key RulePool stores rules under.
 * The generatePrefix methods produce the leading part of such keys, so RuleBSRemoveByTarget can
 * drop all rules of one app or paper by prefix match. Implements Serializable so rule lists can be
 * written to and read from the rule cache file.
 */
package com.bratania.newmedia.core.model.rule;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.PaperInfo;

import java.io.Serializable;

/**
 * 
 * 通用规则.
 * 
 */
public class Rule implements Serializable {

    /**
     * Key under which RulePool stores this rule; adding another rule with the same value replaces
     * this one.
     */
    private String targetIndentify;

    /**
     * One of the TargetType codes, matching the identifier form built by generateTargetIndentify.
     */
    private int    targetType;

    /**
     * @return the targetIndentify
     */
    public String getTargetIndentify() {
        return targetIndentify;
    }

    /**
     * @param targetIndentify
     *            设置改规则的唯一标识.
     */
    public void setTargetIndentify(String targetIndentify) {
        this.targetIndentify = targetIndentify;
    }

    /**
     * @return the targetType
     */
    public int getTargetType() {
        return targetType;
    }

    /**
     * @param targetType
     *            规则的适用目标类型.
     */
    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Only SINGLE_APP produces an identifier; for example, appValue news and appId 7 give
     * app:news|7. Any other type returns null.
     */
    public static String generateTargetIndentify(int targetType,
                                                 AppItem target) {
        String indentify = null;
        // 单个 APP
        if (targetType == TargetType.SINGLE_APP) {
            indentify = "app:" + target.getAppValue() + "|"
                    + target.getAppId();
        }
        return indentify;
    }

    /**
     * Every branch starts with app:catalogId,paper:serverId, and the feature types append a
     * suffix; for example, catalogId 3, serverId 12 and EXPAND_MAP_IN_PAPER give
     * app:3,paper:12,expand_map:all. SINGLE_APP or an unknown code returns null.
     */
    public static String generateTargetIndentify(int targetType,
                                                 PaperInfo target) {
        String indentify = null;
        // 单个 Paper
        if (targetType == TargetType.SINGLE_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId();
        }
        // 电子邮件
        else if (targetType == TargetType.EXPAND_EMAIL_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_email:all";
        }
        // 电子链接
        else if (targetType == TargetType.EXPAND_LINK_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_link:all";
        }
        // 地图
        else if (targetType == TargetType.EXPAND_MAP_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_map:all";
        }
        // 新闻
        else if (targetType == TargetType.EXPAND_NEWS_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_news:all";
        }
        // 电话
        else if (targetType == TargetType.EXPAND_PHONE_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_phone:all";
        }
        // 产品
        else if (targetType == TargetType.EXPAND_PRODUCT_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_product:all";
        }
        else if (targetType == TargetType.EXPAND_PROFILE_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_profile:all";
        }
        // 短信
        else if (targetType == TargetType.EXPAND_SMS_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",expand_sms:all";
        }
        // 内部功能: 剪报
        else if (targetType == TargetType.FUNCTION_PAPER_CLIPPING_IN_PAPER) {
            indentify = "app:" + target.getCatalogId() + ",paper:"
                    + target.getServerId() + ",function_paper_clipping:all";
        }

        return indentify;
    }

    /**
     * Dispatches on the runtime class of target; a null target or any class other than AppItem and
     * PaperInfo throws, since instanceof is false for both.
     */
    public static String generateTargetIndentify(int targetType,
                                                 Object target) throws Exception {
        LogUtil.debug("Rule generate target indentify , target " + target);
        if (target instanceof AppItem) {
            return generateTargetIndentify(targetType, (AppItem) target);
        }
        if (target instanceof PaperInfo) {
            return generateTargetIndentify(targetType, (PaperInfo) target);
        }
        throw new Exception("Unsupport target type");
    }

    /**
     * Equals the SINGLE_PAPER identifier, which every paper feature identifier starts with, so a
     * prefix match covers the paper rule and all its feature rules.
     */
    public static String generatePrefix(PaperInfo target) {
        String prefix = "app:" + target.getCatalogId() + ",paper:"
                + target.getServerId();
        return prefix;
    }

    /**
     * Leaves out the |appId part of the SINGLE_APP identifier, so app:news matches app:news|7
     * whatever the appId.
     */
    public static String generatePrefix(AppItem target) {
        String prefix = "app:" + target.getAppValue();
        return prefix;
    }

    public static String generatePrefix(Object target) throws Exception {
        if (target instanceof AppItem) {
            return generatePrefix((AppItem) target);
        }
        if (target instanceof PaperInfo) {
            return generatePrefix((PaperInfo) target);
        }
        throw new Exception("Unsupport target type");
    }
}
