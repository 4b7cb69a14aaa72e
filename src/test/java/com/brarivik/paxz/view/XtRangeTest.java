/*
 * Checks, for seven glucose readings, that the list-item model and the record model put the band
 * marker at the same spot, and that the detail screen shows the matching ceiling and only the
 * matching band bar. Each row gives both models the same meal slot, within-2h flag and value. It
 * then opens the detail activity with the list item as its "data" extra and reads its views.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.view.xt.ActivityXTRecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Glucose bands as the app applies them: low below 3.9, normal up to 6.1 before a meal, 7.8 after a meal and
 * 11.1 within 2 h of it; the detail's ceiling and bar, and where the marker sits in the band (overview and detail).
 */
@RunWith(RobolectricTestRunner.class)
public class XtRangeTest {

    @Test
    public void bandsCeilingsAndMarkerPosition() {
        // status (meal slot), within 2 h, type, server status, value, ceiling shown, bar shown, marker position
        Object[][] cases = {
                {"2", "0", "正常", "normal", "5.0", "6.1", R.id.lyt_normal, 0.5f},
                {"3", "0", "正常", "normal", "5.85", "7.8", R.id.lyt_normal, 0.5f},
                {"3", "1", "正常", "normal", "7.5", "11.1", R.id.lyt_normal, 0.5f},
                {"2", "0", "偏低", "low", "1.95", "6.1", R.id.lyt_low, 0.5f},
                {"4", "0", "偏高", "high", "19.7", "6.1", R.id.lyt_high, 0.5f},
                {"5", "0", "偏高", "high", "20.55", "7.8", R.id.lyt_high, 0.5f},
                {"7", "1", "偏高", "high", "22.2", "11.1", R.id.lyt_high, 0.5f},
        };
        // Every row expects 0.5 because each value sits midway in its band: 5.0 is halfway between
        // 3.9 and 6.1, 5.85 between 3.9 and 7.8, 7.5 between 3.9 and 11.1, and 1.95 between 0 and
        // 3.9.
        for (Object[] c : cases) {
            // Built from the row's type, value, slot and flag, this is the message on every
            // assertion, so a failure names its row.
            String name = c[2] + " " + c[4] + " slot " + c[0] + " within2h " + c[1];
            ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
            item.setStatus((String) c[0]);
            item.setIsWithin2h((String) c[1]);
            item.setType((String) c[2]);
            item.setXtzResult((String) c[4]);
            item.setStatusText("-");
            item.setMeasureTime("2026-03-01 08:00:00");
            assertEquals(name, (float) c[7], item.calculationPercent(), 0.001f);

            ModelUserXtRecord last = new ModelUserXtRecord();
            last.setStatus((String) c[0]);
            // The record model takes the within-2h flag as an int, and it gets the server status
            // (c[3]) rather than the display type.
            last.setIsWithin2h(Integer.parseInt((String) c[1]));
            last.setXtStatus((String) c[3]);
            last.setXtzResult((String) c[4]);
            assertEquals(name, (float) c[7], last.calculationPercent(), 0.001f);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityXTRecordDetail.class).putExtra("data", item);
            Activity detail = Robolectric.buildActivity(ActivityXTRecordDetail.class, open).setup().get();
            // Lets work the screen posted on the main looper within 200 ms run before its views
            // are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(name, c[5], ((TextView) detail.findViewById(R.id.v3)).getText().toString());
            // The two bars that don't match must be INVISIBLE, not GONE, so the check also pins
            // how the layout hides them.
            for (int bar : new int[]{R.id.lyt_low, R.id.lyt_normal, R.id.lyt_high}) {
                assertEquals(name, bar == (int) c[6] ? View.VISIBLE : View.INVISIBLE, detail.findViewById(bar).getVisibility());
            }
        }
    }
}
