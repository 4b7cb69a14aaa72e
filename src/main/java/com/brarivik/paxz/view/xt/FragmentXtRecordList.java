/*
 * Shows a paged list of the xt records of the user in userId, as seen by the current user from
 * obtainUserId. The first query runs from lazyLoad once the view is ready and visible. Pull-down
 * refresh, load-more and delete each start a TaskWebAsync with their own tag, and onTaskExecute
 * and onTaskFinished route each tag to its request and its completion handler. pageNo holds the
 * last page merged into xtRecordArray: query and refresh reset it to 1, and load-more advances it
 * only after a full page of 20. Only the records' owner can delete them, after a confirm dialog; a
 * successful delete reloads from page 1.
 */
package com.brarivik.paxz.view.xt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXtRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelWebResp;
import com.alibaba.fastjson.JSON;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * list数据
 */
@Deprecated
public class FragmentXtRecordList extends BaseLazyFragment implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, HaiWaiULoadingListView.OnRefreshListener, HaiWaiUEmptyLayout.OnSeeOtherListener,
		HaiWaiUDialogEnsure.OnDialogEnsureListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	public static final String TAG = "FragmentXtRecordList";

	// 用户ID
	public String userId = null;
	private HaiWaiULoadingListView xtRecordLV = null;

	private AdapterXtRecord xtRecordAdapter = null;
	private List<Object> xtRecordArray = new ArrayList<Object>();
	/**
	 * Last page loaded. Query and refresh set it to 1, and queryMoreXtRecordComplete raises it by
	 * one only when a full page arrives.
	 */
	private int pageNo = 1;
	
	/**
	 * Set on the confirm dialog by showEnsureDialog and checked again in onDialogEnsure; only its
	 * value has to match.
	 */
	public final String DIALOG_TAG_DELETE_XT_RECORD = "DIALOG_TAG_DELETE_XY_RECORD";
	public final String TASK_TAG_QUERY_XT_RECORD = "TASK_TAG_QUERY_XT_DAY_RECORD_LIST";
	public final String TASK_TAG_REFRESH_XT_RECORD = "TASK_TAG_REFRESH_XT_RECORD";
	public final String TASK_TAG_QUERY_MORE_XT_RECORD = "TASK_TAG_QUERY_MORE_XT_RECORD";
	public final String TASK_TAG_DELETE_XT_RECORD = "TASK_TAG_DELETE_XT_RECORD";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.fragment_xt_record_list, parentVG);
		// 恢复状态数据
        recoverData(savedInstanceState);
		// 初始化View
		initView(fragmentView);
		// 设置监听事件
		setListener();
		// 加载视图内容
		loadContent();
		// 标记视图加载完毕，可以加载视图数据
		isViewPrepared = true;
		lazyLoad();
		return fragmentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Keeps userId so recoverData can restore it when the fragment is recreated.
			outState.putString("userId", userId);
		}
    }
     
	@Override
	public void initView(View fragmentView) {
		xtRecordLV = (HaiWaiULoadingListView) fragmentView.findViewById(R.id.fragment_xt_record_list_lv);
	}

	@Override
	public void setListener() {
		xtRecordLV.setOnRefreshListener(FragmentXtRecordList.this);
		xtRecordLV.setOnItemClickListener(FragmentXtRecordList.this);
		xtRecordLV.setOnItemLongClickListener(FragmentXtRecordList.this);
	}

	@Override
	public void loadContent() {
		xtRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
	}

	@Override
	public void lazyLoad() {
		// Loads only when the fragment is visible and its view is prepared, and only once;
		// hasLoadData blocks later calls.
		if (!isVisible || !isViewPrepared || hasLoadData) {
			return;
		}
		hasLoadData = true;
		queryXtRecord();
	}
	

	@Override
	public void recoverData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			userId = savedInstanceState.getString("userId");
		} else if (userId == null) {
			showToast("缺少用户信息");
			closeCurrentFragmentUseDefaultAnim();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions past the data, such as an extra row added by the list view, and acts
		// only on ModelUserXtRecord rows.
		if (position < xtRecordArray.size()) {
			Object obj = xtRecordArray.get(position);
			if(obj instanceof ModelUserXtRecord){
				ModelUserXtRecord mur = (ModelUserXtRecord) obj; 
				String url = WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xt/record/queryMobileUserFriendXtRecordResultMV.do?recordId=" + mur.getId() + "&seeUserId=" + obtainUserId();
				// Opens the page for this record id with the viewer's id, using request code 102.
				enterWebForResult(url, 102);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 删除功能只能本人操作
		if (userId.equals(obtainUserId())) {
			if (position < xtRecordArray.size()) {
				Object object = xtRecordArray.get(position);
				if (object instanceof ModelUserXtRecord) {
					// The record is attached to the dialog so onDialogEnsure can read its id after
					// the user confirms.
					showEnsureDialog("您确定要删除这条记录吗？", "确认", DIALOG_TAG_DELETE_XT_RECORD, this, object, true);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
		if (DIALOG_TAG_DELETE_XT_RECORD.equals(dialog.getTag())) {
			if (dialog.getObj() instanceof ModelUserXtRecord) {
				String id = String.valueOf(((ModelUserXtRecord) dialog.getObj()).getId());
				deleteXtRecord(id);
			}
		}
	}

	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView view) {
		// The view id check keeps the refresh limited to this list.
		if (view.getId() == R.id.fragment_xt_record_list_lv) {
			refreshXtRecord();
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView view) {
		if (view.getId() == R.id.fragment_xt_record_list_lv) {
			queryMoreXtRecord();
		}
	}

	@Override
	public void onReload(View v) {
		
	}

	@Override
	public void onSeeOther(View v) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void queryXtRecord() {
		// Restarts at page 1. The page size of 20 must match the 20-row thresholds used in the
		// completion handlers.
		pageNo = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("seeUserId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize",String.valueOf(20));
		TaskWebAsync mTaskQueryXtRecordAsync = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryMobileUserXtRecordByPage.do", TASK_TAG_QUERY_XT_RECORD, params);
		mTaskQueryXtRecordAsync.setOnTaskListener(this);
		mTaskQueryXtRecordAsync.execute(0);
	}

	private void queryXtRecordComplete(Object object) {
		try {
			ModelWebResp mRespData = (ModelWebResp) object;
			Object resultMsg = mRespData.getMsg();
			// 请求成功
			if ("success".equals(resultMsg)) {
				Object resultObject = mRespData.getData();
				if (resultObject instanceof List) {
					xtRecordArray.clear();
					List<?> recordList = (List<?>) resultObject;
					// Serializing the raw list to JSON and parsing it back turns each element into
					// a ModelUserXtRecordListItem.
					addObjectArrayToList(xtRecordArray, JSON.parseArray(JSON.toJSONString(recordList), ModelUserXtRecordListItem.class));
				}
				updateXtRecordAdapter();
				// 分页上拉加载判断
				if (xtRecordArray.size() < 20) {
					xtRecordLV.footerNoMore();
				} else {
					xtRecordLV.footerHasMore();
				}
			}
		} catch (Exception e) {
		}
	}

	private void refreshXtRecord() {
		pageNo = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("seeUserId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync mTaskRefreshXtRecordAsync = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryMobileUserXtRecordByPage.do", TASK_TAG_REFRESH_XT_RECORD, params);
		mTaskRefreshXtRecordAsync.setOnTaskListener(this);
		mTaskRefreshXtRecordAsync.execute(0);
	}

	private void refreshXtRecordComplete(Object object) {
		try {
			// Stops the header indicator first, so it also ends when the reply is not a success.
			xtRecordLV.headerRefreshComplete();
			ModelWebResp mRespData = (ModelWebResp) object;
			Object resultMsg = mRespData.getMsg();
			// 请求成功
			if ("success".equals(resultMsg)) {
				Object resultObject = mRespData.getData();
				if (resultObject instanceof List) {
					xtRecordArray.clear();
					List<?> recordList = (List<?>) resultObject;
					addObjectArrayToList(xtRecordArray, JSON.parseArray(JSON.toJSONString(recordList), ModelUserXtRecordListItem.class));
				}
				updateXtRecordAdapter();
				// 分页上拉加载判断
				if (xtRecordArray.size() < 20) {
					xtRecordLV.footerNoMore();
				} else {
					xtRecordLV.footerHasMore();
				}
			}
		} catch (Exception e) {
		}
	}

	public void queryMoreXtRecord() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("seeUserId", obtainUserId());
		// Asks for the next page without changing pageNo; with pageNo 2 it requests page 3. The
		// completion handler decides whether to advance.
		params.put("pageNo", String.valueOf(pageNo + 1));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync mTaskQueryMoreXtRecordAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xt/record/queryMobileUserXtRecordByPage.do", TASK_TAG_QUERY_MORE_XT_RECORD, params);
		mTaskQueryMoreXtRecordAsync.setOnTaskListener(this);
		mTaskQueryMoreXtRecordAsync.execute(0);
	}

	private void queryMoreXtRecordComplete(Object object) {
		try {
			// Stops the footer indicator before anything else, so it ends even when the reply
			// cannot be used.
			xtRecordLV.footerRefreshComplete();
			ModelWebResp mRespData = (ModelWebResp) object;
			Object resultMsg = mRespData.getMsg();
			// 获取数据成功
			if ("success".equals(resultMsg)) {
				Object result = mRespData.getResultObject();
				if (result instanceof List) {
					List<?> recordList = (List<?>) mRespData.getData();
					// 更新内存数据
					addObjectArrayToList(xtRecordArray, JSON.parseArray(JSON.toJSONString(recordList), ModelUserXtRecordListItem.class));

					// A short page means no more pages and leaves pageNo as it is; a full page
					// moves pageNo up to the page just loaded.
					if (recordList.size() < 20) {
						xtRecordLV.footerNoMore();
					} else {
						++pageNo;
						xtRecordLV.footerHasMore();
					}
				}
				updateXtRecordAdapter();
			}
		} catch (Exception e) {
		}
	}

	// 更新xtRecordList显示
	private void updateXtRecordAdapter() throws Exception {
		// The adapter is created on the first result and reused afterwards through refreshData
		// with the same list.
		if (xtRecordAdapter == null) {
			xtRecordAdapter = new AdapterXtRecord(getActivity(), xtRecordArray);
			xtRecordLV.setAdapter(xtRecordAdapter);
		} else {
			xtRecordAdapter.refreshData(xtRecordArray);
		}
	}

	private void deleteXtRecord(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordId", id);
		params.put("userId", userId);
		params.put("seeUserId", obtainUserId());
		TaskWebAsync mTaskDeleteXtRecordAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xt/record/deleteMobileUserXtRecord.do", TASK_TAG_DELETE_XT_RECORD, params);
		mTaskDeleteXtRecordAsync.setOnTaskListener(this);
		mTaskDeleteXtRecordAsync.execute(0);
	}
	
	private void deleteXtRecordComplete(Object object) {
		try {
			// Closes the progress dialog that onTaskStart opened for the delete task.
			closeProgressDialog();
			ModelWebResp mRespData = (ModelWebResp) object;
			String resultMsg = mRespData.getResultMessage();
			showToast(resultMsg);
			// The server's message is shown either way, but only transStates "SUCC" triggers a
			// reload, which also resets pageNo to 1.
			if ("SUCC".equals(mRespData.getTransStates())) {
				queryXtRecord();
			}
		} catch (Exception e) {
			showToast("删除失败");
		}
	}
	
	@Override
	public void onTaskStart(TaskWebAsync webAsyncTask) {
		if (TASK_TAG_QUERY_XT_RECORD.equals(webAsyncTask.getTag())) {
			// 加载xt_record
		} else if (TASK_TAG_REFRESH_XT_RECORD.equals(webAsyncTask.getTag())) {
			// 刷新xt_record
		} else if (TASK_TAG_QUERY_MORE_XT_RECORD.equals(webAsyncTask.getTag())) {
			// 加载更多xt_record
		} else if (TASK_TAG_DELETE_XT_RECORD.equals(webAsyncTask.getTag())) {
			// 请求删除记录...
			showProgressDialog("正在处理…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync webAsyncTask, String requestUrl, Map<String, String> paramsMap) {
		if (TASK_TAG_QUERY_XT_RECORD.equals(webAsyncTask.getTag())) {
			String webData = WebHttpRequest.sendPostWebRequest(requestUrl, paramsMap);
			return WebHttpAnalyse.analyseQueryUserXtRecordDayChangeRespData(webData);
		} else if (TASK_TAG_REFRESH_XT_RECORD.equals(webAsyncTask.getTag())) {
			String webData = WebHttpRequest.sendPostWebRequest(requestUrl, paramsMap);
			ModelWebResp objectRespData = WebHttpAnalyse.analyseQueryUserXtRecordDayChangeRespData(webData);
			try {
				// Holds the parsed result for 800 ms before returning, so a refresh result arrives
				// at least that long after the response. An interrupt ends the wait early.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return objectRespData;
		} else if (TASK_TAG_QUERY_MORE_XT_RECORD.equals(webAsyncTask.getTag())) {
			String webData = WebHttpRequest.sendPostWebRequest(requestUrl, paramsMap);
			ModelWebResp objectRespData = WebHttpAnalyse.analyseQueryUserXtRecordDayChangeRespData(webData);
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return objectRespData;
		} else if (TASK_TAG_DELETE_XT_RECORD.equals(webAsyncTask.getTag())) {
			String webData = WebHttpRequest.sendPostWebRequest(requestUrl, paramsMap);
			return WebHttpAnalyse.analyseBaseRespData(webData);
		}
		// Unknown tags produce no request and a null result.
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync webAsyncTask) {
		
	}

	@Override
	public void onTaskFinished(TaskWebAsync webAsyncTask, Object resultData) {
		// Sends each finished task's result to the completion handler that matches its tag.
		if (TASK_TAG_QUERY_XT_RECORD.equals(webAsyncTask.getTag())) {
			queryXtRecordComplete(resultData);
		} else if (TASK_TAG_REFRESH_XT_RECORD.equals(webAsyncTask.getTag())) {
			refreshXtRecordComplete(resultData);
		} else if (TASK_TAG_QUERY_MORE_XT_RECORD.equals(webAsyncTask.getTag())) {
			queryMoreXtRecordComplete(resultData);
		} else if (TASK_TAG_DELETE_XT_RECORD.equals(webAsyncTask.getTag())) {
			deleteXtRecordComplete(resultData);
		}
	}
	
}
