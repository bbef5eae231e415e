/*
 * Runs LocalService the way the app starts it: service() opens FeedbackActivity, takes the service
 * intent it started, resolves the class through the package manager and creates it, and @After
 * destroys every service created. setUp resets the static MainApplication flags, restarts the
 * library on a placed gateway and empties the search set. Tests then change the phone's network,
 * gateway events, cloud data or contacts. Each waits, through await or Devices.settle, for the
 * service's timers and observers to update flags, notifications, uploads or lists.
 */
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
import android.provider.ContactsContract;
import android.widget.ListView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.data.GroupDevice;
import com.galvitor.library.http.data.GroupMember;
import com.galvitor.library.http.user.api.GroupApi;
import com.lorretra.app.activity.ContactActivity;
import com.lorretra.app.activity.FeedbackActivity;
import com.lorretra.app.activity.HomeMemberActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.light.service.LocalService;
import com.rensabex.shadow.LightNet;
import com.lorretra.stub.CloudServer;
import com.lorretra.stub.ContactsProvider;
import com.rensabex.shadow.ShadowFjsmthlib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** LocalService 的后台工作和网关事件, 服务按界面发出的启动意图建立 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends CloudCase {

	/**
	 * B is a second account number, used as a family member. PWD is the password both accounts
	 * share.
	 */
	static final String GW = "00CA7C01A2BFB227", B = "13900000002", PWD = "secret1";

	MainApplication app;
	final List<ServiceController<? extends LocalService>> services = new ArrayList<ServiceController<? extends LocalService>>();

	@Before
	public void setUp() {
		ShadowFjsmthlib.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// Logging out first means StartLibWork starts a stopped library; it returns 0 on success.
		CommUtil.getInstance().Logout();
		// These static fields outlive a single test, so each is set to a known value. NET_TYPE 0
		// is none of the values 1, 2 and 3 the tests wait for.
		MainApplication.NET_TYPE = 0;
		// A null provider name is what the first-pass test relies on for a silent mobile change.
		MainApplication.PROVIDER_NAME = null;
		MainApplication.IS_UPLOAD_DATA = false;
		MainApplication.FILE_PATH = null;
		MainApplication.PHONE = TEL;
		CacheUtil.CONTACT_LIST.clear();
		// Only the gateway is placed here, with no lights.
		LightNet.placeGateway(GW, "192.168.1.20");
		assertEquals(0, CommUtil.getInstance().StartLibWork(TEL, CommUtil.serverip, CommUtil.port));
		Devices.settle();
		// The start above already ran a search. Clearing the set here means a later getDevSn
		// assertion sees only the service's own search.
		CacheUtil.SEARCH_DEVICE_SET.clear();
	}

	/** 销毁本测试建的服务(停掉它的计时器), 免得影响后面的测试 */
	@After
	public void stopServices() {
		for (ServiceController<? extends LocalService> s : services) {
			s.destroy();
		}
	}

	/** 打开一个界面, 再像系统那样按它发出的意图建立服务 */
	void service() throws Exception {
		// Opening FeedbackActivity is what starts the service. getNextStartedService only records
		// the intent, so the test creates the service itself.
		Robolectric.buildActivity(FeedbackActivity.class).setup();
		Intent intent = shadowOf(app).getNextStartedService();
		// resolveService maps the intent to the class the manifest declares. asSubclass fails
		// unless that class is LocalService or a subclass of it.
		Class<?> cls = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// Only create() runs, not onStartCommand, so everything these tests observe is set up
		// during onCreate.
		services.add(Robolectric.buildService(cls.asSubclass(LocalService.class), intent).create());
	}

	/** 手机当前的网络: ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, -1 为无网络 */
	void net(int type) {
		// -1 clears the active network. Any other type becomes a connected network of that type.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** 添加网关界面存下网关后: 家庭数据待上传 */
	void addGateway() {
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		// The flag and the stored false preference mark home data that still has to reach the
		// server, which is the state the service's timer checks.
		MainApplication.IS_UPLOAD_DATA = true;
		app.saveIsUpload(false);
	}

	@Test
	public void networkWatchSetsTypeTogglesSearchAndToastsChanges() throws Exception {
		// The permission, subscriber id and Wi-Fi SSID feed the change toasts; the SSID appears in
		// "已连接到WiFi：Home".
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("Home");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		net(ConnectivityManager.TYPE_WIFI);
		service();
		// The first pass on Wi-Fi sets NET_TYPE 1 and switches device search on.
		await(() -> MainApplication.NET_TYPE == 1 && MainApplication.IS_START_SEARCHDEVICE);
		Devices.settle();
		assertEquals(GW, CacheUtil.SEARCH_DEVICE_SET.iterator().next().getDevSn());
		assertNull(ShadowToast.getTextOfLatestToast()); // 首次检测不提示

		// Losing the network sets NET_TYPE 3 and switches the search off. Mobile later sets 2.
		net(-1);
		awaitToast("没有可用的网络");
		assertEquals(3, MainApplication.NET_TYPE);
		assertFalse(MainApplication.IS_START_SEARCHDEVICE);

		net(ConnectivityManager.TYPE_MOBILE);
		awaitToast("已连接到中国移动网络");
		assertEquals(2, MainApplication.NET_TYPE);

		Devices.settle();
		// Clearing the set again means the next assertion proves that returning to Wi-Fi restarted
		// the search.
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
		// The user file lives at FILE_PATH/TEL/TEL.xml. FILE_PATH is filled when the screen above
		// resumes.
		String xml = MainApplication.FILE_PATH + "/" + TEL + "/" + TEL + ".xml";
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// 1700000000 is the reboot time in seconds.
		LightNet.reboot(GW, 1700000000);
		Devices.settle();
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The expected text is the seconds times 1000, moved back eight hours and formatted in the
		// default zone, so it must match the app's own formatting exactly.
		String date = sdf.format(new Date(1700000000L * 1000 - 8 * 3600 * 1000));
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("您家里可能于" + date + "停电重启了一次", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("请检查网关" + GW + "灯具是否关闭.", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The same date string is stored as the name of the "gate" + GW entry.
		assertEquals(date, app.readXmlForSDCard("gate" + GW, xml).getName());

		// 同一时间不再提示, 更晚的重启再提示并记下
		LightNet.reboot(GW, 1700000000);
		Devices.settle();
		assertEquals(1, shadowOf(nm).size());
		// A reboot 3600 seconds later adds a second notification and replaces the stored date.
		LightNet.reboot(GW, 1700003600);
		Devices.settle();
		assertEquals(2, shadowOf(nm).size());
		assertEquals(sdf.format(new Date(1700003600L * 1000 - 8 * 3600 * 1000)), app.readXmlForSDCard("gate" + GW, xml).getName());
	}

	@Test
	public void firstPassAndMobileWithoutProviderShowNoToast() throws Exception {
		net(-1);
		service();
		// The first check after the service starts gives NET_TYPE 3 and no toast.
		await(() -> MainApplication.NET_TYPE == 3);
		net(ConnectivityManager.TYPE_MOBILE);
		// Mobile gives 2, and there is still no toast because setUp left PROVIDER_NAME null.
		await(() -> MainApplication.NET_TYPE == 2);
		// Idling lets any posted toast appear before the check.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pendingUploadIsSubmittedByTheTimerUntilTheServerHasIt() throws Exception {
		// The returned key a is what CloudServer.family looks up.
		String a = accountSignedIn(TEL, PWD);
		// 添加网关时服务器连不上: 本地家庭留下, 仍待上传
		HttpUtil.initServAddr("server.example:81");
		addGateway();
		app.submitLocalUserData();
		// The HomeMemberActivity broadcast with params family_not_register marks that failure. The
		// home stays local, still waiting for upload.
		await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals(HomeMemberActivity.class.getName())
				&& "family_not_register".equals(i.getStringExtra("params"))));
		// The address is restored, so the service's timer can now succeed.
		HttpUtil.initServAddr("server.example");
		app.getCreateInfo(true); // 主界面载入本地家庭
		service();
		// The cleared flag, GW in the family on the server and the stored true preference together
		// show the timed upload finished.
		await(() -> !MainApplication.IS_UPLOAD_DATA);
		assertTrue(CloudServer.family(a).contains(GW));
		assertTrue(app.getSharedPreferencesForBoolean("IS_UPLOAD_SERVER", "isUpload"));
	}

	@Test
	public void noUploadWhileOfflineNorByAMemberWhoIsNotTheCreator() throws Exception {
		account(B, PWD);
		String a = accountSignedIn(TEL, PWD);
		// Creates a family on the server with B as a member and no devices.
		GroupApi.requestCreateGroup(a, MainApplication.LOCAL_GROUP_NO, Arrays.asList(new GroupMember("", B, "", null)),
				new ArrayList<GroupDevice>(), true, null);
		// 创建者离线时加的网关不上传
		CommUtil.getInstance().getGroup(true);
		addGateway();
		net(-1);
		MainApplication.NET_TYPE = 3; // 服务先前测得
		service();
		// The wait gives the service a second of timer runs. With NET_TYPE 3, GW must still be
		// missing on the server.
		Thread.sleep(1000);
		assertFalse(CloudServer.family(a).contains(GW));

		// 成员在本机登录后加的网关不上传
		CommUtil.getInstance().Logout();
		// Now member B is signed in, not the creator.
		accountSignedIn(B, PWD);
		CommUtil.getInstance().getGroup(true);
		addGateway();
		net(ConnectivityManager.TYPE_MOBILE);
		MainApplication.NET_TYPE = 2;
		service();
		Thread.sleep(1000);
		// The flag stays true: the upload is still pending, but nothing was sent.
		assertTrue(MainApplication.IS_UPLOAD_DATA);
		assertFalse(CloudServer.family(a).contains(GW));
	}

	@Test
	public void contactsChangeReloadsTheListAndTheOpenContactScreenShowsIt() throws Exception {
		// Registers ContactsProvider under ContactsContract.AUTHORITY so contact queries and
		// inserts reach it.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		FamilyTest.contact("王五", "13700000003");
		service();
		// Waits until the service has registered its observer on Contacts.CONTENT_URI.
		await(() -> !shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		await(() -> list.getCount() == 1);
		// A second contact triggers the observer. The open ContactActivity list grows to 2, and
		// its hint counts both.
		FamilyTest.contact("李四", "13900000002");
		await(() -> list.getCount() == 2);
		assertEquals("搜索2位联系人", ((TextView) book.findViewById(R.id.filter_edit)).getHint().toString());
	}

	@Test
	public void destroyedServiceNoLongerWatchesTheNetworkOrTheContacts() throws Exception {
		net(-1);
		service();
		await(() -> MainApplication.NET_TYPE == 3
				&& !shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
		// Removed before destroy so @After does not destroy it a second time.
		services.remove(0).destroy();
		// Destroying the service unregisters its contacts observer.
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
		net(ConnectivityManager.TYPE_MOBILE);
		Thread.sleep(1000);
		// NET_TYPE stays 3 after the switch to mobile, because no watcher is left to update it.
		assertEquals(3, MainApplication.NET_TYPE);
	}
}
