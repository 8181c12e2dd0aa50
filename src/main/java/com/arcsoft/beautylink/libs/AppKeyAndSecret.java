/*
 * Supplies app key and secret strings for test, beta and release from a native library, which the
 * static block loads once when the class is first initialised.
 */
package com.arcsoft.beautylink.libs;

import android.content.Context;

public class AppKeyAndSecret {

	static {
		System.loadLibrary("AppKeyAndSecret");
	}

	public native static String getAppKeyTest();
	public native static String getAppSecretTest();
	
	public native static String getAppKeyBeta();
	public native static String getAppSecretBeta();
	
	public native static String getAppKeyRelease();
	public native static String getAppSecretRelease();
	
	public native static boolean initialize(Context context);
}
