/*
 * Receives the shared UserInfo on success or null otherwise, always with the raw result.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.data.UserInfo;

public abstract class UserCallback {
	public abstract void callback(UserInfo info, HttpResult result);
}
