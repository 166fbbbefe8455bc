/*
 * Reports whether an active network is connected, returning false on any error or when no
 * connectivity service is available.
 */
package com.caldanor.ZTB.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// Requires both isConnected and the CONNECTED state, so a network that is
					// still connecting or is suspended counts as offline.
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		} catch (Exception e) {}
		return false;
	}
}
