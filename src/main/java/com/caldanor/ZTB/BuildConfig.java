package com.caldanor.ZTB;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
