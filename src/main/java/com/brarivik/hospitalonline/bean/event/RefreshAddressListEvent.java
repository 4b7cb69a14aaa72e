/*
 * Its arrival makes AddressListActivity refetch the whole list; that handler ignores the address
 * field.
 */
package com.brarivik.hospitalonline.bean.event;

import com.brarivik.hospitalonline.bean.Address;

public class RefreshAddressListEvent {
    public Address address;

    public RefreshAddressListEvent(Address address) {
        this.address = address;
    }
}
