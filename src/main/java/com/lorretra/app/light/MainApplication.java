/*
 * Serves as the process-wide Application that initialises shared helpers, the user identity and
 * default scene presets on start, then offers a toolbox that screens and services call through the
 * application instance. Mutable static fields hold session state (phone, current group, paths,
 * screen size, flags) that these methods read and write, so call order matters: onCreate sets
 * PHONE, initXml sets FILE_PATH, getPhoneDisplay fills phoneDisplay and getCreateInfo sets
 * GROUP_ITEM before the code that depends on them. Local group, device and member data come from
 * SQLiteOperator, either fresh from the database or from its common cache. submitLocalUserData
 * pushes that data to the server through GroupApi and, on the response, rewrites local group ids,
 * reloads caches and broadcasts results to the home-member screen.
 */
package com.lorretra.app.light;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.lorretra.app.activity.HomeMemberActivity;
import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.GroupItem;
import com.lorretra.app.item.LightGroup;
import com.lorretra.app.item.LightScene;
import com.lorretra.app.item.TacticsItem;
import com.lorretra.app.item.XmlItem;
import com.lorretra.app.ui.handler.BaseHandler;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.NetworkCheck;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.app.util.SaxResolveXml;
import com.lorretra.app.util.SharedPreferencesTools;
import com.lorretra.app.util.Tools;
import com.lorretra.app.util.WifiAdmin;
import com.lorretra.light.service.LocalService;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.GroupDevice;
import com.galvitor.library.http.data.GroupMember;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.GroupApi;
import com.galvitor.library.http.user.api.UserApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MainApplication extends Application {
	
	protected static final String TAG = "MainApplication";
	/**
	 * Set from the logged-in user id in onCreate; used as the per-user folder in image paths and
	 * as the creator check in getCreateInfo and submitLocalUserData.
	 */
	public static String PHONE = null; // 用户手机号码
	public static final String GLOBLE_RECEIVER = "globle_receiver";
	public static int CUR_POS  = 0;
	/**
	 * Filled by initXml; stays null until it runs, and the image path methods then build paths
	 * under "null/".
	 */
	public static String FILE_PATH = null;
	public static String LAST_HISTORY_DAY_DATA = null;
	/**
	 * Written only by getProvidersName when the IMSI prefix matches one of its branches; otherwise
	 * keeps its previous value.
	 */
	public static String PROVIDER_NAME = null;
	public static boolean IS_WIFI = false;
	public static boolean IS_3G = false;
	public static int NET_TYPE = 0;
	/**
	 * Placeholder group number used before the server assigns a real group id; getGroupId falls
	 * back to it and submitLocalUserData creates the server group under it.
	 */
	public static final String LOCAL_GROUP_NO = "LOCAL0000000001";
	/**
	 * First devgroup row as loaded by getCreateInfo; it is assigned even when the current user is
	 * not the creator.
	 */
	public static GroupItem GROUP_ITEM = null;
	public static int SEND_YEAR = 0;
	public static int SEND_MONTH = 0;
	public static String HISTORY_TIME = null;
	public static String HISTORY_RECEIVE_DATA = null;
	public static String SUBMIT_RECEIVE_DATA = null;
	public static String EXIT_GROUP_RECEIVE_DATA = null;
	/**
	 * Cleared to false whenever a group create or update response is handled in
	 * submitLocalUserData.
	 */
	public static boolean IS_UPLOAD_DATA = false;
	public static boolean IS_START_SEARCHDEVICE = false;
	public static String APEX_NUMBER = null;
	public static boolean logout_offline = false;
	public static final String LOCAL_SERVICE = LocalService.class.getName();
	public static String FAMILY_OPERATE = null;
	public static CtrlUser FAMILY_OPERATE_CTRLUSER = null;
	public static String TACTICS_OPERATION = null;
	public static boolean isGetUserInfo = false;
	public static boolean isShowUpdateDialog = false;
	/**
	 * Preset scenes rebuilt by initLightSceneGroups; a Vector so list operations are synchronized.
	 */
	public static Vector<LightScene> lightSceneGroups = new Vector<LightScene>();
	/**
	 * Holds "width" and "height" only after getPhoneDisplay has run.
	 */
	public static Map<String, Integer> phoneDisplay = new HashMap<String, Integer>();
	
	/**
	 * User record returned by UserApi.init in onCreate; submitLocalUserData reads its id, phone,
	 * email and name.
	 */
	private UserInfo info; 
	
	@Override
	public void onCreate() {
		// Helper classes are initialised with the application context before UserApi so later
		// calls in this class can use their singletons.
		super.onCreate();
		
		MLog.init(getApplicationContext(), new Handler());
		Tools.init(getApplicationContext());
		CommUtil.init(getApplicationContext());
		CacheUtil.init(getApplicationContext());
		TacticsItem.init(getResources());
		LightGroup.init(getApplicationContext());
		
		info = UserApi.init(this);
		// PHONE takes the user id, not the phone field of the record, so every later path and
		// creator comparison uses that id.
		PHONE = info.getUserid();
		initLightSceneGroups();
	}
	
	public void initLightSceneGroups() {
		// Clears rather than appends, so calling this again does not duplicate the six presets.
		if(lightSceneGroups == null) {
			lightSceneGroups = new Vector<LightScene>();
		} else {
			lightSceneGroups.clear();
		}
		
		lightSceneGroups.add(new LightScene(0, 30));
		lightSceneGroups.add(new LightScene(80, 100));
		lightSceneGroups.add(new LightScene(0, 5));
		lightSceneGroups.add(new LightScene(50, 100));
		lightSceneGroups.add(new LightScene(20, 60));
		lightSceneGroups.add(new LightScene(0, 1));
	}
	
	public UserInfo getInfo() {
		return info;
	}
	
	/**
	 * 
	 * 功能描述：将字符串指定区间的字符替换为指定字符
	 * 
	 * @param s
	 * @param beginLength
	 * @param endLength
	 * @param newChar
	 * 
	 * @return
	 */
	public String replaceStr(String s, int beginLength, int endLength,
			String newChar) {
		// Keeps the head and tail and puts one newChar per replaced position, e.g. ("13812345678",
		// 3, 7, "*") gives "138****5678". Null or blank input returns an empty string; indexes
		// outside the string throw from substring.
		StringBuffer sb = new StringBuffer();
		if (s != null && !s.trim().equals("")) {
			sb.append(s.substring(0, beginLength));
			for (int i = 0; i < (endLength - beginLength); i++) {
				sb.append(newChar);
			}
			sb.append(s.substring(endLength, s.length()));
		}
		return sb.toString();
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public Bitmap readBitmap(Context context, int resId){  
        // RGB_565 stores two bytes per pixel instead of four, and the purgeable and shareable
        // flags let the decoder drop pixel data under memory pressure; the resource stream is
        // closed after decoding.
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片  
        InputStream is = context.getResources().openRawResource(resId);   
        
        Bitmap bmp = BitmapFactory.decodeStream(is,null,opt);
        try {
        	is.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return bmp;
	}
	
	/**
	 * 读取本地资源图片并按屏幕分辨率缩放
	 * @param context
	 * @param resId
	 * @return
	 */
	public Bitmap readBitmapForScene(Context context, int resId){  
        // Decodes the same way as readBitmap, then scales to a square icon chosen from the screen
        // size; getPhoneDisplay must have run first, since unboxing a missing width or height
        // throws.
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片  
        InputStream is = context.getResources().openRawResource(resId);   
        
        Bitmap bmp = BitmapFactory.decodeStream(is,null,opt);
        try {
        	is.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        int width = phoneDisplay.get("width");
		int height = phoneDisplay.get("height");
		
		// Buckets by screen size: 540x960 gives 100, 720x1280 gives 130, 1080x1920 gives 200 and
		// anything larger, such as 1440x2560, gives 300.
		if(!(width <= 540 && height <= 1024)) {
			if (width <= 720 && height <= 1280) {
				width = 130;
				height = 130;
			} else if(width >= 1080 && height <= 2000) {
				width = 200;
				height = 200;
			} else {
				width = 300;
				height = 300;
			}
		} else {
			width = 100;
			height = 100;
		}
		
	   return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
	
	/**
	 * 获得手机分辨率
	 */
	public void getPhoneDisplay() {
		// Reads the default display size and replaces the phoneDisplay entries so
		// readBitmapForScene can size its icons.
		WindowManager wm = (WindowManager) this
				.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// Recreates the map if something set it to null; otherwise clears stale values before
		// refilling.
		if(phoneDisplay == null) {
			phoneDisplay = new HashMap<String, Integer>();
		} else {
			phoneDisplay.clear();
		}
		phoneDisplay.put("width", width);
		phoneDisplay.put("height", height);
	}
	
	/**删除网关图片*/
	public synchronized void deleteBitmapForSDCard(DevItem devItem) {
		// Builds the same FILE_PATH/PHONE/<serial>.png path that readBitmapForSDCard reads;
		// synchronized on the application object, the same lock the XML methods use.
		try {
			String filePath = FILE_PATH+"/"+PHONE+"/"+devItem.getDevSn()+".png";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能描述：从外存读取图片
	 * 
	 * @param devItem
	 * @param widthSize
	 * @param highSize
	 * 
	 * @return
	 */
	public Bitmap readBitmapForSDCard(DevItem devItem, int widthSize,
			int highSize) {
		// Returns null when the file is missing, cannot be decoded or any step throws; a decoded
		// image is scaled to the requested size.
		Bitmap oldBm = null;
		try {
			String filePath = FILE_PATH+"/"+PHONE+"/"+devItem.getDevSn()+".png";
			File file = new File(filePath);
			if (file.exists()) {
				oldBm = BitmapFactory.decodeFile(filePath);
				if(oldBm != null) {
					oldBm = Bitmap.createScaledBitmap(oldBm, widthSize, highSize, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldBm;
	}
	
	/**
	 * 根据手机的分辨率从dp 的单位 转成为px
	 */
	public  int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Maps the SIM subscriber id prefix to one of three provider name resources; a null id, an
	 * unmatched prefix or a thrown exception leaves PROVIDER_NAME unchanged.
	 */
	public void getProvidersName() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();

			if (IMSI != null
					&& (IMSI.startsWith("46000") || IMSI.startsWith("46002"))) {
				PROVIDER_NAME = getString(R.string.string_china_mobile_message);
			} else if (IMSI != null && IMSI.startsWith("46001")) {
				PROVIDER_NAME = getString(R.string.string_china_unicom_message);
			} else if (IMSI != null && IMSI.startsWith("46003")) {
				PROVIDER_NAME = getString(R.string.string_china_telecom_message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 组装CtrlUser信息字符串 */
	public String ctrlUserUploadData(List<CtrlUser> ctrlUserList) {
		// Emits one line per user: "ctrluser|" then group id, name, phone, add date and other
		// info, each single-quoted and comma-separated, followed by an empty quoted field and a
		// newline; null fields become ''. A null or empty list yields "".
		StringBuffer stringBuffer = new StringBuffer();
		try {
			if (ctrlUserList != null && ctrlUserList.size() > 0) {
				for (CtrlUser ctrlUser : ctrlUserList) {
					stringBuffer.append("ctrluser|");
					if (ctrlUser.getGroupId() != null) {
						stringBuffer.append("'" + ctrlUser.getGroupId() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (ctrlUser.getUserName() != null) {
						stringBuffer
								.append("'" + ctrlUser.getUserName() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (ctrlUser.getTel() != null) {
						stringBuffer.append("'" + ctrlUser.getTel() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (ctrlUser.getAddDate() != null) {
						stringBuffer.append("'" + ctrlUser.getAddDate() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (ctrlUser.getOtherInfo() != null) {
						stringBuffer.append("'" + ctrlUser.getOtherInfo()
								+ "',''\n");
					} else {
						stringBuffer.append("'',''\n");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
	
	/** 组装GroupItem信息字符串 */
	public String groupItemUploadData(GroupItem groupItem) {
		// Same line format as ctrlUserUploadData with the "devgroup|" prefix and the fields group
		// id, name, create date and creator; a null group yields "".
		StringBuffer stringBuffer = new StringBuffer();
		try {
			if (groupItem != null) {
				stringBuffer.append("devgroup|");
				if (groupItem.getGroupId() != null) {
					stringBuffer.append("'" + groupItem.getGroupId() + "',");
				} else {
					stringBuffer.append("'',");
				}
				if (groupItem.getGroupName() != null) {
					stringBuffer.append("'" + groupItem.getGroupName() + "',");
				} else {
					stringBuffer.append("'',");
				}
				if (groupItem.getCreateDate() != null) {
					stringBuffer
							.append("'" + groupItem.getCreateDate() + "',");
				} else {
					stringBuffer.append("'',");
				}
				if (groupItem.getCreateUser() != null) {
					stringBuffer.append("'" + groupItem.getCreateUser()
							+ "',''\n");
				} else {
					stringBuffer.append("'',''\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/** 组装DeviceInfo信息字符串 */
	public String devItemUploadData(List<DevItem> devList) {
		// One "devlist|" line per device with group id, serial, password, type, name, address and
		// init date, null fields written as ''.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			if (devList != null && devList.size() > 0) {
				for (DevItem devItem : devList) {
					stringBuffer.append("devlist|");
					if (devItem.getGroupId() != null) {
						stringBuffer.append("'" + devItem.getGroupId() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getDevSn() != null) {
						stringBuffer.append("'" + devItem.getDevSn() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getDevPasswd() != null) {
						stringBuffer
								.append("'" + devItem.getDevPasswd() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getDevType() != null) {
						stringBuffer.append("'" + devItem.getDevType() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getDevName() != null) {
						stringBuffer.append("'" + devItem.getDevName() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getDevAddr() != null) {
						stringBuffer.append("'" + devItem.getDevAddr() + "',");
					} else {
						stringBuffer.append("'',");
					}
					if (devItem.getInitDate() != null) {
						stringBuffer.append("'" + devItem.getInitDate()
								+ "',''\n");
					} else {
						stringBuffer.append("'',''\n");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/** 由组号、设备序列号和成员号码计算家庭组特征码 */
	public byte[] GetGroupFeatureCode(List<DevItem> deviceList,
			List<CtrlUser> homeMemberList, String groupId) {
		// Folds the group id, every device serial and every member phone into a 4-byte code by
		// XOR; because XOR is order-free the list order does not change the result, and a value
		// listed twice cancels itself out.
		byte[] tmpcode = new byte[4];
		try {
			// A null group id skips all folding and returns four zero bytes.
			if (groupId != null) {
				tmpcode = xorbuff(tmpcode, groupId.getBytes("gb2312"),
						groupId.length());
				if (deviceList != null && deviceList.size() > 0) {
					for (int i = 0; i < deviceList.size(); i++) {
						DevItem di = deviceList.get(i);
						tmpcode = xorbuff(tmpcode, di.getDevSn().getBytes(
								"gb2312"), di.getDevSn().length());
					}
				}

				if (homeMemberList != null && homeMemberList.size() > 0) {
					for (int i = 0; i < homeMemberList.size(); i++) {
						CtrlUser cu = homeMemberList.get(i);
						tmpcode = xorbuff(tmpcode, cu.getTel().getBytes(
								"gb2312"), cu.getTel().length());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpcode;
	}

	/** 异或运算 */
	public byte[] xorbuff(byte[] output, byte[] input, int inputlen) {
		// Copies the input into a zeroed 32-byte scratch buffer, so input longer than 32 bytes
		// makes arraycopy throw; the copy also pads the last partial word with zeros.
		byte[] tmpbuff = new byte[32];
		System.arraycopy(input, 0, tmpbuff, 0, input.length);
		// Rounds the length up to whole 4-byte words: length 10 gives (10 + 3) / 4 = 3 words,
		// covering bytes 0 to 11 with 10 and 11 as zero padding.
		int tmplen = (inputlen + 3) / 4;
		// Each word is XORed position by position into output, which is modified in place and also
		// returned.
		for (int i = 0; i < tmplen; i++) {
			output[0] ^= tmpbuff[i * 4];
			output[1] ^= tmpbuff[i * 4 + 1];
			output[2] ^= tmpbuff[i * 4 + 2];
			output[3] ^= tmpbuff[i * 4 + 3];
		}
		return output;
	}

	/**
	 * 功能描述：将字节数组转换成16进制字符串
	 * 
	 * @return
	 */
	public String bytesToHexStringTrim(byte[] src) {
		// Writes two lowercase hex digits per byte, e.g. {0x0A, 0xFF} gives "0aff"; null or empty
		// input returns null rather than "".
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns negative bytes into 0..255 so toHexString does not produce a
			// sign-extended eight-digit value.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/** 获得创建信息 */
	public GroupItem getCreateInfo(boolean isUpdateCache) {
		// Loads group rows from the database when isUpdateCache is true, otherwise from the
		// "devgroup" common cache.
		Log.i(TAG, "isUpdateCache getCreateInfo isUpdateCache:" + isUpdateCache);
		List<GroupItem> groupList = null;
		if(isUpdateCache) {
			groupList = SQLiteOperator.getInstance(this).getDevGroupItems(null, true);
		} else {
			groupList = (List<GroupItem>) SQLiteOperator.getInstance(this).getCommonCache("devgroup");
		}
		
		GroupItem item = null;
		if (groupList != null && groupList.size() != 0) {
			GROUP_ITEM = groupList.get(0);

			// Returns the group only when no user is known or the user created it; otherwise
			// GROUP_ITEM is still set but the method returns null.
			if (PHONE == null || PHONE.trim().equals(GROUP_ITEM.getCreateUser())) {
				item = GROUP_ITEM;
			}
		} 
		return item;
	}

	/** 
	 * 添加用户插头信息
	 * @param devItemList
	 */ 
	public void addUserDeviceForList(List<DevItem> devItemList) {
		
		Log.i(TAG, "addUserDeviceForList List<DevItem> is come in");

		// Registers each device serial with CommUtil; the per-device result codes are discarded.
		CommUtil commUtil = CommUtil.getInstance();
		if (devItemList != null) {
			for (DevItem devItem : devItemList) {
				commUtil.AddUserDevice(devItem.getDevSn());
			}
		}
	}
	
	/** 获得插头信息 */
	public List<DevItem> getDeviceInfo(boolean isUpdateCache) {
		Log.i(TAG, "isUpdateCache getDeviceInfo isUpdateCache:" + isUpdateCache);
		List<DevItem> devItemList = null;
		// A fresh database load also registers every device with CommUtil through addUserDevice,
		// while the cached path registers nothing.
		if(isUpdateCache) {
			devItemList = SQLiteOperator.getInstance(this).getDevItems(null, true);
			if (devItemList != null) {
				for (int i = 0; i < devItemList.size(); i++) {
					DevItem item = devItemList.get(i);
					addUserDevice(item);
				}
			}
		} else {
			devItemList = SQLiteOperator.getInstance(this).getDeviceCommonCache();
		}
		return devItemList;
	}
	
	/**
	 * 添加用户插头信息
	 * @param devItem
	 */ 
	public int addUserDevice(DevItem devItem) {
		Log.i(TAG, "addUserDevice devItem is come in");
		CommUtil commUtil = CommUtil.getInstance();
		// Returns CommUtil's result for registering the serial; a null devItem throws here.
		return commUtil.AddUserDevice(devItem.getDevSn());
	}
	
	/** 获得家庭成员信息 */
	public List<CtrlUser> getCtrlUserInfo(boolean isUpdateCache) {
		Log.i(TAG, "isUpdateCache getCtrlUserInfo isUpdateCache:"
				+ isUpdateCache);
		List<CtrlUser> ctrlUserList = null;
		// true reads the ctrluser table directly; false returns the "ctrluser" common cache, which
		// may be null.
		if(isUpdateCache) {
			ctrlUserList = SQLiteOperator.getInstance(this)
					.getCtrlUser(null, true);
		} else {
			ctrlUserList = (List<CtrlUser>) SQLiteOperator.getInstance(this).getCommonCache("ctrluser");
		}
		return ctrlUserList;
	}
	
	/**
	 * 判断SD卡状态
	 * */
	public boolean hasSDCard() {
		// True only when external storage is mounted read-write.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	/**
	 * 功能描述：初始化文件存储路径
	 */
	public void initXml() {
		// Chooses the app-specific external files directory when storage is mounted, otherwise
		// internal storage; if either call throws, FILE_PATH keeps its previous value.
		try {
			boolean isSDCard = hasSDCard();
			if (isSDCard) {
				FILE_PATH = getApplicationContext().getExternalFilesDir(null)
						.toString();
			} else {
				FILE_PATH = getApplicationContext().getFilesDir().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 描述：隐藏和显示密码
	 */
	public void setPasswordIsDisplay(ImageView pwd_img, EditText pwd_edit) {
		// The image's selected state tracks the mode: a selected icon reveals the text and becomes
		// unselected, an unselected one hides it and becomes selected. Moving the selection keeps
		// the caret at the end after the switch.
		if (pwd_img.isSelected()) {
			pwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			pwd_edit.setSelection(pwd_edit.getText().length());
			pwd_img.setSelected(false);
		} else {
			pwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pwd_edit.setSelection(pwd_edit.getText().length());
			pwd_img.setSelected(true);
		}
	}
	
	/**
	 * 描述：获得当前连接wifi名称
	 * */
	public String getWifiName() {
		// Returns null when the active network is not Wi-Fi; otherwise trims the SSID and, if it
		// contains a quote, drops its first and last character, so "\"Home\"" becomes Home.
		String wifiName = null;
		WifiAdmin wa = new WifiAdmin(MainApplication.this);
		NetworkCheck networkCheck = new NetworkCheck(MainApplication.this);
		boolean isWifi = networkCheck.isWifi();
		if (isWifi) {
			wifiName = wa.getSSID().trim();
			if (wifiName.trim().indexOf("\"") != -1) {
				wifiName = wifiName.substring(1, wifiName.length() - 1);
			}
		}
		return wifiName;
	}
	
	/**
	 * 描述：保存用户信息
	 * 
	 * @param phoneNum
	 * @param DynamicPwd
	 */
	public void saveUserInfo(String phoneNum, String DynamicPwd) {
		// Writes to the "LOGIN" preference file; clearPwd uses the same file.
		SharedPreferences sp = getSharedPreferences(
				"LOGIN", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveUserInfo(phoneNum, DynamicPwd);
	}
	
	/**
	 * 描述：清除保存的密码
	 */
	public void clearPwd() {
		SharedPreferences sp = getSharedPreferences(
				"LOGIN", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.clearPwd();
	}
	
	/**
	 * 描述：保存是否可以云升级标记
	 */
	public void saveIsOtaUpdate(boolean value) {
		// Each of these save methods writes to its own private preference file, named by the
		// literal passed here.
		SharedPreferences sp = getSharedPreferences(
				"IS_OTA_UPDATE", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveIsOtaUpdate(value);
	}
	
	/**
	 * 描述：保存是否上传服务器标记
	 */
	public void saveIsUpload(boolean value) {
		SharedPreferences sp = getSharedPreferences(
				"IS_UPLOAD_SERVER", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveIsUpload(value);
	}
	
	/**
	 * 描述：保存默认网关的did
	 */
	public void saveIsSetDefaultGate(String did) {
		// Default gateway serial lives in "GATE_DID"; initSetDefaultGate reads the "gateId" key
		// from this file.
		SharedPreferences sp = getSharedPreferences(
				"GATE_DID", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveSetDefaultGate(did);
	}
	
	/**
	 * 描述：保存默认灯组的gid
	 */
	public void saveIsSetDefaultLightGroup(String gid) {
		SharedPreferences sp = getSharedPreferences(
				"LIGHT_GROUP_GID", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveSetDefaultLightGroup(gid);
	}
	
	/**
	 * 描述：设置用户引导标记
	 */
	public void saveFirstGuide(boolean value) {
		SharedPreferences sp = getSharedPreferences(
				"IS_AODUO_GUIDE_FIRST", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveFirstGuide(value);
	}
	
	/**
	 * 描述：保存情景模式sid
	 */
	public void saveLightScene(String sid) {
		SharedPreferences sp = getSharedPreferences(
				"LIGHT_SCENE_SID", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveLightScene(sid);
	}
	
	/**
	 * 描述：保存定制情景模式值
	 */
	public void saveCustomSceneValue(String upSceneValue, String downSceneVlaue) {
		SharedPreferences sp = getSharedPreferences(
				"CUSTOM_SCENE", MODE_PRIVATE);
		SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools(
				sp);
		sharedPreferencesTools.saveCustomSceneValue(upSceneValue, downSceneVlaue);
	}
	
	@SuppressLint("UseValueOf")
	public byte[] toByteArray(long number) {
		// Writes the low 32 bits of number big-endian, e.g. 0x01020304 gives {1, 2, 3, 4}; higher
		// bits are dropped.
		long temp = number;
		byte[] b = new byte[4];
		for (int i = b.length - 1; i > -1; i--) {
			b[i] = new Long(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}
	
	public String bytesToHexStringForOtaVersion(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = src.length - 1; i > -1; i--) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (i == 0) {
				stringBuilder.append(Integer.parseInt(hv.substring(1,
						hv.length())));
			} else {
				stringBuilder.append(Integer.parseInt(hv.substring(1,
						hv.length()))
						+ ".");
			}
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 功能描述：校验手机号码
	 * 
	 * @param telNo
	 * 
	 * @return
	 */
	public boolean isMobileNo(String telNo) {
		// Accepts only an 11-character string starting with 1 whose second character is in the
		// listed class; a null number throws inside matcher and is reported as false.
		boolean flag = false;
		try {
			Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
			Matcher m = p.matcher(telNo);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	 /**
	  * 获取系统参数
	  * @param name
	  * @param key
	  * @return
	  */
	  public String getSharedPreferences(String name, String key) {
		// Returns null when the key is absent from the named file.
		SharedPreferences sharedPreferences = getSharedPreferences(name,
				MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	  }
	  
	  
	  /**
	   * 获取系统参数
	   * @param name
	   * @param key
	   * @return
	   */
	  public boolean getSharedPreferencesForBoolean(String name, String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(name,
					MODE_PRIVATE);
		// An absent key reads as true, so flags default to on until something stores false.
		return sharedPreferences.getBoolean(key, true);
	  }
	  
	  /**版本号进行转换*/
	  public String versionConvert(String version) {
		// Keeps the first part as is and pads each later part to two digits, e.g. "1.2.10" becomes
		// "1" + "02" + "10" = "10210". A version without dots returns unchanged.
		String[] strVersion = version.split("\\.");
		String finalNum = "";
		try {
			for (int i = 1; i < strVersion.length; i++) {
				if (strVersion[i].length() == 1) {
					String num = "0" + strVersion[i];
					finalNum += num;
				} else {
					finalNum += strVersion[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strVersion[0] + finalNum;
	}
	
	/**
	   * 删除服务器返回的已存在的网关，并返回提示用的网关名称
	   * @param result
	   * @throws UnsupportedEncodingException
	   * @throws JSONException
	   * @throws IOException 
	   */
	  public String isExist(HttpResult result) throws UnsupportedEncodingException, JSONException, IOException {
		// Takes the server's "detail" array of gateway serials, removes each matching local device
		// and builds a message listing them; JSON and read errors propagate to the caller.
		StringBuffer messageForGatewaySb = new StringBuffer();
		JSONObject jObject = new JSONObject(result.readText());
		JSONArray jsonArray = jObject.getJSONArray("detail");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonString = jsonArray.get(i).toString();
				// Fetched from the cache on each pass, so a device removed in an earlier pass can
				// still be seen here.
				List<DevItem> devItemList = getDeviceInfo(false);
				for (DevItem devItem : devItemList) {
					if (jsonString != null
							&& jsonString.trim().equals(devItem.getDevSn())) {
						String[] whereArgs = { String.valueOf(devItem.getId()) };
						String whereClause = " ID = ?";
						// Deletes by row ID; only when exactly one row goes is the device also
						// unregistered from CommUtil and its image file removed.
						int res = SQLiteOperator.getInstance(getApplicationContext())
								.delete("devlist", whereClause, whereArgs);
						if (res == 1) {
							CommUtil.getInstance().DelUserDevice(devItem.getDevSn());
							deleteBitmapForSDCard(devItem);
							
						}

						// Names the gateway by the last six characters of its serial followed by a
						// list separator; serials shorter than six characters make substring
						// throw.
						messageForGatewaySb.append("网关"
								+ devItem.getDevSn().substring(
										devItem.getDevSn().length() - 6,
										devItem.getDevSn().length()) + "、");
						devItemList.remove(devItem);
						// Leaving the loop right after remove keeps the for-each iterator from
						// advancing over a modified list.
						break;
					}
				}
			}
			// Reloads devices from the database, which refreshes the cache and re-registers the
			// remaining devices.
			getDeviceInfo(true);
		}

		String str = messageForGatewaySb.toString();
		// Drops the trailing separator, e.g. "网关A1B2C3、网关D4E5F6、" becomes "网关A1B2C3、网关D4E5F6";
		// with no matches the result is "".
		if (str != null && str.length() != 0) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
	
	/** 用户注册本地数据上传 */
	public void submitLocalUserData() {
		// Does nothing without a user. With no group loaded it creates a server group from local
		// data; with a group created by this user it pushes the current members and devices as an
		// update; a group owned by someone else is left alone.
		if (PHONE == null) {
			Log.i(TAG, "test submitLocalUserData is come phone is null");
		}
		try {
			if (PHONE != null) {
				Log.i(TAG, "test submitLocalUserData is come in phone:" + PHONE);
				// Marked not uploaded before the request; the response handlers set it back to
				// true on success and on error 1023.
				saveIsUpload(false);
				if (GROUP_ITEM == null) {
					Log.i(TAG,
							"test submitLocalUserData is come in GROUP_ITEM is null");
					// Seeds the local tables with the placeholder group number before the create
					// request so devices and members have a group to hang off.
					SQLiteOperator.getInstance(this).insertDefaultData(MainApplication.LOCAL_GROUP_NO);
					List<GroupMember> gmList = new ArrayList<GroupMember>();
					// The new group starts with the current user as its only member; every cached
					// device goes in as a group device.
					GroupMember gm = new GroupMember(PHONE, info.getPhone(), info.getEmail(), info.getName());
					gmList.add(gm);

					List<DevItem> devItemList = getDeviceInfo(false);
					List<GroupDevice> gdList = new ArrayList<GroupDevice>();
					for (DevItem devItem : devItemList) {
						GroupDevice gd = new GroupDevice(devItem.getDevSn(), devItem.getDevName());
						gdList.add(gd);
					}

					GroupApi.requestCreateGroup(info.getUserid(), LOCAL_GROUP_NO, gmList, gdList, false, new RequestCallBack() {
						
						@Override
						public void callback(HttpResult result) {
							if(result != null) {
								String message = null;
								try {
									if(result.getError_code()==0){
										saveIsUpload(true);
										IS_UPLOAD_DATA = false;
										JSONObject jsonObject = new JSONObject(result.readText());
										JSONObject jobject = jsonObject.getJSONObject("detail");
										String groupId = jobject.getString("Gid");
										Log.i(TAG, "groupId:" + groupId);
										
										// The server id is escaped as a SQL literal before being
										// placed into the three update statements, which set
										// groupid on every row of each table.
										String quotedGroupId = DatabaseUtils.sqlEscapeString(groupId);
										String sql = "update devlist set groupid = "
												+ quotedGroupId;
										SQLiteOperator.getInstance(getApplicationContext()).exeSql(sql);

										sql = "update ctrluser set groupid = "
												+ quotedGroupId;
										SQLiteOperator.getInstance(getApplicationContext()).exeSql(sql);

										sql = "update devgroup set groupid = "
												+ quotedGroupId;
										SQLiteOperator.getInstance(getApplicationContext()).exeSql(sql);
										// After the ids change, group, member and device data are
										// reloaded from the database so caches and GROUP_ITEM
										// carry the new id, then the default gateway is worked out
										// again.
										getCreateInfo(true);
										getCtrlUserInfo(true);
										getDeviceInfo(true);
										initSetDefaultGate();
										
										/** 发送广播刷新家庭成员界面 */
										sendBroadcastToUi(HomeMemberActivity.class, "family_update");
									} else {
										// For error 1023 the response detail lists gateways
										// already held elsewhere; isExist removes them locally and
										// returns their names for the message.
										if (result.getError_code() == 1023) {
											saveIsUpload(true);
											IS_UPLOAD_DATA = false;

											message = isExist(result);
										}
										
										if (result.getMessage_cn()!=null&&!result.getMessage_cn().trim().equals("")) {
											if (result.getError_code() != 1023) {
												MLog.makeText(result.getMessage_cn());
											} else {
												Log.i(TAG, "message1:" + message);
												// Keeps the text before the first full-width comma
												// and appends the gateway names and a fixed suffix.
												String[] str = result.getMessage_cn().split(
														"，");
												String newMessage = str[0] + "，"
														+ message + "已存在其他家庭组。";
												MLog.makeText(newMessage);
											}
										}
										sendBroadcastToUi(HomeMemberActivity.class, "family_not_register");
									}
								} catch(UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
					return;
				}
				
				// GROUP_ITEM is non-null here because the null case returned above.
				Log.i(TAG, "test submitLocalUserData is come in GROUP_ITEM:"
						+ GROUP_ITEM.getCreateUser());
				if (GROUP_ITEM != null
						&& PHONE.trim().equals(GROUP_ITEM.getCreateUser())) {
					List<CtrlUser> ctrlUserList = getCtrlUserInfo(false);
					List<DevItem> devItemList = getDeviceInfo(false);
					List<GroupMember> gmList = new ArrayList<GroupMember>();
					for (CtrlUser ctrlUser : ctrlUserList) {
						String uid = "";
						if (ctrlUser.getTel() != null) {
							uid = ctrlUser.getTel();
						}
						GroupMember gm = null;
						if (ctrlUser.getOtherInfo() != null) {
							// Other info is read as "phone,email" when it has a comma; otherwise a
							// value containing "@" is taken as an email and anything else as a
							// phone.
							if (ctrlUser.getOtherInfo().trim().indexOf(",") != -1) {
								String[] strs = ctrlUser.getOtherInfo().split(",", -1);
								gm = new GroupMember(uid, strs[0], strs[1], ctrlUser.getUserName());
							} else {
								if (ctrlUser.getOtherInfo().trim().indexOf("@") == -1) {
									gm = new GroupMember(uid, ctrlUser.getOtherInfo(), "", ctrlUser.getUserName());
								} else {
									gm = new GroupMember(uid, "", ctrlUser.getOtherInfo(), ctrlUser.getUserName());
								}

							}
						}
						gmList.add(gm);
					}

					List<GroupDevice> gdList = new ArrayList<GroupDevice>();
					for (DevItem devItem : devItemList) {
						GroupDevice gd = new GroupDevice(devItem.getDevSn(), devItem.getDevName());
						gdList.add(gd);
					}

					// The current group id is passed both as the group to update and as its
					// number.
					GroupApi.requestUpdateGroup(info.getUserid(),
							GROUP_ITEM.getGroupId(), GROUP_ITEM.getGroupId(),
							gmList, gdList, false, new RequestCallBack() {
								@Override
								public void callback(HttpResult result) {
									try {
										if (result != null) {
											String message = null;
											saveIsUpload(true);
											IS_UPLOAD_DATA = false;
											if (result.getError_code()==0) {
												/** 发送广播刷新家庭成员界面 */
												sendBroadcastToUi(HomeMemberActivity.class, "family_update");
											} else {
												if (result.getError_code() == 1023) {
													message = isExist(result);
												}
												
												if (result.getMessage_cn()!=null&&!result.getMessage_cn().trim().equals("")) {
													if (result.getError_code() != 1023) {
														MLog.makeText(result.getMessage_cn());
													} else {
														Log.i(TAG, "message2:" + message);
														String[] str = result.getMessage_cn().split("，");
														String newMessage = str[0] + "，" + message + "已存在其他家庭组。";
														MLog.makeText(newMessage);
													}
												}
												
												sendBroadcastToUi(HomeMemberActivity.class, "family_not_register");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 发送广播通知界面
	* @param action 动作
	* @param params 参数
	*/
	public void sendBroadcastToUi(String action, String params) {
		// Receivers tell messages apart by the "params" extra.
		Intent intent = new Intent(action);
		intent.putExtra("params", params);
		sendBroadcast(intent);
	}
	
	/**
	 * 以类名为动作发送广播通知界面
	 * @param clazz
	 */
	public void sendBroadcastToUi(Class<?> clazz, String params) {
		// Uses the class name as the action, so receivers registered for HomeMemberActivity's name
		// get these updates.
		String action = clazz.getName();
		Intent intent = new Intent(action);
		intent.putExtra("params", params);
		sendBroadcast(intent);
	}
	
	/**
	 * Fills missing device icons on a pool thread for positions from currentPosition up to
	 * totalItemSum, clipped to the list size, and then notifies the handler.
	 */
	public void updateDeviceBitmap(final Context context, final int currentPosition, final int totalItemSum, final List<DevItem> devItemList, final BaseHandler handler) {
		CachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				if(devItemList != null && devItemList.size() > 0) {
					for(int i = currentPosition; i < totalItemSum; i++) {
						if(i < devItemList.size()) {
							DevItem devItem = devItemList.get(i);
							// Items that already have an image are skipped, so scrolling back over
							// a range does no work.
							if(devItem.getDevImg() == null) {
								Bitmap bitmap = readBitmapForSDCard(devItem, 80, 80);
								if(bitmap != null) {
									devItemList.get(i).setDevImg(bitmap);
								} else {
									// Falls back to the default icon when no stored file exists or
									// it cannot be decoded.
									devItemList.get(i).setDevImg(readBitmap(context, R.drawable.default_device_icon));
								}
							}
						}
					}
				}
				
				// The "updateBitmap" message is sent even for a null or empty list so the caller
				// always gets a refresh signal.
				Message message = new Message();
				message.obj = "updateBitmap";
				handler.sendMessage(message);
			}
		});
	}
	
	public void startLocalServer() {
		// Starts LocalService by explicit package only when it is not already among the running
		// services.
		if(!isServiceRunning(MainApplication.this, LOCAL_SERVICE)) {
			startService(new Intent(LOCAL_SERVICE).setPackage(getPackageName()));
		}
	}
		
	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		try {

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager
					.getRunningServices(30);
			if (!(serviceList.size() > 0)) {
				return false;
			}
			for (int i = 0; i < serviceList.size(); i++) {

				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRunning;
	}
		
	/**
	 * Adds dateUnix seconds, truncated to whole minutes, to an "HH:mm" time and wraps past
	 * midnight, e.g. "23:50" plus 1200 seconds gives 20 minutes and "00:10". Unparseable input
	 * returns null.
	 */
	public String getEndDate(String beginDate, int dateUnix) {
		String endDate = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			synchronized (sdf) {
				Date d = sdf.parse(beginDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				cal.add(Calendar.MINUTE, dateUnix / 60);
				int hour = cal.getTime().getHours();
				int minute = cal.getTime().getMinutes();
				String strHour = null;
				String strMinute = null;
				// Pads hour and minute to two digits so the output matches the input format.
				if (hour < 10) {
					strHour = "0" + hour;
				} else {
					strHour = String.valueOf(hour);
				}
				if (minute < 10) {
					strMinute = "0" + minute;
				} else {
					strMinute = String.valueOf(minute);
				}
				endDate = strHour + ":" + strMinute;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return endDate;
	}
	
	/**
	 * Returns "" when the version name is missing or the lookup throws.
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the pACKaGE name---  
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Null, empty, non-numeric or out-of-range text all raise NumberFormatException and return
	 * false.
	 */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Marks one device as the default gateway and stores it in CacheUtil. With a saved serial it
	 * picks the matching device, and returns null with nothing marked if none matches; with no
	 * saved serial the first device becomes default and its serial is saved.
	 */
	public DevItem initSetDefaultGate() {
		DevItem defaultDev = null;
		List<DevItem> devItemList = getDeviceInfo(false);
		String gateId = getSharedPreferences("GATE_DID",
				"gateId");
		Log.i(TAG, "gateId:" + gateId);
		if(devItemList == null || devItemList.size() == 0) {
			return defaultDev;
		} else {
			if(gateId != null) {
			for(DevItem devItem : devItemList) {
					if(gateId.trim().equals(devItem.getDevSn().trim())) {
						devItem.setDefaultGate(true);
						defaultDev = devItem;
						CacheUtil.getInstance().setDefautGate(devItem);
						return defaultDev;
					}
				}
			} else {
				devItemList.get(0).setDefaultGate(true);
				defaultDev = devItemList.get(0);
				CacheUtil.getInstance().setDefautGate(devItemList.get(0));
				saveIsSetDefaultGate(devItemList.get(0).getDevSn());
			}
			
		}
		
		return defaultDev;
	}
	
	/**
	 * Prefers the gateway already in CacheUtil and only recomputes it when the cache is empty.
	 */
	public DevItem getDefaultGate() {
		DevItem defaultDev;
		if(CacheUtil.getInstance().getDefautGate() == null) {
			defaultDev = initSetDefaultGate();
		} else {
			defaultDev = CacheUtil.getInstance().getDefautGate();
		}
		
		return defaultDev;
	}
	
	/**
	 * Falls back to the placeholder group number until a group has been loaded.
	 */
	public String getGroupId() {
		String groupId;
		if(GROUP_ITEM == null) {
			groupId = MainApplication.LOCAL_GROUP_NO;
		} else {
			groupId = GROUP_ITEM.getGroupId();
		}
		
		return groupId;
	}
	
	/**
	 * Counter shared by every notification; read and incremented without synchronization.
	 */
	public static int NOTICE_ID = 0;
	public static boolean isLogout = false;
	public static boolean isAddLight = false;
	public static boolean isShowOtaUpdateDialog = false;
	
	public void sendNotification(Context context, String device_sn, String title, String message, Class<?> cls) {
		Log.i(TAG, "RebootTime sendNotification:" + device_sn + " NOTICE_ID" + ">>>" + NOTICE_ID);
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		// The counter value before the increment is the request code, so each call gets its own
		// PendingIntent instead of replacing an earlier one.
		PendingIntent pd = PendingIntent.getActivity(context, NOTICE_ID, intent, 0);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = message;
		notification.defaults = Notification.DEFAULT_ALL;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, message);
		notification.contentView = contentView;
		notification.contentIntent = pd;
		// Incremented before notify, so the first call uses request code 0 and notification id 1,
		// and each notification gets a new id.
		NOTICE_ID++;

		nm.notify(NOTICE_ID, notification);
	}

	/**
	 * The three XML methods are synchronized on the application object, so reads, writes and
	 * updates never run at the same time.
	 */
	public synchronized void saveXmlForSDCard(String filePath) {
		SaxResolveXml saxResolveXml = new SaxResolveXml(
				getApplicationContext());
		saxResolveXml.write(filePath);
	}

	public synchronized void updateXmlForSDCard(String title, String content,
			String filePath) {
		SaxResolveXml saxResolveXml = new SaxResolveXml(
				getApplicationContext());
		saxResolveXml.updateXml(title, content, filePath);
	}
	
	public synchronized XmlItem readXmlForSDCard(String title, String filePath) {
		SaxResolveXml saxResolveXml = new SaxResolveXml(
				getApplicationContext());
		return saxResolveXml.readXml(title, filePath);
	}
		
	public String getCurrentActivityClass() {  
		  // Returns the top activity of the most recent task; getRunningTasks(1) limits the result
		  // to one task.
		  ComponentName cn = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;  
		  return cn.getClassName();  
	}
	
	/**
	 * Whole minutes elapsed from date to now; integer division truncates, a future date gives a
	 * negative number and a null date is caught and returns 0.
	 */
	public synchronized long getTimeDiff(Date date) {
		long timeDiff = 0;
		try {
			Date now = new Date();
			timeDiff = (now.getTime() - date.getTime()) / 60 / 1000;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return timeDiff;
	}
	
}
