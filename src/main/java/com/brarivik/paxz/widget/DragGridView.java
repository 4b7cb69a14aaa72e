/*
 * Reorders grid items by dragging. A long press picks an item and dims it, and later touch moves
 * report each new cell under the finger through onChange. Until the finger lifts, this view
 * consumes the move events itself. Lifting or cancelling restores full opacity and ends the drag.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可长按拖动排序的GridView: 长按某项后拖动, 经过其他位置时通知 onChange(from, to),
 * 由调用者调整数据顺序并刷新.
 */
public class DragGridView extends GridView {

	private OnChanageListener onChangeListener;
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				// Returning true consumes the long press so it is not also treated as a click.
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		this.onChangeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int position = pointToPosition((int) ev.getX(), (int) ev.getY());
					if (position != INVALID_POSITION && position != dragPosition) {
						if (onChangeListener != null) {
							onChangeListener.onChange(dragPosition, position);
						}
						// Updating the position chains the moves: dragging from cell 0 over 1 and
						// then 2 reports (0,1) and then (1,2).
						dragPosition = position;
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (dragView != null) {
						dragView.setAlpha(1f);
					}
					// Every visible child is reset as well, so no cell stays dimmed even if the
					// adapter rebound its views during the drag.
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).setAlpha(1f);
					}
					dragView = null;
					dragPosition = INVALID_POSITION;
					return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
