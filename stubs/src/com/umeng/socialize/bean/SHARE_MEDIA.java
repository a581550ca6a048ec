// Stand-in for the Umeng social SDK (share service): the platforms the app reaches through it.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE
}
