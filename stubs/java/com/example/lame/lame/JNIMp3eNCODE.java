// Stand-in for the LAME MP3 encoder JNI wrapper (com.example.lame): there is no native library here,
// so no MP3 is written; the calls only keep the encoder's state (the WAV recording is unaffected).
package com.example.lame.lame;

public class JNIMp3eNCODE {
    private static JNIMp3eNCODE lamp;

    private String mp3Path;

    public static synchronized JNIMp3eNCODE getLamp() {
        if (lamp == null) {
            lamp = new JNIMp3eNCODE();
        }
        return lamp;
    }

    public String getVersion() {
        return "none (stand-in)";
    }

    public void initMp3(String path) {
        mp3Path = path;
    }

    public void encode(short[] buffer, int length) {
    }

    public void closeMp3() {
        mp3Path = null;
    }
}
