/*
 * Shows before-meal and after-meal readings for one chosen meal over an eight-day window, as a
 * two-line chart with high/low figures in mmol/L, plus a sorted record list underneath.
 * onCreateView builds the views, sets the default window (today and the seven days before it),
 * wires the click listeners and then starts two web tasks through queryXtRecord. Each task reports
 * back through the TaskWebAsync callbacks, which dispatch on the task tag to a parser and then to
 * a completion handler that fills the stats and chart or the list. The start/end day TextViews and
 * the meal button text are the shared state: every query reads its parameters from them, and the
 * x-axis labels are recomputed from the start-day text whenever the chart draws. Picking a new
 * meal in the dialog or a new date from ActivityDateTime rewrites that state and calls
 * queryXtRecord again.
 */
package com.brarivik.paxz.view.xt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXtRecord;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.model.xt.ModelUserXtRecordMealBeforeAfter;
import com.brarivik.paxz.model.xt.ModelXtTools;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityDateTime;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.taltavel.doppler.MyBaseFragment;
import com.taltavel.doppler.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXtRecordMealBeforeAfter extends MyBaseFragment
				implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, AdapterView.OnItemClickListener,
							HaiWaiUDialogSelect.OnDialogSelectListener, HaiWaiUDialogSelect.OnDialogCancelClickListener
{
	/**
	 * 日志标签
	 */
	public static final String TAG = "FragmentXtRecordMealBeforeAfter";
	
	/**
	 * Sent as the userId parameter of both requests, and those requests already start inside
	 * onCreateView, so it has to be assigned before the view is created.
	 */
	public String userId = null;
	
	private static final String DIALOG_TAG_XT_STATUS 	= "DIALOG_TAG_XT_STATUS";
	
	private ListView xtRecordLV = null;
	
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place on each successful
	 * list response, and onItemClick indexes into it by row position.
	 */
	private List<Object> xtRecordArray = new ArrayList<Object>();
	
	private AdapterXtRecord xtRecordAdapter = null;
	
	private TextView mBtnSelect;
		
	private TextView mTvSelectStartDay;
	
	private TextView mTvSelectEndDay;
		
	/**
	 * Options for the meal dialog; index 0 is the initial button text. queryXtRecord maps the
	 * chosen text to status codes by the substrings 早餐, 午餐 and 晚餐, so new entries need one of
	 * those substrings or they fall back to "2,3".
	 */
	private final String[] xtStatusArr = {"早餐前后","午餐前后","晚餐前后"};
	
	private LineChart mLineChart;
	
	//=================================
	// 统计相关控件
	//=================================
	
	private TextView mTvHigh;
	
	private TextView mTvLow;
	
	private TextView mTvAvg;
	
	//=================================
	// linechart 相关变量
	//=================================
	private YAxis rightYaxis;
	
	private XAxis xAxis;

	private YAxis leftYAxis;

	private Legend legend;
	
	private LimitLine limitLine;
	
	private LineDataSet mLineDataSetBeforeMeal;
	
	private LineDataSet mLineDataSetAfterMeal;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View selfView = inflater.inflate(R.layout.fragment_xt_record_meal_before_after, parentVG);
		
		initView(selfView);
		
		setListener();
		
		// Must run after initView, because queryXtRecord reads its dates and meal from the
		// TextViews that initView fills.
		loadContent();
		
		return selfView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		
	}
	
	@Override
	public void recoverData(Bundle savedInstanceState)
	{
		
	}
	
	@Override
	public void hideKeyBoard()
	{
		
	}
	
	@Override
	public void initView(View selfView)
	{
		xtRecordLV = (ListView) selfView.findViewById(R.id.fragment_xt_record_list_lv);
		// The 0.8 dp divider is converted to pixels for the current screen density.
		xtRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
		
		mBtnSelect = (TextView) selfView.findViewById(R.id.btn_select);
		mBtnSelect.setText(xtStatusArr[0]);
		mTvSelectStartDay = (TextView) selfView.findViewById(R.id.lyt_select_day_value_start);
		mTvSelectEndDay = (TextView) selfView.findViewById(R.id.lyt_select_day_value_end);
		mTvSelectEndDay.setText(ToolsTimeFormat.convertDateToString("yyyy-MM-dd", new Date()));
		Date endDate = new Date();
		String endTime = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", endDate);
		mTvSelectEndDay.setText(endTime);
		// Start is seven days before end, so the default window covers eight calendar days,
		// matching the x-axis slots 0 through 7.
		String startTime = ToolsTimeFormat.calculationDay(endDate, -7);
		mTvSelectStartDay.setText(startTime);
		
		mTvHigh = (TextView) selfView.findViewById(R.id.tv_high_value);
		mTvLow = (TextView) selfView.findViewById(R.id.tv_low_value);
		mTvAvg = (TextView) selfView.findViewById(R.id.tv_avg_value);
		mLineChart = (LineChart) selfView.findViewById(R.id.linechart);
		initChart(mLineChart);
	}
	
	@Override
	public void setListener()
	{
		xtRecordLV.setOnItemClickListener(this);
		mBtnSelect.setOnClickListener(this);
		mTvSelectStartDay.setOnClickListener(this);
		mTvSelectEndDay.setOnClickListener(this);
	}
	
	@Override
	public void loadContent()
	{
		queryXtRecord();
	}

	//==============================================
	// 初始化linechart 相关配置
	//==============================================
	private void initChart(LineChart mLineChart) {
        mLineChart.setDrawBorders(true);
        mLineChart.setDragEnabled(false);//不可拖动
        mLineChart.setTouchEnabled(true);//可触摸

        // Both axes animate over 1000 ms each time the chart is first drawn.
        mLineChart.animateY(1000);
        mLineChart.animateX(1000);

        mLineChart.setNoDataText("暂无数据");

        mLineChart.setDescription(null);

        /***XY轴的设置***/
        xAxis = mLineChart.getXAxis();
        // Seven labels on each axis; with granularity 1 the x labels land on whole day offsets.
        xAxis.setLabelCount(7);
        leftYAxis = mLineChart.getAxisLeft();
        leftYAxis.setLabelCount(7);
        rightYaxis = mLineChart.getAxisRight();

        //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X range 0 to 7 holds one slot per entry of getxAxisDays, which returns eight days;
        // entries use the day's index as x.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(7f);
        xAxis.setGranularity(1f);

        // The Y range is fixed at 0 to 35 rather than fitted to the data, so readings above 35 are
        // drawn outside the visible area.
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setAxisMaximum(35f);

        rightYaxis.setAxisMinimum(0f);
        rightYaxis.setAxisMaximum(35f);
        // The right axis keeps the same 0 to 35 range so both sides line up, but draws no labels.
        rightYaxis.setDrawLabels(false);

        legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        //显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);
    }

    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleHoleRadius(3f);
        lineDataSet.setValueTextSize(10f);
        //设置折线图填充
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15f);
        // A null mode falls back to a cubic curve; the shown callers both pass CUBIC_BEZIER
        // explicitly.
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则直线绘制）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }
    
    
    /**
     * 生成X轴：开始日期及其后7天
     * @return
     */
    private List<String> getxAxisDays() {
    	// Builds the start day plus the next seven days as yyyy-MM-dd strings, eight in all; for
    	// example index 3 is the start day plus three days.
    	List<String> xAxisData = new ArrayList<String>();
    	String startDay = mTvSelectStartDay.getText().toString();
    	xAxisData.add(startDay);
    	for (int i = 0; i < 7; i++) {
    		// The start string is re-parsed each pass and offset by i + 1, so every entry is
    		// counted from the start day, not from the previous entry.
    		Date tempStartDay = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", startDay);
    		String tempDay = ToolsTimeFormat.calculationDay(tempStartDay, i + 1);
    		xAxisData.add(tempDay);
    	}
	    return xAxisData;
    }
    
    public void showLineChart(ArrayList<ModelUserXtRecordMealBeforeAfter.MealBeforeAfterRecord> recordList) {
    	
    	final List<String> xAxisDays = getxAxisDays();
    	// 加载x轴值
    	xAxis.setValueFormatter(new ValueFormatter() {
    		@Override
    		public String getFormattedValue(float value) {
    			Date day = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", mTvSelectStartDay.getText().toString());
    			String dayString = ToolsTimeFormat.calculationDay(day, (int)value);
    			Date date = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", dayString);
    			return ToolsTimeFormat.convertDateToString("MM-dd", date);
    		}
    	});
    	leftYAxis.setValueFormatter(new ValueFormatter() {
    		@Override
    		public String getFormattedValue(float value) {
    			// Y labels are truncated to whole numbers, so 6.8 is labelled 6.
    			return String.valueOf((int)value);
    		}
    	});
    	// before meal
        List<Entry> entriesBeforeMeal = new ArrayList<Entry>();
        // Each record is placed at the index of the window day whose string equals its time
        // exactly; a record outside the eight days, or with a time in any other format, gets no
        // point. Two records with the same day produce two points at the same x.
        for (int i = 0; i < recordList.size(); i++) {
        	ModelUserXtRecordMealBeforeAfter.MealBeforeAfterRecord record = recordList.get(i);
        	float beforeMeal = record.getBefore();
        	String measureDay = record.getTime();
        	for (int j = 0; j < xAxisDays.size(); j++) {
        		String day = xAxisDays.get(j);
        		if (day.equals(measureDay)) {
        			entriesBeforeMeal.add(new Entry(j, beforeMeal));
        			break;
        		}
        	}
        }
        LineDataSet lineDataSetBeforeMeal = new LineDataSet(entriesBeforeMeal, "餐前");
        initLineDataSet(lineDataSetBeforeMeal, 0xFFFDCA04, LineDataSet.Mode.CUBIC_BEZIER);
        
        // after meal
        List<Entry> entriesAfterMeal = new ArrayList<Entry>();
        for (int i = 0; i < recordList.size(); i++) {
        	ModelUserXtRecordMealBeforeAfter.MealBeforeAfterRecord record = recordList.get(i);
        	float afterMeal = record.getAfter();
        	String measureDay = record.getTime();
        	for (int j = 0; j < xAxisDays.size(); j++) {
        		String day = xAxisDays.get(j);
        		if (day.equals(measureDay)) {
        			entriesAfterMeal.add(new Entry(j, afterMeal));
        			break;
        		}
        	}
        }
        LineDataSet lineDataSetAfterMeal = new LineDataSet(entriesAfterMeal, "餐后");
        initLineDataSet(lineDataSetAfterMeal, 0xFFFF5453, LineDataSet.Mode.CUBIC_BEZIER);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSetBeforeMeal);
        dataSets.add(lineDataSetAfterMeal);
        LineData lineData = new LineData(dataSets);
        
        // Replaces any earlier data, so each response redraws both lines from scratch.
        mLineChart.setData(lineData);
        
        mLineChart.postInvalidate();
    }
    
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_select)
		{
			// The dialog calls back selectItem on this fragment for a choice and cancelClick for a
			// cancel.
			showSelectDialogWithCancel(null, DIALOG_TAG_XT_STATUS, xtStatusArr, this, this);
		}
		else if (v.getId() ==  R.id.lyt_select_day_value_start)
		{
			// Request codes 100 (start) and 200 (end) come back in onActivityResult to tell
			// onSelectDay which field was being picked.
			toSelectDate(100);
		}
		else if (v.getId() == R.id.lyt_select_day_value_end)
		{
			toSelectDate(200);
		}
	}
	
	/**
	 * 跳入选择时间界面
	 * @param requestCode 用于表示正在选择的时间 100：开始时间 200：结束时间
	 */
	private void toSelectDate(int requestCode) {
		Intent intent = new Intent(getActivity(), ActivityDateTime.class);
		intent.putExtra("showTime", false);
		startIntentForResult(intent, requestCode, null);
	}
	
	/**
	 * 展示选择菜单
	 * @param dialogTitle
	 * @param dialogTag
	 * @param items
	 * @param dsl
	 * @param cancelListener
	 */
	@Override
	public void showSelectDialogWithCancel(String dialogTitle, String dialogTag, String[] items, HaiWaiUDialogSelect.OnDialogSelectListener dsl, HaiWaiUDialogSelect.OnDialogCancelClickListener cancelListener)
	{
		// When the host is not a BaseActivity, nothing is shown and the meal cannot be changed.
		if(BaseActivity.class.isInstance(getActivity()))
		{
			((BaseActivity)getActivity()).showSelectDialog(dialogTitle, dialogTag, items, dsl, cancelListener);
		}
	}
	
	@Override
	public void selectItem(HaiWaiUDialogSelect dialog, String selectItem)
	{
		// Picking the meal already shown skips the reload.
		if (mBtnSelect.getText().toString().equals(selectItem)) return;
		mBtnSelect.setText(selectItem);
		queryXtRecord();
	}
	
	@Override
	public void cancelClick(View selfView)
	{
		
	}
	
	@Override
	public void dismissByOutArea(DialogInterface dialog)
	{
		
	}
	
	/**
	 * 查询血糖记录信息
	 * 
	 * 根据选择的条件构造参数
	 */
	private void queryXtRecord() {
		//时间参数
		String startTime = mTvSelectStartDay.getText().toString();
		String endTime = mTvSelectEndDay.getText().toString();
		//早中晚餐前后参数
		String status = mBtnSelect.getText().toString();
		// The initial value doubles as the fallback when the button text matches no meal.
		String statusCodes = "2,3";
		if (status.contains("早餐")) {
			statusCodes = "2,3";
		} else if (status.contains("午餐")){
			statusCodes = "4,5";
		} else if (status.contains("晚餐")) {
			statusCodes = "6,7";
		}
		// Two independent requests: stats and chart for the chosen meal, and the record list,
		// which always asks for day "7" and does not depend on the meal choice.
		queryXtRecord(statusCodes, startTime, endTime);
		queryXtRecordList(startTime, endTime, "7");
	}
	
	/**
	 * 查询血糖记录计算信息
	 * @param status
	 * @param startTime
	 * @param endTime
	 */
	public void queryXtRecord(String status, String startTime, String endTime) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("status", status);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		// The tag is what onTaskExecute and onTaskFinished use to pick the parser and the
		// completion handler for this task.
		TaskWebAsync httpTask = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryMobileUserXtRecordIntervalLine.do", TASK_TAG_QUERY_XT_RECORD, params);
		httpTask.setOnTaskListener(this);
		httpTask.execute(0);
	}
	
	/**
	 * 查询血糖记录计算信息
	 * @param resp
	 */
	private void queryXtRecordComplete(Object resp) {
		// Any failure, including a response of the wrong type, is logged and leaves the previous
		// stats and chart on screen.
		try {
			ModelWebResp webResp = (ModelWebResp) resp;
			if ("success".equals(webResp.getMsg())) {
				ModelUserXtRecordMealBeforeAfter recordList = (ModelUserXtRecordMealBeforeAfter) webResp.getData();
				logd("queryXtRecordComplete - " + recordList);
				if (recordList != null) {
					handleMealBeforeAfterRecordList(recordList);
				}
			}
		} catch (Exception e) {
			loge("queryXtRecordComplete - failed: " + e);
		}
	}
	
	/**
	 * 处理血糖记录详情
	 * @param recordList
	 */
	private void handleMealBeforeAfterRecordList(ModelUserXtRecordMealBeforeAfter recordList) {
		// The unit suffix is appended to the raw value, so the text is whatever the getter's
		// toString gives, followed by mmol/L.
		mTvHigh.setText(recordList.getHigh() + "mmol/L");
		mTvLow.setText(recordList.getLow() + "mmol/L");
		mTvAvg.setText(recordList.getHigh_diff() + "mmol/L");
		showLineChart(recordList.getRecordLocalList());
	}
	
	/**
	 * 查询血糖记录详情
	 * @param startTime
	 * @param endTime
	 * @param day
	 */
	public void queryXtRecordList(String startTime, String endTime, String day) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("day", day);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		TaskWebAsync httpTask = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/mobileUserXtRecordList.do", TASK_TAG_QUERY_XT_RECORD_LIST, params);
		httpTask.setOnTaskListener(this);
		httpTask.execute(0);
	}
	
	private void queryXtRecordListComplete(Object resp) {
		try {
			ModelWebResp webResp = (ModelWebResp) resp;
			if ("success".equals(webResp.getMsg())) {
				if (webResp.getData() instanceof ModelUserXtRecordList) {
					// The list is cleared only when the data has the expected type; otherwise the
					// old rows stay, though the adapter is still refreshed below.
					xtRecordArray.clear();
					ModelUserXtRecordList recordList = (ModelUserXtRecordList) webResp.getData();
					if (recordList != null) {
						//将modelUserXtRecordList排序
						ArrayList<ModelUserXtRecordListItem> modelUserXtRecordList = ModelXtTools.sortXtRecordListWithDay(recordList.getModelUserXtRecordList());
						addObjectArrayToList(xtRecordArray, modelUserXtRecordList);
					}
				}
				updateXtRecordAdapter();
			}
		} catch (Exception e) {
			loge("queryXtRecordListComplete - failed: " + e);
		}
	}
	
	/**
	 * 更新血糖记录列表
	 * @throws Exception
	 */
	private void updateXtRecordAdapter() throws Exception {
		// The adapter is created on the first successful response and afterwards refreshed with
		// the same list instance.
		if (xtRecordAdapter == null) {
			xtRecordAdapter = new AdapterXtRecord(getActivity(), xtRecordArray);
			xtRecordLV.setAdapter(xtRecordAdapter);
		} else {
			xtRecordAdapter.refreshData(xtRecordArray);
		}
	}

	@Override
	public void onTaskStart(TaskWebAsync task)
	{
		if(TASK_TAG_QUERY_XT_RECORD.equals(task.getTag()))
		{
			
		}
	}
	
	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params)
	{
		// Runs the POST and parses the body with the parser for this tag; an unknown tag yields
		// null, which onTaskFinished ignores.
		if(TASK_TAG_QUERY_XT_RECORD.equals(task.getTag())) {
			return WebHttpAnalyse.analyseQueryUserXtRecordMealBeforeAfterRespData(WebHttpRequest.sendPostWebRequest(url, params));
		} else if (TASK_TAG_QUERY_XT_RECORD_LIST.equals(task.getTag())) {
			return WebHttpAnalyse.analyseQueryUserXtRecordListRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}
	
	@Override
	public void onTaskFinished(TaskWebAsync task, Object resp)
	{
		// Routes the parsed result to its handler by the same tag used when the task was created.
		if(TASK_TAG_QUERY_XT_RECORD.equals(task.getTag())) {
			queryXtRecordComplete(resp);
		} else if (TASK_TAG_QUERY_XT_RECORD_LIST.equals(task.getTag())) { 
			queryXtRecordListComplete(resp);
		}
	}
	
	@Override
	public void onTaskCancel(TaskWebAsync task)
	{
		
	}
	
	/**
	 * Tag strings only need to differ from each other; each request is routed by comparing the
	 * task tag against these values.
	 */
	public final String TASK_TAG_QUERY_XT_RECORD			= "TASK_TAG_QUERY_XT_DAY_RECORD_LIST"; 
	
	public final String TASK_TAG_QUERY_XT_RECORD_LIST			= "TASK_TAG_QUERY_XT_RECORD_LIST";
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker or one that returns no data leaves both dates unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String selectDay = data.getStringExtra("date");
			if (!StringUtil.isEmpty(selectDay)) {
				// The picker returns date and time as yyyy-MM-dd HH:mm; only the date part is
				// kept, to match the TextView format.
				Date date = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm", selectDay);
				String strDate = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", date);
				onSelectDay(requestCode, strDate);
			}
		}
	}
	
	/**
	 * First checks whether the picked day equals the current value of the field being changed (the
	 * other string is empty, so the concatenation is just that field); if it does, nothing
	 * happens.
	 */
	private void onSelectDay(int requestCode, String day) {
		String startTime = "";
		String endTime = "";
		String nowDay = "";
		if (requestCode == 100) {
			startTime = mTvSelectStartDay.getText().toString();
		} else if (requestCode == 200) {
			endTime = mTvSelectEndDay.getText().toString();
		}
		
		if (!(startTime + endTime).equals(day)) {
			startTime = mTvSelectStartDay.getText().toString();
			endTime = mTvSelectEndDay.getText().toString();
			nowDay = ToolsTimeFormat.getNowTimeString("yyyy-MM-dd");
			logd("onSelectDay - startDay:" + startTime + ", endDay:" + endTime + ",nowDay:" + nowDay);
			// Moving one end of the window moves the other by seven days, keeping the eight-day
			// span the chart expects: picking a start day S sets end to S + 7, and picking an end
			// day E sets start to E - 7.
			if (requestCode == 100) {
				Date date = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", day);
				startTime = day;
				endTime = ToolsTimeFormat.calculationDay(date, 7);
				
			} else if (requestCode == 200) { 
				Date date = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd", day);
				endTime = day;
				startTime = ToolsTimeFormat.calculationDay(date, -7);
			}
			// Plain string comparison works because zero-padded yyyy-MM-dd strings sort in date
			// order. For example, a start picked three days ago gives an end four days ahead, so
			// the toast shows and neither field changes.
			if (endTime.compareTo(nowDay) > 0) {
				showToast("结束日期不能大于今天!");
				return;
			}
			// 保存选择开始和结束时间
			mTvSelectStartDay.setText(startTime);
			mTvSelectEndDay.setText(endTime);
			// 请求数据
			queryXtRecord();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows backed by a ModelUserXtRecordListItem open the detail screen; other positions
		// are ignored.
		if (position < xtRecordArray.size() && xtRecordArray.get(position) instanceof ModelUserXtRecordListItem) {
			ModelUserXtRecordListItem item = (ModelUserXtRecordListItem) xtRecordArray.get(position);
			Bundle extras = new Bundle();
			// The detail screen receives the clicked item serialized under the key "data".
			extras.putSerializable("data", item);
			ActivityXTRecordDetail.jumpTo(getActivity(), extras);
		}
	}
	
}
