package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorretra.app.activity.FeedbackActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.light.service.LocalService;
import com.rensabex.shadow.LightNet;
import com.rensabex.shadow.ShadowFjsmthlib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** LocalService 的后台工作和网关事件, 服务按界面发出的启动意图建立 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends CloudCase {

	static final String GW = "0001A1B2C3D4E5F6";

	MainApplication app;
	final List<Thread> timers = new ArrayList<Thread>();

	@Before
	public void setUp() {
		ShadowFjsmthlib.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		CommUtil.getInstance().Logout();
		MainApplication.NET_TYPE = 0;
		MainApplication.PROVIDER_NAME = null;
		MainApplication.IS_UPLOAD_DATA = false;
		MainApplication.FILE_PATH = null;
		MainApplication.PHONE = TEL;
		LightNet.placeGateway(GW, "192.168.1.20");
		app.getDeviceInfo(true); // 先载入设备缓存, 如同登录后
		assertEquals(0, CommUtil.getInstance().StartLibWork(TEL, CommUtil.serverip, CommUtil.port));
		Devices.settle();
		CacheUtil.SEARCH_DEVICE_SET.clear();
	}

	/** 服务的计时器不会自己停: 停掉本测试建的, 免得影响后面的测试 */
	@SuppressWarnings("removal")
	@After
	public void stopTimers() {
		for (Thread t : timers) {
			t.stop();
		}
	}

	/** 打开一个界面, 再像系统那样按它发出的意图建立服务 */
	LocalService service() throws Exception {
		Robolectric.buildActivity(FeedbackActivity.class).setup();
		Intent intent = shadowOf(app).getNextStartedService();
		Class<?> cls = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		LocalService s = (LocalService) Robolectric.buildService(cls.asSubclass(LocalService.class), intent).create().get();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return s;
	}

	/** 手机当前的网络: ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, -1 为无网络 */
	void net(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void networkWatchSetsTypeTogglesSearchAndToastsChanges() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("Home");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		net(ConnectivityManager.TYPE_WIFI);
		service();
		await(() -> MainApplication.NET_TYPE == 1 && MainApplication.IS_START_SEARCHDEVICE);
		Devices.settle();
		assertEquals(GW, CacheUtil.SEARCH_DEVICE_SET.iterator().next().getDevSn());
		assertNull(ShadowToast.getTextOfLatestToast()); // 首次检测不提示

		net(-1);
		awaitToast("没有可用的网络");
		assertEquals(3, MainApplication.NET_TYPE);
		assertFalse(MainApplication.IS_START_SEARCHDEVICE);

		net(ConnectivityManager.TYPE_MOBILE);
		awaitToast("已连接到中国移动网络");
		assertEquals(2, MainApplication.NET_TYPE);

		Devices.settle();
		CacheUtil.SEARCH_DEVICE_SET.clear();
		net(ConnectivityManager.TYPE_WIFI);
		awaitToast("已连接到WiFi：Home");
		await(() -> MainApplication.IS_START_SEARCHDEVICE);
		Devices.settle();
		assertEquals(GW, CacheUtil.SEARCH_DEVICE_SET.iterator().next().getDevSn());
	}

	@Test
	public void gatewayRebootNotifiesOnceAndKeepsTimeInUserXml() {
		Robolectric.buildActivity(FeedbackActivity.class).setup(); // 界面恢复时建用户的 XML 文件
		String xml = MainApplication.FILE_PATH + "/" + TEL + "/" + TEL + ".xml";
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		LightNet.reboot(GW, 1700000000);
		Devices.settle();
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(1700000000L * 1000 - 8 * 3600 * 1000));
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("您家里可能于" + date + "停电重启了一次", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("请检查网关" + GW + "灯具是否关闭.", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(date, app.readXmlForSDCard("gate" + GW, xml).getName());

		// 同一时间不再提示, 更晚的重启再提示并记下
		LightNet.reboot(GW, 1700000000);
		Devices.settle();
		assertEquals(1, shadowOf(nm).size());
		LightNet.reboot(GW, 1700003600);
		Devices.settle();
		assertEquals(2, shadowOf(nm).size());
		assertEquals(sdf.format(new Date(1700003600L * 1000 - 8 * 3600 * 1000)), app.readXmlForSDCard("gate" + GW, xml).getName());
	}

	@Test
	public void firstPassAndMobileWithoutProviderShowNoToast() throws Exception {
		net(-1);
		service();
		await(() -> MainApplication.NET_TYPE == 3);
		net(ConnectivityManager.TYPE_MOBILE);
		await(() -> MainApplication.NET_TYPE == 2);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
