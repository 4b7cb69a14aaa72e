/*
 * Shows the second bind-device screen, which sets its title and waits for the user. The "next"
 * button asks the host activity to move to the following step, and the title's left button closes
 * this fragment. onCreateView runs setup in a fixed order: restore state, find the views, attach
 * the listeners, then fill in the content.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

/**
 * 说明：绑定设备第二步，提示打开心电设备，点击“下一步”进入搜索设备
 */
public class FragmentBindDeviceStepTwo extends BaseFragment implements View.OnClickListener,
		HaiWaiUAppTitleView.OnTitleViewClick {
	public static final String TAG = "FragmentBindDeviceStepTwo";

	private TextView nextTV = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_bind_device_step_two, parentVG);
		recoverData(savedInstanceState);
		initView(view);
		setListener();
		loadContent();
		return view;
	}

	@Override
	public void initView(View view) {
		appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
		nextTV = (TextView) view.findViewById(R.id.fragment_bind_device_step_two_next_btn);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		nextTV.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText("绑定设备");
	}

	@Override
	public void recoverData(Bundle bundle) {
	}

	@Override
	public void hideKeyBoard() {
	}

	@Override
	public void onLeftBtnClick(View view) {
		closeCurrentFragmentUseDefaultAnim();
	}

	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	public void onClick(View v) {
		// Because of the host check, the button does nothing when any activity other than
		// ActivityHeartRate shows the fragment.
		if (v.getId() == R.id.fragment_bind_device_step_two_next_btn && getActivity() instanceof ActivityHeartRate) {
			((ActivityHeartRate) getActivity()).nextFragment();
		}
	}
}
