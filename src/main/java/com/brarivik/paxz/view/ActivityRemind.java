/*
 * Lists the current user's reminders from a local SQLite store and lets the user open, close,
 * delete or add them. Each operation packs its arguments into a string map and starts a
 * TaskWebAsync tagged with one of the TASK_TAG constants. onTaskExecute does the database work for
 * that tag, and onTaskFinished routes the result by the same tag to a completion method. Any
 * open/close, and a successful delete, re-runs the query, so the list is rebuilt from the database
 * rather than patched in place. The database helper is opened in loadContent and released in
 * onDestroy. Detail and week screens are tagged fragments that the back key removes before the
 * activity closes.
 */
package com.brarivik.paxz.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterRemind;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelRemind;
import com.brarivik.paxz.sqlite.SQLiteRemindOperation;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**闹钟提醒Activity
 * 
 *
 */
public class ActivityRemind extends BaseActivity implements 
TaskWebAsync.OnWebAsyncTaskListener,HaiWaiUAppTitleView.OnTitleViewClick,HaiWaiULoadFailLayout.OnReloadListener,
HaiWaiUDialogEnsure.OnDialogEnsureListener,HaiWaiUEmptyLayout.OnSeeOtherListener,
AdapterRemind.OnRemindAdapterListener,android.view.View.OnClickListener{
	/**我的提醒列表*/
	private ListView remindLV = null;
	/**加载失败布局*/
	private HaiWaiULoadFailLayout loadFailLayout = null;
	/**加载空布局*/
	private HaiWaiUEmptyLayout emptyLayout = null;
	/**闹钟提醒Adapter*/
	private AdapterRemind remindAdapter = null;
	
	/**闹钟集合*/
	private List<Object> remindArray = new ArrayList<Object>();
	
	/**闹钟Sqlite操作*/
	private SQLiteRemindOperation remindSqliteOperation = null;
	/**添加新闹钟*/
	private TextView addClock;
	
	/**得到闹钟sqlite操作*/
	public SQLiteRemindOperation getRemindSqliteOperation(){
		// Creates the helper on first use; openDB runs on every call, so a caller gets an opened
		// helper even after releaseRemindSqlite has cleared the field.
		if(remindSqliteOperation == null){
			remindSqliteOperation = new SQLiteRemindOperation();
		}
		remindSqliteOperation.openDB();
		return remindSqliteOperation;
	}
	/**提示确认是否删除Dialog标志*/
	public final String DIALOG_TAG_DELETE_REMIND = "DIALOG_TAG_DELETE_ADDRESS";
	
	/**查询我的提醒*/
	public final String TASK_TAG_QUERY_REMIND = "TASK_TAG_QUERY_REMIND";
	/**删除提醒*/
	public final String TASK_TAG_DELETE_REMIND = "TASK_TAG_DELETE_REMIND";
	/**打开或关闭提醒*/
	public final String TASK_TAG_OPEN_OR_CLOSE_REMIND = "TASK_TAG_OPEN_OR_CLOSE_REMIND";
	@Override
	public void initTitle() {
		title="我的提醒";
	}
	

	
	/**初始化闹钟数据库操作*/
	private void initRemindSqlite(){
		if(remindSqliteOperation == null){
			remindSqliteOperation = new SQLiteRemindOperation();
		}
		remindSqliteOperation.openDB();
	}
	/**释放闹钟数据库操作资源*/
	private synchronized void releaseRemindSqlite(){
		// Synchronized on the activity like onTaskExecute, so the helper cannot be closed and
		// nulled while a task is using it; later tasks see null and return null.
		if(remindSqliteOperation != null){
			remindSqliteOperation.closeDB();
		}
		remindSqliteOperation = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsContext.changeStatusBarBg(this, Color.BLACK);
		super.setContentView(R.layout.activity_remind);
		// The order matters: setListener needs the views found by initView, and loadContent starts
		// the first query, whose callbacks use the layouts and listeners.
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
		
	}
	@Override
	public void recoverData(Bundle savedInstanceState) {
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Fragments are removed innermost first, because the week fragment sits on top of the
			// reminder detail. Back closes the activity only when neither is shown, and the event
			// is always consumed.
			if(findFragmentByTag("FragmentRemindWeek") != null){
				removeFragment(findFragmentByTag("FragmentRemindWeek"), new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}else if(findFragmentByTag("FragmentRemind") != null){
				removeFragment(findFragmentByTag("FragmentRemind"), new int[]{R.anim.no_anim,R.anim.fragment_disappear_to_right});
				return true;
			}
			closeCurrentActivity(null);
			return true;
		}
		return false;
	};

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so no database handle outlives the activity; any task
		// still pending then gets null from onTaskExecute.
		releaseRemindSqlite();
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView)findViewById(R.id.paxz_app_title);
		loadFailLayout = (HaiWaiULoadFailLayout)findViewById(R.id.activity_remind_load_fail_layout);
		remindLV = (ListView)findViewById(R.id.activity_remind_lv);
		addClock=(TextView) findViewById(R.id.activity_remind_add_clock);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		loadFailLayout.setOnReloadListener(this);
		addClock.setOnClickListener(this);
	}


	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		// Must run before queryRemind; without an opened helper onTaskExecute returns null, and
		// queryRemindComplete shows the load-fail layout.
		initRemindSqlite();
		queryRemind();
	}

	@Override
	public void onReload(View reloadView) {
		// A tap on the fail layout retries the same user query.
		switch (reloadView.getId()) {
			case R.id.activity_remind_load_fail_layout:{
				queryRemind();
				break;
			}
		}
	}

	@Override
	public void onSeeOther(View seeView) {
		seeView.getId();
	}

	@Override
	public void onLeftBtnClick(View leftBtn) {
		switch (leftBtn.getId()) {
			case R.id.paxz_app_title:{
				closeCurrentActivity(null);
				break;
			}
		}
	}

	@Override
	public void onRightBtnClick(View rightBtn) {
		rightBtn.getId();
	}
	
	@Override
	public void onItemClick(ModelRemind clickRemind) {
		//点击事件
		showRemindDetailFragment(clickRemind);
	}
	@Override
	public void onItemLongClick(ModelRemind longClickRemind) {
		//长按事件
		showEnsureDialog("您确定要删除这条闹钟提醒吗？","确认", DIALOG_TAG_DELETE_REMIND, this, longClickRemind,true);
	}

	@Override
	public void onOpenRemind(ModelRemind operationRemind) {
		//打开提醒
		openOrCloseRemind(operationRemind, "Y");
	}
	@Override
	public void onCloseRemind(ModelRemind operationRemind) {
		//关闭提醒
		openOrCloseRemind(operationRemind, "N");
	}
	
	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
		if(DIALOG_TAG_DELETE_REMIND.equals(dialog.getTag())){
			//删除闹钟
			if(dialog.getObj() instanceof ModelRemind){
				ModelRemind deleteModel = (ModelRemind)dialog.getObj();
				deleteRemind(deleteModel);
			}
		}
	}
	
	/**打开或关闭闹钟
	 * @param operationRemind 操作的闹钟
	 * @param isOpen 操作标志
	 */
	private void openOrCloseRemind(ModelRemind operationRemind,String isOpen){
		// isOpen is "Y" or "N", from onOpenRemind or onCloseRemind. The id is stringified because
		// the params map holds only strings, and onTaskExecute parses it back with stringToLong.
		Map<String, String> params = new HashMap<String, String>();
		params.put("remindId", String.valueOf(operationRemind.getId()));
		params.put("isOpen", isOpen);
		TaskWebAsync mTask = new TaskWebAsync(null,TASK_TAG_OPEN_OR_CLOSE_REMIND,params);
		mTask.setOnTaskListener(this);
		mTask.execute(0);
	}
	
	/**更新打开和关闭闹钟操作结果
	 * @param obj 操作结果
	 */
	private void openOrCloseRemindComplete(Object obj){
		try {
			//关闭等待框
			closeProgressDialog();
			// The result is ignored: the list is re-queried whether or not the update succeeded,
			// so each switch shows the stored state.
			queryRemind();
		} catch (Exception e) {
		}
	}
	/**显示闹钟详细页面*/
	public void showRemindDetailFragment(ModelRemind remind){
		FragmentRemind fRemind = new FragmentRemind();
		// onClick passes null here to open the detail for a new reminder instead of an existing
		// one.
		fRemind.remindStr = ModelRemind.toJsonStr(remind);
		addFragment(fRemind, "FragmentRemind", R.id.activity_remind_content, new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
	}
	/**显示星期详细信息*/
	public void showRemindWeekFragment(String week,FragmentRemind fRemind){
		FragmentRemindWeek fRemindWeek = new FragmentRemindWeek();
		fRemindWeek.week = week;
		// The week fragment keeps a reference to the detail fragment it was opened from.
		fRemindWeek.remindFragment = fRemind;
		addFragment(fRemindWeek, "FragmentRemindWeek", R.id.activity_remind_content, new int[]{R.anim.fragment_appear_from_right,R.anim.no_anim});
	}
	
	/**查询我的提醒*/
	public void queryRemind(){
		Map<String, String> params = new HashMap<String, String>();
		//当前用户
		String userId = String.valueOf(application().getUser_2().getId());
		params.put("userId", userId);
		
		TaskWebAsync mTask = new TaskWebAsync(null,TASK_TAG_QUERY_REMIND,params);
		mTask.setOnTaskListener(this);
		mTask.execute(0);
	}
	
	/**更新查询我的提醒结果
	 * @param remindListObj 查询结果
	 */
	public void queryRemindComplete(Object remindListObj){
		try {
			// The loading state is ended first; a result that is not a List, such as null after
			// the helper was released, then switches the layout to the fail state.
			loadFailLayout.loadingSuccess();
			if(remindListObj instanceof List<?>){
				//更新列表数据
				remindArray.clear();
				List<ModelRemind> remindList = (List<ModelRemind>)remindListObj;
				addObjectArrayToList(remindArray, remindList);
			}else{
				loadFailLayout.loadingFail();
				
			}
			
			
			// The adapter is refreshed on failure too, so it shows whatever remindArray still
			// holds.
			updateRemindAdapter();
			//开启提醒
			startRemind();
		} catch (Exception e) {
			
		}
	}
	
	/**更新RemindAdapter*/
	private void updateRemindAdapter() throws Exception{
		// The adapter is built and bound to the ListView once, on the first result; later results
		// reuse it through refreshData with the same list object.
		if(remindAdapter == null){
			//新建
			remindAdapter = new AdapterRemind(this, remindArray);
			remindAdapter.setOnRemindAdapterListener(this);
			remindLV.setAdapter(remindAdapter);
		}else{
			//更新
			remindAdapter.refreshData(remindArray);
		}
		
	}
	
	/**删除提醒
	 * @param deleteModel 要删除的闹钟
	 */
	public void deleteRemind(ModelRemind deleteModel){
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("remindId", String.valueOf(deleteModel.getId()));
		
		TaskWebAsync mTask = new TaskWebAsync(null,TASK_TAG_DELETE_REMIND,params);
		mTask.setOnTaskListener(this);
		mTask.execute(0);
	}
	
	/**删除提醒结果
	 * @param obj 删除结果
	 */
	public void deleteModelRemindComplete(Object obj){
		try {
			//关闭等待框
			closeProgressDialog();
			// Only Boolean true re-queries the list. False, or any other result such as null after
			// release, shows the failure toast instead.
			if(obj instanceof Boolean){
				boolean result = (Boolean)obj;
				if(result){
					queryRemind();
				}else{
					showToast("删除闹钟提醒失败！");
				}
			}else{
				showToast("删除闹钟提醒失败！");
			}
		} catch (Exception e) {
			
		}
	}
	

	@Override
	public void onTaskStart(TaskWebAsync task) {
		// A query shows the layout's loading state, while delete and open/close show a progress
		// dialog that their completion methods close.
		if(TASK_TAG_QUERY_REMIND.equals(task.getTag())){
			loadFailLayout.loadingBegin();
		}else if(TASK_TAG_DELETE_REMIND.equals(task.getTag())){
			//打开等待框
			showProgressDialog("正在处理…");
		}else if(TASK_TAG_OPEN_OR_CLOSE_REMIND.equals(task.getTag())){
			//打开等待框
			showProgressDialog("正在处理…");
		}
	};
	
	@Override
	public synchronized Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		// The result type depends on the tag: a List for the query, a Boolean for delete and
		// open/close, and null for an unknown tag or once the database has been released.
		// onTaskFinished relies on these types.
		if(remindSqliteOperation == null){
			return null;
		}
		// Each branch reads back exactly the keys its request method put into params: "userId" for
		// the query, "remindId" for delete, and "remindId" with "isOpen" for open/close.
		if(TASK_TAG_QUERY_REMIND.equals(task.getTag())){
			String userId = params.get("userId");
			List<ModelRemind> remindList = remindSqliteOperation.selectRemindListByUserId(userId);
			return remindList;
		}else if(TASK_TAG_DELETE_REMIND.equals(task.getTag())){
			Long paramsRemindId = ToolsClassFormat.stringToLong(params.get("remindId"));
			boolean isDeleteSuccess = remindSqliteOperation.deleteRemindByPrimaryKey(paramsRemindId);
			return isDeleteSuccess;
		}else if(TASK_TAG_OPEN_OR_CLOSE_REMIND.equals(task.getTag())){
			Long paramsRemindId = ToolsClassFormat.stringToLong(params.get("remindId"));
			String isOpen = params.get("isOpen");
			boolean isOpenOrClose = remindSqliteOperation.updateRemindOpenState(paramsRemindId, isOpen);
			return isOpenOrClose;
		}
		return null;
	}
	
	@Override
	public void onTaskFinished(TaskWebAsync task, Object obj) {
		// Tasks with an unknown tag are dropped here without any callback.
		if(TASK_TAG_QUERY_REMIND.equals(task.getTag())){
			queryRemindComplete(obj);
		}else if(TASK_TAG_DELETE_REMIND.equals(task.getTag())){
			deleteModelRemindComplete(obj);
		}else if(TASK_TAG_OPEN_OR_CLOSE_REMIND.equals(task.getTag())){
			openOrCloseRemindComplete(obj);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_remind_add_clock:
			// A null reminder opens an empty detail page for adding a new one.
			showRemindDetailFragment(null);
			break;

		default:
			break;
		}
	}
}
