package com.lorretra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rensabex.shadow.LightNet;

/**
 * 测试用: 等设备替身的回复送完, 且主线程(广播)空闲.
 */
public final class Devices {

	public static void settle() {
		do {
			assertTrue("device replies still queued", LightNet.awaitDrained(10000));
			shadowOf(Looper.getMainLooper()).idle();
		} while (!LightNet.awaitDrained(0));
	}
}
