package com.bratania.newmedia.phone.view.widget.wheel;

/**
 * 滚轮选择适配器
 */
public interface WheelAdapter {
    /**
     * 获取条目数
     * @return 条目数量
     */
    public int getItemsCount();
    
    /**
     * 获得条目
     * @param index 条目索引
     * @return 条目
     */
    public String getItem(int index);
    
    /**
     * 获取项最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
