package com.bratania.newmedia.core;

public final class BuildConfig {

	public static final boolean DEBUG = false;

}
