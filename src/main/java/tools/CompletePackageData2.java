package tools;

/**
 * A data frame of protocol version 2: as version 1, plus the frame sequence 0..255 that wraps, so
 * that lost and late frames can be put in their place.
 */
public class CompletePackageData2 extends CompletePackageData {
    private int mFrameSequence;

    public CompletePackageData2(short[][] data, int[] leadStatus, int power, int frameSequence) {
        super(data, leadStatus, power);
        this.mFrameSequence = frameSequence;
    }

    public int getFrameSequence() {
        return mFrameSequence;
    }
}
