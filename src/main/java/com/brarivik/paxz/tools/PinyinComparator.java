/*
 * Orders DataBean values by getItem_en, with "@" before and "#" after every other value.
 */
package com.brarivik.paxz.tools;

import java.util.Comparator;

public class PinyinComparator implements Comparator<DataBean> {

	/**
	 * "@" 排在最前，"#" 排在最后，其余按字母顺序
	 */
	@Override
	public int compare(DataBean o1, DataBean o2) {
		// Checking equality first makes two "@" or two "#" values compare as 0.
		if (o1.getItem_en().equals(o2.getItem_en())) {
			return 0;
		} else if (o1.getItem_en().equals("@")
				|| o2.getItem_en().equals("#")) {
			return -1;
		} else if (o1.getItem_en().equals("#")
				|| o2.getItem_en().equals("@")) {
			return 1;
		} else {
			return o1.getItem_en().compareTo(o2.getItem_en());
		}
	}

}
