/*
 * Holds a total count and a list of DayRecord entries, and flattens them into display rows. Each
 * DayRecord carries one measureTime and up to eight Record slots. getModelUserXtRecordList walks
 * the days in list order and emits one ModelUserXtRecordListItem for each slot whose Record has a
 * non-null xtStatus. Each row gets the day's measureTime, a status code from "1" to "8" following
 * the fixed slot order, and a label. getItem then copies the Record's mapped type, result string
 * and within2h flag into the row. Slots that are null, or that have no xtStatus, produce no row.
 */
package com.brarivik.paxz.model.xt;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelUserXtRecordList implements Serializable {
    /**
     * Stored and returned as set; nothing in this class compares it with the size of
     * dataRecordList.
     */
    private int totalCount;
    private ArrayList<DayRecord> dataRecordList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<DayRecord> getDataRecordList() {
        return dataRecordList;
    }

    public void setDataRecordList(ArrayList<DayRecord> dataRecordList) {
        this.dataRecordList = dataRecordList;
    }

    @Override
    public String toString() {
        return "ModelUserXtRecordList{" +
                "totalCount=" + totalCount +
                ", dataRecordList=" + dataRecordList +
                '}';
    }

    /**
     * Builds a new list on every call, and returns an empty list rather than null when
     * dataRecordList is null or empty. Example: a day with beforeBreakfast{xtStatus "normal"} and
     * afterLunch{xtStatus "high", within2h "1"} yields two rows. The first has status "2", label
     * "早餐前" and type "正常". The second has status "5", label "午餐后(2h内)" and type "偏高".
     */
    public ArrayList<ModelUserXtRecordListItem> getModelUserXtRecordList() {
        ArrayList<ModelUserXtRecordListItem> result = new ArrayList<>();
        if (null != this.dataRecordList && !this.dataRecordList.isEmpty()) {
            for (DayRecord dayRecord : this.dataRecordList) {
                // Null entries in the day list are skipped instead of throwing.
                if (null == dayRecord) continue;

                // A slot produces a row only when both the Record and its xtStatus are non-null,
                // so a Record that has a result but no xtStatus is dropped.
                if (null != dayRecord.getMorning() && null != dayRecord.getMorning().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    // The row is added before its fields are filled; the list holds the same
                    // reference, so the setters that follow still show in the result.
                    result.add(item);
                    // These status codes are the sort key in ModelXtTools.sortXtRecordList, and
                    // ModelUserXtRecordListItem.isAfterMeal treats "3", "5" and "7" as the
                    // after-meal slots.
                    item.setStatus("1");
                    item.setStatusText("凌晨");
                    getItem(item, dayRecord.getMorning());
                }

                if (null != dayRecord.getBeforeBreakfast() && null != dayRecord.getBeforeBreakfast().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("2");
                    item.setStatusText("早餐前");
                    getItem(item, dayRecord.getBeforeBreakfast());
                }

                if (null != dayRecord.getAfterBreakfast() && null != dayRecord.getAfterBreakfast().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("3");
                    // Only a within2h value of exactly "1" selects the "(2h内)" label; null or any
                    // other value gets the plain label.
                    if ("1".equals(dayRecord.getAfterBreakfast().within2h)) {
                        item.setStatusText("早餐后(2h内)");
                        getItem(item, dayRecord.getAfterBreakfast());
                    } else {
                        item.setStatusText("早餐后");
                        getItem(item, dayRecord.getAfterBreakfast());
                    }
                }

                if (null != dayRecord.getBeforeLunch() && null != dayRecord.getBeforeLunch().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("4");
                    item.setStatusText("午餐前");
                    getItem(item, dayRecord.getBeforeLunch());
                }

                if (null != dayRecord.getAfterLunch() && null != dayRecord.getAfterLunch().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("5");
                    // Same within2h rule as the breakfast slot: exactly "1" picks the "(2h内)"
                    // label.
                    if ("1".equals(dayRecord.getAfterLunch().within2h)) {
                        item.setStatusText("午餐后(2h内)");
                        getItem(item, dayRecord.getAfterLunch());
                    } else {
                        item.setStatusText("午餐后");
                        getItem(item, dayRecord.getAfterLunch());
                    }
                    getItem(item, dayRecord.getAfterLunch());
                }

                if (null != dayRecord.getBeforeDinner() && null != dayRecord.getBeforeDinner().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("6");
                    item.setStatusText("晚餐前");
                    getItem(item, dayRecord.getBeforeDinner());
                }

                if (null != dayRecord.getAfterDinner() && null != dayRecord.getAfterDinner().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("7");
                    // Same within2h rule: only exactly "1" picks the "(2h内)" label.
                    if ("1".equals(dayRecord.getAfterDinner().within2h)) {
                        item.setStatusText("晚餐后(2h内)");
                        getItem(item, dayRecord.getAfterDinner());
                    } else {
                        item.setStatusText("晚餐后");
                        getItem(item, dayRecord.getAfterDinner());
                    }
                    getItem(item, dayRecord.getAfterDinner());
                }

                if (null != dayRecord.getBeforeSleep() && null != dayRecord.getBeforeSleep().getXtStatus()) {
                    ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
                    item.setMeasureTime(dayRecord.getMeasureTime());
                    result.add(item);
                    item.setStatus("8");
                    item.setStatusText("睡前");
                    getItem(item, dayRecord.getBeforeSleep());
                }
            }
        }

        return result;
    }

    /**
     * Fills the given row in place and returns that same object. A null record leaves the row
     * unchanged. The type comes from ModelXtTools.getTypeByStatus, so "low", "high" and "normal"
     * become labels and any other xtStatus becomes "". within2h is copied as the raw string, which
     * lets the row's isWithin2h apply the same "1" test later.
     */
    private ModelUserXtRecordListItem getItem(ModelUserXtRecordListItem result, Record record) {
        if (null != record) {
            result.setType(ModelXtTools.getTypeByStatus(record.getXtStatus()));
            result.setXtzResult(record.getXtzReswiult());
            result.setIsWithin2h(record.getWithin2h());
        }
        return result;
    }

    /**
     * One measurement day, made of a measureTime plus eight independent slots, any of which may be
     * null; the getters return the stored references.
     */
    public static class DayRecord implements Serializable {
        /**
         * ModelXtTools.sortXtDayRecordList compares this value as a plain string, so its text
         * format decides the order of days.
         */
        private String measureTime;

        private Record morning;
        private Record beforeSleep;
        private Record afterDinner;
        private Record beforeDinner;
        private Record afterLunch;
        private Record beforeLunch;
        private Record afterBreakfast;
        private Record beforeBreakfast;

        public String getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public Record getMorning() {
            return morning;
        }

        public void setMorning(Record morning) {
            this.morning = morning;
        }

        public Record getBeforeSleep() {
            return beforeSleep;
        }

        public void setBeforeSleep(Record beforeSleep) {
            this.beforeSleep = beforeSleep;
        }

        public Record getAfterDinner() {
            return afterDinner;
        }

        public void setAfterDinner(Record afterDinner) {
            this.afterDinner = afterDinner;
        }

        public Record getBeforeDinner() {
            return beforeDinner;
        }

        public void setBeforeDinner(Record beforeDinner) {
            this.beforeDinner = beforeDinner;
        }

        public Record getAfterLunch() {
            return afterLunch;
        }

        public void setAfterLunch(Record afterLunch) {
            this.afterLunch = afterLunch;
        }

        public Record getBeforeLunch() {
            return beforeLunch;
        }

        public void setBeforeLunch(Record beforeLunch) {
            this.beforeLunch = beforeLunch;
        }

        public Record getAfterBreakfast() {
            return afterBreakfast;
        }

        public void setAfterBreakfast(Record afterBreakfast) {
            this.afterBreakfast = afterBreakfast;
        }

        public Record getBeforeBreakfast() {
            return beforeBreakfast;
        }

        public void setBeforeBreakfast(Record beforeBreakfast) {
            this.beforeBreakfast = beforeBreakfast;
        }

        @Override
        public String toString() {
            return "DayRecord{" +
                    "measureTime='" + measureTime + '\'' +
                    ", morning=" + morning +
                    ", beforeSleep=" + beforeSleep +
                    ", afterDinner=" + afterDinner +
                    ", beforeDinner=" + beforeDinner +
                    ", afterLunch=" + afterLunch +
                    ", beforeLunch=" + beforeLunch +
                    ", afterBreakfast=" + afterBreakfast +
                    ", beforeBreakfast=" + beforeBreakfast +
                    '}';
        }
    }

    /**
     * Raw strings for one slot. xtStatus is the key that getTypeByStatus maps, and within2h is
     * tested against "1".
     */
    public static class Record implements Serializable {
        private String xtzReswiult;
        private String xtStatus;
        private String within2h;

        public String getXtzReswiult() {
            return xtzReswiult;
        }

        public void setXtzReswiult(String xtzReswiult) {
            this.xtzReswiult = xtzReswiult;
        }

        public String getXtStatus() {
            return xtStatus;
        }

        public void setXtStatus(String xtStatus) {
            this.xtStatus = xtStatus;
        }

        /**
         * Returns the raw stored value; use isWithin2h for the boolean reading.
         */
        public String getWithin2h() {
            return within2h;
        }

        /**
         * True only for exactly "1"; null and every other value give false.
         */
        public boolean isWithin2h() {
            return "1".equals(within2h);
        }

        public void setWithin2h(String within2h) {
            this.within2h = within2h;
        }

        @Override
        public String toString() {
            return "Record{" +
                    "xtzReswiult='" + xtzReswiult + '\'' +
                    ", xtStatus='" + xtStatus + '\'' +
                    ", within2h='" + within2h + '\'' +
                    '}';
        }
    }
}
