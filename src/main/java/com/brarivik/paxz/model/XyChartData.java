/*
 * Carries chart series as four lists behind plain accessors; each setter stores the caller's list
 * reference, so later changes to that list show through the getter.
 */
package com.brarivik.paxz.model;

import java.util.List;

public class XyChartData {
    private List<Double> ssyArray; /*收缩压*/
    /**
     * The labels are Strings while the other three series are Doubles, and nothing here keeps the
     * four list lengths equal.
     */
    private List<String> dateArray;/*时间*/
    private List<Double> xlArray;  /*心率*/
    private List<Double> szyArray; /*舒张压*/

    public List<Double> getSsyArray() {
        return ssyArray;
    }

    public void setSsyArray(List<Double> ssyArray) {
        this.ssyArray = ssyArray;
    }

    public List<String> getDateArray() {
        return dateArray;
    }

    public void setDateArray(List<String> dateArray) {
        this.dateArray = dateArray;
    }

    public List<Double> getXlArray() {
        return xlArray;
    }

    public void setXlArray(List<Double> xlArray) {
        this.xlArray = xlArray;
    }

    public List<Double> getSzyArray() {
        return szyArray;
    }

    public void setSzyArray(List<Double> szyArray) {
        this.szyArray = szyArray;
    }
}
