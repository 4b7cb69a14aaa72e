/*
 * Shows a summary screen for the signed-in user: it requests a record-count summary for the user
 * id from the server and fills three percentage circles, three count labels, the latest record and
 * a five-slot status indicator. Loading and the title's right button both call queryXyRecordCount,
 * which starts a TaskWebAsync with this activity as listener. The task callbacks hide the right
 * button on start, send the POST and analyse the reply, then pass the result to
 * queryXyRecordCountComplete, which shows the button again and updates the views. Other screens
 * are fragments added into R.id.activity_xy_manage_content under string tags, and the back key
 * looks up those same tags to close them.
 */
package com.brarivik.paxz.view.xy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelUserXyRecordCount;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.FragmentEntityMall;
import com.brarivik.paxz.view.FragmentFunctionTipGuide;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiURoundCircle;
import com.taltavel.doppler.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for view clicks, the title view's side buttons and its own web task, so
 * each callback checks a view id or task tag before acting.
 */
public class ActivityXyManage extends BaseActivityFullScreen implements View.OnClickListener,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {

	@Override
	public void initTitle() {
		// The title field set here is later written to the title view in loadContent.
		title = "血压管理";
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Back closes the topmost overlay it finds by checking tags in a fixed order (mall, tip guide,
	 * auto, manual, record), consuming the event after the first match; only when none is found
	 * does the activity close. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findFragmentByTag("FragmentEntityMall") != null) {
				removeFragment(findFragmentByTag("FragmentEntityMall"), new int[]{
						R.anim.no_anim, R.anim.fragment_disappear_to_right
				});
				return true;
			}
			if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
				removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
				return true;
			}
			if (findFragmentByTag("FragmentXyMeasureAuto") != null) {
				// If the tag exists but belongs to another fragment type, the check falls through
				// to the next tag instead of consuming the key.
				if (findFragmentByTag("FragmentXyMeasureAuto") instanceof FragmentXyMeasureAuto) {
					((FragmentXyMeasureAuto) findFragmentByTag("FragmentXyMeasureAuto")).closeCurrentFragmentUseDefaultAnim();
					return true;
				}
			}
			if (findFragmentByTag("FragmentXyMeasureManual") != null) {
				if (findFragmentByTag("FragmentXyMeasureManual") instanceof FragmentXyMeasureManual) {
					((FragmentXyMeasureManual) findFragmentByTag("FragmentXyMeasureManual")).closeCurrentFragmentUseDefaultAnim();
					return true;
				}
			}
			if (findFragmentByTag("FragmentXyRecord") != null) {
				removeFragment(findFragmentByTag("FragmentXyRecord"), new int[]{
						R.anim.no_anim, R.anim.fragment_disappear_to_right
				});
				return true;
			}
			closeCurrentActivity(null);
			return true;
		}
		return false;
	}
	
	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		lastestRecordStatusTV = (TextView) findViewById(R.id.tv_frequency);
		lastestRecordResultTV = (TextView) findViewById(R.id.tv_data);
		lastestRecordTimeTV = (TextView) findViewById(R.id.tv_measure_time);

		llStatus = (LinearLayout) findViewById(R.id.ll_status);

		// The circle and count fields pair differently from the ids: xyNormalC and xyNormalTimesTV
		// use the "low" ids, xyLightC and xyLightTimesTv the "normal" ids, so match by id when
		// editing the layout.
		xyDateTV = (TextView) findViewById(R.id.activity_xy_manage_xy_date_tv);
		xyStandardBtn = (Button) findViewById(R.id.activity_xy_manage_xy_standard_btn);
		xyNormalC = (HaiWaiURoundCircle) findViewById(R.id.activity_xy_manage_xy_low_c);
		xyLightC = (HaiWaiURoundCircle) findViewById(R.id.activity_xy_manage_xy_normal_c);
		xyHighC = (HaiWaiURoundCircle) findViewById(R.id.activity_xy_manage_xy_high_c);
		xyNormalTimesTV = (TextView) findViewById(R.id.activity_xy_manage_xy_low_times_tv);
		xyLightTimesTv = (TextView) findViewById(R.id.activity_xy_manage_xy_normal_times_tv);
		xyHighTimesTV = (TextView) findViewById(R.id.activity_xy_manage_xy_high_times_tv);

		mTvLastStatus = (TextView) findViewById(R.id.tv_last_status);
		mTvLastInfo = (TextView) findViewById(R.id.tv_last_info);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		xyStandardBtn.setOnClickListener(this);
		findViewById(R.id.activity_xy_manage_auto_measure_tv).setOnClickListener(this);
		findViewById(R.id.activity_xy_manage_manual_measure_tv).setOnClickListener(this);
		findViewById(R.id.activity_xy_manage_xy_record_tv).setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		appTitleView.setRightBtnText("刷新");
		appTitleView.hideBottomLineV();
		// Each circle's background takes the text colour of its count label, so colours set in the
		// layout for those labels drive the circles; this needs initView to have bound both
		// fields.
		xyNormalC.setBgColor(xyNormalTimesTV.getCurrentTextColor());
		xyLightC.setBgColor(xyLightTimesTv.getCurrentTextColor());
		xyHighC.setBgColor(xyHighTimesTV.getCurrentTextColor());
		// First load of the summary; the same call is repeated by the refresh button.
		queryXyRecordCount();
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_xy_manage;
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
			// Refresh re-runs the query; onTaskStart hides this button while the request is
			// running.
			queryXyRecordCount();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_xy_manage_xy_standard_btn) {
			showXyStandardTipFragment();
		} else if (id == R.id.activity_xy_manage_auto_measure_tv) {
			showXyMeasureAutoFragment();
		} else if (id == R.id.activity_xy_manage_manual_measure_tv) {
			showXyMeasureManualFragment();
		} else if (id == R.id.activity_xy_manage_xy_record_tv) {
			showXyRecordFragment(obtainUserId());
		}
	}
	
	public void showXyMallFragment() {
		// Enters from the right; the back-key branch removes it with the mirrored pair (no
		// animation, exit to the right).
		addFragment(new FragmentEntityMall(), "FragmentEntityMall",
				R.id.activity_xy_manage_content, new int[]{ 
				R.anim.fragment_appear_from_right, R.anim.no_anim
		});
	}
	
	public void showXyMeasureGuideFragment() {
		FragmentFunctionTipGuide fragmentFunctionTipGuide = new FragmentFunctionTipGuide();
		// Guide images are handed over in this order, six pages for the measuring guide.
		fragmentFunctionTipGuide.guideImgArray = new int[] {
					R.mipmap.bg_xy_measure_001
				,	R.mipmap.bg_xy_measure_002
				,	R.mipmap.bg_xy_measure_003
				,	R.mipmap.bg_xy_measure_004
				,	R.mipmap.bg_xy_measure_005
				,	R.mipmap.bg_xy_measure_006
		};
		addFragment(fragmentFunctionTipGuide, "FragmentFunctionTipGuide",
				R.id.activity_xy_manage_content, null);
	}

	private TextView lastestRecordStatusTV = null;

	private TextView lastestRecordResultTV = null;

	private TextView lastestRecordTimeTV = null;

	private TextView xyDateTV = null;
	private Button xyStandardBtn = null;
	private HaiWaiURoundCircle xyNormalC = null;
	private HaiWaiURoundCircle xyLightC = null;
	private HaiWaiURoundCircle xyHighC = null;
	private TextView xyNormalTimesTV = null;
	private TextView xyLightTimesTv = null;
	private TextView xyHighTimesTV = null;

	private TextView mTvLastStatus, mTvLastInfo;
	// 血压状态指示，共 5 个子项
	private LinearLayout llStatus;

	/**
	 * Tag shared by the request and all three task callbacks, so only this task's events reach
	 * queryXyRecordCountComplete.
	 */
	public final String TASK_TAG_QUERY_XY_RECORD_COUNT = "TASK_TAG_QUERY_XY_RECORD_COUNT";

	public void showXyStandardTipFragment() {
		FragmentFunctionTipGuide fragmentFunctionTipGuide = new FragmentFunctionTipGuide();
		// Reuses the "FragmentFunctionTipGuide" tag with a single image, so the same back-key
		// branch closes either guide.
		fragmentFunctionTipGuide.guideImgArray = new int[] { R.mipmap.bg_xy_standard };
		addFragment(fragmentFunctionTipGuide, "FragmentFunctionTipGuide",
				R.id.activity_xy_manage_content, null);
	}

	public void showXyMeasureAutoFragment() {
		addFragment(new FragmentXyMeasureAuto(), "FragmentXyMeasureAuto",
				R.id.activity_xy_manage_content, new int[] {
						R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	public void showXyMeasureManualFragment() {
		addFragment(new FragmentXyMeasureManual(), "FragmentXyMeasureManual",
				R.id.activity_xy_manage_content, new int[] {
						R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 显示血压记录统计页面
	 * @param userId 用户Id（未使用）
	 */
	public void showXyRecordFragment(String userId) {
		// Opens a separate statistics activity rather than adding a fragment into the content
		// container.
		Intent xyStatistics= new Intent(ActivityXyManage.this,ActivityXyRecordStatistics.class);
		startIntent(xyStatistics,null);
	}
	
	public void queryXyRecordCount() {
		// The only request parameter is the user id from obtainUserId.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", obtainUserId());
		TaskWebAsync queryXyRecordCount = new TaskWebAsync(
				WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xy/record/queryMobileUserXyRecordCount.do",
				TASK_TAG_QUERY_XY_RECORD_COUNT, params);
		queryXyRecordCount.setOnTaskListener(this);
		queryXyRecordCount.execute(0);
	}

	/**
	 * 将百分比换算为圆弧角度
	 * @param percent 百分比数据
	 * @return 角度，空数据时为 0
	 */
	private int computeArcAngle(String percent) {
		if (!TextUtils.isEmpty(percent)) {
			// Maps 0–100 percent to 0–360 degrees and truncates: "25.5" gives 25.5 / 100 × 360 =
			// 91.8, cast to 91; "100" gives 360.
			return (int) (StringUtil.str2Float(percent) / 100f * 360f);
		}
		return 0;
	}

	/**
	 * Any exception in this method, such as a cast failure or a null standard on the last record,
	 * stops the update and is logged, so views already set keep their new values and the rest
	 * keep their old ones.
	 */
	private void queryXyRecordCountComplete(Object result) {
		try {
			// Shown before any cast or parse, so refresh is available again even if a later step
			// throws.
			appTitleView.showRightBtn();
			ModelWebResp resp = (ModelWebResp) result;
			// The server message is toasted for both success and failure replies.
			showToast(resp.getResultMessage());
			// Only a "SUCC" trans state is parsed; any other value, including null, takes the
			// reset branch.
			if ("SUCC".equals(resp.getTransStates())) {
				// The result object is cast to JSONObject, serialised back to text and parsed into
				// ModelUserXyRecordCount.
				ModelUserXyRecordCount recordCount = JSON.parseObject(((JSONObject) resp
						.getResultObject()).toJSONString(), ModelUserXyRecordCount.class);
				xyDateTV.setText(recordCount.getCountTime());
				// A null percent becomes "0.0", giving the title "0.0%" and an arc of 0 degrees;
				// the arc colours are opaque ARGB values.
				xyNormalC.setTitle((recordCount.getNormalPercent() == null ?
						"0.0" : recordCount.getNormalPercent()) + "%");
				xyNormalC.setArc(
						computeArcAngle(recordCount.getNormalPercent() == null ?
								"0.0" :
								recordCount.getNormalPercent()), 0xFF44E8CA);
				xyLightC.setTitle((recordCount.getNormalHighPercent() == null ?
						"0.0" :
						recordCount.getNormalHighPercent()) + "%");
				xyLightC.setArc(computeArcAngle(recordCount.getNormalHighPercent() == null ?
						"0.0" : recordCount.getNormalHighPercent()), 0xFFFDCA04);
				xyHighC.setTitle((recordCount.getHighPercent() == null ?
						"0.0" :
						recordCount.getHighPercent()) + "%");
				xyHighC.setArc(
						computeArcAngle(
								recordCount.getHighPercent() == null ? "0.0" : recordCount.getHighPercent()),
						0xFFFF5453);
				// Null counts display as "0次".
				xyNormalTimesTV.setText((recordCount.getNormalCount() == null ?
						"0" : recordCount.getNormalCount()) + "次");
				xyLightTimesTv.setText((recordCount.getNormalHighCount() == null ?
						"0" : recordCount.getNormalHighCount()) + "次");
				xyHighTimesTV.setText((recordCount.getHighCount() == null ?
						"0" : recordCount.getHighCount()) + "次");
				// mTvLastStatus and mTvLastInfo are written only when a last record exists; in the
				// else branch they keep whatever they showed before.
				if (recordCount.getLastXyRecord() != null) {
					lastestRecordStatusTV.setText(recordCount.getLastXyRecord().getXlResult() + "次/分钟");
					lastestRecordResultTV.setText(recordCount.getLastXyRecord().getSsyResult() + "/" + recordCount
							.getLastXyRecord().getSzyResult());
					lastestRecordTimeTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", recordCount
							.getLastXyRecord().getMeasureTime()));
					// A null standard here throws, is caught below, and skips the indicator
					// update, so the previously visible indicator slot stays shown.
					mTvLastStatus.setText(recordCount.getLastXyRecord().getXyStandard().getName());
					mTvLastInfo.setText(recordCount.getLastXyRecord().getXyStandard().getDescription());
				} else {
					lastestRecordStatusTV.setText("-次/分钟");
					lastestRecordResultTV.setText("-/-");
					lastestRecordTimeTV.setText("-月-日");
				}
				// With no last record the status is null, which matches no branch below and leaves
				// all five slots hidden.
				String status = recordCount.getLastXyRecord() != null
						? recordCount.getLastXyRecord().getXyStandard().getXyStatus() : null;
				// 首先隐藏所有
				for (int i = 0; i < 5; i++) {
					llStatus.getChildAt(i).setVisibility(View.INVISIBLE);
				}

				// 判断状态
				if ("NORMAL".equals(status)) {
					RelativeLayout relativeLayout = (RelativeLayout) llStatus.getChildAt(0);
					relativeLayout.setVisibility(View.VISIBLE);
					((ImageView) relativeLayout.getChildAt(0)).setColorFilter(Color.parseColor("#44E8CA"));
				} else if ("NORMAL_H".equals(status)) {
					RelativeLayout relativeLayout = (RelativeLayout) llStatus.getChildAt(1);
					relativeLayout.setVisibility(View.VISIBLE);
					((ImageView) relativeLayout.getChildAt(0)).setColorFilter(Color.parseColor("#fdec28"));
				} else if ("RISK_L".equals(status)) {
					RelativeLayout relativeLayout = (RelativeLayout) llStatus.getChildAt(2);
					relativeLayout.setVisibility(View.VISIBLE);
					((ImageView) relativeLayout.getChildAt(0)).setColorFilter(Color.parseColor("#fdca04"));
				} else if ("RISK_M".equals(status)) {
					RelativeLayout relativeLayout = (RelativeLayout) llStatus.getChildAt(3);
					relativeLayout.setVisibility(View.VISIBLE);
					((ImageView) relativeLayout.getChildAt(0)).setColorFilter(Color.parseColor("#ff9429"));
				} else if ("RISK_H".equals(status)) {
					RelativeLayout relativeLayout = (RelativeLayout) llStatus.getChildAt(4);
					relativeLayout.setVisibility(View.VISIBLE);
					((ImageView) relativeLayout.getChildAt(0)).setColorFilter(Color.parseColor("#ff5453"));
				}
			} else {
				// Failure reset covers titles, counts and latest-record labels; the arc angles and
				// mTvLastStatus keep their previous values.
				xyDateTV.setText("起始日期："
						+ "暂无");
				mTvLastInfo.setText("暂无记录");
				xyNormalC.setTitle("0.0%");
				xyLightC.setTitle("0.0%");
				xyHighC.setTitle("0.0%");
				xyNormalTimesTV.setText("0次");
				xyLightTimesTv.setText("0次");
				xyHighTimesTV.setText("0次");
				lastestRecordStatusTV.setText("-次/分钟");
				lastestRecordResultTV.setText("-/-");
				lastestRecordTimeTV.setText("-月-日");
			}
		} catch (Exception e) {
			Log.e("ActivityXyManage", "queryXyRecordCountComplete failed", e);
		}
	}

	@Override
	public void onTaskStart(TaskWebAsync async) {
		// The refresh button is hidden only for this task's start.
		if (TASK_TAG_QUERY_XY_RECORD_COUNT.equals(async.getTag())) {
			appTitleView.hideRightBtn();
		}
	}

	/**
	 * Nothing happens on cancel, so the refresh button is shown again only by
	 * queryXyRecordCountComplete.
	 */
	@Override
	public void onTaskCancel(TaskWebAsync async) {

	}

	@Override
	public Object onTaskExecute(TaskWebAsync async, String url, Map<String, String> params) {
		if (TASK_TAG_QUERY_XY_RECORD_COUNT.equals(async.getTag())) {
			// Posts params to url and returns the analysed reply; queryXyRecordCountComplete casts
			// the finished result to ModelWebResp, so the analyser's return must be that type.
			return WebHttpAnalyse.analyseQueryUserXtRecordCountRespData(
					WebHttpRequest.sendPostWebRequest(url, params));
		}
		// Any other tag yields null.
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync async, Object result) {
		if (TASK_TAG_QUERY_XY_RECORD_COUNT.equals(async.getTag())) {
			// queryXyRecordCountComplete catches its own exceptions, so a bad reply is only
			// logged.
			queryXyRecordCountComplete(result);
		}
	}
}
