package tools;

/**
 * A frame from the recorder that failed its checksum or end mark. The receiver keeps its raw bytes;
 * the package index at which it arrived is set when it is handled.
 */
public class ErrorReceiveData {
    private byte[] mRawData;
    private int mErrorIndex;

    public ErrorReceiveData(byte[] rawData) {
        this.mRawData = rawData;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    public int getErrorIndex() {
        return mErrorIndex;
    }

    public void setErrorIndex(int errorIndex) {
        this.mErrorIndex = errorIndex;
    }
}
