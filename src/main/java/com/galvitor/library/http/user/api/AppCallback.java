/*
 * Receives update-check results: null on failure, an empty AppInfo for error 1015.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.data.AppInfo;

/**
 * App版本更新服务接口回调的数据交互类.
 *
 */
public abstract class AppCallback {	
	public abstract void callback(AppInfo info);
}
