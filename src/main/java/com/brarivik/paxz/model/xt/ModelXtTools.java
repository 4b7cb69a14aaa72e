/*
 * Holds static helpers for the flattened rows and day records. They map slot labels to indices 0
 * to 7 and back, map "low", "high" and "normal" to type labels, and sort lists in place. These
 * indices run one below the status codes "1" to "8" that ModelUserXtRecordList assigns. Each sort
 * method returns the same list it was given.
 */
package com.brarivik.paxz.model.xt;

import android.os.Build;

import com.taltavel.doppler.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ModelXtTools {
    /**
     * Labels that are not listed, including null and the "(2h内)" variants such as "午餐后(2h内)", fall
     * through to 0, so they cannot be told apart from "凌晨".
     */
    public static int getIndexByStatus(String status) {
        if ("凌晨".equals(status)) {
            return 0;
        } else if ("早餐前".equals(status)) {
            return 1;
        } else if ("早餐后".equals(status)) {
            return 2;
        } else if ("午餐前".equals(status)) {
            return 3;
        } else if ("午餐后".equals(status)) {
            return 4;
        } else if ("晚餐前".equals(status)) {
            return 5;
        } else if ("晚餐后".equals(status)) {
            return 6;
        } else if ("睡前".equals(status)) {
            return 7;
        }
        return 0;
    }

    /**
     * Sorts in place by status code in ascending order and returns the same list; a null list
     * throws at size(). Collections.sort is stable, so rows with equal codes keep their order.
     * Example: codes "5" and "2" give 5 - 2 = 3, so "2" comes first.
     */
    public static ArrayList<ModelUserXtRecordListItem> sortXtRecordList(ArrayList<ModelUserXtRecordListItem> list) {
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<ModelUserXtRecordListItem>() {
                @Override
                public int compare(ModelUserXtRecordListItem o1, ModelUserXtRecordListItem o2) {
                    // A null element sorts before a non-null one.
                    if (null == o1) {
                        return -1;
                    }
                    if (null == o2) {
                        return 1;
                    }
                    return StringUtil.str2Int(o1.getStatus()) - StringUtil.str2Int(o2.getStatus());
                }
            });
        }
        return list;
    }

    /**
     * Sorts days in place, newest first: the comparator compares o2 against o1, which reverses the
     * natural string order. A day with a null measureTime throws at compareTo.
     */
    public static ArrayList<ModelUserXtRecordList.DayRecord> sortXtDayRecordList(ArrayList<ModelUserXtRecordList.DayRecord> list) {
        if (list.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.sort(new Comparator<ModelUserXtRecordList.DayRecord>() {
                    @Override
                    public int compare(ModelUserXtRecordList.DayRecord o1, ModelUserXtRecordList.DayRecord o2) {
                        if (null == o1) {
                            return -1;
                        }
                        if (null == o2) {
                            return 1;
                        }
                        // Reversed string comparison, so "10-01" comes before "09-05".
                        return o2.getMeasureTime().compareTo(o1.getMeasureTime());
                    }
                });
            } else {
                Collections.sort(list, new Comparator<ModelUserXtRecordList.DayRecord>() {
                    @Override
                    public int compare(ModelUserXtRecordList.DayRecord o1, ModelUserXtRecordList.DayRecord o2) {
                        if (null == o1) {
                            return -1;
                        }
                        if (null == o2) {
                            return 1;
                        }
                        return o2.getMeasureTime().compareTo(o1.getMeasureTime());
                    }
                });
            }
        }
        return list;
    }

    /**
     * Orders rows by measureTime as a string in descending order, then by status code in ascending
     * order within the same time. Example: two rows with equal times and codes "7" and "2" put "2"
     * first.
     */
    public static ArrayList<ModelUserXtRecordListItem> sortXtRecordListWithDay(ArrayList<ModelUserXtRecordListItem> list) {
        if (list.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.sort(new Comparator<ModelUserXtRecordListItem>() {

                    @Override
                    public int compare(ModelUserXtRecordListItem o1, ModelUserXtRecordListItem o2) {
                        if (null == o1) return -1;
                        if (null == o2) return 1;
                        // A nonzero result from the time comparison decides the order, and the
                        // status code only breaks ties.
                        int result = o2.getMeasureTime().compareTo(o1.getMeasureTime());
                        if (result != 0) {
                            return result;
                        }
                        return StringUtil.str2Int(o1.getStatus()) - StringUtil.str2Int(o2.getStatus());
                    }
                });
            } else {
                Collections.sort(list, new Comparator<ModelUserXtRecordListItem>() {
                    @Override
                    public int compare(ModelUserXtRecordListItem o1, ModelUserXtRecordListItem o2) {
                        if (null == o1) return -1;
                        if (null == o2) return 1;
                        int result = o2.getMeasureTime().compareTo(o1.getMeasureTime());
                        if (result != 0) {
                            return result;
                        }
                        return StringUtil.str2Int(o1.getStatus()) - StringUtil.str2Int(o2.getStatus());
                    }
                });
            }
        }
        return list;
    }

    /**
     * Null or unknown input gives "", and ModelUserXtRecordListItem.calculationPercent then uses
     * its 0 to 3.9 range.
     */
    public static String getTypeByStatus(String status) {
        if ("low".equals(status)) {
            return "偏低";
        } else if ("high".equals(status)) {
            return "偏高";
        } else if ("normal".equals(status)) {
            return "正常";
        }
        return "";
    }

    /**
     * Inverse of getIndexByStatus for 0 to 7; any other index gives "".
     */
    public static String getStatusByIndex(int index) {
        switch (index) {
            case 0:
                return "凌晨";
            case 1:
                return "早餐前";
            case 2:
                return "早餐后";
            case 3:
                return "午餐前";
            case 4:
                return "午餐后";
            case 5:
                return "晚餐前";
            case 6:
                return "晚餐后";
            case 7:
                return "睡前";
        }
        return "";
    }
}
