/*
 * Bridges the app's screens with the Fjsmthlib device library and the HTTP user and group APIs,
 * and keeps the app's cached device state in step with both. The library reports events by calling
 * GenCallbkFn on the single instance, which sends each message by name to a callback method. That
 * method updates the DevItem objects held by MainApplication, CacheUtil or SQLiteOperator, then
 * broadcasts an Intent whose action is a screen's class name and whose PARAMS extra holds an
 * UPDATE_* style string. Requests go the other way through thin wrappers around the library. init
 * must run before the instance is used; StartLibWork sets the work and startSuccess flags, and
 * Logout clears them along with the cached user data.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lorretra.app.activity.AddDevicesInfoActivity;
import com.lorretra.app.activity.DeviceListActivity;
import com.lorretra.app.activity.GateWayActivity;
import com.lorretra.app.activity.HomeMemberActivity;
import com.lorretra.app.activity.HomeMemberEditActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.activity.TacticsActivity;
import com.lorretra.app.activity.TacticsAddTimeActivity;
import com.lorretra.app.activity.UpdateOtaVersionActivity;
import com.lorretra.app.data.Policy;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.GroupItem;
import com.lorretra.app.item.LightGroup;
import com.lorretra.app.item.LogItem;
import com.lorretra.app.item.XmlItem;
import com.lorretra.app.light.MainApplication;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.data.GroupDevice;
import com.galvitor.library.http.data.GroupInfo;
import com.galvitor.library.http.data.GroupMember;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.GroupApi;
import com.galvitor.library.http.user.api.GroupCallback;
import com.galvitor.library.http.user.api.RequestFailedListener;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;
import com.rensabex.Fjsmthlib;
import com.rensabex.FjsmthlibListener;
import com.rensabex.GenItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Implements FjsmthlibListener because the constructor passes this instance to new
 * Fjsmthlib(this), so the library's events arrive in GenCallbkFn below.
 */
public class CommUtil implements FjsmthlibListener {

    /**
     * Returns the library's own answer about its server link; requestChildDev checks the same call
     * as an alternative to the gateway's local reachability.
     */
    public boolean requestGetServerNetStatus() {
        Log.i(TAG, "requestGetServerNetStatus is come in");
        return fjsmthlib.GetServerNetStatus();
    }

    /**
     * Asks the library whether the device with this serial can be reached on the local network;
     * only the serial is passed on, and the name is only logged.
     */
    public boolean requestGetDevLocNetStatus(DevItem childDevItem) {
        Log.i(TAG, "requestGetDevLocNetStatus is come in:" + childDevItem.getDevSn() + ">>>" + childDevItem.getDevName());
        return fjsmthlib.GetDevLocNetStatus(childDevItem.getDevSn());
    }

    /**
     * Same query as requestGetDevLocNetStatus, but for the remote path; isConnectedServer combines
     * both.
     */
    public boolean requestGetDevFarNetStatus(DevItem childDevItem) {
        Log.i(TAG, "requestGetDevFarNetStatus is come in:" + childDevItem.getDevSn() + ">>>" + childDevItem.getDevName());
        return fjsmthlib.GetDevFarNetStatus(childDevItem.getDevSn());
    }

    /**
     * Passes the id, operation code and data unchanged and returns the library's integer result.
     */
    public int requestGenOperDevice(String devID, int nOperCda, byte[] devIdDat) {
        Log.i(TAG, "requestGenOperDevice is come in:" + devID);
        return fjsmthlib.GenOperDevice(devID, nOperCda, devIdDat);
    }

    /**
     * Issues a single-state read with code 0x16 for the child's serial and returns the library's
     * result code for that request, not the state itself.
     */
    public int requestNetStatusForChild(DevItem childDevItem) {
        Log.i(TAG, "requestNetStatusForChild is come in:" + childDevItem.getDevSn() + ">>>" + childDevItem.getDevName());
        int type = 0x16;
        return ReadDevSingleStateData(childDevItem.getDevSn(), type);
    }

    /**
     * Sends the 0x08 single-state read only when the gateway is reachable locally or the library
     * reports a server link. Otherwise it returns -1 without calling the library.
     * callbackReadDevDataForNetStatus calls this for a non-default gateway that has no lights yet.
     */
    public int requestChildDev(DevItem devItem) {
        Log.i(TAG, "requestChildDev is come in:" + devItem.getDevSn() + ">>>" + devItem.getDevName());

        int ret = -1;
        if (getlib().GetDevLocNetStatus(devItem.getDevSn())
                || getlib().GetServerNetStatus()) {

            int child = 0x08;
            ret = ReadDevSingleStateData(devItem.getDevSn(), child);
        }
        return ret;
    }

    /**
     * Single-state read with code 0x02 for the device's serial; only the library's request result
     * is returned here.
     */
    public int requestGetFirmwareVer(DevItem devItem) {

        Log.i(TAG, "requestGetFirmwareVer is come in:" + devItem.getDevSn() + ">>>" + devItem.getDevName());

        int type = 0x02;
        return ReadDevSingleStateData(devItem.getDevSn(), type);
    }

    protected static final String TAG = "CommUtil";

    /**
     * Pause in milliseconds (30 s) before the user and group requests retry, and after their
     * callback counters pass 10.
     */
    private static final int TRY_AGAIN_TIME = 30000;

    /**
     * The UPDATE_* and other message strings go into the PARAMS extra of the broadcasts below.
     * Some are sent with suffixes, such as UPDATE_EXIT + ":" + name and UPDATE_SWITCH_FOR_DEV_ON +
     * ":" + values, so receivers must split on ':' rather than compare whole strings.
     */
    public static final String UPDATE_VERSION = "updateVersion";
    public static final String UPDATE_ONLINE = "updateOnline";
    public static final String UPDATE_LIGHT_COUNT = "updateLightCount";
    public static final String UPDATE_GATE_NET = "updateGateNet";
    public static final String UPDATE_SWITCH = "updateSwitch";
    public static final String UPDATE_SWITCH_FOR_DEV_ON = "updateSwitchForDevOn";
    public static final String UPDATE_SWITCH_FOR_DEV_OFF = "updateSwitchForDevOff";
    public static final String UPDATE_SYNC = "updateSync";
    public static final String UPDATE_BITMAP = "updateBitmap";
    public static final String UPDATE_IMG = "updateImg";
    public static final String UPDATE_UI = "updateUi";
    public static final String UPDATE_EXIT = "updateExit";
    public static final String UPDATE_DEV_DATA = "updateDeviceData";
    public static final String UPDATE_HISTORY = "updateHistory";
    public static final String START_SUCCESS = "startSuccess";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String LOGIN_FAIL = "loginFail";
    /**
     * Extra key under which every sendMsgToUI variant stores its message.
     */
    public static final String PARAMS = "params";
    public static final String EXITGROUP_SUCCESS = "exitGroupSuccess";
    public static final String EXITGROUP_ERROR = "exitGroupError";
    public static final String SUBMIT_LOCAL_DATA_ERROR = "submitLocalDataError";
    public static final String UPDATE_REMEMBER_SWITCH = "updateRememberSwitch";
    public static final String READ_REMEMBER_SWITCH = "readRememberSwitch";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CommUtil instance;

    /**
     * Host and port constants; StartLibWork takes its own parameters with the same names, which
     * shadow these inside that method.
     */
    public static final String serverip = "lightserver.example";

    public static final short port = 7001;

    /**
     * Library handle created once in the constructor with this instance as its listener; every
     * request wrapper below goes through it.
     */
    private Fjsmthlib fjsmthlib;

    /**
     * True after the library's StartLibWork returned a value of zero or more. SerchDevice does
     * nothing while it is false, and Logout resets it.
     */
    private boolean startSuccess;

    /**
     * Guards against a second start in StartLibWork and a stop in StopLibWork when nothing was
     * started.
     */
    private boolean work;

    /**
     * Set only by init; while it is null, every sendMsgToUI call drops its message and getString
     * cannot resolve resources.
     */
    private static Context context = null;

    /**
     * Bounded at 100 entries; LinkedBlockingDeque.add throws IllegalStateException once 100 items
     * are waiting, so pollMsgs has to drain it regularly.
     */
    private Queue<LogItem> logQueue = new LinkedBlockingDeque<LogItem>(100);

    /**
     * Shared by addLogItem and pollMsgs so that the size taken in pollMsgs matches the number of
     * items it then polls.
     */
    private static Object msgLock = new Object();

    public static final String LOGOUT_OFFLINE = "logout_offline";
    private static MainApplication mainApplication;

    /**
     * Counts token request failures reported to listener; it restarts from zero after the fourth
     * failure and in Logout.
     */
    private int tokenRequestFailedCount = 0;

    /**
     * Callback counters for getUserInfo and getGroup; each is zeroed after passing 10 and in
     * Logout.
     */
    public int requestGroupCount, requestUserCount;

    /**
     * The application context must be the MainApplication subclass, or the cast throws
     * ClassCastException. Call this before any method that uses context or mainApplication.
     */
    public static final void init(Context c) {
        context = c;
        mainApplication = (MainApplication) context.getApplicationContext();
    }

    public static CommUtil getInstance() {
        if (instance == null) {
            instance = new CommUtil();
        }
        return instance;
    }

    public void addLogItem(LogItem logItem) {
        synchronized (msgLock) {
            logQueue.add(logItem);
        }

    }

    /**
     * Drains the queue in FIFO order into an array sized when the lock is taken. An empty queue
     * gives a zero-length array, never null.
     */
    public LogItem[] pollMsgs() {
        synchronized (msgLock) {
            LogItem[] res = new LogItem[logQueue.size()];
            for (int i = 0; i < res.length; i++) {
                res[i] = logQueue.poll();
            }
            return res;
        }
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public boolean isStartSuccess() {
        return startSuccess;
    }

    public void setStartSuccess(boolean startSuccess) {
        this.startSuccess = startSuccess;
    }

    // Broadcasts the message to receivers registered under the class name
    public static void sendMsgToUI(Class<?> c, String msg) {
        // Without init, context is null and the broadcast is skipped silently.
        if (context != null) {
            String action = c.getName();
            Intent i = new Intent(action);
            i.putExtra(CommUtil.PARAMS, msg);
            context.sendBroadcast(i);
        }
    }

    // Broadcasts the message plus key/value extras to receivers registered under the class name
    public static void sendMsgToUI(Class<?> c, String msg, String... others) {
        if (context != null) {
            String action = c.getName();
            Intent i = new Intent(action);
            i.putExtra(PARAMS, msg);
            // Extras are taken as key/value pairs. An odd count, for example {"a","1","b"}, adds
            // no extras at all, but the message itself is still broadcast.
            if (others.length % 2 == 0) {
                for (int k = 0; k < others.length; k += 2) {
                    i.putExtra(others[k], others[k + 1]);
                }
            }
            context.sendBroadcast(i);
        }
    }

    /**
     * Registered with UserApi in the constructor. Each failed request increments the counter; on
     * the fourth failure (count 4 > 3) the counter resets, a toast is shown and offline logs the
     * user out.
     */
    private RequestFailedListener listener = new RequestFailedListener() {
        @Override
        public void requestFailed() {
            Log.i(TAG, "requestFailed is come in");
            tokenRequestFailedCount++;
            if (tokenRequestFailedCount > 3) {
                tokenRequestFailedCount = 0;
                MLog.makeText("登录信息过期,请重新登录.");
                CommUtil.offline(mainApplication);
            }
        }
    };

    /**
     * Private so that getInstance is the only way to build the instance; registering the listener
     * here means it is attached exactly once.
     */
    private CommUtil() {
        fjsmthlib = new Fjsmthlib(this);

        UserApi.addRequestFailedListener(listener);
    }

    /**
     * Lock for callbackReadDevPlot only, so two plot replies cannot edit a device's policy lists
     * at the same time.
     */
    private Object plotLock = new Object();

    /**
     * Finds the device whose serial equals the message source, turns every non-empty CmdParam
     * content into a Policy and files it by its first task index minus one. For example, index 3
     * goes under key "2". The two broadcasts go out whenever the device list is non-null, even if
     * no device matched.
     */
    public void callbackReadDevPlot(GenItem item) {
        synchronized (plotLock) {

            String deviceID = item.getData().getMsgSource();
            List<DevItem> itemList = mainApplication.getDeviceInfo(false);
            if (itemList != null) {

                for (DevItem devItem : itemList) {
                    if (devItem.getDevSn().equals(deviceID)) {

                        if (item.getData().getMsgContents() != null) {
                            GenItem.MsgContent[] contents = item.getData().getMsgContents();
                            int len = contents.length;
                            for (int i = 0; i < len; i++) {

                                GenItem.MsgContent content = item.getData().getMsgContents()[i];

                                if (content.getDataName().equals("CmdParam")) {
                                    if(content.getStrDataValue() ==null || content.getStrDataValue().length()==0){
                                        continue;                             		
                                    }
                                    // Built from the string value and the device id; only policies
                                    // with a positive data length are stored.
                                    Policy policy = new Policy(content.getStrDataValue(), deviceID);

                                    if (policy.getDlen() > 0) {
                                        // Map keys are strings; a missing key starts a new list,
                                        // which the put below stores.
                                        List <Policy> allPolicys = devItem.getPolicysMap().get((policy.getTasks().get(0).getIndex() - 1) + "");
                                        if(allPolicys ==null){
                                            allPolicys = new ArrayList<Policy>();
                                        }
                                        boolean autoAdd = true;
                                        // Replace an existing policy with the same pid instead of adding a duplicate
                                        for(int y = 0; y < allPolicys.size(); y++){
                                            if(allPolicys.get(y).getPid() == policy.getPid()){                            			   	
                                                allPolicys.remove(y);
                                                allPolicys.add(policy);
                                                autoAdd = false;
                                                break;
                                            }
                                        }
                                        if(autoAdd){
                                            allPolicys.add(policy);
                                        }
                                        // Writing the list back is needed when it was just
                                        // created, because the map had no entry for this key
                                        // before.
                                        devItem.getPolicysMap().put((policy.getTasks().get(0).getIndex() - 1) + "", allPolicys);
                                        devItem.addPolicy(policy);
                                    }
                                }
                            }
                        }
                        // Stops after the first device with a matching serial, so any duplicate
                        // entries further down the list are not updated.
                        break;
                    }
                }
                sendMsgToUI(MainActivity.class, "ReadDevPlot");
                sendMsgToUI(TacticsActivity.class, "ReadDevPlot");
            }
        }
    }

    public void callbackExitGroup(GenItem item) {

        // Result 0 counts as success. Otherwise the description is split on '|' and its second
        // field is stored for the member edit screen. A description without '|' throws
        // ArrayIndexOutOfBoundsException, which GenCallbkFn catches, and then no error broadcast
        // is sent.
        if (item.getResult() == 0) {
            sendMsgToUI(HomeMemberEditActivity.class, EXITGROUP_SUCCESS);
        } else {
            MainApplication.EXIT_GROUP_RECEIVE_DATA = item.getDescription().split("\\|")[1];
            sendMsgToUI(HomeMemberEditActivity.class, EXITGROUP_ERROR);
        }
    }

    /**
     * Removes the device that left from the default gateway's lights and from every light group,
     * matching on trimmed serials. When no default gateway is set, nothing is removed, but the
     * broadcasts still go out.
     */
    public void callbackExitNetwork(GenItem item) {
        String deviceId = item.getData().getMsgSource();

        DevItem gate = CacheUtil.getInstance().getDefautGate();
        if (gate != null) {
            Vector<DevItem> lights = gate.getLights();
            for (DevItem dev : lights) {
                if (dev.getDevSn().trim().equals(deviceId)) {
                    // Breaking right after remove keeps the for-each from touching its iterator
                    // again, which would throw ConcurrentModificationException; only the first
                    // match is removed.
                    lights.remove(dev);
                    break;
                }
            }

            Vector<LightGroup> lightGroups = CacheUtil.getInstance().getLightGroups();
            for (int i = 0; i < lightGroups.size(); i++) {
                Vector<DevItem> items = lightGroups.get(i).getDevItems();
                for (DevItem d : items) {
                    if (d.getDevSn().trim().equals(deviceId)) {
                        items.remove(d);
                        break;
                    }
                }
            }
        }

        // The short name is the last six characters of the id, for example "0000112233445566"
        // gives "445566". Ids shorter than six characters throw StringIndexOutOfBoundsException.
        String devName = deviceId.substring(deviceId.length() - 6, deviceId.length());
        sendMsgToUI(DeviceListActivity.class, UPDATE_EXIT + ":" + devName);
        sendMsgToUI(MainActivity.class, UPDATE_EXIT + ":" + devName);

    }

    /**
     * Works on the UTF-converted copy of the item and chooses a branch by the data name of the
     * first content only. The SwitchStatus and NetStatus branches hand the whole item to helper
     * methods. The other branches update devices, groups or versions here and then broadcast.
     */
    public void callbackReadDevData(GenItem item) {

        GenItem utfItem = GenItem.getUTFItem(item);

        List<DevItem> itemList = mainApplication.getDeviceInfo(false);

        Log.i(TAG, "devItemList.size:" + (itemList == null ? 0 : itemList.size()));

        String msgSource = utfItem.getData().getMsgSource();

        if (utfItem.getData().getMsgContents() != null && utfItem.getData().getMsgContents().length > 0) {
            GenItem.MsgContent content = utfItem.getData().getMsgContents()[0];
            String dataName = content.getDataName();
            if (dataName != null && dataName.equals("NetStatus")) {

                Log.i(TAG, "dataName:" + dataName);

                // A data value of exactly 0x100 runs connectedServer before the status is stored
                // on the matching device.
                if (content.getDataValue() == 0x100) {
                    connectedServer();
                }

                callbackReadDevDataForNetStatus(utfItem, content, itemList);

            } else if (dataName != null && dataName.equals("ChildDevId")) {

                // For the gateway whose serial equals the source, contents are read in order. Each
                // ChildDevId creates a new child, and a SubNetNum or DevName that follows applies
                // to the child created most recently. The order of contents therefore decides
                // which light gets which group bits and name.
                for (int i = 0; itemList != null && i < itemList.size(); i++) {

                    DevItem devItem = itemList.get(i);

                    if (devItem.getDevSn().equals(msgSource)) {
                        int syncNumber = 0;
                        DevItem child = null;

                        GenItem.MsgContent[] contents = utfItem.getData().getMsgContents();
                        for (int j = 0; contents != null && j < contents.length; j++) {
                            GenItem.MsgContent lightData = contents[j];
                            if (lightData.getDataName().equals("ChildDevId")) {
                                child = new DevItem();
                                String childID = lightData.getStrDataValue();
                                if (childID != null) {
                                    child.setDevSn(childID);
                                    // Default name is the last six characters of the child id
                                    // until a non-blank DevName content replaces it.
                                    child.setDevName(childID.substring(childID.length() - 6, childID.length()));

                                    // Each new child gets a state read for its status right away,
                                    // and is added both to its gateway and to the all-lights
                                    // group.
                                    requestNetStatusForChild(child);
                                    devItem.addLight(child);
                                    CacheUtil.getInstance().getAllLightGroup().addLight(child);
                                }
                            } else if (lightData.getDataName().equals("SubNetNum")) {
                                syncNumber = lightData.getDataValue();
                                syncLight(syncNumber, child);
                            } else if (lightData.getDataName().equals("DevName")) {
                                String lightName = lightData.getStrDataValue();
                                if (lightName != null && !lightName.trim().equals("")) {
                                    child.setDevName(lightName);
                                }
                            }
                        }

                        Log.i(TAG, "MainApplication.isAddLight:" + MainApplication.isAddLight);

                        // Only the child parsed last gets state 0x0d written to 1.
                        if (MainApplication.isAddLight) {

                            Vector<DevItem> allLights = devItem.getLights();

                            for (DevItem lightItem : allLights) {
                                if (lightItem.getDevSn().equals(child.getDevSn())) {
                                    getlib().WriteDevSingleStateIData(lightItem.getDevSn(), 0x0d, 1);
                                }
                            }

                        }


                    }
                }
                // Broadcast after the loop whether or not any gateway matched.
                sendMsgToUI(DeviceListActivity.class, UPDATE_LIGHT_COUNT);
                sendMsgToUI(MainActivity.class, UPDATE_LIGHT_COUNT);
            } else if (dataName != null && dataName.equals("SwitchStatus")) {
                callbackReadDevDataForSwitch(utfItem, content, itemList);
            } else if (dataName != null && dataName.equals("SubNetNum")) {

                // Searches the lights of every gateway. The break only leaves the inner loop, so a
                // light with the same serial under a later gateway replaces an earlier match.
                DevItem light = null;
                for (int i = 0; itemList != null && i < itemList.size(); i++) {
                    DevItem devItem = itemList.get(i);

                    Vector<DevItem> devItems = devItem.getLights();

                    for (DevItem gateLight : devItems) {
                        if (gateLight.getDevSn().trim().equals(msgSource)) {
                            light = gateLight;
                            break;
                        }
                    }
                }

                // 0 means the light is not connected yet; a light under no gateway has nothing to sync
                if (light != null && light.getIsOnline() == 0) {
                    requestNetStatusForChild(light);
                }
                // The value is a bit mask of group memberships that syncLight applies to the found
                // light.
                int syncNumber = content.getDataValue();

                if (light != null) {
                    syncLight(syncNumber, light);
                }

                sendMsgToUI(DeviceListActivity.class, UPDATE_SYNC);
                sendMsgToUI(MainActivity.class, UPDATE_SYNC);
            } else if (dataName != null && dataName.equals("RebootTime")) {
                // Handles a gateway reboot report and raises at most one notification for each
                // reported time. Any exception, including a date that cannot be parsed, is printed
                // and otherwise ignored.
                try {
                    int dataValue = content.getDataValue();
                    Log.i(TAG, "dataValue:" + dataValue);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The cast to long comes before the multiplication, so seconds times 1000
                    // cannot overflow int; eight hours are then subtracted. For example, a value
                    // of 28800 gives Date(0), which is then formatted in the phone's default time
                    // zone.
                    Date date = new Date((long) dataValue * 1000 - 3600 * 8 * 1000);

                    String dateStr = sdf.format(date);

                    String filePath = MainApplication.FILE_PATH + "/" + MainApplication.PHONE + "/" + MainApplication.PHONE + ".xml";

                    // Looks up the entry with id "gate"+msgSource in the user's XML file; null
                    // means no reboot has been stored for this gateway yet.
                    XmlItem xmlItem = mainApplication.readXmlForSDCard("gate" + msgSource, filePath);

                    String title = "您家里可能于" + dateStr + "停电重启了一次";
                    String message = "请检查网关" + msgSource + "灯具是否关闭.";

                    // A notification is sent the first time a reboot is seen for this gateway, or
                    // when the reported time is later than the one stored under "gate"+msgSource.
                    // Equal or older times are ignored.
                    if (xmlItem == null) {
                        mainApplication.updateXmlForSDCard("gate" + msgSource, dateStr, filePath);

                        mainApplication.sendNotification(context, msgSource, title, message, MainActivity.class);

                    } else if (xmlItem.getId().trim().equals("gate" + msgSource)) {

                        // The stored name holds a date string in the same pattern; it is compared
                        // with the new time in milliseconds.
                        Date itemDate = sdf.parse(xmlItem.getName());

                        long oldTime = itemDate.getTime();
                        long readTime = date.getTime();


                        if (oldTime < readTime) {
                            mainApplication.updateXmlForSDCard("gate" + msgSource, dateStr, filePath);

                            mainApplication.sendNotification(context, msgSource, title, message, MainActivity.class);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dataName != null && dataName.equals("FirmwareVer")) {
                // All contents are passed on, because the number of contents decides whether a
                // server version is present.
                GenItem.MsgContent[] contents = utfItem.getData().getMsgContents();

                checkGateOtaUpdate(itemList, msgSource, contents);
            }
        }
    }

    /**
     * With exactly two contents, the first is the device version and the second the server
     * version. Every gateway whose serial matches stores both, and an update is flagged when the
     * server value is larger. The comparison is on signed ints, for example 0x01020004 >
     * 0x01020003 flags an update. Any other count stores only the device version and notifies only
     * the OTA screen. An empty array throws at contents[0] only when a serial matches.
     */
    public void checkGateOtaUpdate(List<DevItem> itemList, String msgSource, GenItem.MsgContent[] contents) {

        if (contents.length == 2) {
            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                DevItem devItem = itemList.get(i);

                if (devItem.getDevSn().equals(msgSource)) {

                    GenItem.MsgContent devContent = contents[0];
                    GenItem.MsgContent serverContent = contents[1];

                    int devValue = devContent.getDataValue();
                    int serverValue = serverContent.getDataValue();

                    // The int is turned into bytes and then into the display string; the raw int
                    // is kept as well for later comparisons.
                    byte[] data = Tools.toByteArray(devValue);
                    String version = Tools.bytesToHexStringForOtaVersion(data);
                    devItem.setDevVersionLong(devValue);
                    devItem.setDevVersion(version);
                    Log.i(TAG, "FIRMWAREVER gateMac:" + msgSource + " getDevVersionLong>>>" + devItem.getDevVersionLong());

                    byte[] serverData = Tools.toByteArray(serverValue);
                    version = Tools.bytesToHexStringForOtaVersion(serverData);
                    devItem.setServerDevVersion(version);
                    Log.i(TAG, "FIRMWAREVER gateMac:" + msgSource + " getDevVersion>>>" + devItem.getDevVersion());

                    // Equal values clear both flags, so a device that is already current shows no
                    // update.
                    if (serverValue > devValue) {
                        Log.i(TAG, "FIRMWAREVER gateMac:" + msgSource + " can go to update");
                        devItem.setOtaUpdate(true);
                        devItem.setUpdateOtaCheck(true);
                    } else {
                        devItem.setOtaUpdate(false);
                        devItem.setUpdateOtaCheck(false);
                    }

                    sendMsgToUI(GateWayActivity.class, "otaUpdate");
                    sendMsgToUI(UpdateOtaVersionActivity.class, "otaUpdate");
                }

            }
        } else {
            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                DevItem devItem = itemList.get(i);

                if (devItem.getDevSn().equals(msgSource)) {

                    GenItem.MsgContent devContent = contents[0];

                    byte[] data = Tools.toByteArray(devContent.getDataValue());

                    String version = Tools.bytesToHexStringForOtaVersion(data);
                    devItem.setDevVersionLong(devContent.getDataValue());
                    devItem.setDevVersion(version);
                    Log.i(TAG, "FIRMWAREVER gateMac:" + msgSource + " getDevVersionLong>>>" + devItem.getDevVersionLong());
                    Log.i(TAG, "FIRMWAREVER gateMac:" + msgSource + " getDevVersion>>>" + devItem.getDevVersion());
                    sendMsgToUI(UpdateOtaVersionActivity.class, "otaUpdate");
                }
            }
        }
    }

    // Each bit of syncNumber (lowest first) marks membership in the light group with that index
    public void syncLight(int syncNumber, DevItem light) {
        CacheUtil cacheUtil = CacheUtil.getInstance();
        // Pads the binary text to eight digits; bit 0 is read from the right end and maps to group
        // 0. For example, 5 gives "101", which becomes "00000101", so the light is added to groups
        // 0 and 2 and removed from groups 1 and 3 to 7 where they exist. Values above 255 are not
        // padded, and every bit still maps to its group index.
        String binStr = Integer.toBinaryString(syncNumber);

        int padding = 8 - binStr.length();
        StringBuffer sb = new StringBuffer();
        if (padding < 8) {
            for (int y = 0; y < padding; y++) {
                sb.append("0");
            }
            binStr = sb.toString() + binStr;
        }

        int groupId = 0;
        for (int y = binStr.length() - 1; y >= 0; y--) {

            char c = binStr.charAt(y);
            // A set bit uses getLightGroup directly; for a clear bit, the null check skips groups
            // that do not exist.
            if (c == '1') {
                cacheUtil.getLightGroup(groupId).addLight(light);
            } else {
                if (cacheUtil.getLightGroup(groupId) != null) {
                    cacheUtil.getLightGroup(groupId).deleteLight(light);
                }
            }
            groupId++;
        }
    }


    /**
     * Stops at the first gateway whose serial equals the source exactly, or the first gateway with
     * a light whose trimmed serial equals it. In both cases switchStatus receives the gateway
     * object, not the light. A null list throws in the for-each; GenCallbkFn catches the
     * exception.
     */
    public void callbackReadDevDataForSwitch(GenItem item, GenItem.MsgContent content, List<DevItem> itemList) {

        boolean found = false;
        for (DevItem devItem : itemList) {
            if (devItem.getDevSn() != null) {
                if (devItem.getDevSn().equals(item.getData().getMsgSource())) {

                    switchStatus(content, devItem, item.getData().getMsgName(), item.getData().getMsgSource());
                    break;
                }
            }

            Vector<DevItem> lights = devItem.getLights();
            if (lights.size() != 0) {

                for (int i = 0; i < lights.size(); i++) {

                    DevItem light = lights.get(i);
                    if (light.getDevSn() != null) {
                        if (light.getDevSn().trim().equals(item.getData().getMsgSource())) {
                            found = true;
                            switchStatus(content, devItem, item.getData().getMsgName(), item.getData().getMsgSource());
                            break;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }
        }
    }

    /**
     * Stores the reported value as the online state of the gateway or light whose serial matches.
     * A matching gateway also gets a 0x5d state read and two broadcasts. The loop keeps going
     * after a gateway match, unless that gateway is not the default one and has no lights yet;
     * then its children are requested and the method returns.
     */
    public void callbackReadDevDataForNetStatus(GenItem item, GenItem.MsgContent content, List<DevItem> itemList) {

        boolean found = false;
        int value = content.getDataValue();

        for (DevItem devItem : itemList) {
            if (devItem.getDevSn() != null) {
                if (devItem.getDevSn().trim().equals(item.getData().getMsgSource())) {
                    devItem.setIsOnline(value);
                    devItem.setLastActivityTime(new Date());

                    int switchStatus = 0x5d;
                    ReadDevSingleStateData(devItem.getDevSn(), switchStatus);

                    sendMsgToUI(MainActivity.class, UPDATE_GATE_NET);
                    sendMsgToUI(DeviceListActivity.class, UPDATE_UI);

                    if (!devItem.isDefaultGate() && devItem.getLightTotal() == 0) { //初始化网关和灯的关系
                        requestChildDev(devItem);
                        return;
                    }
                }
            }

            Vector<DevItem> lights = devItem.getLights();

            if (lights.size() != 0) {

                LightGroup lightGroup = CacheUtil.getInstance()
                        .getAllLightGroup();

                for (int i = 0; i < lights.size(); i++) {

                    DevItem light = lights.get(i);
                    if (light.getDevSn() != null) {
                        if (light.getDevSn().trim().equals(item.getData().getMsgSource())) {
                            found = true;

                            light.setIsOnline(value);
                            light.setLastActivityTime(new Date());

                            // The entry in the all-lights group with the same trimmed serial is
                            // updated too, so any screen built from that group shows the same
                            // online state and time.
                            Vector<DevItem> groupLights = lightGroup.getDevItems();
                            for (DevItem groupLight : groupLights) {
                                if (groupLight.getDevSn().trim()
                                        .equals(light.getDevSn().trim())) {

                                    groupLight.setIsOnline(value);
                                    groupLight.setLastActivityTime(new Date());
                                    break;
                                }
                            }

                            sendMsgToUI(MainActivity.class, UPDATE_GATE_NET);
                            sendMsgToUI(DeviceListActivity.class, UPDATE_GATE_NET);

                            break;
                        }
                    }

                }

                if (found) {
                    break;
                }

            }
        }
    }

    /**
     * Two data values change only the reset flag: -1 sets it and -572662307 clears it. Any other
     * value is handled only for ReadDevData messages: 0xdddd clears the flag and sends the off
     * message, and any other value is split into two numbers for the on message. In every case the
     * device's last activity time is set to now.
     */
    public void switchStatus(GenItem.MsgContent content, DevItem devItem, String msgName, String msgSource) {


        if (content.getDataValue() == -1) {
            devItem.setSwitchReset(true);
            sendMsgToUI(MainActivity.class, UPDATE_SWITCH);
            sendMsgToUI(DeviceListActivity.class, UPDATE_SWITCH);
        } else if (content.getDataValue() == -572662307) {
            devItem.setSwitchReset(false);
            sendMsgToUI(MainActivity.class, UPDATE_SWITCH);
            sendMsgToUI(DeviceListActivity.class, UPDATE_SWITCH);
        } else {

            Log.i(TAG, "deviceList msgName:" + msgName);

            if (msgName != null && msgName.trim().equals("ReadDevData")) {
                int dataValue = content.getDataValue();

                if (dataValue == 0xdddd) {
                    devItem.setSwitchReset(false);
                    sendMsgToUI(MainActivity.class, UPDATE_SWITCH_FOR_DEV_OFF);
                    sendMsgToUI(DeviceListActivity.class, UPDATE_SWITCH_FOR_DEV_OFF);

                } else {
                    Log.i(TAG, "deviceList msgSource:" + msgSource);
                    Log.i(TAG, "deviceList value:" + dataValue);

                    String hex = Integer.toHexString(dataValue);

                    Log.i(TAG, "deviceList str:" + hex);

                    // Low byte and high byte of the reported switch value
                    int value1 = 0;
                    int value2 = 0;
                    // Integer.toHexString drops leading zeros. 0x1FF gives "1ff", so value1 = 0xff
                    // = 255 and value2 = 1. 0x1234 gives value1 = 0x34 = 52 and value2 = 0x12 =
                    // 18. Any other length, such as two or five digits, leaves both values at 0.
                    if (hex.length() == 3) {
                        value1 = Integer.parseInt(hex.substring(hex.length() - 2, hex.length()), 16);
                        value2 = Integer.parseInt(hex.substring(0, 1), 16);
                    } else if (hex.length() == 4) {
                        value1 = Integer.parseInt(hex.substring(hex.length() - 2, hex.length()), 16);
                        value2 = Integer.parseInt(hex.substring(0, 2), 16);
                    }
                    Log.i(TAG, "deviceList value1:" + value1);
                    Log.i(TAG, "deviceList value2:" + value2);

                    sendMsgToUI(DeviceListActivity.class, UPDATE_SWITCH_FOR_DEV_ON + ":" + value1 + ":" + value2 + ":" + msgSource);
                }

            }
        }
        devItem.setLastActivityTime(new Date());
    }

    /**
     * Write replies are matched against the SQLite common device cache rather than
     * MainApplication's list, and only a SwitchStatus first content is handled.
     */
    public void callbackWriteDevData(GenItem item) {

        List<DevItem> cacheList = SQLiteOperator.getInstance(context).getDeviceCommonCache();

        if (item.getData().getMsgContents() != null && item.getData().getMsgContents().length > 0) {
            GenItem.MsgContent content = item.getData().getMsgContents()[0];
            String dataName = content.getDataName();
            if (dataName != null && dataName.equals("SwitchStatus")) {
                callbackReadDevDataForSwitch(item, content, cacheList);
            }
        }
    }

    public void callbackWriteDevPlot(GenItem item) {
        // A log entry is queued only for a successful write on a known device; the screen gets the
        // same message on success and on failure.
        if (item.getResult() == 0) {
            DevItem dev = CacheUtil.getInstance().getDevItem(item.getpDevid());

            if (dev != null) {
                addLogItem(new LogItem("写入一条策略", dev.getDevName(), dev
                        .getDevSn(), dev.getId()));
            }

            sendMsgToUI(TacticsAddTimeActivity.class, "WriteDevPlot");
        }else {
        	sendMsgToUI(TacticsAddTimeActivity.class, "WriteDevPlot");
        }
    }

    public void callbackFindNewDev(GenItem item) {
        if (CacheUtil.SEARCH_DEVICE_SET == null) {
            CacheUtil.SEARCH_DEVICE_SET = new HashSet<DevItem>();
        }

        DevItem foundDev = new DevItem();
        foundDev.setDevSn(item.getData().getMsgSource().trim());
        foundDev.setDevIp(item.getData().getMsgContents()[0].getStrDataValue().trim());

        CacheUtil.SEARCH_DEVICE_SET.add(foundDev);

        SQLiteOperator localDB = SQLiteOperator.getInstance(context);

        List<DevItem> itemList = localDB.getDeviceCommonCache();
        if (itemList != null) {
            for (DevItem devItem : itemList) {
                if (devItem.getDevSn().trim().equals(foundDev.getDevSn().trim())) {
                    if (devItem.getDevIp() == null || devItem.getDevIp().trim().equals("") || devItem.getDevIp().trim().equals("0.0.0.0")) {

                        devItem.setDevIp(foundDev.getDevIp());
                    } else if (!devItem.getDevIp().trim().equals(foundDev.getDevIp())) {

                        devItem.setDevIp(foundDev.getDevIp());
                    }
                }
            }
        }

        sendMsgToUI(AddDevicesInfoActivity.class, UPDATE_UI);
    }

    /**
     * Logs out through the library wrapper, broadcasts LOGOUT_OFFLINE on the global receiver's
     * action and clears the saved user info. Setting logout_offline stops the retry loops in
     * getUserInfo and getGroup.
     */
    public static void offline(Context mContext) {
        CommUtil.getInstance().Logout();
        sendMsgToUI(MainApplication.GLOBLE_RECEIVER, LOGOUT_OFFLINE);
        mainApplication.saveUserInfo(null, null);
        MainApplication.logout_offline = true;
    }

    /**
     * Needs at least two contents, the first named DevLocNet. A local value of 1 wins and sets
     * online state 1; otherwise a second value of 1 sets state 2. If neither is 1, the state is 0
     * and both flags are cleared. The first two cases each set only their own flag and leave the
     * other as it was.
     */
    public void callbackNetStatus(GenItem item) {
        if (item.getData().getMsgContents() != null && item.getData().getMsgContents().length > 1) {
            if (item.getData().getMsgContents()[0].getDataName().trim().equals("DevLocNet")) {

                SQLiteOperator localDB = SQLiteOperator.getInstance(context);

                List<DevItem> itemList = localDB.getDeviceCommonCache();
                if (itemList != null) {
                    for (DevItem devItem : itemList) {
                        if (devItem.getDevSn().trim().equals(item.getData().getMsgSource())) {
                            if (item.getData().getMsgContents()[0].getDataValue() == 1) {
                                devItem.setIsOnline(1);
                                devItem.setWifi(true);
                            } else if (item.getData().getMsgContents()[1].getDataValue() == 1) {
                                devItem.setIsOnline(2);
                                devItem.setServer(true);
                            } else {
                                devItem.setIsOnline(0);
                                devItem.setWifi(false);
                                devItem.setServer(false);
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Logs every message except FindNewDev and then sends it to the handler for its name; names
     * with no handler are ignored. Any exception from a handler, such as a null message name or a
     * missing array entry, is caught and printed here, so it never propagates back into the
     * library's call.
     */
    @Override
    public void GenCallbkFn(GenItem item) {

        try {
            String msgName = item.getData().getMsgName();
            if (!msgName.equals("FindNewDev")) {
                String info = item.toString();
                MLog.logLibInfo(info);
            }

            if (msgName.equals("NetStatus")) {
                callbackNetStatus(item);
            } else if (msgName.equals("FindNewDev")) {
                callbackFindNewDev(item);
            } else if (msgName.equals("ReadDevPlot")) {
                callbackReadDevPlot(item);
            } else if (msgName.equals("WriteDevPlot")) {
                callbackWriteDevPlot(item);
            } else if (msgName.equals("ReadDevData")) {
                callbackReadDevData(item);
            } else if (msgName.equals("WriteDevData")) {
                callbackWriteDevData(item);
            } else if (msgName.equals("ExitNetwork")) {
                callbackExitNetwork(item);
            } else if (msgName.equals("ExitGroup")) {
                callbackExitGroup(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gateways by serial, filled lazily by getGateFromCache and emptied by Logout.
     */
    private HashMap<String, DevItem> cache = new HashMap<String, DevItem>();

    /**
     * A hit returns the cached object. A miss scans the device list and caches the first match;
     * when nothing matches, null is returned and nothing is stored, so the next call scans again.
     */
    public DevItem getGateFromCache(String deviceID) {
        if (cache.get(deviceID) != null) {
            return cache.get(deviceID);
        } else {

            List<DevItem> items = mainApplication.getDeviceInfo(false);

            for (DevItem devItem : items) {
                if (devItem.getDevSn().equals(deviceID)) {
                    cache.put(deviceID, devItem);

                    return devItem;
                }
            }
        }

        return null;
    }

    public Fjsmthlib getlib() {
        return fjsmthlib;
    }

    /**
     * Returns -1 without network and leaves the work flag unchanged. The local id is set before
     * the running check, so a repeated call with a new number still updates it and then returns 0.
     * On a library result of zero or more, it loads the group records created by this number and,
     * for each group, its control users and devices. A negative result clears work so the call can
     * be tried again.
     */
    public int StartLibWork(String phoneNumber, String serverip, short port) {

        if (!Tools.checkNet(context)) {
            return -1;
        }

        SetLocalId(phoneNumber);

        if (work) {
            return 0;
        }
        work = true;

        int ret = fjsmthlib.StartLibWork(serverip, port);
        Log.i(TAG, "StartLibWork ret:" + ret);
        if (ret >= 0) {

            startSuccess = true;

            // Single quotes are doubled before being put into the SQL literal, for example O'x
            // becomes O''x.
            List<GroupItem> items = SQLiteOperator.getInstance(context).getDevGroupItems(" and createuser='" + phoneNumber.replace("'", "''") + "'", true);
            for (int i = 0; items != null && i < items.size(); i++) {

                GroupItem item = items.get(i);
                String groupId = item.getGroupId();
                // A null group id is concatenated as the text null, which gives the clause
                // groupid='null'.
                String quotedGroupId = groupId == null ? null : groupId.replace("'", "''");

                SQLiteOperator.getInstance(context).getCtrlUser(" and groupid='" + quotedGroupId + "'", true);
                SQLiteOperator.getInstance(context).getDevItems(" and groupid='" + quotedGroupId + "'", true);					  
            }
            Log.i(TAG, "test phoneNumber:" + phoneNumber);
        } else {
            work = false;
        }

        return ret;
    }

    /**
     * Only calls the library when a start was recorded; otherwise returns 0 without contacting it.
     */
    public int StopLibWork() {
        if (work) {
            work = false;
            MLog.logLibInfo("StopLibWork");
            return fjsmthlib.StopLibWork();
        }
        return 0;
    }


    // Left-pads the id with '0' to 16 characters; longer ids are not applied
    public void SetLocalId(String localId) {
        // For example, "12345" becomes "0000000000012345". An id of 17 or more characters leaves
        // the library's previous local id in place, and StartLibWork continues anyway.
        int defaultCount = 16;
        int localIdLength = localId.length();

        if (localIdLength <= defaultCount) {
            int diff = defaultCount - localIdLength;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < diff; i++) {
                sb.append('0');
            }
            sb.append(localId);

            System.out.println(sb.toString());

            fjsmthlib.SetLocalId(sb.toString());
        }
    }

    /**
     * Search is switched off first, while startSuccess is still true; SerchDevice checks that
     * flag, so doing this after the reset at the end would not reach the library. It then clears
     * the static session fields and the gateway cache, resets the library's logon flag and local
     * id and removes its user devices, wipes CacheUtil (printing any failure), and resets
     * groupMark, the counters and the saved preferences.
     */
    public void Logout() {
        Log.i(TAG, "Logout is come in");
        SerchDevice(false, 0);
        MainApplication.IS_START_SEARCHDEVICE = false;
        MainApplication.PHONE = null;
        MainApplication.GROUP_ITEM = null;
        cache.clear();

        mainApplication.clearPwd();

        fjsmthlib.SetLogonSucc(false);

        fjsmthlib.SetLocalId("0000000000000000");

        fjsmthlib.DelAllUserDevice();

        try {
            CacheUtil.getInstance().cleanDataAndCache(true);
            CacheUtil.getInstance().cleanSearchDeviceData();

            CacheUtil.getInstance().setDefautGate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets readGateWay run again for the next login.
        groupMark = false;

        MainApplication.isGetUserInfo = false;

        requestGroupCount = requestUserCount = 0;

        mainApplication.saveLightScene(null);

        mainApplication.saveIsSetDefaultLightGroup(null);
        mainApplication.saveIsSetDefaultGate(null);

        startSuccess = false;

        work = false;

        tokenRequestFailedCount = 0;
    }

    /**
     * Applies the network name and password before starting; the no-argument StartEasylink uses
     * whatever was last given to SetEasyConfig.
     */
    public int StartEasylink(String sidSSid, String sidPwd) {

        fjsmthlib.SetEasyConfig(sidSSid, sidPwd);
        return fjsmthlib.StartEasylink();
    }

    public int StopEasylink() {
        return fjsmthlib.StopEasylink();
    }

    /**
     * Nothing reaches the library until a start has succeeded; the enable flag and count are
     * forwarded unchanged.
     */
    public void SerchDevice(boolean bEnable, int nCount) {
        Log.i(TAG, "SerchDevice is come in:" + startSuccess);
        if (startSuccess) {
            MLog.logLibInfo("SerchDevice:" + bEnable + " nCount:" + nCount);
            fjsmthlib.SerchDeviceEnable(bEnable, nCount);
        }

    }


    // 开关设备或网关
    public int SwitchDevice(String pDevId, boolean bEnable) {
        return fjsmthlib.SwitchDevice(pDevId, bEnable);
    }

    public String OtaGetBinInfor() {
        return fjsmthlib.OtaGetBinInfor("");
    }

    public void SetEasyConfig(String sidSSid, String sidPwd) {
        fjsmthlib.SetEasyConfig(sidSSid, sidPwd);
    }

    public int StartEasylink() {
        return fjsmthlib.StartEasylink();
    }


    public int ReadDevPlotData(String pDevId) {
        MLog.logLibInfo("ReadDevPlotData:" + pDevId);

        return fjsmthlib.ReadDevPlotData(pDevId);
    }

    public int WriteDevPlotData(String pDevId, byte[] pPlotData, int iDataLen) {

        return fjsmthlib.WriteDevPlotData(pDevId, pPlotData, iDataLen);
    }

    /**
     * Writes a four-byte record: the low byte of pid, then the next byte, then two zero bytes. For
     * example, pid 258 (0x0102) gives {0x02, 0x01, 0x00, 0x00}. Bits above the lowest 16 are
     * dropped, so 65537 gives {0x01, 0x00, 0x00, 0x00}.
     */
    public int DeleteDevPlot(String pDevId, int pid) {

        byte[] data = new byte[]{(byte) (pid & 0x000000ff), (byte) ((pid & 0x0000ff00) >> 8), (byte) 0X00, (byte) 0X00};

        return fjsmthlib.WriteDevPlotData(pDevId, data, data.length);
    }

    public int AddUserDevice(String pDevId) {

        return fjsmthlib.AddUserDevice(pDevId);
    }

    public void DelUserDevice(String pDevId) {
        fjsmthlib.DelUserDevice(pDevId);
    }

    public boolean ReadDevNetState(String mac) {
        return fjsmthlib.GetDevLocNetStatus(mac);
    }

    public int ReadDevSingleStateData(String pDevId, int nStateCda) {

        return fjsmthlib.ReadDevSingleStateData(pDevId, nStateCda);
    }

    public int WriteDevSingleStateData(String pDevId, int nStateCda, byte[] pStateData) {
        return fjsmthlib.WriteDevSingleStateData(pDevId, nStateCda, pStateData);
    }
    
    public int WriteDevSingleStateIdxSData(String devID, int nStateCda, int nIdx, byte[] pStateData) {
        return fjsmthlib.WriteDevSingleStateIdxSData(devID, nStateCda, nIdx, pStateData);
    }

    public int WriteDevSingleStateIdxIData(String devID, int nObjCda, int nIdx, int nValue) {
        return fjsmthlib.WriteDevSingleStateIdxIData(devID, nObjCda, nIdx, nValue);
    }

    public int OtaDevStart(String pDevId) {

        return fjsmthlib.OtaDevStart(pDevId);
    }

    public int OtaDevStop() {
        return fjsmthlib.OtaDevStop();
    }

    public int OtaGetProgress() {

        return fjsmthlib.OtaGetProgress();
    }

    public int ReqDevHistoryData(String pReqInfor) {

        return 1;
    }

    public void DelAllUserDevice() {
        fjsmthlib.DelAllUserDevice();
    }

    /**
     * The parameter is built as "Android|" + release, then "4.0|" and the app's versionName are
     * appended directly. If the package lookup fails, only "Android|" + release is sent.
     */
    public int SubmitTmnToken(String sAppKey, String szToken) {
        String szParam = "Android|" + Build.VERSION.RELEASE;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mainApplication.getPackageName(), 0);
            szParam += "4.0|";
            szParam += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return fjsmthlib.SubmitTmnToken(sAppKey, szToken, szParam);
    }

    // Broadcasts the message under the given action
    public static void sendMsgToUI(String action, String msg) {
        if (context != null) {
            Intent i = new Intent(action);
            i.putExtra(PARAMS, msg);
            context.sendBroadcast(i);
        }
    }

    /**
     * Requires init first, because context is read without a null check.
     */
    public static String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Set by readGateWay to whether it received group data; once true, later calls return at once
     * until Logout clears it.
     */
    private boolean groupMark = false;

    public void readGateWay(Vector<GroupInfo> groupInfos) {
        // A null argument leaves groupMark false, so a later call with real groups still runs;
        // either way, the first call turns on device search with a count of 1.
        if (!groupMark) {
            MLog.logLibInfo("登录状态:" + Fjsmthlib.GetLogonSucc());
            groupMark = groupInfos != null;
            SerchDevice(true, 1);

            HashMap<String, String> hashMap = new HashMap<String, String>(30);
            if (groupInfos != null) {

                for (int i = 0; i < groupInfos.size(); i++) {
                    GroupInfo info = groupInfos.get(i);
                    Vector<GroupDevice> items = info.getDevIds();

                    for (int k = 0; k < 10; k++) {
                        for (int j = 0; j < items.size(); j++) {
                            String did = items.get(j).getDid();
                            if (hashMap.containsKey(did)) {
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only runs when the stored user info is valid. It blocks the calling thread for one second
     * between the user request and the group request.
     */
    public void initHttpUserInfo() {
        if (mainApplication.getInfo().isValidate()) {
            getUserInfo(false);
            sleep(1 * 1000);
            getGroup(false);
        }
    }

    /**
     * The callback increments the counter; after more than 10 callbacks it resets the counter and
     * sleeps 30 s on the callback thread. While not logged out and the user info is still invalid,
     * it shows a toast once (isGetUserInfo guards this until Logout), waits 30 s and requests
     * again with getNewHttp true. It repeats until the info validates or the user goes offline.
     */
    public void getUserInfo(boolean getNewHttp) {
        Log.i(TAG, "requestUserCount:" + requestUserCount);

        UserCallback callback = new UserCallback() {
            @Override
            public void callback(UserInfo info, HttpResult result) {
                requestUserCount++;
                if (requestUserCount > 10) {
                    requestUserCount = 0;
                    sleep(TRY_AGAIN_TIME);
                }

                if (!MainApplication.logout_offline &&
                        !mainApplication.getInfo().isValidate()) {
                    if (!MainApplication.isGetUserInfo) {
                        MLog.makeText("用户信息读取失败");
                        MainApplication.isGetUserInfo = true;
                    }
                    sleep(TRY_AGAIN_TIME);
                    getUserInfo(true);
                }
            }
        };

        String uid = mainApplication.getInfo().getUserid();
        UserApi.requestUserInfo(uid, getNewHttp, callback);
    }

    /**
     * When logged out offline, the callback stops. Valid info with a non-empty list replaces the
     * local tables with the server's groups, members and devices, then refreshes the derived state
     * and screens. An empty list clears the cached device state and saved settings. Invalid info
     * or a null list waits 30 s and asks again with a fresh request.
     */
    public void getGroup(boolean getNewHttp) {
        Log.i(TAG, "requestGroupCount:" + requestGroupCount);
        
        GroupCallback callback = new GroupCallback() {
            @Override
            public void callback(final Vector<GroupInfo> groupInfos, HttpResult result) {
                requestGroupCount++;
                if (requestGroupCount > 10) {
                    requestGroupCount = 0;
                    sleep(TRY_AGAIN_TIME);
                }

                if (MainApplication.logout_offline) {
                    return;
                }
                
                if (mainApplication.getInfo().isValidate() && groupInfos != null) {

                    if (groupInfos != null && groupInfos.size() != 0) {
                        CacheUtil.getInstance().setGroupInfos(groupInfos);

                        // The tables are emptied before the inserts, so groups, members or devices
                        // no longer on the server are dropped locally.
                        SQLiteOperator.getInstance(mainApplication).cleanTableData();

                        for (int i = 0; groupInfos != null && i < groupInfos.size(); i++) {
                            GroupInfo info = groupInfos.get(i);

                            SQLiteOperator.getInstance(mainApplication).insertHomeGroupCreator(String.valueOf(info.getGroupId()), info.getGroupName(), String.valueOf(info.getCreator()));

                            Vector<GroupMember> userIds = info.getUserIds();

                            for (int j = 0; userIds != null && j < userIds.size(); j++) {
                                GroupMember user = userIds.get(j);

                                // Contact info: phone and/or mail, comma separated
                                String value = null;

                                // Blank values and the text "undefined" count as absent. A phone
                                // "123" and mail "a@b" give "123,a@b"; if both are absent, null is
                                // stored.
                                if (user.getTel() != null && !user.getTel().trim().equals("") && !user.getTel().trim().equals("undefined")) {
                                    value = user.getTel();
                                }
                                if (user.getMail() != null && !user.getMail().trim().equals("") && !user.getMail().trim().equals("undefined")) {
                                    if (value != null && !value.trim().equals("")) {
                                        value += "," + user.getMail();
                                    } else {
                                        value = user.getMail();
                                    }
                                }

                                SQLiteOperator.getInstance(mainApplication).insertHomeGroup(String.valueOf(info.getGroupId()), user.getName(), user.getUid(), value);
                            }

                            Vector<GroupDevice> devIds = info.getDevIds();
                            for (int j = 0; devIds != null && j < devIds.size(); j++) {
                                DevItem devItem = new DevItem();
                                devItem.setDevSn(devIds.get(j).getDid());

                                devItem.setDevName(devIds.get(j).getDname());

                                // Each group device is also registered with the library before it
                                // is inserted into the local table.
                                AddUserDevice(devItem.getDevSn());
                                SQLiteOperator.getInstance(mainApplication).insertDev(String.valueOf(info.getGroupId()), devItem.getDevSn(), devItem.getDevName(), devItem.getDevSn());
                            }
                        }
                        // Reloads users and devices from the tables just written; the null filter
                        // means every group.
                        SQLiteOperator.getInstance(mainApplication).getCtrlUser(null, true);

                        SQLiteOperator.getInstance(mainApplication).getDevItems(null, true);

                        //get device create info
                        mainApplication.getCreateInfo(true);

                        // 设置默认网关
                        mainApplication.initSetDefaultGate();

                        if (mainApplication.getInfo() != null) {
                            MainApplication.PHONE = mainApplication.getInfo().getUserid();
                        }

                        // Waits three seconds on the callback thread before readGateWay turns on
                        // device search.
                        Tools.sleep(3000);

                        readGateWay(groupInfos);

                        sendMsgToUI(DeviceListActivity.class, UPDATE_IMG);

                        sendMsgToUI(HomeMemberActivity.class, UPDATE_UI);
                        
                        sendMsgToUI(MainActivity.class, "GetUserCfg");

                    } else {
    							// A selected group whose creator differs from the current phone is
    							// dropped; with PHONE null, the selection is kept.
    							if (MainApplication.GROUP_ITEM != null) {
    								Log.i(TAG,	"CommUtil GROUP_ITEM:" + MainApplication.GROUP_ITEM.getCreateUser());
    								if (MainApplication.PHONE != null && !MainApplication.PHONE.trim().equals(MainApplication.GROUP_ITEM.getCreateUser())) {
    									MainApplication.GROUP_ITEM = null;
    								}
    							}
    						

                        if (MainApplication.PHONE != null) {
                            Log.i(TAG, "mainApplication.PHONE:" + MainApplication.PHONE);
                        }
                        CacheUtil.getInstance().cleanDataAndCache(true);
                        CacheUtil.getInstance().cleanSearchDeviceData();

                        CacheUtil.getInstance().setDefautGate(null);

                        mainApplication.saveLightScene(null);

                        mainApplication.saveIsSetDefaultLightGroup(null);
                        mainApplication.saveIsSetDefaultGate(null);
                    }
                } else {
                    sleep(TRY_AGAIN_TIME);
                    getGroup(true);
                }
            }
        };

        // The group request uses the stored user id; the callback above is invoked with the
        // result.
        GroupApi.requestGroup(mainApplication.getInfo().getUserid(), "1", getNewHttp, callback);
    }

    /**
     * Blocks the current thread; an interrupt ends the wait early and is only printed.
     */
    public void sleep(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either the remote or the local status query for this id reports a link.
     */
    public boolean isConnectedServer(String userID) {
        return getlib().GetDevFarNetStatus(userID)
                || getlib().GetDevLocNetStatus(userID);
    }

    /**
     * Runs when callbackReadDevData receives the value 0x100 in a NetStatus content. It sets the
     * default gateway, registers the stored devices with the library and calls readGateWay with
     * the cached groups, which does nothing if it already ran with data. It submits the push token
     * only when both the token and the app key are non-null, then asks the main screen for its
     * config.
     */
    public void connectedServer() {
        Log.i(TAG, "成功连接服务器");

        mainApplication.initSetDefaultGate();

        //from local read device.
        List<DevItem> allDeviceList = mainApplication.getDeviceInfo(false);
        mainApplication.addUserDeviceForList(allDeviceList);

        readGateWay(CacheUtil.getInstance().getGroupInfos());

        String token = mainApplication.getInfo().getToken();
        String sAppKey = HttpUtil.getAppKey();

        if (token != null && sAppKey != null) {
            SubmitTmnToken(sAppKey, token);
        }

        sendMsgToUI(MainActivity.class, "GetUserCfg");
    }

}
