package com.bratania.newmedia.phone.view.widget.wheel;

/**
 * 这是滚轮选择改变的观察者
 */
public interface OnWheelChangedListener {
    /**
     * 当当前项改变时调用回调
     * @param wheel 滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
