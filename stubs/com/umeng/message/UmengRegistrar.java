/*
 * Stand-in for the Umeng push SDK's registrar (not served): no device is registered, so the
 * registration id is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
