/*
 * Stores lighting settings (two doubles, two ints and a switch byte) in a private
 * SharedPreferences file, either per group under a key ending in the group id or per device under
 * its serial. Group names live in the static defaultNames array, indexed by group id, and are
 * saved as one escaped, comma-joined string. init must run before any instance method or
 * deleteAllData, because preferences is static and is set only there. Each instance also keeps a
 * list of devices, with at most one entry per serial when added through addLight.
 */
package com.lorretra.app.item;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Vector;

public class LightGroup {

	/**
	 * Prefix of the per-group settings key; group 2 uses "l_default_value2".
	 */
	private static final String DEFAULT_BOARD_VALUE="l_default_value";
	private static final String DEFAULT_NAME="l_default_name";
	
	private static final String LIGHT_NAME="db_light";
	
	private static SharedPreferences preferences;
	
	/**
	 * Nine built-in names whose index is the group id. The last entry is the all-devices group
	 * tested by isAllGroup, and init replaces the whole array with saved names when any exist.
	 */
	public static String[] defaultNames={"分组一","分组二","分组三","分组四","分组五","分组六","分组七","分组八","我的灯饰"};
	
	public static void init(Context context){
		preferences=context.getSharedPreferences(LIGHT_NAME, Context.MODE_PRIVATE);
		String dns=preferences.getString(DEFAULT_NAME, null);
		// saveGroupNames writes a trailing comma, which is cut off; empty names keep their place, so
		// "A,,B," gives ["A","","B"]. Commas and percent signs in a name are stored as %2C and %25.
		if(dns!=null){
			defaultNames=dns.substring(0,dns.lastIndexOf(",")).split(",",-1);
			for(int i=0;i<defaultNames.length;i++)defaultNames[i]=defaultNames[i].replace("%2C",",").replace("%25","%");
		}
	}
	
	/**
	 * Does not load saved values; until readData runs, the angles, values and switch are zero.
	 */
	public LightGroup(int id,String name){
		this.name=name;
		this.id=id;
		devItems=new Vector<DevItem>();
	}
	
	/**
	 * Expects five comma-separated fields: angle1, angle2, value1, value2, switch.
	 * "30.0,45.5,10,20,1" sets 30.0, 45.5, 10, 20 and 1. Fewer than five fields throw
	 * ArrayIndexOutOfBoundsException, a malformed number throws NumberFormatException, and a
	 * missing key leaves the fields unchanged.
	 */
	public void readData(){
		String value=preferences.getString(DEFAULT_BOARD_VALUE+id, null);
		if(value!=null){
			String[] values=value.split(",");
			angle1=Double.parseDouble(values[0]);
			angle2=Double.parseDouble(values[1]);
			value1=Integer.parseInt(values[2]);
			value2=Integer.parseInt(values[3]);
			bSwitch=Byte.parseByte(values[4]);
		}
	}
	
	/**
	 * Same format, read from the key equal to the device's serial, and the values are loaded into
	 * this group's fields, not into the device.
	 */
	public void readDataForChild(DevItem devItem){
		String value=preferences.getString(devItem.getDevSn(), null);
		if(value!=null){
			String[] values=value.split(",");
			angle1=Double.parseDouble(values[0]);
			angle2=Double.parseDouble(values[1]);
			value1=Integer.parseInt(values[2]);
			value2=Integer.parseInt(values[3]);
			bSwitch=Byte.parseByte(values[4]);
		}
	}
	
	/**
	 * Saves the current angles and values with the given switch byte; the bSwitch field itself
	 * stays as it was.
	 */
	public boolean saveData(byte aSwitch){
		return saveData(angle1, angle2, value1, value2, aSwitch);
	}
	
	public boolean saveDataForChild(byte aSwitch,DevItem devItem){
		return saveDataForChild(angle1, angle2, value1, value2, aSwitch,devItem);
	}
	
	/**
	 * Writes the five values in readData's order. angle1 30.0, angle2 45.5, 10, 20 and switch 1
	 * for group 2 store "30.0,45.5,10,20,1" under "l_default_value2". commit writes synchronously
	 * and returns whether the write succeeded.
	 */
	public boolean saveData(double angle1,double angle2,int value1,int value2,byte aSwitch){
		StringBuffer buffer=new StringBuffer();
		buffer.append(angle1);
		buffer.append(",");
		buffer.append(angle2);
		buffer.append(",");
		buffer.append(value1);
		buffer.append(",");
		buffer.append(value2);
		buffer.append(",");
		buffer.append(aSwitch);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(DEFAULT_BOARD_VALUE+id, buffer.toString());
		return editor.commit();
	}
	
	/**
	 * Same format as saveData, stored under the device's serial instead of the group key.
	 */
	public boolean saveDataForChild(double angle1,double angle2,int value1,int value2,byte aSwitch,DevItem devItem){
		StringBuffer buffer=new StringBuffer();
		buffer.append(angle1);
		buffer.append(",");
		buffer.append(angle2);
		buffer.append(",");
		buffer.append(value1);
		buffer.append(",");
		buffer.append(value2);
		buffer.append(",");
		buffer.append(aSwitch);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(devItem.getDevSn(), buffer.toString());
		return editor.commit();
	}
	
	/**
	 * The id must be a valid index into defaultNames, otherwise ArrayIndexOutOfBoundsException is
	 * thrown before anything is saved. The whole array is saved, not just this name.
	 */
	public boolean modifyGroupName(String name){
		defaultNames[id]=name;
		this.name=name;
		return saveGroupNames();
	}
	
	/**
	 * Percent signs are escaped before commas so that the %2C written for a comma is not escaped a
	 * second time; "A,B" is stored as "A%2CB,".
	 */
	private boolean saveGroupNames(){
		StringBuffer buffer=new StringBuffer();
		for(String dn:defaultNames){
			buffer.append(dn.replace("%","%25").replace(",","%2C"));
			buffer.append(",");
		}
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(DEFAULT_NAME, buffer.toString());
		return editor.commit();
	}
	
	/**
	 * Removes the saved names and the settings of groups 0 to defaultNames.length-1. Settings
	 * stored under device serials are left in place, and the names already held in memory stay.
	 */
	public static boolean deleteAllData(){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(DEFAULT_NAME, null);
		for(int i=0;i<defaultNames.length;i++){
			editor.putString(DEFAULT_BOARD_VALUE+i, null);
		}
		return editor.commit();
	}
	
	/**
	 * True only for the last group index, which is 8 with the nine built-in names.
	 */
	public boolean isAllGroup(){
		return id==defaultNames.length-1;
	}
	
	String name;
	int id;
	Vector<DevItem> devItems;
	private double angle1;

	private double angle2;

	private int value1;

	private int value2;

	private byte bSwitch;
	
	/**
	 * Returns false without adding when a device with the same serial is already in the group.
	 */
	public boolean addLight(DevItem devItem){
		if(exist(devItem))return false;
		else return devItems.add(devItem);
	}
	
	/**
	 * Vector.remove uses DevItem.equals, so the first entry with the same serial is removed even
	 * if it is a different object.
	 */
	public boolean deleteLight(DevItem devItem){
		return devItems.remove(devItem);
	}



	public boolean exist(DevItem devItem) {
		for(DevItem dItem:devItems){
			if(dItem.getDevSn().equals(devItem.getDevSn())){
				return true;
			}
		}
		return false;
	}

	public Vector<DevItem> getDevItems() {
		return devItems;
	}
	public void setDevItems(Vector<DevItem> devItems) {
		this.devItems = devItems;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public double getAngle1() {
		return angle1;
	}

	public void setAngle1(double angle1) {
		this.angle1 = angle1;
	}

	public double getAngle2() {
		return angle2;
	}

	public void setAngle2(double angle2) {
		this.angle2 = angle2;
	}

	public int getValue1() {
		return value1;
	}

	public void setValue1(int value1) {
		this.value1 = value1;
	}

	public int getValue2() {
		return value2;
	}

	public void setValue2(int value2) {
		this.value2 = value2;
	}
	public byte getbSwitch() {
		return bSwitch;
	}
	public void setbSwitch(byte bSwitch) {
		this.bSwitch = bSwitch;
	}
}
