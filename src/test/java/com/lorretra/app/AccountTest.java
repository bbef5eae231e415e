/*
 * Walks each account task through the real screens while CloudServer answers the HTTP calls: phone
 * registration and sign-in, a wrong password then a saved sign-in, password reset with a resent
 * code, profile editing, feedback, checking for and downloading an update, the update prompt on
 * the main screen, sign-in with an e-mail holding '+', and a version reply that lands after the
 * main screen is gone. Each step clicks a view, waits with await or awaitToast, and follows the
 * screen that was started with next(); these helpers come from CloudCase. CloudServer's lastCode
 * and feedback give back what the server issued or received, and final checks often call login()
 * or getUserInfo directly instead of going through a screen.
 */
package com.lorretra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.user.api.UserApi;
import com.lorretra.app.activity.FeedbackActivity;
import com.lorretra.app.activity.ForgetPwd1Activity;
import com.lorretra.app.activity.ForgetPwd2Activity;
import com.lorretra.app.activity.ForgetPwd3Activity;
import com.lorretra.app.activity.ForgetPwdActivity;
import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.activity.RegisterActivity;
import com.lorretra.app.activity.RegisterTwoActivity;
import com.lorretra.app.activity.UpdateDownloadActivity;
import com.lorretra.app.activity.UpdateVersionActivity;
import com.lorretra.app.activity.UserInfoActivity;
import com.lorretra.app.activity.WelcomeActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CommUtil;
import com.lorretra.stub.CloudServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** 账号的各项工作，经真实界面对云端替身完成 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends CloudCase {

	@Test
	public void registerByPhoneThenLogIn() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_content, TEL);
		reg.findViewById(R.id.get_code).performClick();
		// Waits for the countdown label; while it runs, the get-code button stays disabled.
		await(() -> text(reg, R.id.get_code).equals("59秒后重新获取"));
		assertFalse(reg.findViewById(R.id.get_code).isEnabled());
		// Types the code the server issued for this number.
		type(reg, R.id.edit_code, CloudServer.lastCode(TEL));
		reg.findViewById(R.id.register_btn).performClick();

		// The number typed on the first page arrives prefilled on the second.
		RegisterTwoActivity two = next(reg, RegisterTwoActivity.class);
		assertEquals(TEL, text(two, R.id.phoneNum));
		type(two, R.id.name, "小明");
		type(two, R.id.pwd, "secret1");
		type(two, R.id.pwdconfirm, "secret1");
		two.findViewById(R.id.register).performClick();
		awaitToast("注册成功");
		LoginActivity login = next(two, LoginActivity.class);
		type(login, R.id.login_user, TEL);
		type(login, R.id.login_pwd, "secret1");
		login.findViewById(R.id.but_Login).performClick();
		next(login, MainActivity.class);

		// 已注册的号码再要验证码：提示服务器的消息
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.register_content, TEL);
		again.findViewById(R.id.get_code).performClick();
		awaitToast("该账号已注册");
	}

	@Test
	public void logInWrongPasswordStaysThenSavedLoginSkipsTheForm() {
		account(TEL, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, TEL);
		type(login, R.id.login_pwd, "secret2");
		login.findViewById(R.id.but_Login).performClick();
		awaitToast("登录失败");
		// A failed sign-in starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_pwd, "secret1");
		login.findViewById(R.id.but_Login).performClick();
		next(login, MainActivity.class);

		// 下次启动：欢迎页 → 登录页 → 主界面，不用填表
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Lets the welcome screen's delayed start run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		LoginActivity again = next(welcome, LoginActivity.class);
		// The saved sign-in makes the login screen start MainActivity by itself, with nothing
		// typed.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		account(TEL, "secret1");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.forget_content_btn, TEL);
		forget.findViewById(R.id.forget_btn).performClick();

		ForgetPwd1Activity one = next(forget, ForgetPwd1Activity.class);
		assertTrue(text(one, R.id.forget_find_phone).contains(TEL));
		assertFalse(one.findViewById(R.id.repeat_sms).isEnabled());
		String first = CloudServer.lastCode(TEL);
		// 倒计时结束（计时器发的消息 2）后重发
		Message end = new Message();
		end.what = 2;
		// Calling handleMessage directly ends the countdown without waiting, which re-enables
		// repeat_sms.
		one.handleMessage(end);
		one.findViewById(R.id.repeat_sms).performClick();
		// A different last code proves the resend reached the server.
		await(() -> !first.equals(CloudServer.lastCode(TEL)));
		type(one, R.id.forget_content_btn, CloudServer.lastCode(TEL));
		one.findViewById(R.id.forget_btn).performClick();

		ForgetPwd2Activity two = next(one, ForgetPwd2Activity.class);
		type(two, R.id.reset_new_pwd, "newpass2");
		type(two, R.id.reset_confirm_new_pwd, "newpass2");
		two.findViewById(R.id.forget_btn).performClick();
		ForgetPwd3Activity three = next(two, ForgetPwd3Activity.class);
		three.findViewById(R.id.forget_finish_btn).performClick();
		next(three, LoginActivity.class);

		// After the reset the old password no longer signs in.
		assertNull(login(TEL, "secret1"));
		assertNotNull(login(TEL, "newpass2"));
	}

	@Test
	public void profileShowsServerDataAndSavesNameAndSex() {
		account(TEL, "secret1");
		login(TEL, "secret1");
		// 主界面启动时取用户资料（CommUtil.initHttpUserInfo）
		CommUtil.getInstance().getUserInfo(true);
		// The controller is kept so the screen can be destroyed after saving.
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = screen.get();
		assertEquals("张三", text(info, R.id.nickname));
		assertEquals(TEL, text(info, R.id.phone_num));
		// The sex stored on the server selects the male button.
		assertTrue(info.findViewById(R.id.male).isSelected());

		type(info, R.id.nickname, "李四");
		info.findViewById(R.id.female).performClick();
		info.findViewById(R.id.btn_add).performClick();
		// Saving closes the screen.
		await(info::isFinishing);
		// 关闭的界面随即销毁，停掉它的超时计时
		screen.destroy();

		// Clearing the cached name makes the next fetch refill it from the server, so the asserts
		// check what was saved rather than local state.
		UserApi.getInfo().setName(null);
		CommUtil.getInstance().getUserInfo(true);
		assertEquals("李四", UserApi.getInfo().getName());
		assertEquals(0, UserApi.getInfo().getSex());
	}

	@Test
	public void feedbackSendsTheChosenQuestionAndText() throws Exception {
		account(TEL, "secret1");
		login(TEL, "secret1");
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		fb.findViewById(R.id.question_spinner).performClick();
		// The spinner opens a dialog with a list, and row 1 is picked from it.
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_listview);
		shadowOf(menu).performItemClick(1);
		String question = fb.getResources().getStringArray(R.array.feedback_question)[1];
		assertEquals(question, text(fb, R.id.spinner_text));
		type(fb, R.id.edit_text, "灯连不上网关");
		fb.findViewById(R.id.btn_add).performClick();
		awaitToast("提交成功");

		// The server keeps each feedback body as a JSON string; the creator must be the signed-in
		// user's id.
		JSONObject sent = new JSONObject(CloudServer.feedback().get(0));
		assertEquals(question, sent.getString("title"));
		assertEquals("灯连不上网关", sent.getString("content"));
		assertEquals(UserApi.getInfo().getUserid(), sent.getString("creator"));
	}

	@Test
	public void updateSaysLatestThenDownloadsTheNewerVersion() throws Exception {
		// 打开时不自动检查(它的回复会和按钮的检查交错), 只由按钮检查
		UpdateVersionActivity.setCheck(null);
		UpdateVersionActivity ver = Robolectric.buildActivity(UpdateVersionActivity.class).setup().get();
		ver.findViewById(R.id.btn_add).performClick();
		awaitToast("版本已经是最新");

		// The last byte is set so that a file of the right length whose tail was never written
		// would not match.
		byte[] apk = new byte[120000];
		apk[119999] = 7;
		CloudServer.publishApp("1.0.1", "修复若干问题", apk);
		ver.findViewById(R.id.btn_add).performClick();
		// The second check finds 1.0.1 and changes text_content to the upgrade label; the third
		// click opens the download screen.
		await(() -> text(ver, R.id.text_content).equals("升级"));
		assertEquals("最新版本:v1.0.1", text(ver, R.id.new_version));
		ver.findViewById(R.id.btn_add).performClick();

		UpdateDownloadActivity down = next(ver, UpdateDownloadActivity.class);
		// Waits for both full progress and the install intent, which may arrive in either order.
		await(() -> text(down, R.id.progress_text).endsWith(",100%")
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The intent's data path points at the downloaded file, which must equal the published
		// bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void installedTwoDigitVersionIsOfferedTheNextRelease() throws Exception {
		// 装的是 1.10.0, 发布 2.0.0: 主界面提示, 确定后更新界面显示升级
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Sets the versionName the package manager reports, so a two-digit component must still
		// compare lower than the next major release.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
		CloudServer.publishApp("2.0.0", "新界面", new byte[10]);
		// Cleared so the main screen may show its update dialog; PHONE is set to the test number
		// as well.
		MainApplication.isShowUpdateDialog = false;
		MainApplication.PHONE = TEL;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
		assertEquals("新版本 v2.0.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Confirming the dialog opens the update screen already showing the upgrade label.
		assertEquals("升级", text(next(main, UpdateVersionActivity.class), R.id.text_content));
	}

	@Test
	public void logInWithAnEmailHoldingAPlus() {
		// 别处注册的邮箱账号，地址里有 "+"：查询值要编码，服务器才照原样收到、签名才对得上
		String mail = "ann+home@example.com";
		HttpFunction.requestCode(true, "2", mail, true, null);
		// Registers the e-mail account through HttpFunction calls rather than the screens, using
		// the code just issued.
		HttpFunction.requestRegister(HttpFunction.genJson("vcode", CloudServer.lastCode(mail), "type", "2", "Name", "张三",
				"Tel", TEL, "Mail", mail, "Password", "secret1", "Sex", "1"), true, null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, mail);
		type(login, R.id.login_pwd, "secret1");
		login.findViewById(R.id.but_Login).performClick();
		next(login, MainActivity.class);
	}

	@Test
	public void versionReplyAfterTheMainScreenClosedIsNoCrash() throws Exception {
		MainApplication.PHONE = TEL;
		CloudServer.publishApp("1.0.1", "修复若干问题", new byte[1]);
		MainApplication.isShowUpdateDialog = false;
		// Gathers exceptions from any thread, because the late reply may be handled off the test
		// thread.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the default handler so a crash is recorded instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// 主界面打开即关闭, 版本检查的答复随后才到
			cloudHeld(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
			// The flag is set once the version reply has been handled after the screen was
			// destroyed; the sleep leaves time for anything that follows it to throw.
			await(() -> MainApplication.isShowUpdateDialog);
			Thread.sleep(300);
		} finally {
			// Restores the previous handler even when the wait fails.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// The message lists any recorded crashes.
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
