/*
 * Keeps the app's in-memory state in a lazily created singleton: the light group list, the default
 * gateway device, and static caches of devices, tactics, groups, sub-users, contacts and searched
 * devices. COMM_LIST_CACHE_MAP holds lists under the four key constants, and getDevices and
 * getCtrlUser read it through getCeche. Device and policy lookups synchronize on tacticsLock; the
 * nested getDevices calls take the same monitor again, which Java allows. init(Context) must run
 * before cleanDataAndCache(true), which needs that context for the database.
 */
package com.lorretra.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.lorretra.app.data.Policy;
import com.lorretra.app.item.ContactModel;
import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.LightGroup;
import com.galvitor.library.http.data.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CacheUtil {

	protected static final String TAG = "CacheUtil";

	private static CacheUtil instance;

	/**
	 * 定时设置计划的键
	 */
	public static final String TACTICS_INFO = "tacticsinfo";

	/**
	 * 设备列表的键
	 */
	public static final String DEV_LIST = "devlist";

	/**
	 * 设备分组的键
	 */
	public static final String DEV_GROUP = "devgroup";

	/**
	 * 子用户的键
	 */
	public static final String CTRL_USER = "ctrluser";

	/**
	 * Created with an empty list under each key constant by the first constructor call; cleared
	 * but left non-null by cleanDataAndCache.
	 */
	public static Map<String, List<?>> COMM_LIST_CACHE_MAP;

	/**
	 * 存储联系人表缓存数据
	 */
	public static List<ContactModel> CONTACT_LIST = new ArrayList<ContactModel>();

	/**
	 * 同步联系人时联系人的头像数据
	 */
	@SuppressLint("UseSparseArrays")
	public static SparseArray<Bitmap> SYNCHRONIZATION_CONTACT_PHOTO = new SparseArray<Bitmap>();

	/**
	 * 在设备搜索界面搜索到的设备都存储在该集合里
	 */
	public static Set<DevItem> SEARCH_DEVICE_SET = new HashSet<DevItem>();

	/**
	 * One group per LightGroup.defaultNames entry; the last element is what getAllLightGroup
	 * returns, and the loops in selectLightGroupsCount and queryInGroup stop before it.
	 */
	private Vector<LightGroup> lightGroups;

	private LightGroup curLightGroup;

	private DevItem defautGate;

	private Vector<GroupInfo> groupInfos;

	/**
	 * Guards the device and policy lookups below; it belongs to the instance, so it only orders
	 * callers that go through the singleton.
	 */
	private Object tacticsLock = new Object();

	private static Context context;

	/**
	 * 保存数据库操作所用的Context
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		CacheUtil.context = context;
	}

	public void initLightGroup() {

		lightGroups = new Vector<LightGroup>(LightGroup.defaultNames.length);

		// The index doubles as the group id, so after this getLightGroup(i) finds the group at
		// position i.
		for (int i = 0, nLength = LightGroup.defaultNames.length; i < nLength; ++i) {
			lightGroups.add(new LightGroup(i, LightGroup.defaultNames[i]));
		}

	}

	public int selectLightGroupsCount() {
		int cnt = 0;

		LightGroup lightGroup;
		Vector<DevItem> devItems;
		if (defautGate != null) {
			// Counts, across every group but the last, the devices whose parent's serial, trimmed,
			// equals the default gateway's serial; with no default gateway the count stays 0.
			for (int i = 0; i < lightGroups.size() - 1; ++i) {

				lightGroup = lightGroups.get(i);
				devItems = lightGroup.getDevItems();
				for (int j = 0; j < devItems.size(); ++j) {
					if (defautGate != null
							&& devItems.get(j).getParentItem().getDevSn()
									.trim().equals(defautGate.getDevSn())) {
						++cnt;
					}
				}
			}
		}
		return cnt;
	}

	private CacheUtil() {

		initLightGroup();


		// The static caches outlive any instance, so each is only created while still null.
		if (COMM_LIST_CACHE_MAP == null) {
			COMM_LIST_CACHE_MAP = new HashMap<String, List<?>>();
			if (COMM_LIST_CACHE_MAP.get(TACTICS_INFO) == null) {
				COMM_LIST_CACHE_MAP.put(TACTICS_INFO, new ArrayList<DevItem>());
			}
			if (COMM_LIST_CACHE_MAP.get(DEV_LIST) == null) {
				COMM_LIST_CACHE_MAP.put(DEV_LIST, new ArrayList<DevItem>());
			}
			if (COMM_LIST_CACHE_MAP.get(DEV_GROUP) == null) {
				COMM_LIST_CACHE_MAP.put(DEV_GROUP, new ArrayList<Object>());
			}
			if (COMM_LIST_CACHE_MAP.get(CTRL_USER) == null) {
				COMM_LIST_CACHE_MAP.put(CTRL_USER, new ArrayList<CtrlUser>());
			}
		}

		if (CONTACT_LIST == null) {
			CONTACT_LIST = new ArrayList<ContactModel>();
		}

		if (SYNCHRONIZATION_CONTACT_PHOTO == null) {
			SYNCHRONIZATION_CONTACT_PHOTO = new SparseArray<Bitmap>();
		}

		if (SEARCH_DEVICE_SET == null) {
			SEARCH_DEVICE_SET = new HashSet<DevItem>();
		}

	}

	public LightGroup getCurLightGroup() {
		return curLightGroup;
	}

	public void setCurLightGroup(LightGroup curLightGroup) {
		this.curLightGroup = curLightGroup;
	}

	public Vector<LightGroup> getLightGroups() {
		return lightGroups;
	}

	public void setLightGroups(Vector<LightGroup> lightGroups) {
		this.lightGroups = lightGroups;
	}

	public void clearAllLightGroupInfo() {

		Vector<DevItem> devItems = null;
		// For each group, clears the policy list of the first device's parent and then the device
		// list; LightGroup.deleteAllData and a fresh set of default groups then replace
		// everything.
		for (LightGroup lightGroup : lightGroups) {
			devItems = lightGroup.getDevItems();

			if (devItems.size() > 0) {
				if (devItems.get(0).getParentItem() != null) {
					devItems.get(0).getParentItem().getInfos().clear();
				}
			}

			devItems.clear();
		}

		LightGroup.deleteAllData();
		initLightGroup();
	}

	public Integer[] queryInGroup(DevItem gate) {

		Vector<Integer> results = new Vector<Integer>();

		Integer[] nIDs;

		LightGroup lightGroup;
		// Stops before the last group; the ids of the other groups for which exist(gate) is true
		// come back in list order, e.g. groups 0 and 2 give [0, 2] after initLightGroup.
		for (int i = 0; i < lightGroups.size() - 1; ++i) {

			lightGroup = lightGroups.get(i);
			if (lightGroup.exist(gate)) {
				results.add(lightGroup.getId());
			}
		}

		nIDs = new Integer[results.size()];
		results.toArray(nIDs);
		return nIDs;
	}

	public LightGroup getAllLightGroup() {
		return lightGroups.get(lightGroups.size() - 1);
	}

	public LightGroup getLightGroup(int gid) {
		for (LightGroup lightGroup : lightGroups) {
			if (lightGroup.getId() == gid) {
				return lightGroup;
			}
		}
		return null;
	}

	public DevItem getDefautGate() {
		return defautGate;
	}

	public void setDefautGate(DevItem defautGate) {
		this.defautGate = defautGate;
	}

	public static CacheUtil getInstance() {
		// Created on the first call; the constructor also creates any static cache that is still
		// null.
		if (instance == null) {
			instance = new CacheUtil();
		}
		return instance;
	}

	public Vector<GroupInfo> getGroupInfos() {
		return groupInfos;
	}

	public void setGroupInfos(Vector<GroupInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}

	/**
	 * 清楚存储设备任务和计划的所有数据表数据，并且清楚Map集合里面的所有数据。
	 * 
	 * @param isCleanDbData
	 *            是否清楚数据库数据
	 */
	public void cleanDataAndCache(boolean isCleanDbData) {

		if (isCleanDbData) {
			// Needs init(Context) to have run, since the database helper takes the saved context.
			SQLiteOperator.getInstance(context).cleanTableData();
		}

		if (COMM_LIST_CACHE_MAP != null) {

			Set<String> keys = COMM_LIST_CACHE_MAP.keySet();
			// Each list is emptied before its key is dropped, so code still holding a list
			// reference sees it empty; removal goes through the key-set iterator so the loop does
			// not fail on modification. Afterwards getCeche returns null for every key, and so
			// does getDevices, until entries are put back.
			for (Iterator<String> iterator = keys.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				COMM_LIST_CACHE_MAP.get(key).clear();
				iterator.remove();
			}

			COMM_LIST_CACHE_MAP.clear();
		}

		if (SEARCH_DEVICE_SET != null) {
			SEARCH_DEVICE_SET.clear();
		}
	}

	/**
	 * 清楚搜索设备的缓存数据
	 */
	public void cleanSearchDeviceData() {
		if (SEARCH_DEVICE_SET == null) {
			SEARCH_DEVICE_SET = new HashSet<DevItem>();
		} else {
			SEARCH_DEVICE_SET.clear();
		}
	}

	public List<?> getCeche(String key) {
		List<?> list = null;
		if (COMM_LIST_CACHE_MAP != null) {
			list = COMM_LIST_CACHE_MAP.get(key);
		} else {
			// Only reached when the map was never created; getInstance builds the singleton, whose
			// constructor creates the map.
			getInstance();
			list = COMM_LIST_CACHE_MAP.get(key);
		}
		return list;
	}

	/**
	 * 删除计划
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param id
	 *            计划ID
	 */
	public DevItem removeTactics(String deviceID, int id) {
		synchronized (tacticsLock) {
			List<DevItem> list = getDevices();
			if (list != null) {
				for (DevItem item : list) {
					// deviceID must be non-null. Returning right after the removal ends the
					// for-each loop before it touches the changed vector; only the first policy
					// with a matching pid is removed, and its device is returned.
					if (deviceID.equals(item.getDevSn())) {
						Vector<Policy> infos = item.getInfos();
						for (Policy policy : infos) {
							if (policy.getPid() == id) {
								infos.remove(policy);
								return item;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return 定时设置计划
	 */
	public Policy getTactics(String deviceID, int id) {
		// -1 is taken as no policy id and returns null without searching.
		if (id == -1) {
			return null;
		}
		synchronized (tacticsLock) {
			List<DevItem> list = getDevices();
			if (list != null) {
				for (DevItem item : list) {
					if (deviceID.equals(item.getDevSn())) {
						Vector<Policy> infos = item.getInfos();
						for (Policy policy : infos) {
							if (policy.getPid() == id) {
								return policy;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 取得设备列表
	 * 
	 * @return 设备列表
	 */
	@SuppressWarnings("unchecked")
	public List<DevItem> getDevices() {

		synchronized (tacticsLock) {
			List<DevItem> list = null;
			List<?> object = getCeche(DEV_LIST);
			if (object != null) {
				// Unchecked cast: the DEV_LIST entry is assumed to hold DevItem objects.
				list = (List<DevItem>) object;
			}
			return list;
		}
	}

	/**
	 * 取得设备子用户信息
	 * 
	 * @return 设备子用户信息
	 */
	@SuppressWarnings("unchecked")
	public List<CtrlUser> getCtrlUser() {
		synchronized (tacticsLock) {
			List<CtrlUser> list = null;
			List<?> object = getCeche(CTRL_USER);
			if (object != null) {
				list = (List<CtrlUser>) object;
			}
			return list;
		}
	}

	public int getPlotToatal() {
		List<DevItem> devices = getDevices();
		int total = 0;
		if (devices == null) {
			return total;
		}
		// Sums the policy counts of every cached device; e.g. two devices with 3 and 2 policies
		// give 5.
		for (int i = 0; devices != null && i < devices.size(); i++) {
			DevItem devItem = devices.get(i);
			Vector<Policy> infos = devItem.getInfos();
			total += infos.size();
		}

		return total;
	}

	/**
	 * 取得设备
	 * 
	 * @param deviceID
	 *            设备ID
	 * @return
	 */
	public DevItem getDevItem(String deviceID) {

		if (deviceID != null) {
			synchronized (tacticsLock) {
				List<DevItem> list = getDevices();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						DevItem item = list.get(i);
						String devSn = item.getDevSn();
						// Each cached device needs a non-null serial, since equals is called on
						// it.
						if (devSn.equals(deviceID)) {
							return item;
						}
					}
				}
				return null;
			}

		} else {
			return null;
		}

	}

	/**
	 * 取得设备
	 * 
	 * @param devId
	 *            设备ID
	 * @return
	 */
	public DevItem getDevItem(long devId) {
		synchronized (tacticsLock) {
			List<DevItem> list = getDevices();
			if (list != null) {
				for (DevItem item : list) {
					// Matches on the numeric id rather than the serial string.
					if (item.getId() == devId) {
						return item;
					}
				}
			}
			return null;
		}
	}

	/**
	 * 取得子用户详情
	 * 
	 * @param userId
	 * @return
	 */
	public CtrlUser getCtrlUser(long userId) {
		synchronized (tacticsLock) {
			List<CtrlUser> list = getCtrlUser();
			if (list != null) {
				for (CtrlUser item : list) {
					if (item.getId() == userId) {
						return item;
					}
				}
			}
			return null;
		}
	}

}
