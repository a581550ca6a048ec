package com.bratania.newmedia.core.model.download;

/**
 * 
 * @Description: 管理器的顶层接口
 */
public interface IManager {
}
