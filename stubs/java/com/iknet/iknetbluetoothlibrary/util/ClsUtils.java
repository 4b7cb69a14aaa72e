// Stand-in for the iknet Bluetooth library's ClsUtils: pairing helpers, done with the public
// BluetoothDevice API (the class argument names the device class the original reflects on).
package com.iknet.iknetbluetoothlibrary.util;

import android.bluetooth.BluetoothDevice;

public class ClsUtils {

    /** Starts bonding with device; false if it could not be started. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return device.createBond();
    }

    /** Sets the PIN used for pairing with device. */
    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        return device.setPin(pin.getBytes("UTF-8"));
    }
}
