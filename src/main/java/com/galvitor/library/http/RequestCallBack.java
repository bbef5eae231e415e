/*
 * Receives each HttpResult from HttpUtil, including negative-code failures.
 */
package com.galvitor.library.http;

public abstract class RequestCallBack {

	protected int requestCount = 3;
	public abstract void callback(HttpResult result);
}
