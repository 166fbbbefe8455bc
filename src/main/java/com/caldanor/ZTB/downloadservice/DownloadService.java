/*
 * Downloads an APK while the service is running. onCreate stores the running instance in a static
 * field, and the static downNewFile uses it to start a worker thread; when the service is not
 * running the call does nothing. The worker streams the file to app storage, updates one
 * notification with the percentage, and at the end posts the install intent to the main thread.
 */
package com.caldanor.ZTB.downloadservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载：启动后常驻，downNewFile 在后台下载安装包，通知栏显示进度，完成后提示安装
 */
public class DownloadService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy; downNewFile reads it once into a local, so a stop
	 * during the download does not null it under the running thread.
	 */
	private static DownloadService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	public static void downNewFile(final String url, final int notificationId, final String name,
			final String versionName) {
		final DownloadService service = instance;
		if (service == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.download(url, notificationId, name, versionName);
			}
		}).start();
	}

	private void download(String url, int notificationId, String name, String versionName) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		File dir = getExternalFilesDir(null);
		// Uses the external app files directory when it exists and the internal files directory
		// otherwise; name a and version b give the file a_b.apk.
		File file = new File(dir != null ? dir : getFilesDir(), name + "_" + versionName + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the length is unknown, in which case the percentage stays 0 until
			// the download completes.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				// Multiplying in long before dividing keeps precision: 512000 of 1024000 bytes
				// gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Notifies only when the whole percent changes, so a large file causes at most
				// about 101 updates instead of one per 8 KB buffer.
				if (percent != lastPercent) {
					lastPercent = percent;
					nm.notify(notificationId, notification(name, "正在下载 " + percent + "%", percent, true));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			nm.notify(notificationId, notification(name, "下载完成", 100, false));
			final Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// A new task flag is required when starting an activity from a service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Posted to the main looper because this code runs on the worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					startActivity(install);
				}
			});
		} catch (Exception e) {
			LogUtil.e("DownloadService", String.valueOf(e));
			// Any failure, whether from the network or the file write, ends in a notification that
			// is not ongoing, so it can be dismissed.
			nm.notify(notificationId, notification(name, "下载失败", 0, false));
		}
	}

	@SuppressWarnings("deprecation")
	private Notification notification(String title, String text, int progress, boolean ongoing) {
		// Max is fixed at 100 so progress is a plain percent; ongoing true keeps the notification
		// from being swiped away while downloading.
		return new Notification.Builder(this).setSmallIcon(R.drawable.icon).setContentTitle(title)
				.setContentText(text).setProgress(100, progress, false).setOngoing(ongoing).build();
	}
}
