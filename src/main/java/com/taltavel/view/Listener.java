package com.taltavel.view;

import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the samples of one monitoring session (two a second) and the number of fetal
 * movements the mother marked; save() writes the samples as CSV (heart rate, TOCO, AFM, status)
 * next to the session's sound recordings.
 */
public class Listener {

    /**
     * One sample: fetal heart rate (bpm), TOCO (0..100), AFM, and status1 with bits 0-1 the signal
     * quality, bit 2 AFM, bit 3 a fetal movement mark, bit 4 a TOCO zero mark.
     */
    public static class TimeData implements Serializable {
        public int heartRate;
        public int tocoWave;
        public int afmWave;
        public int status1;
        /** 1 when the mother marked a fetal movement at this sample. */
        public int beatZd;
        /** 1 when the TOCO was zeroed at this sample. */
        public int tocoReset;

        public TimeData(int heartRate, int tocoWave, int afmWave, byte status1, int beatZd, int tocoReset) {
            this.heartRate = heartRate;
            this.tocoWave = tocoWave;
            this.afmWave = afmWave;
            this.status1 = status1 & 0xFF;
            this.beatZd = beatZd;
            this.tocoReset = tocoReset;
        }
    }

    public int beatTimes = 0;
    private final long mStartTime = System.currentTimeMillis();
    private final List<TimeData> mDataList = new ArrayList<>();

    public synchronized void addBeat(TimeData data) {
        mDataList.add(data);
    }

    /** Writes the session's samples to the record folder as &lt;start millis&gt;.csv. */
    public synchronized void save() {
        if (mDataList.isEmpty())
            return;
        File file = new File(Utils.getRecordFilePath(), mStartTime + ".csv");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write("heartRate,tocoWave,afmWave,status1\n");
            for (TimeData data : mDataList)
                writer.write(data.heartRate + "," + data.tocoWave + "," + data.afmWave + "," + data.status1 + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
