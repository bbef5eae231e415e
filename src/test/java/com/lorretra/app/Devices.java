/*
 * Static helpers shared by the device tests. reset returns the device double and the app's
 * singletons to a starting state. settle drains device replies and the main-looper work they
 * trigger, and held delays replies while a call runs. Tests call reset in setUp before placing
 * devices, and settle after each step that talks to a device.
 */
package com.lorretra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.rensabex.shadow.LightNet;
import com.rensabex.shadow.ShadowFjsmthlib;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Supplier;

/**
 * 测试用: 设备替身与应用静态状态的重置, 等回复送完.
 */
public final class Devices {

	/** 清空设备替身, 结束库会话, 重建灯组, 清 exit 标志; 网络为 WiFi(LocalService 会设的值) */
	public static void reset() throws Exception {
		ShadowFjsmthlib.reset();
		// Ends any library session an earlier test started, before the light groups are rebuilt.
		CommUtil.getInstance().Logout();
		CacheUtil.getInstance().initLightGroup();
		// exit is a private static field, so it is cleared by reflection with a null target.
		Field exit = BaseActivity.class.getDeclaredField("exit");
		exit.setAccessible(true);
		exit.set(null, false);
		MainApplication.NET_TYPE = 1;
	}

	/** 等设备替身的回复送完, 且主线程(广播)空闲 */
	public static void settle() {
		do {
			// Each pass waits up to 10 s for queued replies and fails the test if they are not
			// done by then.
			assertTrue("device replies still queued", LightNet.awaitDrained(10000));
			// Main-thread work can send further device requests, so the loop repeats until the
			// queue is still empty right after idling. awaitDrained(0) checks without waiting.
			shadowOf(Looper.getMainLooper()).idle();
		} while (!LightNet.awaitDrained(0));
	}

	/**
	 * 替身即刻回复, 真机上回复要经网络: 调用期间让回复线程等在设备缓存锁上(它处理回复先取设备缓存).
	 */
	public static <T> T held(Supplier<T> call) {
		// Takes the SQLiteOperator singleton's monitor for the duration of call. Replies that
		// arrive meanwhile wait until it returns, so callers settle afterwards to let them
		// through.
		synchronized (SQLiteOperator.getInstance(RuntimeEnvironment.getApplication())) {
			return call.get();
		}
	}
}
