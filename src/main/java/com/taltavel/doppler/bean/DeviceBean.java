/*
 * Serializable record of one bound device: bind id, device id, name, type, barcode and Bluetooth
 * name, all public fields without logic.
 */
package com.taltavel.doppler.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

    public int device_bind_id;
    public String device_id;
    public String device_name;
    public String device_type;
    public String barcode; //: "D23E",
    public String device_bluetooth_name;

}
