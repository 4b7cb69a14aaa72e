package com.taltavel.lmtpdecorder.data;

/**
 * Command frames for the fetal monitor: 55 AA 0A FF | value | enable bits | FF FF | sum, where
 * sum is bytes 3..7 added modulo 256.
 */
public class FhrCommandMaker {

    /**
     * TOCO zero frame. mode 0..3 (0 is the start command); other values are sent as 0.
     */
    public static byte[] tocoReset(byte mode) {
        byte value = (mode > 3 || mode < 0) ? 0 : mode;
        return frame(value, (byte) 0x01);
    }

    /** A fetal-movement mark made by the mother. */
    public static byte[] fetalMovement() {
        return frame((byte) 0, (byte) 0x02);
    }

    private static byte[] frame(byte value, byte enable) {
        byte[] src = new byte[9];
        src[0] = (byte) 0x55;
        src[1] = (byte) 0xAA;
        src[2] = (byte) 0x0A;
        src[3] = (byte) 0xFF;
        src[4] = value;
        src[5] = enable;
        src[6] = (byte) 0xFF;
        src[7] = (byte) 0xFF;
        int sum = 0;
        for (int i = 3; i < 8; i++)
            sum += src[i] & 0xFF;
        src[8] = (byte) sum;
        return src;
    }
}
