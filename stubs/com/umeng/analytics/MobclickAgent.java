package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK (no served package): page statistics are not collected.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
