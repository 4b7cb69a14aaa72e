/*
 * Shows one doctor's profile header and that doctor's service list inside a lazily loaded
 * fragment. onCreateView restores doctorId, binds views and listeners, sets the empty and failure
 * texts, then marks the view prepared and calls lazyLoad, which starts queryDoctorServer once. The
 * request runs through a TaskWebAsync whose callbacks come back here: onTaskStart shows loading,
 * onTaskExecute posts the form and parses the reply, and onTaskFinished hands the result to
 * queryDoctorServerComplete. That method fills serverArray, the header views and the adapter,
 * whose sign and order callbacks open web pages built from the chosen service.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterDoctorServer;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelDoctor;
import com.brarivik.paxz.model.ModelDoctorServer;
import com.brarivik.paxz.model.ModelDoctorWithServer;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生服务碎片
 */
public class FragmentDoctorServer extends BaseLazyFragment implements HaiWaiULoadFailLayout.OnReloadListener,
		TaskWebAsync.OnWebAsyncTaskListener, View.OnClickListener, AdapterDoctorServer.OnDoctorServerAdapterListener {
	
	public static final String TAG = FragmentDoctorServer.class.getSimpleName();
	
	/**
	 * Sent with the query and passed to the home page; onSaveInstanceState stores it and
	 * recoverData reads it back, so a recreated fragment queries the same doctor.
	 */
	public String doctorId = null;
	
	private LinearLayout doctorInfoLayout = null;
	private ImageView doctorHeadImgIV = null;
	private TextView doctorRealNameTV = null;
	private TextView doctorJobTV = null;
	private TextView doctorHospitalTV = null;
	private TextView doctorTeamTV = null;
	
	private ListView serverLV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout = null;
	
	private AdapterDoctorServer serverAdapter = null;
	/**
	 * Backing list shared with the adapter: replaced on each successful response that carries a
	 * service list, and its size decides whether the empty layout shows.
	 */
	private List<Object> serverArray = new ArrayList<Object>();
	
	/*  查询服务  */
	public final String TASK_TAG_QUERY_DOCTOR_SERVER = "TASK_TAG_QUERY_DOCTOR_SERVER";
	
	public FragmentDoctorServer() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_doctor_server, parentVG);
		// Runs before any query so a restored doctorId is already in place when lazyLoad fires.
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		
		// isViewPrepared must be set before lazyLoad, whose guard returns early otherwise; if the
		// fragment is not yet visible the call does nothing and the load waits.
		isViewPrepared = true;
		lazyLoad();
		return contentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("doctorId", doctorId);
		}
	}
	
	@Override
	public void recoverData(Bundle savedState) {
		if (savedState != null) {
			doctorId = savedState.getString("doctorId");	
		}
	}
	
	@Override
	public void initView(View contentView) {
		serverLV = contentView.findViewById(R.id.fragment_doctor_server_lv);
		loadFailLayout = contentView.findViewById(R.id.fragment_doctor_server_load_fail_layout);
		emptyLayout = contentView.findViewById(R.id.fragment_doctor_server_empty_layout);
		doctorInfoLayout = contentView.findViewById(R.id.fragment_doctor_server_doctor_info_layout);
		doctorHeadImgIV = contentView.findViewById(R.id.fragment_doctor_server_doctor_head_img_iv);
		doctorRealNameTV = contentView.findViewById(R.id.fragment_doctor_server_doctor_real_name_tv);
		doctorJobTV = contentView.findViewById(R.id.fragment_doctor_server_doctor_hospital_job_tv);
		doctorHospitalTV = contentView.findViewById(R.id.fragment_doctor_server_doctor_hospital_tv);
		doctorTeamTV = contentView.findViewById(R.id.fragment_doctor_server_doctor_hospital_team_tv);
	}

	@Override
	public void setListener() {
		loadFailLayout.setOnReloadListener(this);
		doctorInfoLayout.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		emptyLayout.setTipContent("暂不提供服务");
		emptyLayout.hideSeeOtherBtn();
		loadFailLayout.setNoNetText("请检查网络状态");
	}
	
	@Override
	public void lazyLoad() {
		// hasLoadData is set before the request so repeated visibility changes issue no duplicate
		// query; the reload button calls queryDoctorServer directly and bypasses this flag.
		if (!isVisible||!isViewPrepared||hasLoadData) return;
		hasLoadData = true;
		queryDoctorServer();
	}
	
	@Override
	public void onReload(View reloadView) {
		if (reloadView.getId() == R.id.fragment_doctor_server_load_fail_layout) {
			queryDoctorServer();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_doctor_server_doctor_info_layout) {
			// 查看医生主页
			enterDoctorDetail();
		}
	}
	
	@Override
	public void onSignBtnClick(ModelDoctorServer server) {
		// 进入医生签约
		String uri = WebHttpRequest.HTTP_BASE_URL + "/mobile/doctor/server/queryMobileServerDetailMV.do?" +
				"serverId=" + server.getServerId();
		// Request code 101 marks the signing page; the order page below uses 102.
		enterWebForResult(uri, 101);
	}
	
	@Override
	public void onOrderBtnClick(ModelDoctorServer server) {
		// 医生下单
		String userId = String.valueOf(application().getUser_2().getId());
		// The user id comes from the application's logged-in user and is combined with the
		// service's doctor and service ids in the query string.
		String uri = WebHttpRequest.HTTP_BASE_URL + "/mobile/doctor/server/queryMobileDoctorServerDetailMV.do?" +
				"userId=" + userId +
				"&doctorId=" + server.getDoctorId() +
				"&serverId=" +server.getServerId();
		enterWebForResult(uri, 102);
	}
	
	private void enterDoctorDetail() {
		// 查看医生主页
		Intent intent = new Intent(getActivity(), ActivityDoctorHomePage.class);
		intent.putExtra("doctorId", doctorId);
		startIntent(intent, null);
	}

	// ---------------------
	// 请求服务器数据
	// ---------------------
	public void queryDoctorServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", obtainUserId());
		map.put("doctorId", doctorId);
		
		// Posts userId and doctorId as form fields; the tag lets the shared task callbacks route
		// the reply to queryDoctorServerComplete.
		String url = WebHttpRequest.HTTP_BASE_URL + "/mobile/doctor/server/queryMobileDoctorServer.do";
		TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_QUERY_DOCTOR_SERVER, map);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void queryDoctorServerComplete(Object respData) {
		try {
			// Clears the loading state first; the failure branches then switch to the fail layout.
			loadFailLayout.loadingSuccess();
			ModelWebResp resp = (ModelWebResp) respData;
			// The server message is toasted whether or not the transaction succeeded.
			showToast(resp.getResultMessage());
			if ("SUCC".equals(resp.getTransStates())) {
				if (resp.getResultObject() instanceof ModelDoctorWithServer) {
					ModelDoctorWithServer doctorWithServer = (ModelDoctorWithServer) resp.getResultObject();
					// A null service list leaves serverArray untouched, so services from an
					// earlier response stay on screen.
					if (doctorWithServer.getServerList() != null) {
						serverArray.clear();
						addObjectArrayToList(serverArray, doctorWithServer.getServerList());
					}
					
					// 医生信息显示
					ModelDoctor doctor = doctorWithServer.getDoctor();
					if (doctor != null) {
						// Falls back to the bundled default head image when no usable image URL is
						// given.
						if (ToolsDataValidate.isValidStr(doctor.getHeadImg())) {
							ImageLoader.getInstance().displayImage(doctor.getHeadImg(), doctorHeadImgIV);
						} else {
							doctorHeadImgIV.setImageResource(R.mipmap.icon_user_head);
						}
						
						doctorRealNameTV.setText(doctor.getRealName());
						doctorJobTV.setText(doctor.getHospitalJob());
						
						String hospitalName = doctor.getHospitalName();
						if (!ToolsDataValidate.isValidStr(hospitalName)) {
							hospitalName = "暂无医院";
						}
						
						String hospitalTeam = doctor.getHospitalTeam();
						if (!ToolsDataValidate.isValidStr(hospitalTeam)) {
							hospitalTeam = "暂无科室";
						}
						
						// Missing parts get placeholders, e.g. hospital "A" with an empty team
						// gives "A | 暂无科室"; the separate team view is blanked because the team is
						// already in this line.
						String hospital = hospitalName + " | " + hospitalTeam;
						doctorHospitalTV.setText(hospital);
						doctorTeamTV.setText("");
					}
				}
				
				// 服务数据显示
				if (serverArray.size() <= 0) {
					emptyLayout.show();
				} else {
					emptyLayout.hide();
				}
				updateDoctorServerAdapter();
			} else {
				loadFailLayout.loadingFail();
			}
		} catch (Exception e) {
			loadFailLayout.loadingFail();
		}
	}
	
	private void updateDoctorServerAdapter() throws Exception {
		// The adapter is created once and bound to the list; later calls pass the same list to
		// refreshData.
		if (serverAdapter == null) {
			serverAdapter = new AdapterDoctorServer(getActivity(), serverArray);
			serverAdapter.setOnDoctorServerAdapterListener(this);
			serverLV.setAdapter(serverAdapter);
		} else {
			serverAdapter.refreshData(serverArray);
		}
	}

	// ---------------------
	// 异步任务监听
	// ---------------------
	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_QUERY_DOCTOR_SERVER.equals(task.getTag())) {
			loadFailLayout.loadingBegin();
		} 
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> map) {
		if (TASK_TAG_QUERY_DOCTOR_SERVER.equals(task.getTag())) {
			// Posts the form synchronously and converts the raw reply into a ModelWebResp for
			// onTaskFinished.
			return WebHttpAnalyse.analyseQueryDoctorWithServerRespData(WebHttpRequest.sendPostWebRequest(url, map));
		} 
		// Tasks with any other tag yield null.
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object respData) {
		if (TASK_TAG_QUERY_DOCTOR_SERVER.equals(task.getTag())) {
			queryDoctorServerComplete(respData);
		} 
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
		
	}

	@Override
	public void hideKeyBoard() {
		
	}
}
