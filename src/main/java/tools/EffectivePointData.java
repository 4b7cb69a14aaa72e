/*
 * Splits one block of interleaved samples into twelve drawable point lists. For each lead the
 * constructor gives sample i the x value initialX + i * axisStride and the raw sample as y.
 * compress then marks the points worth keeping, and the kept points are stored in sample order,
 * ready for the getters by lead index.
 */
package tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the report: 12 leads (I, II, III, aVR, aVL, aVF, V1..V6) from interleaved samples
 * (12 values per sample), each as a list of points with x in pixels, thinned with Douglas-Peucker
 * (tolerance 1) so only the points needed to draw the trace remain.
 */
public class EffectivePointData {
    /**
     * Values per interleaved sample and the number of lists built, so getLead and the named
     * getters take indexes 0..11.
     */
    public static final int LEAD_COUNT = 12;
    private static final double TOLERANCE = 1;

    private final int mObjectDataLength;
    private final List<List<Point>> mLeads = new ArrayList<>();

    public EffectivePointData(short[] data, float initialX, float axisStride) {
        // Integer division drops a trailing partial sample: 30 values give 2 samples per lead, and
        // the last 6 values are unused.
        mObjectDataLength = data.length / LEAD_COUNT;
        for (int lead = 0; lead < LEAD_COUNT; lead++) {
            float[] xs = new float[mObjectDataLength];
            float[] ys = new float[mObjectDataLength];
            for (int i = 0; i < mObjectDataLength; i++) {
                xs[i] = initialX + i * axisStride;
                // Interleaved index: sample 3 of lead 2 is data[3 * 12 + 2], that is data[38].
                ys[i] = data[i * LEAD_COUNT + lead];
            }
            boolean[] keep = new boolean[mObjectDataLength];
            // Both ends are always kept so each trace spans the whole block; an empty block yields
            // an empty list for every lead.
            if (mObjectDataLength > 0) {
                keep[0] = true;
                keep[mObjectDataLength - 1] = true;
                compress(xs, ys, 0, mObjectDataLength - 1, keep);
            }
            List<Point> points = new ArrayList<>();
            for (int i = 0; i < mObjectDataLength; i++)
                if (keep[i])
                    points.add(new Point(xs[i], ys[i]));
            mLeads.add(points);
        }
    }

    /**
     * Douglas-Peucker step: finds the inner point farthest from the chord first..last. If it lies
     * more than TOLERANCE away, it is kept and both halves, each including it, are searched again;
     * otherwise every inner point of the range is dropped.
     */
    private static void compress(float[] xs, float[] ys, int first, int last, boolean[] keep) {
        if (last - first < 2)
            return;
        double dx = xs[last] - xs[first], dy = ys[last] - ys[first];
        double norm = Math.sqrt(dx * dx + dy * dy);
        double max = -1;
        int index = first;
        for (int i = first + 1; i < last; i++) {
            // Perpendicular distance is the cross product divided by the chord length; when both
            // ends coincide the chord has no direction, so the plain distance to the first end is
            // used.
            double distance = norm == 0 ? Math.hypot(xs[i] - xs[first], ys[i] - ys[first])
                    : Math.abs(dy * (xs[i] - xs[first]) - dx * (ys[i] - ys[first])) / norm;
            if (distance > max) {
                max = distance;
                index = i;
            }
        }
        if (max > TOLERANCE) {
            keep[index] = true;
            compress(xs, ys, first, index, keep);
            compress(xs, ys, index, last, keep);
        }
    }

    /** Samples per lead in this block. */
    public int getObjectDataLength() {
        return mObjectDataLength;
    }

    public List<Point> getLead(int lead) {
        return mLeads.get(lead);
    }

    public List<Point> getOneGuideData() { return mLeads.get(0); }
    public List<Point> getTwoGuideData() { return mLeads.get(1); }
    public List<Point> getThreeGuideData() { return mLeads.get(2); }
    public List<Point> getAVRGuideData() { return mLeads.get(3); }
    public List<Point> getAVLGuideData() { return mLeads.get(4); }
    public List<Point> getAVFGuideData() { return mLeads.get(5); }
    public List<Point> getV1GuideData() { return mLeads.get(6); }
    public List<Point> getV2GuideData() { return mLeads.get(7); }
    public List<Point> getV3GuideData() { return mLeads.get(8); }
    public List<Point> getV4GuideData() { return mLeads.get(9); }
    public List<Point> getV5GuideData() { return mLeads.get(10); }
    public List<Point> getV6GuideData() { return mLeads.get(11); }
}
