/*
 * Extends the http Tools so its account checks and sleep are reachable here, and adds network, hex
 * and byte helpers. Several helpers forward to MainApplication through the static context, so init
 * must receive the MainApplication instance before toByteArray, bytesToHexStringForOtaVersion or
 * isWorked is called, or they fail on a null or a cast.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvitor.library.http.user.api.AppApi;
import com.lorretra.app.light.MainApplication;

/**
 * 应用工具类；账号校验与 sleep 取自 http 包的 Tools
 */
public class Tools extends com.galvitor.library.http.Tools {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	/**
	 * 判断是否有可用网络
	 */
	public static boolean checkNet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True for any connected active network, whatever its type.
		return info != null && info.isConnected();
	}

	public static byte[] toByteArray(long number) {
		return ((MainApplication) context).toByteArray(number);
	}

	public static String bytesToHexStringForOtaVersion(byte[] src) {
		return ((MainApplication) context).bytesToHexStringForOtaVersion(src);
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			// Lower-case with two digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff".
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 小端字节序，无符号字节
	 */
	public static int bytesToInt(byte[] src) {
		int value = 0;
		for (int i = 0; i < src.length; i++) {
			// Byte i goes to bits 8i to 8i+7, e.g. {0x01, 0x02} gives 0x0201 = 513; Java masks
			// shift counts to 0..31, so bytes after the fourth fold back into the low bits.
			value |= (src[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * 后台服务是否在运行
	 */
	public static boolean isWorked(Context ctx) {
		return ((MainApplication) context).isServiceRunning(ctx, MainApplication.LOCAL_SERVICE);
	}

	public static String getVersion(Context ctx) throws PackageManager.NameNotFoundException {
		return AppApi.getVersion(ctx);
	}
}
