/*
 * First step of password recovery. It shows the phone number the code went to, runs a 60-second
 * countdown on the resend link, and forwards phone, type and the entered code to
 * ForgetPwd2Activity. timerRun and the callbacks only post messages, and handleMessage applies
 * them to the views. Message 1 disables resending; 2 re-enables it, cancels the timer and restores
 * the underlined link text; 3 shows the countdown; 4 fills in a received code.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

/**
 * 忘记密码第一步
 */
public class ForgetPwd1Activity extends BaseActivity {
	protected static final String TAG = "ForgetPwd1Activity";
	private TextView repeat_sms = null;
	private TextView forget_find_phone = null;
	//输入框
	private EditText forget_content_btn = null;
	private String phone = null;
	private String type = null;
	/**
	 * Seconds left; reset to 60 once it reaches 0. The link is enabled only after that reset, so
	 * every resend starts from a full count.
	 */
	private int count = 60;// 设置默认倒计时时间秒
	//短信获取的CODE
	private String code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
		sendMessageForWhat(1);
		schedule(1000, 1000);
	}

	
	@Override
	public void timerRun() {
		super.timerRun();
		count--;
		if (count > 0) {
			// Starting from 60, the first tick shows 59; the 60th tick brings the count to 0 and
			// re-enables the link.
			sendMessage(3, count + "秒后重新获取");
		} else {
			count = 60;
			sendMessageForWhat(2);
		}
	}
	
	@Override
	public void updateUI(Context context, String params, Intent intent) {
		if (params != null && (params.trim().indexOf("code") != -1)) {
			// Keeps the part after the first colon, e.g. "code:4821" fills in "4821". Any params
			// containing "code" takes this path, and the base handler runs afterwards.
			code = params.split(":")[1];
			sendMessageForWhat(4);
		}
		super.updateUI(context, params, intent);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			repeat_sms.setEnabled(false);
			break;
		case 2:
			repeat_sms.setEnabled(true);
			cancelTimer();
			repeat_sms.setText(Html.fromHtml("<u>" + getString(R.string.string_forget_next_phone1) + "</u>"));
			break;
		case 3:
			repeat_sms.setText(String.valueOf(msg.obj));
			break;
		case 4:
			forget_content_btn.setText(code);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	public void initByFindViewById() {
		setContentView(R.layout.forget_pwd_layout1);
		setPageTitle(getString(R.string.string_forget_pwd));
		repeat_sms = (TextView) findViewById(R.id.repeat_sms);
		forget_find_phone = (TextView) findViewById(R.id.forget_find_phone);
		forget_content_btn = (EditText) findViewById(R.id.forget_content_btn);
		phone = getIntent().getStringExtra("text");
		type = getIntent().getStringExtra("type");
		// The "+86" prefix is shown only when type is "1".
		forget_find_phone.setText(getString(R.string.string_forget_content_phone1) + ("1".equals(type) ? "+86" : "") + phone + getString(R.string.string_forget_content_phone2));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.back:
			this.finish();
			break;
		case R.id.forget_btn:
			// Blank or spaces-only input is refused and focused; otherwise the text is passed on
			// untrimmed.
			if (forget_content_btn.getText() == null || forget_content_btn.getText().toString().trim().equals("")) {
				makeShortText("请填写验证码");
				forget_content_btn.setFocusable(true);
				forget_content_btn.requestFocus();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("text", phone);
				bundle.putString("type", type);
				bundle.putString("code", forget_content_btn.getText().toString());
				startActivityByParam(ForgetPwd2Activity.class, bundle);
			}
			break;
		case R.id.repeat_sms:
			// The countdown restarts before the request is made, so the link stays disabled even
			// if the request fails.
			sendMessageForWhat(1);
			schedule(1000, 1000);
			// 再次获取验证码
			HttpFunction.requestCode(false, type, phone, false, new RequestCallBack() {
				@Override
				public void callback(HttpResult httpResult) {
					if (httpResult.getCode() == 200 && httpResult.getError_code() == 0) {
						sendMessageForWhat(1);
					} else {
						makeShortText("请求验证码错误，请检查服务器");
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Back with an empty code box returns false without calling the base handler. With
			// text in the box, a repeated press or any other key, the base handler runs.
			if(forget_content_btn.getText() == null || forget_content_btn.getText().toString().trim().equals("")) {
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
