/*
 * Drives the account screens through Robolectric against CloudServer, using helpers inherited from
 * CloudCase, and checks three things: each form's validation toast for missing or malformed input,
 * that a wrong verification code neither creates an account nor changes a password, and what
 * happens after the server rejects the token. Screens are built by open() with string extras, and
 * userInfo() makes one user-info request and records the result code of every callback.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;
import com.lorretra.app.activity.ForgetPwd1Activity;
import com.lorretra.app.activity.ForgetPwd2Activity;
import com.lorretra.app.activity.ForgetPwdActivity;
import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.RegisterActivity;
import com.lorretra.app.activity.RegisterTwoActivity;
import com.lorretra.app.light.R;
import com.lorretra.stub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 账号工作所依的规则：表单检查、错误验证码、令牌失效后的重新登录 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends CloudCase {

	/**
	 * Extras come in key/value pairs, e.g. open(X, "code", "123456") puts "code" to "123456"; an
	 * odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException. setup() takes the
	 * activity through create, start and resume, so its views are ready to type into.
	 */
	static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void formsRefuseEmptyOrMalformedFields() {
		// Each form is filled only up to the field under test, so the toast shows which check
		// fails first.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_user, TEL);
		assertEquals("请输入密码", toastOf(login, R.id.but_Login));

		RegisterActivity reg = open(RegisterActivity.class);
		assertEquals("请填写邮箱或者手机号码", toastOf(reg, R.id.register_btn));
		type(reg, R.id.register_content, "12345");
		assertEquals("填写账号信息不是手机号或邮箱地址", toastOf(reg, R.id.get_code));
		type(reg, R.id.register_content, TEL);
		assertEquals("请填写验证码", toastOf(reg, R.id.register_btn));

		// With type "2" and an e-mail in text the phone field is required; byPhone below uses type
		// "1" and a phone number, and there the e-mail field is checked instead.
		RegisterTwoActivity two = open(RegisterTwoActivity.class, "code", "123456", "type", "2", "text", "a@b.cn");
		type(two, R.id.name, "a");
		assertEquals("用户名长度必须大于2", toastOf(two, R.id.register));
		type(two, R.id.name, "小明明");
		type(two, R.id.pwd, "12345");
		assertEquals("请输入至少6位数以上的密码", toastOf(two, R.id.register));
		type(two, R.id.pwd, "123456");
		type(two, R.id.pwdconfirm, "123457");
		assertEquals("两次密码不同", toastOf(two, R.id.register));
		type(two, R.id.pwdconfirm, "123456");
		assertEquals("请输入手机号码", toastOf(two, R.id.register));
		type(two, R.id.phoneNum, "12345");
		assertEquals("请输入正确的手机号码", toastOf(two, R.id.register));
		RegisterTwoActivity byPhone = open(RegisterTwoActivity.class, "code", "123456", "type", "1", "text", TEL);
		type(byPhone, R.id.name, "小明明");
		type(byPhone, R.id.pwd, "123456");
		type(byPhone, R.id.pwdconfirm, "123456");
		type(byPhone, R.id.email, "a@b");
		assertEquals("请输入有效的邮箱地址", toastOf(byPhone, R.id.register));

		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		assertEquals("请填写邮箱或者手机号码", toastOf(forget, R.id.forget_btn));
		// A letter in the last place makes the value neither a phone number nor an e-mail address.
		type(forget, R.id.forget_content_btn, "1380000000x");
		assertEquals("填写账号信息不是手机号或邮箱地址", toastOf(forget, R.id.forget_btn));
		ForgetPwd1Activity one = open(ForgetPwd1Activity.class, "text", TEL, "type", "1");
		assertEquals("请填写验证码", toastOf(one, R.id.forget_btn));
		ForgetPwd2Activity reset = open(ForgetPwd2Activity.class, "text", TEL, "type", "1", "code", "123456");
		assertEquals("密码不能为空", toastOf(reset, R.id.forget_btn));
		type(reset, R.id.reset_new_pwd, "newpass2");
		assertEquals("确认密码不能为空", toastOf(reset, R.id.forget_btn));
		type(reset, R.id.reset_confirm_new_pwd, "newpass3");
		assertEquals("两次密码不同", toastOf(reset, R.id.forget_btn));
	}

	@Test
	public void wrongCodeRegistersNothingAndResetsNothing() {
		HttpFunction.requestCode(true, "1", TEL, true, null);
		// Picks whichever of two fixed codes differs from the one just issued, so the code cannot
		// be right by chance.
		String wrong = CloudServer.lastCode(TEL).equals("000000") ? "111111" : "000000";
		RegisterTwoActivity two = open(RegisterTwoActivity.class, "code", wrong, "type", "1", "text", TEL);
		type(two, R.id.name, "小明明");
		type(two, R.id.pwd, "secret1");
		type(two, R.id.pwdconfirm, "secret1");
		two.findViewById(R.id.register).performClick();
		awaitToast("注册失败");
		// Signing in with the chosen password must fail, showing that no account was created.
		assertNull(login(TEL, "secret1"));

		account(TEL, "secret1");
		// The code is requested again, now with false as the first argument, before the reset
		// screen gets a wrong one.
		HttpFunction.requestCode(false, "1", TEL, true, null);
		wrong = CloudServer.lastCode(TEL).equals("000000") ? "111111" : "000000";
		ForgetPwd2Activity reset = open(ForgetPwd2Activity.class, "text", TEL, "type", "1", "code", wrong);
		type(reset, R.id.reset_new_pwd, "newpass2");
		type(reset, R.id.reset_confirm_new_pwd, "newpass2");
		reset.findViewById(R.id.forget_btn).performClick();
		awaitToast("密码重置失败");
		// The old password still signs in, so the rejected reset changed nothing.
		assertNotNull(login(TEL, "secret1"));
	}

	/** 同步取用户资料，返回每次回调的结果码 */
	static List<Integer> userInfo() {
		// Holds one entry per callback, so a one-element result also shows the callback ran
		// exactly once.
		List<Integer> codes = new ArrayList<Integer>();
		UserApi.requestUserInfo(null, true, new UserCallback() {
			@Override
			public void callback(UserInfo info, HttpResult result) {
				codes.add(result.getError_code());
			}
		});
		return codes;
	}

	@Test
	public void badTokenLogsInAgainWithTheStoredPassword() {
		account(TEL, "secret1");
		login(TEL, "secret1");
		// A well-formed 32-character token that the server never issued.
		String bad = "0123456789abcdef0123456789abcdef";
		UserApi.getInfo().setToken(bad);
		// The failing request reports 111 once, yet the token has been replaced, so the next
		// request succeeds with 0 and loads the profile name.
		assertEquals(List.of(111), userInfo());
		assertNotEquals(bad, UserApi.getInfo().getToken());
		assertEquals(List.of(0), userInfo());
		assertEquals("张三", UserApi.getInfo().getName());

		// 注销后再失效：重新登录发 id "null"，得普通错误，不再循环
		UserApi.getInfo().saveLogout(RuntimeEnvironment.getApplication());
		assertEquals(List.of(111), userInfo());
		assertNull(UserApi.getInfo().getToken());
	}
}
