package tools;

import java.util.Random;

/**
 * Hands each new monitor a token; only the monitor holding the latest token reacts to a disconnect.
 */
public class RandomIntToJudgeDisconnectedDevice {
    private static RandomIntToJudgeDisconnectedDevice sInstance;
    private final Random mRandom = new Random();
    private int mValue;

    public static synchronized RandomIntToJudgeDisconnectedDevice getInstance() {
        if (sInstance == null)
            sInstance = new RandomIntToJudgeDisconnectedDevice();
        return sInstance;
    }

    public synchronized int nextInt() {
        int next = mRandom.nextInt();
        while (next == mValue)
            next = mRandom.nextInt();
        mValue = next;
        return mValue;
    }

    public synchronized int getValue() {
        return mValue;
    }
}
