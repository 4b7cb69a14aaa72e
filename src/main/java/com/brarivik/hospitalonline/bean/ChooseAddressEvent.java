/*
 * Wraps one Address in a public field to pass along as an event.
 */
package com.brarivik.hospitalonline.bean;

public class ChooseAddressEvent {
    public Address address;

    public ChooseAddressEvent(Address address) {
        this.address = address;
    }
}
