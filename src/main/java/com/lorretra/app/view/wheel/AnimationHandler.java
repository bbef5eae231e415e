package com.lorretra.app.view.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * Wheel view animation handler
 */
public class AnimationHandler extends Handler {

	// wheel view
	private WheelView wheelView;

	/**
	 * Constructor
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	public AnimationHandler(WheelView wheel) {
		wheelView = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A handler built without a wheel drops its messages instead of throwing.
		if (wheelView != null) {
			wheelView.handleMessage(msg);
		}
	}
}
