/*
 * Feeds synthetic ECG into the shared BluetoothTools instance and checks three things: the capture
 * file it saves as 12 little-endian shorts per sample, the heart rate it appends to a list, and
 * its live mains and baseline filters, measured by RMS. It also checks EffectivePointData's
 * thinning of one lead. Each test sets all three filter switches first, so the result does not
 * depend on what an earlier test left set.
 */
package tools;

import com.selredor.lib.both3.TwelveLeadJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import blb.HRBinData.main2.algorithm.Point;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the 12-lead jobs rest on: the filters by their settings, the 12 leads from 8 channels, heart rate from RR, Douglas–Peucker thinning. */
@RunWith(RobolectricTestRunner.class)
public class EcgAlgorithmsTest {

    @Test
    public void captureDerivesTwelveLeadsAndHeartRateFromRR() throws Exception {
        BluetoothTools tools = BluetoothTools.getBluetoothToolsInstance();
        tools.setBaseFilter(false);
        tools.setFreFilter(false);
        tools.setMuscleFilter(0);
        // 15 s at 500 Hz: I a 75 bpm beat, II twice I plus 100, V1..V6 standing values
        List<CompletePackageData> packages = new ArrayList<>();
        // 469 packages of 16 samples give 7504 samples, just over 15 s at 500 Hz; t = p*16+i keeps
        // one continuous time axis across packages.
        for (int p = 0; p < 469; p++) {
            short[][] data = new short[8][16];
            for (int i = 0; i < 16; i++) {
                int t = p * 16 + i;
                data[0][i] = (short) TwelveLeadJobsTest.beat(t);
                data[1][i] = (short) (2 * TwelveLeadJobsTest.beat(t) + 100);
                for (int v = 0; v < 6; v++) {
                    // v runs 0..5, giving V1..V6 the levels -25, -15, -5, 5, 15, 25 expected
                    // below.
                    data[2 + v][i] = (short) (10 * v - 25);
                }
            }
            packages.add(new CompletePackageData(data, new int[8], 100));
        }
        List<Integer> rates = new ArrayList<>();
        String path = tools.saveCompletePackageData(packages, "algorithms", rates);
        // At 500 Hz, 75 bpm is one beat every 0.8 s or 400 samples, and only the last rate
        // appended to the list is checked.
        assertEquals(Integer.valueOf(75), rates.get(rates.size() - 1));

        ByteBuffer bin = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
        for (int t : new int[]{2, 403, 7000}) {
            short one = (short) TwelveLeadJobsTest.beat(t), two = (short) (2 * one + 100);
            short[] leads = new short[12];
            for (int k = 0; k < 12; k++) {
                // Sample t takes 12 shorts of 2 bytes from byte t*24; e.g. V1 (lead 6) of sample
                // 403 sits at (403*12+6)*2 = 9684.
                leads[k] = bin.getShort((t * 12 + k) * 2);
            }
            // I, II, III = II - I, aVR = -(I + II) / 2, aVL = I - II / 2, aVF = II - I / 2, V1..V6
            assertArrayEquals("sample " + t, new short[]{one, two, (short) (two - one), (short) (-(one + two) / 2),
                    (short) (one - two / 2), (short) (two - one / 2), -25, -15, -5, 5, 15, 25}, leads);
        }
        // the muscle filters (1: 25 Hz, 2: 35 Hz) smooth the trace but keep a standing level
        for (int muscle = 1; muscle <= 2; muscle++) {
            tools.setMuscleFilter(muscle);
            String smoothed = tools.saveCompletePackageData(packages, "muscle" + muscle, new ArrayList<>());
            // A constant -25 on V1 must come out of either muscle filter still at -25.
            assertEquals(-25, ByteBuffer.wrap(Files.readAllBytes(Paths.get(smoothed))).order(ByteOrder.LITTLE_ENDIAN).getShort((403 * 12 + 6) * 2));
        }
    }

    @Test
    public void liveFiltersFollowTheSettings() {
        BluetoothTools tools = BluetoothTools.getBluetoothToolsInstance();
        tools.setBaseFilter(false);
        tools.setMuscleFilter(0);
        tools.setFreFilter(false);
        // With every filter off, a sine of amplitude 200 has an RMS of about 141.
        double hum = lastHalfSecond(tools, 0);
        tools.setFreFilter(true);
        double filtered = lastHalfSecond(tools, 0);
        assertTrue("mains hum " + hum + " → " + filtered, filtered < hum / 5);

        tools.setFreFilter(false);
        tools.setBaseFilter(true);
        // The mains filter is off again, so the hum (RMS about 141) passes; the 1000 offset plus
        // hum alone would give an RMS near 1010.
        double drifted = lastHalfSecond(tools, 1000);
        assertTrue("baseline offset kept: " + drifted, drifted < 300);
    }

    /** RMS of lead I over the last 0.5 of 3 s fed package by package: 50 Hz hum of amplitude 200 on a standing offset. */
    private static double lastHalfSecond(BluetoothTools tools, int offset) {
        double sum = 0;
        int counted = 0;
        // 1500/16 is 93 packages, 1488 samples; the p*16 >= 1250 check sums packages 79..92,
        // samples 1264..1487, 224 values.
        for (int p = 0; p < 1500 / 16; p++) {
            short[] data = new short[16 * 8];
            for (int i = 0; i < 16; i++) {
                data[i * 8] = (short) (offset + 200 * Math.sin(2 * Math.PI * 50 * (p * 16 + i) / 500.0));
            }
            short[] out = tools.filterRealTime(data, 8);
            if (p * 16 >= 1250) {
                for (int i = 0; i < 16; i++) {
                    sum += (double) out[i * 8] * out[i * 8];
                    counted++;
                }
            }
        }
        return Math.sqrt(sum / counted);
    }

    @Test
    public void reportTraceKeepsTheBeatAndDropsTheFlatLine() {
        short[] block = new short[100 * 12];
        // In an otherwise zero block of 100 samples, lead 0 jumps to 300 at sample 50 and to -100
        // at sample 51.
        block[50 * 12] = 300;
        block[51 * 12] = -100;
        List<Integer> kept = new ArrayList<>();
        for (Point point : new blb.HRBinData.main2.bean.EffectivePointData(block, 0, 1).getOneGuideData()) {
            if (point.getIndex() != -1) {
                kept.add(point.getIndex());
            }
        }
        // Kept are the two ends, the spike samples and the flat sample on each side where the line
        // bends; an index of -1 marks a dropped point.
        assertEquals(Arrays.asList(0, 49, 50, 51, 52, 99), kept);
    }
}
