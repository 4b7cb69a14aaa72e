/*
 * Uploads six blood-pressure readings straight to the server for one signed-in user and opens the
 * record detail for each by its new id. It checks the grade label and the heart-rate label. Each
 * row holds systolic, diastolic, pulse, the expected grade and the expected heart-rate label. For
 * example, 150/85 must read 单纯 收缩期, pulse 105 must read 过高 and pulse 55 must read 过低.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.view.xy.ActivityXyRecordDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The record detail's grade and heart-rate labels for readings in each blood-pressure band. */
@RunWith(RobolectricTestRunner.class)
public class XyClassificationTest {

    @Test
    public void detailLabelsEachBand() throws Exception {
        Measure.signIn("13700001901");
        Object[][] readings = {
                {112, 72, 70, "正常", "正常"},
                {145, 92, 105, "1级\n轻度", "过高"},
                {165, 102, 55, "2级\n中度", "过低"},
                {185, 115, 90, "3级\n重度", "正常"},
                {150, 85, 72, "单纯\n收缩期", "正常"},
                {85, 55, 64, "低", "正常"},
        };
        for (Object[] reading : readings) {
            String reply = Measure.post(XyJobsTest.UPLOAD, "userId", Measure.userId(), "measureWay", "SD", "measureDevice", "",
                    "measureTime", "2026-02-01 09:00:00", "ssyResult", String.valueOf(reading[0]),
                    "szyResult", String.valueOf(reading[1]), "xlResult", String.valueOf(reading[2]));
            // The reply's resultObject.id is the new record's key, and the detail screen receives
            // it as recordId.
            long id = JSON.parseObject(reply).getJSONObject("resultObject").getLongValue("id");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityXyRecordDetail.class).putExtra("recordId", id);
            Activity detail = Robolectric.buildActivity(ActivityXyRecordDetail.class, open).setup().get();
            // Waiting until the systolic value shows makes sure the detail's load has finished
            // before its labels are read.
            Measure.waitFor(detail, String.valueOf(reading[0]), AppRun.PATIENCE);
            String band = reading[0] + "/" + reading[1] + " " + reading[2];
            assertEquals(band, reading[3], ((TextView) detail.findViewById(R.id.tv_xy_status)).getText().toString());
            assertEquals(band, reading[4], ((TextView) detail.findViewById(R.id.tv_xl_status)).getText().toString());
        }
    }
}
