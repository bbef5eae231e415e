/*
 * Shows a splash screen, sets the HTTP server address and debug mode, and after one second decides
 * where to go next. If the stored user info is valid it opens LoginActivity at once; otherwise it
 * reveals the start button, and any click handled here opens LoginActivity. Destroying this
 * activity ends the whole process.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.galvitor.library.http.HttpUtil;

public class WelcomeActivity extends BaseActivity {
	protected static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		HttpUtil.initServAddr("server.example");
		HttpUtil.setDebug(getApplicationContext(),new Handler());
		// After 1000 ms it swaps the background image and then branches; getInfo() must not return
		// null here.
		handler.postDelayed(new Runnable() {
			public void run() {
				ImageView img = (ImageView) findViewById(R.id.bg);
				img.setImageResource(R.drawable.start_02);
				if (mainApplication.getInfo().isValidate()) {
					startActivity(LoginActivity.class);
				} else {
					findViewById(R.id.start_btn).setVisibility(View.VISIBLE);
				}
			}
		}, 1000);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click reaching this handler opens the login screen, whichever view was clicked.
		startActivity(LoginActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Terminates the process, including any other activities still running in it.
		System.exit(0);
	}
	
	@Override
	public boolean keyBackPressed() {
		exit();
		return super.keyBackPressed();
	}
}
