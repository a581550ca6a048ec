/*
 * Bundles the table-top button list with its version number so that both are serialized as one
 * object.
 */
package com.bratania.newmedia.core.model.tabletopButton;

import java.io.Serializable;
import java.util.List;

/**
 * 桌面悬浮按钮信息缓存: the buttons with the version they came with, serialized to tableBtn.dat.
 */
public class TabletopButtonCache implements Serializable {

    private int version;

    /**
     * The field type List is not Serializable itself, so serialization works only if the runtime
     * list and each TabletopButton are Serializable.
     */
    private List<TabletopButton> tabletopButtons;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<TabletopButton> getTabletopButtons() {
        return tabletopButtons;
    }

    public void setTabletopButtons(List<TabletopButton> tabletopButtons) {
        this.tabletopButtons = tabletopButtons;
    }

}
