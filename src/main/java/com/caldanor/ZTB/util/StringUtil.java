/*
 * Whitelist check for user-entered names.
 */
package com.caldanor.ZTB.util;

import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 公司名、城市名是否规范：只含汉字、字母、数字和括号
	 */
	public static boolean stringFormat(String str) {
		// Both ASCII and full-width parentheses are accepted; an empty string fails because of the
		// +.
		return Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9()（）]+", str);
	}
}
