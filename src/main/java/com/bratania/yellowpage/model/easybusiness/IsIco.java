package com.bratania.yellowpage.model.easybusiness;

// 商家列表中各个按钮是否显示: "0" 不显示

public class IsIco {

    // 广告
    public String ad;

    // 邮件
    public String email;

    // 新闻
    public String news;

    // 网址
    public String site;

    // 相册
    public String pic;

    // 推荐标记: "1" 显示红色推荐
    public String commend_red;

    // 视频
    public String video;

}
