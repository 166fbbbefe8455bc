/*
 * Logging wrapper that writes to Logcat only in debug builds; String.valueOf turns a null message
 * into the text null.
 */
package com.caldanor.ZTB.util;

import android.util.Log;

import com.caldanor.ZTB.BuildConfig;

/**
 * 日志工具：仅在调试版输出
 */
public class LogUtil {
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
