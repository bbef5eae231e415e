/*
 * Shows the lights of one light group in two grids: members of the group and candidate lights that
 * can join it. For the group named 我的灯饰 the member grid lists the default gate's lights; for any
 * other group it lists group members under that gate. Editing moves a DevItem between the two
 * adapters and writes an 8-bit membership mask to the device. When isAllGroup holds, the bottom
 * buttons instead run a 30-second network search or an exit-from-network mode. Background tasks
 * report through sendMessage strings that handleMessage matches on the UI thread, and updateUI
 * turns incoming actions into the same messages.
 */
package com.lorretra.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.app.adapter.DevicesAdapter;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.LightGroup;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.MLog;
import com.lorretra.app.view.ColorBoardView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class DeviceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private static final String TAG = "DeviceListActivity";
	
	protected LinearLayout add_list_layout;
	protected GridView grid_list;
	protected GridView grid_list_add;	
	protected DevicesAdapter gridAdapter;
	protected DevicesAdapter gridAddAdapter;
	private LightGroup lightGroup;	
	
	private DevItem light = null;
	private DevItem gateItem = null;
	
	private TextView colour_tv = null;
	private TextView light_tv = null;
	
	private TextView colour_tv_unit = null;
	private TextView light_tv_unit = null;
	
	private TextView empty_content = null;		
	/**
	 * Repeating task started by gateAddLight during a search; closeResource cancels it and sets it
	 * to null so a later search can start a new one.
	 */
	private Timer timer = null;
	/**
	 * Period in milliseconds between the gate-add requests sent while a search runs.
	 */
	private int timeOut = 3000;
	private LinearLayout device_edit_layout = null;
	private RelativeLayout btn_add = null;
	
	/**
	 * Seconds left in the current search; startSearchThread resets it to 30 and handleMessage
	 * decrements it once per updateCount message.
	 */
	private int count = 30;
	/**
	 * Keeps the search loop running and stops changeBottom from overwriting the countdown title;
	 * closeResource clears it, which ends the loop.
	 */
	private boolean isSearch = false;
	/**
	 * True while exit-from-network mode is on, so changeBottom leaves the 完成 title in place.
	 */
	private boolean isExit = false;
	
	private LinearLayout delete_layout = null;
	private LinearLayout edit_layout = null;
	private TextView delete_content = null;
	private TextView edit_content = null;
	private String groupID = null;
	/**
	 * Members of a named group that belong to the default gate, rebuilt by parseLightGroup on each
	 * call.
	 */
	private Vector<DevItem> newDevItems = new Vector<DevItem>();	
	private Button switchBtn = null;
	private ColorBoardView boardView = null;
	/**
	 * Parts of the last updateExit action split on ':'; element 1 is shown in the success toast.
	 */
	private String[] exitParts = null;
	private Timer timerForOnline = null;
	private int timeOutForOnline = 5000;
	/**
	 * value1, value2 and msgSource are parsed from an updateSwitchForDevOn action in updateUI and
	 * read later in handleMessage. The off message reuses whatever values the last on message left
	 * here.
	 */
	private int value1 = 0;
	private int value2 = 0;
	private String msgSource = null;
	private Typeface mTf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list_layout);

		gateItem = mainApplication.getDefaultGate();
		
		add_list_layout = (LinearLayout) findViewById(R.id.add_list_layout);
		
		empty_content = ((TextView) findViewById(R.id.empty_content));		
		empty_content.setText(getString(R.string.string_no_light_count_title));

		grid_list = (GridView) findViewById(R.id.grid_list);
		grid_list.setEmptyView(findViewById(R.id.tactics_empty));
		grid_list_add = (GridView) findViewById(R.id.grid_list_add);
		
		device_edit_layout = (LinearLayout) findViewById(R.id.device_edit_layout);
		btn_add = (RelativeLayout) findViewById(R.id.btn_add);
		delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		delete_content = (TextView) findViewById(R.id.delete_content);
		edit_content = (TextView) findViewById(R.id.edit_content);
		// A missing gid means the page shows every light; otherwise the extra must parse as an int
		// or parseInt throws.
		groupID = getIntent().getStringExtra("gid");		
		
		if (groupID == null) {
			lightGroup = cacheUtil.getAllLightGroup();
		} else {
			lightGroup = cacheUtil.getLightGroup(Integer.parseInt(groupID));
		}
		
		setPageBottomTitleImageByCreate(R.drawable.selector_edit);
		
		setPageTitle(lightGroup.getName());
		mTf = Typeface.createFromAsset(getAssets(),"HELVETICANEUELTPRO-TH.OTF");
		// Only the group named exactly 我的灯饰 (after trimming) binds the member grid to the gate's
		// own light vector. With no default gate it shows an empty list.
		if (lightGroup != null
				&& lightGroup.getName().trim().equals("我的灯饰")) {
						
			if (gateItem != null) {
				gridAdapter = new DevicesAdapter(DeviceListActivity.this, gateItem.getLights(), false);				
			} else {
				gridAdapter = new DevicesAdapter(DeviceListActivity.this,
						new ArrayList<DevItem>(), false);			
			}
			
		} else {
			parseLightGroup();
			gridAdapter = new DevicesAdapter(DeviceListActivity.this, newDevItems, false);
		}
		
		gridAddAdapter = new DevicesAdapter(DeviceListActivity.this,
				new ArrayList<DevItem>(), false);
		grid_list.setAdapter(gridAdapter);
		grid_list_add.setAdapter(gridAddAdapter);
		changeBottom();
		// Fills the candidate grid only after both adapters exist, since repeatAddLight writes
		// into gridAddAdapter.
		repeatAddLight(gateItem);
		changeDevItemStateForCreate();
		grid_list.setOnItemClickListener(this);
		grid_list_add.setOnItemClickListener(this);
		
		// The poll starts only if no poll timer exists yet, so calling this twice does not double
		// the polling.
		startDeviceOnlineState();
	}
	
	/**
	 * Every 5000 ms, asks for fresh network status of each offline light in the member grid.
	 * Lights that read online are marked offline when their parent gate reads offline. The pass
	 * ends with an updateGateNet message so both grids redraw on the UI thread. The timer stays
	 * until closeResource cancels it.
	 */
	public void startDeviceOnlineState() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (gridAdapter!=null) {
					// A copy, since the UI thread adds and removes lights while this runs.
					for (DevItem item : new ArrayList<DevItem>(gridAdapter.getDevItemList())) {
						 if (item.getIsOnline()==0) {
							commUtil.requestNetStatusForChild(item);
						 }
						 else {
							if (item.getParentItem().getIsOnline()==0) {
								item.setIsOnline(0);
							}
						}
					}	
					sendMessage("updateGateNet");
				}
			}
		};
		if (timerForOnline == null) {
			timerForOnline = new Timer();
			timerForOnline.schedule(task, 0, timeOutForOnline);
		}					
	}
	
	/**
	 * Keeps only group members whose parent serial, after trimming, equals the default gate's
	 * serial, and stops adding at 12 items. With no default gate the result is empty. The field is
	 * replaced, not cleared, so an adapter still holding the old vector must be given the new one
	 * with changeList.
	 */
	public void parseLightGroup() {
		newDevItems = new Vector<DevItem>();
		for (int i = 0; i < lightGroup.getDevItems().size(); i++) {
			if (gateItem!=null && lightGroup.getDevItems().get(i).getParentItem().getDevSn().trim().equals(gateItem.getDevSn())) {
				Log.i(TAG, "parseLightGroup is come in:"+gateItem.getDevSn());									
					if (newDevItems.size()<12) {
						newDevItems.add(lightGroup.getDevItems().get(i));
					}
			}
		}
	}
	
	/**
	 * When isAllGroup holds, it shows the search and exit buttons and resets their titles only if
	 * neither mode is running. Otherwise the save or edit label and the adapters' delete and add
	 * markers follow add_list_layout: visible means edit mode.
	 */
	public void changeBottom() {
		if (lightGroup.isAllGroup()) {
			device_edit_layout.setVisibility(View.VISIBLE);
			btn_add.setVisibility(View.GONE);			
			setPageBottomLeftImageView(R.drawable.selector_search_on);
			setPageBottomRightImageView(R.drawable.selector_search_off);
			if (!isSearch) {
				setPageBottomTitleByDelete("搜索入网");
			}
			if (!isExit) {
				setPageBottomTitleByEdit("退网");
			}
		} else {
			if (add_list_layout.getVisibility() == View.GONE) {
				setPageBottom("编辑");
				gridAdapter.setDelView(false);
				gridAddAdapter.setAddView(false);
			} else {
				setPageBottom("保存");
				gridAdapter.setDelView(true);
				gridAddAdapter.setAddView(true);
			}
		}
	}

	/**
	 * Used after a sync while edit mode is open. It marks every member as removable and every
	 * candidate as addable, so the icons match the mode after the lists are rebuilt.
	 */
	public void changeDevItemState() {
		if (add_list_layout.getVisibility() == View.VISIBLE) {
			if (gridAdapter != null && gridAdapter.getCount() != 0) {
				for (DevItem item : gridAdapter.devItemList) {
					item.setDelCheck(true);
					item.setAddCheck(false);
				}
				gridAdapter.notifyDataSetChanged();
			}

			if (gridAddAdapter != null && gridAddAdapter.getCount() != 0) {
				for (DevItem item : gridAddAdapter.devItemList) {
					item.setAddCheck(true);
					item.setDelCheck(false);
				}
				gridAddAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears both check flags on every item, the state shown outside edit mode.
	 */
	public void changeDevItemStateForCreate() {
		if (gridAdapter != null && gridAdapter.getCount() != 0) {
			for (DevItem item : gridAdapter.devItemList) {
				item.setDelCheck(false);
				item.setAddCheck(false);
			}
			gridAdapter.notifyDataSetChanged();
		}

		if (gridAddAdapter != null && gridAddAdapter.getCount() != 0) {
			for (DevItem item : gridAddAdapter.devItemList) {
				item.setAddCheck(false);
				item.setDelCheck(false);
			}
			gridAddAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts a timer that at once, and then every timeOut ms, tells the default gate to accept new
	 * lights (operation 1). A second call while the timer exists does nothing; the timer runs
	 * until closeResource.
	 */
	public void gateAddLight() {				
			TimerTask task = new TimerTask() {			
				@Override
				public void run() {
					Log.i(TAG, "gateAddLight is come in");
					DevItem gateDevItem = CacheUtil.getInstance().getDefautGate();
					if (gateDevItem!=null && gateDevItem.getDevSn()!=null) {
						CommUtil.getInstance().requestGenOperDevice(gateDevItem.getDevSn(), 1, null);
					}						
				}
			};
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 0, timeOut);
			}	
	}

	/**
	 * Sends operation 0 for this light through the device library.
	 */
	public void gateDeleteLight(DevItem item) {
		Log.i(TAG, "gateDeleteLight is come in");
		Log.i(TAG, "gateDeleteLight devItem.getDevSn():"+item.getDevSn());
		if (item!=null && item.getDevSn()!=null) {				
			CommUtil.getInstance().requestGenOperDevice(item.getDevSn(), 0, null);
		}
	}

	/**
	 * Called when the search countdown ends and on destroy. It cancels both the search timer and
	 * the online poll, and resets both mode flags. At the countdown's end the poll is then started
	 * again.
	 */
	public void closeResource() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}	
		if (timerForOnline != null) {
			timerForOnline.cancel();
			timerForOnline = null;
		}	

		isSearch = false;
		isExit = false;
	}

	/**
	 * Adds to the candidate grid each gate light that the current group does not already contain.
	 * It does not clear the grid first, so callers that refill it clear devItemList beforehand to
	 * avoid duplicates.
	 */
	public void repeatAddLight(DevItem gateItem) {		
		if (gateItem != null) {
			Vector<DevItem> deviceItems = gateItem.getLights();
			for (DevItem deviceItem : deviceItems) {
				if (!lightGroup.exist(deviceItem)) {
					gridAddAdapter.addItem(deviceItem);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the search timer and the online poll, so neither keeps running after the page is
		// gone.
		closeResource();
	}

	/**
	 * Builds one bit per group, index 0 to 7, from the groups the light is already in plus this
	 * group, and writes the mask to the device. For example, gid 2 with inGroups {0} and isAdd
	 * gives buf[0]=1 and buf[2]=1, so the string is "00000101", which is 5. Removing gid 2 from
	 * {0,2} gives "00000001", which is 1. Group ids must lie in 0..7, or the array index throws.
	 */
	private void setLightToGroup(DevItem item, boolean isAdd, boolean isToast) {
		int gid = lightGroup.getId();
		int add = isAdd ? 1 : 0;
		int[] buf = new int[8];
		Integer[] inGroups = cacheUtil.queryInGroup(item);
		
		if (inGroups.length != 0) {
			for (Integer tmpGid : inGroups) {
				// When adding, every existing group bit is set again along with this group's bit.
				if (isAdd) {
					buf[tmpGid] = add;
					buf[gid] = add;
				} else {
					// When removing, only this group's bit is cleared; the other groups the light
					// is in keep their bits at 1.
					if (gid == tmpGid) {
						buf[gid] = add;
					} else {
						buf[tmpGid] = 1;
					}
				}
			}
		} else {
			buf[gid] = add;
		}

		// group membership bits, highest group first
		StringBuffer sb = new StringBuffer();
		for (int i = 7; i >= 0; i--) {
			sb.append(String.valueOf(buf[i]));
		}
		// The string always has eight binary digits, so the value is between 0 and 255.
		int writeValue = Integer.parseInt(sb.toString(), 2);
		Log.i(TAG, "writeValue:" + writeValue);

		int ret = commUtil.getlib().WriteDevSingleStateIData(item.getDevSn(),
				13, writeValue);

		// A negative return from the library means the write failed.
		if (isToast) {
			if (ret < 0) {
				MLog.makeText("设置分组失败");
			} else {
				MLog.makeText("设置分组成功");
			}
		}
	}

	/**
	 * Runs on a pool thread and sends one message per second. While count is above 0 it sends
	 * updateCount, which lowers count on the UI thread. At 0 it sends isOver, whose handler calls
	 * closeResource and so clears isSearch, ending the loop. The gate-add timer starts only on the
	 * first pass, when count is still 30.
	 */
	public void startSearchThread() {		
		isSearch = true;
		count = 30;			
		CachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
				
				while (isSearch) {
					if (count > 0) {
						if (count==30) {
							gateAddLight();							
						}
						// The shared flag stays true for the whole countdown and false once it
						// reaches 0.
						MainApplication.isAddLight = true;
						sendMessage("updateCount");
					} else {
						MainApplication.isAddLight = false;
						sendMessage("isOver");
					}								
					Thread.sleep(1000);				
				}				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		});		
	}

	/**
	 * Called when edit mode is left. Every light still in the candidate grid has this group's bit
	 * cleared on the device, without a toast.
	 */
	public void cleanAddLightState() {
		if (gridAddAdapter!=null && gridAddAdapter.getCount()!=0) {
			for(DevItem item : gridAddAdapter.devItemList) {
				setLightToGroup(item, false, false);					
			}						
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		Object tag = v.getTag();
		switch (v.getId()) {
		
			case R.id.back:
				// Clears the shared add flag before leaving, the same as the hardware back key in
				// onKeyDown.
				MainApplication.isAddLight = false;
				finish();
				break;
            case R.id.device_delete:
            	DevItem curItem = null;
            	if (tag instanceof DevicesAdapter.ClickDevice) {             		
            		DevicesAdapter.ClickDevice cd = (DevicesAdapter.ClickDevice) tag;
            		curItem = cd.getItem();            		  
            	}
            	
            	// When isAllGroup holds, deleting means removing the device from the network,
            	// after confirmation. In other groups it only removes the light from this group.
            	if (lightGroup.isAllGroup()) {            		
            		showDeviceDeleteDialog(curItem);
            	}
            	else {
            		deleteLight(curItem);
            	}            	
				break;
            case R.id.device_add_ico:
            	if (tag instanceof DevicesAdapter.ClickDevice) {             		
            		DevicesAdapter.ClickDevice cd = (DevicesAdapter.ClickDevice) tag;
            		DevItem item = cd.getItem();
            		addLight(item);            		  
            	}        	
				break;
            case R.id.delete_layout:
            	// 搜索入网按钮				
				startSearchThread();
				break;
            case R.id.edit_layout:
            	// 退网操作按钮
            	String edit_str = getPageBottomTitleByEdit();
            	// Exit mode is refused when the member grid is empty. Otherwise each press toggles
            	// between 退网 and 完成; search stays disabled while exit mode is on.
            	if (gridAdapter==null || gridAdapter.getCount()==0) {
            		makeShortText("当前没有灯饰，无法退网");
            	} else {
	            	if(edit_str!=null && edit_str.trim().equals("退网")){
	            		isExit=true;
	            		delete_layout.setEnabled(false);
	        			delete_content.setEnabled(false);
	        			setPageBottomTitleByEdit("完成");
	        			gridAdapter.setDelView(true);	
	            	}else {
	            		isExit=false;
	            		delete_layout.setEnabled(true);
	        			delete_content.setEnabled(true);
	        			setPageBottomTitleByEdit("退网");
	        			gridAdapter.setDelView(false);
	            	}		        			
	        			gridAdapter.notifyDataSetChanged();		        			
			  }
            	break;
            case R.id.btn_add:
            	// Edit mode can only be opened when at least one of the two grids has a light.
            	if ((gridAdapter==null || gridAdapter.getCount()==0) && (gridAddAdapter==null || gridAddAdapter.getCount()==0)) {
            		makeShortText("当前没有灯饰，无法编辑");
            	} else {
	            	if (add_list_layout.getVisibility() == View.VISIBLE) {					
						add_list_layout.setVisibility(View.GONE);	
						empty_content.setText(getString(R.string.string_no_light_count_title));		
						setPageBottom("编辑");
						gridAdapter.setDelView(false);
						gridAddAdapter.setAddView(false);
						setPageBottomTitleImageByCreate(R.drawable.selector_edit);	
						gridAdapter.notifyDataSetChanged();
						gridAddAdapter.notifyDataSetChanged();
						// Leaving edit mode clears this group's bit on every remaining candidate,
						// after the views have been reset.
						cleanAddLightState();
					} else {
						add_list_layout.setVisibility(View.VISIBLE);
						empty_content.setText(null);	
						setPageBottom("保存");
						gridAdapter.setDelView(true);
						gridAddAdapter.setAddView(true);
						setPageBottomTitleImageByCreate(R.drawable.selector_save);
						gridAdapter.notifyDataSetChanged();
						gridAddAdapter.notifyDataSetChanged();
					}
            	}
				break;
		}
	}
	
	/**
	 * Moves the light from the member grid to the candidate grid first, then writes the new mask
	 * with a toast. The screen is updated even if the device write fails.
	 */
	public void deleteLight(DevItem item){
		makeShortText("删除设备" + item.getDevName());
		gridAdapter.devItemList.remove(item);
		gridAddAdapter.devItemList.add(item);
		gridAdapter.setDelView(true);
		gridAddAdapter.setAddView(true);
		gridAdapter.notifyDataSetChanged();
		gridAddAdapter.notifyDataSetChanged();
		setLightToGroup(item, false, true);
	}
	
	public void addLight(DevItem item){
		// Clears the add marker first, so the item moved into the member grid does not keep it.
		item.setAddCheck(false);
		makeShortText("添加设备" + item.getDevName());
		gridAddAdapter.devItemList.remove(item);
		gridAdapter.devItemList.add(item);
		gridAdapter.setDelView(true);
		gridAddAdapter.setAddView(true);
		gridAdapter.notifyDataSetChanged();
		gridAddAdapter.notifyDataSetChanged();
		setLightToGroup(item, true, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {

		// When isAllGroup holds, a tap asks to remove the device from the network only while exit
		// mode is on (title 完成); otherwise it opens the control dialog. In other groups, taps open
		// the dialog outside edit mode and move lights between the grids inside it.
		if (lightGroup.isAllGroup()) {
			String edit_str = getPageBottomTitleByEdit();
			if(edit_str!=null && edit_str.trim().equals("完成")){
				if (parent.getId() == grid_list.getId()) {						
						DevItem item = gridAdapter.getItem(pos);
						showDeviceDeleteDialog(item);					
				}				
			}else{
				light = gridAdapter.getItem(pos);
				showDeviceControlDialog(light);
			}
		} else {
			if (add_list_layout.getVisibility() == View.GONE) {
				light = gridAdapter.getItem(pos);
				showDeviceControlDialog(light);
			} else {

				String edit_str = (String) getPageBottomTitleBySave();
				if (edit_str != null && edit_str.trim().equals("保存")) {

					if (parent.getId() == grid_list.getId()) {						
						DevItem item = gridAdapter.getItem(pos);
						deleteLight(item);						
					} else if (parent.getId() == grid_list_add.getId()) {
						DevItem item = gridAddAdapter.getItem(pos);
						addLight(item);
					}
				}
			}
		}
	}
	
	/**
	 * The dialog object is not kept; only its OK button acts, by sending the remove request for
	 * this light.
	 */
	public void showDeviceDeleteDialog(final DevItem devItem) {
		CommAlertDialogUtils commAlert = new CommAlertDialogUtils(
				DeviceListActivity.this, getResources().getString(
						R.string.string_delete_net_title),
				getResources().getString(
						R.string.string_alert_device_delete_net_title), true,
				new CommAlertDialogUtils.OnButtonOkClickListener() {
					@Override
					public void onButtonOkClick(int which) {
						gateDeleteLight(devItem);
					}
				}) {
		};
	}
	
	
	protected void showDeviceControlDialog(final DevItem light) {		
		// AlertDialog only lets the soft keyboard appear when its view can take text, so an
		// EditText is set before show. The content is then replaced with the colour-board layout,
		// which has the name field.
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		final AlertDialog dialog = build.create();
		EditText e = new EditText(this);
		dialog.setView(e);
		dialog.show();
		dialog.setContentView(R.layout.dev_color_board_layout);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		boardView = (ColorBoardView) dialog.findViewById(R.id.color_board);
		Button save_name_btn  = (Button) dialog.findViewById(R.id.save_name_btn);
		final EditText device_name = (EditText) dialog.findViewById(R.id.device_name);		
		if (light.getDevName() != null && !light.getDevName().trim().equals("")) {
			device_name.setText(light.getDevName());
			device_name.setSelection(light.getDevName().length());
		}

		switchBtn = (Button) dialog.findViewById(R.id.color_btn);
		colour_tv = (TextView) dialog.findViewById(R.id.colour_tv);
		light_tv = (TextView) dialog.findViewById(R.id.light_tv);	
		
		colour_tv_unit = (TextView) dialog.findViewById(R.id.colour_tv_unit);
		light_tv_unit = (TextView) dialog.findViewById(R.id.light_tv_unit);

		colour_tv.setTypeface(mTf);
		light_tv.setTypeface(mTf);
		colour_tv_unit.setTypeface(mTf);
		light_tv_unit.setTypeface(mTf);
		
		// Loads this light's stored switch, angles and values into the current group, then seeds
		// the button, board and labels from it. A fresh state read is requested from the device
		// afterwards.
		LightGroup group = cacheUtil.getCurLightGroup();
		group.readDataForChild(light);
		// The switch shows on only when the stored byte is exactly 0xFF.
		switchBtn.setSelected(group.getbSwitch() == (byte) (0xFF));
		boardView.init(group.getAngle1(), group.getAngle2(),
				group.getValue1(), group.getValue2());
		setColourAndLightText(colour_tv, light_tv,
				group.getValue1(), group.getValue2(), boardView.getUpMaxValue(),
				boardView.getUpMinValue(), boardView.getMultiply());

		CommUtil.getInstance().getlib()
				.ReadDevSingleStateData(light.getDevSn(), 32);

		// Each board value change re-saves the state and, when the switch is on, sends the colour
		// to the light.
		boardView.setListener(new ColorBoardView.MoveValueListener() {
			@Override
			public void value(int value1, int value2, boolean isUp) {
				controllColorBoard(switchBtn, boardView);
			}
		});
		
		// While a finger moves on the board only the labels change; nothing is written to the
		// device.
		boardView.setActionMoveListener(new ColorBoardView.ActionMoveListener() {			
			@Override
			public void actionValue(int value1, int value2, int type,
					boolean isUp) {
				
					setColourAndLightText(colour_tv, light_tv,
							boardView.getValue1(), boardView.getValue2(), 
							boardView.getUpMaxValue(), boardView.getUpMinValue(), boardView.getMultiply());
				
			}
		});
		
		boardView.setWillNotDraw(false);
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is refused when NET_TYPE is 3, when there is no gate, or when the
				// default gate is missing or offline. Each case shows a toast and leaves the
				// button state unchanged.
				if (MainApplication.NET_TYPE != 3) {

					List<DevItem> gateList = mainApplication
							.getDeviceInfo(false);

					if (gateList == null || gateList.size() == 0) {
						makeShortText(getString(R.string.string_gate_name_default_title));
						return;
					}

					if(gateItem!=null){
						if (gateItem.getIsOnline()==0) {
							makeShortText(getString(R.string.string_device_off_online_message));
							return;
						}			
					}else{
						makeShortText(getString(R.string.string_device_off_online_message));
						return;
					}

					switchBtn.setSelected(!switchBtn.isSelected());
					// The cast keeps only the low byte of each constant, so the saved switch byte
					// is 0xFF for on and 0xDD for off.
					cacheUtil.getCurLightGroup().saveDataForChild(
							switchBtn.isSelected()?(byte) (0xFF):((byte) (0xDDAAFFDD)), light);

					switchGroup(switchBtn.isSelected(),light);
				}else{
					makeShortText(getString(R.string.string_not_net));
				}

			}
		});

		// 保存设备名称
		save_name_btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				try {
					// The trimmed name is sent as UTF-8 bytes, and the local name changes only
					// when the write returns 0 or more. The dialog closes in both cases.
					int status = commUtil.getlib().WriteDevSingleStateSData(
							light.getDevSn(), 78,
							device_name.getText().toString().trim().getBytes("utf-8"));
					
					if (status >= 0) {				
						makeShortText("保存名称成功");
						light.setDevName(device_name.getText().toString().trim());
					} else {				
						makeShortText("保存名称失败");
					}
					dialog.cancel();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		});	
		
	}

	/**
	 * Saves the board's angles, values and switch byte for the light in the current group and
	 * refreshes the labels. The send value goes to the device only while the switch button is
	 * selected, so moving the board while off changes only stored state.
	 */
	public void controllColorBoard(Button colorButton, ColorBoardView boardView) {
		byte switchState = colorButton.isSelected() ? (byte) (0xFF) : ((byte) (0xDDAAFFDD));
		cacheUtil.getCurLightGroup().saveDataForChild(
				boardView.getAngleUp(), boardView.getAngleDown(), boardView.getValue1(), 
				boardView.getValue2(), switchState, light);
		Log.i(TAG,"deviceList boardView.getValue1():"+boardView.getValue1());
		Log.i(TAG,"deviceList boardView.getValue2():"+boardView.getValue2());
		setColourAndLightText(colour_tv, light_tv,
				boardView.getValue1(), boardView.getValue2(),
				boardView.getUpMaxValue(), boardView.getUpMinValue(), boardView.getMultiply());
		if (light != null) {
			if (colorButton.isSelected()) {
				Log.i(TAG,"deviceList boardView.getSendValue():"+boardView.getSendValue());
				CommUtil.getInstance().getlib().WriteDevSingleStateIData(
						light.getDevSn(),
						32, boardView.getSendValue());
			}
		}
	}

	private void switchGroup(boolean opt,DevItem item) {
		//控制单个灯
			String deviceId = item.getDevSn();
			// After switching on, the pause lets the device settle before the board colour is
			// re-sent. It is posted to the handler, so the UI thread does not wait.
			if (opt) {
				commUtil.getlib().WriteDevSingleStateIData(deviceId,
						32, 0xFFFFFFFF);
				if (switchBtn!=null && boardView!=null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							controllColorBoard(switchBtn, boardView);
						}
					}, 1200);
				}
			} else {
				// Off is a single write; no colour is re-sent.
				commUtil.getlib().WriteDevSingleStateIData(deviceId,
						32, 0xDDDDDDDD);
			}	
	}

	@Override
	public void updateUI(Context context, String action, Intent intent) {
		super.updateUI(context, action, intent);
		// Each recognised action is passed on as a message of the same name, so the UI work
		// happens in handleMessage. The two colon-separated actions are matched by substring and
		// parsed first.
		if (action != null
				&& action.trim().equals("updateLightCount")) {
			sendMessage("updateLightCount");
		} else if (action != null
				&& action.trim().equals("updateSync")) {
			sendMessage("updateSync");
		} else if(action != null
				&& action.trim().indexOf("updateExit")!=-1){
			exitParts = action.split(":");
			sendMessage("updateExit");
		}else if(action != null
				&& action.trim().equals("updateGateNet")){
			sendMessage("updateGateNet");
		}else if(action != null
				&& action.trim().equals("updateSwitchForDevOff")){
			sendMessage("updateSwitchForDevOff");
			
		}else if(action != null
				&& action.trim().indexOf("updateSwitchForDevOn")!=-1){
			// For an action "updateSwitchForDevOn:120:80:S1", value1 becomes 120, value2 80 and
			// msgSource "S1". Fewer than four parts or non-numeric values throw.
			String[] parts=action.split(":");
			value1=Integer.parseInt(parts[1]);
			value2=Integer.parseInt(parts[2]);
			msgSource=parts[3];
			sendMessage("updateSwitchForDevOn");
		}
	}

	/**
	 * For the 我的灯饰 group it shows a copy of the given gate's lights, and does nothing when the
	 * gate is null. For any other group it rebuilds the filtered members from lightGroup.
	 */
	public void updateGridAdapter(DevItem item) {
		if (lightGroup != null
				&& lightGroup.getName().trim().equals("我的灯饰")) {
			if (item != null) {
				Vector<DevItem> filterItems = new Vector<DevItem>();
				filterItems.addAll(item.getLights());				
				gridAdapter.changeList(filterItems);
				gridAdapter.notifyDataSetChanged();
			}
		} else {
			parseLightGroup();
			gridAdapter.changeList(newDevItems);
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
    public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // A light-count change rebuilds the member list from the gate, then clears and refills the
	    // candidates. Every check flag is reset, as on creation.
	    if (msg.obj!=null && msg.obj.toString().equals("updateLightCount")) {
			if (gateItem==null) {
				gateItem = mainApplication.getDefaultGate();			
			}
			updateGridAdapter(gateItem);
			changeBottom();
			gridAddAdapter.devItemList.clear();
			repeatAddLight(gateItem);
			changeDevItemStateForCreate();			
		}else if(msg.obj!=null && msg.obj.toString().equals("updateSync")){		
			if (gateItem==null) {
				gateItem = mainApplication.getDefaultGate();			
			}
			changeBottom();
			parseLightGroup();
			gridAdapter.changeList(newDevItems);
			gridAdapter.notifyDataSetChanged();
			gridAddAdapter.devItemList.clear();
			repeatAddLight(gateItem);
			gridAddAdapter.notifyDataSetChanged();
			changeDevItemState();
		}
	    
	    else if(msg.obj!=null && msg.obj.toString().equals("updateCount")){
			// Each tick disables both buttons and shows the seconds left: the first shows 30, then
			// count becomes 29.
			delete_layout.setEnabled(false);
			edit_layout.setEnabled(false);
			edit_content.setEnabled(false);
			setPageBottomTitleByDelete(count + "秒后重试");
			count--;
		}
	    
	    else if(msg.obj!=null && msg.obj.toString().equals("isOver")){
			delete_layout.setEnabled(true);
			edit_layout.setEnabled(true);
			delete_content.setEnabled(true);
			edit_content.setEnabled(true);
			setPageBottomTitleByDelete("搜索入网");
			// closeResource also stops the online poll, so it is restarted straight after.
			closeResource();		
			startDeviceOnlineState();
		}
	    
	    else if (msg.obj!=null && msg.obj.toString().equals("updateExit")) {				
				// Only the 我的灯饰 group reacts. When the exit leaves no lights, exit mode ends and
				// both buttons return to their normal titles.
				if (lightGroup != null && lightGroup.getName().trim().equals("我的灯饰")) {	
	    			if (gateItem==null) {
						gateItem = mainApplication.getDefaultGate();			
					}
	    			if (exitParts[1]!=null) {
						makeShortText(exitParts[1] + "退网成功");
					}					
					gridAdapter.changeList(gateItem.getLights());
					gridAdapter.notifyDataSetChanged();
					if (gridAdapter.getCount()==0) {
						delete_layout.setEnabled(true);
						edit_layout.setEnabled(true);
						delete_content.setEnabled(true);
						edit_content.setEnabled(true);
						isExit=false;
						setPageBottomTitleByDelete("搜索入网");
						setPageBottomTitleByEdit("退网");
					}
					
					
				}

			}else if(msg.obj!=null && msg.obj.toString().equals("updateGateNet")){
				if (gridAdapter!=null) {										
					gridAdapter.notifyDataSetChanged();
				}	
				if (gridAddAdapter!=null) {
					gridAddAdapter.notifyDataSetChanged();
				}					
			}
	    else if(msg.obj!=null && msg.obj.toString().equals("updateSwitchForDevOff"))
	    {
	    	// The switch state is applied only when the reporting serial matches the light whose
	    	// dialog was opened last.
	    	if(msgSource!=null && (light!=null && (msgSource.trim()).equals(light.getDevSn().trim())))
	    		setCurrentLightStatus(false,value1,value2);
	    }
	    else if(msg.obj!=null && msg.obj.toString().equals("updateSwitchForDevOn"))
	    {
	    	if(msgSource!=null && (light!=null && (msgSource.trim()).equals(light.getDevSn().trim())))
	    	   setCurrentLightStatus(true,value1,value2);
	    }
    }
	
	/**
	 * Sets the button and values, then recomputes both angles from the values so the board's
	 * handles match the reported state.
	 */
	public void setCurrentLightStatus(boolean onOff,int value1,int value2){
		switchBtn.setSelected(onOff);
		boardView.setValue1(value1);
		boardView.setValue2(value2);
		boardView.init(boardView.calcAngleUp(boardView.getValue1()), boardView.calcAngleDown(boardView.getValue2()),
				boardView.getValue1(),boardView.getValue2());
		setColourAndLightText(colour_tv, light_tv,
				boardView.getValue1(),boardView.getValue2(), boardView.getUpMaxValue(),
				boardView.getUpMinValue(), boardView.getMultiply());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press, not an auto-repeat, clears the shared add flag and finishes. The
		// event still goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			MainApplication.isAddLight = false;

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}


}
