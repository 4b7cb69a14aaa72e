/*
 * Stores the logged-in user as a JSON string in its own preferences file, so it can be read back
 * after a restart.
 */
package com.brarivik.paxz.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brarivik.paxz.model.ModelUser;

/**
 * 本地保存登录用户, 进程重启后可恢复
 */
public class ToolsLocalUserData {

	private static final String FILE_NAME_LOCAL_USER = "FILE_NAME_LOCAL_USER";
	private static final String KEY_LOCAL_USER = "KEY_LOCAL_USER";

	public static void saveLocalUserData(Context context, ModelUser user) {
		// Saving null clears the stored user instead of writing a value.
		if (user == null) {
			clearLocalUserData(context);
			return;
		}
		ToolsContext.saveKeyAndValue(context, FILE_NAME_LOCAL_USER, KEY_LOCAL_USER, JSON.toJSONString(user));
	}

	/**
	 * 没有本地用户时返回null
	 */
	public static ModelUser readLocalUserData(Context context) {
		String json = ToolsContext.obtainStringValueByKey(context, FILE_NAME_LOCAL_USER, KEY_LOCAL_USER);
		// Missing, blank or unparsable data all read as no user.
		if (!ToolsDataValidate.isValidStr(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, ModelUser.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clearLocalUserData(Context context) {
		// Clears every key in that file, not only the user key.
		context.getSharedPreferences(FILE_NAME_LOCAL_USER, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
