/*
 * Builds a device-group record from one JSON object: group id, name and creator, plus a member
 * list and a device list read from the nested "Userids" and "Devids" arrays. The constructor is
 * the only place the two lists are filled, since there are no setters for them. The getters hand
 * out the live Vector objects, so a caller that changes them changes this record.
 */
package com.galvitor.library.http.data;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功		能：设备组信息
 */
public class GroupInfo {
	
	int GroupId;
	String GroupName;
	Vector<GroupMember> UserIds;
	Vector<GroupDevice> DevIds;
	int Creator;
	
	public GroupInfo(JSONObject jsonObj){
		// Any missing key or wrong type throws JSONException, which is only printed. Fields read
		// before the failure keep their values and the rest stay at defaults. For example, if
		// "Devids" is absent, id, name, creator and members are set but DevIds stays null.
		try {
			this.GroupId = jsonObj.getInt("Gid");
			this.GroupName = jsonObj.getString("Gname");
			this.Creator = jsonObj.getInt("Creator");
			this.UserIds = new Vector<GroupMember>();
			JSONArray useridsJson = jsonObj.getJSONArray("Userids");
			// Every member entry must carry uid, tel, mail and name, and members are added in the
			// same order as the JSON array.
			for(int i = 0;i < useridsJson.length();i++){
				JSONObject cJson = useridsJson.getJSONObject(i);
				String uid = cJson.getString("uid");
				String tel = cJson.getString("tel");
				String mail = cJson.getString("mail");
				String name = cJson.getString("name");
				GroupMember groupMember = new GroupMember(uid,tel,mail,name);
				this.UserIds.add(groupMember);
			}
			
			this.DevIds = new Vector<GroupDevice>();
			JSONArray devidsJson = jsonObj.getJSONArray("Devids");
			// Each device entry needs both did and dname. A partly read array keeps the devices
			// added before the failing entry.
			for(int j = 0;j < devidsJson.length();j++){
				JSONObject cJson = devidsJson.getJSONObject(j);
				String did = cJson.getString("did");
				String dname = cJson.getString("dname");
				GroupDevice device = new GroupDevice(did,dname);
				this.DevIds.add(device);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public Vector<GroupMember> getUserIds() {
		return UserIds;
	}

	public Vector<GroupDevice> getDevIds() {
		return DevIds;
	}

	public int getCreator() {
		return Creator;
	}

	public void setCreator(int creator) {
		Creator = creator;
	}
}
