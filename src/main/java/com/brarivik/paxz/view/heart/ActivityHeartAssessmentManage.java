/*
 * Lists heart-rate assessment records read from HeartRateApi's shared cache. The list is filtered
 * to the intent's user id unless the "getAll" extra equals "getAll". Pull-to-refresh, onResume and
 * both list-data paths all go through onRefresh. onRefresh asks HeartRateApi to query the list
 * again, then 100 ms later builds a new adapter from the cache and shows or hides the empty-state
 * label. A static mAM field points at the current instance and is cleared on destroy.
 */
package com.brarivik.paxz.view.heart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterHeartAssess;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateConfig;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelHeartAssess;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * paxz 心电数据查看主页面
 */
public class ActivityHeartAssessmentManage extends BaseActivity implements HaiWaiUAppTitleView.OnTitleViewClick, ViewPager.OnPageChangeListener,
		XListView.IXListViewListener, TaskWebAsync.OnWebAsyncTaskListener {

	private XListView mListView;
	private Handler mHandler;
	/**
	 * mIndex and mRefreshIndex count completed refreshes; after the first refresh both are 1.
	 */
	private int mIndex = 0;
	private int mRefreshIndex = 0;
	private AdapterHeartAssess mAdapter;
	private ArrayList<ModelHeartAssess> mData = new ArrayList<ModelHeartAssess>();
	private TextView mDataTV;
	/**
	 * Compared with each record's user id as a string in filterData.
	 */
	private String userId = "";

	/**
	 * Static handle to the most recently created instance.
	 */
	public static ActivityHeartAssessmentManage mAM;
	public final String TASK_TAG_QUERY_HEARTRATE_LIST = "TASK_TAG_QUERY_HEARTRATE_LIST";

	/**
	 * When it equals "getAll", filterData keeps every record regardless of user.
	 */
	private String mGetAll = "";

	@Override
	public void initTitle() {
		title = "心电评估消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mAM = this;
		setContentView(R.layout.activity_app_heartrate_assessment);
		userId = getIntent().getStringExtra("userid");
		mGetAll = getIntent().getStringExtra("getAll");
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so destroying an older instance does
		// not wipe the reference to a newer one.
		if (mAM == this) {
			mAM = null;
		}

	}

	@Override
	public void initView() {

		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		mListView = (XListView) findViewById(R.id.activity_app_heartrate_assess_lv);
		mDataTV = (TextView) findViewById(R.id.app_assess_no_data);
		mHandler = new Handler();
		// The first list comes straight from the cache. filterData runs twice, giving the adapter
		// and the empty-state check separate lists.
		mData = HeartRateApi.getInstance().getModelHeartAssessesData();
		mAdapter = new AdapterHeartAssess(this, filterData(mData));
		checkData(filterData(mData));
		mAdapter.setUserId(userId);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Only pull-down refresh is active; pull-up loading and auto-loading are switched off.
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
	}

	@Override
	public void onLeftBtnClick(View v) {

		switch (v.getId()) {
		case R.id.paxz_app_title:
			closeCurrentActivity(null);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRightBtnClick(View v) {

		switch (v.getId()) {
		case R.id.paxz_app_title:

			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onRefresh() {
		// The query starts, and the delayed runnable then reads whatever the cache holds 100 ms
		// later. The adapter is replaced rather than updated, so earlier list contents are
		// dropped.
		HeartRateApi.getInstance().queryAssessList(HeartRateApi.getInstance().getParentUserId());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The pre-increment runs first, so starting from 0 both counters become 1.
				mIndex = ++mRefreshIndex;
				mData = HeartRateApi.getInstance().getModelHeartAssessesData();
				mAdapter = new AdapterHeartAssess(ActivityHeartAssessmentManage.this, filterData(mData));
				mAdapter.setUserId(userId);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				checkData(filterData(mData));
				onLoad();
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		// No data is fetched here; after 2500 ms it only notifies the adapter and stops the list
		// indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2500);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The "last refreshed" stamp uses the format month-day hour:minute with the China locale.
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	// ----------------------获取指定用户的评估列表----------------------------
	public void getAssessList() {
		Map<String, String> argsList = new HashMap<String, String>();
		// The request is sent with the parent user id from HeartRateApi, not with this screen's
		// userId.
		argsList.put("userId", HeartRateApi.getInstance().getParentUserId());
		TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_HEARTRATE_LIST, TASK_TAG_QUERY_HEARTRATE_LIST, argsList);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> argsList) {

		if (TASK_TAG_QUERY_HEARTRATE_LIST.equals(task.getTag())) {
			String resultJson = WebHttpRequest.sendPostWebRequest(url, argsList);
			return WebHttpAnalyse.getAssessList(resultJson);
		}
		return null;
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {

	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object bean) {
		if (TASK_TAG_QUERY_HEARTRATE_LIST.equals(task.getTag())) {
			ModelResponse resopnse = (ModelResponse) bean;
			// Any ArrayList in the data is taken as the list. If there is a response without
			// usable list data, its message is shown as a toast. A null response is ignored.
			if (resopnse != null && resopnse.getData() != null && resopnse.getData() instanceof ArrayList<?>) {
				mData = (ArrayList<ModelHeartAssess>) resopnse.getData();
				// onRefresh reads the cache again when its delay ends, so mData is replaced by the
				// cached list.
				onRefresh();
			} else if (resopnse != null) {
				showToast(resopnse.getMsg());
			}
		}

	}

	@Override
	public void addFragment(Fragment frag, String tag, int containerViewId, int[] animIds) {
		// 防止多次重复添加，造成重叠，tag作为无参数时相同Fragment的唯一标识
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragTran = fm.beginTransaction();
			if (animIds != null && animIds.length == 2) {
				fragTran.setCustomAnimations(animIds[0], animIds[1]);
			}
			fragTran.add(containerViewId, frag, tag);
			fragTran.commitAllowingStateLoss();
		}

	}

	private void checkData(ArrayList<ModelHeartAssess> list) {
		if (list == null || list.size() == 0) {
			mDataTV.setVisibility(View.VISIBLE);
		} else {
			mDataTV.setVisibility(View.GONE);
		}
	}

	public ArrayList<ModelHeartAssess> filterData(ArrayList<ModelHeartAssess> datas) {
		ArrayList<ModelHeartAssess> list = new ArrayList<ModelHeartAssess>();
		if (datas != null) {
			for (ModelHeartAssess assess : datas) {
				// The getAll check runs for every record. Otherwise a record is kept only when
				// String.valueOf of its user id equals userId, so a numeric id 42 matches "42".
				if (mGetAll != null && mGetAll.equals("getAll")) {
					list.add(assess);
				} else if (userId.equals(String.valueOf(assess.getUserId()))) {
					list.add(assess);
				}
			}
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so opening the screen always triggers a list
		// query and a rebuild.
		onRefresh();
	}

	// ***************************** BroadReceiver ***************************
	private class BroadCastReceiverMsg extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action are ignored. The list-task action reloads from the cache
			// and refreshes, and the family-list action does nothing.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if (TASK_TAG_QUERY_HEARTRATE_LIST.equals(intent.getAction())) {
				mData = HeartRateApi.getInstance().getModelHeartAssessesData();
				onRefresh();
			} else if ("TASK_TAG_QUERY_FAMILY_LIST".equals(intent.getAction())) {
			}
		}
	}

}
