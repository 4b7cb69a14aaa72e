/*
 * Draws a scanner overlay over the camera preview: the area outside the framing rect from
 * QRCodeCameraManager is dimmed, eight bars mark its corners, and a horizontal line slides down
 * inside it. Each onDraw moves the line and calls postInvalidate, so the view redraws continuously
 * while a rect is available; when the rect is null nothing is drawn and the loop stops.
 */
package com.brarivik.paxz.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

public final class QRCodeViewfinderView extends View {
	
	/**
	 * Static, so each instance's constructor overwrites it with its own context's density.
	 */
	private static float density = 0;   //屏幕密度

	// 中间滑动线的最顶端位置
	private int slideTop;	
	private Paint paint;
	// 四个边角对应的长度
	private int cornerLength;

	// 四个边角的宽度
	private static final int CORNER_WIDTH = 10;
	// 扫描框中的中间线的宽度
	private static final int MIDDLE_LINE_WIDTH = 3;
	// 扫描框中的中间线的与扫描框左右的间隙
	private static final int MIDDLE_LINE_PADDING = 5;
	// 中间那条线每次刷新移动的距离
	private static final int SPEEN_DISTANCE = 5;
	
	// 是否已初始化中间线的位置
	boolean isLineInitialized;

	public QRCodeViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// 将dp转换成像素
		cornerLength = (int)(30 * density);
		paint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 中间的扫描框，你要修改扫描框的大小，在相机类QRCodeCameraManager中
		Rect frame = QRCodeCameraManager.getInstance().getFramingRect();
		if (frame == null) {
			return;
		}
		// 初始化中间线滑动的最上边
		if (!isLineInitialized) {
			isLineInitialized = true;
			slideTop = frame.top;
		}
		// 获取屏幕的宽和高
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(Color.BLACK);
		
		// setColor also sets the paint's alpha, so alpha must be set after it; 200 of 255 keeps
		// the shade partly transparent.
		paint.setAlpha(200);
		// 画出扫描框外面的阴影部分，共四个部分，扫描框的上面到屏幕上面，扫描框的下面到屏幕下面
		// 扫描框的左边面到屏幕左边，扫描框的右边到屏幕右边
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side and bottom strips start at frame.right + 1 and frame.bottom + 1, leaving the
		// rect's right and bottom edge pixels unshaded.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// 画扫描框边上的角，总共8个部分
		paint.setColor(Color.rgb(65, 199, 249));
		
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,frame.top +CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right,frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left
				+ cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left+ CORNER_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_WIDTH,frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - cornerLength,frame.right, frame.bottom, paint);
		
		// The line moves before it is drawn, 5 px per frame; with top 100 and bottom 400 it
		// reaches 400 after 60 frames and jumps back to 100.
		slideTop += SPEEN_DISTANCE;
		if (slideTop >= frame.bottom) {
			slideTop = frame.top;
		}
		// MIDDLE_LINE_WIDTH / 2 is integer division (1), so the line is 2 px tall, from slideTop -
		// 1 to slideTop + 1, in the corner colour still set on paint.
		canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop- MIDDLE_LINE_WIDTH / 2, frame.right - MIDDLE_LINE_PADDING,slideTop + MIDDLE_LINE_WIDTH / 2, paint);
		
		postInvalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		
	}

}
