/*
 * Holds one day's blood glucose records and converts them into list items for display.
 * getModelUserXtRecordListLocal copies each record's fields into a ModelUserXtRecordListItem, maps
 * xtStatus to a type and the status code to a label through ModelXtTools, and adds a within-2h
 * mark for post-meal readings.
 */
package com.brarivik.paxz.model.xt;

import java.util.ArrayList;

/**
 * 某一天的血糖记录, 每条记录带时段编码 status("1"-"8": 凌晨、早餐前、早餐后、午餐前、午餐后、晚餐前、晚餐后、睡前)
 */
public class ModelUserXtDayRecordList {
    private ArrayList<DayRecordItem> dataRecordList;

    public ArrayList<DayRecordItem> getDataRecordList() {
        return dataRecordList;
    }

    public void setDataRecordList(ArrayList<DayRecordItem> dataRecordList) {
        this.dataRecordList = dataRecordList;
    }

    /**
     * 转为列表显示用的记录, 顺序与 dataRecordList 相同; 没有数据时返回空列表
     */
    public ArrayList<ModelUserXtRecordListItem> getModelUserXtRecordListLocal() {
        ArrayList<ModelUserXtRecordListItem> result = new ArrayList<>();
        // A missing record list yields an empty, not null, result, so callers can iterate without
        // a check.
        if (dataRecordList == null) {
            return result;
        }
        for (DayRecordItem record : dataRecordList) {
            // Null entries are skipped, so the result can be shorter than dataRecordList while
            // keeping the order of the rest.
            if (record == null) continue;
            ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
            item.setId(record.getId());
            item.setStatus(record.getStatus());
            item.setMeasureTime(record.getMeasureTime());
            item.setXtzResult(record.getXtzResult());
            item.setIsWithin2h(record.getIsWithin2h());
            item.setType(ModelXtTools.getTypeByStatus(record.getXtStatus()));
            // Starts empty so an unparseable status leaves a blank label instead of failing the
            // whole conversion.
            String statusText = "";
            try {
                // Status codes are 1-based and the index is 0-based: status "2" looks up index 1.
                // A null or non-numeric status makes parseInt throw NumberFormatException, which
                // is swallowed, leaving the label empty.
                statusText = ModelXtTools.getStatusByIndex(Integer.parseInt(record.getStatus()) - 1);
            } catch (NumberFormatException e) {
            }
            // 餐后时段(3、5、7)在2小时内测量时加注
            if ("1".equals(record.getIsWithin2h())
                    && ("3".equals(record.getStatus()) || "5".equals(record.getStatus()) || "7".equals(record.getStatus()))) {
                // Example: status "5" with isWithin2h "1" gets the index-4 label followed by
                // "(2h内)"; the suffix is added even when the label stayed empty.
                statusText += "(2h内)";
            }
            item.setStatusText(statusText);
            result.add(item);
        }
        return result;
    }

    /**
     * 一条血糖记录
     */
    public static class DayRecordItem {
        private String id;
        private String status;
        private String xtzResult;
        private String xtStatus;
        private String measureTime;
        private String isWithin2h;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getXtzResult() {
            return xtzResult;
        }

        public void setXtzResult(String xtzResult) {
            this.xtzResult = xtzResult;
        }

        public String getXtStatus() {
            return xtStatus;
        }

        public void setXtStatus(String xtStatus) {
            this.xtStatus = xtStatus;
        }

        public String getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(String measureTime) {
            this.measureTime = measureTime;
        }

        public String getIsWithin2h() {
            return isWithin2h;
        }

        public void setIsWithin2h(String isWithin2h) {
            this.isWithin2h = isWithin2h;
        }
    }
}
