/*
 * Drives MainActivity end to end under Robolectric. setUp saves one gateway in the local group
 * through SQLiteOperator, places it on LightNet with lights L1 and L2, and reloads the device
 * cache, so every test starts from the same home. The helpers start, click, tapSwitch and touch
 * each perform one user action and then call Devices.settle, so device replies are handled before
 * any assertion runs. Assertions check both what each light holds at 0x20 and what the screen
 * shows.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.app.activity.DeviceListActivity;
import com.lorretra.app.activity.FeedbackActivity;
import com.lorretra.app.activity.GateWayActivity;
import com.lorretra.app.activity.GuideActivity;
import com.lorretra.app.activity.HomeMemberActivity;
import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.activity.TacticsActivity;
import com.lorretra.app.activity.UpdateVersionActivity;
import com.lorretra.app.activity.UserInfoActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.app.view.ColorBoardView;
import com.rensabex.shadow.LightNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The main screen against the device and cloud stand-ins: a saved gateway with two lights in range.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends CloudCase {

	/**
	 * GW is the gateway serial, and L1 and L2 are the two lights placed under it. The same strings
	 * are the keys LightNet.state is read with.
	 */
	static final String GW = "0001A1B2C3D4E5F6", L1 = "0002000000000A01", L2 = "0002000000000A02";
	/**
	 * These are the words a light is expected to hold at 0x20 after the switch turns the group on
	 * or off. A refused or absent write leaves LightNet.state null instead.
	 */
	static final int ON = 0xFFFFFFFF, OFF = 0xDDDDDDDD;

	MainApplication app;
	CommUtil comm;

	@Before
	public void setUp() throws Exception {
		// Clears device state left by an earlier test before this test places its own gateway.
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		// 已检查过版本
		MainApplication.isShowUpdateDialog = true;
		// The app's phone number is set to the TEL the cloud account helpers use.
		MainApplication.PHONE = TEL;
		// Puts the gateway at a LAN address with both lights attached, so its read-back reports
		// two lights.
		LightNet.placeGateway(GW, "192.168.1.20", L1, L2);
		// Saves the gateway in the local group under its display name. getDeviceInfo(true) then
		// reloads the cache from that table, and the title assertions depend on that name.
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
	}

	private MainActivity start() {
		// setup() runs create, start and resume. The settle that follows lets the library start
		// and the gateway read-back arrive before the test acts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Devices.settle();
		return main;
	}

	private void click(MainActivity main, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
		// The view argument is null and the position doubles as the id, which is all the list's
		// item click listener receives here.
		list.performItemClick(null, position, position);
		Devices.settle();
	}

	private void tapSwitch(MainActivity main) {
		main.findViewById(R.id.color_btn).performClick();
		Devices.settle();
	}

	private void touch(View board, float x, float y) {
		// A down and an up at the same point make one tap.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Devices.settle();
	}

	@Test
	public void opensAndStartsTheLibraryThenShowsTheGatewayReadBack() {
		MainActivity main = start();
		assertTrue(comm.isStartSuccess());
		assertEquals("网关E5F6[本地在线]", text(main, R.id.title_01));
		// The total comes from the gateway read-back, so it is 2 because placeGateway listed L1
		// and L2.
		assertEquals(2, CacheUtil.getInstance().getDefautGate().getLightTotal());
		assertEquals(9, ((AdapterView<?>) main.findViewById(R.id.right_drawer)).getCount());
	}

	@Test
	public void chosenGroupIsSwitchedOnAndOffOnlyOnItsLights() {
		MainActivity main = start();
		// 灯1 在分组一 (灯组界面写的分组掩码)
		comm.getlib().WriteDevSingleStateIData(L1, 13, 1);
		// Settles before the drawer click so L1's membership change has reached the light when the
		// group is chosen.
		Devices.settle();
		// Choosing drawer entry 0 both opens DeviceListActivity with gid "0" and makes group 0 the
		// group the switch acts on.
		click(main, R.id.right_drawer, 0);
		Intent lights = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), lights.getComponent().getClassName());
		assertEquals("0", lights.getStringExtra("gid"));
		assertEquals(0, CacheUtil.getInstance().getCurLightGroup().getId());

		View switchBtn = main.findViewById(R.id.color_btn);
		tapSwitch(main);
		assertEquals(ON, (int) LightNet.state(L1, 0x20));
		// Null means nothing was ever written to L2, not that L2 was turned off.
		assertNull(LightNet.state(L2, 0x20));
		assertTrue(switchBtn.isSelected());
		// 1.2 秒后重发颜色板的值
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		// The delayed resend is delivered here, so L1 now holds the board's send value instead of
		// ON.
		Devices.settle();
		ColorBoardView board = (ColorBoardView) main.findViewById(R.id.color_board);
		assertEquals(board.getSendValue(), (int) LightNet.state(L1, 0x20));

		// A second tap toggles: OFF is written and the button is deselected.
		tapSwitch(main);
		assertEquals(OFF, (int) LightNet.state(L1, 0x20));
		assertFalse(switchBtn.isSelected());
	}

	@Test
	public void boardSetsColourAndBrightnessOfTheGroupsLights() {
		MainActivity main = start();
		// The switch is turned on first, so the board's touches are sent to the group's lights.
		tapSwitch(main);
		View board = main.findViewById(R.id.color_board);
		// Both touches are at half the width: the first at the top edge, the second at full
		// height.
		int half = board.getWidth() / 2;
		touch(board, half, 0);
		touch(board, half, board.getHeight());
		// 50 << 8 | 50 is 0x3232, or 12850. The scene test shows the high byte matches the
		// brightness label, so brightness and the low byte are both 50 here.
		int word = 50 << 8 | 50;
		assertEquals(word, (int) LightNet.state(L1, 0x20));
		assertEquals(word, (int) LightNet.state(L2, 0x20));
		assertEquals("4750", text(main, R.id.colour_tv));
		assertEquals("50", text(main, R.id.light_tv));
	}

	@Test
	public void pickedSceneIsSentAndKept() {
		MainActivity main = start();
		tapSwitch(main);
		// Gallery position 1 gives 100 << 8 | 80, or 25680: brightness 100 on light_tv and the low
		// byte 80 shown as 5800.
		click(main, R.id.gallery, 1);
		assertEquals(100 << 8 | 80, (int) LightNet.state(L2, 0x20));
		assertEquals("5800", text(main, R.id.colour_tv));
		assertEquals("100", text(main, R.id.light_tv));
		// The picked position is kept as the string "1" under lightSceneId in LIGHT_SCENE_SID.
		assertEquals("1", app.getSharedPreferences("LIGHT_SCENE_SID", "lightSceneId"));
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		MainActivity main = start();
		// The array order matches left-drawer positions 0 to 6. Position 7 is logout, which is
		// tested on its own.
		Class<?>[] screens = { UserInfoActivity.class, HomeMemberActivity.class, GateWayActivity.class,
				GuideActivity.class, TacticsActivity.class, FeedbackActivity.class, UpdateVersionActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(main, R.id.left_drawer, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logoutReturnsToTheLoginFormWithPasswordClearedAndAccountKept() {
		account(TEL, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, TEL);
		type(login, R.id.login_pwd, "secret1");
		login.findViewById(R.id.but_Login).performClick();
		MainActivity main = next(login, MainActivity.class);
		Devices.settle();

		// Drawer entry 7 asks for confirmation first, and the dialog's ok finishes MainActivity.
		click(main, R.id.left_drawer, 7);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(main.isFinishing());
		// Robolectric does not pass results between separately built activities, so the test hands
		// MainActivity's result code to the login screen itself.
		shadowOf(login).receiveResult(new Intent(login, MainActivity.class), shadowOf(main).getResultCode(), null);
		assertEquals("", text(login, R.id.login_pwd));
		assertEquals(TEL, text(login, R.id.login_user));
		assertFalse(app.getInfo().isValidate());
		// Logout also stops the library, so isStartSuccess turns false.
		assertFalse(comm.isStartSuccess());
	}

	@Test
	public void aWriteTheLightRefusesLeavesTheSwitchAsReadBack() {
		MainActivity main = start();
		// Both lights go offline after the screen has loaded them, so only the write is refused.
		LightNet.setOnline(L1, false);
		LightNet.setOnline(L2, false);
		tapSwitch(main);
		assertNull(LightNet.state(L1, 0x20));
		assertFalse(main.findViewById(R.id.color_btn).isSelected());
	}

	@Test
	public void switchNeedsNetworkGatewayAndGatewayOnline() {
		// The gateway is offline from the start. The three taps that follow then fail three checks
		// in turn, each with its own toast.
		LightNet.setOnline(GW, false);
		MainActivity main = start();
		// NET_TYPE 3 is the no-network value. This check comes first and stops the tap.
		MainApplication.NET_TYPE = 3;
		tapSwitch(main);
		assertEquals(main.getString(R.string.string_not_net), ShadowToast.getTextOfLatestToast());
		MainApplication.NET_TYPE = 1;
		tapSwitch(main);
		assertEquals(main.getString(R.string.string_device_off_online_message), ShadowToast.getTextOfLatestToast());
		// Logout stops the library, and the next tap fails with the default gateway title message.
		comm.Logout();
		tapSwitch(main);
		assertEquals(main.getString(R.string.string_gate_name_default_title), ShadowToast.getTextOfLatestToast());
		// None of the refused taps wrote anything to L1.
		assertNull(LightNet.state(L1, 0x20));
	}

	@Test
	public void aLibraryThatFailedToStartStartsWhenTheScreenOpensAgain() {
		// The first start fails, and finishing that screen leaves isStartSuccess false. Opening
		// MainActivity again retries the start and succeeds.
		LightNet.setStartFails(true);
		start().finish();
		assertFalse(comm.isStartSuccess());
		LightNet.setStartFails(false);
		MainActivity main = start();
		assertTrue(comm.isStartSuccess());
		assertEquals("网关E5F6[本地在线]", text(main, R.id.title_01));
	}
}
