/*
 * Binds Java to the native library fjsmthlib. The static block loads it once, when the class is
 * first initialized, and every method except GenCallbkFn is native, so its work and return codes
 * come from that library. GenCallbkFn is the one Java-side path for incoming data. It wraps its
 * raw arguments in a GenItem, which decodes and parses them, and hands that item to the
 * FjsmthlibListener given to the constructor. An instance needs its listener before any data
 * reaches it.
 */
package com.rensabex;

public class Fjsmthlib {

	static {
		    // loadLibrary maps the bare name to the platform's file name, such as libfjsmthlib.so
		    // on Linux or Android, and searches the library path for it.
		    try {
		    	System.loadLibrary("fjsmthlib");
		    } catch (java.lang.UnsatisfiedLinkError e) {
		    	// A missing library is only printed, so the class still loads. Each native method
		    	// then throws UnsatisfiedLinkError when it is called.
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * Set once by the constructor and never checked for null. A null listener makes GenCallbkFn
	 * throw NullPointerException after the GenItem has already been built.
	 */
	private FjsmthlibListener mDelegateListener;
	
	public Fjsmthlib(FjsmthlibListener pListener) {
		mDelegateListener = pListener;
	}
	
	/**
	 * Decodes pData as GBK through GenItem's five-argument constructor and parses it as JSON on
	 * the calling thread, before the listener runs. The whole array is decoded whatever iDataLen
	 * says; iDataLen is only stored. A null pData throws NullPointerException from the String
	 * constructor.
	 */
	public void GenCallbkFn(String pDevid, int iMsgCode, byte[] pData, int iDataLen, Object pUserData) {
		mDelegateListener.GenCallbkFn(new GenItem(pDevid, iMsgCode, pData, iDataLen, pUserData));
	}
	
    // Library initialization function
	public native int StartLibWork(String lFileCfg, short lOemId);
	public native int StopLibWork();
    public native void SetLocalId(String LocalId);   //当用户登录成功后即设置本地帐号，用户注销后可将本地帐号设置为空
    public native void SetLogonSucc(boolean lLogonSucc);  //设置用户是否登录成功标识 
    /**
     * Static, unlike SetLogonSucc, so it can be called without an instance. Calling it still
     * initializes the class and so loads the library.
     */
    public static native boolean GetLogonSucc();
	public native void SetHeartTime(int lRecvTimeOut,int lHeartTime);
	public native void RefreshServerConn();
	
    // Firmware upgrade function
    @Deprecated
	public native String OtaGetBinInfor(String strOtaFileFullName);
    @Deprecated
	public native int OtaDevStart(String strLocalUdpVersion);
    @Deprecated
	public native int OtaDevStop();
    @Deprecated
	public native int OtaGetProgress();

    // Device device management function
	public native int SwitchDevice(String strDevId,boolean lRemoteSer);

    // Device restore function
    public native int RestoreDevSettings(String strDevId);

    // Plot Management function
    public native int WriteDevPlotData(String strDevId, byte[] strPlotData, int len);
    public native int ReadDevPlotData(String strDevId);

    // Device WIFI parameter configuration functions
    public native int WriteDevFirmwareCfg(String strDevId, String strFirmwareCfg , int len);
    public native int ReadDevFirmwareCfg(String strDevId);

    // Device status management functions
    public native int WriteDevStateData(String strDevId,byte[] strDStateData,int ilen);
    public native int ReadDevStateData(String strDevId, byte[] arraygen);
    public native int WriteDevSingleStateData(String strDevId, int iState, byte[] strSStateData);
    public native int WriteDevSingleStateIData(String strDevId, int iState, int iSStateiData);
    public native int ReadDevSingleStateData(String strDevId, int iState);
    public native int WriteDevSingleStateIdxSData(String strDevId, int iState, int idx, byte[] strSStateData);
	public native int WriteDevSingleStateIdxIData(String strDevId, int iState, int idx, int iSStateiData);
    public native int WriteDevSingleStateSData(String strDevId, int iState, byte[] strSStateData);

    // Device history data management functions
    @Deprecated
	public native int ReqDevHistoryData(String strDevId);

    // Server client management functions
    public native int AddUserDevice(String strDevId);
    public native void DelUserDevice(String strDevId);
    public native void DelAllUserDevice();
    @Deprecated
	public native int ExitGroup(String strDevId);
    public native boolean GetDevLocNetStatus(String strDevId);
    public native boolean GetServerNetStatus();
    public native int GetDevTypeCode(String strDevId);  //dev ID是类型+MAC组成的。r规则先取前4个字符，再转成int型。
    public native String GetDevCnName(int iDevTypeCode);
    public native String GetDevEnName(int iDevTypeCode);
    public native boolean GetDevFarNetStatus(String strDevId);
    public native int GenOperDevice(String strDevId, int iMsgCode, byte[] strOperData);

    // Device state data property related function
    public native int GetDataProCode( String  strDataProName); //从设备状态数据属性定义中，通过属性英文简称取该状态值的编码
    public native String GetDataProName(int  iDataProCode); //通过属性编码取该状态属性的英文定义简称
    public native String GetDataProCnName(int  iDataProCode,String strDataProUnit);
    public native String GetDataProMark(int  iDataProCode,String strDataProUnit); //状态标记，0:状态，1:配置
    public native char GetDataProType(int  iDataProCode,String strDataProUnit);  //通过状态数据属性编码和单位判断设备属性值类型
	public native int GetDataProSize(int iDataProCode,String strDataProUnit);
	public native String GetDataProUnit(int  iDataProCode,String strDataProUnit);
	public native int GetDataProExpand(int  iDataProCode,String strDataProUnit);   //标准设备属性定义
    
    // 3rd-party Settings management functions
    @Deprecated
	public native int SubmitLocData(String strPlotData);
    public native void SetEasyConfig(String ssid,String passwd); //小循环配置函数
    public native int StartEasylink();  //小循环启动函数
    public native int StopEasylink();    //小循环停止函数
    @Deprecated
	public native void SetLocUserCfg(byte[] user,boolean remember);
    
    // mobile terminal restart connection
    // @param intiStr:mobile terminal information
    public native int SubmitTmnToken(String intiStr,String appKey, String secret);    
    //在集合中 查找新局域网设备
    //@param 
    //flag: true 表示向局域网发送查找新局域网设备函数消息，false 表示设备中对局域网广播设备状态
    //wtime 表示查找时间间隔
    public native void SerchDeviceEnable(boolean flag,int wtime);
    public native int TestNewPlot(String devId,String plot);
    
    public native void debug(byte[] str, Object msgObj);
    
    @Deprecated
    public native int ReqDynamicPasswd(String strDevId);
    
    @Deprecated
    public native int CheckVersion(String version);
    @Deprecated
	public static native String AlgoSignature(String secret, String appKey,long timestamp);
}
