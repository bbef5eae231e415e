/*
 * Lists a user's device groups, creates or updates groups, and renames a single device. Create and
 * update both go through modifyGroup. It packs the group name, creator, member list and device
 * list into one JSON object for HttpFunction.requestUpdateGroup. Replies to those calls reach the
 * caller's RequestCallBack unparsed; only the group listing parses its reply, into GroupInfo
 * objects.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.GroupDevice;
import com.galvitor.library.http.data.GroupInfo;
import com.galvitor.library.http.data.GroupMember;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的设备分组服务对外接口
 * 
 *
 */
public class GroupApi {
	/**
	 * 获取帐号下全部分组
	 * @param userid 帐号
	 * @param type 分组类型
	 * @param synThread 请求是否在UI主线程里执行
	 * @param callback 返回帐号下全部分组接口
	 */
	public static void requestGroup(String userid, String type, boolean synThread,final GroupCallback callback) {
		HttpFunction.requestGroup(userid, type, synThread, new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				// The callback is invoked on every path without a null check, so callers must pass
				// one; the raw HttpResult always comes with the vector.
				if(result.getCode()==200){
					Vector<GroupInfo> vector = new Vector<GroupInfo>();
					// Error code 1 delivers an empty vector rather than null, which keeps it apart
					// from the failure cases below.
					if (result.getError_code() == 1){
						callback.callback(vector, result);
					}else if (result.getError_code() == 0){
						try {
							JSONArray array = result.getDetail();
							for (int i=0;i<array.length();i++){
								GroupInfo info = new GroupInfo(array.getJSONObject(i));
								vector.add(info);
							}
							callback.callback(vector, result);
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error in any element drops the groups already built and
							// reports null.
							callback.callback(null, result);
						}
					}else {
						callback.callback(null, result);
					}
				}else{
					callback.callback(null, result);
				}
			}
		});
	}
	
	/**
	 * 更新分组
	 * @param userid 用户id
	 * @param groupid 组id
	 * @param groupName 组名
	 * @param members 
	 * @param devices
	 * @param synThread
	 * @param callback
	 */
	public static void requestUpdateGroup(String userid, String groupid, String groupName,List<GroupMember> members,List<GroupDevice> devices,boolean synThread,final RequestCallBack callback){
		modifyGroup(false, userid, groupid, groupName, members, devices, synThread, callback);
	}
	
	/**
	 * 创建分组
	 * @param userid 用户id
	 * @param groupName 组名
	 * @param members
	 * @param devices
	 * @param synThread
	 * @param callback
	 */
	public static void requestCreateGroup(String userid,String groupName,List<GroupMember> members,List<GroupDevice> devices,boolean synThread,final RequestCallBack callback){
		// The "new" group id here has no effect on the payload, since modifyGroup writes "new"
		// itself whenever isCreate is true.
		modifyGroup(true, userid, "new", groupName, members, devices, synThread, callback);
	}
	
	/**
	 * 更新 设备名称
	 * @param deviceId 设备id
	 * @param deviceName 设备名称
	 * @param synThread
	 * @param callback
	 */
	public static void requestUpdateDeviceName(String deviceId,String deviceName,boolean synThread,final RequestCallBack callback){
		// Passes the caller's callback straight through, so it receives the raw HttpResult.
		HttpFunction.requestUpdateDeviceName(deviceId, deviceName, synThread, callback);
	}
	
	
	/**
	 * 更新或创建分组数据
	 * @param userid 用户id
	 * @param groupid 组id
	 * @param groupName 组名
	 * @param members 
	 * @param devices
	 * @param synThread
	 * @param callback
	 */
	private static void modifyGroup(boolean isCreate, String userid, String groupid, String groupName,List<GroupMember> members,List<GroupDevice> devices,boolean synThread,final RequestCallBack callback){		
		// A JSONException while building the payload is only printed: no request is sent and the
		// callback is never called.
		try {
			JSONObject object = new JSONObject();
			if(isCreate){
				object.put("Gid", "new");
			}else{
				object.put("Gid", groupid);
			}
			object.put("Gname",groupName);
			object.put("Creator",userid);
			
			
			JSONArray datarray = new JSONArray();
			// members and devices must be non-null, and empty lists produce empty arrays. A null
			// tel, mail or dname becomes "", so each entry always carries the key.
			for (int i=0; i<members.size(); i++){
				GroupMember member = members.get(i);
				JSONObject info = new JSONObject();
				info.put("uid", member.getUid());
				info.put("tel", (member.getTel()==null) ? "" : member.getTel());
				info.put("mail", (member.getMail()==null) ? "" : member.getMail());
				datarray.put(info);
			}
			object.put("Userids", datarray);
			
			
			// A fresh array is needed because the previous one is already stored under Userids;
			// reusing it would append the devices to the member list.
			datarray = new JSONArray();
			for (int i=0; i<devices.size(); i++){
				GroupDevice device = devices.get(i);
				JSONObject info = new JSONObject();
				info.put("did", device.getDid());
				info.put("dname", (device.getDname()==null)? "" : device.getDname());
				datarray.put(info);
			}
			object.put("Devids", datarray);
			
			System.out.println("<<<>>>"+object.toString());
			HttpFunction.requestUpdateGroup(object,synThread,callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 
}
