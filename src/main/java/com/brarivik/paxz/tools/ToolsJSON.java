/*
 * Converts objects to JSON strings and builds typed collections from JSON arrays.
 */
package com.brarivik.paxz.tools;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

/**
 * JSON 转换工具
 */
public class ToolsJSON {

	public static String toJSON(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * 把json数组解析成collectionClass类型的集合, 元素为elementClass
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Collection parseCollection(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) throws JSONException {
		if (json == null) {
			throw new JSONException("json is null");
		}
		// org.json parses the outer array, then fastjson binds each element's text to
		// elementClass.
		JSONArray array = new JSONArray(json);
		Collection collection;
		try {
			// collectionClass needs a public no-argument constructor, as ArrayList has. A failure
			// here is rethrown as JSONException.
			collection = collectionClass.newInstance();
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
		for (int i = 0; i < array.length(); i++) {
			collection.add(JSON.parseObject(array.get(i).toString(), elementClass));
		}
		return collection;
	}
}
