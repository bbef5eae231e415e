/*
 * Static helpers that test account strings against regular expressions and pause the current
 * thread.
 */
package com.galvitor.library.http;

import java.util.regex.Pattern;

/**
 * 账号格式校验等工具
 */
public class Tools {

	/**
	 * 判断手机号码是否合法
	 */
	public static boolean isMobileNO(String mobiles) {
		// Null is rejected before matching, and a match needs exactly 11 characters starting with
		// 1.
		return mobiles != null && Pattern.matches("^1[3|4|5|7|8][0-9]\\d{8}$", mobiles);
	}

	/**
	 * 判断邮箱是否合法
	 */
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", email);
	}

	public static void sleep(long timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early; the exception is printed and the method returns
			// normally.
			e.printStackTrace();
		}
	}
}
