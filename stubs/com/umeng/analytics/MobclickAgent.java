/*
 * Stand-in for the Umeng analytics SDK (its served jar needs an SDK that is not served): the
 * session calls the app makes, recording nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
