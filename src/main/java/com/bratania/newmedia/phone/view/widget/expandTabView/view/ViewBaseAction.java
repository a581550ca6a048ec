/*
 * Contract for a drop-down panel that can be shown and hidden.
 */
package com.bratania.newmedia.phone.view.widget.expandTabView.view;

public interface ViewBaseAction {

	/**
	 * 显示
	 */
	public void show();

	/**
	 * 隐藏
	 */
	public void hide();

}
