/*
 * Decodes 10-character hex strategy records into TacticsItem objects and converts between hex and
 * binary digit strings. Both parse methods read five two-character fields in order: a power flag,
 * a weekday mask, hour and minute in hex, and an enabled flag, where only "AA" counts as on.
 * parseWeek turns the mask into booleans through hexString2binaryString. Bad input is caught,
 * printed, and gives null.
 */
package com.lorretra.app.data;

import com.lorretra.app.item.TacticsItem;

public class PlotParser {
	/**
	 * Indexed by mask bit minus one, so bit 1 labels index 0.
	 */
	private static final String[] week = { "一", "二", "三", "四", "五", "六", "日" };

	public static int[] calc(long time) {
		// Hours are not wrapped at 24; for example 5400000 ms gives {1, 30}.
		return new int[] { (int) (time / 1000 / 3600), (int) (time / 1000 / 60) % 60 };
	}

	public static long conver(int hour, int min) {
		// Inverse of calc for in-range values: 1 hour 30 minutes gives 5400000.
		return hour * 3600 * 1000 + min * 60 * 1000;
	}

	// 时间策略
	public static TacticsItem parseTimePlot(String s) {
		try {
			if (s != null && s.length() == 10) {
				int i = 0;
				String switchT = s.substring(i, i += 2);
				boolean power = false;
				if (switchT.equals("AA"))
					power = true;
				String weeks = s.substring(i, i += 2);
				boolean[] ws = parseWeek(weeks);

				String hour = s.substring(i, i += 2);
				int nhour = Integer.parseInt(hour, 16);

				String min = s.substring(i, i += 2);
				int nmin = Integer.parseInt(min, 16);

				String loopSwitch = s.substring(i, i += 2);
				boolean enabled = false;
				if (loopSwitch.equals("AA"))
					enabled = true;

				StringBuffer sb=new StringBuffer();
				// Starts at bit 1, so bit 0 never adds a label; mask "03" yields only week[0].
				for(int j=1;j<ws.length;j++){
					if(ws[j]){
						if(j!=ws.length-1)
						  sb.append(week[j-1]+",");
						else
						sb.append(week[j-1]);
					}
				}
				String ss=sb.toString();
				// A comma is left at the end whenever the last set day is not bit 7, so it is
				// trimmed here.
				if(ss.length()>0&&ss.substring(ss.length()-1).equals(","))
					  ss=ss.substring(0,ss.length()-1);
				
				TacticsItem item=new TacticsItem(ss,nhour,nmin);
				item.setPower(power);
				item.setEnabled(enabled);
				item.setWeek(ws);
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("策略时间信息节点解析错误");
		}
		return null;
	}

	// 执行任务
	public static TacticsItem parseTaskPlot(String s, String ueuid) {
		try {
			if (s != null && s.length() == 10) {
				int i = 0;
				String switchT = s.substring(i, i += 2);
				boolean power = false;
				if (switchT.equals("AA"))
					power = true;
				String weeks = s.substring(i, i += 2);
				boolean[] ws = parseWeek(weeks);

				String hour = s.substring(i, i += 2);
				int nhour = Integer.parseInt(hour, 16);

				String min = s.substring(i, i += 2);
				int nmin = Integer.parseInt(min, 16);

				String loopSwitch = s.substring(i, i += 2);
				boolean enabled = false;
				if (loopSwitch.equals("AA"))
					enabled = true;
				// Keeps the last 8 characters; an id shorter than 8 throws, which is caught and
				// gives null.
				String ruid=ueuid.substring(ueuid.length()-8);
				TacticsItem item=new TacticsItem(ruid, power, nhour, nmin, enabled);
				item.setWeek(ws);
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("策略任务信息节点解析错误");
		}
		return null;
	}

	// 解析日期
	public static boolean[] parseWeek(String s) {
		try {
			String binaryString = hexString2binaryString(s);
			// Slot k holds bit k counted from the least significant end: "05" gives "00000101", so
			// slots 0 and 2 are true. More than two hex digits overflow the array and give null.
			boolean comp[] = new boolean[8];
			int k = 0;
			for (int j = binaryString.length() - 1; j >= 0; j--) {
				String n = binaryString.substring(j, j + 1);
				boolean set;
				if (Integer.parseInt(n) == 1)
					set = true;
				else
					set = false;
				comp[k] = set;
				k++;
			}
			return comp;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("日期解析错误");
		}
		return null;
	}

	public static String binaryString2hexString(String bString) {
		if (bString == null || bString.equals("") || bString.length() % 8 != 0)
			return null;
		StringBuffer tmp = new StringBuffer();
		int iTmp = 0;
		// Each 4-bit group becomes one hex digit, so "00001010" gives "0a".
		for (int i = 0; i < bString.length(); i += 4) {
			iTmp = 0;
			for (int j = 0; j < 4; j++) {
				iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) << (4 - j - 1);
			}
			tmp.append(Integer.toHexString(iTmp));
		}
		return tmp.toString();
	}

	public static String hexString2binaryString(String hexString) {
		if (hexString == null || hexString.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		for (int i = 0; i < hexString.length(); i++) {
			// Left-pads each digit's binary form to 4 bits, so "A" gives "1010" and "1" gives
			// "0001".
			tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}
}
