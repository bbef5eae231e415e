/*
 * Edits one timed lighting policy for the cached default gateway and writes it to the device. The
 * "id" intent extra picks the mode: -1 starts a blank policy, and any other value loads that
 * policy from the cache and fills the controls from its first task and condition. The seek bars
 * keep the colourValue/lightValue fields current through onProgressChanged and
 * onStopTrackingTouch. save() packs the day buttons into a flag array and calls addNewPolicy,
 * which reads those fields, builds the condition and task and starts the write. The result arrives
 * later through updateUI, which sets the activity result and finishes.
 */
package com.lorretra.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorretra.app.data.Policy;
import com.lorretra.app.item.BaseItem;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.MLog;
import com.lorretra.app.view.wheel.ArrayWheelAdapter;
import com.lorretra.app.view.wheel.WheelView;

import java.util.Calendar;

public class TacticsAddTimeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

	protected static final String TAG = "TacticsAddTimeActivity";
	
	protected Button jianbian, once,repeat,color_power_one,color_power_two;
	protected EditText time_one,time_two;
	protected View jb_layout;
	
	/**
	 * Each field holds raw seek bar progress, not kelvin or percent; a value of 0 is what
	 * addNewPolicy sends for a switched-off channel.
	 */
	private int colourValue1=0,lightValue1=1,colourValue2=0,lightValue2=1;
	private RelativeLayout top=null;
	
	protected Policy policy;
	protected int pid;
	private boolean isAdd=true;
	
	private RelativeLayout colour_layout2=null,light_layout2=null;
	
	private SeekBar seekbar_colour1=null,seekbar_colour2=null,seekbar_light1=null,seekbar_light2=null;
	private TextView tv_colour1=null,tv_colour2=null,tv_light1=null,tv_light2=null;
	
	/**
	 * Kelvin range shown in the colour labels; multiply is set in onCreate to the kelvin step per
	 * unit of progress.
	 */
	private int upMinValue=3000,upMaxValue=6500,multiply=0;
	private RelativeLayout create_layout=null;
	private LinearLayout tactics_edit_layout=null;
	
	private Button week1=null,week2=null,week3=null,week4=null,week5=null,week6=null,week7=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pager_time_layout);
		
		setPageTitle(getString(R.string.string_tactics_add_tactics_title));
		// The bottom-left slot gets the save image and label and the right slot gets delete, so in
		// onClick delete_layout saves and edit_layout deletes.
		setPageBottomLeftImageView(R.drawable.selector_save);
		setPageBottomRightImageView(R.drawable.selector_tactics_delete);				   
		setPageBottomTitleByDelete(getString(R.string.string_save));
		setPageBottomTitleByEdit(getString(R.string.string_family_delete));
		
		// Integer division, (6500-3000)/100 = 35. It must run before the first setColourValue
		// call, or every label would read 3000k.
		multiply=(upMaxValue-upMinValue)/100;
		
		jianbian=(Button)findViewById(R.id.jianbian);
		once=(Button)findViewById(R.id.once);
		repeat=(Button)findViewById(R.id.repeat);
		
		time_one=(EditText)findViewById(R.id.edit_time_one);
		time_two=(EditText)findViewById(R.id.edit_time_two);
		jb_layout=findViewById(R.id.jb_layout);
		
		color_power_one=(Button)findViewById(R.id.color_power_one);
		color_power_two=(Button)findViewById(R.id.color_power_two);
		seekbar_colour1=(SeekBar)findViewById(R.id.seekbar_colour1);
		seekbar_colour2=(SeekBar)findViewById(R.id.seekbar_colour2);
		seekbar_light1=(SeekBar)findViewById(R.id.seekbar_light1);
		seekbar_light2=(SeekBar)findViewById(R.id.seekbar_light2);
		
		tv_colour1=(TextView)findViewById(R.id.tv_colour1);
		tv_colour2=(TextView)findViewById(R.id.tv_colour2);
		tv_light1=(TextView)findViewById(R.id.tv_light1);
		tv_light2=(TextView)findViewById(R.id.tv_light2);
		
		create_layout=(RelativeLayout)findViewById(R.id.create_layout);
		tactics_edit_layout=(LinearLayout)findViewById(R.id.tactics_edit_layout);
		
		week1 = (Button)findViewById(R.id.week1);
		week2 = (Button)findViewById(R.id.week2);
		week3 = (Button)findViewById(R.id.week3);
		week4 = (Button)findViewById(R.id.week4);
		week5 = (Button)findViewById(R.id.week5);
		week6 = (Button)findViewById(R.id.week6);
		week7 = (Button)findViewById(R.id.week7);
		
		seekbar_colour1.setOnSeekBarChangeListener(this);
		seekbar_colour2.setOnSeekBarChangeListener(this);
		seekbar_light1.setOnSeekBarChangeListener(this);
		seekbar_light2.setOnSeekBarChangeListener(this);
		
		top=(RelativeLayout)findViewById(R.id.top);
		colour_layout2=(RelativeLayout)findViewById(R.id.colour_layout2);
		light_layout2=(RelativeLayout)findViewById(R.id.light_layout2);
		
		// Repeat is the default; edit mode may switch to once below when the policy has no day
		// text.
		repeat.setSelected(true);
		
		pid=getIntent().getIntExtra("id", -1);
		// Add mode: all days start selected, and the labels start at 3000k and 1% while
		// lightValue1 is set to 0.
		if(pid==-1){
			initWeekMenu();
			isAdd=true;
			create_layout.setVisibility(View.VISIBLE);
			tactics_edit_layout.setVisibility(View.GONE);
			setPageTitle(getString(R.string.string_tactics_add_tactics_title));
			setColourValue1(0);
			setlightValue1(0);
		}else{
			isAdd=false;
			create_layout.setVisibility(View.GONE);
			tactics_edit_layout.setVisibility(View.VISIBLE);
			setPageTitle(getString(R.string.string_tactics_edit_tactics_title)+pid);
			policy=cacheUtil.getDefautGate().getPolicy(pid);
			// With no cached policy or no tasks, the controls keep their layout defaults and
			// policy may stay null; addNewPolicy then makes a new policy under this pid.
			if(policy!=null&&policy.getTasks()!=null&&policy.getTasks().size()>0){
				String weekText=policy.getWeekText();
				if(weekText!=null&&!weekText.trim().equals("")){
					parseWeek(weekText);
					once.setSelected(false);
					repeat.setSelected(true);
					top.setVisibility(View.VISIBLE);
				}else{
					once.setSelected(true);
					repeat.setSelected(false);
					top.setVisibility(View.GONE);
					initWeekMenu();
				}
				Policy.Task task=policy.getTasks().get(0);
				Policy.Condition condition=policy.getConditions().get(0);
				color_power_one.setSelected(task.getValue1()>0||task.getValue2()>0);
				// value1 is brightness and value2 is colour progress; the power button counts as
				// on if either is non-zero.
				lightValue1=task.getValue1();colourValue1=task.getValue2();
				setColourValue1(colourValue1);setlightValue1(lightValue1);
				// A stored brightness of 1 is shown as progress 0, because setlightValue shows
				// both 0 and 1 as 1%.
				seekbar_colour1.setProgress(colourValue1);seekbar_light1.setProgress(lightValue1==1?0:lightValue1);
				Log.i(TAG, "tactics task.getValue2():"+colourValue1);
				Log.i(TAG, "tactics task.getValue1():"+lightValue1);
				int hour=condition.getHour();
				int minute=condition.getMinute();
				String strHour=String.valueOf(hour);
				String strMinute=String.valueOf(minute);
				// Zero-pads to the "HH:mm" form that the time dialog writes and addNewPolicy
				// splits on ':'; for example 7 and 5 become "07:05".
				if(hour<10)strHour="0"+hour;
				if(minute<10)strMinute="0"+minute;
				String beginDate=strHour+":"+strMinute;
				time_one.setText(beginDate);
				// getNum()==1 marks a transition task: the end controls are shown, and the end
				// time is rebuilt from the start time and the task's transition value.
				if(task.getNum()==1){
					jianbian.setSelected(true);
					jb_layout.setVisibility(View.VISIBLE);
					colour_layout2.setVisibility(View.VISIBLE);
					light_layout2.setVisibility(View.VISIBLE);
					time_two.setText(mainApplication.getEndDate(beginDate, task.getTrans()));
					color_power_two.setSelected(task.getValue3()>0||task.getValue4()>0);
					// Same order as the first pair: value3 is the end brightness and value4 is the
					// end colour.
					lightValue2=task.getValue3();colourValue2=task.getValue4();
					setColourValue2(colourValue2);setlightValue2(lightValue2);
					seekbar_colour2.setProgress(colourValue2);seekbar_light2.setProgress(lightValue2==1?0:lightValue2);
					Log.i(TAG, "tactics task.getValue4():"+colourValue2);
					Log.i(TAG, "tactics task.getValue3():"+lightValue2);
				}
			}
		}
	}
	
	/**
	 * 解析星期文本，选中对应的星期按钮
	 * @param weekText
	 */
	public void parseWeek(String weekText){
		// Each comma-separated token, trimmed, is matched against seven single-character day
		// names, and unmatched tokens are ignored. Buttons are only ever turned on here, never
		// cleared.
		String[] spiltWeek=weekText.split(",");
		for (int i = 0; i < spiltWeek.length; i++) {
			String str = spiltWeek[i];
			if(str!=null&&str.trim().equals("一")){
				week1.setSelected(true);
			}else if(str!=null&&str.trim().equals("二")){
				week2.setSelected(true);
			}else if(str!=null&&str.trim().equals("三")){
				week3.setSelected(true);
			}else if(str!=null&&str.trim().equals("四")){
				week4.setSelected(true);
			}else if(str!=null&&str.trim().equals("五")){
				week5.setSelected(true);
			}else if(str!=null&&str.trim().equals("六")){
				week6.setSelected(true);
			}else if(str!=null&&str.trim().equals("日")){
				week7.setSelected(true);
			}
		}
		// Brings the text colour of all seven buttons in line with their selected state after
		// parsing.
		parseChangeTextColor(week1);
		parseChangeTextColor(week2);
		parseChangeTextColor(week3);
		parseChangeTextColor(week4);
		parseChangeTextColor(week5);
		parseChangeTextColor(week6);
		parseChangeTextColor(week7);
	}
	
	
	/**
	 * bweek[0] is the once flag and later slots are days, as filled by save(). isAdd chooses
	 * between a fresh Policy and changing the loaded one.
	 */
	protected void addNewPolicy(boolean bweek[], boolean isAdd) {
		DevItem gateItem = cacheUtil.getDefautGate();
		if (isAdd) {
			// When editing, the policy loaded in onCreate is changed instead of a new one being
			// made; one missing from the cache is made anew under its id.
			policy = new Policy(gateItem.getDevSn());
		} else if (policy == null) {
			policy = new Policy(gateItem.getDevSn());
			policy.setPid((short) pid);
		}
		// Every slot of bweek is copied, so its length must fit what Policy.setBweek accepts;
		// save() passes eight.
		for (int i = 0; i < bweek.length; i++)
			policy.setBweek(i, bweek[i]);
		boolean trs = jianbian.isSelected();
		String startDate = time_one.getText().toString(), endDate = time_two
				.getText().toString();
		// The start time must be "HH:mm". A field with no ':' (such as an empty one) shows a
		// message and returns without writing anything.
		String[] t = startDate.split(":");
		if (t.length < 2) {
			MLog.makeText("执行时间错误");
			return;
		}
		int hour1 = Integer.parseInt(t[0]);
		int minute1 = Integer.parseInt(t[1]);
		int trs_value = 0, hour2 = 0, minute2 = 0;
		if (trs) {
			t = endDate.split(":");
			if (t.length < 2) {
				MLog.makeText("渐变时间错误");
				return;
			}
			hour2 = Integer.parseInt(t[0]);
			minute2 = Integer.parseInt(t[1]);
			// Both times become seconds since midnight. For 08:00 to 08:30: t1 = 28800, t2 =
			// 30600, v = 1800, which becomes trs_value.
			long t1 = hour1 * 3600 + minute1 * 60, t2 = hour2 * 3600 + minute2
					* 60, v = (t2 - t1);
			// An end time equal to or before the start is rejected, so a transition cannot cross
			// midnight.
			if (v <= 0) {
				MLog.makeText("渐变时间必须大于执行时间");
				return;
			}
			trs_value = (int) v;
			
			
			// With the end power button off, the end channel is sent as 0/0 whatever the bars
			// show.
			if(!color_power_two.isSelected()){
				colourValue2=0;
				lightValue2=0;
			}
		}else{
			// Without a transition the end values are always 0.
			colourValue2=0;
			lightValue2=0;
		}
		
		// The start power button being off likewise forces the start channel to 0/0, overriding
		// the seek bar values.
		if(!color_power_one.isSelected()){
			colourValue1=0;
			lightValue1=0;
		}
		
		// In edit mode the return value is not used, so the change takes effect only through the
		// condition passed in; a policy with no condition gets a new one.
		if (isAdd || policy.getConditions().isEmpty()) {
			Policy.Condition condition = Policy.Condition.createAuDuoCondition(
					gateItem.getDevSn(), hour1, minute1, true, null);
			policy.addCondition(condition);
		} else {
			Policy.Condition.createAuDuoCondition(
					gateItem.getDevSn(), hour1, minute1, isAdd, policy
							.getConditions().get(0));
		}
		
		Log.i(TAG, "tactics1 colourValue1:"+colourValue1);
		Log.i(TAG, "tactics1 lightValue1:"+lightValue1);
		Log.i(TAG, "tactics1 colourValue2:"+colourValue2);
		Log.i(TAG, "tactics1 lightValue2:"+lightValue2);
		
		if (isAdd || policy.getTasks().isEmpty()) {
			Policy.Task task = Policy.Task.createAoDuoTask(gateItem.getDevSn(),
					lightValue1, colourValue1, lightValue2, colourValue2, trs,
					trs_value, (cacheUtil.getCurLightGroup().getId()+1), true, null);
			policy.addTask(task);
		} else {
			// As with the condition, editing relies on the passed task 0 when there is one.
			Policy.Task.createAoDuoTask(gateItem.getDevSn(),
					lightValue1, colourValue1, lightValue2, colourValue2, trs,
					trs_value, (cacheUtil.getCurLightGroup().getId()+1), isAdd, policy.getTasks()
							.get(0));
		}
		MLog.logInfo(policy.toString() + "|" + policy.getWriteData().length);
		showBottomProgress(gateItem.getDevSn() + "写入中,请稍后...");
		byte[] data = policy.getWriteData();
		// A negative return means the write failed at once, so the progress is dismissed here.
		// Otherwise the progress stays up until updateUI gets "WriteDevPlot".
		int ret = commUtil.WriteDevPlotData(gateItem.getDevSn(), data,
				data.length);
		if (ret < 0) {
			MLog.makeText(gateItem.getDevSn() + "策略保存失败");
			dismissProgressDialog();
		} else {
			// A static shared through MainApplication; the delete path sets the same field to its
			// own text.
			MainApplication.TACTICS_OPERATION = "保存";
			MLog.makeText(gateItem.getDevSn() + "策略"
					+ MainApplication.TACTICS_OPERATION + "成功");
		}
	}
    
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the checks below only add the page-specific
		// ones.
		super.onClick(v);
		int vid = v.getId();
		if (vid == R.id.back) {
			finish();
		} else if (vid == R.id.edit_time_one) {
			showTimeDialog((EditText) v);
		} else if (vid == R.id.edit_time_two) {
			showTimeDialog((EditText) v);
		}else if(vid==R.id.once){
			// Once and repeat are exclusive; top holds the day row, which is hidden in once mode.
			once.setSelected(true);repeat.setSelected(false);
			top.setVisibility(View.GONE);
		}else if(vid==R.id.repeat){
			once.setSelected(false);repeat.setSelected(true);
			top.setVisibility(View.VISIBLE);
		}else if(vid==R.id.jianbian){
			// Toggling the transition shows or hides the end time and the second colour and light
			// rows together.
			jianbian.setSelected(!jianbian.isSelected());
			if(jianbian.isSelected()){
				jb_layout.setVisibility(View.VISIBLE);
				colour_layout2.setVisibility(View.VISIBLE);
				light_layout2.setVisibility(View.VISIBLE);
			}else{
				jb_layout.setVisibility(View.GONE);
				colour_layout2.setVisibility(View.GONE);
				light_layout2.setVisibility(View.GONE);
			}
		}else if(vid==R.id.create_layout){
			save();
		
		//保存策略
		}else if(vid==R.id.delete_layout){
			save();
		
		//删除策略
		}else if(vid==R.id.edit_layout){
			// Deletion needs the default gateway for its serial; without it only an error message
			// is shown.
			if (cacheUtil.getDefautGate() != null) {
				showTacticsDeleteDialog();
			} else {
				MLog.makeText("策略ID:" + pid + "删除出错");
			}
		}else if(vid==R.id.week1){
			// changeTextColor runs before the toggle, so it reads the old state: a button that was
			// off turns white as it becomes selected.
			changeTextColor(week1);
			week1.setSelected(!week1.isSelected());
		}else if(vid==R.id.week2){
			changeTextColor(week2);
			week2.setSelected(!week2.isSelected());
		}else if(vid==R.id.week3){
			changeTextColor(week3);
			week3.setSelected(!week3.isSelected());
		}else if(vid==R.id.week4){
			changeTextColor(week4);
			week4.setSelected(!week4.isSelected());
		}else if(vid==R.id.week5){
			changeTextColor(week5);
			week5.setSelected(!week5.isSelected());
		}else if(vid==R.id.week6){
			changeTextColor(week6);
			week6.setSelected(!week6.isSelected());
		}else if(vid==R.id.week7){
			changeTextColor(week7);
			week7.setSelected(!week7.isSelected());
		}
	}
	
	/**创建策略按钮文字颜色变化
	 * @param button
	 */
	public void changeTextColor(Button button){
		// Reads the state from before the click toggles it, so it is the inverse of
		// parseChangeTextColor.
		if(!button.isSelected()){
			button.setTextColor(getResources().getColor(R.color.white));
		}else{
			button.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	/**修改策略按钮文字颜色变化
	 * @param button
	 */
	public void parseChangeTextColor(Button button){
		// Reads the current selected state: white when selected, gray otherwise.
		if(button.isSelected()){
			button.setTextColor(getResources().getColor(R.color.white));
		}else{
			button.setTextColor(getResources().getColor(R.color.gray));
		}
	}
	
	
	/**
     * 删除策略 
     */
    public void showTacticsDeleteDialog(){
		// On confirm, deletes the policy by pid on the gateway. Success sets RESULT_DELETE_OK and
		// closes the page; failure only shows a message and stays.
		new CommAlertDialogUtils(TacticsAddTimeActivity.this,getResources().getString(R.string.string_delete_title),getResources().getString(R.string.string_alert_tactics_delete_title), true,
				new CommAlertDialogUtils.OnButtonOkClickListener(){
			@Override
			public void onButtonOkClick(int whichButton) {
				int ret = commUtil.DeleteDevPlot(cacheUtil.getDefautGate().getDevSn(), pid);
				if(ret>=0){
					MainApplication.TACTICS_OPERATION="删除";
					MLog.makeText("策略ID:"+pid+"删除成功");
					TacticsAddTimeActivity.this.setResult(TacticsActivity.RESULT_DELETE_OK);
					TacticsAddTimeActivity.this.finish();
				}else{
					MLog.makeText("策略ID:"+pid+"删除失败");
				}
			}
		}){};
    }
    
    /**
     * 保存策略
     */
    public void save(){
    	// Slot 0 is the once flag and slots 1 to 7 follow the week buttons. In once mode the day
    	// slots stay false whatever the buttons show.
    	boolean[] bweek=new boolean[8];
		bweek[0]=once.isSelected();
		if(repeat.isSelected()){
			bweek[1]=week1.isSelected();bweek[2]=week2.isSelected();
			bweek[3]=week3.isSelected();bweek[4]=week4.isSelected();
			bweek[5]=week5.isSelected();bweek[6]=week6.isSelected();
			bweek[7]=week7.isSelected();
		}
		addNewPolicy(bweek, isAdd);
    }
    
    public void initWeekMenu(){
    	// Selects all seven days; only the selected state changes here, not the text colour.
    	week1.setSelected(true);week2.setSelected(true);
		week3.setSelected(true);week4.setSelected(true);
		week5.setSelected(true);week6.setSelected(true);
		week7.setSelected(true);
    }
	/**
     * 显示选择时间的对话框
     * 
     * @param et
     */
    private void showTimeDialog(final EditText et) {
    	// The wheels start at the current time, not at the value already in the field.
    	Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
    	final AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	final Dialog dialog=builder.create();
		// The dialog is shown first, and its window is then sized and given the time layout.
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.dialog_time_layout);
		dialog.setCanceledOnTouchOutside(true);
        final WheelView hour = (WheelView)dialog.findViewById(R.id.hour);
        hour.setCyclic(true);
        hour.setVisibleItems(3);
        hour.setValueColor(0xff75c5ea);//设置滚轮中间字体颜色
        hour.setValueSize(getResources().getDimensionPixelSize(R.dimen.text_size_36));//设置中间字体大小
        hour.setLabelSize(getResources().getDimensionPixelSize(R.dimen.text_size_36));

        final WheelView minute = (WheelView)dialog.findViewById(R.id.minute);
        minute.setCyclic(true);
        minute.setValueColor(0xffff7d7d);
        minute.setVisibleItems(3);
        minute.setValueSize(getResources().getDimensionPixelSize(R.dimen.text_size_36));//设置中间字体大小
        minute.setLabelSize(getResources().getDimensionPixelSize(R.dimen.text_size_36));
        
        // Zero-padded labels so that each wheel index equals its value and the result is always
        // two digits.
        String[] str_hours = new String[24];
        String[] str_minutes = new String[60];

        for (int i = 0; i < str_hours.length; i++) {
            str_hours[i] = i < 10 ? "0"+i : String.valueOf(i);
        }
        
        for (int i = 0; i < str_minutes.length; i++) {
        	str_minutes[i] = i < 10 ? "0"+i : String.valueOf(i);
        }

        final ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(str_hours);
        final ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(str_minutes);
        hour.setAdapter(hourAdapter);
        minute.setAdapter(minuteAdapter);

        hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(c.get(Calendar.MINUTE));
        
        final View ok = dialog.findViewById(R.id.ok);
		final View cancel = dialog.findViewById(R.id.cancel);

        View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog; only ok writes "HH:mm" into the field and a
				// BaseItem with the same hour and minute into its tag.
				dialog.dismiss();
				if (v == ok) {
					String str_hour = hourAdapter.getItem(hour.getCurrentItem());
					String str_minute = minuteAdapter.getItem(minute.getCurrentItem());
					et.setText(str_hour + ":" + str_minute);
					BaseItem item = new BaseItem();
					item.setHour(Integer.parseInt(str_hour));
					item.setMinute(Integer.parseInt(str_minute));
					et.setTag(item);
				}
			}
		};
		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
        
    }
    
    @Override
    public void updateUI(Context context, String intentAction, Intent data) {
    	super.updateUI(context, intentAction, data);
    	// The device's answer to the write started in addNewPolicy: the progress is dismissed and
    	// the page closes with the add or edit result.
    	if(intentAction.equals("WriteDevPlot")){
    		dismissProgressDialog();
    		if(isAdd){
    			TacticsAddTimeActivity.this.setResult(TacticsActivity.RESULT_ADD_OK);
    		}else{
    			// In edit mode the gateway is told which pid changed before the edit result is
    			// set.
    			cacheUtil.getDefautGate().setEditPid(pid);
    			TacticsAddTimeActivity.this.setResult(TacticsActivity.RESULT_EDIT_OK);
    		}
    		TacticsAddTimeActivity.this.finish();
    	}
    }
    
    private void setColourValue1(int colourProgress1){
    	// Progress 20 gives 20*35+3000 = 3700, shown as "3700k". The field keeps 20, not 3700.
    	int colour=(colourProgress1*multiply+upMinValue);
		//所以默认开始的时候，colour 也会是 3000
		if(colourProgress1==0)colour=upMinValue;
		colourValue1=colourProgress1;
		tv_colour1.setText(colour+"k");
    }
    
    private void setColourValue2(int colourProgress2){
    	int colour=(colourProgress2*multiply+upMinValue);
		//所以默认开始的时候，colour 也会是 3000
		if(colourProgress2==0)colour=upMinValue;
		colourValue2=colourProgress2;
		tv_colour2.setText(colour+"k");
    }
    
    private void setlightValue1(int lightProgress1){
    	// Progress 0 is shown as 1% but stored as 0, so the label and the stored value differ only
    	// at zero.
    	int light=lightProgress1==0?1:lightProgress1;
		lightValue1=lightProgress1;
		tv_light1.setText(light+"%");
    }
    
    private void setlightValue2(int lightProgress2){
    	int light=lightProgress2==0?1:lightProgress2;
		lightValue2=lightProgress2;
		tv_light2.setText(light+"%");
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Runs for user drags and for setProgress calls such as those in onCreate, so the fields
		// and labels follow every change.
		switch (seekBar.getId()) {
		case R.id.seekbar_colour1:
			setColourValue1(seekBar.getProgress());
			break;
		case R.id.seekbar_colour2:
			setColourValue2(seekBar.getProgress());
			break;
		case R.id.seekbar_light1:
			setlightValue1(seekBar.getProgress());
			break;
		case R.id.seekbar_light2:
			setlightValue2(seekBar.getProgress());
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// All four bars are read on each touch release, whichever bar was moved.
		int colourProgress1=seekbar_colour1.getProgress();
		int lightProgress1=seekbar_light1.getProgress();
		
		int colourProgress2=seekbar_colour2.getProgress();
		int lightProgress2=seekbar_light2.getProgress();
		
		Log.i(TAG, "onStopTrackingTouch colourProgress1:"+colourProgress1);
		Log.i(TAG, "onStopTrackingTouch lightProgress1:"+lightProgress1);
		Log.i(TAG, "onStopTrackingTouch colourProgress2:"+colourProgress2);
		Log.i(TAG, "onStopTrackingTouch lightProgress2:"+lightProgress2);
		
		// Colour and brightness both above zero: on. Only brightness: on with colour 0. Only
		// colour: on with brightness forced to 1. Neither: off with both 0.
		if(colourProgress1>0&&lightProgress1>0){
			color_power_one.setSelected(true);
		}else if(colourProgress1==0&&lightProgress1>0){
			colourValue1=0;
			color_power_one.setSelected(true);
		}else if(lightProgress1==0&&colourProgress1>0){
			lightValue1=1;
			color_power_one.setSelected(true);
		}else{
			colourValue1=0;lightValue1=0;
			color_power_one.setSelected(false);
		}
		
		//color_power_two
		if(jianbian.isSelected()){
			if(colourProgress2>0&&lightProgress2>0){
				color_power_two.setSelected(true);
			}else if(colourProgress2==0&&lightProgress2>0){
				colourValue2=0;
				color_power_two.setSelected(true);
			}else if(lightProgress2==0&&colourProgress2>0){
				lightValue2=1;
				color_power_two.setSelected(true);
			}else{
				colourValue2=0;lightValue2=0;
				color_power_two.setSelected(false);
			}
		}
	}

}
