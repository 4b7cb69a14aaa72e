/*
 * Turns a headerless 12-lead recording file into blocks of at most 100 samples with pixel offsets,
 * and computes per-lead vertical ranges from those blocks. A caller loads a file through one of
 * the two getters, which also record that file's sample count for getScreenWidthParam or
 * getSecondScreenWidthParam. The blocks then go to getOriginMaxMin12 or getMaxMin12, and that
 * result goes to getMaxDistanceOfEachArray. The shared instance holds only the two sample counts.
 */
package blb.HRBinData.main2.others;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import blb.HRBinData.main2.algorithm.Point;
import blb.HRBinData.main2.bean.EffectivePointData;

/**
 * Reads a headerless 12-lead .bin (12 little-endian int16 per sample at 500 Hz: I, II, III, aVR,
 * aVL, aVF, V1..V6) into blocks of points for playback, and measures the leads.
 */
public class PlayBackTools {
    private static final int LEAD_COUNT = 12;
    private static final float SAMPLE_RATE = 500f;
    /** Samples per lead in one block. */
    private static final int BLOCK_LENGTH = 100;

    private static PlayBackTools sInstance;

    private float mScreenWidthParam;
    private float mSecondScreenWidthParam;

    /**
     * Created on first use; the synchronized accessor keeps two threads from each creating an
     * instance.
     */
    public static synchronized PlayBackTools getInstance() {
        if (sInstance == null)
            sInstance = new PlayBackTools();
        return sInstance;
    }

    /**
     * The file cut into blocks; x in pixels at unit mm/s with sGrid pixels per mm. Remembers the
     * sample count (getScreenWidthParam).
     */
    public List<EffectivePointData> getPointFromSDFile12LeadsWithoutHeader(String path, float unit, float sGrid) {
        short[] data = readFile(path);
        // Integer division by 12 gives whole samples before widening to float; a failed read
        // leaves 0 here.
        mScreenWidthParam = data.length / LEAD_COUNT;
        return toBlocks(data, unit, sGrid);
    }

    /** As getPointFromSDFile12LeadsWithoutHeader, for the file compared with the first. */
    public List<EffectivePointData> getSecondPointFromSDFile12LeadsWithoutHeader(String path, float unit, float sGrid) {
        short[] data = readFile(path);
        mSecondScreenWidthParam = data.length / LEAD_COUNT;
        return toBlocks(data, unit, sGrid);
    }

    public float getScreenWidthParam() {
        return mScreenWidthParam;
    }

    public float getSecondScreenWidthParam() {
        return mSecondScreenWidthParam;
    }

    private static short[] readFile(String path) {
        byte[] bytes;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            bytes = out.toByteArray();
        } catch (IOException e) {
            Log.i("PlayBackTools", "read failed: " + e.getMessage());
            bytes = new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Trailing bytes that do not fill a whole 12-lead sample are dropped: 50 bytes give 50 / 2
        // / 12 = 2 samples, 24 values, and 2 unused bytes.
        int samples = bytes.length / 2 / LEAD_COUNT;
        short[] data = new short[samples * LEAD_COUNT];
        for (int i = 0; i < data.length; i++)
            data[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        return data;
    }

    private static List<EffectivePointData> toBlocks(short[] data, float unit, float sGrid) {
        // Pixels per sample: at 25 mm/s and 10 pixels per mm, 25 * 10 / 500 = 0.5.
        float stride = unit * sGrid / SAMPLE_RATE;
        List<EffectivePointData> blocks = new ArrayList<>();
        int length = data.length / LEAD_COUNT;
        for (int start = 0; start < length; start += BLOCK_LENGTH) {
            // The last block takes what is left: 250 samples make blocks of 100, 100 and 50,
            // starting at samples 0, 100 and 200.
            int blockLength = Math.min(BLOCK_LENGTH, length - start);
            short[] block = new short[blockLength * LEAD_COUNT];
            System.arraycopy(data, start * LEAD_COUNT, block, 0, block.length);
            // start * stride is the pixel position of the block's first sample; with stride 0.5
            // the block at sample 200 starts at 100.
            blocks.add(new EffectivePointData(block, start * stride, stride));
        }
        return blocks;
    }

    private static List<Point> lead(EffectivePointData block, int lead) {
        // Indices follow the file's lead order; 11 and any other value fall to V6.
        switch (lead) {
            case 0: return block.getOneGuideData();
            case 1: return block.getTwoGuideData();
            case 2: return block.getThreeGuideData();
            case 3: return block.getAVRGuideData();
            case 4: return block.getAVLGuideData();
            case 5: return block.getAVFGuideData();
            case 6: return block.getV1GuideData();
            case 7: return block.getV2GuideData();
            case 8: return block.getV3GuideData();
            case 9: return block.getV4GuideData();
            case 10: return block.getV5GuideData();
            default: return block.getV6GuideData();
        }
    }

    /** Per lead {max, min, points kept by Douglas}: the extremes of the whole file. */
    public float[][] getOriginMaxMin12(List<EffectivePointData> blocks) {
        float[][] result = new float[LEAD_COUNT][3];
        for (int l = 0; l < LEAD_COUNT; l++) {
            // first lets the lead's first point set both extremes whatever its sign; a lead with
            // no points in any block keeps max and min at 0.
            boolean first = true;
            for (EffectivePointData block : blocks) {
                for (Point p : lead(block, l)) {
                    if (first || p.getY() > result[l][0])
                        result[l][0] = p.getY();
                    if (first || p.getY() < result[l][1])
                        result[l][1] = p.getY();
                    first = false;
                    if (p.getIndex() != -1)
                        result[l][2]++;
                }
            }
        }
        return result;
    }

    /**
     * Per lead {max, min, points kept by Douglas} for a long file: the mean of the blocks' maxima
     * and minima, so that a few spikes do not squeeze the whole trace.
     */
    public float[][] getMaxMin12(List<EffectivePointData> blocks) {
        float[][] result = new float[LEAD_COUNT][3];
        for (int l = 0; l < LEAD_COUNT; l++) {
            double maxSum = 0, minSum = 0;
            int counted = 0;
            for (EffectivePointData block : blocks) {
                List<Point> points = lead(block, l);
                if (points.isEmpty())
                    continue;
                // Each block's extremes start from its first point; a block with no points for
                // this lead is skipped and does not count toward the mean.
                float max = points.get(0).getY(), min = max;
                for (Point p : points) {
                    max = Math.max(max, p.getY());
                    min = Math.min(min, p.getY());
                    if (p.getIndex() != -1)
                        result[l][2]++;
                }
                maxSum += max;
                minSum += min;
                counted++;
            }
            // Blocks with maxima 10 and 30 give a max of 20; with no counted block, max and min
            // stay 0.
            if (counted > 0) {
                result[l][0] = (float) (maxSum / counted);
                result[l][1] = (float) (minSum / counted);
            }
        }
        return result;
    }

    /** The largest max - min over the leads. */
    public float getMaxDistanceOfEachArray(float[][] maxMin) {
        // Starts at 0, so an empty array, or ranges that are all below zero, give 0.
        float max = 0;
        for (float[] row : maxMin)
            max = Math.max(max, row[0] - row[1]);
        return max;
    }
}
