/*
 * A read-only prescription reply filled by deserialization. It holds payment and status codes as
 * text, the total, the order id, the drug lines and the delivery address.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

/**
 * Reply of prescription/detail. delivery_method "01" pickup, "02" delivery; pay_value is in cents.
 */
public class PrescriptionDetail {
    private String pay_status;
    private String status;
    private String delivery_method;
    /**
     * Being in cents, the total is divided by 100 for display: 1250 shows as 12.50.
     */
    private double pay_value;
    private String prescription_number;
    private String order_id;
    private List<Medicine> detail;
    /**
     * Null when the reply carries no address.
     */
    private Address address;

    public String getPay_status() {
        return pay_status;
    }

    public String getStatus() {
        return status;
    }

    public String getDelivery_method() {
        return delivery_method;
    }

    public double getPay_value() {
        return pay_value;
    }

    public String getPrescription_number() {
        return prescription_number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public List<Medicine> getDetail() {
        return detail;
    }

    public Address getAddress() {
        return address;
    }
}
