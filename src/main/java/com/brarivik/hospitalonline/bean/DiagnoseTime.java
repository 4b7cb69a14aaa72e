/*
 * A read-only slot filled by deserialization. begin_time and end_time stay as the server's text,
 * and useful_tick and available are read separately, so each has to be checked on its own.
 */
package com.brarivik.hospitalonline.bean;

/**
 * One bookable slot of a department's day: period name, clock times, tickets left.
 */
public class DiagnoseTime {
    private int arrange_info_id;
    private String period;
    private String begin_time;
    private String end_time;
    private int useful_tick;
    private boolean available;

    public int getArrange_info_id() {
        return arrange_info_id;
    }

    public String getPeriod() {
        return period;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getUseful_tick() {
        return useful_tick;
    }

    public boolean isAvailable() {
        return available;
    }
}
