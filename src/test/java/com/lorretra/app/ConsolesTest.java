/*
 * Exercises the library's two debug consoles against the device and cloud doubles. The native
 * console's list rows drive the device library, and the HTTP console's rows call the cloud API.
 * Output is judged by teeing System.out into a buffer and searching it with printed. row and login
 * clear the buffer, click a row and wait until the expected text appears. The HTTP tests first
 * create the console's fixed account through CloudCase.account, log in through the console, then
 * seed the server so each row has data to return.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.widget.ListView;

import com.galvitor.library.HttpActivity;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.user.api.UserApi;
import com.lorretra.app.light.R;
import com.rensabex.Fjsmthlib;
import com.rensabex.shadow.LightNet;
import com.rensabex.shadow.ShadowFjsmthlib;
import com.lorretra.stub.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Base64;

/** 两个调试台：每行对替身做什么、打印什么 */
@RunWith(RobolectricTestRunner.class)
public class ConsolesTest extends CloudCase {

	/**
	 * Gateway serial placed in range so the native console's search row has something to find.
	 */
	static final String GW = "0001A1B2C3D4E5F6";
	// 调试台自己写死的账号、密码和设备
	static final String TEL0 = "10000000000", PWD = "YOUR_PASSWORD", DEV = "0A00F10000000000";

	/**
	 * Collects every byte written to System.out during a test. It is also the lock shared by the
	 * writer and printed, because console callbacks print from other threads.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The System.out in place before capture. The tee also writes each byte to it, and restore
	 * puts it back.
	 */
	PrintStream stdout;

	@Before
	public void capture() {
		ShadowFjsmthlib.reset();
		stdout = System.out;
		// 照常输出，同时留一份给测试看
		System.setOut(new PrintStream(new OutputStream() {
			// Only write(int) is overridden, so every byte passes through here one at a time.
			// Autoflush is on, so each println reaches the buffer as soon as it finishes.
			@Override
			public void write(int b) {
				stdout.write(b);
				synchronized (out) {
					out.write(b);
				}
			}
		}, true));
	}

	@After
	public void restore() {
		// Without this, later tests in the same JVM would keep writing into this test's buffer.
		System.setOut(stdout);
	}

	boolean printed(String text) {
		synchronized (out) {
			// Searches everything captured since the last out.reset(), so text printed earlier
			// still matches until then.
			return out.toString().contains(text);
		}
	}

	static void click(ListView rows, int row) {
		// Passes row as both position and id, with no view. The idle afterwards runs what the
		// click posted to the main thread.
		rows.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void nativeConsoleRows() throws Exception {
		// The gateway must be in range before the console starts, so the search row can find it.
		LightNet.placeGateway(GW, "192.168.1.20");
		// 装好的 app 总有签名证书（Robolectric 没给）；控制台启动时读它
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("00") };
		// Building the console runs its start-up, which reads the signature set just above.
		com.galvitor.library.MainActivity lib = Robolectric.buildActivity(com.galvitor.library.MainActivity.class).setup().get();
		ListView rows = lib.findViewById(R.id.listview);
		// A second library object, used only to query GetServerNetStatus after the logout and stop
		// rows.
		Fjsmthlib probe = new Fjsmthlib(lib);

		click(rows, 0); // 启动工作线程：库回 "已连服务器"，控制台打印回调
		Devices.settle();
		assertEquals("212", LightNet.localId());
		assertTrue(printed("lee:pDevid:192.168.110.126|"));
		click(rows, 2); // 登录：登录串交给库
		assertEquals("10000000000|YOUR_PASSWORD|ANDROID|1111-2222-3333-4444| ", LightNet.terminal());
		click(rows, 4); // 开始搜索：范围内的网关被找到
		Devices.settle();
		assertTrue(printed("lee:pDevid:" + GW + "|"));
		click(rows, 5); // 停止搜索：之后不再有回调
		// The buffer is cleared after the stop click. Then 1.5 s of wall-clock time and a settle
		// give any stray search callback time to print, and none may contain "lee:".
		out.reset();
		Thread.sleep(1500);
		Devices.settle();
		assertFalse(printed("lee:"));
		click(rows, 3); // 注销
		// Logout resets the local id to all zeros but leaves the server connection up, as the next
		// assert shows. Only stopping the worker thread drops it.
		assertEquals("0000000000000000", LightNet.localId());
		assertTrue(probe.GetServerNetStatus());
		click(rows, 1); // 停止工作线程
		assertFalse(probe.GetServerNetStatus());
		click(rows, 7); // Http接口调试
		// The HTTP row only starts HttpActivity; the test reads the started intent instead of
		// launching the screen.
		assertEquals(HttpActivity.class.getName(), shadowOf(lib).getNextStartedActivity().getComponent().getClassName());

		// 退出：结束界面并结束进程（这里拦下 System.exit，免得结束测试的 JVM）
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed, so installing this manager and removing it in finally
			// are themselves permitted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception carrying the status, so the test can check
				// for exit 0 while the JVM keeps running.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(rows, 6);
			// Reached only if the exit row returned without calling System.exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is always removed, even when an assertion fails, so later tests run
			// without it.
			System.setSecurityManager(null);
		}
		// Shows the exit row calls finish before exit, since the screen is already finishing when
		// the exit is caught.
		assertTrue(lib.isFinishing());
	}

	HttpActivity http() {
		HttpActivity http = Robolectric.buildActivity(HttpActivity.class).setup().get();
		// Runs the console's start-up request output, which httpConsoleRows checks right after.
		ShadowLooper.idleMainLooper();
		return http;
	}

	void row(HttpActivity http, int row, String answer) {
		// Earlier output is cleared first, so only this row's answer can end the wait. await
		// allows 10 seconds.
		out.reset();
		click(http.findViewById(R.id.listview), row);
		await(() -> printed(answer));
	}

	/** 用户登录行：打印 userid|token */
	void login(HttpActivity http) {
		click(http.findViewById(R.id.listview), 1);
		// With &&, the expected line is built only once a token exists, so the test never searches
		// for "userid|null".
		await(() -> UserApi.getInfo().getToken() != null && printed(UserApi.getInfo().getUserid() + "|" + UserApi.getInfo().getToken()));
	}

	@Test
	public void httpConsoleRows() throws Exception {
		// Registers the console's fixed number and password on the cloud double, so the console's
		// own login row succeeds.
		account(TEL0, PWD);
		HttpActivity http = http();
		// Start-up must already have printed its request and response. The second string is two
		// printed lines matched together with their newlines.
		assertTrue(printed("json->") && printed("212\n10000000000\n"));
		login(http);
		// 调试台写死的 userid 换成这个账号的（服务器自己编号）
		String uid = UserApi.getInfo().getUserid();
		Field f = HttpActivity.class.getDeclaredField("userid");
		f.setAccessible(true);
		// Set on this console instance only. It happens after login made the id known and before
		// the rows that send it.
		f.set(http, uid);
		// 账号的家庭里有调试台的设备，设备报过一条历史数据
		HttpFunction.requestUpdateGroup(new JSONObject().put("Gid", "new").put("Gname", "LOCAL0000000001").put("Creator", uid)
				.put("Userids", new JSONArray().put(new JSONObject().put("uid", uid)))
				.put("Devids", new JSONArray().put(new JSONObject().put("did", DEV).put("dname", "网关0000"))), true, null);
		// The report's time and its two values, 21 and 65, are what row 7 must return as its
		// devhistory entry.
		CloudServer.report(DEV, "40", "20140805120000", 21, 65);

		row(http, 3, "张三||" + TEL0); // 获取用户信息
		row(http, 4, "LOCAL0000000001"); // 获取组信息
		row(http, 5, "[{\"did\":\"" + DEV + "\",\"dname\":\"网关0000\""); // 获取设备信息
		row(http, 6, "\"ObjectId\":\"" + DEV + "\",\"ObjectName\":\"网关0000\""); // 获取日志信息
		// Adding the device to the group also created this log event. It is checked in the row 6
		// output still held in the buffer.
		assertTrue(printed("\"EventTypeName\":\"加入家庭\""));
		row(http, 7, "\"vnum\":1,\"devhistory\":[{\"time\":\"20140805120000\",\"vale\":[{\"v\":21},{\"v\":65}]}]"); // 获取历史信息
		// 注册、忘记密码：验证码是调试台写死的，服务器不认
		row(http, 0, "\"error_code\":1002");
		row(http, 2, "\"error_code\":1002");
	}

	@Test
	public void rowsWithoutAValidToken() {
		// 没登录：服务器回 111，app 重新登录也不成
		HttpActivity http = http();
		row(http, 3, "\"error_code\":111");
		// The app's automatic re-login also fails and prints the null result it got.
		await(() -> printed("重新获取TOKEN失败null"));

		// 令牌过期：服务器回 111，app 用存下的 userid 和密码重新登录，再点就成了
		account(TEL0, PWD);
		login(http);
		// Replaces the valid token with a well-formed 32-hex-digit one the server never issued, so
		// the request acts like it carries an expired token.
		UserApi.getInfo().setToken("0123456789abcdef0123456789abcdef");
		row(http, 3, "\"error_code\":111");
		// The re-login prints this line with no failure suffix. Only after it does the next click
		// carry the new token.
		await(() -> printed("重新获取TOKEN\n"));
		row(http, 3, "张三||" + TEL0);
	}

	@Test
	public void rowsForADeviceTheServerDoesNotKnow() {
		account(TEL0, PWD);
		// Logs in through UserApi directly and adds no group, so the console's fixed device is
		// unknown to the server and both rows get 1030.
		login(TEL0, PWD);
		HttpActivity http = http();
		row(http, 6, "\"error_code\":1030"); // 获取日志信息
		row(http, 7, "\"error_code\":1030"); // 获取历史信息
	}

	@Test
	public void nativeConsoleShowsTheSigningCertificate() {
		// app 的签名证书（DER，P-256 自签，CN=lorretra）；控制台启动时以 Base64 文本显示
		String cert = "MIIBITCBxwIUUP/jRRmz0jIZNR4VOvEK8QgKpK0wCgYIKoZIzj0EAwIwEzERMA8GA1UEAwwIbG9ycmV0cmEwHhcNMjYxMjE1MDUxMTQxWhcNMzYxMjEyMDUxMTQxWjATMREwDwYDVQQDDAhsb3JyZXRyYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLBVEXqy/fXOG7vKK5WjSlo3H1BCMCWNzYe8xuRsw/120dfHcEq2njed7TNpw/S/RKlonuqF73fmYlyOUR79duEwCgYIKoZIzj0EAwIDSQAwRgIhAK/jDOEc6qqNRKEiQHsqsSxK7nJ2x3HgY7rRL2kg1NAYAiEA3vnQiIz6AK6UQFV2Gil1mH+8BHyftCrUgewARyZqHEE=";
		Context app = RuntimeEnvironment.getApplication();
		// Signature gets the decoded DER bytes. The assert expects the toast to carry the same
		// Base64 text, so the console's display re-encodes those bytes unchanged.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(Base64.getDecoder().decode(cert)) };
		// The toast is shown during setup, so no looper idling is needed before reading it.
		Robolectric.buildActivity(com.galvitor.library.MainActivity.class).setup();
		assertEquals(cert, ShadowToast.getTextOfLatestToast());
	}
}
