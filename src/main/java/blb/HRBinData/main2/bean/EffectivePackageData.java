package blb.HRBinData.main2.bean;

/**
 * One raw package of the recorder: 8 channels (I, II, V1..V6) of N samples, with the helpers that
 * interleave the channels sample by sample and split them again.
 */
public class EffectivePackageData {
    public static final int CHANNEL_COUNT = 8;

    private short[][] mData;

    public EffectivePackageData(short[][] data) {
        this.mData = data;
    }

    public short[][] getDataFromPackage() {
        return mData;
    }

    public short[] getOneGuideDataSet() {
        return mData[0];
    }

    public static short[] transformTwoDimensArrayToOneDimenArray(short[][] data) {
        int channels = data.length, length = data[0].length;
        short[] result = new short[channels * length];
        for (int i = 0; i < length; i++)
            for (int c = 0; c < channels; c++)
                result[i * channels + c] = data[c][i];
        return result;
    }

    public static short[][] transformOneDimenArrayToTwoDimensArray(short[] data) {
        int length = data.length / CHANNEL_COUNT;
        short[][] result = new short[CHANNEL_COUNT][length];
        for (int i = 0; i < length; i++)
            for (int c = 0; c < CHANNEL_COUNT; c++)
                result[c][i] = data[i * CHANNEL_COUNT + c];
        return result;
    }
}
