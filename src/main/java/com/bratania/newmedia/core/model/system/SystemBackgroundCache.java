/*
 * Pairs a SystemBackground with the version number it was delivered under, so the two are
 * serialized as one object. Keeping the version beside the image lets a cached copy be compared
 * against a later version number.
 */
package com.bratania.newmedia.core.model.system;

import java.io.Serializable;

/**
 * 系统背景图信息缓存: the background with the version it came with, serialized to systembg.dat.
 */
public class SystemBackgroundCache implements Serializable {

    private int version;

    /**
     * SystemBackground is itself Serializable, so it is written out together with this object.
     */
    private SystemBackground systemBackground;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public SystemBackground getSystemBackground() {
        return systemBackground;
    }

    public void setSystemBackground(SystemBackground systemBackground) {
        this.systemBackground = systemBackground;
    }

}
