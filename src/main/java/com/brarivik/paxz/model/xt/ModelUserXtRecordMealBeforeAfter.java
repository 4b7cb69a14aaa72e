/*
 * Holds three parallel arrays (times, before, after) and three scalars (high, low, high_diff).
 * getRecordLocalList zips the arrays index by index into MealBeforeAfterRecord objects and sorts
 * them by time string in ascending order. It uses List.sort on API level 24 and above, and
 * Collections.sort below that, with the same comparator. The scalars are only stored and returned.
 */
package com.brarivik.paxz.model.xt;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ModelUserXtRecordMealBeforeAfter implements Serializable {
    /**
     * Index i of times, before and after describes one entry. before and after must be non-null
     * and at least as long as times, or getRecordLocalList throws at the array access.
     */
    private String[] times;
    private float[] before;
    private float[] after;
    /**
     * high, low and high_diff are not read by getRecordLocalList or anything else in this class.
     */
    private float high;
    private float low;
    private float high_diff;

    /**
     * Returns a new list, which is empty when times is null or has no elements.
     */
    public ArrayList<MealBeforeAfterRecord> getRecordLocalList() {
        ArrayList<MealBeforeAfterRecord> result = new ArrayList<>();
        if (null != times && times.length > 0) {
            for (int i = 0; i < times.length; i++) {
                // The loop length comes from times alone, so any extra elements in before or after
                // are ignored.
                MealBeforeAfterRecord record = new MealBeforeAfterRecord(times[i], before[i], after[i]);
                result.add(record);
            }
        }
        if (result.size() > 0) {
            // List.sort as a default method exists only from Build.VERSION_CODES.N (API 24); older
            // devices fall back to Collections.sort, and the resulting order is the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result.sort(new Comparator<MealBeforeAfterRecord>() {
                    @Override
                    public int compare(MealBeforeAfterRecord o1, MealBeforeAfterRecord o2) {
                        // Elements are never null here, since each one is created just above.
                        // Times compare lexicographically: "09-05" sorts before "10-01", but "9-5"
                        // sorts after "10-01" because '9' > '1'. A null time throws at compareTo.
                        if (null == o1) {
                            return -1;
                        }
                        if (null == o2) {
                            return 1;
                        }
                        return o1.time.compareTo(o2.time);
                    }
                });
            } else {
                Collections.sort(result, new Comparator<MealBeforeAfterRecord>() {
                    @Override
                    public int compare(MealBeforeAfterRecord o1, MealBeforeAfterRecord o2) {
                        if (null == o1) {
                            return -1;
                        }
                        if (null == o2) {
                            return 1;
                        }
                        return o1.time.compareTo(o2.time);
                    }
                });
            }
        }
        return result;
    }

    /**
     * One zipped entry pairing a time string with its before and after values.
     */
    public static class MealBeforeAfterRecord {
        private String time;
        private float before;
        private float after;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public float getBefore() {
            return before;
        }

        public void setBefore(float before) {
            this.before = before;
        }

        public float getAfter() {
            return after;
        }

        public void setAfter(float after) {
            this.after = after;
        }

        public MealBeforeAfterRecord(String time, float before, float after) {
            this.time = time;
            this.before = before;
            this.after = after;
        }

        @Override
        public String toString() {
            return "MealBeforeAfterRecord{" +
                    "time='" + time + '\'' +
                    ", before=" + before +
                    ", after=" + after +
                    '}';
        }
    }

    public String[] getTimes() {
        return times;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public float[] getBefore() {
        return before;
    }

    public void setBefore(float[] before) {
        this.before = before;
    }

    public float[] getAfter() {
        return after;
    }

    public void setAfter(float[] after) {
        this.after = after;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh_diff() {
        return high_diff;
    }

    public void setHigh_diff(float high_diff) {
        this.high_diff = high_diff;
    }

    @Override
    public String toString() {
        return "ModelUserXtRecordMealBeforeAfter{" +
                "times=" + Arrays.toString(times) +
                ", before=" + Arrays.toString(before) +
                ", after=" + Arrays.toString(after) +
                ", high=" + high +
                ", low=" + low +
                ", high_diff=" + high_diff +
                '}';
    }

}
