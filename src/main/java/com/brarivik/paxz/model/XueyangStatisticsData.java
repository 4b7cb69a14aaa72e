/*
 * Wraps a statistics response: data holds the lowest reading, the highest reading and the average,
 * each with a bpm value and a blooddata value. The lowest and highest readings use Strings, while
 * the average uses doubles, so callers parse the first two but can use the average directly.
 */
package com.brarivik.paxz.model;

public class XueyangStatisticsData {
    /**
     * Null until setData is called, so callers must check it before reading any statistic.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private MinimumRecordBean minimumRecord;
        private HighestRecordBean highestRecord;
        private AverageBean average;

        public MinimumRecordBean getMinimumRecord() {
            return minimumRecord;
        }

        public void setMinimumRecord(MinimumRecordBean minimumRecord) {
            this.minimumRecord = minimumRecord;
        }

        public HighestRecordBean getHighestRecord() {
            return highestRecord;
        }

        public void setHighestRecord(HighestRecordBean highestRecord) {
            this.highestRecord = highestRecord;
        }

        public AverageBean getAverage() {
            return average;
        }

        public void setAverage(AverageBean average) {
            this.average = average;
        }

        /**
         * MinimumRecordBean and HighestRecordBean have the same two String fields but are separate
         * types, so one cannot be assigned where the other is expected.
         */
        public static class MinimumRecordBean {
            private String bpm;
            private String blooddata;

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
        }

        public static class HighestRecordBean {
            private String bpm;
            private String blooddata;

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
        }

        public static class AverageBean {
            /**
             * Primitive doubles: an average that was never set reads 0.0, not null.
             */
            private double bpm;
            private double blooddata;

            public double getBpm() {
                return bpm;
            }

            public void setBpm(double bpm) {
                this.bpm = bpm;
            }

            public double getBlooddata() {
                return blooddata;
            }

            public void setBlooddata(double blooddata) {
                this.blooddata = blooddata;
            }
        }
    }
}
