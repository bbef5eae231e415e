/*
 * Tests the gateway screens: the add wizard (GuideActivity), the list of found gateways
 * (AddDevicesInfoActivity), the grid of saved gateways (GateWayActivity) and the firmware screen.
 * LightNet places gateways in range, with their lights, online state and firmware. saved writes
 * gateways to SQLite, startLib starts the library search, and until keeps delivering device
 * replies and advancing the main looper until a condition holds. setUp resets Devices and the
 * static MainApplication fields and signs in as TEL without an account.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorretra.app.activity.AddDevicesInfoActivity;
import com.lorretra.app.activity.GateWayActivity;
import com.lorretra.app.activity.GuideActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.activity.UpdateOtaVersionActivity;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.GroupItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.rensabex.shadow.LightNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 网关: 添加向导, 网关列表, 添加搜索到的网关, 网关固件; 设备替身里放好范围内的网关.
 * 家庭数据上传走云端替身(未登录的用例上传被拒, 无妨).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest extends CloudCase {

	/**
	 * GW1 and GW2 differ only in their last character. L1 and L2 are the two lights placed under
	 * GW1 in some tests, which is why the main screen later counts 2 lights.
	 */
	static final String GW1 = "0001A1B2C3D4E5F6", GW2 = "0001A1B2C3D4E5F7";
	static final String L1 = "0002000000000A01", L2 = "0002000000000A02";

	MainApplication app;
	CommUtil comm;

	@Before
	public void setUp() throws Exception {
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		// 主界面设的当前灯组
		CacheUtil.getInstance().setCurLightGroup(CacheUtil.getInstance().getAllLightGroup());
		// PHONE is TEL, so family checks and per-user image paths use that number.
		MainApplication.PHONE = TEL;
		MainApplication.FILE_PATH = null;
		MainApplication.IS_UPLOAD_DATA = false;
		MainApplication.logout_offline = false;
	}

	/** 应用已保存的网关 */
	private void saved(String... sns) {
		for (String sn : sns) {
			// The name is 网关 plus the serial from index 10; for GW1 that gives 网关D4E5F6, the name
			// the screens assert.
			SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, sn, "网关" + sn.substring(10), sn);
		}
		app.getDeviceInfo(true);
	}

	/** 主界面登录后的库启动: 连上服务器并开始搜索(先读好网关缓存, 如登录后的界面) */
	private void startLib() {
		// The gateway cache is read before the library starts. StartLibWork's result, passed back
		// through Devices.held, must be 0.
		app.getDeviceInfo(false);
		assertEquals(0, (int) Devices.held(() -> comm.StartLibWork(TEL, CommUtil.serverip, CommUtil.port)));
		Devices.settle();
	}

	/** 送完设备回复、推进主线程时钟, 直到条件成立 */
	private static void until(BooleanSupplier done) {
		// Each round settles devices, advances the main looper by 500 ms and sleeps 20 ms of real
		// time for background threads. The test fails after 15 real seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Devices.settle();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String toastOf(View v) {
		// Reset first so an earlier toast is not mistaken for this click's toast. Idling runs any
		// toast the click posted.
		ShadowToast.reset();
		v.performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 向导: 点当前页的"下一步" */
	private static void next(ViewFlipper pages) {
		pages.getCurrentView().findViewById(R.id.next).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 向导翻到结果页(第 5 页) */
	private ViewFlipper guideToResult(GuideActivity guide) {
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.guide_layout);
		// Clicks next up to page index 3. The move to index 4, the result page, happens on its own
		// after the search, so it is waited for rather than clicked.
		while (pages.getDisplayedChild() < 3)
			next(pages);
		until(() -> pages.getDisplayedChild() == 4);
		return pages;
	}

	/** 勾选列表里该网关的那一行 */
	private static void tick(Activity a, String sn) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.add_device_info_listview);
		// Matches on serial rather than position because search order is not fixed. Throws if the
		// serial is not listed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((DevItem) list.getAdapter().getItem(i)).getDevSn().equals(sn)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(sn + " not listed");
	}

	private AddDevicesInfoActivity addScreenListing(int count) {
		AddDevicesInfoActivity add = Robolectric.buildActivity(AddDevicesInfoActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) add.findViewById(R.id.add_device_info_listview);
		// Rows arrive as the search finds gateways, so the count is polled.
		until(() -> list.getAdapter().getCount() == count);
		return add;
	}

	private String startedFrom(Activity a) {
		// Consumes the started intent and returns null when nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** 添加后: 默认网关是设备列表里的那个对象, 主界面显示它在线及其灯 */
	private void defaultIsTheListedGateOnMainScreen() {
		// Compares with == to require the same DevItem object, not just the same serial.
		until(() -> app.getDeviceInfo(false).size() == 1 && app.getDefaultGate() == app.getDeviceInfo(false).get(0));
		// Marks the update check as done so MainActivity's setup shows no update dialog.
		MainApplication.isShowUpdateDialog = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Devices.settle();
		// The title shows the gateway name with its local-online state.
		assertEquals("网关D4E5F6[本地在线]", text(main.findViewById(R.id.title_01)));
		assertEquals(2, app.getDefaultGate().getLightTotal());
	}

	private String defaultGate() {
		DevItem gate = CacheUtil.getInstance().getDefautGate();
		return gate == null ? null : gate.getDevSn();
	}

	@Test
	public void guideSearchesListsFoundAndAddsTheTickedGatewayThenOpensGatewayList() {
		// 登录的用户: 添加后家庭数据上传, 云端替身即刻回复
		accountSignedIn(TEL, "secret1");
		LightNet.placeGateway(GW1, "192.168.1.20", L1, L2);
		startLib();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.guide_layout);
		// The first next moves from page 0 to page 1.
		next(pages);
		assertEquals(1, pages.getDisplayedChild());
		guideToResult(guide);
		View result = guide.findViewById(R.id.result_layout);
		// With a gateway found, the result page's button reads as the add step and guide_rl is
		// hidden.
		assertEquals(guide.getString(R.string.string_add_step), text(result.findViewById(R.id.next)));
		assertEquals(View.GONE, guide.findViewById(R.id.guide_rl).getVisibility());

		tick(guide, GW1);
		next(pages);
		List<DevItem> gates = app.getDeviceInfo(false);
		assertEquals(1, gates.size());
		assertEquals("网关D4E5F6", gates.get(0).getDevName());
		assertEquals(1, SQLiteOperator.getInstance(app).getDevItems(null, false).size());
		assertEquals(GW1, defaultGate());
		// The default gateway is also persisted under GATE_DID / gateId.
		assertEquals(GW1, app.getSharedPreferences("GATE_DID", "gateId"));
		assertEquals(GateWayActivity.class.getName(), startedFrom(guide));
		assertTrue(guide.isFinishing());
		defaultIsTheListedGateOnMainScreen();
	}

	@Test
	public void guideWithNothingFoundSaysSoAndGoesBackToTheFirstPage() {
		startLib();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlipper pages = guideToResult(guide);
		// With nothing found, guide_rl shows and the same next button turns into a back link.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_rl).getVisibility());
		View back = pages.getCurrentView().findViewById(R.id.next);
		assertEquals("<< " + guide.getString(R.string.string_prev_step), text(back));
		// Going back returns to page 0 and restores the button's next-step label on the same view.
		next(pages);
		assertEquals(0, pages.getDisplayedChild());
		assertEquals(guide.getString(R.string.string_next_step), text(back));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gatewayListShowsOnlineStateTapSetsDefaultAndOpensFirmwareCreatorDeletes() throws Exception {
		LightNet.placeGateway(GW1, "192.168.1.20");
		LightNet.placeGateway(GW2, "192.168.1.21");
		LightNet.setOnline(GW2, false);
		saved(GW1, GW2);
		startLib();
		// TEL as the family creator is what allows delete mode later.
		GroupItem family = new GroupItem();
		family.setCreateUser(TEL);
		MainApplication.GROUP_ITEM = family;
		GateWayActivity list = Robolectric.buildActivity(GateWayActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.devitem_gridview);
		// Polls until the first row, GW1, is reported online.
		until(() -> ((DevItem) grid.getAdapter().getItem(0)).getIsOnline() == 1);
		assertEquals(2, grid.getAdapter().getCount());
		// 在线网关(默认)与离线网关的图标
		assertEquals(pixel(app.readBitmap(app, R.drawable.default_gate_icon_client_press)), pixel(row(grid, 0)));
		assertEquals(pixel(app.readBitmap(app, R.drawable.default_gate_icon)), pixel(row(grid, 1)));

		// 点第二个: 设为默认网关, 打开它的固件界面
		shadowOf(grid).performItemClick(1);
		assertEquals(GW2, defaultGate());
		assertEquals(GW2, app.getSharedPreferences("GATE_DID", "gateId"));
		Intent ota = shadowOf(list).getNextStartedActivity();
		assertEquals(UpdateOtaVersionActivity.class.getName(), ota.getComponent().getClassName());
		// The firmware intent carries the database id of the tapped row.
		assertEquals(((DevItem) grid.getAdapter().getItem(1)).getId(), ota.getIntExtra("gatewayId", 0));

		list.findViewById(R.id.edit_layout).performClick();
		assertEquals(AddDevicesInfoActivity.class.getName(), startedFrom(list));

		// 创建者: 删除模式, 删默认网关(及其图片)
		File img = new File(MainApplication.FILE_PATH + "/" + TEL + "/" + GW2 + ".png");
		img.getParentFile().mkdirs();
		assertTrue(img.createNewFile());
		list.findViewById(R.id.delete_layout).performClick();
		assertEquals(list.getString(R.string.string_finally), text(list.findViewById(R.id.delete_content)));
		// A fresh row view shows the delete button only while delete mode is on.
		View del = grid.getAdapter().getView(1, null, grid).findViewById(R.id.device_delete);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, SQLiteOperator.getInstance(app).getDevItems(null, false).size());
		assertFalse(img.exists());
		// Deleting the default gateway removes its image and makes the remaining GW1 the default.
		assertEquals(GW1, defaultGate());
	}

	private static Bitmap row(AdapterView<?> grid, int i) {
		ImageView photo = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.device_photo);
		return ((BitmapDrawable) photo.getDrawable()).getBitmap();
	}

	private static int pixel(Bitmap b) {
		// Only the centre pixel is compared, which is enough to tell the two icons apart.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void addScreenListsFoundTicksAddsAndRefreshSearchesAgain() {
		// 登录的用户: 添加后家庭数据上传, 云端替身即刻回复
		accountSignedIn(TEL, "secret1");
		LightNet.placeGateway(GW1, "192.168.1.20", L1, L2);
		LightNet.placeGateway(GW2, "192.168.1.21");
		startLib();
		AddDevicesInfoActivity add = addScreenListing(2);
		AdapterView<?> list = (AdapterView<?>) add.findViewById(R.id.add_device_info_listview);

		// 刷新: 清空已找到的, 重新搜索只见仍在范围内的
		LightNet.setOnline(GW2, false);
		add.findViewById(R.id.delete_layout).performClick();
		// The refresh empties the found set at once, before searching again.
		assertTrue(CacheUtil.SEARCH_DEVICE_SET.isEmpty());
		until(() -> list.getAdapter().getCount() == 1);

		tick(add, GW1);
		// edit_layout saves the ticked gateways and finishes the screen.
		add.findViewById(R.id.edit_layout).performClick();
		assertEquals(GW1, app.getDeviceInfo(false).get(0).getDevSn());
		assertEquals(1, SQLiteOperator.getInstance(app).getDevItems(null, false).size());
		assertEquals(GW1, defaultGate());
		assertTrue(add.isFinishing());
		defaultIsTheListedGateOnMainScreen();
	}

	@Test
	public void firmwareScreenShowsReportedVersionAndSendsTheUpgrade() {
		LightNet.placeGateway(GW1, "192.168.1.20");
		LightNet.setFirmware(GW1, 0x11111111, 0x11111112);
		saved(GW1);
		startLib();
		DevItem gate = app.getDeviceInfo(false).get(0);
		Intent intent = new Intent(app, UpdateOtaVersionActivity.class).putExtra("gatewayId", gate.getId());
		// 回复要等界面 onStart 注册了接收
		UpdateOtaVersionActivity ota = Devices.held(() -> Robolectric.buildActivity(UpdateOtaVersionActivity.class, intent).setup().get());
		// The screen shows this waiting text until the gateway's version reply arrives.
		assertEquals("正在获取固件版本,请稍候...", text(ota.findViewById(R.id.cur_version)));
		until(() -> text(ota.findViewById(R.id.cur_version)).startsWith("固件版本"));
		assertEquals("固件版本:v1.1.1.1", text(ota.findViewById(R.id.cur_version)));
		assertEquals("最新版本:v2.1.1.1", text(ota.findViewById(R.id.new_version)));
		assertEquals("升级", text(ota.findViewById(R.id.text_content)));

		// Confirming sends the upgrade, shows the toast naming the gateway and closes the screen.
		assertEquals("网关D4E5F6正在后台升级,请稍候2分钟查看网关版本...", toastOf(ota.findViewById(R.id.btn_add)));
		assertTrue(ota.isFinishing());
		// 网关升级后报的版本
		comm.requestGetFirmwareVer(gate);
		Devices.settle();
		assertEquals("2.1.1.1", gate.getDevVersion());
		assertFalse(gate.isOtaUpdate());
	}

	@Test
	public void alreadyAddedGatewayIsNotAddedTwice() {
		LightNet.placeGateway(GW1, "192.168.1.20");
		saved(GW1);
		startLib();
		AddDevicesInfoActivity add = addScreenListing(1);
		AdapterView<?> list = (AdapterView<?>) add.findViewById(R.id.add_device_info_listview);
		ShadowToast.reset();
		// Tapping a gateway that is already saved shows the same-device toast and leaves it
		// unticked.
		shadowOf(list).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertEquals(add.getString(R.string.string_add_device_same_message), ShadowToast.getTextOfLatestToast());
		assertFalse(((DevItem) list.getAdapter().getItem(0)).isAddCheck());

		// 向导不查重: 数据库拒绝第二条
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlipper pages = guideToResult(guide);
		tick(guide, GW1);
		ShadowToast.reset();
		next(pages);
		// The toast is the serial followed by the save-error message. No gateway list is opened
		// because the save failed.
		assertEquals(GW1 + add.getString(R.string.string_save_device_error_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, SQLiteOperator.getInstance(app).getDevItems(null, false).size());
		assertNull(startedFrom(guide));
	}

	@Test
	public void deleteIsRefusedToANonCreator() {
		LightNet.placeGateway(GW1, "192.168.1.20");
		saved(GW1);
		startLib();
		GroupItem family = new GroupItem();
		family.setCreateUser("13900000000");
		MainApplication.GROUP_ITEM = family;
		GateWayActivity list = Robolectric.buildActivity(GateWayActivity.class).setup().get();
		assertEquals(list.getString(R.string.string_device_delete_no_authority), toastOf(list.findViewById(R.id.delete_layout)));
		assertEquals(list.getString(R.string.string_family_delete), text(list.findViewById(R.id.delete_content)));
		assertFalse(app.getDeviceInfo(false).get(0).isDelCheck());
	}

	/** 重新登录: 清空保存的数据, 再保存这些网关 */
	private void restart(String... sns) {
		comm.Logout();
		// PHONE is set again right after Logout so saved and startLib run as TEL.
		MainApplication.PHONE = TEL;
		saved(sns);
		startLib();
	}

	@Test
	public void atMostTenGatewaysCountingOnlyTickedOnes() {
		String[] nine = new String[9];
		for (int i = 0; i < 9; i++) {
			// Nine saved serials, 0001A1B2C3D4E500 to …508, none of them in range, bring the total
			// to 9 before the add.
			nine[i] = "0001A1B2C3D4E50" + i;
		}
		LightNet.placeGateway(GW1, "192.168.1.20");
		LightNet.placeGateway(GW2, "192.168.1.21");
		// 已有 9 个, 找到 2 个只勾 1 个: 共 10 个, 两个界面都允许
		restart(nine);
		AddDevicesInfoActivity add = addScreenListing(2);
		tick(add, GW1);
		add.findViewById(R.id.edit_layout).performClick();
		assertEquals(10, app.getDeviceInfo(false).size());
		assertTrue(add.isFinishing());

		// The second restart brings the count back to 9 so the wizard gets the same test.
		restart(nine);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlipper pages = guideToResult(guide);
		tick(guide, GW1);
		next(pages);
		assertEquals(10, app.getDeviceInfo(false).size());
		assertEquals(GateWayActivity.class.getName(), startedFrom(guide));

		// 已有 10 个: 拒绝
		add = addScreenListing(2);
		tick(add, GW2);
		assertEquals("最多只能添加10个网关", toastOf(add.findViewById(R.id.edit_layout)));
		assertEquals(10, SQLiteOperator.getInstance(app).getDevItems(null, false).size());
	}

	/** 列表第二行的网关 */
	private static String row1(Activity a) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.add_device_info_listview);
		return ((DevItem) list.getAdapter().getItem(1)).getDevSn();
	}

	@Test
	public void firstAddedGatewayBecomesDefaultWhicheverRowItIs() {
		LightNet.placeGateway(GW1, "192.168.1.20");
		LightNet.placeGateway(GW2, "192.168.1.21");
		startLib();
		AddDevicesInfoActivity add = addScreenListing(2);
		// Ticks whichever gateway the list shows second, so the result does not depend on search
		// order.
		String second = row1(add);
		tick(add, second);
		add.findViewById(R.id.edit_layout).performClick();
		assertEquals(second, defaultGate());

		// Restarting with no saved gateways makes the wizard's add the first one again.
		restart();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlipper pages = guideToResult(guide);
		second = row1(guide);
		tick(guide, second);
		next(pages);
		assertEquals(second, defaultGate());
	}
}
