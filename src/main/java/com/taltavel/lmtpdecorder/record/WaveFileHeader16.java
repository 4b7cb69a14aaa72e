/*
 * Builds the 44-byte RIFF/WAVE header from a sample count and writes it over the first bytes of
 * the recording file.
 */
package com.taltavel.lmtpdecorder.record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 44-byte RIFF/WAVE header of a mono 16-bit PCM recording of the monitor's sound (4000 Hz),
 * written over the start of the file so it can be rewritten once the length is known.
 */
public class WaveFileHeader16 {
    public static final int SAMPLE_RATE = 4000;
    private static final short CHANNELS = 1;
    private static final short BITS_PER_SAMPLE = 16;

    /**
     * The size of the sound data in bytes, not in samples. It stays 0 until setDataSize is called.
     */
    private int mDataBytes = 0;

    /** The number of samples recorded (two bytes each). */
    public void setDataSize(int sampleCount) {
        // Each 16-bit mono sample takes two bytes, so 4000 samples (one second) gives 8000. Counts
        // above about 1.07 billion overflow the int.
        this.mDataBytes = sampleCount * 2;
    }

    public void writeFileHeader(File file) {
        byte[] header = new byte[44];
        // 4000 × 1 × 16 / 8 = 8000 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        putText(header, 0, "RIFF");
        // The RIFF size covers everything after the first 8 bytes: 36 header bytes plus the data.
        // One second of sound gives 8036.
        putInt(header, 4, 36 + mDataBytes);
        putText(header, 8, "WAVE");
        putText(header, 12, "fmt ");
        // The fmt chunk is 16 bytes long, and format 1 below marks it as uncompressed PCM.
        putInt(header, 16, 16);
        putShort(header, 20, (short) 1);
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        // The block align is 2 bytes per sample frame (1 channel × 2 bytes).
        putShort(header, 32, (short) (CHANNELS * BITS_PER_SAMPLE / 8));
        putShort(header, 34, BITS_PER_SAMPLE);
        putText(header, 36, "data");
        putInt(header, 40, mDataBytes);
        RandomAccessFile out = null;
        try {
            // Mode "rw" does not truncate the file, so sound already written after byte 44 is kept
            // and only the header is replaced.
            out = new RandomAccessFile(file, "rw");
            out.seek(0);
            out.write(header);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies exactly four characters as single bytes. The text must be at least four characters
     * long.
     */
    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) text.charAt(i);
    }

    /**
     * Writes the value low byte first, the byte order WAV uses. For example, 8000 becomes 40 1F 00
     * 00.
     */
    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (value >> (8 * i));
    }

    private static void putShort(byte[] b, int at, short value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
    }
}
