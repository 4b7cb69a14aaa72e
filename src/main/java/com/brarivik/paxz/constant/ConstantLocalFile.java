package com.brarivik.paxz.constant;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录常量(拍照缓存)
 */
public class ConstantLocalFile {

	/**
	 * 存储卡上的缓存目录
	 */
	public static final String OA_SD_CACHE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "paxz" + File.separator + "cache" + File.separator;

	/**
	 * 没有存储卡时的缓存目录
	 */
	public static final String OA_MOUNT_CACHE_ROOT = Environment.getDataDirectory().getAbsolutePath()
			+ File.separator + "paxz" + File.separator + "cache" + File.separator;
}
