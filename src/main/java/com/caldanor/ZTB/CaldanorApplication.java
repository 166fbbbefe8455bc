/*
 * Sets up process-wide state once when the application starts: it keeps the system vibrator
 * service in a public field and configures the Universal Image Loader singleton.
 */
package com.caldanor.ZTB;

import android.app.Application;
import android.os.Vibrator;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CaldanorApplication extends Application {
	public static int formWhere = 0;
	public Vibrator mVibrator;
	@Override
	public void onCreate() {
		super.onCreate();
		mVibrator =(Vibrator)getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		
		// The loader runs 3 threads at priority NORM_PRIORITY-2, uses a memory cache of 1500000
		// bytes holding one size per image, and names disk cache files by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY-2)
		.memoryCacheSize(1500000)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.build();
		ImageLoader.getInstance().init(config);
	}
}
