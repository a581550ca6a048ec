package com.bratania.newmedia.phone.view.widget.tabletop;

/**
 * Defines a callback event for any click on the TableTopWidget
 * 
*/
public interface NeteaseTableTopNewsEventListener {
    /**
     * result arrives as a plain Object; the listener must cast it to whatever type the widget
     * sends.
     */
    public void onNeteaseItemClick(Object result);
}
