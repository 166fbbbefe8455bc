/*
 * Small static helpers for converting dp values and checking phone numbers.
 */
package com.caldanor.ZTB.util;

import android.content.Context;

import java.util.regex.Pattern;

public class CommonUtil {
	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 手机号校验：可带"+"国家码，1 开头，第二位 3/4/5/7/8，共 11 位
	 */
	public static boolean isPhoneNum(String mobile) {
		return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}$", mobile);
	}
}
