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
import com.lorretra.app.light.R;
import com.rensabex.Fjsmthlib;
import com.rensabex.shadow.LightNet;
import com.rensabex.shadow.ShadowFjsmthlib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;

/** 两个调试台：每行对替身做什么、打印什么 */
@RunWith(RobolectricTestRunner.class)
public class ConsolesTest extends CloudCase {

	static final String GW = "0001A1B2C3D4E5F6";

	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream stdout;

	@Before
	public void capture() {
		ShadowFjsmthlib.reset();
		stdout = System.out;
		// 照常输出，同时留一份给测试看
		System.setOut(new PrintStream(new OutputStream() {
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
		System.setOut(stdout);
	}

	boolean printed(String text) {
		synchronized (out) {
			return out.toString().contains(text);
		}
	}

	static void click(ListView rows, int row) {
		rows.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void nativeConsoleRows() throws Exception {
		LightNet.placeGateway(GW, "192.168.1.20");
		// 装好的 app 总有签名证书（Robolectric 没给）；控制台启动时读它
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("00") };
		com.galvitor.library.MainActivity lib = Robolectric.buildActivity(com.galvitor.library.MainActivity.class).setup().get();
		ListView rows = lib.findViewById(R.id.listview);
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
		out.reset();
		Thread.sleep(1500);
		Devices.settle();
		assertFalse(printed("lee:"));
		click(rows, 3); // 注销
		assertEquals("0000000000000000", LightNet.localId());
		assertTrue(probe.GetServerNetStatus());
		click(rows, 1); // 停止工作线程
		assertFalse(probe.GetServerNetStatus());
		click(rows, 7); // Http接口调试
		assertEquals(HttpActivity.class.getName(), shadowOf(lib).getNextStartedActivity().getComponent().getClassName());

		// 退出：结束界面并结束进程（这里拦下 System.exit，免得结束测试的 JVM）
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(rows, 6);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(lib.isFinishing());
	}
}
