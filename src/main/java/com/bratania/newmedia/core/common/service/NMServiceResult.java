package com.bratania.newmedia.core.common.service;

/**
 * 业务服务返回结果的基类: the status code and result version of the remote call, and the
 * message for the status.
 */
public abstract class NMServiceResult {

    /**
     * 远程服务返回的状态码.
     */
    private int status;

    /**
     * 远程服务返回的结果版本号.
     */
    private int resultVersion;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResultVersion() {
        return resultVersion;
    }

    public void setResultVersion(int resultVersion) {
        this.resultVersion = resultVersion;
    }

    /**
     * 状态码对应的提示信息.
     * 
     * @return
     */
    public abstract String getStatusMessage();

}
