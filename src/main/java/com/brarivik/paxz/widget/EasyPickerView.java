/*
 * Draws a vertical wheel of strings and lets the user drag or fling it, snapping to the nearest
 * item on release. All position state lives in scrollPosition, in pixels, and setScrollPosition
 * derives curIndex from it; touch moves and the Scroller animation both go through that method. A
 * release starts a settle animation marked by settling. When that animation ends, computeScroll
 * snaps exactly onto curIndex and fires onScrollFinished, while setDataList and moveTo cancel any
 * animation before resetting the position.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 当前项居中, 上下各显示两项; 拖动滚动, 松手后停在最近的一项.
 * 监听器在滚动中收到每次序号变化, 停止后收到最终序号.
 */
public class EasyPickerView extends View {
	private static final int VISIBLE_SIDE_COUNT = 2;

	private final List<String> dataList = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final float textSize;
	private final int itemHeight;
	private VelocityTracker velocityTracker;
	private OnScrollChangedListener onScrollChangedListener;
	private int curIndex = 0;
	//滚动位置(像素): 等于 i * itemHeight 时第i项居中
	private int scrollPosition = 0;
	private float lastY;
	private boolean settling = false;
	private int selectedColor = Color.BLACK;
	private int normalColor = Color.GRAY;

	public EasyPickerView(Context context) {
		this(context, null);
	}

	public EasyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		// One item slot is two and a half text sizes tall, truncated to whole pixels.
		itemHeight = (int) (textSize * 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDataList(List<String> list) {
		dataList.clear();
		if (list != null) {
			dataList.addAll(list);
		}
		scroller.forceFinished(true);
		settling = false;
		curIndex = 0;
		scrollPosition = 0;
		invalidate();
	}

	/**
	 * 直接停到第index项, 并通知监听器
	 */
	public void moveTo(int index) {
		if (dataList.isEmpty()) {
			return;
		}
		scroller.forceFinished(true);
		settling = false;
		// Out-of-range indexes are clamped; 10 with four items selects index 3. No animation runs
		// here, so both callbacks fire at once.
		curIndex = Math.max(0, Math.min(index, dataList.size() - 1));
		scrollPosition = curIndex * itemHeight;
		invalidate();
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(curIndex);
			onScrollChangedListener.onScrollFinished(curIndex);
		}
	}

	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * 选中项和其他项的文字颜色
	 */
	public void setTextColors(int selectedColor, int normalColor) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		invalidate();
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height fits five slots: the centre item plus two on each side.
		int height = resolveSize(itemHeight * (VISIBLE_SIDE_COUNT * 2 + 1), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dataList.isEmpty()) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < dataList.size(); i++) {
			float offset = i * itemHeight - scrollPosition;
			float distance = Math.abs(offset) / itemHeight;
			// Items more than three slots from the centre are skipped. The limit is one beyond the
			// visible count, so items partly visible at the edges are still drawn.
			if (distance > VISIBLE_SIDE_COUNT + 1) {
				continue;
			}
			// Text size drops 15% and opacity 30% per slot away from the centre, with floors of
			// 60% and 20%. One slot away gives scale 0.85 and alpha 178; two slots away gives 0.7
			// and 102.
			float scale = Math.max(0.6f, 1f - distance * 0.15f);
			paint.setTextSize(textSize * scale);
			paint.setColor(i == curIndex ? selectedColor : normalColor);
			paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
			// Subtracting the average of descent and ascent centres the glyphs vertically in the
			// item's slot.
			float baseline = centerY + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(dataList.get(i), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				settling = false;
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastY;
				lastY = event.getY();
				// Dragging down (positive dy) lowers the position, bringing earlier items to the
				// centre.
				setScrollPosition(scrollPosition - (int) dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocityY = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// The fling looks 0.2 s ahead. With itemHeight 100, position 250 and an upward
				// velocity of -1000 px/s, (250 + 200) / 100 = 4.5 rounds to 5, which is then
				// clamped to the last index.
				int target = Math.round((scrollPosition - velocityY * 0.2f) / itemHeight);
				target = Math.max(0, Math.min(target, dataList.size() - 1));
				settling = true;
				// The settle animation lasts 300 ms.
				scroller.startScroll(0, scrollPosition, 0, target * itemHeight - scrollPosition, 300);
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setScrollPosition(scroller.getCurrY());
			postInvalidate();
		} else if (settling) {
			settling = false;
			// Snapping removes any remainder left by the animation, so the position is exactly
			// curIndex times itemHeight.
			scrollPosition = curIndex * itemHeight;
			invalidate();
			if (onScrollChangedListener != null) {
				onScrollChangedListener.onScrollFinished(curIndex);
			}
		}
	}

	private void setScrollPosition(int position) {
		int max = (dataList.size() - 1) * itemHeight;
		scrollPosition = Math.max(0, Math.min(position, max));
		// The index is the nearest slot: with itemHeight 100, position 149 gives index 1 and 150
		// gives 2.
		int index = Math.round((float) scrollPosition / itemHeight);
		if (index != curIndex) {
			curIndex = index;
			if (onScrollChangedListener != null) {
				onScrollChangedListener.onScrollChanged(curIndex);
			}
		}
		invalidate();
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int curIndex);

		void onScrollFinished(int curIndex);
	}
}
