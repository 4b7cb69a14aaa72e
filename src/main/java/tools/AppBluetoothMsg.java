package tools;

import android.app.Activity;

/**
 * Process-wide state of the 12-lead recorder link: the screen that hosts it, the live link, and
 * the protocol version the device reported (0 = none yet, 1 = frames without sequence, 2 = frames
 * with a 0..255 sequence) together with its raw version reply as hex.
 */
public class AppBluetoothMsg {
    public static Activity g_reviewActivity;
    public static ReceiveDataFromDevice g_receiveDataFromDevice;
    public static int g_remoteDeviceVersion = 0;
    public static String g_remoteDeviceVersionSourceString = "";
}
