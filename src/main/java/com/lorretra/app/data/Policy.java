/*
 * Holds one timed policy: a 6-byte loop schedule, a list of Condition records and a list of Task
 * records, decoded from a hex string and encoded back to bytes. The hex constructor turns the
 * string into bytes with parse, reads a header, then lets Condition and Task each consume one
 * fixed-size record from the shared DataInputStream, in order. getWriteData reverses this after
 * calcPlen recomputes the body length from each record's toByteArray, and toString renders that
 * output as uppercase hex. The weekday and day-of-month masks live in loop and are mirrored as
 * boolean arrays by the text getters and the setBweek/setBday setters.
 */
package com.lorretra.app.data;

import com.lorretra.app.item.DevItem;
import com.lorretra.app.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public class Policy {
	/**
	 * Labels looked up by weekday bit number minus one, so bit 1 of loop[4] picks the first label
	 * and bit 7 the last.
	 */
	private static final String[] week = { "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * 控制参数：非渐变
	 */
	public static final byte TRS_NONE = 0x00;
	/**
	 * 控制参数：渐变
	 */
	public static final byte TRS_GRADUAL = 0x01;
	/**
	 * 控制参数：延时
	 */
	public static final byte TRS_DELAY = 0x02;

	/**
	 * Comparison codes stored in Condition.cmp; createAuDuoCondition sets CMP_EQUAL.
	 */
	public static final byte CMP_EQUAL = 0x00;
	public static final byte CMP_GREATER = 0x01;
	public static final byte CMP_LESS = 0x02;
	public static final byte CMP_EGREATER = 0x03;
	public static final byte CMP_ELESS = 0x04;

	String deviceID;
	short pid;
	short plen;
	short dlen;
	/**
	 * loop[0..3] hold the day-of-month mask with loop[0] as the lowest byte, and loop[4] holds the
	 * weekday mask.
	 */
	byte[] loop = new byte[6];
	/**
	 * num and tnum drive every loop over conditions and tasks, so they must match the list sizes;
	 * addCondition and addTask keep them in step.
	 */
	byte num;
	Vector<Condition> conditions;
	byte tnum;
	Vector<Task> tasks;

	/**
	 * Entry j mirrors bit j of the mask; the text getters skip index 0.
	 */
	boolean[] bweek = new boolean[8];
	boolean[] bday = new boolean[32];

	private DevItem gateItem;

	/**
	 * Leaves conditions and tasks null, so addCondition, addTask and getWriteData with nonzero
	 * counts need the lists set first.
	 */
	public Policy() {
	}

	public Policy(String deviceID) {
		this.deviceID = deviceID;
		conditions = new Vector<>();
		tasks = new Vector<>();
	}

	public Policy(String plotStr, String deviceID) {
		this.deviceID = deviceID;
		try {
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(parse(plotStr)));
			// Nothing is read unless more than 4 bytes decode, so a short string leaves every
			// field at its default.
			if (dis.available() > 4) {

				// The first two bytes are skipped and dlen is read big-endian, while pid and plen
				// are stored low byte first and swapped by LowToShort.
				dis.skip(0x02);
				dlen = dis.readShort();
				pid = LowToShort(dis.readShort());
				plen = LowToShort(dis.readShort());
				dis.read(loop);
				num = dis.readByte();
				conditions = new Vector<>(num);
				for (int i = 0; i < num; i++) {
					Condition condition = new Condition(dis);
					conditions.add(condition);
				}
				tnum = dis.readByte();
				tasks = new Vector<>(tnum);
				for (int i = 0; i < tnum; i++) {
					Task task = new Task(dis);
					tasks.add(task);
				}
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A truncated string leaves the lists half read; dlen 0 marks the policy as unread.
			dlen = 0;
		}

	}

	/**
	 * 
	 * @描述：字节数组转16进制字符串
	 */
	public static String bytesToHexString(byte[] src) {
		// Each byte becomes two lowercase digits followed by a space, including after the last
		// one; null or empty input returns null.
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv + " ");
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads two hex digits per byte, so "ff" parses to 255 and casts to -1; an odd length throws
	 * StringIndexOutOfBoundsException, which is not an IOException and escapes the constructor's
	 * catch.
	 */
	private byte[] parse(String plotStr) throws IOException {
		int length = plotStr.length();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < length; i += 2) {
			byte b = (byte) Short.parseShort(plotStr.substring(i, i + 2), 16);
			bos.write(b);
		}
		bos.flush();
		byte[] data = bos.toByteArray();
		bos.close();
		return data;
	}

	public DevItem getGateItem() {
		return gateItem;
	}

	public void setGateItem(DevItem gateItem) {
		this.gateItem = gateItem;
	}

	/**
	 * 获取星期描述
	 */
	public String getWeekText() {
		StringBuffer buffer = new StringBuffer();
		if (loop != null && loop.length > 4) {
			// toHexString always yields two digits here, which is the length parseWeek needs to
			// fill its 8 entries; e.g. loop[4] = 0x06 gives "06", bits 1 and 2, and text of the
			// first two labels.
			int b = loop[4] & 0xFF;
			String hex = toHexString(b);
			// Replaces bweek with the parsed array as a side effect, so later setBweek calls start
			// from the stored mask.
			bweek = parseWeek(hex);
			for (int i = 1; i < bweek.length; i++) {
				if ((bweek[i])) {
					buffer.append(week[i - 1] + (i == (bweek.length - 1) ? ""
							: ","));
				}
			}
		}
		String text = buffer.toString();
		// Drops the comma left after the last listed day when bit 7 is clear.
		if (text.length() > 0 && (text.charAt(text.length() - 1) == ',')) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	/**
	 * 获取日期描述
	 */
	public String getDayText() {
		StringBuffer buffer = new StringBuffer();
		if (loop != null && loop.length > 4) {
			int b0 = loop[0] & 0xFF;
			int b1 = loop[1] & 0xFF;
			int b2 = loop[2] & 0xFF;
			int b3 = loop[3] & 0xFF;
			StringBuffer stringBuffer = new StringBuffer();
			// Bytes are appended high to low so the 8-digit string reads as one 32-bit number;
			// e.g. loop[0] = 0x06 with the rest zero gives "00000006" and the text "1,2".
			stringBuffer.append(toHexString(b3));
			stringBuffer.append(toHexString(b2));
			stringBuffer.append(toHexString(b1));
			stringBuffer.append(toHexString(b0));
			bday = parseDay(stringBuffer.toString());
			for (int i = 1; i < bday.length; i++) {
				if ((bday[i])) {
					buffer.append(i + (i == (bday.length - 1) ? "" : ","));
				}
			}
		}
		String text = buffer.toString();
		if (text.length() > 0 && (text.charAt(text.length() - 1) == ',')) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	private String toHexString(int i) {
		// Pads values 0 to 255 to two lowercase digits.
		String hex = Integer.toString(i, 16);
		if (hex.length() == 1) {
			hex = "0" + hex;
		}
		return hex;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public short getPid() {
		return pid;
	}

	public void setPid(short pid) {
		this.pid = pid;
	}

	public short getPlen() {
		return plen;
	}

	public void setPlen(short plen) {
		this.plen = plen;
	}

	public byte[] getLoop() {
		return loop;
	}

	public void setLoop(byte[] loop) {
		this.loop = loop;
	}

	public byte getNum() {
		return num;
	}

	public void setNum(byte num) {
		this.num = num;
	}

	public Vector<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(Vector<Condition> conditions) {
		this.conditions = conditions;
	}

	public Vector<Task> getTasks() {
		return tasks;
	}

	public void setTasks(Vector<Task> tasks) {
		this.tasks = tasks;
	}

	public byte getTnum() {
		return tnum;
	}

	public void setTnum(byte tnum) {
		this.tnum = tnum;
	}

	public boolean[] getBweek() {
		return bweek;
	}

	public void setBweek(boolean[] bweek) {
		this.bweek = bweek;
		// Rewrites loop[4] from the array so the byte stays in step with bweek.
		loop[4] = convertBitToHexInt(bweek);
	}

	public void setBweek(int index, boolean b) {
		// An out-of-range index is ignored, but loop[4] is still recomputed.
		if (index >= 0 && index < bweek.length) {
			bweek[index] = b;
		}
		loop[4] = convertBitToHexInt(bweek);
	}

	public boolean[] getBday() {
		return bday;
	}

	public void setBday(boolean[] bday) {
		this.bday = bday;
		calcBday();
	}

	public void setBday(int index, boolean b) {
		if (index >= 0 && index < bday.length) {
			bday[index] = b;
		}
		calcBday();
	}

	/**
	 * Splits bday into four 8-entry slices, entries 0-7 into loop[0] up to 24-31 into loop[3], the
	 * same order getDayText reads back; bday must hold at least 32 entries.
	 */
	private void calcBday() {
		boolean[] bs = copyArrayToBitArray(bday, 0, 8);
		loop[0] = convertBitToHexInt(bs);
		bs = copyArrayToBitArray(bday, 8, 16);
		loop[1] = convertBitToHexInt(bs);
		bs = copyArrayToBitArray(bday, 16, 24);
		loop[2] = convertBitToHexInt(bs);
		bs = copyArrayToBitArray(bday, 24, 32);
		loop[3] = convertBitToHexInt(bs);
	}

	public boolean addCondition(Condition condition) {
		boolean b = conditions.add(condition);
		// The cast wraps counts above 127 to negative values, and loops over num then run zero
		// times.
		num = (byte) conditions.size();
		return b;
	}

	public boolean addTask(Task task) {
		boolean b = tasks.add(task);
		tnum = (byte) tasks.size();
		return b;
	}

	private boolean[] copyArrayToBitArray(boolean[] src, int begin, int end) {
		boolean[] bs = new boolean[8];
		for (int i = begin, j = 0; i < end; i++, j++) {
			bs[j] = src[i];
		}
		return bs;
	}

	/**
	 * Builds the binary digits from the last entry down, so entry j becomes bit j; e.g. entries 1
	 * and 2 true give "00000110", then the result is passed through
	 * PlotParser.binaryString2hexString and parsed as hex.
	 */
	private byte convertBitToHexInt(boolean[] bs) {
		StringBuffer buffer = new StringBuffer();
		for (int i = bs.length - 1; i >= 0; i--) {
			buffer.append(bs[i] ? 1 : 0);
		}
		return (byte) Short.parseShort(
				PlotParser.binaryString2hexString(buffer.toString()),
				16);
	}

	/**
	 * Sums the serialized record sizes: 23 bytes per Condition and 26 per Task, so two conditions
	 * and one task give 72.
	 */
	public void calcPlen() {
		plen = 0;
		for (int i = 0; i < num; i++) {
			Condition condition = conditions.get(i);
			plen += condition.toByteArray().length;
		}
		for (int i = 0; i < tnum; i++) {
			Task task = tasks.get(i);
			plen += task.toByteArray().length;
		}
	}

	/**
	 * Writes pid, plen, loop, num, the conditions, tnum and the tasks, the same order the hex
	 * constructor reads after its first four bytes; the total is 12 plus plen.
	 */
	public byte[] getWriteData() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeShort(LowToShort(pid));
			// plen must be recalculated before it is written so it matches the records that
			// follow.
			calcPlen();
			dos.writeShort(LowToShort(plen));
			dos.write(loop);
			dos.writeByte(num);
			for (int i = 0; i < num; i++) {
				Condition condition = conditions.get(i);
				dos.write(condition.toByteArray());
			}
			dos.writeByte(tnum);
			for (int i = 0; i < tnum; i++) {
				Task task = tasks.get(i);
				dos.write(task.toByteArray());
			}
			bos.flush();
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	public short getDlen() {
		return dlen;
	}

	public void setDlen(short dlen) {
		this.dlen = dlen;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		byte[] data = getWriteData();
		for (int i = 0; i < data.length; i++) {
			// Pads each byte to two uppercase digits with no separators.
			String hexStr = Integer.toString(data[i] & 0xff, 16).toUpperCase();
			if (hexStr.length() == 1) {
				hexStr = "0" + hexStr;
			}
			buffer.append(hexStr);
		}
		return buffer.toString();
	}

	private static short LowToShort(short a) {
		// Swaps the two bytes, e.g. 0x1234 becomes 0x3412; masking after the shift discards sign
		// extension.
		return (short) (((a & 0xFF) << 8) | ((a >> 8) & 0xFF));
	}

	private static int LowToInt(int a) {
		// Reverses all four bytes, e.g. 0x11223344 becomes 0x44332211.
		return (((a & 0xFF)) << 24) | (((a >> 8) & 0xFF) << 16)
				| (((a >> 16) & 0xFF) << 8) | (((a >> 24) & 0xFF));
	}

	/**
	 * 转换星期十六进制定时
	 */
	public static boolean[] parseWeek(String plot) {
		try {
			String binary = hexString2binaryString(plot);
			boolean[] week = new boolean[8];
			// Reads the binary string from its last digit, so entry j is bit j; a string longer
			// than 8 bits overflows the array, and that exception, like a null from an odd-length
			// input, is caught and null returned.
			for (int i = binary.length() - 1, j = 0; i >= 0; i--, j++) {
				week[j] = (Integer.parseInt(binary.substring(i, i + 1)) == 1);
			}
			return week;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 转换日期十六进制定时
	 */
	public static boolean[] parseDay(String plot) {
		try {
			String binary = hexString2binaryString(plot);
			boolean[] day = new boolean[32];
			// Same bit order as parseWeek over 32 entries, so it needs exactly 8 hex digits.
			for (int i = binary.length() - 1, j = 0; i >= 0; i--, j++) {
				day[j] = (Integer.parseInt(binary.substring(i, i + 1)) == 1);
			}
			return day;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 16进制字符串转变成2进制字符串

	public static String hexString2binaryString(String hexString) {
		if (hexString == null || hexString.length() % 2 != 0) {
			return null;
		}
		String bString = "";
		String tmp;
		for (int i = 0; i < hexString.length(); i++) {
			// Each hex digit becomes four bits, padded on the left, e.g. "0a" gives "00001010".
			tmp = "0000"
					+ Integer.toBinaryString(Integer.parseInt(
							hexString.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}

	public static byte[] hexString2byteArray(String hexString) {
		// An odd trailing digit is ignored, e.g. "0a1b" gives the bytes 0x0a and 0x1b.
		byte[] id = new byte[hexString.length() >> 1];
		for (int i = 0, j = 0; i < id.length; i++, j += 2) {
			id[i] = (byte) Short.parseShort(hexString.substring(j, j + 2), 16);
		}
		return id;
	}

	public static class Task {
		byte type;
		byte[] id = new byte[10];
		short code;
		byte index;
		int value1;
		int value2;
		int value3;
		int value4;
		byte num;
		int trans;
		byte[] time = new byte[3];

		public Task() {
		}

		/**
		 * Consumes 26 bytes: type, 10 id bytes, a swapped code, index, four single value bytes
		 * with two skipped pairs, num, and three time bytes; readByte sign-extends, so value bytes
		 * of 0x80 and above become negative.
		 */
		public Task(DataInputStream dis) {
			try {
				type = dis.readByte();
				dis.read(id);
				code = LowToShort(dis.readShort());
				index = dis.readByte();
				value2 = dis.readByte();
				value1 = dis.readByte();
				dis.skip(2);
				value4 = dis.readByte();
				value3 = dis.readByte();
				dis.skip(2);
				num = dis.readByte();
				dis.read(time);
				trans = Tools.bytesToInt(time);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void setDeviceID(String deviceID) {
			// The first id byte is set to 0x08 and the device bytes follow, so IDs of up to 18 hex
			// digits fit; longer ones make arraycopy throw, and unused tail bytes keep their
			// previous values.
			id[0] = 0x08;
			byte[] idData = hexString2byteArray(deviceID);
			System.arraycopy(idData, 0, id, 1, idData.length);
		}

		/**
		 * 创建奥多任务；isAdd 为 true 时新建任务，否则修改传入的 taskNew
		 */
		public static Task createAoDuoTask(String deviceID, int lightValue1,
				int colourValue1, int lightValue2, int colourValue2, boolean gradual,
				int time, int group, boolean isAdd, Task taskNew) {
			Task task = null;
			if (isAdd) {
				task = new Task();
			} else {
				// With isAdd false the passed task is edited in place and must not be null.
				task = taskNew;
			}
			task.setDeviceID(deviceID);
			task.code = 0x20;
			byte[] byte1 = new byte[] { (byte) colourValue1, (byte) lightValue1 };
			task.value1 = Tools.bytesToInt(byte1);

			if (gradual) {
				// The duration sits above the low mode byte, e.g. time 5 gives trans 0x0501.
				task.trans = (time << 8) | TRS_GRADUAL;
				byte[] byte2 = new byte[] { (byte) colourValue2, (byte) lightValue2 };
				task.value2 = Tools.bytesToInt(byte2);
			} else {
				// value2 is left as it was, so an edited task keeps its old second value.
				task.trans = TRS_NONE;
			}
			// Group 9 is stored as index 0; every other group is stored as is.
			task.index = (byte) (group == 9 ? 0 : group);
			return task;
		}

		public byte getType() {
			return type;
		}

		public void setType(byte type) {
			this.type = type;
		}

		public byte[] getId() {
			return id;
		}

		public void setId(byte[] id) {
			this.id = id;
		}

		public String getSID() {
			// Joins the unsigned decimal value of each id byte with no separator.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < id.length; i++) {
				buffer.append(id[i] & 0xFF);

			}
			return buffer.toString();
		}

		public short getCode() {
			return code;
		}

		public void setCode(short code) {
			this.code = code;
		}

		public byte getIndex() {
			return index;
		}

		public void setIndex(byte index) {
			this.index = index;
		}

		public int getValue3() {
			return value3;
		}

		public void setValue3(int value3) {
			this.value3 = value3;
		}

		public int getValue4() {
			return value4;
		}

		public void setValue4(int value4) {
			this.value4 = value4;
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

		public byte getNum() {
			return num;
		}

		public void setNum(byte num) {
			this.num = num;
		}

		public int getTrans() {
			return trans;
		}

		public void setTrans(int trans) {
			this.trans = trans;
		}

		/**
		 * Writes 26 bytes: type, id, swapped code, index, then value1, value2 and trans each as
		 * four bytes low byte first.
		 */
		public byte[] toByteArray() {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
			DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeByte(type);
				dos.write(id);
				dos.writeShort(LowToShort(code));
				dos.writeByte(index);
				dos.writeInt(LowToInt(value1));
				dos.writeInt(LowToInt(value2));
				dos.writeInt(LowToInt(trans));
				bos.flush();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bos.toByteArray();
		}
	}

	public static class Condition {
		byte type;
		byte[] id = new byte[10];
		short code;
		byte index;
		int value;
		byte cmp;
		int keeptime;
		int minute;
		int hour;

		public Condition() {
			code = 0x05;
		}

		public Condition(DataInputStream dis) {
			try {
				type = dis.readByte();
				dis.read(id);
				code = LowToShort(dis.readShort());
				index = dis.readByte();
				minute = dis.readByte();
				hour = dis.readByte();
				// Rebuilds value from the two bytes, e.g. hour 7 and minute 30 give 0x071E.
				value = (hour << 8) | minute;
				dis.skip(2);
				cmp = dis.readByte();
				// Consumes 23 bytes in all, matching what toByteArray writes.
				keeptime = LowToInt(dis.readInt());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public void setDeviceID(String deviceID) {
			id[0] = 0x08;
			byte[] idData = hexString2byteArray(deviceID);
			System.arraycopy(idData, 0, id, 1, idData.length);
		}

		public static Condition createAuDuoCondition(String deviceID, int hour,
				int minute, boolean isAdd, Condition conditionNew) {
			Condition condition = null;
			if (isAdd) {
				condition = new Condition();
			} else {
				condition = conditionNew;
			}
			condition.setDeviceID(deviceID);
			condition.cmp = CMP_EQUAL;
			// Only value is set, e.g. 7:30 gives 1822; the separate hour and minute fields keep
			// their previous values.
			condition.value = (hour << 8) | minute;
			return condition;
		}

		public String getkeepTimeText() {
			StringBuffer buffer = new StringBuffer();
			Calendar calendar = Calendar.getInstance();
			// keeptime times 1000 is computed in int, so values above 2147483 wrap; the result is
			// read in the default time zone, HOUR is the 12-hour field, and minutes are not
			// padded, so in UTC 3600 gives "1:0".
			calendar.setTimeInMillis(keeptime * 1000);
			buffer.append(calendar.get(Calendar.HOUR));
			buffer.append(":");
			buffer.append(calendar.get(Calendar.MINUTE));
			return buffer.toString();
		}

		public byte getType() {
			return type;
		}

		public void setType(byte type) {
			this.type = type;
		}

		public byte[] getId() {
			return id;
		}

		public void setId(byte[] id) {
			this.id = id;
		}

		public String getSID() {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < id.length; i++) {
				buffer.append(id[i] & 0xFF);

			}
			return buffer.toString();
		}

		public short getCode() {
			return code;
		}

		public void setCode(short code) {
			this.code = code;
		}

		public byte getIndex() {
			return index;
		}

		public void setIndex(byte index) {
			this.index = index;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public byte getCmp() {
			return cmp;
		}

		public void setCmp(byte cmp) {
			this.cmp = cmp;
		}

		public int getKeeptime() {
			return keeptime;
		}

		public void setKeeptime(int keeptime) {
			this.keeptime = keeptime;
		}

		public byte[] toByteArray() {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
			DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeByte(type);
				dos.write(id);
				dos.writeShort(LowToShort(code));
				dos.writeByte(index);
				// Written low byte first, so the minute byte comes before the hour byte, the order
				// the stream constructor reads them.
				dos.writeInt(LowToInt(value));
				dos.writeByte(cmp);
				dos.writeInt(LowToInt(keeptime));
				bos.flush();

				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bos.toByteArray();
		}
	}
}
