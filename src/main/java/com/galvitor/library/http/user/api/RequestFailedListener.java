/*
 * Registered on HttpFunction's shared util through UserApi.addRequestFailedListener.
 */
package com.galvitor.library.http.user.api;

/**
 * HTTP请求失败.
 * 
 *
 */
public interface RequestFailedListener {
	void requestFailed();
}
