/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as lower-case hex, two
 * characters per byte.
 */
package com.galvitor.library.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于请求签名
 */
public class MD5 {

	/**
	 * @return 32 位十六进制摘要（UTF-8 字节）
	 */
	public static String _MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xFF gives an int from 0 to 255, so byte -1 prints as "ff" and a value below
				// 16 gets a leading zero, e.g. 0x0a.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
