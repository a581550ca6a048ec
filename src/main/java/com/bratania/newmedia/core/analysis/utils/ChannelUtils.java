package com.bratania.newmedia.core.analysis.utils;

/**
 * Maps a distribution channel name to a numeric code string by exact, case-sensitive comparison
 * with a fixed set of names, checked one after another. A null channel and any unlisted name both
 * return "0", so an unknown channel looks the same as a missing one. For example, "3G" gives "8",
 * but "3g" gives "0" because equals is case-sensitive. Each listed name and each returned code
 * appears only once, so the order of the checks does not change any result. A new channel needs
 * its own equals check placed before the final default return.
 */
public class ChannelUtils {

    public static String umeng2hsq(String channel) {
        if (channel == null) {
            return "0"; // hsq default channel
        }
        if (channel.equals("UMeng")) // 友盟
            return "14";
        if (channel.equals("AndroidMarket")) // Android Market
            return "4";
        if (channel.equals("EoeMarket")) // eoe应用市场
            return "10";
        if (channel.equals("GFan")) // 机锋网Android市场
            return "5";
        if (channel.equals("GoApk"))
            return "2";
        if (channel.equals("AppChina")) // 应用汇
            return "9";
        if (channel.equals("HiApk")) // 安卓市场
            return "6";
        if (channel.equals("189Store")) // 189应用商店
            return "3";
        if (channel.equals("MuMaYi")) // 木蚂蚁安卓应用
            return "11";
        if (channel.equals("360Market")) // 360手机助手
            return "13";
        if (channel.equals("3G"))
            return "8";
        if (channel.equals("91Market")) // 91手机助手
            return "12";
        if (channel.equals("TianWang")) // 天网安卓市场
            return "7";

        if (channel.equals("MobileMarket")) // MobileMarket
            return "15";
        if (channel.equals("HuaShangQ"))
            return "16";
        if (channel.equals("Taobao")) // 淘宝
            return "17";
        if (channel.equals("Baidu")) // 百度应用平台
            return "20";
        if (channel.equals("Xiaomi")) // 小米应用商店
            return "18";
        if (channel.equals("NearMe")) // NearMe
            return "19";
        if (channel.equals("ChinaUnicom")) // 中国联通安卓应用商店
            return "21";
        if (channel.equals("NetEase")) // 网易应用中心
            return "22";
        if (channel.equals("Tencent")) // 腾讯安卓应用中心
            return "23";
        if (channel.equals("Sougou")) // 搜狗应用中心
            return "24";
        if (channel.equals("SnapPea")) // 豌豆荚
            return "25";
        if (channel.equals("HuaWei")) // 华为应用商店
            return "26";
        if (channel.equals("CoolChuan")) // 酷传
            return "27";
        return "0"; // hsq default channel
    }

}
