/*
 * Adds pinch zoom, drag and double-tap zoom to an ImageView by driving its image matrix from touch
 * gestures, and reports single taps as fractions of the shown image. Three matrices work together:
 * baseMatrix fits the drawable centred in the view, suppMatrix holds the user's zoom and pan, and
 * applyMatrix combines them into drawMatrix and hands that to the view. The constructor switches
 * the view to matrix scaling, installs itself as the touch listener and fits the image, and update
 * must be called again whenever the drawable or view size changes.
 */
package com.brarivik.paxz.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让ImageView支持双指缩放、拖动和双击缩放; 单击图片时回调点击位置(相对图片宽高的比例)
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/**
	 * Upper limit for the zoom held in suppMatrix, measured against the fitted size, so 3 means
	 * three times the centred fit.
	 */
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused for every apply so no new Matrix is allocated per gesture event; obtainDisplayRect
	 * relies on it holding the last applied transform.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = obtainScale();
				float factor = detector.getScaleFactor();
				// Clamps the total zoom into [1, 3]: at scale 2.5 a pinch factor of 1.5 would give
				// 3.75, so factor becomes 3 / 2.5 = 1.2 and the result is exactly 3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging only moves the image while it is zoomed past the fitted size; at scale
				// 1 scroll events are consumed without moving it.
				if (obtainScale() > 1f) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles zoom: when zoomed, reset returns to the fitted view; otherwise the image
				// doubles around the tap point, so a tap at the centre doubles about the centre.
				if (obtainScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					RectF rect = obtainDisplayRect();
					// Taps outside the drawn image are ignored. The fractions run 0 to 1 over the
					// shown image: with rect.left 100 and width 400, a tap at x 300 reports 0.5.
					if (rect != null && rect.contains(e.getX(), e.getY())) {
						photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
								(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
					}
				}
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	/**
	 * 图片或控件大小变化后重新居中显示
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// Resetting both matrices drops any current zoom and pan, so calling update mid-gesture
		// snaps back to the fit.
		baseMatrix.reset();
		suppMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		} else if (viewWidth == 0) {
			// The view has no size before layout, so the fit is retried once it is posted; if the
			// width is still 0 then, no further retry is scheduled.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					if (imageView.getWidth() > 0) {
						update();
					}
				}
			});
		}
		applyMatrix();
	}

	private float obtainScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only suppMatrix, so the value is the zoom relative to the fit, with 1 meaning
		// unzoomed; all gesture limits are expressed in this unit.
		return values[Matrix.MSCALE_X];
	}

	private RectF obtainDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's own bounds through the last applied transform, giving where the
		// image sits on screen right now.
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		// Order matters: base scaling is applied first and the user's zoom and pan after it, so
		// the pan is in view pixels and the zoom focus is the on-screen point.
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true consumes every touch, so the view's own click and long-click listeners do
		// not fire; taps reach callers only through OnPhotoTapListener.
		return true;
	}
}
