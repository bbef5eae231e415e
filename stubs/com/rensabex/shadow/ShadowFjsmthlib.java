package com.rensabex.shadow;

import com.rensabex.Fjsmthlib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native library libfjsmthlib behind com.rensabex.Fjsmthlib (gateways and
 * lights on the LAN and the light server): a Robolectric shadow, registered in
 * robolectric.properties, that hands each native call to the in-memory LightNet. Replies come
 * back later through the calling object's GenCallbkFn. Calls the app does not use answer
 * 0 / false / "" and send nothing.
 */
@Implements(Fjsmthlib.class)
public class ShadowFjsmthlib {

	@RealObject
	private Fjsmthlib real;

	@Resetter
	public static void reset() {
		LightNet.reset();
	}

	@Implementation
	protected int StartLibWork(String lFileCfg, short lOemId) {
		return LightNet.start(real, lFileCfg);
	}

	@Implementation
	protected int StopLibWork() {
		return LightNet.stop();
	}

	@Implementation
	protected void SetLocalId(String LocalId) {
		LightNet.setLocalId(LocalId);
	}

	@Implementation
	protected void SetLogonSucc(boolean lLogonSucc) {
		LightNet.setLogonSucc(lLogonSucc);
	}

	@Implementation
	protected static boolean GetLogonSucc() {
		return LightNet.logonSucc();
	}

	@Implementation
	protected void SetHeartTime(int lRecvTimeOut, int lHeartTime) {
	}

	@Implementation
	protected void RefreshServerConn() {
	}

	@Implementation
	protected String OtaGetBinInfor(String strOtaFileFullName) {
		return "";
	}

	@Implementation
	protected int OtaDevStart(String strLocalUdpVersion) {
		return 0;
	}

	@Implementation
	protected int OtaDevStop() {
		return 0;
	}

	@Implementation
	protected int OtaGetProgress() {
		return 0;
	}

	@Implementation
	protected int SwitchDevice(String strDevId, boolean lRemoteSer) {
		return 0;
	}

	@Implementation
	protected int RestoreDevSettings(String strDevId) {
		return 0;
	}

	@Implementation
	protected int WriteDevPlotData(String strDevId, byte[] strPlotData, int len) {
		return LightNet.writePlot(real, strDevId, strPlotData, len);
	}

	@Implementation
	protected int ReadDevPlotData(String strDevId) {
		return LightNet.readPlots(real, strDevId);
	}

	@Implementation
	protected int WriteDevFirmwareCfg(String strDevId, String strFirmwareCfg, int len) {
		return 0;
	}

	@Implementation
	protected int ReadDevFirmwareCfg(String strDevId) {
		return 0;
	}

	@Implementation
	protected int WriteDevStateData(String strDevId, byte[] strDStateData, int ilen) {
		return 0;
	}

	@Implementation
	protected int ReadDevStateData(String strDevId, byte[] arraygen) {
		return 0;
	}

	@Implementation
	protected int WriteDevSingleStateData(String strDevId, int iState, byte[] strSStateData) {
		return 0;
	}

	@Implementation
	protected int WriteDevSingleStateIData(String strDevId, int iState, int iSStateiData) {
		return LightNet.writeInt(real, strDevId, iState, iSStateiData);
	}

	@Implementation
	protected int ReadDevSingleStateData(String strDevId, int iState) {
		return LightNet.read(real, strDevId, iState);
	}

	@Implementation
	protected int WriteDevSingleStateIdxSData(String strDevId, int iState, int idx, byte[] strSStateData) {
		return 0;
	}

	@Implementation
	protected int WriteDevSingleStateIdxIData(String strDevId, int iState, int idx, int iSStateiData) {
		return LightNet.writeIdxInt(real, strDevId, iState, idx, iSStateiData);
	}

	@Implementation
	protected int WriteDevSingleStateSData(String strDevId, int iState, byte[] strSStateData) {
		return LightNet.writeName(strDevId, iState, strSStateData);
	}

	@Implementation
	protected int ReqDevHistoryData(String strDevId) {
		return 0;
	}

	@Implementation
	protected int AddUserDevice(String strDevId) {
		return LightNet.addUser(strDevId);
	}

	@Implementation
	protected void DelUserDevice(String strDevId) {
		LightNet.delUser(strDevId);
	}

	@Implementation
	protected void DelAllUserDevice() {
		LightNet.delAllUser();
	}

	@Implementation
	protected int ExitGroup(String strDevId) {
		return 0;
	}

	@Implementation
	protected boolean GetDevLocNetStatus(String strDevId) {
		return LightNet.locNet(strDevId);
	}

	@Implementation
	protected boolean GetServerNetStatus() {
		return LightNet.serverNet();
	}

	@Implementation
	protected int GetDevTypeCode(String strDevId) {
		return 0;
	}

	@Implementation
	protected String GetDevCnName(int iDevTypeCode) {
		return "";
	}

	@Implementation
	protected String GetDevEnName(int iDevTypeCode) {
		return "";
	}

	@Implementation
	protected boolean GetDevFarNetStatus(String strDevId) {
		return false;
	}

	@Implementation
	protected int GenOperDevice(String strDevId, int iMsgCode, byte[] strOperData) {
		return LightNet.oper(real, strDevId, iMsgCode);
	}

	@Implementation
	protected int GetDataProCode(String strDataProName) {
		return 0;
	}

	@Implementation
	protected String GetDataProName(int iDataProCode) {
		return "";
	}

	@Implementation
	protected String GetDataProCnName(int iDataProCode, String strDataProUnit) {
		return "";
	}

	@Implementation
	protected String GetDataProMark(int iDataProCode, String strDataProUnit) {
		return "";
	}

	@Implementation
	protected char GetDataProType(int iDataProCode, String strDataProUnit) {
		return 0;
	}

	@Implementation
	protected int GetDataProSize(int iDataProCode, String strDataProUnit) {
		return 0;
	}

	@Implementation
	protected String GetDataProUnit(int iDataProCode, String strDataProUnit) {
		return "";
	}

	@Implementation
	protected int GetDataProExpand(int iDataProCode, String strDataProUnit) {
		return 0;
	}

	@Implementation
	protected int SubmitLocData(String strPlotData) {
		return 0;
	}

	@Implementation
	protected void SetEasyConfig(String ssid, String passwd) {
	}

	@Implementation
	protected int StartEasylink() {
		return 0;
	}

	@Implementation
	protected int StopEasylink() {
		return 0;
	}

	@Implementation
	protected void SetLocUserCfg(byte[] user, boolean remember) {
	}

	@Implementation
	protected int SubmitTmnToken(String intiStr, String appKey, String secret) {
		return 0;
	}

	@Implementation
	protected void SerchDeviceEnable(boolean flag, int wtime) {
		LightNet.search(real, flag, wtime);
	}

	@Implementation
	protected int TestNewPlot(String devId, String plot) {
		return 0;
	}

	@Implementation
	protected void debug(byte[] str, Object msgObj) {
	}

	@Implementation
	protected int ReqDynamicPasswd(String strDevId) {
		return 0;
	}

	@Implementation
	protected int CheckVersion(String version) {
		return 0;
	}

	@Implementation
	protected static String AlgoSignature(String secret, String appKey, long timestamp) {
		return "";
	}
}
