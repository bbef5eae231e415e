/*
 * Gateway screen that shows the devices from mainApplication.getDeviceInfo in a grid, lets the
 * group creator delete them, and opens the OTA page for a tapped gateway. A Timer posts what 0
 * every timeOut ms; its handler asks commUtil for the status of offline devices and reloads the
 * grid, while "otaUpdate" broadcasts post what 1, which only redraws. Delete mode is tracked only
 * through deleteTextViewStr, which onItemClick checks to choose between the delete dialog and the
 * OTA page. Deleting also changes MainApplication.IS_UPLOAD_DATA and the default gateway in
 * CacheUtil.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorretra.app.adapter.DevicesAdapter;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.SQLiteOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备列表
 */
public class GateWayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    
    protected static final String TAG                = "GateWayActivity";
    
    protected GridView             gridView          = null;
    protected DevicesAdapter       devicesAdapter    = null;
    private List<DevItem>          devItemList       = new ArrayList<DevItem>();
    /**
     * Holds the bottom delete title as read just before the last toggle, so it equals
     * string_family_delete while delete mode is on: the first press reads string_family_delete and
     * switches the title to string_finally, the second reads string_finally and switches back;
     * null after onResume means not in delete mode.
     */
    private String                 deleteTextViewStr = null;
    private Timer                  timer             = null;
    /**
     * Polling period in milliseconds for the Timer started in startDeviceOnlineState.
     */
    private int                    timeOut           = 5000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_way);
        setPageTitle("网关");
        setPageBottomLeftImageView(R.drawable.selector_delete);
        setPageBottomRightImageView(R.drawable.selector_create);
        setPageBottomTitleByDelete(getString(R.string.string_delete));
        setPageBottomTitleByEdit(getString(R.string.string_family_add1));
        gridView = (GridView) findViewById(R.id.devitem_gridview);
        devicesAdapter = new DevicesAdapter(this, new ArrayList<DevItem>(), true);
        gridView.setAdapter(devicesAdapter);
        gridView.setOnItemClickListener(this);
        startDeviceOnlineState();
    }
    
    /**
     * 定时获取网络状态
     */
    public void startDeviceOnlineState() {
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                sendMessageForWhat(0);
            }
        };
        // The null check keeps a single Timer: the first run is immediate (delay 0) and later runs
        // follow every 5000 ms; TimerTask.run executes on the Timer's own thread, so it only posts
        // a message instead of touching the views.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 0, timeOut);
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            devItemList = mainApplication.getDeviceInfo(false);
            if (devItemList != null) {// 查询离线设备的网络状态
                for (int i = 0; i < devItemList.size(); i++) {
                    // Only devices whose isOnline is 0 get a status request; online ones are just
                    // redrawn.
                    if (devItemList.get(i).getIsOnline() == 0) {
                        commUtil.requestNetStatusForChild(devItemList.get(i));
                    }
                }
            }
            if (devicesAdapter != null) {
                devicesAdapter.changeList(devItemList);
                devicesAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == 1) {
            devicesAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void updateUI(Context context, String action, Intent intent) {
        super.updateUI(context, action, intent);
        // Only the "otaUpdate" action, compared after trim, triggers a redraw; any other action is
        // left to the base class.
        if (action != null && action.trim().equals("otaUpdate")) {
            sendMessageForWhat(1);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the add and delete checks on every item, turns the OTA marker on for items
        // flagged isOtaUpdate, and resets deleteTextViewStr so taps open the OTA page rather than
        // the delete dialog.
        devItemList = mainApplication.getDeviceInfo(false);
        if (devItemList != null) {
            for (int i = 0; i < devItemList.size(); i++) {
                devItemList.get(i).setAddCheck(false);
                devItemList.get(i).setDelCheck(false);
                if (devItemList.get(i).isOtaUpdate()) {// 显示Ota升级
                    devItemList.get(i).setUpdateOtaCheck(true);
                }
            }
            deleteTextViewStr = null;
            devicesAdapter.changeList(devItemList);
            devicesAdapter.notifyDataSetChanged();
        }
        setPageBottomTitleByDelete(getString(R.string.string_family_delete));
    }
    
    public void closeResource() {
        if (timer != null) {
            // cancel stops future runs; nulling the field lets startDeviceOnlineState create a new
            // Timer later.
            timer.cancel();
            timer = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeResource();
        // A local list shadows the field here; the items getDeviceInfo returns get the same flag
        // reset that onResume applies.
        List<DevItem> devItemList = mainApplication.getDeviceInfo(false);
        if (devItemList != null) {
            for (DevItem item : devItemList) {
                item.setAddCheck(false);
                item.setDelCheck(false);
                if (item.isOtaUpdate()) {
                    item.setUpdateOtaCheck(true);
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                // Reports result code 1 to the caller and, when IS_UPLOAD_DATA is set, submits
                // local data before closing.
                setResult(1);
                if (MainApplication.IS_UPLOAD_DATA) {
                    mainApplication.submitLocalUserData();
                }
                finish();
                break;
            case R.id.device_delete:
                // The per-item delete icon carries a DevicesAdapter.ClickDevice tag naming its
                // device; a click with any other tag does nothing.
                if (v.getTag() instanceof DevicesAdapter.ClickDevice) {
                    DevicesAdapter.ClickDevice tag = (DevicesAdapter.ClickDevice) v.getTag();
                    DevItem devItem = tag.getItem();
                    showDeviceDeleteDialog(devItem);
                }
                break;
            case R.id.delete_layout:
                if (devItemList == null || devItemList.size() == 0) {
                    makeShortText(getString(R.string.string_gate_name_default_title));
                    break;
                }
                // Deleting is allowed only when a group is selected and PHONE equals that group's
                // creator; a null in any of them shows the no-authority message.
                if (MainApplication.GROUP_ITEM == null || MainApplication.GROUP_ITEM.getCreateUser() == null || MainApplication.PHONE == null
                        || !MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser())) {
                    makeLongText(getString(R.string.string_device_delete_no_authority));
                    break;
                }
                deleteTextViewStr = (String) getPageBottomTitleByDelete();
                if (deleteTextViewStr != null && deleteTextViewStr.trim().equals(getString(R.string.string_family_delete))) {
                    for (int i = 0; i < devItemList.size(); i++) {
                        devItemList.get(i).setDelCheck(true);
                        devItemList.get(i).setUpdateOtaCheck(false);
                    }
                    setPageBottomTitleByDelete(getString(R.string.string_finally));
                    // Entering delete mode clears IS_UPLOAD_DATA and saves true through
                    // saveIsUpload; leaving it submits local data only if a delete since then set
                    // IS_UPLOAD_DATA back to true.
                    MainApplication.IS_UPLOAD_DATA = false;
                    mainApplication.saveIsUpload(true);
                } else {
                    for (int i = 0; i < devItemList.size(); i++) {
                        devItemList.get(i).setDelCheck(false);
                        devItemList.get(i).setUpdateOtaCheck(true);
                    }
                    setPageBottomTitleByDelete(getString(R.string.string_family_delete));
                    if (MainApplication.IS_UPLOAD_DATA) {
                        mainApplication.submitLocalUserData();
                    }
                }
                devicesAdapter.notifyDataSetChanged();
                break;
            case R.id.edit_layout:
                // With no group selected anyone may add devices; with a group, only its creator
                // may.
                if (MainApplication.GROUP_ITEM == null) {
                    startActivity(AddDevicesInfoActivity.class);
                    break;
                }
                if (MainApplication.GROUP_ITEM == null || MainApplication.PHONE == null || !MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser())) {
                    makeLongText(getString(R.string.string_device_add_no_authority));
                    break;
                }
                startActivity(AddDevicesInfoActivity.class);
                break;
            default:
                break;
        }
    }
    
    public void showDeviceDeleteDialog(final DevItem devItem) {
        new CommAlertDialogUtils(this, getResources().getString(R.string.string_delete_title), getResources().getString(R.string.string_alert_device_delete_title), true,
                new CommAlertDialogUtils.OnButtonOkClickListener() {
                    @Override
                    public void onButtonOkClick(int whichButton) {
                        // This is the cached "devlist" list, separate from the field devItemList,
                        // which keeps its old contents until the next poll or resume.
                        List<DevItem> devItemList = (List<DevItem>) SQLiteOperator.getInstance(GateWayActivity.this).getCommonCache(
                                "devlist");
                        
                        String where = " ID = ?";
                        String[] deleteId = new String[] { String.valueOf(devItem.getId()) };
                        // delete returns the number of rows removed; only exactly one row for this
                        // device ID counts as success, while 0 or several rows show the error
                        // toast.
                        int isDeleteSuccess = SQLiteOperator.getInstance(GateWayActivity.this).delete("devlist", where, deleteId);
                        if (isDeleteSuccess == 1) {// 删除成功
                            MainApplication.IS_UPLOAD_DATA = true;
                            mainApplication.saveIsUpload(false);
                            commUtil.DelUserDevice(devItem.getDevSn());
                            mainApplication.deleteBitmapForSDCard(devItem);
                            boolean isDeleteDefault = false;
                            if (devItem.isDefaultGate()) {
                                isDeleteDefault = true;
                            }
                            devItemList.remove(devItem);
                            devicesAdapter.changeList(devItemList);
                            devicesAdapter.notifyDataSetChanged();
                            // If no gateway remains, light-group info and the default gateway are
                            // cleared; if the removed one was the default, the current light
                            // group's devices are cleared and the first remaining gateway becomes
                            // the default, with its child devices requested when its light total
                            // is 0.
                            if (devItemList == null || devItemList.size() == 0) {
                                CacheUtil.getInstance().clearAllLightGroupInfo();
                                CacheUtil.getInstance().setDefautGate(null);
                                mainApplication.saveIsSetDefaultGate(null);
                            } else if (isDeleteDefault) {
                                cacheUtil.getCurLightGroup()
                                        .getDevItems().clear();
                                CacheUtil.getInstance().setDefautGate(devItemList.get(0));
                                mainApplication.saveIsSetDefaultGate(devItemList.get(0).getDevSn());
                                if (devItemList.get(0).getLightTotal() == 0
                                        ){
                                    commUtil.requestChildDev(devItemList.get(0));
                                }
                            }
                            // With no devices left, the bottom title is set back to
                            // string_family_delete and, since IS_UPLOAD_DATA was just set to true,
                            // local data is submitted.
                            if (devItemList != null && devItemList.size() == 0) {
                                setPageBottomTitleByDelete(getString(R.string.string_family_delete));
                                if (MainApplication.IS_UPLOAD_DATA) {
                                    mainApplication.submitLocalUserData();
                                }
                            }
                        } else { // 删除失败
                            makeShortText(getString(R.string.string_device_delete_error_message));
                        }
                    }
                }) {
        };
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DevItem devItem = devicesAdapter.getItem(position);
        // In delete mode a tap opens the delete dialog; otherwise the tapped gateway becomes the
        // default, the grid is redrawn through what 1, and UpdateOtaVersionActivity opens with its
        // ID under "gatewayId".
        if (deleteTextViewStr != null && deleteTextViewStr.trim().equals(getString(R.string.string_family_delete))) {
            showDeviceDeleteDialog(devItem);
        } else {
            setDefaultGate(devItem);
            sendMessageForWhat(1);
            Bundle mBundle = new Bundle();
            mBundle.putInt("gatewayId", devItem.getId());
            startActivityByParam(UpdateOtaVersionActivity.class, mBundle);
        }
    }
    
}
