package com.brarivik.paxz.constant;

import android.os.Build;

/**
 * 应用常量
 */
public class ConstantApp {

	/**
	 * 当前系统SDK版本
	 */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
}
