package com.bratania.newmedia.core.analysis.model;

/**
 * analysis is Model type
 * 
 */
public class ModelType {

    /**
     * analysis module type
     */
    public static enum Type {

        /**
         * 登录
         */
        LOGIN_EVENT,

        /**
         * 主客户程序使用统计
         */
        APP_USE_EVENT,

        /**
         * 日报统计
         */
        JOURNAL_EVENT,

        /**
         * 应用操作
         */
        APPLICATION_EVENT,

        /**
         * 订阅/取消目录
         */
        CATALOG_EVENT,
        
        /**
         * 下载应用包
         */
        DOWNLOAD_APP_EVENT,
    }

    /**
     * 应用操作类型
     */
    public static enum ApplicationModelType{
        // 启动 关闭
        Startup,
        /**
         * ORMLite saves an enum field by constant name by default, so renaming a constant leaves
         * rows already stored unreadable.
         */
        Close
    }
    
    /**
     *应用编目分析模块
     */
    public static enum CatalogModelType {

        // 添加 删除 点击
        Add, Delete, Click
    }
}
