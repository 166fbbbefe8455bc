/*
 * Checked exception that carries only a message and no cause.
 */
package com.caldanor.ZTB.bean;

public class CommonException extends Exception {
	public CommonException(String msg) {
		super(msg);
	}
}
