/*
 * Stores a maximum, an average and a minimum for each of the ssy, szy and xl series as nine ints
 * with plain accessors. Nothing is computed here, and an unset figure reads 0, which looks the
 * same as a measured zero.
 */
package com.brarivik.paxz.model;

public class XyStatisticsData {
    /**
     * Each max/avg/min trio is independent; nothing here keeps min <= avg <= max.
     */
    private int ssyMaxResult;
    private int szyMaxResult;
    /**
     * Averages are ints, so a mean such as 117.5 has to be turned into a whole number by whoever
     * sets it.
     */
    private int ssyAvgResult;
    private int szyAvgResult;
    private int ssyMinResult;
    private int szyMinResult;
    private int xlAvgResult;
    private int xlMinResult;
    private int xlMaxResult;

    public int getSsyAvgResult() {
        return ssyAvgResult;
    }

    public void setSsyAvgResult(int ssyAvgResult) {
        this.ssyAvgResult = ssyAvgResult;
    }

    public int getSsyMaxResult() {
        return ssyMaxResult;
    }

    public void setSsyMaxResult(int ssyMaxResult) {
        this.ssyMaxResult = ssyMaxResult;
    }

    public int getSzyMinResult() {
        return szyMinResult;
    }

    public void setSzyMinResult(int szyMinResult) {
        this.szyMinResult = szyMinResult;
    }

    public int getSzyMaxResult() {
        return szyMaxResult;
    }

    public void setSzyMaxResult(int szyMaxResult) {
        this.szyMaxResult = szyMaxResult;
    }

    public int getSzyAvgResult() {
        return szyAvgResult;
    }

    public void setSzyAvgResult(int szyAvgResult) {
        this.szyAvgResult = szyAvgResult;
    }

    public int getSsyMinResult() {
        return ssyMinResult;
    }

    public void setSsyMinResult(int ssyMinResult) {
        this.ssyMinResult = ssyMinResult;
    }

    public int getXlAvgResult() {
        return xlAvgResult;
    }

    public void setXlAvgResult(int xlAvgResult) {
        this.xlAvgResult = xlAvgResult;
    }

    public int getXlMinResult() {
        return xlMinResult;
    }

    public void setXlMinResult(int xlMinResult) {
        this.xlMinResult = xlMinResult;
    }

    public int getXlMaxResult() {
        return xlMaxResult;
    }

    public void setXlMaxResult(int xlMaxResult) {
        this.xlMaxResult = xlMaxResult;
    }
}
