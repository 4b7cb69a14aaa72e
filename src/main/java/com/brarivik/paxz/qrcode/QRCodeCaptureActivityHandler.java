/*
 * Runs the scan loop for the QR screen. The constructor sets up a ZXing reader, starts a decode
 * thread and asks the camera for a preview frame. That frame arrives on the decode thread as
 * MSG_DECODE, with the frame size in arg1 and arg2. The decode thread crops the frame to the
 * framing rectangle and posts success or failure back to this main-thread handler. On failure the
 * next frame is requested, and on success the result goes to the activity. The running flag is
 * cleared by quitSynchronously and set again by restartPreviewAndDecode, and while it is cleared,
 * late results are ignored.
 */
package com.brarivik.paxz.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brarivik.paxz.view.ActivityQRCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程: 开启预览, 在解码线程中逐帧解析二维码, 成功后回到主线程交给 ActivityQRCode.handleDecode
 */
public final class QRCodeCaptureActivityHandler extends Handler {

	/**
	 * MSG_DECODE is handled by decodeHandler, and the other two codes come back to this handler.
	 */
	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;

	private final ActivityQRCode activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public QRCodeCaptureActivityHandler(ActivityQRCode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper so handleMessage, and with it every activity call, runs on the
		// UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;

		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// With no formats given, the reader looks for QR codes only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("QRCodeDecode");
		decodeThread.start();
		// Runs on the decode thread, which keeps ZXing work off the UI thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		QRCodeCameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	/**
	 * 在解码线程中解析扫描框内的预览数据
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			android.graphics.Rect rect = QRCodeCameraManager.getInstance().getFramingRect();
			// Clamps the framing rectangle to the frame so the crop stays inside the buffer. For
			// example, a rectangle at left 500 and width 300 on a 640-wide frame gives left 500
			// and cropWidth 140.
			int left = Math.max(0, Math.min(rect.left, width - 1));
			int top = Math.max(0, Math.min(rect.top, height - 1));
			int cropWidth = Math.min(rect.width(), width - left);
			int cropHeight = Math.min(rect.height(), height - top);
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					left, top, cropWidth, cropHeight, false);
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// 本帧没有二维码
		} finally {
			// Resets the reader after every attempt, whether it found a code or not, before the
			// next frame.
			reader.reset();
		}
		if (rawResult != null) {
			obtainMessage(MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			obtainMessage(MSG_DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
			case MSG_DECODE_SUCCEEDED:
				Result result = (Result) message.obj;
				ResultPoint[] points = result.getResultPoints();
				// Passes the result points to the viewfinder for drawing before the activity takes
				// the result.
				if (points != null && activity.getViewfinderView() != null) {
					for (ResultPoint point : points) {
						activity.getViewfinderView().addPossibleResultPoint(point);
					}
				}
				// No new frame is requested here, so scanning pauses until restartPreviewAndDecode
				// is called.
				activity.handleDecode(result);
				break;
			case MSG_DECODE_FAILED:
				// Requests the next frame, which keeps the loop going while no code is found.
				QRCodeCameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
				break;
		}
	}

	/**
	 * 重新开始预览和解码
	 */
	public void restartPreviewAndDecode() {
		running = true;
		QRCodeCameraManager.getInstance().startPreview();
		QRCodeCameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
		activity.drawViewfinder();
	}

	/**
	 * 停止预览和解码线程
	 */
	public void quitSynchronously() {
		// Cleared first so that a result arriving during shutdown is ignored.
		running = false;
		QRCodeCameraManager.getInstance().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for the decode thread. On interrupt, the interrupt flag is
			// restored for the caller.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops results that were already posted so that none reach the activity after quitting.
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
	}
}
