/*
 * Logs the user in with a phone number and password, or goes straight to MainActivity when the
 * saved login is still valid. The login button checks the network and the fields, then
 * showWaitDialog sends the request under a 60-second timer. Both the timer task and the callback
 * finish through closeResource. When MainActivity returns with RESULT_LOGTOU, or when the logout
 * flag is set, the form is reset to the saved phone with an empty password. onCreateDialog builds
 * an update prompt from UpdateVersionActivity.appInfo.
 */
package com.lorretra.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.Tools;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
	protected static final String TAG = "LoginActivity";

	private EditText login_pwd = null, login_user = null;
	private String phone = null, pwd = null;
	private Timer timer = null;
	private int timeOut = 60000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
		init();
	}

	private void init() {
		// A still-valid stored login skips the form; the request code RESULT_LOGTOU is the same
		// value onActivityResult checks as a result code.
		if (mainApplication.getInfo().isValidate()) {
			Intent mainIntent = new Intent(LoginActivity.this,
					MainActivity.class);
			startActivityForResult(mainIntent, RESULT_LOGTOU);
		}
	}

	public void initByFindViewById() {
		setContentView(R.layout.login_layout);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		login_user = (EditText) findViewById(R.id.login_user);
	}

	/**
	 * 检测用户是否合法
	 * */
	private boolean checkUser() {
		// Only checks that both fields are non-empty, focusing the first empty one; the phone and
		// password values are kept in fields for showWaitDialog.
		boolean valid = false;
		phone = login_user.getText().toString();
		pwd = login_pwd.getText().toString();
		if (phone.length() == 0) {
			makeShortText(getString(R.string.string_login_user_hint));
			login_user.setFocusable(true);
			login_user.requestFocus();
		} else if (pwd.length() == 0) {
			makeShortText(getString(R.string.string_login_pwd_hint));
			login_pwd.setFocusable(true);
			login_pwd.requestFocus();
		} else
			valid = true;
		return valid;
	}

	/**
	 * 登录等待提示，超时后提示错误并关闭进度框
	 */
	public void showWaitDialog() {
		showBottomProgress("正在登录，请稍候...");

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread after timeOut ms without a reply, which is why
				// closeResource is synchronized.
				closeResource();
				makeShortText("网络错误:登录超时，请稍候再试");
			}
		};

		// A pending timer blocks a second login request until closeResource clears it.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, timeOut);
			UserApi.requestLogin(phone, pwd, false, new UserCallback() {

				@Override
				public void callback(UserInfo info, HttpResult result) {
					if (info != null) {
						MainApplication.logout_offline = false;
						// PHONE is what HomeMemberEditActivity compares with the family creator to
						// decide which actions the user gets.
						MainApplication.PHONE = info.getUserid();
						Intent mainIntent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivityForResult(mainIntent, 0);
						closeResource();
					} else {
						MLog.makeText("登录失败");
						sendMessage(0);
						dismissProgressDialog();
						closeResource();
					}
				}
			});
		}
	}

	/**
	 * 关闭相关Activity资源
	 */
	public synchronized void closeResource() {
		dismissProgressDialog();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View src) {
		super.onClick(src);
		switch (src.getId()) {
		case R.id.but_Login: // 登录
			if (!Tools.checkNet(this)) {
				MLog.makeText(getString(R.string.string_globle_net_tip));
			} else if (checkUser()) {
				showWaitDialog();
			}
			break;
		case R.id.forget_pwd_iv:
			startActivity(ForgetPwdActivity.class);
			break;
		case R.id.register_iv:
			startActivity(RegisterActivity.class);
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog is shown before setContentView because the custom layout and window size are
		// applied to the live window. Both buttons dismiss it, and only ok opens the update screen
		// with action "exit" and closes this one.
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.update_dialog_layout);
		final View ok = dialog.findViewById(R.id.ok);
		final View cancel = dialog.findViewById(R.id.cancel);
		final TextView update_content = (TextView) dialog
				.findViewById(R.id.update_content);
		final TextView update_title = (TextView) dialog
				.findViewById(R.id.update_title);
		if (UpdateVersionActivity.appInfo != null) {
			update_title.setText(UpdateVersionActivity.appInfo.getTitle());
			update_content.setText(UpdateVersionActivity.appInfo
					.getUpdataInfo());
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v == ok) {
					startActivity(UpdateVersionActivity.class, "action", "exit");
					finish();
				}
			}
		};
		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns from MainActivity either with the logout result code or with
		// MainApplication.isLogout set; both clear the password and restore the saved phone.
		if (resultCode == RESULT_LOGTOU) {
			resetLoginForm();
		} else if (MainApplication.isLogout) {
			resetLoginForm();
		}
	}

	public void resetLoginForm() {
		login_pwd.setText("");
		phone = mainApplication.getInfo().getTypeText();
		if (phone != null) {
			login_user.setText(phone);
			login_user.setSelection(phone.length());
		} else {
			login_user.setText("");
		}
		// The stored logout is saved, then the flag is cleared so a later return from MainActivity
		// does not reset the form again.
		mainApplication.getInfo().saveLogout(mainApplication);
		MainApplication.isLogout = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press of a key repeat calls exit; the event still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		closeResource();
		super.onDestroy();
	}

	public static final int RESULT_LOGTOU = 100;// 退出登录

}
