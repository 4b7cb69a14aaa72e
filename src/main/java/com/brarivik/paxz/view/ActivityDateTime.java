/*
 * A full-screen picker that lets the user choose a day on a calendar and, optionally, an hour and
 * minute, then returns both to the caller. loadContent sets today's values into dateString and
 * hourString as defaults. The calendar's date listener and the time wheel's onSelected overwrite
 * them as the user picks. The month view's change listener keeps the year and month labels in step
 * while paging. Confirm joins the two strings with a space into the "date" extra with RESULT_OK.
 * When the "showTime" extra is false the time wheel is hidden, but hourString still carries the
 * time taken at start into the result.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.PickTimeView;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 模块 :    选择 时间/日期
 * 功能 :    选择 日期 和 时间
 */
public class ActivityDateTime extends BaseActivityFullScreen implements HaiWaiUAppTitleView.OnTitleViewClick, PickTimeView.onSelectedChangeListener,
											View.OnClickListener {


	private PickTimeView hourPickTime = null;                     //小时选择 控件
	private DatePicker datePicker = null;

	private TextView todayDateTV = null;
	private TextView todayHourTV = null;
	private LinearLayout prevMonthLL = null;                      // 上一个月
	private LinearLayout nextMonthLL = null;                      //下一个月
	private TextView yearTV = null;
	private TextView monthTV = null;
	private TextView goTodayTV = null;                            //返回今天 按钮
	private TextView confirmTV = null;                            //确认按钮

	/**
	 * Taken once when the activity is created; the defaults and the go-today button both use this
	 * instant, not the clock at the moment of the click.
	 */
	private Date date = new Date();
	private String dateString = "";                               //所选择的日期
	private String hourString = "";                               //所选择的小时


	@Override
	protected int getContentLayout() {
		return R.layout.activity_datetime;
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {}

	@Override
	protected void onResume() {
		super.onResume();
		StatusBarUtil.setLightMode(this);
	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		todayDateTV = (TextView) findViewById(R.id.activity_datetime_today_date);
		todayHourTV = (TextView) findViewById(R.id.activity_datetime_today_hour);
		prevMonthLL = (LinearLayout) findViewById(R.id.activity_datetime_prev_month);
		nextMonthLL = (LinearLayout) findViewById(R.id.activity_datetime_next_month);
		yearTV = (TextView) findViewById(R.id.activity_datetime_year);
		monthTV = (TextView) findViewById(R.id.activity_datetime_month);
		goTodayTV = (TextView) findViewById(R.id.activity_datetime_go_today);
		datePicker = (DatePicker) findViewById(R.id.activity_datetime_date_picker);
		hourPickTime = (PickTimeView) findViewById(R.id.activity_datetime_hour_pickTime);
		confirmTV = (TextView) findViewById(R.id.activity_datetime_confirm_btn);

		// Only the ACTION_UP event is forwarded to the calendar's month view, so a tap that ends
		// inside the scroll view still reaches the calendar. Returning false keeps the scroll
		// view's own handling.
		final ScrollView sv = (ScrollView) findViewById(R.id.sv);
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//抬起事件 转交给 日历 处理
				if(event.getAction() == MotionEvent.ACTION_UP){
					datePicker.getMonthView().dispatchTouchEvent(event);
				}
				return false;
			}
		});

	}

	@Override
	public void setListener() {
		datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				//返回的是 年-月-日
				String year = date.substring(0, date.indexOf("-"));
				String month = date.substring(date.indexOf("-")+1, date.lastIndexOf("-"));
				String day = date.substring(date.lastIndexOf("-")+1);

				// The leading zero makes the picked date match the yyyy-MM-dd default set in
				// loadContent.
				month = (Integer.parseInt(month) < 10) ? "0" + month : month;
				day = (Integer.parseInt(day) < 10) ? "0" + day : day;

				dateString = year + "-" + month + "-" + day;
			}
		});
		hourPickTime.setOnSelectedChangeListener(this);
		goTodayTV.setOnClickListener(this);
		confirmTV.setOnClickListener(this);
		//日历滚动事件
		datePicker.getMonthView().setOnDateChangeListener(new MonthView.OnDateChangeListener() {
			@Override
			public void onMonthChange(int month) {
				//月份发生改变
				monthTV.setText(month + "月");
			}

			@Override
			public void onYearChange(int year) {
				//改变年份
				String yearStr = "";
				yearStr = String.valueOf(year);
				// A negative year is shown with the 公元前 prefix in place of the sign, so -5 becomes
				// "公元前5年".
				if(yearStr.startsWith("-")){
					yearStr = yearStr.replace("-", "公元前");
				}
				yearTV.setText(yearStr + "年");
			}
		});
		prevMonthLL.setOnClickListener(this);
		nextMonthLL.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText("选择时间");
		appTitleView.setBackgroudnColor(getResources().getColor(R.color.white));
		// mutate gives this icon its own drawable state, so the black tint changes only the
		// title's left icon and not other users of the same resource.
		Drawable drawable = appTitleView.getLeftBtn().getCompoundDrawables()[0].mutate();
		drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
		appTitleView.getLeftBtn().setCompoundDrawables(drawable, null, null, null);
		appTitleView.getTitleTV().setTextColor(getResources().getColor(R.color.black));
		appTitleView.setOnTitleViewClick(this);

		String yearAndMonth = ToolsTimeFormat.convertDateToString("yyyy-MM", date);
		String time = ToolsTimeFormat.convertDateToString("HH:mm", date);
		String todayDate = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", date);
		String week = ToolsTimeFormat.getWeek(date);

		// The "yyyy-MM" text splits into the year and a zero-padded month; parseInt turns "03"
		// into 3 for the picker.
		String currentYear = yearAndMonth.split("-")[0];
		String currentMonth = yearAndMonth.split("-")[1];

		// Single mode selects one day. The picker's own title row is hidden because this layout
		// supplies its own year and month labels and prev/next buttons.
		datePicker.setMode(DPMode.SINGLE);
		datePicker.setDate(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
		datePicker.getRlTitle().setVisibility(View.GONE);
		datePicker.getLlWeek().setBackgroundResource(R.drawable.border_bottom);

		dateString = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", date);          //当前默认 显示今天

		todayDateTV.setText(todayDate + "  " + week);
		yearTV.setText(currentYear + "年");
		monthTV.setText(currentMonth + "月");

		hourPickTime.setViewType(2);                                //此时 时分
		hourString =  time;
		todayHourTV.setText(time);

		//根据传入参数 决定是否 显示时间
		boolean isShowTime = getIntent().getBooleanExtra("showTime", true);
		if(!isShowTime) {
			hourPickTime.setVisibility(View.GONE);
			appTitleView.setTitleText("选择日期");
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		closeCurrentActivity(null);
	}

	@Override
	public void onRightBtnClick(View view) {}

	@Override
	public void onSelected(PickTimeView pickTimeView, long thisTime) {
		// Formats the wheel's millisecond value with the same HH:mm pattern as the default, so the
		// returned time always has that shape.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		hourString =  format.format(thisTime);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.activity_datetime_go_today){
			//返回当前日期
			String yearAndMonth = ToolsTimeFormat.convertDateToString("yyyy-MM", date);
			String currentYear = yearAndMonth.split("-")[0];
			String currentMonth = yearAndMonth.split("-")[1];
			datePicker.getMonthView().toCurrent(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
		}else if(viewId == R.id.activity_datetime_confirm_btn){
			//这里确定日期和时间
			Intent intent = new Intent();
			// The result is the date and the time separated by one space, for example the date
			// part followed by " 09:30".
			intent.putExtra("date", dateString + " " +  hourString);
			setResult(Activity.RESULT_OK, intent);
			closeCurrentActivity(null);
		}else if(viewId == R.id.activity_datetime_prev_month){
			//前一个月
			datePicker.getMonthView().prevMonth();
		}else if(viewId == R.id.activity_datetime_next_month){
			//下一个月
			datePicker.getMonthView().nextMonth();
		}
	}


}
