/*
 * Fetches a user's device event records and a device's historical readings, turning each JSON
 * reply into DeviceInfo objects or a HistoryInfo. Both methods hand the request to HttpFunction.
 * Each delivers the parsed result through the caller's callback, or null on any failure.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.Devhistory;
import com.galvitor.library.http.data.DeviceInfo;
import com.galvitor.library.http.data.HistoryInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的设备服务对外接口
 * 
 *
 */
public class DeviceApi {
	/**
	 * 获取用户设备的事件记录
	 * @param stype 组类型（1=普通组, 2=管理组, 3=商户组, 4=厂商组）
	 * @param userid 用户ID
	 * @param pages 页面
	 * @param number 条数
	 * @param isSyn 请求是否在UI主线程里执行
	 * @param callback 返回用户设备事件记录接口
	 */
	public static void requestEvent(String stype, String userid, String pages, String number,boolean isSyn,final DeviceCallback callback) {
		// isSyn is passed unchanged to HttpFunction, and the page and count values are sent as
		// strings.
		HttpFunction.requestEvent(stype,userid,pages,number,isSyn,new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				if (result.getCode()==200 && result!=null && result.getError_code() == 0){
					try {
						// Events are added in the order the server's detail array lists them; an
						// empty array yields an empty Vector, not null.
						Vector<DeviceInfo> infos=new Vector<DeviceInfo>();
						JSONArray array=result.getDetail();
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							DeviceInfo deviceInfo=new DeviceInfo();
							deviceInfo.setId(object.getInt("id"));
							deviceInfo.setObjectId(object.getString("ObjectId"));
							deviceInfo.setObjectName(object.getString("ObjectName"));
							deviceInfo.setEventDate(object.getString("EventDate"));
							deviceInfo.setEventTypeId(object.getInt("EventTypeId"));
							deviceInfo.setEventTypeName(object.getString("EventTypeName"));
							deviceInfo.setGroupId(object.getInt("GroupId"));
							deviceInfo.setParentId(object.getString("ParentId"));
							// Every field is mandatory: one missing key in any element aborts the
							// loop and the whole list is replaced by null.
							deviceInfo.setContent(object.getString("Content"));
							
							infos.add(deviceInfo);
						}
						if (callback!=null) callback.callback(infos);
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback!=null)	callback.callback(null);
					}					
				}else{
					if (callback!=null)	callback.callback(null);
				}
			}			
		});			
	}
	
	/**
	 * 获取设备的历史数据记录
	 * @param callback 返回设备历史数据接口
	 */
	public static void requestBarometricHistory(final String attributeid, final String deviceid, String dtype, String date1, String date2,final HistoryCallback callback) {
		// The threading flag is fixed to false here, unlike requestEvent, which lets the caller
		// choose; dtype and the dates are passed through unchecked.
		HttpFunction.requestHistory(attributeid, deviceid, dtype, date1, date2, false, new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				if (result.getCode()==200 && result!=null && result.getError_code() == 0){
					try {
						HistoryInfo historyInfo=new HistoryInfo();
						JSONObject detail=result.getParantObject().getJSONObject("detail");
						JSONArray array=detail.getJSONArray("devhistory");
						// The array is sized from the reply, so histories[i] lines up with
						// devhistory element i.
						Devhistory[] histories=new Devhistory[array.length()];
						for(int i=0;i<array.length();i++){
							histories[i]=new Devhistory();							
							histories[i].setTime(array.getJSONObject(i).getString("time"));
							JSONArray values=array.getJSONObject(i).getJSONArray("vale");
							// Only entries with exactly two values get vale1 and vale2. For
							// example, [{"v":3},{"v":5}] gives vale1=3 and vale2=5, while one or
							// three values leave both at their Devhistory defaults but still keep
							// the time.
							if(values.length()==2){
								histories[i].setVale1(values.getJSONObject(0).getInt("v"));
								histories[i].setVale2(values.getJSONObject(1).getInt("v"));
							}														
						}
						// vtype, devid and vnum are read after the loop, so a missing one still
						// discards the parsed histories and delivers null.
						historyInfo.setVtype(detail.getString("vtype"));
						historyInfo.setDevid(detail.getString("devid"));
						historyInfo.setVnum(detail.getInt("vnum"));
						historyInfo.setDevhistories(histories);
						if (callback!=null) callback.callback(historyInfo);
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback!=null)	callback.callback(null);
					}					
				}else{
					if (callback!=null)	callback.callback(null);
				}
			}			
		});
		
	}
}
