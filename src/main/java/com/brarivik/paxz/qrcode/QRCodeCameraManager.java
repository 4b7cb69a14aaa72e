/*
 * Manages the scan camera as a process-wide singleton: init creates the single instance from the
 * application context and getInstance returns it, returning null until init has run. Callers open
 * the camera on a surface, start preview, then repeatedly request one preview frame at a time,
 * which arrives as a Handler message; closeDriver stops preview and releases the camera.
 * getFramingRect gives the on-screen scan square, computed once from the display size and cached.
 */
package com.brarivik.paxz.qrcode;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的摄像头: 打开/关闭摄像头、预览, 提供屏幕中间的扫描框, 按需取一帧预览数据交给解码线程
 */
@SuppressWarnings("deprecation")
public final class QRCodeCameraManager {

	private static QRCodeCameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			// Keeping the application context avoids holding on to the Activity that first called
			// init.
			cameraManager = new QRCodeCameraManager(context.getApplicationContext());
		}
	}

	public static QRCodeCameraManager getInstance() {
		return cameraManager;
	}

	private QRCodeCameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open with no id opens the first back-facing camera and returns null when
			// there is none, which is turned into an IOException here.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("无法打开摄像头");
			}
			camera.setPreviewDisplay(holder);
			// Rotates the preview 90 degrees for portrait display; frame data passed to the
			// handler is not rotated by this call.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping preview first clears the one-shot callback and resets previewing; without
			// that reset, startPreview after reopening would see previewing still true and skip
			// starting.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览数据, 以 (what, width, height, data) 消息发给handler
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		// The callback is one-shot, so each request yields at most one frame and the decoder must
		// call again for the next one. The message carries width in arg1, height in arg2 and the
		// raw frame bytes as obj.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				if (handler != null && size != null) {
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			}
		});
	}

	/**
	 * 屏幕中间的正方形扫描框(屏幕宽度的5/8)
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example on a 1080x1920 screen: size 675, left (1080 - 675) / 2 = 202 after integer
			// division, top (1920 - 675) / 3 = 415, giving the rect (202, 415, 877, 1090). The box
			// sits one third of the spare height from the top, not at the exact centre, and being
			// cached it does not follow later display size changes.
			int size = dm.widthPixels * 5 / 8;
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 3;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
