/*
 * Holds one chart point as three Strings, blooddata, bpm and uploadtime, so callers must parse
 * numbers and times themselves before plotting.
 */
package com.brarivik.paxz.model;

public class XueyangChartData {
    private String blooddata;
    private String bpm;
    private String uploadtime;

    public String getBlooddata() {
        return blooddata;
    }

    public void setBlooddata(String blooddata) {
        this.blooddata = blooddata;
    }

    public String getBpm() {
        return bpm;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }
}
