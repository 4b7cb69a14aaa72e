package com.brarivik.paxz.tools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description:数组数据处理工具类
 */
public class ArrayUtils<T> {

    // 向ArrayList加元素
    public static <T> void addToLast(ArrayList<T> data, T item, int maxSize) {
        // Adds first, then drops the oldest entry, so a full list keeps the maxSize newest
        // items.
        data.add(item);
        if (data.size() > maxSize) {
            // 移除第一个数据
            data.remove(0);
        }
    }

    // 获得ArrayList 平均值
    public static double getMean(ArrayList<Double> data) {
        double sum = 0;
        for (Double value : data) {
            sum += value;
        }
        // An empty list gives 0/0, which is NaN.
        return sum / (double) data.size();
    }

    // 数组中最大值
    static double getMax(ArrayList<Double> data) {
        return Collections.max(data);
    }
}
