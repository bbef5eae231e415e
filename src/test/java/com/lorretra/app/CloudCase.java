/*
 * Shared base for the account tests. A @Before starts and resets the CloudServer double and points
 * the app's HTTP layer at it. Subclasses then drive the app's own requests through the static
 * helpers. Background replies reach the test only when the Robolectric main looper is run, which
 * await does, and the toast, next-screen and login helpers build on it. account must run before
 * login or accountSignedIn, since the server only knows numbers registered through it.
 */
package com.lorretra.app;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;
import com.lorretra.app.light.MainApplication;
import com.lorretra.stub.CloudServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** 账号测试的共同部分：云端替身、等待后台请求、经 app 自己的请求建账号和登录 */
public abstract class CloudCase {

	static final String TEL = "13800000000";

	@Before
	public void cloud() throws Exception {
		CloudServer.start();
		// Reset runs every time, after start, so accounts and verification codes from an earlier
		// test are never seen.
		CloudServer.reset();
		// WelcomeActivity 启动时设的地址
		HttpUtil.initServAddr("server.example");
	}

	/** 让主线程处理后台请求送回的消息，直到条件成立 */
	static void await(BooleanSupplier done) {
		// The 10-second deadline is wall-clock time, because the replies come from background
		// requests rather than from the paused looper clock.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Each pass runs whatever the background request has posted to the main looper, so a
			// condition set in a handler callback can become true. The 10 ms sleep keeps the loop
			// from spinning while the request is still in flight.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Interruption is rethrown unchecked, so callers need not declare
				// InterruptedException, and the wait ends there.
				throw new IllegalStateException(e);
			}
		}
	}

	static void awaitToast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text counts only if
		// no other toast has appeared since.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 等屏幕启动下一个界面，并建好它 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// peek leaves the intent queued and get on the next line removes it, so a second call to
		// next waits for a further start.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails naming the class actually started, instead of building the wrong screen.
		if (!intent.getComponent().getClassName().equals(cls.getName()))
			fail("started " + intent.getComponent().getClassName());
		// The same intent is passed so the new screen sees the extras the first screen put on it.
		// setup takes it through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点一下，返回随之出现的提示 */
	static String toastOf(Activity a, int id) {
		// Clears earlier toasts so the result belongs to this click. null is returned when the
		// click shows none.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Runs only what is already posted. A toast raised later by a background reply is missed;
		// awaitToast handles that case.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 用 app 的注册请求建一个手机号账号（名 张三，男） */
	static void account(String tel, String pwd) {
		// Asks the server for a code first, then reads it back with lastCode, so registration uses
		// exactly the code issued for tel.
		HttpFunction.requestCode(true, "1", tel, true, null);
		// Both requests pass a null callback and ignore the result. A failed registration shows up
		// only later, when login returns null.
		HttpFunction.requestRegister(HttpFunction.genJson("vcode", CloudServer.lastCode(tel), "type", "1", "Name", "张三",
				"Tel", tel, "Mail", "", "Password", pwd, "Sex", "1"), true, null);
	}

	/** 注册并登录, 如登录界面所做: 设 PHONE 为用户 id 并返回 */
	static String accountSignedIn(String tel, String pwd) {
		account(tel, pwd);
		// PHONE receives the userid the server assigned, which need not equal tel.
		MainApplication.PHONE = login(tel, pwd).getUserid();
		return MainApplication.PHONE;
	}

	/** 用 app 的登录请求登录，失败为 null */
	static UserInfo login(String id, String pwd) {
		// The AtomicReference lets the anonymous callback hand its result to this method. It
		// starts out null.
		AtomicReference<UserInfo> got = new AtomicReference<UserInfo>();
		UserApi.requestLogin(id, pwd, true, new UserCallback() {
			@Override
			public void callback(UserInfo info, com.galvitor.library.http.HttpResult result) {
				got.set(info);
			}
		});
		// Read as soon as requestLogin returns, so only a callback delivered during that call
		// counts. A later or missing callback leaves null, the same value that means failure.
		return got.get();
	}

	/** 调用期间云端替身不答复(它逐个处理请求): 答复在调用之后才到 */
	static void cloudHeld(Runnable call) {
		// Synchronizes on the object stored under the system property "lorretra.cloud.server". Per
		// the doc above, the double handles each request under that monitor, so anything call
		// sends is answered only after call returns and the lock is released.
		synchronized (System.getProperties().get("lorretra.cloud.server")) {
			call.run();
		}
	}
}
