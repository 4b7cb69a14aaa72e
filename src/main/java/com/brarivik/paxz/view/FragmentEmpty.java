/*
 * Shows a paged product list titled "商城" with pull-to-refresh, load-more and a fail/empty state.
 * Three requests share one URL and a page size of 20 and are told apart by task tags: the initial
 * query and refresh reset pageNo to 1 and replace entityArray, while load-more asks for pageNo + 1
 * and appends. onTaskExecute posts and parses the reply, pausing 800 ms for refresh and load-more,
 * and onTaskFinished dispatches by tag to the matching completion method, which updates the empty
 * layout, the adapter and the footer's has-more state. Tapping a row opens a web order page for
 * that product.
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
import com.brarivik.paxz.base.BaseLazyFragment;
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

/**
 * 商城碎片
 */
public class FragmentEmpty extends BaseLazyFragment implements View.OnClickListener,
		HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
		AdapterView.OnItemClickListener, HaiWaiUEmptyLayout.OnSeeOtherListener, HaiWaiULoadingListView.OnRefreshListener {
	
	public static final String TAG = FragmentEmpty.class.getSimpleName();
	
	private HaiWaiULoadingListView entityLV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout = null;
	
	private AdapterEntity entityAdapter = null;
	private List<Object> entityArray = new ArrayList<Object>();
	
	/**
	 * Last page merged into entityArray: reset to 1 by query and refresh, advanced only when
	 * load-more receives a full page of 20.
	 */
	private int pageNo = 1;
	
	/*  查询商品  */
	public final String TASK_TAG_QUERY_ENTITY = "TASK_TAG_QUERY_ENTITY";
	
	/*  刷新商品  */
	public final String TASK_TAG_REFRESH_ENTITY = "TASK_TAG_REFRESH_ENTITY";
	
	/*  分页查询商品  */
	public final String TASK_TAG_QUERY_MORE_ENTITY = "TASK_TAG_QUERY_MORE_ENTITY";
	
	public FragmentEmpty() {
		
	}
	
	
	@Override
	public void initTitle() {
		// Used as the title bar text in loadContent.
		title = "商城";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_empty, parentVG);
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		isViewPrepared = true;
		lazyLoad();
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
	public void recoverData(Bundle savedState) {

	}
	
	@Override
	public void initView(View contentView) {
		appTitleView = contentView.findViewById(R.id.paxz_app_title);
		entityLV = contentView.findViewById(R.id.fragment_mall_lv);
		loadFailLayout = contentView.findViewById(R.id.fragment_mall_load_fail_layout);
		emptyLayout = contentView.findViewById(R.id.fragment_mall_empty_layout);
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
		appTitleView.hideLeftBtn();
		appTitleView.hideRightBtn();
		appTitleView.setTitleText(title);
		emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		emptyLayout.setTipContent("暂无商品");
		loadFailLayout.setNoNetText("请检查网络状态");
		// Converts a 0.8 dp divider to pixels for the current screen density.
		entityLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
		entityLV.removeFootView();
	}
	
	@Override
	public void lazyLoad() {
		// Same one-time guard as other lazy fragments; the reload and see-other actions call
		// queryEntity directly and bypass it.
		if (!isVisible||!isViewPrepared||hasLoadData) return;
		hasLoadData = true;
		queryEntity();
	}

	@Override
	public void onLeftBtnClick(View v) {
		if (v.getId() == R.id.paxz_app_title) {
			// 返回
			closeCurrentFragmentUseDefaultAnim();
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		int vId = v.getId();
		if (vId == R.id.paxz_app_title) {
		}
	}
	
	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView lv) {
		if (lv.getId() == R.id.fragment_mall_lv) {
			// 刷新
			refreshEntity();
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView lv) {
		if (lv.getId() == R.id.fragment_mall_lv) {
			// 分页加载
			queryMoreEntity();
		}
	}
	
	@Override
	public void onReload(View reloadView) {
		if (reloadView.getId() == R.id.fragment_mall_load_fail_layout) {			
			queryEntity();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond entityArray or rows that are not ModelEntity are ignored.
		if (position < entityArray.size() && entityArray.get(position) instanceof ModelEntity) {
			// 商品详情
			enterEntityDetail((ModelEntity) entityArray.get(position));
		}
	}
	
	@Override
	public void onSeeOther(View view) {
		// The empty layout's see-other button re-runs the initial query.
		if (view.getId() == R.id.fragment_mall_empty_layout) {
			queryEntity();
		}
	}
	
	private void enterEntityDetail(ModelEntity entiy) {
		// The product id is appended to a hash route on the web host; the bundle flags hide the
		// web page's title bar and keep it out of full screen.
		String url = WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/confirmOrder?entityId=" + entiy.getId();
		Bundle bundle = new Bundle();
		// 不显示标题栏,不全屏
		bundle.putBoolean("showTitle", false);
		bundle.putBoolean("isFull", false);
		enterWebForResult(url, bundle, 101);
	}
	
	// ---------------------
	// 请求服务器数据
	// ---------------------
	public void queryEntity() {
		// Resetting here makes the next load-more request page 2.
		pageNo= 1;

		Map<String, String> map = new HashMap<>();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("pageSize", String.valueOf(20));
		
		String url = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_QUERY_ENTITY, map);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void queryEntityComplete(Object respData) {
		try {
			loadFailLayout.loadingSuccess();
			ModelWebResp resp = (ModelWebResp) respData;
			showToast(resp.getResultMessage());
			if ("SUCC".equals(resp.getTransStates())) {				
				if (resp.getResultObject() instanceof List<?>) {
					entityArray.clear();
					List<?> entityList = (List<?>) resp.getResultObject();
					addObjectArrayToList(entityArray, entityList);
				}
				
				if (entityArray.size() <= 0) {
					emptyLayout.show();
				} else {
					emptyLayout.hide();
				}
				updateEntityAdapter();

				// 本地分页需要服务器返回数据大小与本地约定每页最大数据大小一致
				if (entityArray.size() < 20) {
					entityLV.footerNoMore();
				} else {
					entityLV.footerHasMore();
				}
			} else {
				loadFailLayout.loadingFail();
			}
		} catch (Exception e) {}
	}
	
	private void refreshEntity() {
		pageNo = 1;
		
		Map<String, String> map = new HashMap<>();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("pageSize", String.valueOf(20));
		
		String url = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_REFRESH_ENTITY, map);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void refreshEntityComplete(Object respData) {
		try {
			// Stops the pull-down indicator before anything else; a non-SUCC reply leaves the list
			// as it was and shows no failure layout.
			entityLV.headerRefreshComplete();
			ModelWebResp resp = (ModelWebResp) respData;
			showToast(resp.getResultMessage());
			if ("SUCC".equals(resp.getTransStates())) {
				if (resp.getResultObject() instanceof List<?>) {
					entityArray.clear();
					List<?> entityList = (List<?>) resp.getResultObject();
					addObjectArrayToList(entityArray, entityList);
				}
				
				if (entityArray.size() <= 0) {
					emptyLayout.show();
				} else {
					emptyLayout.hide();
				}
				updateEntityAdapter();

				// 本地分页需要服务器返回数据大小与本地约定每页最大数据大小一致
				if (entityArray.size() < 20) {
					entityLV.footerNoMore();
				} else {
					entityLV.footerHasMore();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * pageNo is not changed here; it only advances once a full page arrives.
	 */
	public void queryMoreEntity() {
		Map<String, String> map = new HashMap<>();
		// 请求已加载页的下一页
		map.put("pageNo", String.valueOf(pageNo + 1));
		map.put("pageSize", String.valueOf(20));
		
		String url = WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do";
		TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_QUERY_MORE_ENTITY, map);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	
	private void queryMoreEntityComplete(Object respData) {
		try {
			entityLV.footerRefreshComplete();
			ModelWebResp resp = (ModelWebResp) respData;
			showToast(resp.getResultMessage());
			if ("SUCC".equals(resp.getTransStates())) {				
				if (resp.getResultObject() instanceof List<?>) {
					List<?> moreEntityList = (List<?>) resp.getResultObject();
					// Appended without clearing, so items accumulate across pages.
					addObjectArrayToList(entityArray, moreEntityList);
					
					// 本地分页需要服务器返回数据大小与本地约定每页最大数据大小一致
					if (moreEntityList.size() < 20) {
						entityLV.footerNoMore();
					} else {
						pageNo ++;
						entityLV.footerHasMore();
					}
				}
				// Refreshed even when the result is not a list, which redraws the unchanged data.
				updateEntityAdapter();
			}
		} catch (Exception e) {}
	}
	
	private void updateEntityAdapter() throws Exception {
		if (entityAdapter == null) {
			entityAdapter = new AdapterEntity(getActivity(), entityArray);
			entityLV.setAdapter(entityAdapter);
		} else {
			entityAdapter.refreshData(entityArray);
		}
	}
	

	// ---------------------
	// 异步任务监听
	// ---------------------
	@Override
	public void onTaskStart(TaskWebAsync task) {
		// Only the initial query drives the fail layout's loading state; refresh and load-more
		// rely on the list's own header and footer indicators.
		if (TASK_TAG_QUERY_ENTITY.equals(task.getTag())) {
			loadFailLayout.loadingBegin();
		} 
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> map) {
		if (TASK_TAG_QUERY_ENTITY.equals(task.getTag())) {
			return WebHttpAnalyse.analyseQueryEntityRespData(WebHttpRequest.sendPostWebRequest(url, map));
		} else if(TASK_TAG_REFRESH_ENTITY.equals(task.getTag())) {
			ModelWebResp resp = WebHttpAnalyse.analyseQueryEntityRespData(WebHttpRequest.sendPostWebRequest(url, map));
			try {
				// Holds back the refresh result by 800 ms before it is returned and delivered; an
				// interruption just ends the wait early.
				Thread.sleep(800);
			} catch (InterruptedException e) {}
			return resp;
		} else if (TASK_TAG_QUERY_MORE_ENTITY.equals(task.getTag())) {
			ModelWebResp resp = WebHttpAnalyse.analyseQueryEntityRespData(WebHttpRequest.sendPostWebRequest(url, map));
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {}
			return resp;
		}
		// Unknown tags yield null, and onTaskFinished dispatches nothing for them.
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object respData) {
		if (TASK_TAG_QUERY_ENTITY.equals(task.getTag())) {
			// Routes by the same tag string the request was created with, so each reply reaches
			// the completion method that matches its mode.
			queryEntityComplete(respData);
		} else if (TASK_TAG_REFRESH_ENTITY.equals(task.getTag())) {
			refreshEntityComplete(respData);
		} else if (TASK_TAG_QUERY_MORE_ENTITY.equals(task.getTag())) {
			queryMoreEntityComplete(respData);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
		
	}
	
	@Override
	public void hideKeyBoard() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
