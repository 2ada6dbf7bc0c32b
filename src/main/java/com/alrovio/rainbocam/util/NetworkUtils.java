/*
 * Checks whether the device currently has a connected network.
 */
package com.alrovio.rainbocam.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** 判断网络是否可用 */
	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}
}
