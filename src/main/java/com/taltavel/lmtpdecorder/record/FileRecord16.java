/*
 * Records 16-bit PCM audio into a .wav file and can also feed samples to a native MP3 encoder that
 * writes next to it. A prepareWaveFile overload opens an appending stream and writes an initial
 * header, writeWaveData appends samples and counts them, and finished closes the stream and
 * rewrites the header with that count. The MP3 path depends on a wave file having been prepared
 * first, because prepareMp3 derives the .mp3 name from it.
 */
package com.taltavel.lmtpdecorder.record;

import com.example.lame.lame.JNIMp3eNCODE;
import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音文件,Wav ,PCM 16bit
 */
public class FileRecord16 {

	public static final String mWaveFileSuffix = ".wav";
	private WaveFileHeader16 mWaveFileHeader = null;
	private File path = Utils.getRecordFilePath();
	private String mFileName = null;
	File mWaveFile = null;
	private FileOutputStream mWaveFileOutputStream = null;
	private int dataLength = 0;

	public FileRecord16() {
		// The timestamp becomes the base name used only by the no-argument prepareWaveFile.
		mFileName = String.valueOf(System.currentTimeMillis());
	}

	public void prepareWaveFile() {
		dataLength = 0;
		// Existing recordings are cleared before the new file is opened; the other overloads skip
		// this step.
		Utils.cleanRecordFiles();
		try {
			mWaveFile = new File(path, mFileName + mWaveFileSuffix);
			// Append mode makes each data write go to the current end of the file, after the
			// header written below.
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader16();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void prepareWaveFile(File fPath, String fName) {
		dataLength = 0;
		try {
			mWaveFile = new File(fPath, fName + mWaveFileSuffix);
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader16();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void prepareWaveFile(File fileName) {
		dataLength = 0;
		try {
			// The suffix is added to the whole path string, so a name that already ends in .wav
			// gets a second one.
			mWaveFile = new File(fileName + mWaveFileSuffix);
			mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
			mWaveFileHeader = new WaveFileHeader16();
			mWaveFileHeader.writeFileHeader(mWaveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入录音数据
	 * 
	 * @param data
	 *            待写入数据
	 */
	public void writeWaveData(short data[]) {
		// Writes are ignored until a prepareWaveFile call opens the stream, and again after
		// finished.
		if (mWaveFileOutputStream == null) {
			return;
		}
		try {
			byte[] waveBytes = Utils.BigEndian2Bytes(data, 0, data.length - 1);

			mWaveFileOutputStream.write(waveBytes);
			mWaveFileOutputStream.flush();
			// The counter grows by samples, not bytes; e.g. a 1024-sample buffer adds 1024.
			dataLength += data.length;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 完成录音后更新头部
	 */
	public void finished() {
		// Nothing to finish when no wave file could be opened.
		if (mWaveFileOutputStream == null) {
			return;
		}
		try {
			mWaveFileOutputStream.close();
			mWaveFileOutputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The header is rewritten only after the stream is closed, using the counted sample total.
		mWaveFileHeader.setDataSize(dataLength);
		mWaveFileHeader.writeFileHeader(mWaveFile);
		mWaveFileHeader = null;
	}

	/*-----MP3-----*/

	public static String LAMETAG = "LAME_MAIN";
	public JNIMp3eNCODE mLamp = null;

	public void prepareMp3() {
		mLamp = JNIMp3eNCODE.getLamp();
		mLamp.getVersion();
		String s_wave = mWaveFile.toString();
		// For example, /rec/123.wav becomes /rec/123.mp3; mWaveFile must already be set or this
		// throws.
		String mp3Path = s_wave.substring(0, s_wave.lastIndexOf(".")) + ".mp3";
		mLamp.initMp3(mp3Path);
	}

	public void stopMp3() {

		if (mLamp != null) {
			mLamp.closeMp3();
		} else {
			mLamp = null;
		}
	}

	public void encodeMp3(short[] buf, int offset, int length) {
		// Requires prepareMp3 to have set mLamp first.
		mLamp.encode(buf, length);
	}

}
