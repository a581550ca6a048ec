package com.bratania.android.sns;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
