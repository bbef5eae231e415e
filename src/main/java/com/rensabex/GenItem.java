/*
 * Wraps one incoming message. It keeps the device id, message code, raw bytes, stated length and
 * an opaque user object, decodes the bytes to text and parses that text as a JSON object. Parsing
 * runs once, at the end of the full constructor. It fills a PData with MsgName, MsgSource, MsgDest
 * and an array of MsgContent name/value pairs, plus the top-level Result and Description.
 * MsgContent reads each value as text, as a decimal int, as a 16-bit hex prefix or as its last
 * four characters.
 */
package com.rensabex;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenItem {
	
	protected static final String TAG = "GenItem";
	
	public static final String LOGON = "Logon";
	public static final String SETUSERCFG = "SetUserCfg";
	public static final String GETUSERCFG = "GetUserCfg";
	public static final String FINDNEWDEV = "FindNewDev";
	public static final String READDEVDATA = "ReadDevData";
	public static final String WRITEDEVDATA = "WriteDevData";
	public static final String READDEVPLOT = "ReadDevPlot";
	public static final String WRITEDEVPLOT = "WriteDevPlot";
	public static final String CHILDDEVID = "ChildDevId";
	public static final String COUNT = "Count";
	public static final String GETDYNPASSWD = "GetDynPasswd";
	public static final String DEVHISTORYDATA = "DevHistoryData";
	public static final String EXITNETWORK = "ExitNetwork";
	public static final String EXITGROUP = "ExitGroup";
	public static final String CHECKSELF = "CheckSelf";
	public static final String GETOTHERDATA = "GetOtherData";

	public static final String SWITCHSTATUS = "SwitchStatus";
	public static final String LUMENS = "Lumens";
	public static final String LOCKCYCLE = "LockCycle";
	public static final String HUMIDITY = "Humidity";
	public static final String POWER = "Power";
	public static final String ELECTRICITYPREC = "ElectricityPrec";
	public static final String ACFREQUENCY = "ACFrequency";
	public static final String ELECURRENT = "EleCurrent";
	public static final String VOLTAGE = "Voltage";
	public static final String TEMPERATURE = "Temperature";
	public static final String REPORTCYCLE = "ReportCycle";
	public static final String REPORTTHRESHOLD = "ReportThreshold";
	public static final String ALARMSTATUS = "AlarmStatus";
	public static final String NETSTATUS = "NetStatus";
	public static final String RUNNINGTIME = "RunningTime";
	public static final String FIRMWAREVER = "FirmwareVer";
	public static final String DEVLOCNET = "DevLocNet";
	public static final String MAINSERVNET = "MainServNet";
	public static final String DEVFARNET = "DevFarNet";
	public static final String REMEMBERFLAG = "RememberFlag";
	public static final String DEVNAME = "DevName";
	
	/**
	 * Leaves every field null or zero and skips parse, so getData returns null until setData is
	 * called.
	 */
	public GenItem() {}
	
	/**
	 * Defaults the charset to GBK; getUTFItem rebuilds an item as UTF-8 from the same bytes.
	 */
	public GenItem(String pDevid, int iMsgCode, byte[] pData, int iDataLen, Object pUserData) {
		this(pDevid, iMsgCode, pData, iDataLen, pUserData, "GBK");
	}
	
	public GenItem(String pDevid, int iMsgCode, byte[] pData, int iDataLen, Object pUserData,String charsetName) {
		this.pDevid = pDevid;
		this.iMsgCode = iMsgCode;
		this.pDataArray = pData;
		// Decodes the whole array. If the charset name is unsupported, pData stays null, and parse
		// then leaves data null as well.
		try {
			this.pData = new String(pData,charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.iDataLen = iDataLen;
		this.pUserData = pUserData;
		// Runs last so that parse sees pData already set.
		parse();
	}
	
	/**
	 * Builds a new item by decoding the current pDataArray as UTF-8 and parsing it again; the
	 * argument itself is left unchanged.
	 */
	public static GenItem getUTFItem(GenItem item){
		return new GenItem(item.pDevid, item.iMsgCode, item.pDataArray, item.iDataLen, item.pUserData,"UTF-8");
	}
	
	private void parse() {
		try {
			if (pData != null) {
				// data is created before parsing, so after a JSONException it stays a PData
				// holding whatever fields were set before the error.
				data = new PData();
				JSONTokener jsonParser = new JSONTokener(pData);
				// The top-level value must be an object. A JSON array makes this cast throw
				// ClassCastException, which the catch below does not handle, so it leaves the
				// constructor.
				JSONObject message = (JSONObject) jsonParser.nextValue();//看清楚以{开头还是以[开头
				// isNull is true both for an absent key and for a JSON null, so missing fields
				// keep their null default.
				if (!message.isNull("MsgName")) {
					data.setMsgName(message.getString("MsgName"));
				}
				if (!message.isNull("MsgSource")) {
					data.setMsgSource(message.getString("MsgSource"));
				}
				if (!message.isNull("MsgDest")) {
					data.setMsgDest(message.getString("MsgDest"));
				}
				if (!message.isNull("MsgContent")) {
					JSONArray array = message.getJSONArray("MsgContent");
					// One MsgContent per array element. A non-object element makes getJSONObject
					// throw, which leaves that slot and all later ones null.
					data.msgContents = new MsgContent[array.length()];
					for(int i=0;i<data.msgContents.length;i++) {
						data.msgContents[i] = new MsgContent();
						JSONObject object = array.getJSONObject(i);
						if (!object.isNull("DataName")) {
							data.msgContents[i].setDataName(object.getString("DataName"));
						}
						if (!object.isNull("DataValue")) {
							data.msgContents[i].setStrDataValue(object.getString("DataValue"));
						}
					}
				}
				// Result stays 0 when the key is absent, so 0 alone does not show whether a result
				// was sent.
				if (!message.isNull("Result")) {
					Result = message.getInt("Result");
				}
				if (!message.isNull("Description")) {
					Description = message.getString("Description");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	PData data;
	String Description;
	int Result;
	
	String pDevid;
	int iMsgCode;
	/**
	 * Text decoded from pDataArray; parse reads only this field.
	 */
	String pData;
	byte[] pDataArray;
	/**
	 * Length as passed in; no code here uses it to trim pDataArray or pData.
	 */
	int iDataLen;
	Object pUserData;
	
	/**
	 * Inner rather than static, so each PData is bound to a GenItem instance and must be created
	 * through one.
	 */
	public class PData {
		String MsgName;//消息名称、
		String MsgSource;//消息来源
		String MsgDest;//消息去向
		MsgContent[] msgContents;
		public String getMsgDest() {
			return MsgDest;
		}
		public void setMsgDest(String msgDest) {
			MsgDest = msgDest;
		}
		public String getMsgName() {
			return MsgName;
		}
		public void setMsgName(String msgName) {
			MsgName = msgName;
		}
		public String getMsgSource() {
			return MsgSource;
		}
		public void setMsgSource(String msgSource) {
			MsgSource = msgSource;
		}

		public MsgContent[] getMsgContents() {
			return msgContents;
		}
		public void setMsgContents(MsgContent[] msgContents) {
			this.msgContents = msgContents;
		}

	}
	
	public class MsgContent {
		String DataName;//数据名称  
		String StrDataValue;//数据值
		
		public String getDataName() {
			return DataName;
		}
		public void setDataName(String dataName) {
			DataName = dataName;
		}
		/**
		 * Reads decimal only. A null value gives -1, the same as a stored "-1", and text such as
		 * "00A1" throws NumberFormatException.
		 */
		public int getDataValue() {
			return (StrDataValue != null) ? Integer.parseInt(StrDataValue) : -1;
		}
		public String getStrDataValue() {
			return StrDataValue;
		}
		public void setStrDataValue(String strDataValue) {
			StrDataValue = strDataValue;
		}
		
		/**
		 * 将前4位按十六进制解析为short
		 */
		public short getHexValue() {
			// Only the first four characters are read, as hex. For example, "00A1FF" gives 161 and
			// "FFFF" gives -1, the 16-bit value. Strings shorter than four characters give -1.
			return (StrDataValue != null && StrDataValue.length() >= 4) ? (short) Integer
					.parseInt(StrDataValue.substring(0, 4), 16) : -1;
			
		}
		
		/**
		 * Returns the last four characters, for example "A1FF" from "00A1FF"; null or shorter
		 * values give an empty string.
		 */
		public String getLastValue() {
			return (StrDataValue != null && StrDataValue.length() >= 4) ? StrDataValue.substring(StrDataValue.length()-4): "";
		}

	}
	
	
	
	public byte[] getpDataArray() {
		return pDataArray;
	}

	public void setpDataArray(byte[] pDataArray) {
		this.pDataArray = pDataArray;
	}
	
	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public String getpDevid() {
		return pDevid;
	}
	public void setpDevid(String pDevid) {
		this.pDevid = pDevid;
	}
	public int getiMsgCode() {
		return iMsgCode;
	}
	public void setiMsgCode(int iMsgCode) {
		this.iMsgCode = iMsgCode;
	}
	public String getpData() {
		return pData;
	}
	/**
	 * Replaces only the text; data, Result and Description keep what the constructor parsed.
	 */
	public void setpData(String pData) {
		this.pData = pData;
	}
	public PData getData() {
		return data;
	}
	public void setData(PData data) {
		this.data = data;
	}
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getiDataLen() {
		return iDataLen;
	}
	public void setiDataLen(int iDataLen) {
		this.iDataLen = iDataLen;
	}
	public Object getpUserData() {
		return pUserData;
	}
	public void setpUserData(Object pUserData) {
		this.pUserData = pUserData;
	}
	
	/**
	 * Joins the scalar fields with "|"; neither pDataArray nor the parsed data is printed.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("pDevid:");
		sb.append(pDevid);

		sb.append("|iMsgCode:");
		sb.append(iMsgCode);

		sb.append("|pData:");
		sb.append(pData);

		sb.append("|iDataLen:");
		sb.append(iDataLen);

		sb.append("|pUserData:");
		sb.append(pUserData);

		sb.append("|iDataLen:");
		sb.append(iDataLen);
				
		return sb.toString();
	}

}
