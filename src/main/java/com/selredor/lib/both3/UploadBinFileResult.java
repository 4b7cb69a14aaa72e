package com.selredor.lib.both3;

/**
 * Told whether an ECG file reached the ECG service.
 */
public interface UploadBinFileResult {
    void uploadResult(boolean success);
}
