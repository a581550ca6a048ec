/*
 * Holds the Facebook SDK build string as a package-private constant.
 */
package com.bratania.android.sns.sdk.facebook;

final class FacebookSdkVersion {


	public static final String BUILD = "3.15.0";

}
