package tools;

/**
 * One decoded data frame of the 12-lead recorder (protocol version 1): 8 channels (I, II, V1..V6)
 * of N samples at 500 Hz, the lead-off flags of the 8 electrodes (1 = off) and the battery level
 * (0 empty .. 4 full).
 */
public class CompletePackageData {
    public static final int CHANNEL_COUNT = 8;

    private short[][] mData;
    private int[] mLeadStatus;
    private int mPower;

    public CompletePackageData(short[][] data, int[] leadStatus, int power) {
        this.mData = data;
        this.mLeadStatus = leadStatus;
        this.mPower = power;
    }

    public short[][] getDataFromPackage() {
        return mData;
    }

    public int[] getLeadStatus() {
        return mLeadStatus;
    }

    public int getPower() {
        return mPower;
    }

    /** Channel rows to one array, sample by sample: c0[0], c1[0] .. c7[0], c0[1] .. */
    public short[] transformTwoDimensArrayToOneDimenArray(short[][] data) {
        int channels = data.length, length = data[0].length;
        short[] result = new short[channels * length];
        for (int i = 0; i < length; i++)
            for (int c = 0; c < channels; c++)
                result[i * channels + c] = data[c][i];
        return result;
    }

    /** The reverse of transformTwoDimensArrayToOneDimenArray for the 8 channels. */
    public short[][] transformOneDimenArrayToTwoDimensArray(short[] data) {
        int length = data.length / CHANNEL_COUNT;
        short[][] result = new short[CHANNEL_COUNT][length];
        for (int i = 0; i < length; i++)
            for (int c = 0; c < CHANNEL_COUNT; c++)
                result[c][i] = data[i * CHANNEL_COUNT + c];
        return result;
    }

    /** "AA55.." (either case, spaces allowed) to bytes. */
    public static byte[] hexStringToByte(String hex) {
        String clean = hex.replace(" ", "");
        byte[] result = new byte[clean.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(clean.substring(2 * i, 2 * i + 2), 16);
        return result;
    }
}
