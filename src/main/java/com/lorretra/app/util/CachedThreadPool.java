/*
 * Shares one cached thread pool, created on first use by the synchronized init that both execute
 * and getService call; the pool reuses idle threads and starts new ones when none are free.
 */
package com.lorretra.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedThreadPool {
	private static ExecutorService service;

	private CachedThreadPool() {

	}

	/**
	 * 初始化
	 */
	private static synchronized void init() {
		if (service == null) {
			service = Executors.newCachedThreadPool();
		}
	}

	/**
	 * 执行runable对象任务
	 * 
	 * @param command
	 */
	public static void execute(Runnable command) {
		init();
		service.execute(command);
	}

	/**
	 * 获取执行任务的服务
	 * 
	 * @return ExecutorService
	 */
	public static ExecutorService getService() {
		init();
		return service;
	}
}
