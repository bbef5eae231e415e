/*
 * Holds one schedule entry for a light device, which is a timed on/off task, a trigger condition
 * or a group header depending on the constructor used, and turns it into display text or 5-byte
 * command plots. The static CONDITION and CONDITION_SIGN arrays are filled by init(Resources) and
 * shared by every instance, so init must run before getStatusText. The week array is packed into a
 * bitmask by convertWeek, which both plot builders call.
 */
package com.lorretra.app.item;

import android.content.res.Resources;

import com.lorretra.app.data.PlotParser;
import com.lorretra.app.light.R;

public class TacticsItem extends BaseItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Index into CONDITION; -1 means unset, and getStatusText returns an empty string while this,
	 * sign or value is -1.
	 */
	private int condistion = -1;

	private int sign = -1;

	private int value = -1;

	/**
	 * Written as ON or OFF into byte 4 of both plots; it is a separate field from the enable flag
	 * declared further down.
	 */
	private boolean enabled = true;

	private String taskName;

	/**
	 * Chooses ON or OFF for byte 0 of the begin plot and the 打开/关闭 word in getTaskText.
	 */
	private boolean power;

	/**
	 * 条件到达时任务或时间设定任务
	 */
	public static final byte TACTICS_TASK = 2;

	public static final byte TACTICS_TIME = 1;

	public static final byte TACTICS_GROUP = 0;

	/**
	 * Set to TACTICS_TIME or TACTICS_TASK by the first three constructors; the group constructor
	 * keeps this default of TACTICS_GROUP.
	 */
	private int type = TACTICS_GROUP;

	public static final byte TACTICS_GROUP_TIME = 100;

	public static final byte TACTICS_GROUP_TASK = 101;

	private int groupType = TACTICS_GROUP_TIME;

	private String groupName;

	private String todoTime;

	private int hour;

	private int minute;

	/**
	 * Hour and minute shown by getTaskText, kept apart from hour and minute, which are the values
	 * written into the plots.
	 */
	private int chour;

	private int cminute;

	private String devName;

	private String devID;

	public static String CONDITION[];

	public static String CONDITION_SIGN[];

	private boolean enable = true;

	/**
	 * Eight day flags, packed by convertWeek with index 0 as the lowest bit; getTimeText also
	 * reads index 0 to pick the run-once or repeat wording.
	 */
	private boolean week[] = new boolean[8];

	public boolean[] getWeek() {
		return week;
	}

	public void setWeek(boolean[] week) {
		this.week = week;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public TacticsItem(String todoTime, int hour, int minute) {
		this.type = TACTICS_TIME;
		this.todoTime = todoTime;
		this.hour = hour;
		this.minute = minute;
	}

	public TacticsItem(String taskName, boolean power, int hour, int minute,
			boolean enabled) {
		this.type = TACTICS_TASK;
		this.taskName = taskName;
		this.power = power;
		this.hour = hour;
		this.minute = minute;
		this.enabled = enabled;
	}

	public TacticsItem(int condistion, int sign, int value) {
		this.type = TACTICS_TIME;
		this.condistion = condistion;
		this.sign = sign;
		this.value = value;

	}

	public TacticsItem(String groupName, int groupType) {
		this.groupName = groupName;
		this.groupType = groupType;
	}

	public static void init(Resources res) {
		CONDITION = res.getStringArray(R.array.tactics_status);
		CONDITION_SIGN = res.getStringArray(R.array.tactics_sign);
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public int getCondistion() {
		return condistion;
	}

	public void setCondistion(int condistion) {
		this.condistion = condistion;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Concatenates with no separators: name, 打开 when power is on or 关闭 when off, then chour 时
	 * cminute 分; e.g. name A, power on, 7 and 30 gives A打开7时30分.
	 */
	public String getTaskText() {
		StringBuffer sb = new StringBuffer();
		sb.append(taskName);
		sb.append(power ? "打开" : "关闭");
		sb.append(chour);
		sb.append("时");
		sb.append(cminute);
		sb.append("分");
		return sb.toString();
	}

	public String getTimeText() {

		if (todoTime != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(todoTime);
			sb.append(" ");
			sb.append(hour);
			sb.append(":");
			sb.append(minute);
			sb.append(week[0] ? "执行一次" : "重复执行");
			return sb.toString();
		} else {
			return "";
		}
	}

	public String getStatusText() {

		if (condistion == -1 || sign == -1 || value == -1) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Both indexes must lie inside the resource arrays; e.g. condistion 0, sign 1, value 30
		// gives CONDITION[0] followed by CONDITION_SIGN[1] and 30.
		sb.append(CONDITION[condistion]);
		sb.append(CONDITION_SIGN[sign]);
		sb.append(value);

		return sb.toString();
	}

	public void setTodoTime(String todoTime) {
		this.todoTime = todoTime;
	}

	public String getTodoTime() {
		return todoTime;
	}

	@Override
	public int getHour() {
		return hour;
	}

	@Override
	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public int getMinute() {
		return minute;
	}

	@Override
	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public boolean isPower() {
		return power;
	}

	public void setPower(boolean power) {
		this.power = power;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChour() {
		return chour;
	}

	public void setChour(int chour) {
		this.chour = chour;
	}

	public int getCminute() {
		return cminute;
	}

	public void setCminute(int cminute) {
		this.cminute = cminute;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Marker bytes used for the power and enabled fields of a plot.
	 */
	private static final byte OFF = (byte) 0x55;
	private static final byte ON = (byte) 0xAA;

	public int convertWeek() {
		StringBuffer sb = new StringBuffer();
		// Builds the bit string from index 7 down to 0, so week[0] is the rightmost character;
		// week[0] and week[1] set give 00000011, which PlotParser turns into a hex string that is
		// then parsed base 16 into the int.
		for (int i = week.length - 1; i >= 0; i--) {
			sb.append(week[i] ? 1 : 0);
		}

		return (Integer.parseInt(
				PlotParser.binaryString2hexString(sb.toString()), 16));
	}

	public byte[] toBeginTimePlot() {
		// Layout: [0] power flag, [1] week mask, [2] hour, [3] minute, [4] enabled flag; the casts
		// keep only the low 8 bits, which hold 0-23 and 0-59 unchanged.
		byte plot[] = new byte[5];
		plot[0] = power ? ON : OFF;
		plot[1] = ((byte) convertWeek());
		plot[2] = ((byte) hour);
		plot[3] = ((byte) minute);
		plot[4] = enabled ? ON : OFF;

		return plot;
	}

	public byte[] toEndTimePlot() {
		byte plot[] = new byte[5];
		// Same layout as the begin plot, except byte 0 is OFF whatever power holds.
		plot[0] = OFF;
		plot[1] = ((byte) convertWeek());
		plot[2] = ((byte) hour);
		plot[3] = ((byte) minute);
		plot[4] = enabled ? ON : OFF;

		return plot;
	}

}
