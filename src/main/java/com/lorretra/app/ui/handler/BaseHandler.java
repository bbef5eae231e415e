/*
 * Forwards messages to the owning activity: dispatchMessage first runs Handler's own dispatch,
 * which for a plain message calls the overridden handleMessage, so the activity gets handleMessage
 * and then dispatchMessage.
 */
package com.lorretra.app.ui.handler;

import android.os.Handler;
import android.os.Message;

import com.lorretra.app.light.BaseActivity;

public class BaseHandler extends Handler {

	private BaseActivity activity;
	
	public BaseHandler(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		if(activity != null){
			activity.dispatchMessage(msg);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);		
		
		if(activity != null){
			this.activity.handleMessage(msg);
		}
		
	}

}
