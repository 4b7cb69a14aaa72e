/*
 * Common base for the device descriptors: it holds a name and an address and makes them Parcelable
 * so they can travel in intents and bundles. checkBluetoothAddress validates the colon-separated
 * address text.
 */
package com.brarivik.paxz.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDeviceBase implements Parcelable {

    /**
     * The length of "XX:XX:XX:XX:XX:XX": six two-character groups plus five colons.
     */
    private static final int ADDRESS_LENGTH = 17;

    private String deviceName;//设备名
    private String deviceAddress;//蓝牙地址

    public BluetoothDeviceBase(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 判断地址是否可用（格式 XX:XX:XX:XX:XX:XX，大写十六进制）
     */
    public static boolean checkBluetoothAddress(String address) {
        if (address == null || address.length() != ADDRESS_LENGTH) {
            return false;
        }
        for (int i = 0; i < ADDRESS_LENGTH; i++) {
            char c = address.charAt(i);
            // Positions 0 and 1 of each three-character group must be hex digits and position 2 a
            // colon. For example, "00:1A:2B:3C:4D:5E" passes, while "00:1a:2b:3c:4d:5e" fails
            // because lowercase is rejected.
            switch (i % 3) {
                case 0:
                case 1:
                    if ((c < '0' || c > '9') && (c < 'A' || c > 'F')) {
                        return false;
                    }
                    break;
                case 2:
                    if (c != ':') {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order: name, then address.
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceAddress);
    }

    protected BluetoothDeviceBase(Parcel in) {
        this.deviceName = in.readString();
        this.deviceAddress = in.readString();
    }

    /**
     * Always rebuilds a plain BluetoothDeviceBase, and only the name and address pass through the
     * Parcel.
     */
    public static final Creator<BluetoothDeviceBase> CREATOR = new Creator<BluetoothDeviceBase>() {
        public BluetoothDeviceBase createFromParcel(Parcel source) {
            return new BluetoothDeviceBase(source);
        }

        public BluetoothDeviceBase[] newArray(int size) {
            return new BluetoothDeviceBase[size];
        }
    };

}
