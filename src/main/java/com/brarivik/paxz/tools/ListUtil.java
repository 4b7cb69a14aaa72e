/*
 * Sorts DataBean lists with PinyinComparator and puts a header DataBean before each run of items
 * whose getItem_en shares a first character.
 */
package com.brarivik.paxz.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用来给List集合排序
 */
public class ListUtil {


	/**
	 * 给List集合数据添加对应的索引（以汉语拼音首字母作为索引）并排序
	 */
	public static void sortList(List<DataBean> list) {
		// For items Apple, Avocado and Banana, the list becomes header A, Apple, Avocado, header
		// B, Banana. An empty list throws at get(0), and an empty getItem_en throws in substring.
		List<DataBean> sortList = new ArrayList<>();
		// 调用另一个方法完成数据排序
		Collections.sort(list, new PinyinComparator());
		DataBean firstIndex = new DataBean("", getFirstCharacter(list.get(0).getItem_en()), "","",0);
		String currentLetter = getFirstCharacter(list.get(0).getItem_en());
		sortList.add(firstIndex);
		sortList.add(list.get(0));
		for (int i = 1; i < list.size(); i++) {
			if (getFirstCharacter(list.get(i).getItem_en()).compareTo(currentLetter) != 0) {
				currentLetter = getFirstCharacter(list.get(i).getItem_en());
				DataBean index = new DataBean("", currentLetter, "","",0);
				sortList.add(index);
			}
			sortList.add(list.get(i));
		}
		list.clear();
		for (DataBean info : sortList) {
			list.add(info);
		}
	}

	/**
	 * 获取英语首字母的方法
	 *
	 */
	public static String getFirstCharacter(String ch) {
		return ch.substring(0, 1);
	}
}
