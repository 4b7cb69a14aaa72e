/*
 * Shows a paged, pull-to-refresh list of ECG assessment records for one user and one measurement
 * way. onResume calls onRefresh, which requests page 1, and pulling up calls onLoadMore, which
 * requests the page after pageNo. Both requests go through onTaskExecute. onTaskFinished then sets
 * isRefresh from the task tag and passes the parsed response to queryXzRecordComplete. That method
 * replaces or appends mData, turns load-more on or off, and after 100 ms refreshes the adapter,
 * the empty hint and the list header. userId and measureWay come from the intent or from saved
 * state and are sent with every request.
 */
package com.brarivik.paxz.view.heart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterHeartSingleAssess;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @类功能描述			心电评估管理页面
 */
public class ActivityHeartSingleAssessmentManage extends BaseActivityFullScreen
implements HaiWaiUAppTitleView.OnTitleViewClick,
ViewPager.OnPageChangeListener,
XListView.IXListViewListener,
TaskWebAsync.OnWebAsyncTaskListener {
	/**
	 * Both requests hit the same endpoint, so the tag is the only thing that tells a first-page
	 * result from a next-page result when it comes back.
	 */
	public final String TASK_TAG_QUERY_XZ_RECORD = "TASK_TAG_QUERY_XZ_RECORD";
	private final String TASK_TAG_QUERY_MORE_XZ_RECORD = "TASK_TAG_QUERY_MORE_XZ_RECORD";
	
	
	private XListView mListView;
	private Handler mHandler;
	private AdapterHeartSingleAssess mAdapter;
	/**
	 * Number of the last page loaded. It is reset to 1 on refresh and only advances after a
	 * next-page response parses as a list.
	 */
	private int pageNo = 1;
	/**
	 * When true, the next result replaces mData instead of being appended to it. onTaskFinished
	 * overwrites it from the task tag.
	 */
	private boolean isRefresh = false;
	private TextView mDataTV;// 暂无数据
	/**
	 * The adapter holds this same list and it is changed in place, so the field must not be
	 * reassigned or the adapter would stop seeing updates.
	 */
	private ArrayList<Object> mData = new ArrayList<Object>();

	private String userId = "";// 用户ID 历史数据
	public String measureWay = null;//心电测量方式

	@Override
	public void initTitle() {
		title = "心电评估";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so recoverData can restore both values from the bundle instead of the launching
		// intent.
		outState.putString("userId", userId);
		outState.putString("measureWay", measureWay);
	}
	
	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) this.findViewById(R.id.paxz_app_title);
		mListView = (XListView) findViewById(R.id.activity_app_heartrate_single_assess_lv);
		mDataTV = (TextView) findViewById(R.id.app_assess_single_no_data);
		mHandler = new Handler();
		mAdapter = new AdapterHeartSingleAssess(ActivityHeartSingleAssessmentManage.this, mData);
		mAdapter.setUserId(userId);
		mListView.setAdapter(mAdapter);
		// Pull-down refresh is always available. Load-more stays off until a page returns at least
		// 20 records.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
	}
	
	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		appTitleView.hideBottomLineV();
		
		// The dialog is closed in onTaskFinished for either query tag.
		showProgressDialog("正在获取数据…", true);
	}
	
	@Override
	public void recoverData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			userId = savedInstanceState.getString("userId");
			measureWay = savedInstanceState.getString("measureWay");
		} else {
			userId = getIntent().getStringExtra("userId");
			measureWay = getIntent().getStringExtra("measureWay");
			// Without a userId no query can be built, so the screen closes. A missing measureWay
			// is not checked and is sent as null.
			if(null == userId){
				showToast("缺少用户信息");
				closeCurrentActivity(null);
			}
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_app_heartrate_single_assessment;
	}
	
	/**
	 * <p>方法描述: 查询用户心脏评估记录
	 * <p>方法参数: 
	 * <p>返回类型: void
	 */
	public void queryXzRecord() {
		// Builds the same first-page request as onRefresh.
		isRefresh = true;
		pageNo = 1;

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("measureWay", measureWay);
		params.put("seeUserId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_QUERY_XZ_RECORD, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		switch (v.getId()) {
		case R.id.paxz_app_title:
			closeCurrentActivity(null);
			break;
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		switch (v.getId()) {
		case R.id.paxz_app_title:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNo = 1;

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("measureWay", measureWay);
		params.put("seeUserId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_QUERY_XZ_RECORD, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * Applies a parsed page to the list. Example: a refresh returns 20 records, so mData is
	 * cleared, filled with 20 rows and load-more is enabled. onLoadMore then asks for page 2. If
	 * that returns 7 records, pageNo becomes 2, the 7 are appended and load-more is disabled.
	 */
	private void queryXzRecordComplete(Object webData) {
		try {
			ModelWebResp resp = (ModelWebResp) webData;
			if ("SUCC".equals(resp.getTransStates())) {
				if (resp.getResultObject() instanceof List<?>) {
					if (!isRefresh) {
						pageNo++;
					} else {
						mData.clear();
					}
					List<?> recList = (List<?>) resp.getResultObject();
					// A full page of 20 suggests more may exist. A shorter page means the end was
					// reached.
					if (recList.size() >= 20) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					addObjectArrayToList(mData, recList);
				} else {
					showToast("数据格式不对!");
				}
			} else {
				showToast(resp.getResultMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isRefresh) {
				mData.clear();
			}
			showToast("获取数据失败");
		}
		// Runs after every outcome, failures included, so the empty hint is updated and the
		// refresh and load-more spinners always stop.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				checkData(mData);
				onLoad();
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {

		// Only a hint: onTaskFinished recomputes isRefresh from the returned tag.
		isRefresh = false;
		queryMoreXzRecord();
	}
	
	/**
	 * <p>方法描述: 查询更多心脏评估记录
	 * <p>方法参数: 
	 * <p>返回类型: void
	 */
	public void queryMoreXzRecord() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("measureWay", measureWay);
		params.put("seeUserId", obtainUserId());
		// Asks for pageNo + 1 without changing pageNo, so a failed load-more repeats the same page
		// number next time.
		params.put("pageNo", String.valueOf((pageNo + 1)));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_QUERY_MORE_XZ_RECORD, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {

		// Formats the current moment as month-day hour:minute for the list's last-refresh label.
		return (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)).format(new Date());
	}

	/**
	 * <p>方法描述:	检查数据，无数据时显示提示
	 * <p>方法参数: <p>返回类型: void
	 */
	private void checkData(ArrayList<Object> listData) {
		if (listData == null || listData.size() == 0) {
			mDataTV.setVisibility(View.VISIBLE);
		} else {
			mDataTV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> params) {
		// Both tags post to the same URL and use the same parser. Any other tag yields null.
		if (TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag())
				|| TASK_TAG_QUERY_MORE_XZ_RECORD.equals(taskWebAsync.getTag())) {
			String strJson = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseQueryUserXzRecordRespData(strJson);
		}
		return null;
	}
	
	@Override
	public void onTaskStart(TaskWebAsync taskWebAsync) {
		
	}
	
	@Override
	public void onTaskCancel(TaskWebAsync taskWebAsync) {
		
	}
	
	@Override
	public void onTaskFinished(TaskWebAsync taskWebAsync, Object webData) {
		if (TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag())
				|| TASK_TAG_QUERY_MORE_XZ_RECORD.equals(taskWebAsync.getTag())) {
			// Derived from the tag of the finished task rather than the shared flag, so each
			// response is applied as the kind of request that produced it.
			isRefresh = TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag());
			closeProgressDialog();
			queryXzRecordComplete(webData);
		}
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	/**
	 * Adds the fragment only when none with the same tag exists, so repeated calls do not stack
	 * copies. Custom animations apply only when exactly an enter and exit pair is given, and
	 * commitAllowingStateLoss lets the commit go through after state has been saved.
	 */
	@Override
	public void addFragment(Fragment fragment, String tag, int containerViewId, int[] animations) {
		Fragment localFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (localFragment == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (animations != null && animations.length == 2)
				transaction.setCustomAnimations(animations[0], animations[1]);
			transaction.add(containerViewId, fragment, tag);
			transaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, including the first start and each return from
		// another screen.
		onRefresh();
	}
}
