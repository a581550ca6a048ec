package com.bratania.newmedia.phone.view.widget.tabletop;

/**
 * Touch state shared by the table-top widgets.
 */
public class Configure {

    /**
     * True while a finger is down on the table-top gallery (SingleGallery), from ACTION_DOWN
     * until the gesture ends.
     */
    public static boolean isMove = false;
}
