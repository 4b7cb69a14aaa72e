/*
 * Shows the xt records of the user in userId for one chosen period (day, week, month or year) in a
 * ListView. The four period TextViews send their clicks to onClick, which highlights the chosen
 * one, stores it in mCurrentSelect and calls queryXtRecordList. That method builds a start and end
 * date and starts a tagged TaskWebAsync. The task posts and parses the request in onTaskExecute,
 * then onTaskFinished hands the result to queryXtRecordListComplete, which sorts the day records
 * into xtRecordArray and refreshes the adapter. userId must be set before the view is created,
 * because every request sends it.
 */
package com.brarivik.paxz.view.xt;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXtRecordFormList;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtRecordList;
import com.brarivik.paxz.model.xt.ModelXtTools;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.taltavel.doppler.MyBaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名 FragmentXtRecordForm
 * 
 * 血糖数据列表图形
 *
 */
public class FragmentXtRecordForm extends MyBaseFragment implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener {
	
	public static final String TAG = "FragmentXtRecordForm";
	
	// 用户ID
	public String userId = null;
	private ListView xtRecordLV = null;

	private TextView mTvDay, mTvMonth, mTvWeek, mTvYear;
	
	/**
	 * Rows shown by the adapter; it is cleared and refilled in place and handed to the adapter
	 * again on each successful reply.
	 */
	private List<Object> xtRecordArray = new ArrayList<Object>();
	private AdapterXtRecordFormList xtRecordAdapter = null;
	
	/**
	 * Tag set on the query task; onTaskStart, onTaskExecute and onTaskFinished compare against it
	 * to pick out this task's calls.
	 */
	public final String TASK_TAG_QUERY_XT_RECORD_LIST = "TASK_TAG_QUERY_XT_RECORD_LIST";
	
	
	@Override
	public void recoverData(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates into parentVG, which comes from the base class, rather than into the container
		// passed in.
		View fragmentView = inflater.inflate(R.layout.fragment_xt_record_form, parentVG);
		
		// 初始化View
		initView(fragmentView);
		
		// 设置监听事件
		setListener();
		
		// 加载视图内容
		loadContent();
		

		return fragmentView;
	}
	

	@Override
	public void initView(View fragmentView) {

		mTvDay = (TextView) fragmentView.findViewById(R.id.tv_day);
		mTvMonth = (TextView) fragmentView.findViewById(R.id.tv_month);
		mTvWeek = (TextView) fragmentView.findViewById(R.id.tv_week);
		mTvYear = (TextView) fragmentView.findViewById(R.id.tv_year);
		xtRecordLV = (ListView) fragmentView.findViewById(R.id.fragment_xt_record_list_lv);
	}

	@Override
	public void setListener() {

		mTvDay.setOnClickListener(this);
		mTvMonth.setOnClickListener(this);
		mTvWeek.setOnClickListener(this);
		mTvYear.setOnClickListener(this);
		
	}

	@Override
	public void loadContent() {
		// Performs a day-tab click so the first load uses the day range; mCurrentSelect starts at
		// -1, so the repeat-click guard does not stop it.
		onClick(mTvDay);
	}
	
	@Override
	public void hideKeyBoard() {
	}

	/**
	 * Starts at -1, meaning nothing is selected yet, so the first click on any period goes
	 * through.
	 */
	private int mCurrentSelect = -1; // 0 - day -- 1 - week -- 2 - month -- 3 - year
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		// Each branch returns early when its period is already selected, so tapping the active tab
		// sends no second request.
		if (vId == R.id.tv_day) {
			// 天
			if (mCurrentSelect == 0) return;
			// The selected tab turns white and the other three take the shared unselected color.
			mTvDay.setBackgroundColor(Color.WHITE);
			mTvWeek.setBackgroundColor(0xFFDCDCDC);
			mTvMonth.setBackgroundColor(0xFFDCDCDC);
			mTvYear.setBackgroundColor(0xFFDCDCDC);
			mCurrentSelect = 0;
		} else if (vId == R.id.tv_week) {
			// 周
			if (mCurrentSelect == 1) return;
			mTvDay.setBackgroundColor(0xFFDCDCDC);
			mTvWeek.setBackgroundColor(Color.WHITE);
			mTvMonth.setBackgroundColor(0xFFDCDCDC);
			mTvYear.setBackgroundColor(0xFFDCDCDC);
			mCurrentSelect = 1;
		} else if (vId == R.id.tv_month) {
			// 月
			if (mCurrentSelect == 2) return;
			mTvDay.setBackgroundColor(0xFFDCDCDC);
			mTvWeek.setBackgroundColor(0xFFDCDCDC);
			mTvMonth.setBackgroundColor(Color.WHITE);
			mTvYear.setBackgroundColor(0xFFDCDCDC);
			mCurrentSelect = 2;
		} else if (vId == R.id.tv_year){
			// 年
			if (mCurrentSelect == 3) return;
			mTvDay.setBackgroundColor(0xFFDCDCDC);
			mTvWeek.setBackgroundColor(0xFFDCDCDC);
			mTvMonth.setBackgroundColor(0xFFDCDCDC);
			mTvYear.setBackgroundColor(Color.WHITE);
			mCurrentSelect = 3;
		}
		// A click from a view with none of the four ids leaves mCurrentSelect unchanged and
		// re-sends the query for the current period.
		queryXtRecordList(mCurrentSelect);
	}
	
	public void queryXtRecordList(int current){
		Date d = new Date();
		// The range always ends today, as yyyy-MM-dd; only the start depends on the selection, for
		// example 1 uses getThisWeekDay.
		String endTime = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", d);
		String startTime = "";
		if(current == 2){
			startTime = ToolsTimeFormat.getThisMonthDay(d);
		}else if (current == 1) {
			startTime = ToolsTimeFormat.getThisWeekDay(d);
		}else if(current == 0){
			startTime = ToolsTimeFormat.getToday(d);
		}else if (current == 3){
			startTime = ToolsTimeFormat.getThisYearDay(d);
		}else {
			// For an unknown selection such as the initial -1, this only logs, and the request
			// still goes out with an empty startTime.
			loge("queryXtRecordList -- unknow select days ....");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		TaskWebAsync mTaskQueryXtRecordListAsync = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/mobileUserXtRecordList.do", TASK_TAG_QUERY_XT_RECORD_LIST, params);
		mTaskQueryXtRecordListAsync.setOnTaskListener(this);
		mTaskQueryXtRecordListAsync.execute(0);
	}
	
	/**
	 * The list changes only when msg equals "success". Any other message, or an exception such as
	 * a failed cast, leaves the current rows on screen. The exception is logged.
	 */
	private void queryXtRecordListComplete(Object object) {
		try {
			ModelWebResp mRespData = (ModelWebResp) object;
			Object resultMsg = mRespData.getMsg();
			// 请求成功
			String TRUE_MSG = "success";
			if (TRUE_MSG.equals(resultMsg)) {
				Object resultObject = mRespData.getData();
				// Old rows are cleared only when the data is a ModelUserXtRecordList; otherwise
				// they stay, but the adapter is still refreshed below.
				if (resultObject instanceof ModelUserXtRecordList) {
					xtRecordArray.clear();
					ModelUserXtRecordList recordList = (ModelUserXtRecordList) resultObject;
					if (recordList != null) {
						@SuppressWarnings("unchecked")
						ArrayList<ModelUserXtRecordList.DayRecord> dayRecords = ModelXtTools.sortXtDayRecordList(recordList.getDataRecordList());
						addObjectArrayToList(xtRecordArray, dayRecords);
					} 
				}
				updateXtRecordAdapter();
			}
		} catch (Exception e) {
			loge("queryXtRecordListComplete -- failed: " + e);
		}
	}
	
	
	// 更新用户列表显示
	private void updateXtRecordAdapter() throws Exception {
		// The adapter is created on the first successful reply and reused after that, getting the
		// same list through refreshData.
		if (xtRecordAdapter == null) {
			xtRecordAdapter = new AdapterXtRecordFormList(getActivity(), xtRecordArray);
			xtRecordLV.setAdapter(xtRecordAdapter);
		} else {
			xtRecordAdapter.refreshData(xtRecordArray);
		}
	}
	
	@Override
	public void onTaskStart(TaskWebAsync webAsyncTask) {
		if (TASK_TAG_QUERY_XT_RECORD_LIST.equals(webAsyncTask.getTag())) 
		{
			
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync webAsyncTask, String requestUrl, Map<String, String> paramsMap) {
		if (TASK_TAG_QUERY_XT_RECORD_LIST.equals(webAsyncTask.getTag())) 
		{
			String webData = WebHttpRequest.sendPostWebRequest(requestUrl, paramsMap);
			// Returns the parsed ModelWebResp, which onTaskFinished later passes to
			// queryXtRecordListComplete.
			return WebHttpAnalyse.analyseQueryUserXtRecordListRespData(webData);
		}
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync webAsyncTask) {
		
	}

	@Override
	public void onTaskFinished(TaskWebAsync webAsyncTask, Object resultData) {
		if (TASK_TAG_QUERY_XT_RECORD_LIST.equals(webAsyncTask.getTag())) 
		{
			queryXtRecordListComplete(resultData);
		}
	}

}
