// Stand-in for Google Mobile Ads (ad service): a banner size.
package com.google.android.gms.ads;

public class AdSize {

    /** Full screen width, height by screen size. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
