/*
 * Wheel-based date or time picker. buildPickers resets a shared Calendar to the current minute and
 * adds one EasyPickerView per field: year/month/day for TYPE_PICK_DATE, otherwise hour/minute.
 * Each wheel writes its field into that Calendar when scrolling stops and then reports the time
 * through notifySelected. Subclasses can override the wheel colors and notifySelected.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间滚轮选择控件.
 * viewType 1: 年 月 日; viewType 2: 时 分(日期为今天). 每次滚动停止后回调选中时间的毫秒数.
 */
public class PickTimeView extends LinearLayout {

	public static final int TYPE_PICK_DATE = 1;
	public static final int TYPE_PICK_TIME = 2;

	private static final int START_YEAR = 1900;

	private final Calendar selectCalendar = Calendar.getInstance();
	private final List<EasyPickerView> pickerViews = new ArrayList<>();
	private int viewType = TYPE_PICK_TIME;
	private onSelectedChangeListener listener;

	public interface onSelectedChangeListener {
		void onSelected(PickTimeView view, long timeMillis);
	}

	public PickTimeView(Context context) {
		this(context, null);
	}

	public PickTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		buildPickers();
	}

	public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
		this.listener = listener;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
		// Rebuilding discards the wheels and resets the selection to the current time.
		buildPickers();
	}

	/**
	 * 滚轮文字颜色, 子类可修改
	 */
	protected int obtainSelectedTextColor() {
		return Color.BLACK;
	}

	protected int obtainNormalTextColor() {
		return Color.GRAY;
	}

	/**
	 * 选中时间变化
	 */
	protected void notifySelected(long timeMillis) {
		if (listener != null) {
			listener.onSelected(this, timeMillis);
		}
	}

	private void buildPickers() {
		removeAllViews();
		pickerViews.clear();
		// Seconds and milliseconds are zeroed so reported times fall on whole minutes.
		selectCalendar.setTimeInMillis(System.currentTimeMillis());
		selectCalendar.set(Calendar.SECOND, 0);
		selectCalendar.set(Calendar.MILLISECOND, 0);
		if (viewType == TYPE_PICK_DATE) {
			int thisYear = selectCalendar.get(Calendar.YEAR);
			// The year wheel lists 1900 up to the current year, and index thisYear−1900 selects
			// the current one.
			addPicker(numbers(START_YEAR, thisYear, "年"), Calendar.YEAR, START_YEAR, thisYear - START_YEAR);
			// Calendar.MONTH is zero-based, so offset 0 maps label "01" at index 0 to January.
			addPicker(numbers(1, 12, "月"), Calendar.MONTH, 0, selectCalendar.get(Calendar.MONTH));
			// Day labels start at 1, so the index is the day minus one.
			addPicker(numbers(1, 31, "日"), Calendar.DAY_OF_MONTH, 1, selectCalendar.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			addPicker(numbers(0, 23, "时"), Calendar.HOUR_OF_DAY, 0, selectCalendar.get(Calendar.HOUR_OF_DAY));
			addPicker(numbers(0, 59, "分"), Calendar.MINUTE, 0, selectCalendar.get(Calendar.MINUTE));
		}
	}

	private List<String> numbers(int from, int to, String unit) {
		List<String> list = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			// Two-digit value plus unit; for example numbers(1, 12, "月") starts with "01月".
			list.add(String.format(Locale.getDefault(), "%02d", i) + unit);
		}
		return list;
	}

	/**
	 * @param field  对应的Calendar字段
	 * @param offset 第0项对应的字段值
	 * @param index  初始选中项
	 */
	private void addPicker(List<String> data, final int field, final int offset, int index) {
		EasyPickerView pickerView = new EasyPickerView(getContext());
		pickerView.setTextColors(obtainSelectedTextColor(), obtainNormalTextColor());
		pickerView.setDataList(data);
		// moveTo selects the initial index before the listener is attached.
		pickerView.moveTo(index);
		pickerView.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int curIndex) {
			}

			@Override
			public void onScrollFinished(int curIndex) {
				// The day is clamped to the current month's length. For example, picking 31 while
				// the calendar is in a 28-day February sets day 28.
				if (field == Calendar.DAY_OF_MONTH) {
					int maxDay = selectCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					selectCalendar.set(field, Math.min(curIndex + offset, maxDay));
				} else {
					int day = selectCalendar.get(Calendar.DAY_OF_MONTH);
					// Setting day 1 before changing the month or year keeps the Calendar from
					// rolling over, which would turn January 31 plus a month change into early
					// March. The old day is then restored, clamped to the new month's length.
					selectCalendar.set(Calendar.DAY_OF_MONTH, 1);
					selectCalendar.set(field, curIndex + offset);
					selectCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
				}
				notifySelected(selectCalendar.getTimeInMillis());
			}
		});
		addView(pickerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pickerViews.add(pickerView);
	}
}
