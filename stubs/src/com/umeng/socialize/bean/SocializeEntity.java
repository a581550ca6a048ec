// Stand-in for the Umeng social SDK (share service): one post that directShare made, as the
// post listener gets it; UMServiceFactory.sharedLog keeps them for tests to read.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

    public final String descriptor;
    public final SHARE_MEDIA platform;
    public final String shareContent;
    public final UMImage shareMedia;

    public SocializeEntity(String descriptor, SHARE_MEDIA platform, String shareContent, UMImage shareMedia) {
        this.descriptor = descriptor;
        this.platform = platform;
        this.shareContent = shareContent;
        this.shareMedia = shareMedia;
    }
}
