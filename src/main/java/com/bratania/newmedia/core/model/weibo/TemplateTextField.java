package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * wbapp文本类型对象
 */
public class TemplateTextField extends TemplateField implements Serializable {
    /**
     * 数据验证用的正则表达式
     */
    private String regularRule;
    /**
     * 内容最短长度
     */
    private int minLength;

    /**
     * 文本框输入内容最大长度
     */
    private int maxLength;
    /**
     * 数据类型
     */
    private int dataType;

    /**
     * 给值校验......
     * 1:是在线升级还没有添加校验规则直接默认为可填写不校验 <br>
     * 2:电话号码，<br>
     * 3:邮箱，<br>
     * 4:网址 <br>
     */
    private int valueType = 1;

    /**
     * 数据验证以正则表达式方式指定
     * 
     * @return 正则表达式
     */
    public String getRegularRule() {
        return regularRule;
    }

    /**
     * 数据验证以正则表达式方式指定
     * 
     * @param regularRule
     */
    public void setRegularRule(String regularRule) {
        this.regularRule = regularRule;
    }

    /**
     * 数据类型
     * 
     * @param dataType
     *            1:int类型,<br>
     *            2:String 类型<br>
     * 
     */
    public void setDataType(int dataType) {
        // Stored as given; values other than 1 and 2 are not rejected.
        this.dataType = dataType;
    }

    /**
     * 数据类型
     * 
     * @return 1:int类型,<br>
     *         2:String 类型<br>
     * 
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * 给值校验,支持在线程序升级,<br>
     * valueType: 1:是在线升级还没有添加校验规则直接默认为可填写不校验<br>
     * 2:电话号码，<br>
     * 3:邮箱，<br>
     * 4:网址 <br>
     * 
     * @param valueType
     */
    public void setValueType(int valueType) {
        // Values outside 1 to 4 are stored unchanged.
        this.valueType = valueType;
    }

    /**
     * 给值校验,支持在线程序升级,<br>
     * 1:是在线升级还没有添加校验规则直接默认为可填写不校验<br>
     * 2:电话号码，<br>
     * 3:邮箱，<br>
     * 4:网址 <br>
     * 
     * @return 校验类型
     */
    public int getValueType() {
        return valueType;
    }

    /**
     * 取值最大文本输入长度
     * 
     * @return 返回最大文本输入长度
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 设置最大文本输入长度
     * 
     * @param maxLength
     *            最大文本输入长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 取值最小文本输入长度
     * 
     * @return 返回最小文本输入长度
     */

    public int getMinLength() {
        return minLength;
    }

    /**
     * 设置最小文本输入长度
     * 
     * @param minLength
     *            最小文本输入长度
     */

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        // Common fields are filled first, then the text-specific keys.
        super.getFieldFromJson(prop);
        // 文本框最小/最大长度
        this.setMaxLength(prop.optInt("maxlength"));
        this.setMinLength(prop.optInt("minlength"));
        this.setDataType(prop.optInt("datatype"));
        // A missing valuerule reads as 1, meaning no validation.
        this.setValueType(prop.optInt("valuerule", 1));// 校验规则
        // An absent regular_rule gives an empty string, not null.
        this.setRegularRule(prop.optString("regular_rule"));// 正则表达式
    }

}
