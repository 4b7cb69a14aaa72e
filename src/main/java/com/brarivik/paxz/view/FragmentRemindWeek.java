/*
 * Lets the user pick the weekdays an alarm repeats on and hands that choice back to a
 * FragmentRemind. The caller sets week (day numbers 1 to 7 joined by commas) and remindFragment
 * before the view is built. loadContent labels the seven rows and loadWeek pre-selects the rows
 * named in week. Row taps are passed to each row widget's clickLayout. The title bar's right
 * button runs saveWeek, which rebuilds the comma list from the rows' selection, passes it to
 * remindFragment.setRemindWeek and closes the page.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUListItemSelectLayout;

/***
 * 
 * 
 * 闹钟周期 fragment
 * 
 */
public class FragmentRemindWeek extends BaseFragment implements
		HaiWaiUAppTitleView.OnTitleViewClick, View.OnClickListener {

	public static final String TAG = "FragmentRemindWeek";

	/** 闹钟周期数据 */
	public String week = null;

	/**
	 * Receives the result in saveWeek. When it is still null at loadContent, the page asks to
	 * close itself, and saveWeek skips the hand-off.
	 */
	public FragmentRemind remindFragment = null;

	// 周一
	private HaiWaiUListItemSelectLayout week01Layout = null;
	// 周二
	private HaiWaiUListItemSelectLayout week02Layout = null;
	// 周三
	private HaiWaiUListItemSelectLayout week03Layout = null;
	// 周四
	private HaiWaiUListItemSelectLayout week04Layout = null;
	// 周五
	private HaiWaiUListItemSelectLayout week05Layout = null;
	// 周六
	private HaiWaiUListItemSelectLayout week06Layout = null;
	// 周日
	private HaiWaiUListItemSelectLayout week07Layout = null;

	/*
	 * ====================================================================
	 * Fragment Life Cycle Method
	 * ====================================================================
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: setListener and loadContent dereference the row fields, so initView
		// must run before them. recoverData is empty here, so week is not restored from
		// savedInstanceState and must be set again by the caller.
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_remind_week,
				parentVG);
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		return contentView;
	}

	/*
	 * ====================================================================
	 * Interface Method
	 * ====================================================================
	 */
	// ****** 功能接口方法 ******
	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	public void hideKeyBoard() {

	}

	@Override
	public void initTitle() {
		// loadContent reads this back when it fills the title bar.
		title = "闹钟周期";
	}

	@Override
	public void initView(View contentView) {
		// Each lookup is cast to the custom row widget, so every layout id must refer to a
		// HaiWaiUListItemSelectLayout or the cast throws.
		appTitleView = (HaiWaiUAppTitleView) contentView
				.findViewById(R.id.paxz_app_title);
		week01Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_01_layout);
		week02Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_02_layout);
		week03Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_03_layout);
		week04Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_04_layout);
		week05Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_05_layout);
		week06Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_06_layout);
		week07Layout = (HaiWaiUListItemSelectLayout) contentView
				.findViewById(R.id.fragment_remind_week_07_layout);
	}

	@Override
	public void setListener() {
		// All seven rows share this one listener, and onClick tells them apart by view id.
		week01Layout.setOnClickListener(this);
		week02Layout.setOnClickListener(this);
		week03Layout.setOnClickListener(this);
		week04Layout.setOnClickListener(this);
		week05Layout.setOnClickListener(this);
		week06Layout.setOnClickListener(this);
		week07Layout.setOnClickListener(this);
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		// The right button labelled here is the one whose click runs saveWeek through
		// onRightBtnClick.
		appTitleView.setRightBtnText("确认");

		week01Layout.hideHeadImage();
		week02Layout.hideHeadImage();
		week03Layout.hideHeadImage();
		week04Layout.hideHeadImage();
		week05Layout.hideHeadImage();
		week06Layout.hideHeadImage();
		week07Layout.hideHeadImage();

		week01Layout.setTitle("周一");
		week02Layout.setTitle("周二");
		week03Layout.setTitle("周三");
		week04Layout.setTitle("周四");
		week05Layout.setTitle("周五");
		week06Layout.setTitle("周六");
		week07Layout.setTitle("周日");

		// Closing does not return from this method, so loadWeek still runs afterwards.
		if (null == remindFragment) {
			closeCurrentFragment(null);
		}

		loadWeek();
	}

	@Override
	public void onClick(View v) {
		// Only the seven row ids are handled; any other id falls through with no effect.
		int id = v.getId();

		if (id == R.id.fragment_remind_week_01_layout) {
			week01Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_02_layout) {
			week02Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_03_layout) {
			week03Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_04_layout) {
			week04Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_05_layout) {
			week05Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_06_layout) {
			week06Layout.clickLayout();
		} else if (id == R.id.fragment_remind_week_07_layout) {
			week07Layout.clickLayout();
		}

	}

	@Override
	public void onLeftBtnClick(View leftView) {
		int id = leftView.getId();
		// Acts only when the reported view's id is the title bar's own id.
		if (id == R.id.paxz_app_title) {
			closeCurrentFragmentUseDefaultAnim();
		}
	}

	@Override
	public void onRightBtnClick(View rightView) {
		int id = rightView.getId();
		if (id == R.id.paxz_app_title) {
			saveWeek();
		}
	}

	/*
	 * ====================================================================
	 * Private Method
	 * ====================================================================
	 */
	/** 读取周期 */
	private void loadWeek() {
		// Example: week "1,3,7" splits into "1", "3" and "7", which select the Monday, Wednesday
		// and Sunday rows. A token such as " 3" or "8" matches no branch and is ignored. A null
		// week leaves the rows unchanged. Rows are only ever set to selected here, never cleared,
		// and any exception is swallowed.
		try {
			if (null != week) {
				String[] weeks = week.split(",");
				if (null != weeks) {
					// 需要选中的项目
					for (String str : weeks) {
						if ("1".equals(str)) {
							week01Layout.setIsSelected(true);
						} else if ("2".equals(str)) {
							week02Layout.setIsSelected(true);
						} else if ("3".equals(str)) {
							week03Layout.setIsSelected(true);
						} else if ("4".equals(str)) {
							week04Layout.setIsSelected(true);
						} else if ("5".equals(str)) {
							week05Layout.setIsSelected(true);
						} else if ("6".equals(str)) {
							week06Layout.setIsSelected(true);
						} else if ("7".equals(str)) {
							week07Layout.setIsSelected(true);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/** 保存周期 */
	private void saveWeek() {
		// The string is built in fixed Monday-to-Sunday order, with a trailing comma after each
		// selected day, whatever order the user tapped in.
		String weekResult = "";

		if (week01Layout.getIsSelected()) {
			weekResult += "1,";
		}

		if (week02Layout.getIsSelected()) {
			weekResult += "2,";
		}

		if (week03Layout.getIsSelected()) {
			weekResult += "3,";
		}

		if (week04Layout.getIsSelected()) {
			weekResult += "4,";
		}

		if (week05Layout.getIsSelected()) {
			weekResult += "5,";
		}

		if (week06Layout.getIsSelected()) {
			weekResult += "6,";
		}

		if (week07Layout.getIsSelected()) {
			weekResult += "7,";
		}

		String resultStr = null;

		// Example: with Monday and Friday selected, weekResult is "1,5," and becomes "1,5". With
		// nothing selected, weekResult stays empty, so resultStr stays null and null is what
		// setRemindWeek receives.
		if (weekResult.endsWith(",")) {
			resultStr = weekResult.substring(0, weekResult.length() - 1);
		}

		if (null != remindFragment) {
			remindFragment.setRemindWeek(resultStr);
		}

		// The page closes even when remindFragment is null, in which case the selection is
		// discarded.
		closeCurrentFragmentUseDefaultAnim();
	}
}
