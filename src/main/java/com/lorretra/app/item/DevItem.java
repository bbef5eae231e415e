/*
 * Models one device: its identity strings, readings as text, flags, an optional parent, a list of
 * child devices and a list of policies. Child devices enter through addLight, which skips a serial
 * number already present and links each new child back to this item through parentItem. Policies
 * live in the infos vector and are matched by pid: addPolicy calls exist, which also swaps in a
 * new copy of the policy whose pid was stored in editPid. Equality and hashing use devSn while
 * ordering uses devName, and the two image fields are transient, so a deserialized item has
 * neither until setDevImg is called again.
 */
package com.lorretra.app.item;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorretra.app.data.Policy;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DevItem implements Comparable<DevItem>,Serializable {

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String groupId;
	private String devSn;
	private String devPasswd;
	private String devType;
	private String devName;
	private String devAddr;
	private String initDate;
	private String otherInfo;
	private String devIp;
	/**
	 * Left out of serialization together with drawable, so both are null on a deserialized item.
	 */
	private transient Bitmap devImg;
	private String devVoltage;
	private String devCurrent;
	private String devRate;
	private String devPower;
	private String devElectric;
	private Date LastActivityTime;
	private String devVersion;
	private long devVersionLong;
	private boolean switchReset=true;
	private boolean isRememberReset=true;
	private int number;
	private String serverDevVersion;
	private Date updateOtaTime;
	private String updateOtaContent;
	private boolean isOtaUpdate=false;
	/**
	 * Policies in insertion order; addPolicy keeps at most one per pid, but insertTacticsInfo adds
	 * without that check.
	 */
	private Vector<Policy> infos;
	private Map<String,List<Policy>> policysMap;

	private int readRememberState=-1;
	private int isOnline=0;
	/**
	 * Pid of the policy being edited, or -1 for none; exist resets it to -1 once that policy's new
	 * copy has been put in place.
	 */
	private int editPid=-1;
	public String getUpdateOtaContent() {
		return updateOtaContent;
	}
	public void setUpdateOtaContent(String updateOtaContent) {
		this.updateOtaContent = updateOtaContent;
	}
	public Date getUpdateOtaTime() {
		return updateOtaTime;
	}
	public void setUpdateOtaTime(Date updateOtaTime) {
		this.updateOtaTime = updateOtaTime;
	}
	
	public String getServerDevVersion() {
		return serverDevVersion;
	}
	public void setServerDevVersion(String serverDevVersion) {
		this.serverDevVersion = serverDevVersion;
	}
	private transient BitmapDrawable drawable;
	private boolean isCheck=false;
	private boolean addCheck=false;
	private boolean delCheck=false;
	private boolean updateOtaCheck=false;
	public boolean isUpdateOtaCheck() {
		return updateOtaCheck;
	}
	public void setUpdateOtaCheck(boolean updateOtaCheck) {
		this.updateOtaCheck = updateOtaCheck;
	}
	
	public boolean isOtaUpdate() {
		return isOtaUpdate;
	}
	public void setOtaUpdate(boolean isOtaUpdate) {
		this.isOtaUpdate = isOtaUpdate;
	}
	
	private DevItem parentItem;
	
	private boolean isDefaultGate=false;
	
	private boolean isWifi=false;
	private boolean isServer=false;
	
	public DevItem getParentItem() {
		return parentItem;
	}
	public boolean isDefaultGate() {
		return isDefaultGate;
	}
	public void setDefaultGate(boolean isDefaultGate) {
		this.isDefaultGate = isDefaultGate;
	}
	/**
	 * Uses only its arguments, not this item: marks each entry whose trimmed serial equals did and
	 * unmarks every other one, so the list ends with every match marked and all other entries
	 * unmarked. For example, serials " A1" and "B2" with did "A1" give true and false. A null or
	 * empty list returns with nothing changed.
	 */
	public void setDefaultGate(List<DevItem> devItemList, String did){
		if(devItemList == null || devItemList.size()==0){
			return;
		}
		for(int i=0;i<devItemList.size();i++){
			if(devItemList.get(i).getDevSn().trim().equals(did)){
				devItemList.get(i).setDefaultGate(true);
			}else{
				devItemList.get(i).setDefaultGate(false);
			}
		}
	}
	public void setParentItem(DevItem parentItem) {
		this.parentItem = parentItem;
	}
	public boolean isAddCheck() {
		return addCheck;
	}
	public void setAddCheck(boolean addCheck) {
		this.addCheck = addCheck;
	}
	public boolean isDelCheck() {
		return delCheck;
	}
	public void setDelCheck(boolean delCheck) {
		this.delCheck = delCheck;
	}
	public boolean isWifi() {
		return isWifi;
	}
	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}
	public boolean isServer() {
		return isServer;
	}
	public void setServer(boolean isServer) {
		this.isServer = isServer;
	}
	/**
	 * Child devices, kept to one per serial by addLight, each with its parentItem set to this
	 * item.
	 */
	private Vector<DevItem> lights;
	
	/**
	 * Creates the three collections so the list and map methods need no null checks; setInfos and
	 * setPolicysMap can later replace two of them.
	 */
	public DevItem(){
		lights=new Vector<DevItem>();
		infos=new Vector<Policy>();
		policysMap=new HashMap<String, List<Policy>>();
	}
	
	/**
	 * An index outside 0 to getLightTotal()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public DevItem getLight(int location){
		return lights.get(location);
	}
	
	public int getLightTotal(){
		return lights.size();
	}
	
	public void clearLights(){
		lights.clear();
	}
	
	/**
	 * A child whose serial is already present is ignored without changing the existing entry, and
	 * the parent link is set only on a child that is actually added.
	 */
	public void addLight(DevItem devItem){
		for(int i=0;i<lights.size();i++){
			if(lights.get(i).getDevSn().equals(devItem.getDevSn()))return;
		}
		devItem.setParentItem(this);
		lights.add(devItem);
	}

	/**
	 * Returns the live vector, so items added through it skip the serial check and the parent
	 * link.
	 */
	public Vector<DevItem> getLights() {
		return lights;
	}
	
	
	public Map<String, List<Policy>> getPolicysMap() {
		return policysMap;
	}
	public void setPolicysMap(Map<String, List<Policy>> policysMap) {
		this.policysMap = policysMap;
	}
	public int getEditPid() {
		return editPid;
	}
	public void setEditPid(int editPid) {
		this.editPid = editPid;
	}
	public int getReadRememberState() {
		return readRememberState;
	}
	public void setReadRememberState(int readRememberState) {
		this.readRememberState = readRememberState;
	}
	
	public boolean hasTactics(){
		if(infos.size()>0)return true;
		return false;
	}
	public Vector<Policy> getInfos() {
		return infos;
	}
	public void setInfos(Vector<Policy> infos) {
		this.infos = infos;
	}
	/**
	 * Removes only the first policy with the same pid and returns true; returns false when no pid
	 * matches.
	 */
	public boolean removeTacticsInfo(Policy info){
		for(int i=0;i<infos.size();i++){
			if(infos.get(i).getPid()==info.getPid()){
				return infos.remove(i)!=null;
			}
		}
		return false;
	}
	/**
	 * Matches by pid alone, so a different object with the same pid counts as present.
	 */
	public boolean exist(Policy info){
		for(int i=0;i<infos.size();i++){
			if(infos.get(i).getPid()==info.getPid()){
				// the policy being edited replaces its old copy and moves to the end
				if(editPid!=-1&&info.getPid()==editPid){
					infos.remove(i);
					infos.add(info);
					editPid=-1;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the first policy with this pid, or null if none matches.
	 */
	public Policy getPolicy(int pid){
		for(Policy info:infos){
			if(info.getPid()==pid){
				return info;
			}
		}
		return null;
	}
	/**
	 * Puts the policy at the front without a pid check or a gate link, unlike addPolicy.
	 */
	public void insertTacticsInfo(Policy info){
		infos.insertElementAt(info, 0);
	}
	/**
	 * The gate link is set before the check, so even a rejected policy refers to this device. A
	 * false result can still change the list: with editPid 5 and infos holding pids [5, 7], adding
	 * a new pid-5 policy leaves [7, new 5], resets editPid to -1 and returns false.
	 */
	public boolean addPolicy(Policy info){
		info.setGateItem(this);
		if(!exist(info)){
			return infos.add(info);
		}else{
			return false;
		}
	}
	public int getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public boolean isRememberReset() {
		return isRememberReset;
	}
	public void setRememberReset(boolean isRememberReset) {
		this.isRememberReset = isRememberReset;
	}
	public long getDevVersionLong() {
		return devVersionLong;
	}
	public void setDevVersionLong(long devVersionLong) {
		this.devVersionLong = devVersionLong;
	}
	public String getDevVersion() {
		return devVersion;
	}
	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}
	public Date getLastActivityTime() {
		return LastActivityTime;
	}
	public void setLastActivityTime(Date lastActivityTime) {
		LastActivityTime = lastActivityTime;
	}
	public String getDevElectric() {
		return devElectric;
	}
	public void setDevElectric(String devElectric) {
		this.devElectric = devElectric;
	}
	public String getDevRate() {
		return devRate;
	}
	public void setDevRate(String devRate) {
		this.devRate = devRate;
	}
	public String getDevPower() {
		return devPower;
	}
	public void setDevPower(String devPower) {
		this.devPower = devPower;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getDevSn() {
		return devSn;
	}
	public void setDevSn(String devSn) {
		this.devSn = devSn;
	}
	public String getDevPasswd() {
		return devPasswd;
	}
	public void setDevPasswd(String devPasswd) {
		this.devPasswd = devPasswd;
	}
	public String getDevType() {
		return devType;
	}
	public void setDevType(String devType) {
		this.devType = devType;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevAddr() {
		return devAddr;
	}
	public void setDevAddr(String devAddr) {
		this.devAddr = devAddr;
	}
	public String getInitDate() {
		return initDate;
	}
	public void setInitDate(String initDate) {
		this.initDate = initDate;
	}
	public String getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
	public String getDevIp() {
		return devIp;
	}
	public void setDevIp(String devIp) {
		this.devIp = devIp;
	}
	public Bitmap getDevImg() {
		return devImg;
	}
	public void setDevImg(Bitmap devImg) {
		// Builds the drawable from the bitmap on each call; a later setDrawable can make the two
		// fields refer to different images.
		this.devImg = devImg;
		this.drawable=new BitmapDrawable(devImg);
	}
	public BitmapDrawable getDrawable() {
		return drawable;
	}
	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}
	public String getDevVoltage() {
		return devVoltage;
	}
	public void setDevVoltage(String devVoltage) {
		this.devVoltage = devVoltage;
	}
	public String getDevCurrent() {
		return devCurrent;
	}
	public void setDevCurrent(String devCurrent) {
		this.devCurrent = devCurrent;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * Orders by devName using case-sensitive String comparison. Two devices with the same name but
	 * different serials compare as 0 while equals reports them as different.
	 */
	@Override
	public int compareTo(DevItem another) {
		return this.getDevName().compareTo(another.getDevName());
	}
	@Override
	public boolean equals(Object obj) {
		if(obj != null){
			return this == obj || ((obj instanceof DevItem)&&((DevItem)obj).devSn.equals(devSn));
		}
		return false;
	}
	
	/**
	 * Hashes the serial so that it agrees with equals, which lets hash-based collections key items
	 * by serial number.
	 */
	@Override
	public int hashCode() {
		return devSn.hashCode();
	}
	public boolean isSwitchReset() {
		return switchReset;
	}
	public void setSwitchReset(boolean switchReset) {
		this.switchReset = switchReset;
	}
	private String devVersionDescription;
	public String getDevVersionDescription() {
		return devVersionDescription;
	}
	public void setDevVersionDescription(String devVersionDescription) {
		this.devVersionDescription = devVersionDescription;
	}
	/**
	 * Returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
