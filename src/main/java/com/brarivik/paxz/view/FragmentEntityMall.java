/*
 * Shows a paged list of entities fetched from the server, with pull-to-refresh, load-more, and
 * item taps that open a web detail page. Each of the three requests (first query, refresh, load
 * more) is a TaskWebAsync tagged with one of the TASK_TAG constants. onTaskExecute posts to the
 * same list endpoint and parses the reply, and onTaskFinished routes the result by tag to the
 * matching complete method. All three complete methods write into the shared entityArray that the
 * adapter displays, and pageNo tracks the last page appended.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterEntity;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelEntity;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentEntityMall extends BaseFragment implements View.OnClickListener,
		HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener,
		HaiWaiULoadFailLayout.OnReloadListener, AdapterView.OnItemClickListener,
		HaiWaiUEmptyLayout.OnSeeOtherListener, HaiWaiULoadingListView.OnRefreshListener{

	public static final String TAG = "FragmentEntityMall";
	private HaiWaiULoadingListView entityLV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout = null;
	private AdapterEntity entityAdapter = null;
	/**
	 * Backs the adapter directly: it is passed to AdapterEntity once and then cleared or appended
	 * in place, so items are held as Object and checked with instanceof before use.
	 */
	private List<Object> entityArray = new ArrayList<Object>();
	/**
	 * Reset to 1 by queryEntity and refreshEntity, and raised only by queryMoreEntityComplete
	 * after a full page of 20 arrives.
	 */
	private int pageNo = 1;// 默认起始页
	/**
	 * The tags are compared with equals in onTaskStart, onTaskExecute and onTaskFinished to tell
	 * which request a task belongs to, so each must stay distinct.
	 */
	public final String TASK_TAG_QUERY_ENTITY = "TASK_TAG_QUERY_ENTITY";
	public final String TASK_TAG_REFRESH_ENTITY = "TASK_TAG_REFRESH_ENTITY";
	public final String TASK_TAG_QUERY_MORE_ENTITY = "TASK_TAG_QUERY_MORE_ENTITY";
	
	@Override
	public void initTitle(){
		// Sets the inherited title field that loadContent later shows in the title bar.
		title = getResources().getString(R.string.app_name) + "商城";
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates into the parentVG container from BaseFragment. The calls below run in this
		// order because setListener and loadContent use the views that initView looks up, and
		// loadContent starts the first request.
		View contentView = inflater.inflate(R.layout.fragment_mall, parentVG);
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		return contentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}


	@Override
	public void initView(View contentView) {
		appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
		entityLV = (HaiWaiULoadingListView) contentView.findViewById(R.id.fragment_mall_lv);
		loadFailLayout = (HaiWaiULoadFailLayout) contentView.findViewById(R.id.fragment_mall_load_fail_layout);
		emptyLayout = (HaiWaiUEmptyLayout) contentView.findViewById(R.id.fragment_mall_empty_layout);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		entityLV.setOnRefreshListener(this);
		entityLV.setOnItemClickListener(this);
		loadFailLayout.setOnReloadListener(this);
		emptyLayout.setOnSeeOtherListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.hideRightBtn();
		appTitleView.setTitleText(title);
		emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		emptyLayout.setTipContent("暂无商品");
		loadFailLayout.setNoNetText("请检查网络状态");
		// A 0.8 dp divider, converted to pixels for this screen.
		entityLV.setDividerHeight(ToolsContext.dip2px(getActivity(), (float) 0.8));
		entityLV.removeFootView();
		queryEntity();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onLeftBtnClick(View v) {
		switch (v.getId()) {
			// Only the title view's own id closes the fragment; any other id falls through.
			case R.id.paxz_app_title:
				closeCurrentFragmentUseDefaultAnim();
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
	public void onHeaderRefresh(HaiWaiULoadingListView view) {
		switch (view.getId()) {
			// A header pull reloads page 1 and replaces the whole list.
			case R.id.fragment_mall_lv:
				refreshEntity();
				break;
			default:
				break;
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView view) {
		switch (view.getId()) {
			case R.id.fragment_mall_lv:
				// A footer pull appends the next page to the list.
				queryMoreEntity();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onReload(View reloadView) {
		switch (reloadView.getId()) {
			// Reload restarts the full first query, which also shows the loading state again
			// through onTaskStart.
			case R.id.fragment_mall_load_fail_layout:
				queryEntity();
				break;
			default:
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the end of entityArray, or rows that are not ModelEntity, are ignored.
		if(position < entityArray.size() && entityArray.get(position) instanceof ModelEntity){
			ModelEntity modelEntity = (ModelEntity) entityArray.get(position);
			enterEntityDetail(modelEntity);
		}
	}
	
	@Override
	public void onSeeOther(View v) {
		switch (v.getId()) {
			case R.id.fragment_mall_empty_layout:
				queryEntity();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void hideKeyBoard() {
		
	}

	private void enterEntityDetail(ModelEntity modelEntity) {
		// Passes the user id twice, as userId and seeUserId, and opens the page with request code
		// 101; onActivityResult does nothing with the result beyond the base call.
		String address = WebHttpRequest.HTTP_BASE_URL+"/mobile/entity/queryMobileEntityIntroduceMV.do?entityId="
				+ modelEntity.getId() + "&userId=" + obtainUserId() + "&seeUserId=" + obtainUserId();
		enterWebForResult(address, 101);
	}

	public void queryEntity(){
		// Starts over at page 1 with a page size of 20; the result replaces the whole list.
		pageNo = 1;
		String address = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync taskWebAsync = new TaskWebAsync(address, TASK_TAG_QUERY_ENTITY, params);
		taskWebAsync.setOnTaskListener(this);
		taskWebAsync.execute(0);
	}

	private void queryEntityComplete(Object result) {
		try{
			// The loading state is closed first, so the failure layout only reappears when
			// transStates is not SUCC; the server message is toasted in either case.
			loadFailLayout.loadingSuccess();
			ModelWebResp modelWebResp = (ModelWebResp) result;
			showToast(modelWebResp.getResultMessage());
			if("SUCC".equals(modelWebResp.getTransStates())){
				if(modelWebResp.getResultObject() instanceof List<?>){
					// The list is cleared only when the result object is a List, so any other
					// result keeps the old items while the empty and footer states are still
					// recomputed.
					entityArray.clear();
					List list = (List) modelWebResp.getResultObject();
					addObjectArrayToList(entityArray, list);
				}
				if(entityArray.size() <= 0){
					emptyLayout.show();
				}else{
					emptyLayout.hide();
				}
				updateEntityAdapter();
				// A first page shorter than 20 means there are no further pages: for example, 7
				// items gives footerNoMore and exactly 20 gives footerHasMore.
				if(entityArray.size() < 20){
					entityLV.footerNoMore();
				}else{
					entityLV.footerHasMore();
				}
			}else{
				loadFailLayout.loadingFail();
			}
		}catch(Exception e){

		}
	}

	private void refreshEntity(){
		pageNo = 1;
		String address = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync taskWebAsync = new TaskWebAsync(address, TASK_TAG_REFRESH_ENTITY, params);
		taskWebAsync.setOnTaskListener(this);
		taskWebAsync.execute(0);
	}

	private void refreshEntityComplete(Object result) {
		try{
			// Works like queryEntityComplete, except that it ends the header refresh, and a
			// non-SUCC reply leaves the list and layouts unchanged instead of showing the failure
			// layout.
			entityLV.headerRefreshComplete();
			ModelWebResp modelWebResp = (ModelWebResp) result;
			showToast(modelWebResp.getResultMessage());
			if("SUCC".equals(modelWebResp.getTransStates())){
				if(modelWebResp.getResultObject() instanceof List<?>){
					entityArray.clear();
					List list = (List) modelWebResp.getResultObject();
					addObjectArrayToList(entityArray, list);
				}
				if(entityArray.size() <= 0){
					emptyLayout.show();
				}else{
					emptyLayout.hide();
				}
				updateEntityAdapter();
				if(entityArray.size() < 20){
					entityLV.footerNoMore();
				}else{
					entityLV.footerHasMore();
				}
			}
		}catch(Exception e){

		}
	}

	public void queryMoreEntity(){
		String address = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		Map<String, String> params = new HashMap<String, String>();
		// pageNo is the last page loaded, so request the one after it
		params.put("pageNo", String.valueOf(pageNo + 1));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync taskWebAsync = new TaskWebAsync(address, TASK_TAG_QUERY_MORE_ENTITY, params);
		taskWebAsync.setOnTaskListener(this);
		taskWebAsync.execute(0);
	}

	private void queryMoreEntityComplete(Object result) {
		try{
			entityLV.footerRefreshComplete();
			ModelWebResp modelWebResp = (ModelWebResp) result;
			showToast(modelWebResp.getResultMessage());
			if("SUCC".equals(modelWebResp.getTransStates())){
				if(modelWebResp.getResultObject() instanceof List<?>){
					List list = (List) modelWebResp.getResultObject();
					// Appends without clearing; the footer decision uses the size of this page,
					// not the total.
					addObjectArrayToList(entityArray, list);
					if(list.size() < 20){
						entityLV.footerNoMore();
					}else{
						// pageNo advances only on a full page of 20; a shorter page leaves it
						// unchanged, so the next load-more asks for the same page number again.
						pageNo += 1;
						entityLV.footerHasMore();
					}
				}
				updateEntityAdapter();
			}
		}catch(Exception e){

		}
	}

	
	/**
	 * 更新查询实体适配器
	 * @throws Exception
	 */
	private void updateEntityAdapter() throws Exception{
		// The adapter is built once around entityArray; later calls hand the same list to
		// refreshData.
		if(entityAdapter == null){
			entityAdapter = new AdapterEntity(getActivity(), entityArray);
			entityLV.setAdapter(entityAdapter);
		}else{
			entityAdapter.refreshData(entityArray);
		}
	}


	@Override
	public void onTaskStart(TaskWebAsync taskWebAsync) {
		// Only the first query shows the loading layout; refresh and load-more rely on the list's
		// header and footer indicators.
		if(TASK_TAG_QUERY_ENTITY.equals(taskWebAsync.getTag())){
			loadFailLayout.loadingBegin();
		}
	}


	@Override
	public Object onTaskExecute(TaskWebAsync taskWebAsync, String url,
			Map<String, String> params) {
		// All three tags post to the same endpoint and parse with the same analyser; an unknown
		// tag returns null.
		Object result = null;
		if(TASK_TAG_QUERY_ENTITY.equals(taskWebAsync.getTag())){
			String jsonString = WebHttpRequest.sendPostWebRequest(url, params);
			result = WebHttpAnalyse.analyseQueryEntityRespData(jsonString);
		}else if(TASK_TAG_REFRESH_ENTITY.equals(taskWebAsync.getTag())){
			String jsonString = WebHttpRequest.sendPostWebRequest(url, params);
			result = WebHttpAnalyse.analyseQueryEntityRespData(jsonString);
			try {
				// Refresh and load-more keep the task running 800 ms longer after the reply is
				// parsed; an interrupt just ends the wait early.
				Thread.sleep(800L);
			} catch (InterruptedException e) {
			}
		}else if(TASK_TAG_QUERY_MORE_ENTITY.equals(taskWebAsync.getTag())){
			String jsonString = WebHttpRequest.sendPostWebRequest(url, params);
			result = WebHttpAnalyse.analyseQueryEntityRespData(jsonString);
			try {
				Thread.sleep(800L);
			} catch (InterruptedException e) {
			}
		}
		return result;
	}


	@Override
	public void onTaskCancel(TaskWebAsync taskWebAsync) {
		
	}


	@Override
	public void onTaskFinished(TaskWebAsync taskWebAsync, Object result) {
		// Dispatches on the tag to the matching complete method; results for any other tag are
		// dropped.
		if(TASK_TAG_QUERY_ENTITY.equals(taskWebAsync.getTag())){
			queryEntityComplete(result);
		}else if(TASK_TAG_REFRESH_ENTITY.equals(taskWebAsync.getTag())){
			refreshEntityComplete(result);
		}else if(TASK_TAG_QUERY_MORE_ENTITY.equals(taskWebAsync.getTag())){
			queryMoreEntityComplete(result);
		}
	}

}
