package com.brarivik.hospitalonline.bean;

/**
 * Three independent integer totals with plain accessors. Each is 0 until it is set.
 */
public class StatisticsInfo {

    private int apt_total;
    private int msg_total;
    private int pre_total;

    public int getApt_total() {
        return apt_total;
    }

    public void setApt_total(int apt_total) {
        this.apt_total = apt_total;
    }

    public int getMsg_total() {
        return msg_total;
    }

    public void setMsg_total(int msg_total) {
        this.msg_total = msg_total;
    }

    public int getPre_total() {
        return pre_total;
    }

    public void setPre_total(int pre_total) {
        this.pre_total = pre_total;
    }
}
