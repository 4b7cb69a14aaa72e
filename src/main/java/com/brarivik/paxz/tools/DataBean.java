/*
 * Holds one row of the friend list. At construction it works out the upper-case initial used to
 * sort and group rows, falling back to "#" when no letter can be found.
 */
package com.brarivik.paxz.tools;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 好友列表的一行: itemType 1 为好友, 其他为字母分组标题(name 即字母).
 * item_en 为名字拼音的大写首字母, 非字母开头为 "#", 用于排序和分组.
 */
public class DataBean {

	private String id;
	private String name;
	private String phone;
	private String photoUrl;
	private int item_type;
	private String item_en;

	public DataBean(String id, String name, String phone, String photoUrl, int itemType) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.photoUrl = photoUrl;
		this.item_type = itemType;
		this.item_en = obtainFirstLetter(name);
	}

	/**
	 * 名字的拼音首字母(大写), 无法识别时为 "#"
	 */
	private static String obtainFirstLetter(String name) {
		// Null or blank names go straight to "#".
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String first = name.trim().substring(0, 1);
		// Han characters are transliterated to Latin first, and only on API 24 and above, where
		// the ICU Transliterator exists. For example, "张" becomes "zhang", which gives "Z".
		if (Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
			} catch (Exception e) {
				return "#";
			}
		}
		String letter = first.length() > 0 ? first.substring(0, 1).toUpperCase(Locale.ENGLISH) : "#";
		char c = letter.charAt(0);
		// Anything outside A to Z ends up as "#", such as a leading digit, or a Han initial on
		// older API levels.
		return c >= 'A' && c <= 'Z' ? letter : "#";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getItem_type() {
		return item_type;
	}

	public String getItem_en() {
		return item_en;
	}
}
