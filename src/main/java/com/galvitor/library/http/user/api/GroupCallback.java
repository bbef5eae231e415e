/*
 * Receives groups (empty for error 1, null on failure) plus the raw result.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.data.GroupInfo;

import java.util.Vector;

public abstract class GroupCallback {	
	public abstract void callback(Vector<GroupInfo> vector, HttpResult result);	
}
