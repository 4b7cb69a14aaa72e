/*
 * Event message holding an order id, set at construction and read-only afterwards through
 * getOrderId.
 */
package com.brarivik.hospitalonline.bean.event;

public class PaySuccessEvent {
    private String orderId;

    public PaySuccessEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
