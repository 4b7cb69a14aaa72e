/*
 * Blood-oxygen management screen. It POSTs the user id to a record-count endpoint through
 * TaskWebAsync, then fills in the latest reading, the date range, per-category counts and
 * percentage rings. The query runs from loadContent and from the title's right button. The task
 * tag links the callbacks: onTaskStart hides the refresh button, onTaskExecute sends and parses
 * the request, and onTaskFinished passes the result to queryXtRecordCountComplete, which shows the
 * button again. Row clicks add tagged fragments into the content container or start the
 * manual-entry activity. onKeyDown uses the same tags to close the topmost fragment before closing
 * the activity.
 */
package com.brarivik.paxz.view.xueyang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.XueyangLastRecord;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityInputXueYangRecord;
import com.brarivik.paxz.view.FragmentEntityMall;
import com.brarivik.paxz.view.FragmentFunctionTipGuide;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiURoundCircle;
import com.taltavel.doppler.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ActivityXuyeyangManage extends BaseActivityFullScreen implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {
	/**
	 * Parses the response's date strings; sdf and sdfTime re-render the parsed dates for the range
	 * label and the latest-reading time.
	 */
	private SimpleDateFormat sdfResp = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Shared by the query task and every task callback; callbacks ignore tasks with any other tag.
	 */
	public final String TASK_TAG_QUERY_XT_RECORD_COUNT = "TASK_TAG_QUERY_XT_RECORD_COUNT";

	@Override
	public void initTitle() {
		this.title = "血氧管理";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press closes at most one layer, checked in this fixed order: mall, standard
		// tip, auto-measure, record list. Only when none is present does the activity close. Back
		// is always consumed, while other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findFragmentByTag("FragmentEntityMall") != null) {
				removeFragment(findFragmentByTag("FragmentEntityMall"), new int[] {R.anim.no_anim, R.anim.fragment_disappear_to_right});
				return true;
			}
			if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
				removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
				return true;
			}
			// The auto-measure fragment is asked to close itself with its default animation, so it
			// is cast after an instanceof check instead of being removed directly.
			if ((findFragmentByTag("FragmentXueYangMeasureAuto") != null) && (findFragmentByTag("FragmentXueYangMeasureAuto") instanceof FragmentXueYangMeasureAuto)) {
				((FragmentXueYangMeasureAuto) findFragmentByTag("FragmentXueYangMeasureAuto")).closeCurrentFragmentUseDefaultAnim();
				return true;
			}
			if (findFragmentByTag("FragmentXueYangRecord") != null) {
				removeFragment(findFragmentByTag("FragmentXueYangRecord"), new int[] {R.anim.no_anim, R.anim.fragment_disappear_to_right});
				return true;
			}
			closeCurrentActivity(null);
			return true;
		}
		return false;
	}

	/**
	 * Three rings for the normal, near-low and low categories, each paired with a count text view.
	 * resetCounts and the response handler keep one arc colour per ring.
	 */
	private HaiWaiURoundCircle mActivityXueyangManageXueyangNormalC;
	private HaiWaiURoundCircle mActivityXxueyangManageXueyangNormalLowC;
	private HaiWaiURoundCircle mActivityXueyangManageXueyangLowC;
	private TextView mTvLastXlInfo;
	private TextView mTvLastXueyangInfo;
	private TextView mTvLastXueyangRate;
	private TextView mTvLastTime;
	private TextView mTvLastStatus;
	private TextView mTvLastInfo;
	private TextView mActivityXueyangManageXueyangNormalTimesTv;
	private RelativeLayout mActivityXtManageAutoMeasureTv;
	private RelativeLayout mActivityXtManageManualMeasureTv;
	private RelativeLayout mActivityXtManageXtRecordTv;
	private TextView mActivityXueyangManageXueyangLowTimesTv;
	/**
	 * Its first three children are RelativeLayouts, one per saturation band; after a successful
	 * query exactly one is made visible and its first child is tinted.
	 */
	private LinearLayout mLlStatus;
	private ImageView mIcon1;
	private ImageView mIcon2;
	private ImageView mIcon3;
	private TextView mTvStartEndTime;
	private Button mActivityXueyangManageXueyangStandardBtn;
	private TextView mActivityXueyangManageXueyangNormalLowTimesTv;

	@Override
	public void initView() {
		// Every view field is looked up here, so setListener and the response handler depend on
		// initView running first.
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		mTvLastXlInfo = (TextView) findViewById(R.id.tv_last_xl_info);
		mTvLastXueyangInfo = (TextView) findViewById(R.id.tv_last_xueyang_info);
		mTvLastXueyangRate = (TextView) findViewById(R.id.tv_last_xueyang_rate);
		mTvLastTime = (TextView) findViewById(R.id.tv_last_time);
		mTvLastStatus = (TextView) findViewById(R.id.tv_last_status);
		mTvLastInfo = (TextView) findViewById(R.id.tv_last_info);
		mLlStatus = ((LinearLayout) findViewById(R.id.ll_status));
		mTvStartEndTime = (TextView) findViewById(R.id.tv_start_end_time);
		mActivityXueyangManageXueyangStandardBtn = ((Button) findViewById(R.id.activity_xueyang_manage_xueyang_standard_btn));
		mActivityXueyangManageXueyangNormalC = ((HaiWaiURoundCircle) findViewById(R.id.activity_xueyang_manage_xueyang_normal_c));
		mActivityXueyangManageXueyangNormalTimesTv = ((TextView) findViewById(R.id.activity_xueyang_manage_xueyang_normal_times_tv));
		mActivityXxueyangManageXueyangNormalLowC = ((HaiWaiURoundCircle) findViewById(R.id.activity_xxueyang_manage_xueyang_normal_low_c));
		mActivityXueyangManageXueyangNormalLowTimesTv = ((TextView) findViewById(R.id.activity_xueyang_manage_xueyang_normal_low_times_tv));
		mActivityXueyangManageXueyangLowC = ((HaiWaiURoundCircle) findViewById(R.id.activity_xueyang_manage_xueyang_low_c));
		mActivityXueyangManageXueyangLowTimesTv = ((TextView) findViewById(R.id.activity_xueyang_manage_xueyang_low_times_tv));
		mIcon1 = ((ImageView) findViewById(R.id.icon1));
		mActivityXtManageAutoMeasureTv = ((RelativeLayout) findViewById(R.id.activity_xt_manage_auto_measure_tv));
		mIcon2 = ((ImageView) findViewById(R.id.icon2));
		mActivityXtManageManualMeasureTv = ((RelativeLayout) findViewById(R.id.activity_xt_manage_manual_measure_tv));
		mIcon3 = ((ImageView) findViewById(R.id.icon3));
		mActivityXtManageXtRecordTv = ((RelativeLayout) findViewById(R.id.activity_xt_manage_xt_record_tv));
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		mActivityXueyangManageXueyangStandardBtn.setOnClickListener(this);
		// Listeners go on the same three rows that initView stored.
		findViewById(R.id.activity_xt_manage_auto_measure_tv).setOnClickListener(this);
		findViewById(R.id.activity_xt_manage_manual_measure_tv).setOnClickListener(this);
		findViewById(R.id.activity_xt_manage_xt_record_tv).setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		// The right button refreshes the data. It is hidden while a query runs and shown again
		// when the result is handled.
		appTitleView.setRightBtnText("刷新");
		appTitleView.hideBottomLineV();
		// Initial load of counts and the latest reading.
		queryXueyangRecordCount();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_xueyang_manage;
	}

	@Override
	public void onLeftBtnClick(View v) {
		if (v.getId() == R.id.paxz_app_title) {
			closeCurrentActivity(null);
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		if (v.getId() == R.id.paxz_app_title) {
			queryXueyangRecordCount();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_xueyang_manage_xueyang_standard_btn) {
			showXueyangStandardTipFragment();
			return;
		}
		if (v.getId() == R.id.activity_xt_manage_auto_measure_tv) {
			showXtMeasureAutoFragment();
			return;
		}
		if (v.getId() == R.id.activity_xt_manage_manual_measure_tv) {
			showXtMeasureManualFragment();
			return;
		}
		if (v.getId() == R.id.activity_xt_manage_xt_record_tv) {
			// The record list is given the current user id for its own query.
			showXtRecordFragment(obtainUserId());
			return;
		}
	}

	/**
	 * 显示血氧达标标准说明
	 */
	public void showXueyangStandardTipFragment() {
		FragmentFunctionTipGuide fragment = new FragmentFunctionTipGuide();
		fragment.guideImgArray = new int[] { R.mipmap.bg_xueyang_standard };
		// The tag passed here must match the one onKeyDown looks up, or back will skip this
		// fragment.
		addFragment(fragment, "FragmentFunctionTipGuide", R.id.activity_xueyang_manage_content, null);
	}

	/**
	 * 跳转到血氧自动测量的Fragment
	 */
	public void showXtMeasureAutoFragment() {
		FragmentXueYangMeasureAuto fragment = new FragmentXueYangMeasureAuto();
		addFragment(fragment, "FragmentXueYangMeasureAuto", R.id.activity_xueyang_manage_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 跳转到手动录入血氧记录页面
	 */
	public void showXtMeasureManualFragment() {
		Intent intent = new Intent(this, ActivityInputXueYangRecord.class);
        // Manual entry is a separate activity, not a fragment, so onKeyDown does not handle its
        // back press.
        startIntent(intent, null);
	}

	/**
	 * 跳转到血氧记录Fragment
	 */
	public void showXtRecordFragment(String userId) {
		FragmentXueYangRecord fragment = new FragmentXueYangRecord();
		fragment.userId = userId;
		addFragment(fragment, "FragmentXueYangRecord", R.id.activity_xueyang_manage_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 显示商城Fragment
	 */
	public void showEntityMallFragment() {
		FragmentEntityMall fragment = new FragmentEntityMall();
		// onKeyDown checks this tag first, so the mall closes before any other layer.
		addFragment(fragment, "FragmentEntityMall", R.id.activity_xueyang_manage_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 查询血氧记录占比
	 */
	public void queryXueyangRecordCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", obtainUserId());
		// The user id is the only parameter. onTaskExecute parses the reply with
		// analyseQueryUserXueyangRecordCountRespData.
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/bloodOxygen/msg/queryRecordNumber.do", TASK_TAG_QUERY_XT_RECORD_COUNT, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	private void queryXtRecordCountComplete(Object resultObj) {
		try {
			// Re-enabled first, so the refresh button returns even if parsing below throws. The
			// outer catch swallows any exception, which leaves the screen partly filled.
			appTitleView.showRightBtn();
			ModelWebResp resp = (ModelWebResp) resultObj;
			if ("success".equals(resp.getMsg())) {
				// 查询成功，取出相关数据进行展示
				XueyangLastRecord bean = (XueyangLastRecord) resp.getData();
				// Each end of the range is parsed as yyyy-MM-dd and rewritten as yyyy/MM/dd,
				// joined by a hyphen.
				String startEndTime = "起始日期：" + sdf.format(sdfResp.parse(bean.getCountTime().getStartTime())) + "-" + sdf.format(sdfResp.parse(bean.getCountTime().getEndTime()));
				mTvStartEndTime.setText(startEndTime);
				// The latest bpm fills both pulse views, each with its own unit suffix.
				mTvLastXlInfo.setText(bean.getNearData().getBpm() + "次/分钟");
				mTvLastXueyangInfo.setText(bean.getNearData().getBpm() + "bpm");
				mTvLastXueyangRate.setText(bean.getNearData().getBlooddata() + "%");
				mTvLastTime.setText(sdfTime.format(sdfResp.parse(bean.getNearData().getUploadtime())));
				int total = 0;
				// The sum over all categories is the denominator below. If the list is non-empty
				// but the total is 0, the divisions throw. The outer catch absorbs this, and the
				// reset values stay on screen.
				for (int i = 0; i < bean.getCountList().size(); i++) {
					XueyangLastRecord.CountListBean listBean = bean.getCountList().get(i);
					total = total + listBean.getCount();
				}
				// The titles, counts and arcs are reset before filling, so a category missing from
				// the list shows 0.0% and 0次 instead of the previous refresh's values.
				resetCounts();
				int lowRate = 0, normalLowRate = 0;
				// Category codes: "1" is low, "2" is near-low and "3" is normal. Entries with any
				// other code are counted in the total but not shown.
				for (int i = 0; i < bean.getCountList().size(); i++) {
					XueyangLastRecord.CountListBean listBean = bean.getCountList().get(i);
					if ("1".equals(listBean.getBloodResult())) {
						mActivityXueyangManageXueyangLowTimesTv.setText(listBean.getCount() + "次");
						// Integer share, truncated. For example, 3 of 7 gives 300/7 = 42, so the
						// title reads "42%", and computeArcAngle("42") gives 0.42 × 360 = 151.2,
						// cut to 151 degrees.
						lowRate = listBean.getCount() * 100 / total;
						mActivityXueyangManageXueyangLowC.setTitle(lowRate + "%");
						mActivityXueyangManageXueyangLowC.setArc(computeArcAngle("" + listBean.getCount() * 100 / total), 0xFFFF5453);
						mActivityXueyangManageXueyangLowC.setBgColor(0xFFF5F5F5);
					} else if ("2".equals(listBean.getBloodResult())) {
						mActivityXueyangManageXueyangNormalLowTimesTv.setText(listBean.getCount() + "次");
						normalLowRate = listBean.getCount() * 100 / total;
						mActivityXxueyangManageXueyangNormalLowC.setTitle(normalLowRate + "%");
						mActivityXxueyangManageXueyangNormalLowC.setArc(computeArcAngle("" + listBean.getCount() * 100 / total), 0xFFFDCA04);
						mActivityXxueyangManageXueyangNormalLowC.setBgColor(0xFFF5F5F5);
					} else if ("3".equals(listBean.getBloodResult())) {
						mActivityXueyangManageXueyangNormalTimesTv.setText(listBean.getCount() + "次");
						// The normal title uses its own share, like the other two, so it matches
						// its arc whatever the order of the list.
						mActivityXueyangManageXueyangNormalC.setTitle(listBean.getCount() * 100 / total + "%");
						mActivityXueyangManageXueyangNormalC.setArc(computeArcAngle("" + listBean.getCount() * 100 / total), 0xFF44E8CA);
						mActivityXueyangManageXueyangNormalC.setBgColor(0xFFF5F5F5);
					}
				}
				// All three indicators are hidden first, so only the one chosen below shows.
				for (int i = 0; i < 3; i++) {
					mLlStatus.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				// Bands on the latest saturation as an integer: above 95 shows child 0, below 90
				// shows child 2, and 90 through 95 shows child 1, so 95 falls in the middle band.
				// A decimal string makes Integer.valueOf throw here, after the counts are already
				// filled.
				if (Integer.valueOf(bean.getNearData().getBlooddata()) > 95) {
					RelativeLayout r = (RelativeLayout) mLlStatus.getChildAt(0);
					r.setVisibility(View.VISIBLE);
					((ImageView)r.getChildAt(0)).setColorFilter(Color.parseColor("#44E8CA"));
				} else if (Integer.valueOf(bean.getNearData().getBlooddata()) < 90) {
					RelativeLayout r = (RelativeLayout) mLlStatus.getChildAt(2);
					r.setVisibility(View.VISIBLE);
					((ImageView)r.getChildAt(0)).setColorFilter(Color.parseColor("#ff5453"));
				} else {
					RelativeLayout r = (RelativeLayout) mLlStatus.getChildAt(1);
					r.setVisibility(View.VISIBLE);
					((ImageView)r.getChildAt(0)).setColorFilter(Color.parseColor("#fdca04"));
				}
			} else {
				// Non-success: setLastStatusInfo puts placeholders into the four reading views,
				// and the latest-time view is then overwritten with the no-record text.
				setLastStatusInfo(null);
				mTvLastTime.setText("暂无记录");
				mTvStartEndTime.setText("起始日期：暂无—暂无");
				resetCounts();
				for (int i = 0; i < 3; i++) {
					mLlStatus.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the three categories back to 0.0%, 0次 and an empty arc.
	 */
	private void resetCounts() {
		// Titles use "0.0%", while filled titles are whole numbers such as "42%".
		mActivityXueyangManageXueyangNormalC.setTitle("0.0%");
		mActivityXxueyangManageXueyangNormalLowC.setTitle("0.0%");
		mActivityXueyangManageXueyangLowC.setTitle("0.0%");
		mActivityXueyangManageXueyangNormalTimesTv.setText("0次");
		mActivityXueyangManageXueyangNormalLowTimesTv.setText("0次");
		mActivityXueyangManageXueyangLowTimesTv.setText("0次");
		mActivityXueyangManageXueyangNormalC.setArc(0, 0xFF44E8CA);
		mActivityXxueyangManageXueyangNormalLowC.setArc(0, 0xFFFDCA04);
		mActivityXueyangManageXueyangLowC.setArc(0, 0xFFFF5453);
	}

	private int computeArcAngle(String percentStr) {
		if (!StringUtil.isEmpty(percentStr)) {
			// Percentage text becomes degrees of a full circle: "50" gives 0.5 × 360 = 180. An
			// empty string gives 0.
			return (int) ((StringUtil.str2Float(percentStr) / 100) * 360);
		} else {
			return 0;
		}
	}

	/**
	 * On success, only a ModelUserXtRecord payload is applied and any other data type leaves the
	 * views unchanged. A non-success reply fills the placeholders.
	 */
	private void queryXtLastRecordComplete(Object resultObj) {
		try {
			appTitleView.showRightBtn();
			ModelWebResp resp = (ModelWebResp) resultObj;
			if ("success".equals(resp.getMsg())) {
				if (resp.getData() instanceof ModelUserXtRecord) {
					ModelUserXtRecord bean = (ModelUserXtRecord) resp.getData();
					logd("queryXtLastRecordComplete - " + bean.toString());
					setLastStatusInfo(bean);
				}
			} else {
				setLastStatusInfo(null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes into the same four text views the count handler uses, so whichever handler runs last
	 * decides what they show.
	 */
	private void setLastStatusInfo(ModelUserXtRecord bean) {
		if (null != bean) {
			mTvLastXlInfo.setText(bean.obtainXtStatus());
			mTvLastXueyangInfo.setText(bean.getXtzResult());
			mTvLastXueyangRate.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", bean.getMeasureTime()));
			mTvLastTime.setText(bean.getStatusStr());
		} else {
			// Null gives dash placeholders in every view.
			mTvLastXlInfo.setText("无");
			mTvLastXueyangInfo.setText("-bpm");
			mTvLastXueyangRate.setText("-%");
			mTvLastTime.setText("-月-日");
		}
	}
	
	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
			// Hiding refresh keeps it from starting a second query while this one runs.
			appTitleView.hideRightBtn();
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
		if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
			// Sends the POST and parses the reply; any other tag yields null.
			return WebHttpAnalyse.analyseQueryUserXueyangRecordCountRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object resultObj) {
		if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
			// The tag is the only hook back to this screen's result handling.
			queryXtRecordCountComplete(resultObj);
			return;
		}

	}

	/**
	 * Cancellation does nothing, so a cancelled query leaves the refresh button hidden.
	 */
	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

}
