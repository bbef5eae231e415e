/*
 * Wraps a dialog so any thread can close it: dismiss posts the close to the main looper.
 */
package com.lorretra.app.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 持有一个弹窗，可从任意线程关闭
 */
public class DialogTimer {

	private final Dialog dialog;

	public DialogTimer(Dialog dialog) {
		this.dialog = dialog;
	}

	public void dismiss() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A dialog that is already closed is left alone, so a second dismiss call does
				// nothing more.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
