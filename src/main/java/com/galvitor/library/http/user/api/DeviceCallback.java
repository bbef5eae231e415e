/*
 * Receives parsed event records, or null when the request or parsing failed.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.data.DeviceInfo;

import java.util.Vector;

public abstract class DeviceCallback {
	public abstract void callback(Vector<DeviceInfo> vector);
}
