package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * wbapp数字类型对象, 输入框只接受数字
 */
public class TemplateNumberField extends TemplateTextField implements Serializable {
}
