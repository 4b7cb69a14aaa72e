/*
 * Carries an order id, its pay value and an overdue_time through plain getters and setters.
 * overdue_time is a long and pay_value an int, and each reads 0 until set.
 */
package com.brarivik.hospitalonline.bean;

public class OrderInfo {

    private long overdue_time;

    private String order_id;
    private int pay_value;

    public long getOverdue_time() {
        return overdue_time;
    }

    public void setOverdue_time(long overdue_time) {
        this.overdue_time = overdue_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPay_value() {
        return pay_value;
    }

    public void setPay_value(int pay_value) {
        this.pay_value = pay_value;
    }
}
