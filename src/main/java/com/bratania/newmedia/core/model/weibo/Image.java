/*
 * A plain serializable holder for one picture. The setters store values as given and nothing
 * checks which of url or localPath is set, so either may be null.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 微博、反馈、评论中的一张图片
 */
public class Image implements Serializable {

    /**
     * 网络地址
     */
    private String url;

    /**
     * 本地路径, 发送时上传的文件
     */
    private String localPath;

    /**
     * 图片是否已经加载完成
     */
    private boolean loadComplete;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    /**
     * loadComplete starts false and changes only through this setter.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }
}
