/*
 * Groups three parts of one response: the most recent reading (nearData), the start and end of the
 * counting period (countTime), and a list pairing each result label with how many readings had it
 * (countList). The three nested types are static, so each can be built on its own and set on the
 * outer object in any order. Any of the three parts is null until its setter is called.
 */
package com.brarivik.paxz.model;

import java.util.List;

public class XueyangLastRecord {
    private NearDataBean nearData;
    private CountTimeBean countTime;
    private List<CountListBean> countList;

    public NearDataBean getNearData() {
        return nearData;
    }

    public void setNearData(NearDataBean nearData) {
        this.nearData = nearData;
    }

    public CountTimeBean getCountTime() {
        return countTime;
    }

    public void setCountTime(CountTimeBean countTime) {
        this.countTime = countTime;
    }

    public List<CountListBean> getCountList() {
        return countList;
    }

    public void setCountList(List<CountListBean> countList) {
        this.countList = countList;
    }

    /**
     * Most recent reading; numeric readings are kept as Strings, while recordid is a primitive
     * int.
     */
    public static class NearDataBean {
        private String bpm;
        private String blooddata;
        /**
         * Reads 0 when never set, so 0 cannot tell "no record" apart from a record whose id is 0.
         */
        private int recordid;
        private String uploadtime;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBpm() {
            return bpm;
        }

        public void setBpm(String bpm) {
            this.bpm = bpm;
        }

        public String getBlooddata() {
            return blooddata;
        }

        public void setBlooddata(String blooddata) {
            this.blooddata = blooddata;
        }

        public int getRecordid() {
            return recordid;
        }

        public void setRecordid(int recordid) {
            this.recordid = recordid;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public void setUploadtime(String uploadtime) {
            this.uploadtime = uploadtime;
        }
    }

    /**
     * The period bounds are plain Strings, with no parsing or check that the start comes before
     * the end.
     */
    public static class CountTimeBean {
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    public static class CountListBean {
        private String bloodResult;
        /**
         * Primitive int, so an entry with no count set reads 0; bloodResult is the label the count
         * belongs to.
         */
        private int count;

        public String getBloodResult() {
            return bloodResult;
        }

        public void setBloodResult(String bloodResult) {
            this.bloodResult = bloodResult;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
