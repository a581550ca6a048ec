// Stand-in for ShareSDK (share and sign-in service): the error a WeChat share reports when the
// WeChat app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
