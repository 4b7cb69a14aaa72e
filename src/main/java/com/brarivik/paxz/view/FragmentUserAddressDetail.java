/*
 * Shows a consignee address form and submits it to the server to create or update an address. If
 * the caller set address before the view is built, loadContent fills the fields from it and builds
 * area from its region ids. Otherwise area stays null until the user picks a region: tapping the
 * area text opens ActivityArea with request code 101, and onActivityResult stores the returned
 * ModelArea. The save button validates the fields and posts them through a TaskWebAsync tagged
 * TASK_TAG_SAVE_ADDRESS. The task callbacks show a progress dialog, run the POST and parse the
 * reply, then on SUCC refresh ActivityUserAddress and close the page.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelArea;
import com.brarivik.paxz.model.ModelUserAddress;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 收货人地址详情 fragment
 * 
 */
public class FragmentUserAddressDetail extends BaseFragment implements
		View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener,
		HaiWaiUAppTitleView.OnTitleViewClick {

	public static final String TAG = "FragmentUserAddressDetail";

	// 地址对象
	public ModelUserAddress address = null;
	// 地区对象
	private ModelArea area = null;

	/** 收货人姓名 */
	private EditText nameET = null;
	/** 收货人电话 */
	private EditText phoneET = null;
	/** 收货人地区 */
	private TextView areaTV = null;
	/** 收货人收货地址 */
	private EditText addressET = null;
	/** 保存按钮 */
	private Button saveBtn = null;

	/**
	 * This tag selects the save-address branch in onTaskStart, onTaskExecute and onTaskFinished.
	 */
	public final String TASK_TAG_SAVE_ADDRESS = "TASK_TAG_SAVE_ADDRESS";

	/*
	 * ====================================================================
	 * Fragment Life Cycle Method
	 * ====================================================================
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// recoverData runs before loadContent so that an address restored from saved state refills
		// the fields.
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(
				R.layout.fragment_user_address_detail, parentVG);
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null != area) {
			// Both objects write into the same outState, and recoverData later reads each one back
			// from that bundle.
			area.saveBundle(outState);
		}

		if (null != address) {
			address.saveBundle(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/*
	 * 响应 ActivityArea 选取区域界面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 200 for request 101 is handled. Any other result code leaves area and
		// the text as they were.
		if (200 == resultCode) {
			switch (requestCode) {
			case 101:
				// If readIntent yields null, area becomes null while the text keeps its old value,
				// so a later save stops at the region check.
				area = ModelArea.readIntent(data);
				if (null != areaTV && null != area) {
					areaTV.setText(area.obtainCompleteAreaDesc());
				}
				break;
			}
		}
	}

	/*
	 * ====================================================================
	 * Interface Method
	 * ====================================================================
	 */
	// ****** 功能接口方法 ******
	@Override
	public void initView(View contentView) {
		saveBtn = (Button) contentView
				.findViewById(R.id.user_address_detail_fragment_save_btn);
		nameET = (EditText) contentView
				.findViewById(R.id.user_address_detail_fragment_name_et);
		phoneET = (EditText) contentView
				.findViewById(R.id.user_address_detail_fragment_phone_et);
		areaTV = (TextView) contentView
				.findViewById(R.id.user_address_detail_fragment_area_tv);
		addressET = (EditText) contentView
				.findViewById(R.id.user_address_detail_fragment_address_et);
		appTitleView = (HaiWaiUAppTitleView) contentView
				.findViewById(R.id.paxz_app_title);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

		// With no saved state, the values already set by the caller are kept.
		if (null != savedInstanceState) {
			area = ModelArea.readBundle(savedInstanceState);
			address = ModelUserAddress.readBundle(savedInstanceState);
		}
	}

	@Override
	public void setListener() {
		areaTV.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);

		if (null != address) {
			// Rebuilding area from the address's own ids lets a save send region ids even when the
			// user never reopens the picker.
			area = new ModelArea(address.getProvinceId(),
					address.getProvinceName(), address.getCityId(),
					address.getCityName(), address.getDistrictId(),
					address.getDistrictName());
			nameET.setText(address.getConsigneeName());
			phoneET.setText(address.getConsigneePhone());
			areaTV.setText(address.obtainCompleteAreaDesc());
			addressET.setText(address.getConsigneeAddress());
		}
	}

	@Override
	public void hideKeyBoard() {
		closeKeyBroad(nameET);
		closeKeyBroad(phoneET);
		closeKeyBroad(addressET);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The save button and the area text share this listener and are told apart by view id.
		if (id == R.id.user_address_detail_fragment_save_btn) {
			saveAddress();
		} else if (id == R.id.user_address_detail_fragment_area_tv) {
			Intent intent = new Intent(getActivity(), ActivityArea.class);
			startIntentForResult(intent, 101, null);
		}
	}

	@Override
	public void initTitle() {
		title = "地址详情";
	}

	@Override
	public void onLeftBtnClick(View leftView) {
		int id = leftView.getId();

		if (id == R.id.paxz_app_title) {
			closeCurrentFragmentUseDefaultAnim();
		}
	}

	@Override
	public void onRightBtnClick(View rightView) {
		int id = rightView.getId();

		// The title bar's right button has no action on this page.
		if (id == R.id.paxz_app_title) {

		}
	}

	/*
	 * ====================================================================
	 * Private Method
	 * ====================================================================
	 */
	/** 保存地址 */
	private void saveAddress() {
		// The checks run in order: the name must have at least 2 characters, the phone must pass
		// isStrMobile, a region must be chosen, and the detailed address must have at least 2
		// characters. The first check to fail shows its toast and returns before any request, so
		// entering "A" as the name stops here.
		String name = nameET.getText().toString();

		if (null == name || name.length() < 2) {
			showToast("请填写收货人姓名");
			return;
		}

		String phone = phoneET.getText().toString();

		if (!ToolsDataValidate.isStrMobile(phone)) {
			showToast("请填写收货人电话");
			return;
		}

		if (null == area) {
			showToast("请选择省市区");
			return;
		}

		// This local variable shadows the address field, which is why the field is reached through
		// this.address below.
		String address = addressET.getText().toString();

		if (null == address || address.length() < 2) {
			showToast("请填写收货人详细地址");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// getUser_2 must return a logged-in user here, or getId throws.
		params.put("userId", String.valueOf(application().getUser_2().getId()));

		// addressId is sent only when an existing address was loaded; a new address is posted
		// without it.
		if (null != this.address) {
			params.put("addressId", String.valueOf(this.address.getId()));
		}

		params.put("consigneeName", name);
		params.put("consigneePhone", phone);
		params.put("consigneeAddress", address);

		params.put("countryId", area.getAreaCountryId());
		params.put("provinceId", area.getAreaProvinceId());
		params.put("cityId", area.getAreaCityId());
		params.put("districtId", area.getAreaDistrictId());
		params.put("streetId", null);

		TaskWebAsync taskSaveAddress = new TaskWebAsync(
				WebHttpRequest.HTTP_PYTHON_BASE
						+ "/mobile/user/address/addOrUpdateMobileUserAddress.do",
				TASK_TAG_SAVE_ADDRESS, params);
		taskSaveAddress.setOnTaskListener(this);
		taskSaveAddress.execute(0);
	}

	/** 保存地址结束 */
	private void saveAddressComplete(Object obj) {
		try {
			// The dialog is closed before the cast, so it is dismissed even if a null or
			// wrong-type result throws. Such exceptions are swallowed with no message, and the
			// page stays open.
			closeProgressDialog();

			ModelWebResp resp = (ModelWebResp) obj;

			// The server's message is shown for every reply, but only a SUCC state refreshes the
			// list and closes the page.
			showToast(resp.getResultMessage());

			if ("SUCC".equals(resp.getTransStates())) {

				// The address list is re-queried only when the host activity is an
				// ActivityUserAddress; any other host just sees the page close.
				if (getActivity() instanceof ActivityUserAddress) {
					((ActivityUserAddress) getActivity()).queryAddress();
				}

				closeCurrentFragmentUseDefaultAnim();
			}
		} catch (Exception e) {
		}
	}

	/*
	 * ====================================================================
	 * Web Interface Method
	 * ====================================================================
	 */
	@Override
	public void onTaskStart(TaskWebAsync taskWebAsync) {

		// 保存地址
		if (TASK_TAG_SAVE_ADDRESS.equals(taskWebAsync.getTag())) {
			showProgressDialog("正在保存…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync taskWebAsync, String httpUrl,
			Map<String, String> params) {

		// 保存地址
		if (TASK_TAG_SAVE_ADDRESS.equals(taskWebAsync.getTag())) {
			String respStr = WebHttpRequest.sendPostWebRequest(httpUrl, params);
			// Returns the parsed response, which saveAddressComplete casts to ModelWebResp when it
			// arrives as obj.
			return WebHttpAnalyse.analyseBaseRespData(respStr);
		}

		// Any other tag produces a null result.
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync taskWebAsync) {

	}

	@Override
	public void onTaskFinished(TaskWebAsync taskWebAsync, Object obj) {

		// 保存地址
		if (TASK_TAG_SAVE_ADDRESS.equals(taskWebAsync.getTag())) {
			saveAddressComplete(obj);
		}
	}
}
