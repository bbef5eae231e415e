/*
 * Reads the connected network's SSID from the application-wide WifiManager.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 信息
 */
public class WifiAdmin {

	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// The application context keeps the manager from holding on to an activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 当前连接的 WiFi 名称，未连接时为 ""
	 */
	public String getSSID() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		// The SSID is returned as Android gives it, which may be wrapped in double quotes.
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}
}
