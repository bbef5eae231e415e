/*
 * Compares the installed app version with the latest one reported by the server and starts the
 * download when the server's is newer. appInfo and isCheck are static, so they outlive this screen
 * and are shared with setCheck and with the check callback. If a check was already done, onCreate
 * fills the views from the cached appInfo and skips the network call. check calls
 * AppApi.checkVersion. When the result is newer, its callback sends "Update_update_info", and
 * handleMessage turns that into setTextValue. The button opens UpdateDownloadActivity when an
 * update exists and otherwise checks again.
 */
package com.lorretra.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.galvitor.library.http.data.AppInfo;
import com.galvitor.library.http.user.api.AppApi;
import com.galvitor.library.http.user.api.AppCallback;

public class UpdateVersionActivity extends BaseActivity {

	protected static final String TAG = "UpdateVersionActivity";
	public static AppInfo appInfo;
	private String version;
	private TextView update_info, cur_version, new_version, btn_version_text;
	/**
	 * Once set it stays true for the life of the process, because nothing shown here clears it.
	 */
	private static boolean isCheck = false;

	/**
	 * Stores version info fetched elsewhere and marks it checked, so the next onCreate shows it
	 * without calling the server.
	 */
	public static void setCheck(AppInfo appInfo) {
		UpdateVersionActivity.appInfo = appInfo;
		isCheck = true;
	}

	Bitmap bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_version_layout);
		setPageTitle(getString(R.string.string_update_title));
		setPageBottomTitleImageByCreate(R.drawable.selector_version_update);
		update_info = (TextView) findViewById(R.id.update_info);
		
		cur_version = (TextView) findViewById(R.id.cur_version);
		btn_version_text = (TextView) findViewById(R.id.text_content);
		new_version = (TextView) findViewById(R.id.new_version);
		version = mainApplication.getAppVersionName(UpdateVersionActivity.this);
		cur_version.setText("当前版本:v" + version);
		setTextValue();
		if (!isCheck) {
			check();
		}
		
		bg = mainApplication.readBitmap(UpdateVersionActivity.this,R.drawable.update_15);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setImageBitmap(bg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bg != null){
			bg.recycle();
		}
		bg = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_add) {
			if(hasHighVersion()){
				// Passes the first download URL to the download screen under the key "url".
				startActivity(UpdateDownloadActivity.class, "url", appInfo.getDownloadUrl1());
			}else{
				check();
			}
		} else if (id == R.id.back) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean hasHighVersion() {
		boolean hasHigh = false;
		// Missing info counts as no update, so the button runs a fresh check instead.
		if(appInfo == null ||  appInfo.getAppVersion() == null){
			return hasHigh;
		}
		try {
			// Any version that is not three numeric parts makes versionToint throw, since
			// NumberFormatException is an IllegalArgumentException; that is caught and the result
			// is false, so server "1.2" never counts as newer. If the local version is null it
			// converts to 0, so any nonzero server version wins.
			int versionServer =versionToint(appInfo.getAppVersion());
			int versionLocal = versionToint(version);
			if (versionServer > versionLocal) {
				hasHigh = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasHigh;
	}

	/**
	 * 版本号转int
	 * 
	 * @param version
	 *            传入的版本号必须为带2个点的数字类型
	 * */
	public static int versionToint(String version) throws IllegalArgumentException{
		// A null version returns 0. Math.pow yields a double, and the compound += casts the sum
		// back to int.
		int num = 0;
		if (version != null) {
			String[] nums = version.split("\\.");
			if (nums.length != 3) {
				throw new IllegalArgumentException("格式出错");
			}
			
			if(nums.length == 3) {
				for (int i = 0; i < nums.length; i++) {
						// Weights are 1000000, 1000 and 1, so "1.2.3" gives 1002003 and "1.10.0"
						// stays below "2.0.0"; each segment must be below 1000.
						num += Integer.parseInt(nums[i])* Math.pow(1000,  2-i);
					}
			}
		}
		return num;
	}
	
	private void check() {
		showBottomProgress(getString(R.string.string_current_check_version_info_message));
		AppApi.checkVersion(this, new AppCallback() {
			@Override
			public void callback(AppInfo appInfo) {
				// The progress is dismissed before either outcome is handled, so it closes on
				// failure too.
				dismissProgressDialog();
				if (appInfo == null) {
					makeLongText("版本检测失败");
				} else {
					// The callback parameter shadows the static field, hence the class-qualified
					// assignment.
					UpdateVersionActivity.appInfo = appInfo;
					if (hasHighVersion()) {
						// This string is exactly what handleMessage compares msg.obj against
						// before it refreshes the views.
						sendMessage("Update_update_info");
					} else {
						makeLongText("版本已经是最新");
					}
					// Set only for a non-null result, so after a failed check the next onCreate
					// checks again.
					isCheck = true;
				}
			}
		});
	}

	private void setTextValue() {
		if (hasHighVersion()) {
			btn_version_text.setText("升级");
		} else {
			btn_version_text.setText(getString(R.string.string_update_check_version));
		}
		if (appInfo != null) {
			// Both fields are required; otherwise the update text and new_version keep their
			// previous contents.
			if (appInfo.getUpdataInfo() != null && appInfo.getAppVersion() != null) {
				StringBuffer strb = new StringBuffer("更新内容如下:\n");
				strb.append(appInfo.getUpdataInfo());
				update_info.setText(strb.toString());
				
				new_version.setVisibility(View.VISIBLE);
				new_version.setText("最新版本:v" + appInfo.getAppVersion());
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null && msg.obj.toString().equals("Update_update_info")) {
			setTextValue();
		}
	}

}
