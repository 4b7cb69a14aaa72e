/*
 * Event message holding one appointment id in a public, mutable field.
 */
package com.brarivik.hospitalonline.bean.event;

public class CancelAptSuccessEvent {
    public String aptId;

    public CancelAptSuccessEvent(String aptId) {
        this.aptId = aptId;
    }
}
