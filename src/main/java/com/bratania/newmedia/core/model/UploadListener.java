package com.bratania.newmedia.core.model;

/**
 * 上传进度通知.
 * 
 * 
 */
public interface UploadListener {

    /**
     * 刷新上传的进度值.
     * 
     * @param newProgress
     *            上传进度.
     */
    void onProgressUpdate(int newProgress);

}
