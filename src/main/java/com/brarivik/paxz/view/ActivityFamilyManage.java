/*
 * Shows the signed-in user's own profile above a list of family members, with a counter of how
 * many more members can be added. onCreate reads parentUserId from the launching intent and
 * publishes the instance through the static myFamily field. It then builds the views, starts a web
 * task for the family list and registers a broadcast receiver. The task result and the
 * TASK_TAG_QUERY_FAMILY_LIST broadcast both lead to onRefresh. onRefresh rebuilds the list adapter
 * from HeartRateApi's family data, with the user's own entry removed by keepMe.
 */
package com.brarivik.paxz.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterMyFmaily;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateConfig;
import com.brarivik.paxz.api.HeartRateTool;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ActivityFamilyManage
		extends BaseActivity
		implements HaiWaiUAppTitleView.OnTitleViewClick,
		ViewPager.OnPageChangeListener,
		XListView.IXListViewListener,
		TaskWebAsync.OnWebAsyncTaskListener {

	private TextView				mName, mSexAge, mMyDefault, mPhone, mUserNum;
	private ImageView				mHeader;
	private LinearLayout			mModifyMyll, mLookMell;
	private XListView				mListView;
	private AdapterMyFmaily			mAdapter;

	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points to this
	 * activity, so destroying an older instance does not unset a newer one.
	 */
	public static ActivityFamilyManage	myFamily;

	private int							mIndex			= 0;
	private int							mRefreshIndex	= 0;
	private Handler						mHandler;

	private static final int MaxNumber = 5;

	// 加的一些家庭成员
	private ArrayList<ModelFamilyUser>	mData			= new ArrayList<ModelFamilyUser>();
	// 本人的信息
	private ModelFamilyUser isMyData = HeartRateApi.getInstance().getIsMyData();

	private BroadCastReceiverMsg msgBC = null;
	private String parentUserId;	//当前登录用户

	@Override
	public void initTitle() {
		title = "家庭成员";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_app_myfmaily);
		// Sent as the userId of the family-list request, and the id that keepMe removes from every
		// list.
		parentUserId = getIntent().getStringExtra("parentUserId");
		myFamily = this;
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
		registerReceiver();
	}

	private void registerReceiver() {
		if (msgBC == null)
			msgBC = new BroadCastReceiverMsg();
		IntentFilter filter = new IntentFilter();
		filter.addAction("TASK_TAG_QUERY_FAMILY_LIST");
		filter.addAction("TASK_TAG_QUERY_HEARTRATE_LIST");
		registerReceiver(msgBC, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
		if (myFamily == this) {
			myFamily = null;
		}
	}

	private void unregisterReceiver() {
		if (msgBC != null) {
			unregisterReceiver(msgBC);
		}
	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		// 初始化家庭成员列表
		mListView = (XListView) findViewById(R.id.activity_app_heartrate_fmaily_lv);
		// 初始化我的信息
		mName = (TextView) findViewById(R.id.activity_app_family_wr_tv_name);
		mSexAge = (TextView) findViewById(R.id.activity_app_family_wr_tv_sex_age);
		mMyDefault = (TextView) findViewById(R.id.activity_app_family_wr_tv_primary_1);
		mPhone = (TextView) findViewById(R.id.activity_app_family_wr_tv_phone);
		mHeader = (ImageView) findViewById(R.id.activity_app_family_wr_iv_header);
		mModifyMyll = (LinearLayout) findViewById(R.id.activity_app_family_modify_my_ll);
		mLookMell = (LinearLayout) findViewById(R.id.activity_app_family_look_my_ll);
		mUserNum = (TextView) findViewById(R.id.activity_app_heartrate_open_blu_tv);
		mUserNum.setVisibility(View.INVISIBLE);

		mHandler = new Handler();
		mAdapter = new AdapterMyFmaily(ActivityFamilyManage.this, mData);
		mListView.setAdapter(mAdapter);
		// The pull-refresh and load-more gestures are turned off. onRefresh therefore runs only
		// when called directly: at the end of initView, after the web task and from the broadcast.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime()); // 设置上次刷新时间

		// 修改我的信息
		mModifyMyll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isMyData is read when the activity is constructed and read again in initMyData.
				// Until it is non-null, both click handlers only show a wait toast.
				if (isMyData != null) {
					mAdapter.goFmailyUserDetail(isMyData);
				} else {
					Toast.makeText(ActivityFamilyManage.this, "数据加载中，请稍等", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 查看记录报告
		mLookMell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMyData != null) {
					mAdapter.lookEcgReport(isMyData);
				} else {
					Toast.makeText(ActivityFamilyManage.this, "数据加载中，请稍等", Toast.LENGTH_LONG).show();
				}
			}
		});
		// onRefresh posts its work with a 100 ms delay on the main thread, so the list is built
		// after onCreate, including loadContent, has returned.
		onRefresh();
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		initMyData();
		queryMsg();
	}

	private void initMyData() {
		// The header has two sources: HeartRateApi's own record when present, otherwise the
		// application's user. They encode sex differently ("male"/"female" against "M"/"F"), and
		// any other value, null included, shows 保密. Age stays 0 when the birth date fails to
		// parse, giving for example （男，0岁）. Phone and avatar always come from the application
		// user, with a default avatar when the image URL is not a valid string.
		isMyData = HeartRateApi.getInstance().getIsMyData();
		if (HeartRateApi.getInstance().getIsMyData() != null) {
			// 初始化我的信息
			mName.setText(HeartRateApi.getInstance().getIsMyData().getName());
			int age = 0;
			try {
				age = HeartRateTool.getAge(HeartRateTool.getDate(HeartRateApi.getInstance().getIsMyData().getBirth()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String sexCode = HeartRateApi.getInstance().getIsMyData().getSex();
			String sex;
			if ("male".equals(sexCode)) {
				sex = "男";
			} else if ("female".equals(sexCode)) {
				sex = "女";
			} else {
				sex = "保密";
			}

			mSexAge.setText("（" + sex + "，" + age + "岁）");
			// The default badge starts hidden; onRefresh shows it when knxDefaultUser equals "1".
			mMyDefault.setVisibility(View.GONE);
			mPhone.setText(application().getUser_2().getMobilePhone());
			if (ToolsDataValidate.isValidStr(application().getUser_2().getHeadImg())) {
				ImageLoader.getInstance().displayImage(application().getUser_2().getHeadImg(), mHeader);
			} else {
				mHeader.setImageResource(R.drawable.wr_default_avatar);
			}
			// 修改我的信息
			mModifyMyll = (LinearLayout) findViewById(R.id.activity_app_family_modify_my_ll);
		} else {
			mName.setText(application().getUser_2().getRealName());
			int age = 0;
			try {
				age = HeartRateTool.getAge(HeartRateTool.getDate(application().getUser_2().getBirthday()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String sexCode = application().getUser_2().getSex();
			String sex;
			if ("M".equals(sexCode)) {
				sex = "男";
			} else if ("F".equals(sexCode)) {
				sex = "女";
			} else {
				sex = "保密";
			}

			mSexAge.setText("（" + sex + "，" + age + "岁）");
			mMyDefault.setVisibility(View.GONE);
			mPhone.setText(application().getUser_2().getMobilePhone());
			if (ToolsDataValidate.isValidStr(application().getUser_2().getHeadImg())) {
				ImageLoader.getInstance().displayImage(application().getUser_2().getHeadImg(), mHeader);
			} else {
				mHeader.setImageResource(R.drawable.wr_default_avatar);
			}
			// 修改我的信息
			mModifyMyll = (LinearLayout) findViewById(R.id.activity_app_family_modify_my_ll);
		}
	}

	@Override
	public void onLeftBtnClick(View titleView) {
		switch (titleView.getId()) {
			case R.id.paxz_app_title:
				closeCurrentActivity(null);
				break;
		}

	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public void onRightBtnClick(View titleView) {
		switch (titleView.getId()) {
			case R.id.paxz_app_title:
				break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The adapter is rebuilt from HeartRateApi's cached family data, not from mData,
				// but the counter uses the size of mData. With MaxNumber 5 and two members in
				// mData, the label reads 已添加2人,还能添加3人.
				mIndex = ++mRefreshIndex;
				mAdapter = new AdapterMyFmaily(ActivityFamilyManage.this, keepMe(HeartRateApi.getInstance().getFamilyData()));
				mListView.setAdapter(mAdapter);
				if (isMyData != null && isMyData.getKnxDefaultUser() != null) {
					mMyDefault.setVisibility(isMyData.getKnxDefaultUser().equals("1") ? View.VISIBLE : View.GONE);
				}
				if (mData != null) {
					int size = mData.size();
					mUserNum.setText("已添加" + mData.size() + "人,还能添加" + (MaxNumber - size) + "人");
					mUserNum.setVisibility(View.VISIBLE);
				}
				onLoad();
			}
		}, 100);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Load-more is turned off in initView. If it is called anyway, it re-notifies the current
		// adapter after 2.5 s and resets the list's indicators.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2500);
	}

	// 显示时间
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Formats the current time as month-day hour:minute, which the list shows as its last
		// refresh time.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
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

	public final String TASK_TAG_QUERY_FMAILY_LIST = "TASK_TAG_QUERY_FMAILY_LIST";

	public void queryMsg() {
		Map<String, String> params = new HashMap<String, String>();
		// The task calls onTaskExecute to run the request and passes its result to onTaskFinished.
		// Both callbacks match on this tag.
		params.put("userId", parentUserId);
		TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_FAMILY_LIST, TASK_TAG_QUERY_FMAILY_LIST, params);
		task.setOnTaskListener(this);
		task.execute(new Integer[] { 0 });
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {
	}

	@Override
	public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> params) {
		// Only the family-list tag does network work: it posts the params to the URL and parses
		// the body with WebHttpAnalyse.getFmaily. Any other tag returns null.
		if (TASK_TAG_QUERY_FMAILY_LIST.equals(asyncTask.getTag())) {
			String response = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.getFmaily(response);
		} else {
			return null;
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync asyncTask) {
	}

	@Override
	public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
		if (TASK_TAG_QUERY_FMAILY_LIST.equals(asyncTask.getTag())) {
			ModelResponse response = (ModelResponse) result;
			if (response != null) {
				// A null response, null data or data that is not a list leaves the current list as
				// it is.
				if (response.getData() != null && response.getData() instanceof ArrayList<?>) {
					// clear() empties the list the first adapter in initView was built on. The
					// field is then replaced by a filtered copy of the response before the
					// refresh.
					mData.clear();
					this.mData = keepMe((ArrayList<ModelFamilyUser>) response.getData());
					onRefresh();
				}
			}
		}
	}

	private class BroadCastReceiverMsg
			extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				// Only the family-list action leads to work: it reloads the header from
				// HeartRateApi and rebuilds the list.
				if ("TASK_TAG_QUERY_HEARTRATE_LIST".equals(intent.getAction())) {
				} else if ("TASK_TAG_QUERY_FAMILY_LIST".equals(intent.getAction())) {
					initMyData();
					onRefresh();
				}
			}
		}
	}

	private ArrayList<ModelFamilyUser> keepMe(ArrayList<ModelFamilyUser> mData) {
		// 过滤自己
		ArrayList<ModelFamilyUser> dest = new ArrayList<ModelFamilyUser>();
		// Builds a new list, so the input is left unchanged. Every entry whose userId equals
		// parentUserId is dropped, so three entries with one match give two. A null input returns
		// an empty list.
		if (mData != null) {
			for (ModelFamilyUser data : mData) {
				if (!data.getUserId().equals(parentUserId)) {
					dest.add(data);
				}
			}
		}
		return dest;
	}
}
