/*
 * Reports whether the active network is connected and of a given type, using the
 * ConnectivityManager fetched once at construction.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型检测
 */
public class NetworkCheck {

	private ConnectivityManager cm;

	public NetworkCheck(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isWifi() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 移动数据是否连接
	 */
	public boolean is3G() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	private boolean isConnected(int type) {
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network counts: with both WiFi and mobile up, only the one Android
		// reports as active gives true, and with no network both give false.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
