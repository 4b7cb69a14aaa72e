/*
 * Shows the current user's push notifications as a paged list, with pull-down refresh, pull-up
 * loading of further pages, tap to open a detail web page and long-press to delete. Every network
 * action builds a parameter map and starts a TaskWebAsync tagged with one of the four task
 * constants. The task calls back onTaskStart, then onTaskExecute, which posts the request and
 * parses the reply, then onTaskFinished, which routes by tag to the matching completion method.
 * msgArray holds the rows shared by all these paths and the adapter, and pageNo tracks the last
 * page known to be fully loaded. The first query is started from onCreate once views and listeners
 * are set up.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserNotifyMsg;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserNotifyMsg;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户消息通知列表
 */


public class ActivityUserNotifyMsg extends BaseActivity implements View.OnClickListener,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
		HaiWaiULoadingListView.OnRefreshListener, HaiWaiUAppTitleView.OnTitleViewClick,
		HaiWaiUEmptyLayout.OnSeeOtherListener, HaiWaiUDialogEnsure.OnDialogEnsureListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	// 相关View组件
	private HaiWaiULoadingListView msgLV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout = null;

	// 相关变量
	private AdapterUserNotifyMsg msgAdapter = null;
	/**
	 * Rows given to the adapter. The first-page and refresh completions replace its contents, the
	 * more-pages completion appends to it, and both click handlers index into it by list position.
	 */
	private List<Object> msgArray = new ArrayList<>();
	/**
	 * Last page known to be fully loaded. It is reset to 1 by the first-page and refresh queries
	 * and raised only when a later page comes back with a full 20 rows.
	 */
	private int pageNo = 1;

	// 相关常量
	public final String DIALOG_TAG_DELETE_USER_NOTIFY_MSG = "DIALOG_TAG_DELETE_USER_NOTIFY_MSG";

	/**
	 * These tags are compared with task.getTag() in all three task callbacks to choose the start
	 * indicator, the parser and the completion handler, so a new request type needs a branch in
	 * each.
	 */
	public final String TASK_TAG_QUERY_USER_NOTIFY_MSG = "TASK_TAG_QUERY_USER_NOTIFY_MSG";
	public final String TASK_TAG_REFRESH_USER_NOTIFY_MSG = "TASK_TAG_REFRESH_USER_NOTIFY_MSG";
	public final String TASK_TAG_QUERY_MORE_USER_NOTIFY_MSG = "TASK_TAG_QUERY_MORE_USER_NOTIFY_MSG";
	public final String TASK_TAG_DELETE_USER_NOTIFY_MSG = "TASK_TAG_DELETE_USER_NOTIFY_MSG";

	// 重写方法

	@Override
	public void initTitle() {
		title = "我的消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_notify_msg);
		recoverData(savedInstanceState);
		// initView must run before setListener and loadContent, because both call methods on the
		// view fields it fills, which are null until then.
		this.initView();
		this.setListener();
		this.loadContent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 点击物理返回按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and returns true to consume the key. Any other key returns
		// false without calling super, so it is reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeCurrentActivity(null);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		msgLV = (HaiWaiULoadingListView)findViewById(R.id.activity_user_notify_msg_lv);
		loadFailLayout = (HaiWaiULoadFailLayout)findViewById(R.id.activity_user_notify_msg_load_fail_l);
		emptyLayout = (HaiWaiUEmptyLayout)findViewById(R.id.activity_user_notify_msg_empty_l);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		loadFailLayout.setOnReloadListener(this);
		emptyLayout.setOnSeeOtherListener(this);
		msgLV.setOnRefreshListener(this);
		msgLV.setOnItemClickListener(this);
		msgLV.setOnItemLongClickListener(this);
	}

	@Override
	public void loadContent() {
		this.emptyLayout.setOnSeeOtherListener(this);
		// The empty layout's image and text are set before the first query starts, so they are
		// ready if that query returns no rows.
		this.emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		this.emptyLayout.setTipContent("暂无消息数据");

		this.loadFailLayout.setNoNetText("请检查网络状态");

		this.appTitleView.setTitleText(title);
		this.queryUserNotifyMsg();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onSeeOther(View view) {
		// Each listener callback checks the source view's id, so only this screen's own layouts
		// trigger a new first-page query.
		if( view.getId() == R.id.activity_user_notify_msg_empty_l ) {
			this.queryUserNotifyMsg();
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		if( view.getId() == R.id.paxz_app_title ) {
			this.closeCurrentActivity(null);
		}
	}

	@Override
	public void onRightBtnClick(View view) {
		if( view.getId() == R.id.paxz_app_title ) {

		}
	}

	@Override
	public void onReload(View view) {
		if( view.getId() == R.id.activity_user_notify_msg_load_fail_l ) {
			this.queryUserNotifyMsg();
		}
	}

	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView listView) {
		// A header pull reloads page 1 without the full-screen loading layout, while a footer pull
		// below asks for the page after pageNo.
		if( listView.getId() == R.id.activity_user_notify_msg_lv ) {
			this.refreshUserNotifyMsg();
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView listView) {
		if( listView.getId() == R.id.activity_user_notify_msg_lv ) {
			this.queryMoreUserNotifyMsg();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// The position is checked against msgArray's size and element type before casting, so an
		// out-of-range position or a non-message entry does nothing.
		if( index < this.msgArray.size() && this.msgArray.get(index) instanceof ModelUserNotifyMsg ) {
			ModelUserNotifyMsg tmpMsg = (ModelUserNotifyMsg)this.msgArray.get(index);
			// Opens the detail page for this message id and the current user id, using request
			// code 102.
			this.enterWebForResult(WebHttpRequest.HTTP_BASE_URL + "/mobile/push/msg/queryMobilePushMsgDetailMV.do" +
					"?msgId=" + tmpMsg.getId() + "&seeUserId=" + this.obtainUserId(), 102);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
		if( index < this.msgArray.size() && this.msgArray.get(index) instanceof ModelUserNotifyMsg ) {
			this.showEnsureDialog("您确定要删除这条通知吗？", "确认", this.DIALOG_TAG_DELETE_USER_NOTIFY_MSG,
					this, this.msgArray.get(index), true);
			// Returning true consumes the long press. The message travels with the dialog as its
			// object and comes back in onDialogEnsure.
			return true;
		}

		return false;
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
		// Both the tag and the object type are checked, so other ensure dialogs reporting to this
		// listener are ignored.
		if( this.DIALOG_TAG_DELETE_USER_NOTIFY_MSG.equals(dialog.getTag()) &&
				dialog.getObj() instanceof ModelUserNotifyMsg ) {
			ModelUserNotifyMsg tmpMsg = (ModelUserNotifyMsg)dialog.getObj();
			this.deleteUserNotifyMsg(String.valueOf(tmpMsg.getId()));
		}
	}

	/**
	 * 查询通知列表
	 */
	public void queryUserNotifyMsg() {
		// 组织参数
		this.pageNo = 1;
		// Starts again from page 1 with a page size of 20. The same 20 is the threshold the
		// completion uses to decide whether more pages exist.
		Map<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("userType", "USER");
		params.put("pageNo", String.valueOf(this.pageNo));
		params.put("pageSize", String.valueOf(20));

		// 开启异步任务
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/push/" +
				"msg/queryMobilePushMsgByPage.do", this.TASK_TAG_QUERY_USER_NOTIFY_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 查询通知列表，执行成功
	 * @param resp 任务返回，
	 */
	private void queryUserNotifyMsgComplete(Object resp) {
		try {
			this.loadFailLayout.loadingSuccess();
			// The loading layout is ended first, then the reply's message is shown as a toast
			// whatever the outcome.
			ModelWebResp webResp = (ModelWebResp)resp;
			this.showToast(webResp.getResultMessage());

			// 获取有效的通知列表
			if( "SUCC".equals(webResp.getTransStates()) ) {

				// 获取查询的消息、通知列表
				if( webResp.getResultObject() instanceof List ) {
					// Rows are replaced only when the result is a List. A successful reply with
					// another result type keeps the earlier rows and decides the empty view and
					// footer from them.
					this.msgArray.clear();
					List<Object> tmpList = (List<Object>)webResp.getResultObject();
					this.addObjectArrayToList(this.msgArray, tmpList);
				}

				// 无数据时页面显示
				if( this.msgArray.size() <= 0 ) {
					this.emptyLayout.show();
				} else {
					this.emptyLayout.hide();
				}

				// 刷新数据
				this.updateUserNotifyMsgAdapter();

				// 判断是否有跟多数据
				if( this.msgArray.size() < 20 ) {
					// Fewer than 20 rows means page 1 was the last page. For example, 7 rows
					// disable loading more, while exactly 20 enable it.
					this.msgLV.footerNoMore();
				} else {
					this.msgLV.footerHasMore();
				}
			} else {
				// Only this first-page path switches to the load-fail layout on a non-success
				// reply; its reload action restarts queryUserNotifyMsg.
				this.loadFailLayout.loadingFail();
			}
		} catch( Exception e ) {}
	}

	/**
	 * 刷新通知列表
	 */
	private void refreshUserNotifyMsg() {
		// 组织参数
		this.pageNo = 1;
		// Same request as queryUserNotifyMsg, but under the refresh tag onTaskStart shows no
		// loading layout, so the list's header indicator is the only progress shown.
		Map<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("userType", "USER");
		params.put("pageNo", String.valueOf(this.pageNo));
		params.put("pageSize", String.valueOf(20));

		// 开启异步任务
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/push/" +
				"msg/queryMobilePushMsgByPage.do", this.TASK_TAG_REFRESH_USER_NOTIFY_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 刷新通知列表，执行成功
	 * @param resp 任务返回，
	 */
	private void refreshUserNotifyMsgComplete(Object resp) {
		try {
			// The header animation is ended first. On a non-success reply the current rows and
			// layouts stay as they are.
			this.msgLV.headerRefreshComplete();
			ModelWebResp webResp = (ModelWebResp)resp;
			this.showToast(webResp.getResultMessage());

			// 获取有效的通知列表
			if( "SUCC".equals(webResp.getTransStates()) ) {

				// 获取查询的消息、通知列表
				if( webResp.getResultObject() instanceof List ) {
					this.msgArray.clear();
					List<Object> tmpList = (List<Object>)webResp.getResultObject();
					this.addObjectArrayToList(this.msgArray, tmpList);
				}

				// 无数据时页面显示
				if( this.msgArray.size() <= 0 ) {
					this.emptyLayout.show();
				} else {
					this.emptyLayout.hide();
				}

				// 刷新数据
				this.updateUserNotifyMsgAdapter();

				// 判断是否有跟多数据
				if( this.msgArray.size() < 20 ) {
					this.msgLV.footerNoMore();
				} else {
					this.msgLV.footerHasMore();
				}
			}
		} catch( Exception e ) {}
	}

	/**
	 * 查询更多的通知列表
	 */
	public void queryMoreUserNotifyMsg() {
		// 组织参数
		Map<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("userType", "USER");
		// Asks for the page after pageNo without changing pageNo, which the completion advances
		// only after a full page arrives.
		params.put("pageNo", String.valueOf(this.pageNo + 1));
		params.put("pageSize", String.valueOf(20));

		// 开启异步任务
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/push/" +
				"msg/queryMobilePushMsgByPage.do", this.TASK_TAG_QUERY_MORE_USER_NOTIFY_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 查询更多的通知列表，执行成功
	 * @param resp 任务返回，
	 */
	private void queryMoreUserNotifyMsgComplete(Object resp) {
		try {
			this.msgLV.footerRefreshComplete();
			ModelWebResp webResp = (ModelWebResp)resp;
			this.showToast(webResp.getResultMessage());

			// 获取有效的通知列表
			if( "SUCC".equals(webResp.getTransStates()) ) {

				// 获取查询的消息、通知列表
				if( webResp.getResultObject() instanceof List ) {
					List<Object> tmpList = (List<Object>)webResp.getResultObject();
					this.addObjectArrayToList(this.msgArray, tmpList);

					// 判断是否有更多数据显示footer
					if( tmpList.size() < 20 ) {
						this.msgLV.footerNoMore();
					} else {
						this.pageNo++;
						this.msgLV.footerHasMore();
					}
				}

				// 刷新数据
				this.updateUserNotifyMsgAdapter();
			}
		} catch( Exception e ) {}
	}

	/**
	 * 刷新通知列表数据
	 * @throws Exception 异常
	 */
	private void updateUserNotifyMsgAdapter() throws Exception {
		// The adapter is created and attached on the first completed load. After that it is only
		// handed the same msgArray to refresh.
		if( this.msgAdapter == null ) {
			this.msgAdapter = new AdapterUserNotifyMsg(this, this.msgArray);
			this.msgLV.setAdapter(this.msgAdapter);
		} else {
			this.msgAdapter.refreshData(this.msgArray);
		}
	}

	/**
	 * 删除通知
	 * @param msgId 通知Id
	 */
	public void deleteUserNotifyMsg(String msgId) {
		// 组织参数
		Map<String, String> params = new HashMap<>();
		// Only the message id is sent. The delete goes to HTTP_BASE_URL, while the list queries
		// use HTTP_PYTHON_BASE.
		params.put("msgId", msgId);

		// 开启异步任务
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/push/" +
				"msg/deleteMobilePushMsg.do", this.TASK_TAG_DELETE_USER_NOTIFY_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 删除通知，执行成功
	 * @param resp 任务返回，
	 */
	private void deleteUserNotifyMsgComplete(Object resp) {
		try {
			// Closes the progress dialog that onTaskStart opens for the delete tag.
			this.closeProgressDialog();
			ModelWebResp webResp = (ModelWebResp)resp;
			this.showToast(webResp.getResultMessage());

			// 删除通知成功，刷新列表
			if( "SUCC".equals(webResp.getTransStates()) ) {
				// After a successful delete, the list is reloaded from page 1 instead of removing
				// the row locally, so pageNo and the footer state are worked out again.
				this.queryUserNotifyMsg();
			}
		} catch( Exception e ) {}
	}

	/**
	 * 异步任务，开始执行
	 * @param task 异步任务
	 */
	@Override
	public void onTaskStart(TaskWebAsync task) {
		// Only the first-page query and the delete show an indicator here. Refresh and more-pages
		// depend on the list's own header and footer.
		if( this.TASK_TAG_QUERY_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 显示加载中布局
			this.loadFailLayout.loadingBegin();
		} else if( this.TASK_TAG_DELETE_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 显示进度条
			this.showProgressDialog("正在处理…");
		}
	}

	/**
	 * 异步任务，执行方法体
	 * @param task 异步任务
	 * @param url 任务Url
	 * @param params 任务参数
	 * @return 任务执行结果
	 */
	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
		if( this.TASK_TAG_QUERY_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 查询通知列表
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			// List queries are parsed with analyseQueryUserNotifyMsgRespData and the delete with
			// analyseBaseRespData. The completion handlers cast each result to ModelWebResp.
			return WebHttpAnalyse.analyseQueryUserNotifyMsgRespData(result);
		} else if( this.TASK_TAG_REFRESH_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 刷新通知列表
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			ModelWebResp resp = WebHttpAnalyse.analyseQueryUserNotifyMsgRespData(result);
			try {
				// Delays returning the parsed reply by 800 ms. The more-pages branch below applies
				// the same pause.
				Thread.sleep(800);
			} catch( InterruptedException e ) {}
			return resp;
		} else if( this.TASK_TAG_QUERY_MORE_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 查询更多通知列表
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			ModelWebResp resp = WebHttpAnalyse.analyseQueryUserNotifyMsgRespData(result);
			try {
				Thread.sleep(800);
			} catch( InterruptedException e ) {}
			return resp;
		} else if( this.TASK_TAG_DELETE_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 删除通知
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(result);
		}

		// An unmatched tag yields null, and onTaskFinished has no branch for such a tag.
		return null;
	}

	/**
	 * 异步任务，执行结束
	 * @param task 异步任务
	 * @param result 任务返回
	 */
	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		// Each completion method casts the result inside a try block, so an exception there, such
		// as one from a null result, ends that handler with no further UI change.
		if( this.TASK_TAG_QUERY_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 查询通知列表
			this.queryUserNotifyMsgComplete(result);
		} else if( this.TASK_TAG_REFRESH_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 刷新通知列表
			this.refreshUserNotifyMsgComplete(result);
		} else if( this.TASK_TAG_QUERY_MORE_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 查询更多通知列表
			this.queryMoreUserNotifyMsgComplete(result);
		} else if( this.TASK_TAG_DELETE_USER_NOTIFY_MSG.equals(task.getTag()) ) {

			// 删除通知
			this.deleteUserNotifyMsgComplete(result);
		}
	}

	/**
	 * 异步任务，取消任务
	 * @param task 异步任务
	 */
	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public void recoverData(Bundle bundle) {

	}
}
