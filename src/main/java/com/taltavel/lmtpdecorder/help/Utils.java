package com.taltavel.lmtpdecorder.help;

import android.os.Environment;

import java.io.File;

/**
 * Where the monitor's sound is recorded, and the sample conversion for WAV files.
 */
public class Utils {
    /** Bytes of a WAV header; a file of no more holds no sound. */
    private static final int WAVE_HEADER_LENGTH = 44;

    /** External storage /taltavel/record, made when missing. */
    public static File getRecordFilePath() {
        File path = new File(Environment.getExternalStorageDirectory(), "taltavel" + File.separator + "record");
        if (!path.exists())
            path.mkdirs();
        return path;
    }

    /** Deletes recordings that hold no sound (left by a recording that never got data). */
    public static void cleanRecordFiles() {
        File[] files = getRecordFilePath().listFiles();
        if (files == null)
            return;
        for (File file : files)
            if (file.isFile() && file.length() <= WAVE_HEADER_LENGTH)
                file.delete();
    }

    /**
     * Samples from..to (inclusive) as bytes in the WAV order, low byte first, two bytes a sample.
     */
    public static byte[] BigEndian2Bytes(short[] data, int from, int to) {
        if (to < from)
            return new byte[0];
        byte[] bytes = new byte[(to - from + 1) * 2];
        for (int i = from; i <= to; i++) {
            bytes[2 * (i - from)] = (byte) data[i];
            bytes[2 * (i - from) + 1] = (byte) (data[i] >> 8);
        }
        return bytes;
    }
}
