/*
 * Runs ReceiveDataFromDevice.parseFrames over one stream: stray bytes, a version reply, a v1 data
 * frame, its copy with a broken checksum, a v2 frame, and the head of a cut-short frame. It then
 * checks what was posted to the static InteractMonitorData.mHandlerDigestRealTime handler and the
 * version stored in AppBluetoothMsg. Posts are seen only after the main looper is idled, and
 * frame() builds each test frame.
 */
package tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The 12-lead recorder's frames as the read loop decodes them: version reply, v1/v2 data, bad checksum, split frame. */
@RunWith(RobolectricTestRunner.class)
public class RecorderFrameTest {

    @After
    public void release() {
        // The handler is static, so clearing it stops later tests posting into this test's list.
        InteractMonitorData.mHandlerDigestRealTime = null;
    }

    @Test
    public void framesAreDecodedAndBadChecksumIsReported() throws Exception {
        final List<Message> posted = new ArrayList<>();
        InteractMonitorData.mHandlerDigestRealTime = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept.
                posted.add(Message.obtain(msg));
            }
        };
        ReceiveDataFromDevice device = new ReceiveDataFromDevice(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void write24HoursCmdStatus(boolean status) {
            }
        };
        // v1, 2 samples: lead-off bits 0x05, power 3; sample 0 is 1..8 on the 8 channels, sample 1 is -1 on channel 0
        byte[] payload = new byte[2 + 2 * 16];
        // 0x05 sets bits 0 and 2, expected back as lead status 1 on channels 0 and 2.
        payload[0] = 0x05;
        payload[1] = 3;
        for (int c = 0; c < 8; c++) {
            // Channel c of sample 0 is the little-endian short at bytes 2+2c; only the low byte is
            // set, giving 1..8.
            payload[2 + c * 2] = (byte) (c + 1);
        }
        // Bytes 18-19 are channel 0 of sample 1; FF FF reads as -1.
        payload[18] = (byte) 0xFF;
        payload[19] = (byte) 0xFF;
        // The length byte is the sample count 2, not the 34 payload bytes; the frame is 41 bytes.
        byte[] v1 = frame(0x81, 2, payload);
        byte[] bad = v1.clone();
        // Flips the low bit of the payload checksum, the byte before the closing 0xCB.
        bad[bad.length - 2] ^= 1;
        byte[] v2 = frame(0x82, 1, new byte[]{(byte) 200, 0, 4, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // An 0xAA not followed by 0x55 sits before the first real frame.
        stream.write(new byte[]{0x13, (byte) 0xAA});
        stream.write(frame(0x86, 8, new byte[]{1, 0, 1, 0, 3, 0, 0, 0}));
        stream.write(v1);
        stream.write(bad);
        stream.write(v2);
        stream.write(v1, 0, 20);
        byte[] bytes = stream.toByteArray();

        // The 20 trailing bytes of a cut-short v1 are not counted as used.
        assertEquals("a frame cut short waits for the next read", bytes.length - 20, device.parseFrames(bytes));
        ShadowLooper.idleMainLooper();
        assertEquals(2, AppBluetoothMsg.g_remoteDeviceVersion);
        // The three posts are v1, the checksum error and v2; the version reply and the cut frame
        // post nothing here.
        assertEquals(3, posted.size());

        CompletePackageData first = (CompletePackageData) posted.get(0).obj;
        short[][] samples = first.getDataFromPackage();
        assertArrayEquals(new short[]{1, -1}, samples[0]);
        assertArrayEquals(new short[]{8, 0}, samples[7]);
        assertArrayEquals(new int[]{1, 0, 1, 0, 0, 0, 0, 0}, first.getLeadStatus());
        assertEquals(3, first.getPower());

        assertEquals(InteractMonitorData.DEAL_PACKAGE_DATA, posted.get(1).what);
        assertEquals(0x198, posted.get(1).arg1);
        assertEquals(ErrorReceiveData.class, posted.get(1).obj.getClass());

        CompletePackageData2 second = (CompletePackageData2) posted.get(2).obj;
        assertEquals(InteractMonitorData.DEAL_PACKAGE_DATA2, posted.get(2).what);
        assertEquals(200, second.getFrameSequence());
        assertEquals(10, second.getDataFromPackage()[0][0]);
    }

    /** A recorder frame: AA 55, command, length, their XOR, payload, the payload's XOR, CB. */
    public static byte[] frame(int cmd, int len, byte[] payload) {
        // Seven bytes wrap the payload; e.g. frame(0x86, 8, {1,0,1,0,3,0,0,0}) is 15 bytes, header
        // check 0x86^0x08 = 0x8E, payload check 1^1^3 = 3.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) cmd;
        frame[3] = (byte) len;
        frame[4] = (byte) (cmd ^ len);
        byte xor = 0;
        for (int i = 0; i < payload.length; i++) {
            frame[5 + i] = payload[i];
            xor ^= payload[i];
        }
        frame[5 + payload.length] = xor;
        frame[6 + payload.length] = (byte) 0xCB;
        return frame;
    }
}
