/*
 * Shows the policies stored on the default gate for the current light group, and keeps the list
 * and the title count in step with the gate. onCreate first asks an online gate to read its plot
 * data, then shows the policies already cached. When a "ReadDevPlot" action arrives through
 * updateUI, the cached map is read again. parseInfos copies the group's list into the adapter and
 * sends "ReadDevPlot" as a message, so handleMessage can refresh the title count. Tapping a policy
 * opens TacticsAddTimeActivity for it and records it in deletePolicy, which onActivityResult uses
 * when a delete result comes back.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorretra.app.adapter.TacticsAdapter;
import com.lorretra.app.data.Policy;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class TacticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected static final String TAG = "TacticsActivity";

    /**
     * Result codes compared in onActivityResult: add and edit start a new read from the gate,
     * while delete removes the policy locally.
     */
    public static final int RESULT_ADD_OK = 1000;
    public static final int RESULT_DELETE_OK = 1001;
    public static final int RESULT_EDIT_OK = 1002;
    private TacticsAdapter tacticsAdapter;
    private ListView list_tactics;

    /**
     * Policy last opened from the list; it is read and cleared only by the delete branch of
     * onActivityResult.
     */
    private Policy deletePolicy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tactics_layout);
        // The count starts at (0) and is replaced in handleMessage once the group has a list.
        setPageTitle(cacheUtil.getCurLightGroup().getName() + "(0)" + "条策略");

        list_tactics = (ListView) this.findViewById(R.id.list_tactics);
        list_tactics.setEmptyView(this.findViewById(R.id.tactics_empty));
        List<Policy> tlists = new ArrayList<Policy>();
        tacticsAdapter = new TacticsAdapter(this, tlists);
        list_tactics.setAdapter(tacticsAdapter);
        list_tactics.setOnItemClickListener(this);

        requestPlot();
        initTactics();
    }

    private void requestPlot() {
        DevItem gate = mainApplication.getDefaultGate();
        // The read is skipped when the gate is offline (getIsOnline() is 0); the cached policies
        // still show through initTactics.
        if (gate != null && gate.getIsOnline() != 0) {
            commUtil.ReadDevPlotData(gate.getDevSn());
        }
    }

    private void initTactics() {
        DevItem gate = mainApplication.getDefaultGate();
        if (gate != null) {
            parseInfos(gate);
        }
    }

    public void parseInfos(DevItem gate) {

        // Policies are keyed by group id as a string, with "-1" for the all-groups entry; a group
        // with id 5 reads key "5", and a missing key gives an empty list.
        if (cacheUtil.getCurLightGroup().isAllGroup()) {
            List<Policy> list = new ArrayList<Policy>();
            if (gate.getPolicysMap().get("-1") != null) {
                list.addAll(gate.getPolicysMap().get("-1"));
            }
            tacticsAdapter.changeList(list);
        } else {
            int vgid = cacheUtil.getCurLightGroup().getId();
            List<Policy> list = new ArrayList<Policy>();
            if (gate.getPolicysMap().get(vgid + "") != null) {
                list.addAll(gate.getPolicysMap().get(vgid + ""));
            }
            tacticsAdapter.changeList(list);
        }
        // Sent as a message so the title update runs in handleMessage, after the adapter list has
        // been swapped.
        sendMessage("ReadDevPlot");
    }


    @Override
    public void updateUI(Context context, String action, Intent intent) {
        super.updateUI(context, action, intent);
        if (action != null && action.trim().equals("ReadDevPlot")) {
            initTactics();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The title changes only when the group has a list; a group named Hall with three policies
        // shows Hall(3)条策略.
        if(msg.obj!=null&&msg.obj.toString().equals("ReadDevPlot")){
            DevItem gate = mainApplication.getDefaultGate();
            if(cacheUtil.getCurLightGroup().isAllGroup()) {
                if (gate.getPolicysMap().get("-1") != null) {
                    setPageTitle(cacheUtil.getCurLightGroup().getName() + "(" + gate.getPolicysMap().get("-1").size() + ")" + "条策略");
                }
            }else{
                int vgid = cacheUtil.getCurLightGroup().getId();
                if(gate.getPolicysMap().get(vgid+"")!=null) {
                    setPageTitle(cacheUtil.getCurLightGroup().getName() + "(" + gate.getPolicysMap().get(vgid + "").size() + ")" + "条策略");
                }
            }
            tacticsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The bottom bar and the add button share one branch, and adding needs a default gate
            // in cacheUtil.
            case R.id.bottom_layout:
            case R.id.btn_add:// 添加
                mainApplication.getDefaultGate();
                if (cacheUtil.getDefautGate() != null) {
                    startActivityForResult(TacticsAddTimeActivity.class);
                } else {
                    MLog.makeText("没有网关，策略添加不可用");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.list_tactics) {
            Policy policy = tacticsAdapter.getItem(position);
            // Stored before the editor opens, so that a delete result can find the policy
            // afterwards.
            deletePolicy = policy;
            Intent intentSDL = new Intent(TacticsActivity.this, TacticsAddTimeActivity.class);
            Bundle mBundle = new Bundle();
            // The editor receives only the policy's pid, under the key "id".
            mBundle.putInt("id", policy.getPid());
            intentSDL.putExtras(mBundle);

            startActivityForResult(intentSDL, 0, mBundle);
        }
    }


    /**
     * startActivityForResult 返回的值
     * 刷新页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_ADD_OK || resultCode == RESULT_EDIT_OK) {
            requestPlot();//重新请求策略
        } else if (resultCode == RESULT_DELETE_OK) {
            if (deletePolicy != null) {
                if (deletePolicy.getGateItem() != null) {
                    // Removes the policy from the gate's tactics info and from the current group's
                    // list, the same list parseInfos reads, so the rebuild by initTactics no
                    // longer shows it.
                    deletePolicy.getGateItem().removeTacticsInfo(deletePolicy);

                    if (cacheUtil.getCurLightGroup().isAllGroup()) {
                        deletePolicy.getGateItem().getPolicysMap().get("-1").remove(deletePolicy);
                    } else {
                        int vgid = cacheUtil.getCurLightGroup().getId();
                        deletePolicy.getGateItem().getPolicysMap().get(vgid + "").remove(deletePolicy);
                    }
                }
                deletePolicy = null;
                initTactics();
            }
        }
    }
}
