package com.bratania.android.sns.service;

/**
 * 本应用中所有网络操作类（同步）的基类
 */
public abstract class WeiboRemoteService {

    /**
     * 同步执行
     * 
     * @return 通常为操作类实际处理的结果
     * @throws Exception
     *             执行过程出错
     */
    public abstract Object syncExecute() throws Exception;
}
