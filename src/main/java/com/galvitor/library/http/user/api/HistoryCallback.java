/*
 * Receives one device's parsed history, or null when the request failed.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.data.HistoryInfo;

public abstract class HistoryCallback {
	public abstract void callback(HistoryInfo info);
}
