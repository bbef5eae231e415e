/*
 * Lets the user edit their nickname and sex and saves them to the server. onCreate fills the form
 * from the application's stored UserInfo. The two sex buttons act as an exclusive pair through
 * their selected state. The confirm button builds a JSON body with Name and Sex and passes it to
 * showWaitDialog. That method shows progress, starts a one-minute timeout Timer and sends the
 * update request. The timeout task, the failure branches of the callback and onDestroy all end in
 * closeResource, which dismisses the progress and cancels the timer.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.MLog;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.UserApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	protected static final String TAG = "UserInfoActivity";
	Button male, female;
	EditText nickname;
	private Timer timer = null;
	/**
	 * 60000 ms timeout for the update request.
	 */
	private int timeOut = 1 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		setPageTitle(getString(R.string.string_user_info_title));
		setPageBottomTitleImageByCreate(R.drawable.selector_ok);
		setPageBottom(getString(R.string.string_ok));
		nickname = (EditText) findViewById(R.id.nickname);
		TextView phone_num = (TextView) findViewById(R.id.phone_num);
		TextView email_num = (TextView) findViewById(R.id.email_num);
		male = (Button) findViewById(R.id.male);
		female = (Button) findViewById(R.id.female);
		UserInfo info = mainApplication.getInfo();
		if (info != null) {
			nickname.setText(info.getName());
			if (info.getName() != null && !info.getName().trim().equals("")) {
				nickname.setSelection(info.getName().length());
			}
			
			phone_num.setText(info.getPhone());
			email_num.setText(info.getEmail());
			// Sex 1 selects male; any other value selects female.
			if (info.getSex() == 1) {
				male.setSelected(true);
			} else {
				female.setSelected(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.male) {
			male.setSelected(true);
			female.setSelected(false);
		} else if (id == R.id.female) {
			female.setSelected(true);
			male.setSelected(false);
		} else if (id == R.id.btn_add) {
			String name = nickname.getText().toString();
			// Saves 1 for male and 0 otherwise, including when neither button is selected because
			// no stored info existed.
			int sex = 0;
			if (male.isSelected()) {
				sex = 1;
			}
			JSONObject object = new JSONObject();
			try {
				object.put("Name", name);
				object.put("Sex", sex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showWaitDialog(object);
		}
	}

	/**
	 * Synchronized because the Timer thread and the other callers can reach it at once; clearing
	 * timer lets a later save start a new request.
	 */
	public synchronized void closeResource() {
		dismissProgressDialog();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void showWaitDialog(final JSONObject object) {
		showBottomProgress(getString(R.string.string_update_userinfo_message));
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs only if closeResource has not cancelled the timer within the timeout.
				closeResource();
				UserInfoActivity.this.makeShortText(getString(R.string.string_update_userinfo_net_time_out_message));
			}
		};
		// While a request is pending the timer is non-null, so a second press shows progress but
		// sends nothing and schedules no task.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, timeOut);
			UserApi.requestUpdateInfo(object, false, new RequestCallBack() {

				@Override
				public void callback(HttpResult result) {
					// Success needs both HTTP 200 and error_code 0; the timer is not cancelled
					// here but by closeResource in onDestroy after finish.
					if (result.getCode() == 200 && result.getError_code() == 0) {
						MLog.makeText("修改成功");
						try {
							// Copies the sent values back from the JSON into the cached info; if
							// reading them throws, the error is logged and finish still runs.
							UserApi.getInfo().setName(object.getString("Name"));
							UserApi.getInfo().setSex(object.getInt("Sex"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finish();
					} else if (result.getCode() == -101) {
						closeResource();
						MLog.makeText(getString(R.string.string_net_connect_timeout_message));
					} else {
						closeResource();
						MLog.makeText("修改失败");
					}

				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeResource();
	}
}
