/*
 * Describes one schedule slot with its id, day text, day timestamp, status, weekday, period id,
 * two tick counts and a registration fee, exchanged only through getters and setters.
 */
package com.brarivik.hospitalonline.bean;

public class DoctorArrangeDate {
    private int arrange_info_id;
    private int used_tick;
    private String arrange_day;
    /**
     * Held as an int, so its largest value is 2147483647. The class does not convert it to or from
     * the arrange_day text.
     */
    private int arrange_day_timestamp;
    private String status;
    private String weekday;
    private int period_id;
    /**
     * max_tick and used_tick are set independently, with no check relating one to the other.
     */
    private int max_tick;
    /**
     * A double here, unlike the int registration_fee in Arrange, so converting from this one to
     * that one can drop a fractional part.
     */
    private double registration_fee;

    public double getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(double registration_fee) {
        this.registration_fee = registration_fee;
    }

    public int getUsed_tick() {
        return used_tick;
    }

    public void setUsed_tick(int used_tick) {
        this.used_tick = used_tick;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getArrange_info_id() {
        return arrange_info_id;
    }

    public void setArrange_info_id(int arrange_info_id) {
        this.arrange_info_id = arrange_info_id;
    }

    public String getArrange_day() {
        return arrange_day;
    }

    public void setArrange_day(String arrange_day) {
        this.arrange_day = arrange_day;
    }

    public int getArrange_day_timestamp() {
        return arrange_day_timestamp;
    }

    public void setArrange_day_timestamp(int arrange_day_timestamp) {
        this.arrange_day_timestamp = arrange_day_timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public int getMax_tick() {
        return max_tick;
    }

    public void setMax_tick(int max_tick) {
        this.max_tick = max_tick;
    }
}
