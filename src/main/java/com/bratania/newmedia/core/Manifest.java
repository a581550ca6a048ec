/*
 * Holds the permission name string that the app declares for push messages.
 */
package com.bratania.newmedia.core;

public final class Manifest {

	public static final class permission {

		public static final String JPUSH_MESSAGE = "com.alvovik.hsb.permission.JPUSH_MESSAGE";

	}

}
