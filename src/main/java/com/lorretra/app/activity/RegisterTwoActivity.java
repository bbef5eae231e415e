/*
 * Registration step two collects a name, a password, a sex and whichever contact field step one
 * did not use, validates them, and posts them with the verification code to the register request.
 * The extras "code", "type" and "text" from RegisterActivity decide which contact field is
 * prefilled and locked. onClick builds the request from those extras and from the fields that
 * checkRegisterInfo stores in strName and strPwd.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.Tools;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity{
	protected static final String TAG = "RegisterTwoActivity";
	public EditText name,phone,email,pwd,pwd2;
	public CheckBox male,female;
	public String code,type,text,strName,strPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		setPageTitle(getString(R.string.string_register));
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		text = getIntent().getStringExtra("text");
		male = (CheckBox) findViewById(R.id.male);
		male.setChecked(true);
		female = (CheckBox) findViewById(R.id.female);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phoneNum);
		email = (EditText) findViewById(R.id.email);
		pwd = (EditText) findViewById(R.id.pwd);
		pwd2 = (EditText) findViewById(R.id.pwdconfirm);
		// Type "1" means the account is a phone number, so the phone field is filled and disabled;
		// any other type puts the text into the email field instead.
		if(type.equals("1")){
			phone.setText(text);
			phone.setEnabled(false);
		}else{
			email.setText(text);
			email.setEnabled(false);
		}
	}
	

	/**
	 * Checks run in screen order and stop at the first failure, focusing that field; the phone is
	 * always required, while the email is checked only when it is non-empty.
	 */
	private boolean checkRegisterInfo(){
		strName = name.getText().toString();
		if(strName.length()==0||strName.length()<2){
			makeShortText("用户名长度必须大于2");
			name.setFocusable(true);
			name.requestFocus();
			return false;
		}
		
		strPwd = pwd.getText().toString();
		if(strPwd.length()<6){
			makeShortText("请输入至少6位数以上的密码");
			pwd.setFocusable(true);
			pwd.requestFocus();
			return false;
		}
		
		String strpwd2 = pwd2.getText().toString();
		if(!strPwd.equals(strpwd2)){
			makeShortText("两次密码不同");
			pwd2.setFocusable(true);
			pwd2.requestFocus();
			return false;
		}
		
		String strPhone = phone.getText().toString();
		if(strPhone==null||strPhone.trim().equals("")){
			makeShortText("请输入手机号码");
			phone.setFocusable(true);
			phone.requestFocus();
			return false;
		}
		
		if(strPhone.length()>0&&!Tools.isMobileNO(strPhone)){
			makeShortText("请输入正确的手机号码");
			phone.setFocusable(true);
			phone.requestFocus();
			return false;
		}
		
		String strEmail = email.getText().toString();
		
		if(strEmail.length()>0&&!Tools.isEmail(strEmail)){
			makeShortText("请输入有效的邮箱地址");
			email.setFocusable(true);
			email.requestFocus();
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.register://注册
			if (checkRegisterInfo()) {
				// The locked field sends the step-one text and the other sends what was typed; for
				// type "1", Tel is text and Mail is the email box.
				String wtel = type.equals("1")?text:phone.getText().toString();
				String wmail = type.equals("2")?text:email.getText().toString();
						
				// Sex is "1" when male is checked and "0" otherwise; male starts checked in
				// onCreate.
				JSONObject json = HttpFunction.genJson(
								"vcode",code,
								"type", type,
								"Name",strName,
								"Tel", wtel,
								"Mail",wmail,
								"Password", strPwd,
								"Sex",male.isChecked()?"1":"0");
				HttpFunction.requestRegister(json, false, new RequestCallBack() {
					
					@Override
					public void callback(HttpResult result) {
						// Success needs both HTTP status 200 and error code 0, and then this
						// screen is replaced by LoginActivity.
						if (result.getCode() == 200&&result.getError_code()==0) {
							makeShortText("注册成功");
							startActivityAndFinish(LoginActivity.class);
						}else {
							makeShortText("注册失败");
						}
					}
				});
			}
			break;
		case R.id.male:
			// The two boxes act as one choice: each click checks one box and clears the other.
			male.setChecked(true);
			female.setChecked(false);
			break;
		case R.id.female:
			male.setChecked(false);
			female.setChecked(true);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
