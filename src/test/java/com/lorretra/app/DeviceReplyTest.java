package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.rensabex.shadow.LightNet;
import com.rensabex.shadow.ShadowFjsmthlib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CommUtil's handling of each device reply kind, driven through the calls the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReplyTest {

	static final String GW = "0001A1B2C3D4E5F6", L1 = "0002000000000A01", L2 = "0002000000000A02";

	MainApplication app;
	CommUtil comm;
	CacheUtil cache;

	@Before
	public void setUp() {
		ShadowFjsmthlib.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		comm.Logout();
		cache = CacheUtil.getInstance();
		cache.initLightGroup();
		MainApplication.isAddLight = false;
		// 范围内一个网关两盏灯; 应用已保存该网关
		LightNet.placeGateway(GW, "192.168.1.20", L1, L2);
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		assertEquals(0, comm.StartLibWork("13800000000", CommUtil.serverip, CommUtil.port));
		Devices.settle();
	}

	private boolean sent(Class<?> to, String params) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (to.getName().equals(i.getAction()) && params.equals(i.getStringExtra(CommUtil.PARAMS))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startConnectsServerSetsDefaultGateAndSearchFindsIt() {
		assertTrue(comm.isStartSuccess());
		assertEquals(GW, cache.getDefautGate().getDevSn());
		assertTrue(sent(MainActivity.class, "GetUserCfg"));
		DevItem found = CacheUtil.SEARCH_DEVICE_SET.iterator().next();
		assertEquals(GW, found.getDevSn());
		assertEquals("192.168.1.20", found.getDevIp());
	}
}
