/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and files, and turns each into lowercase hex
 * through one shared encoder. Md5_32 encodes the string and delegates to MD5, while getFileMD5
 * feeds the digest from a stream in chunks. Every entry point reports failure by returning null.
 */
package com.brarivik.paxz.tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要工具, 输出32位小写十六进制
 */
public class ToolsMD5 {

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns a negative byte into 0..255 so it prints as two hex digits:
			// byte -1 becomes 255, "ff". The 16-byte digest therefore yields 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String MD5(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String Md5_32(String str) {
		if (str == null) {
			return null;
		}
		try {
			return MD5(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 文件的MD5, 文件不存在返回null
	 */
	public static String getFileMD5(String filePath) {
		if (filePath == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Reading 8 KB at a time keeps memory use constant whatever the file size.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
