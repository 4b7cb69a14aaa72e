package tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter settings and data work of the 12-lead recorder: the live filter (ECGFilter, on the 8
 * device channels), and for a capture: filtering the whole stretch, deriving the 12 leads, the heart
 * rates found in it, the .bin file (external storage /doctor/&lt;name&gt;.bin, 12 leads interleaved
 * per sample as little-endian int16 at 500 Hz: I, II, III, aVR, aVL, aVF, V1..V6) and the report
 * blocks.
 */
public class BluetoothTools {
    private static final String TAG = "BluetoothTools";
    private static final int CHANNEL_COUNT = 8;
    private static final int LEAD_COUNT = 12;
    private static final float SAMPLE_RATE = 500f;
    /** Samples per lead in one report block. */
    private static final int BLOCK_LENGTH = 100;

    private static BluetoothTools sInstance;

    private final ECGFilter mRealTimeFilter = new ECGFilter();
    private boolean mBaseFilter;
    private boolean mFreFilter;
    /** 0 off, 1 = 25 Hz, 2 = 35 Hz. */
    private int mMuscleFilter;

    private BluetoothTools() {
        mRealTimeFilter.Init();
    }

    public static synchronized BluetoothTools getBluetoothToolsInstance() {
        if (sInstance == null)
            sInstance = new BluetoothTools();
        return sInstance;
    }

    public void setBaseFilter(boolean on) {
        mBaseFilter = on;
        if (on)
            mRealTimeFilter.SetFilterBaseOn();
        else
            mRealTimeFilter.SetFilterBaseOff();
    }

    public void setFreFilter(boolean on) {
        mFreFilter = on;
        if (on)
            mRealTimeFilter.SetFilter50HzOn();
        else
            mRealTimeFilter.SetFilter50HzOff();
    }

    public void setMuscleFilter(int muscleFilter) {
        mMuscleFilter = muscleFilter;
        if (muscleFilter == 1)
            mRealTimeFilter.SetFilter25HzOn();
        else if (muscleFilter == 2)
            mRealTimeFilter.SetFilter35HzOn();
        else
            mRealTimeFilter.SetFilterMuscleOff();
    }

    public int getMuscleFilterSwitch() {
        return mMuscleFilter;
    }

    /** Filters one package (interleaved, nChannel values per sample) with the live filter. */
    public short[] filterRealTime(short[] data, int nChannel) {
        short[] result = data.clone();
        mRealTimeFilter.FilterRealTime(result, result.length / nChannel, nChannel);
        return result;
    }

    /** The packages one after another as interleaved 8-channel samples; a lost package is silence. */
    private static short[] joinPackages(List<? extends CompletePackageData> packages) {
        int packageLength = 0;
        for (CompletePackageData p : packages)
            if (p != null) {
                packageLength = p.getDataFromPackage()[0].length;
                break;
            }
        short[] result = new short[packages.size() * packageLength * CHANNEL_COUNT];
        int offset = 0;
        for (CompletePackageData p : packages) {
            if (p != null) {
                short[][] data = p.getDataFromPackage();
                for (int i = 0; i < packageLength && i < data[0].length; i++)
                    for (int c = 0; c < CHANNEL_COUNT; c++)
                        result[offset + i * CHANNEL_COUNT + c] = data[c][i];
            }
            offset += packageLength * CHANNEL_COUNT;
        }
        return result;
    }

    /** Offline filters with the current settings on interleaved 8-channel samples. */
    private short[] filter(short[] data) {
        ECGFilter filter = new ECGFilter();
        int length = data.length / CHANNEL_COUNT;
        if (mFreFilter && length > 150)
            filter.Filter50Hz(data, length, CHANNEL_COUNT);
        if (mBaseFilter && length > 360)
            filter.FilterBase(data, length, CHANNEL_COUNT);
        if (mMuscleFilter == 1 && length > 20)
            filter.Filter25Hz(data, length, CHANNEL_COUNT);
        else if (mMuscleFilter == 2 && length > 20)
            filter.Filter35Hz(data, length, CHANNEL_COUNT);
        return data;
    }

    /** 8 channels (I, II, V1..V6) to 12 leads, interleaved per sample. */
    private static short[] toTwelveLeads(short[] data) {
        int length = data.length / CHANNEL_COUNT;
        short[] result = new short[length * LEAD_COUNT];
        for (int i = 0; i < length; i++) {
            int one = data[i * CHANNEL_COUNT], two = data[i * CHANNEL_COUNT + 1];
            int o = i * LEAD_COUNT;
            result[o] = (short) one;
            result[o + 1] = (short) two;
            result[o + 2] = (short) (two - one);
            result[o + 3] = (short) (-(one + two) / 2);
            result[o + 4] = (short) (one - two / 2);
            result[o + 5] = (short) (two - one / 2);
            for (int v = 0; v < 6; v++)
                result[o + 6 + v] = data[i * CHANNEL_COUNT + 2 + v];
        }
        return result;
    }

    /** Heart rates found over filtered 8-channel data, from leads I, II, V2 and V5. */
    private static void findHeartRates(short[] data, List<Integer> heartRates) {
        if (heartRates == null)
            return;
        heartRates.clear();
        CalculateHeartRate4Leads calculator = new CalculateHeartRate4Leads();
        int length = data.length / CHANNEL_COUNT;
        for (int i = 0; i < length; i++) {
            short[][] sample = new short[4][1];
            sample[0][0] = data[i * CHANNEL_COUNT];
            sample[1][0] = data[i * CHANNEL_COUNT + 1];
            sample[2][0] = data[i * CHANNEL_COUNT + 3];
            sample[3][0] = data[i * CHANNEL_COUNT + 6];
            int[] result = calculator.calculateHeartRate(sample);
            if (result != null && result[1] > 0)
                heartRates.add(result[1]);
        }
    }

    /** Writes 12-lead samples to external storage /doctor/name.bin; returns the path, or "" on failure. */
    private static String writeBin(String name, short[] twelveLeads) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/doctor/");
        if (!folder.exists())
            folder.mkdirs();
        File file = new File(folder, name + ".bin");
        byte[] bytes = new byte[twelveLeads.length * 2];
        for (int i = 0; i < twelveLeads.length; i++) {
            bytes[2 * i] = (byte) twelveLeads[i];
            bytes[2 * i + 1] = (byte) (twelveLeads[i] >> 8);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.i(TAG, "save bin failed: " + e.getMessage());
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Saves an exception capture (version 1 packages) as name.bin. */
    public void saveToFile12Leads(String name, List<CompletePackageData> packages) {
        writeBin(name, toTwelveLeads(filter(joinPackages(packages))));
    }

    /** Saves an exception capture (version 2 packages; lost frames are null) as name.bin. */
    public void saveToFile12Leads2(String name, List<CompletePackageData2> packages) {
        writeBin(name, toTwelveLeads(filter(joinPackages(packages))));
    }

    /** Saves a resting capture as prefix.bin and fills heartRates; returns the file path. */
    public String saveCompletePackageData(List<CompletePackageData> packages, String prefix, List<Integer> heartRates) {
        return saveCapture(packages, prefix, heartRates);
    }

    public String saveCompletePackageData2(List<CompletePackageData2> packages, String prefix, List<Integer> heartRates) {
        return saveCapture(packages, prefix, heartRates);
    }

    private String saveCapture(List<? extends CompletePackageData> packages, String prefix, List<Integer> heartRates) {
        short[] filtered = filter(joinPackages(packages));
        findHeartRates(filtered, heartRates);
        return writeBin(prefix, toTwelveLeads(filtered));
    }

    /**
     * Saves a resting capture as prefix.bin, fills heartRates and cuts the 12 leads into report
     * blocks; x runs at speed mm/s with smallGrid pixels per mm.
     */
    public List<EffectivePointData> convertCompletePackageDataToEffectivePointData(List<CompletePackageData> packages,
            int speed, float smallGrid, List<Integer> heartRates, String prefix) {
        return convertCapture(packages, speed, smallGrid, heartRates, prefix);
    }

    public List<EffectivePointData> convertCompletePackageDataToEffectivePointData2(List<CompletePackageData2> packages,
            int speed, float smallGrid, List<Integer> heartRates, String prefix) {
        return convertCapture(packages, speed, smallGrid, heartRates, prefix);
    }

    private List<EffectivePointData> convertCapture(List<? extends CompletePackageData> packages,
            int speed, float smallGrid, List<Integer> heartRates, String prefix) {
        short[] filtered = filter(joinPackages(packages));
        findHeartRates(filtered, heartRates);
        short[] twelveLeads = toTwelveLeads(filtered);
        writeBin(prefix, twelveLeads);
        float stride = smallGrid * speed / SAMPLE_RATE;
        List<EffectivePointData> blocks = new ArrayList<>();
        int length = twelveLeads.length / LEAD_COUNT;
        for (int start = 0; start < length; start += BLOCK_LENGTH) {
            int blockLength = Math.min(BLOCK_LENGTH, length - start);
            short[] block = new short[blockLength * LEAD_COUNT];
            System.arraycopy(twelveLeads, start * LEAD_COUNT, block, 0, block.length);
            blocks.add(new EffectivePointData(block, start * stride, stride));
        }
        return blocks;
    }

    /** Per lead: {max, min, number of points} over all blocks. */
    public float[][] getMaxMin12(List<EffectivePointData> blocks) {
        float[][] result = new float[LEAD_COUNT][3];
        for (int lead = 0; lead < LEAD_COUNT; lead++) {
            boolean first = true;
            for (EffectivePointData block : blocks) {
                for (Point point : block.getLead(lead)) {
                    if (first || point.getY() > result[lead][0])
                        result[lead][0] = point.getY();
                    if (first || point.getY() < result[lead][1])
                        result[lead][1] = point.getY();
                    first = false;
                    result[lead][2]++;
                }
            }
        }
        return result;
    }
}
