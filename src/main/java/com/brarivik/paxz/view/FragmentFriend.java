/*
 * Shows the signed-in user's friend list from the server, with a row that opens pending friend
 * requests and an index bar for jumping within the list. queryFriend, refreshFriend, queryMsgCount
 * and deleteFriend each build a parameter map and start a TaskWebAsync tagged with one of the
 * TASK_TAG constants. onTaskExecute posts the request and parses the reply by tag, and
 * onTaskFinished sends the parsed ModelWebResp to the matching *Complete handler. Friend results
 * rebuild mList, which the adapter, the index bar lookup and the item click handlers all read by
 * position. A broadcast receiver registered in loadContent re-queries the request count when a new
 * friend request is announced.
 */
package com.brarivik.paxz.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserFriend;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.DataBean;
import com.brarivik.paxz.tools.ListUtil;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiUListItemLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;
import com.brarivik.paxz.widget.SlideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFriend extends BaseLazyFragment implements View.OnClickListener,HaiWaiUAppTitleView.OnTitleViewClick,TaskWebAsync.OnWebAsyncTaskListener,
		HaiWaiULoadFailLayout.OnReloadListener,HaiWaiUEmptyLayout.OnSeeOtherListener,HaiWaiULoadingListView.OnRefreshListener,HaiWaiUDialogEnsure.OnDialogEnsureListener,SlideBar.OnTouchAssortListener,AdapterUserFriend.FriendItemListener{
	public static final String TAG ="FragmentFriend";
	private SlideBar slideBar;
	private View statusBarView;
	private HaiWaiULoadingListView friendLV =null;
	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout =null;
	private AdapterUserFriend friendAdapter = null;
	/**
	 * Nothing in this class reads or writes this list; mList is the list that is displayed.
	 */
	private List<Object> friendArray = new ArrayList<Object>();
	private HaiWaiUListItemLayout newFriendLayout = null;
	private HaiWaiUListItemLayout myFriendLayout = null;
	/**
	 * Sorted friend rows in display order. Positions reported by the adapter and the index bar
	 * refer to this list.
	 */
	private List<DataBean> mList = new ArrayList<>();
	public final String DIALOG_TAG_DELETE_FRIEND = "DIALOG_TAG_DELETE_FRIEND";
	/**
	 * These tags tell onTaskStart, onTaskExecute and onTaskFinished which request a TaskWebAsync
	 * belongs to. Each tag must stay distinct from the others.
	 */
	public final String TASK_TAG_QUERY_FRIEND  ="TASK_TAG_QUERY_FRIEND";
	public final String TASK_TAG_REFRESH_FRIEND  = "TASK_TAG_REFRESH_FRIEND";
	public final String TASK_TAG_QUERY_MSG_COUNT ="TASK_TAG_QUERY_MSG_COUNT";
	public final String TASK_TAG_DELETE_FRIEND  ="TASK_TAG_DELETE_FRIEND";
	private BroadCastReceiverFriendReq friendReqBR = null;
	@Override
	public void initTitle() {
		title = "我的好友";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class sets up parentVG, so this call must come before the inflate.
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_friend, parentVG);
		recoverData(savedInstanceState);
		// initView must run before setListener and loadContent, because both of them dereference
		// the views it looks up.
		initView(contentView);
		setListener();
		loadContent();
		// isViewPrepared is set before lazyLoad runs, so the first load can pass its guard.
		isViewPrepared = true;
		lazyLoad();
		return contentView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used by enterMsgList. A 200 result from that screen reloads both
		// the friend list and the request count.
		if(requestCode == 101 && resultCode == 200){
			queryFriend();
			queryMsgCount();
		}
	}
	@Override
	public void onDestroyView() {
		// The receiver is unregistered before the base class tears down the view, while
		// getActivity() can still return the host.
		unregisterReceiver();
		super.onDestroyView();
	}
	@Override
	public void recoverData(Bundle savedInstanceState) {

	}
	@Override
	public void initView(View contentView) {
		// 顶部标题
		appTitleView = (HaiWaiUAppTitleView)contentView.findViewById(R.id.paxz_app_title);
		friendLV = (HaiWaiULoadingListView)contentView.findViewById(R.id.fragment_friend_lv);
		slideBar = (SlideBar)contentView.findViewById(R.id.fragment_friend_slidebar);
		loadFailLayout = (HaiWaiULoadFailLayout)contentView.findViewById(R.id.fragment_friend_load_fail_layout);
		emptyLayout = (HaiWaiUEmptyLayout)contentView.findViewById(R.id.fragment_friend_empty_layout);
		newFriendLayout = (HaiWaiUListItemLayout)contentView.findViewById(R.id.fragment_friend_new_friend_layout);
		myFriendLayout = (HaiWaiUListItemLayout)contentView.findViewById(R.id.fragment_friend_my_friend_layout);
	}
	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		friendLV.setOnRefreshListener(this);
		slideBar.setOnTouchAssortListener(this);
		loadFailLayout.setOnReloadListener(this);
		emptyLayout.setOnSeeOtherListener(this);
		newFriendLayout.setOnClickListener(this);

	}
	@Override
	public void loadContent() {
		// 注册广播
		registerReceiver();
		appTitleView.hideLeftBtn();
		appTitleView.setRightBtnText("添加好友");
		appTitleView.setTitleText(title);
		emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		emptyLayout.setTipContent("暂无好友");
		loadFailLayout.setNoNetText("请检查网络状态");
		friendLV.setDividerHeight(1);
		friendLV.removeFootView();
		// 新的朋友
		newFriendLayout.setTitle("新朋友请求");
		newFriendLayout.setHeadImgRes(R.mipmap.friend_new_icon);
		newFriendLayout.getHeadIV().getLayoutParams().width = ToolsContext.dip2px(getActivity(), 38);
		newFriendLayout.getHeadIV().getLayoutParams().height = ToolsContext.dip2px(getActivity(), 43);
		newFriendLayout.hideBottomLine();
		// 我的好友
		myFriendLayout.setTitle("我的好友");
		myFriendLayout.setHeadImgRes(R.mipmap.icon_my_friend);
		myFriendLayout.hideNextStepImage();
		myFriendLayout.hideBottomLine();
	}
	@Override
	public void lazyLoad() {
		// The first load runs only once the fragment is visible and its views exist. Setting
		// hasLoadData before querying stops later visibility changes from issuing the same
		// requests again.
		if(!isVisible || !isViewPrepared || hasLoadData){
			return;
		}
		hasLoadData = true;
		queryFriend();
		queryMsgCount();
	}
	@Override
	public void onRightBtnClick(View view) {
		// The title view reports itself as the clicked view, so its own id is what gets compared
		// here.
		if(view.getId() == R.id.paxz_app_title){
			enterUserSearch();
		}
		
	}

	@Override
	public void onLeftBtnClick(View view) {

	}
	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView view) {
		// Pull-down refresh uses the refresh task, which ends the header animation instead of
		// toggling the load-fail layout.
		if(view.getId() == R.id.fragment_friend_lv){
			refreshFriend();
			queryMsgCount();
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView view) {

	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.fragment_friend_new_friend_layout){
			enterMsgList();
		}
	}
	@Override
	public void onReload(View view) {
		if(view.getId() == R.id.fragment_friend_load_fail_layout){
			queryFriend();
			queryMsgCount();
		}
	}
	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialogEnsure) {
		// The tag keeps this handler from acting on other ensure dialogs. The friend to delete is
		// the DataBean that itemLongClick attached to the dialog.
		if(DIALOG_TAG_DELETE_FRIEND.equals(dialogEnsure.getTag())){
			if(dialogEnsure.getObj() instanceof DataBean){
				deleteFriend((DataBean)dialogEnsure.getObj());
			}
		}
	}

	@Override
	public void onSeeOther(View animLayout) {
		if(animLayout.getId() == R.id.fragment_friend_empty_layout){
			queryFriend();
			queryMsgCount();
		}
	}

	@Override
	public void hideKeyBoard() {

	}
	// 进入消息列表
	private void enterMsgList(){
		Intent intent = new Intent(getActivity(),ActivityUserMsg.class);
		startIntentForResult(intent, 101, null);
	}
	private void enterUserDetail(DataBean dataBean){
		Intent intent = new Intent(getActivity(),ActivityUserDetail.class);
		// The detail screen receives the friend's id string under the key "friendUserId".
		intent.putExtra("friendUserId", dataBean.getId());
		startIntentForResult(intent, 102, null);
	}
	private void enterUserSearch(){
		Intent intent = new Intent(getActivity(),ActivityUserSearch.class);
		startIntentForResult(intent, 103, null);
	}
	// 查询好友
	public void queryFriend(){
		Log.d(TAG, "queryFriend: ...");
		Map<String, String> maps = new HashMap<String, String>();
		// 用户id
		maps.put("userId", obtainUserId());
		// 任务
		TaskWebAsync taskAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/queryMobileUserFriendList.do", TASK_TAG_QUERY_FRIEND, maps);
		taskAsync.setOnTaskListener(this);
		taskAsync.execute(0);
	}
	// 查询好友完成
	private void queryFriendComplete(Object obj){
		try{
			// This ends the loading state that onTaskStart began for this tag. It runs before the
			// response is inspected, so the spinner also stops on failure.
			loadFailLayout.loadingSuccess();
			ModelWebResp modelWebResq = (ModelWebResp)obj;
			// The server message is toasted for every reply, successful or not.
			showToast(modelWebResq.getResultMessage());
			if("SUCC".equals(modelWebResq.getTransStates())){
				// mList is replaced only when the result is a List. A SUCC reply without one keeps
				// the old rows, and the empty check below runs against them.
				if(modelWebResq.getResultObject() instanceof List){
					// 清空list
					mList.clear();
					List<?> resultObjList = (List<?>)modelWebResq.getResultObject();
					addArrayToList(mList, resultObjList);
					ListUtil.sortList(mList);
				}
				if(mList.size() <= 0){
					// 空白提示
					emptyLayout.show();
				}else{
					emptyLayout.hide();
				}
				updateFriendAdapter();
			}else{
				// A non-SUCC reply shows the load-fail layout, which offers onReload. A null or
				// non-ModelWebResp result throws at the cast or at getResultMessage and is only
				// logged.
				loadFailLayout.loadingFail();
			}
		}catch (Exception e){
			Log.e(TAG, "queryFriendComplete: exception"+e.getMessage());
		}
	}
	// 添加到列表
	public final void addArrayToList(List<DataBean> list,List<?> array){
		if(null != list && null != array){
			for(int index=0;index<array.size();index++){
				ModelUser modelUser = (ModelUser)array.get(index);
				DataBean dataBean = new DataBean(modelUser.getId().toString(), modelUser.obtainUserName(null),
						ToolsClassFormat.hideStr(modelUser.getMobilePhone()), modelUser.getHeadImg(),1);
				list.add(dataBean);
			}
		}
	}
	// 刷新好友
	public void refreshFriend(){
		Map<String, String> maps = new HashMap<String, String>();
		// 用户id
		maps.put("userId", obtainUserId());
		// 任务
		TaskWebAsync taskAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/queryMobileUserFriendList.do", TASK_TAG_REFRESH_FRIEND, maps);
		taskAsync.setOnTaskListener(this);
		taskAsync.execute(0);
	}
	// 刷新完成
	private void refreshFriendComplete(Object obj){
		try{
			friendLV.headerRefreshComplete();
			ModelWebResp modelWebResq = (ModelWebResp)obj;
			showToast(modelWebResq.getResultMessage());
			if("SUCC".equals(modelWebResq.getTransStates())){
				if(modelWebResq.getResultObject() instanceof List){
					// 清空数据
					mList.clear();
					List<?> resultObjList = (List<?>)modelWebResq.getResultObject();
					addArrayToList(mList, resultObjList);
					ListUtil.sortList(mList);
				}
				if(mList.size() <= 0){
					// 空白提示
					emptyLayout.show();
				}else{
					emptyLayout.hide();
				}
				updateFriendAdapter();
			}
		}catch (Exception e){}
	}
	/**
	 * The adapter is created on the first result and bound to mList. Later results only pass mList
	 * back through refreshData.
	 */
	private void updateFriendAdapter()throws Exception{
		if(null == friendAdapter){
			friendAdapter = new AdapterUserFriend(getActivity(), mList,this);
			friendLV.setAdapter(friendAdapter);
		}else{
			friendAdapter.refreshData(mList);
		}
	}
	// 查询消息个数
	public void queryMsgCount(){
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userId", obtainUserId());
		// The "type" value selects which kind of message the server counts.
		maps.put("type", "HYQQ");
		TaskWebAsync taskAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/msg/queryMobileUserMsgCount.do", TASK_TAG_QUERY_MSG_COUNT, maps);
		taskAsync.setOnTaskListener(this);
		taskAsync.execute(0);
	}
	// 查询消息个数完成
	private void queryMsgCountComplete(Object obj){
		try{
			ModelWebResp modelWebResq = (ModelWebResp)obj;
			showToast(modelWebResq.getResultMessage());
			if("SUCC".equals(modelWebResq.getTransStates())){
				if(modelWebResq.getResultObject() instanceof String){
					String count = (String)modelWebResq.getResultObject();
					// The count string also goes to the entrance activity's tip, but only when
					// this fragment is hosted by ActivityEntrance.
					if(getActivity() instanceof ActivityEntrance){
						((ActivityEntrance)getActivity()).showEntranceTip(count, 2);
					}
					// The same count is shown on the new-friend row.
					newFriendLayout.setTipContent(count, false);
				}
			}
		}catch (Exception e){}
	}
	public void deleteFriend(DataBean dataBean){
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userId", obtainUserId());
		maps.put("friendUserId", dataBean.getId());
		// 任务
		TaskWebAsync taskAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/friendship/deleteMobileUserFriendship.do", TASK_TAG_DELETE_FRIEND, maps);
		taskAsync.setOnTaskListener(this);
		taskAsync.execute(0);
	}
	private void deleteFriendComplete(Object obj){
		try{
			// The progress dialog opened in onTaskStart is closed first, so it closes on any
			// reply, including a malformed one.
			closeProgressDialog();
			ModelWebResp modelWebResp = (ModelWebResp)obj;
			showToast(modelWebResp.getResultMessage());
			if("SUCC".equals(modelWebResp.getTransStates())){
				// 查询好友
				queryFriend();
			}
		}catch (Exception e){}
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume: ...");
		// The friend list is re-queried on every resume. This covers returns from the detail and
		// search screens, whose request codes onActivityResult does not handle.
		queryFriend();
	}
	@Override
	public void onTaskStart(TaskWebAsync taskAsync) {
		if(TASK_TAG_QUERY_FRIEND.equals(taskAsync.getTag())){
			// Only the initial query and the delete show loading UI. The refresh relies on the
			// list header, and the count query has none.
			loadFailLayout.loadingBegin();
		}else if(TASK_TAG_DELETE_FRIEND.equals(taskAsync.getTag())){
			showProgressDialog("正在处理…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync taskAsync, String httpUrl, Map<String, String> mapRequest) {
		if(TASK_TAG_QUERY_FRIEND.equals(taskAsync.getTag())){
			// web
			String webResponse = WebHttpRequest.sendPostWebRequest(httpUrl,mapRequest);
			return WebHttpAnalyse.analyseQueryUserListRespData(webResponse);
		}else if(TASK_TAG_REFRESH_FRIEND.equals(taskAsync.getTag())){
			// web
			String webResponse = WebHttpRequest.sendPostWebRequest(httpUrl,mapRequest);

			ModelWebResp modelWebResp = WebHttpAnalyse.analyseQueryUserListRespData(webResponse);
			try{
				// Holds the parsed refresh result for 800 ms, so the pull-down header stays in its
				// refreshing state at least that long after the response arrives.
				Thread.sleep(800);
			}catch (InterruptedException interruptedException){

			}
			return modelWebResp;
		}else if(TASK_TAG_QUERY_MSG_COUNT.equals(taskAsync.getTag())){
			// web
			String webResponse = WebHttpRequest.sendPostWebRequest(httpUrl,mapRequest);
			return WebHttpAnalyse.analyseBaseRespData(webResponse);
		}else if(TASK_TAG_DELETE_FRIEND.equals(taskAsync.getTag())){
			// web
			String webResponse = WebHttpRequest.sendPostWebRequest(httpUrl,mapRequest);
			return WebHttpAnalyse.analyseBaseRespData(webResponse);
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync taskAsync, Object obj) {
		// The result is routed by the same tag that selected the parser, so each handler receives
		// the ModelWebResp type it casts to.
		if(TASK_TAG_QUERY_FRIEND.equals(taskAsync.getTag())){
			queryFriendComplete(obj);
		}else if(TASK_TAG_REFRESH_FRIEND.equals(taskAsync.getTag())){
			refreshFriendComplete(obj);
		}else if(TASK_TAG_QUERY_MSG_COUNT.equals(taskAsync.getTag())){
			queryMsgCountComplete(obj);
		}else if(TASK_TAG_DELETE_FRIEND.equals(taskAsync.getTag())){
			deleteFriendComplete(obj);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync taskAsync) {
	}

	// 注册广播接收器
	private void registerReceiver(){
		if(null != getActivity()){
			// The existing receiver object is reused when the view is created again, instead of
			// making a new instance.
			if(null == friendReqBR){
				friendReqBR = new BroadCastReceiverFriendReq();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("PAXZ_NEW_FRIEND_REQ");
			getActivity().registerReceiver(friendReqBR, filter);
		}
	}
	// 反注册广播接收器
	private void unregisterReceiver(){
		// Nothing is unregistered when no receiver was created or the fragment is detached from
		// its activity.
		if(null != getActivity() && null != friendReqBR){
			getActivity().unregisterReceiver(friendReqBR);
		}
	}
	// 收到好友请求的消息
	private class BroadCastReceiverFriendReq extends BroadcastReceiver{


		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent){
				String action = intent.getAction();
				// Only the request count is refreshed here; the friend list itself is not
				// reloaded.
				if("PAXZ_NEW_FRIEND_REQ".equals(action)){
					// 收到通知消息
					queryMsgCount();
				}
			}
		}

	}

	@Override
	public void onTouchAssortListener(String assortStr) {
		int positon = getSelectIndex(assortStr);  
        // -1 means no row matched, and the list keeps its current scroll position.
        if (positon != -1) {  
        	friendLV.setSelection(positon);
        }  
	}

	/**
	 * Linear scan of mList that returns the first row whose name equals assortStr exactly, or -1
	 * if none does.
	 */
	private int getSelectIndex(String assortStr) {
		for (int i = 0; i < mList.size(); i++) {
			String name = mList.get(i).getName();
			if (name.equals(assortStr)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void itemClick(int position) {
		// Positions at or past the end of mList are ignored, which guards against an adapter that
		// is out of step with the list.
		if(position<mList.size()){
			Object obj = mList.get(position);
			if(obj instanceof DataBean){
				enterUserDetail((DataBean)obj);
			}
		}
	}

	@Override
	public void itemLongClick(int position) {
		if(position<mList.size()){
			Object obj = mList.get(position);
			if(obj instanceof DataBean){
				// The row's DataBean travels with the dialog and comes back through
				// onDialogEnsure.
				showEnsureDialog("您确定要删除该好友吗？", "确认", DIALOG_TAG_DELETE_FRIEND, this, mList.get(position), true);
			}
		}
	}
}
