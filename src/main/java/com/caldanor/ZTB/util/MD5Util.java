/*
 * Produces a hex MD5 digest of a string.
 */
package com.caldanor.ZTB.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * 32 位小写十六进制 MD5 摘要（UTF-8）
	 */
	public static String MD5(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest;
		try {
			digest = md.digest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Rewraps the encoding error so callers handle a single checked exception type.
			throw new NoSuchAlgorithmException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops sign extension, so byte -1 prints as ff and not ffffffff;
			// %02x pads 10 to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
