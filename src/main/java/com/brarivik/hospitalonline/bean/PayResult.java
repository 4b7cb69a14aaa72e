/*
 * Holds one boolean payment flag, which reads false until setPay_status is called.
 */
package com.brarivik.hospitalonline.bean;

public class PayResult {

    private boolean pay_status;

    public boolean isPay_status() {
        return pay_status;
    }

    public void setPay_status(boolean pay_status) {
        this.pay_status = pay_status;
    }
}
