/*
 * Posts one blood-pressure-with-pulse reading, one glucose reading and one SpO2 reading for a
 * fresh user, opens the trend screen, and collects the Y value of every entry in every LineChart
 * found in its view tree. It polls until a marker value from each chart shows up, then checks all
 * five posted numbers are present.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.hospitalonline.AppRun;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertTrue;

/** Health trend: the BP (with pulse), glucose and SpO2 charts hold the readings uploaded in the run. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

    /**
     * Depth-first walk over the view tree; a LineChart is itself a ViewGroup, so both branches may
     * run for it. The Set collapses equal values from different charts.
     */
    static void chartValues(View view, Set<Float> out) {
        if (view instanceof LineChart && ((LineChart) view).getData() != null) {
            for (ILineDataSet set : ((LineChart) view).getData().getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    out.add(set.getEntryForIndex(i).getY());
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                chartValues(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void chartsShowTheUploadedReadings() throws Exception {
        Measure.signIn("13700001401");
        // BP and glucose take a formatted local time, while the SpO2 call takes epoch milliseconds
        // as a string.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String user = Measure.userId();
        Measure.post(XyJobsTest.UPLOAD, "userId", user, "measureWay", "SD", "measureDevice", "", "measureTime", now,
                "ssyResult", "152", "szyResult", "96", "xlResult", "81");
        Measure.post("/mobile/user/xt/record/uploadMobileUserXtRecord.do", "userId", user, "status", "2",
                "xtzResult", "5.3", "measureWay", "SD", "measureTime", now);
        Measure.post("/mobile/bloodOxygen/msg/addRecord.do", "userId", user, "bloodData", "93", "bpm", "77",
                "measureTime", String.valueOf(System.currentTimeMillis()), "type", "SD");
        Activity trend = Robolectric.buildActivity(ActivityHealthTrend.class).setup().get();
        // A TreeSet keeps the values sorted, so a failure message lists them in order.
        Set<Float> values = new TreeSet<>();
        Measure.awaitOnClock("the three readings charted", () -> {
            // Cleared on each poll so values from an earlier, partly drawn state are not counted.
            values.clear();
            chartValues(trend.getWindow().getDecorView(), values);
            // One value per chart is enough to know all three are drawn; diastolic and pulse are
            // checked after the wait.
            return values.contains(152f) && values.contains(5.3f) && values.contains(93f);
        });
        for (float expected : new float[]{152f, 96f, 81f, 5.3f, 93f}) {
            assertTrue(expected + " not in " + values, values.contains(expected));
        }
    }
}
