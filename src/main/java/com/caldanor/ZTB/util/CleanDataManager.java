/*
 * Measures and empties the app's internal cache directory. Size is summed recursively over all
 * files and shown in the largest fitting unit. Clearing deletes children depth-first but keeps the
 * cache directory itself.
 */
package com.caldanor.ZTB.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用内部缓存的大小与清除
 */
public class CleanDataManager {
	public static String getCacheSize(Context context) throws Exception {
		return getFormatSize(getFolderSize(context.getCacheDir()));
	}

	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subdirectories; listFiles returns null for an unreadable
				// directory, which then counts as 0.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Empties the directory first, because File.delete fails on a directory that
					// still has children.
					deleteFilesByDirectory(f);
				}
				f.delete();
			}
		}
	}

	private static String getFormatSize(double size) {
		String[] units = { "Byte", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches GB: 1536000 bytes
		// becomes 1.46MB after two divisions, while plain bytes keep 0 decimals.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
