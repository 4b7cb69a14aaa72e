/*
 * A chat screen where the user exchanges text and picture messages with a manager through one
 * paged HTTP message endpoint and one add endpoint. onCreate runs recoverData, initView,
 * setListener and loadContent in that order, and loadContent registers a broadcast receiver and
 * fetches the first page. Each request runs as a TaskWebAsync or TaskWebFileAsync whose tag string
 * picks both the blocking call in onTaskExecute or onFileTaskExecute and the result handler in
 * onTaskFinished or onFileTaskFinished. Every handler merges into the shared msgArray, which is
 * deduplicated by id, sorted by insert time and pushed to the adapter, while pageNo tracks the
 * next older page to fetch.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserAndGmMsg;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserAndGmMsg;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsBitmap;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAppHelper extends BaseActivity 
		implements TaskWebAsync.OnWebAsyncTaskListener, TaskWebFileAsync.OnWebFileAsyncTaskListener, HaiWaiULoadingListView.OnRefreshListener, 
						View.OnClickListener, TextView.OnEditorActionListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUDialogSelect.OnDialogSelectListener {
	/**
	 * Static, so it is shared by every instance: true from onStart until onStop, false otherwise.
	 */
	public  static boolean isActivityStart = false;
	
	private EditText msgET = null;
	private Button   sendMsgBtn = null;
	private Button   sendPicBtn = null;
	private HaiWaiULoadingListView msgLV = null;
	private AdapterUserAndGmMsg msgAdapter = null;
	/**
	 * The one list this activity owns; handlers add or clear entries here and then call
	 * updateMsgAdapter so the adapter sees the sorted result.
	 */
	private List<ModelUserAndGmMsg> msgArray = new ArrayList<>();
	/**
	 * Next page for queryMoreMsg; queryMsg resets it to 1 and it only advances when the merged
	 * list reaches pageNo times the page size of 20.
	 */
	private int pageNo = 1;
	
	/**
	 * Tag given to the picture-source dialog so selectItem can recognise its callback.
	 */
	public final String TAG_DIALOG_PIC_SELECT = "TAG_DIALOG_PIC_SELECT";
	private ComparatorUserAndGmMsg userAndGmMsgComparator = new ComparatorUserAndGmMsg();
    
	
	@Override
	public void initTitle() {
		this.title = "心脏管家";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_app_helper);    
			
		// Views must be found before listeners are attached, and loadContent uses msgLV and
		// appTitleView, so this order must hold.
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isActivityStart = true;
	}
	
	@Override
	protected void onStop() {
		isActivityStart = false;
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the newest messages are fetched and merged, so the list already shown is kept
		// rather than reloaded.
		queryLastestMsg();
	}
	
	@Override
	public void recoverData(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through closeCurrentActivity; every other key returns false without calling
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeCurrentActivity(null);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in loadContent and runs before super.onDestroy.
		unregisterReceiver();
		super.onDestroy();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used for the gallery pick in selectItem; the picked image goes
		// through scaleBitmap with 1280 before sending.
		if(101 == requestCode && Activity.RESULT_OK == resultCode){
			Bitmap bitmap = ToolsBitmap.scaleBitmap(ToolsBitmap.readSystemAlbumBitmap(this, data), 1280);
			sendPic(bitmap);
			
		}else if(102 == requestCode && Activity.RESULT_OK == resultCode){
			showProgressDialog("正在保存图片");
			
			// This must be the same path the camera intent was given as EXTRA_OUTPUT in
			// selectItem, since the capture result is read back from that file.
			String picPath = ToolsFileOperation.obtainAppImageLoaderRootPath() + "PicCameraTempFile.jpg";
			Bitmap bitmap  = ToolsBitmap.readLocalBitmap(picPath, 1280);
			
			closeProgressDialog();
			sendPic(bitmap);
		}
	}
	
	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		msgLV = (HaiWaiULoadingListView)  findViewById(R.id.activity_app_helper_msg_lv);
		msgET = (EditText) findViewById(R.id.activity_app_helper_msg_et);
		sendMsgBtn = (Button) findViewById(R.id.activity_app_helper_send_msg_btn);
		sendPicBtn = (Button) findViewById(R.id.activity_app_helper_send_pic_btn);
	}
	
	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		sendMsgBtn.setOnClickListener(this);
		sendPicBtn.setOnClickListener(this);
		msgET.setOnEditorActionListener(this);
		msgLV.setOnRefreshListener(this);
	}

	@Override
	public void loadContent() {
		// Older messages are loaded by pulling the header, and onFooterRefresh does nothing, so
		// the footer is removed.
		msgLV.removeFootView();
		appTitleView.setTitleText(this.title);
		// Called on every loadContent; msgBC is created once and reused.
		registerReceiver();
		queryMsg();
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.paxz_app_title){
			closeCurrentActivity(null);
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.paxz_app_title){
			
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.activity_app_helper_send_msg_btn){
			sendMsg();
			
		}else if(viewId == R.id.activity_app_helper_send_pic_btn){
			// These strings must equal the literals compared in selectItem, or the choice is
			// ignored.
			String[] item = new String[]{"相册选择", "拍摄照片"};
			showSelectDialog("请选择图片", TAG_DIALOG_PIC_SELECT, item, ActivityAppHelper.this);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to its default handling; messages are sent only
		// through the button.
		return false;
	}
	
	@Override
	public void onFooterRefresh(HaiWaiULoadingListView listView) {
		
	}
	
	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView listView) {
		int listViewId = listView.getId();
		if(listViewId == R.id.activity_app_helper_msg_lv){
			// Pulling the header loads the page given by pageNo, which holds older messages.
			queryMoreMsg();
		}
	}
	
	@Override
	public void selectItem(HaiWaiUDialogSelect alert, String item) {
		if(TAG_DIALOG_PIC_SELECT.equals(alert.getTag())){
			if("相册选择".equals(item)){
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 101 is matched in onActivityResult.
				startIntentForResult(intent, 101, null);				
				
			}else if("拍摄照片".equals(item)){
				UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {
					@Override
					public void onPermissionOk() {
						//Camera
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						String path = ToolsFileOperation.obtainAppImageLoaderRootPath();
						Uri imageUri = null;
			            // From Android N a file Uri handed to another app throws
			            // FileUriExposedException, so a FileProvider Uri with authority
			            // packageName plus ".provider" is used; older releases take a plain file
			            // Uri.
			            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			            	imageUri = FileProvider.getUriForFile(ActivityAppHelper.this.getApplicationContext(),
			            			                             getApplicationContext().getPackageName()+".provider",
			            			                             new File(path + "PicCameraTempFile.jpg"));
			            }else{
			            	imageUri = Uri.fromFile(new File(path + "PicCameraTempFile.jpg"));
			            }
						// 指定存储路径，这样就可以保存原图了
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startIntentForResult(intentFromCapture, 102, null);
					}
				});
			}
		}
	}
	
	/*
	 * 消息相关
	 */
	public void queryMsg(){
		// A full reload starts over from page 1, so header pulls resume from page 2 once a full
		// page arrives.
		pageNo = 1;
		Map<String, String> params = new HashMap<>();
		params.put("userId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/queryMobileUserAndGmMsgListByPage.do", 
				                            TASK_TAG_QUERY_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	/**
	 * A null result or a non-ModelWebResp object fails inside the try and is swallowed, leaving
	 * the list as it was.
	 */
	private void queryMsgComplete(Object object){
		try{
			ModelWebResp webResp = (ModelWebResp) object;
			showToast(webResp.getResultMessage());
			if("SUCC".equals(webResp.getTransStates())){
				if(webResp.getResultObject() instanceof List){
					// The list is cleared only when the response really carries a list; a SUCC
					// without a list keeps the old entries.
					msgArray.clear();
					List<?> array = ((List<?>) webResp.getResultObject());
					addMsgArrayToList(msgArray, array);
				}
				updateMsgAdapter(); 
				msgLV.setSelection(msgLV.getBottom());
				// Example: page 1 returns 20 items, 20 >= 1*20, so pageNo becomes 2; with only 15
				// items pageNo stays 1 and the next pull asks for page 1 again, its repeats
				// dropped by addMsgArrayToList. The size counts entries added by sends and pushes
				// too.
				if(msgArray.size()>= pageNo*20){
					pageNo++;
				}
			}
		}catch(Exception ex){
			
		}
	}
	public final String TASK_TAG_QUERY_MSG = "TASK_TAG_QUERY_MSG";
	
	
	private void queryMoreMsg(){		
		Map<String, String> params = new HashMap<>();
		params.put("userId", obtainUserId());
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(20));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/queryMobileUserAndGmMsgListByPage.do", 
				                            TASK_TAG_QUERY_MORE_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	private void queryMoreMsgComplete(Object object){
		try{
			// Ends the pull indicator first, so it stops even when the response fails below.
			msgLV.headerRefreshComplete();
			ModelWebResp webResp = (ModelWebResp) object;
			showToast(webResp.getResultMessage());
			if("SUCC".equals(webResp.getTransStates())){
				if(webResp.getResultObject() instanceof List){
					List<?> array = ((List<?>) webResp.getResultObject());
					// Appended without clearing; the sort in updateMsgAdapter then puts the older
					// entries at the top.
					addMsgArrayToList(msgArray, array);
				}
				updateMsgAdapter(); 
				if(msgArray.size()>= pageNo*20){
					pageNo++;
				}
			}
		}catch(Exception ex){
			
		}
	}
	public final String TASK_TAG_QUERY_MORE_MSG = "TASK_TAG_QUERY_MORE_MSG";
	
	
	public void queryLastestMsg(){
		Map<String, String> params = new HashMap<>();
		params.put("userId", obtainUserId());
		params.put("pageNo", String.valueOf(1));
		// Page 1 with size 2 fetches just the two newest messages; pageNo is left untouched.
		params.put("pageSize", String.valueOf(2));
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/queryMobileUserAndGmMsgListByPage.do", 
				                            TASK_TAG_QUERY_LASTEST_MSG, params);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	private void queryLastestMsgComplete(Object object){
		try{
			ModelWebResp webResp = (ModelWebResp) object;
			showToast(webResp.getResultMessage());
		    if("SUCC".equals(webResp.getTransStates())){
		    	if(webResp.getResultObject() instanceof List){
		    		List<?> array = ((List<?>) webResp.getResultObject());
		    		addMsgArrayToList(msgArray, array);
		    	}		    	
		    	updateMsgAdapter();  
		    	msgLV.setSelection(msgLV.getBottom());
		    }
		}catch(Exception ex){
			
		}
	}
	public final String TASK_TAG_QUERY_LASTEST_MSG = "TASK_TAG_QUERY_LASTEST_MSG";
	
	
	public void sendMsg(){
		String text = msgET.getText().toString();
		// Empty input only shows a prompt; text of spaces is still sent.
		if(text == null || text.length()<=0){
			showToast("请输入内容");
		}else{
			closeKeyBroad(sendMsgBtn);
			Map<String, String> params = new HashMap<>();
			params.put("userId",   obtainUserId());
			// Fields mark a text message from the user to the manager; the picture path sends the
			// same fields with IMG.
			params.put("type",     "TEXT");
			params.put("sender",   "USER");
			params.put("receiver", "MANAGER");
			params.put("text",text);
			TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/addMobileUserAndGmMsg.do", 
					                             TASK_TAG_SEND_MSG, params);
			task.setOnTaskListener(this);
			task.execute(0);
		}
	}
	private void sendMsgComplete(Object object){
		try{
			// Closes the dialog opened in onTaskStart for this tag, before anything that might
			// throw.
			closeProgressDialog();
			ModelWebResp webResp = (ModelWebResp) object;
			showToast(webResp.getResultMessage());
			if("SUCC".equals(webResp.getTransStates())){
		    	if(webResp.getResultObject() instanceof ModelUserAndGmMsg){
		    		ModelUserAndGmMsg msgModel =  (ModelUserAndGmMsg) webResp.getResultObject();
		    		msgArray.add(msgModel);
		    		// The input is cleared only when the server returns the stored message, so
		    		// failed text stays for resending.
		    		msgET.setText("");
		    	}
		    	
		    	updateMsgAdapter(); 
		    	msgLV.setSelection(msgLV.getBottom()); 
			}
		}catch(Exception ex){
			
		}
	}
	public final String TASK_TAG_SEND_MSG = "TASK_TAG_SEND_MSG";
	
	
	private void sendPic(Bitmap picBm){
		// A null bitmap comes from a failed read or scale in onActivityResult.
		if(picBm == null){
			showToast("图片不存在");
			return;
		}
		closeKeyBroad(sendMsgBtn);
		Map<String, String> params = new HashMap<>();
		params.put("userId",   obtainUserId());
		params.put("type",     "IMG");
		params.put("sender",   "USER");
		params.put("receiver", "MANAGER");
		params.put("fileType", "IMG");
		// The Bitmap is passed as is; onFileTaskExecute writes it to a file before the upload.
		List<Bitmap> fileArray = new ArrayList<Bitmap>();
		fileArray.add(picBm);
		TaskWebFileAsync task = new TaskWebFileAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/addMobileUserAndGmMsg.do", 
				                                     TASK_TAG_SEND_PIC, params, fileArray);
		task.setOnTaskListener(this);
		task.execute(0);
	}
	private void sendPicComplete(Object object){
		try{
			// Closes the dialog shown by onFileTaskStart and updated by onUIUpdate.
			closeProgressDialog();
			ModelWebResp webResp = (ModelWebResp) object;
			showToast(webResp.getResultMessage());
			if("SUCC".equals(webResp.getTransStates())){
		    	if(webResp.getResultObject() instanceof ModelUserAndGmMsg){
		    		ModelUserAndGmMsg msgModel =  (ModelUserAndGmMsg) webResp.getResultObject();
		    		msgArray.add(msgModel);
		    	}
		    	updateMsgAdapter(); 
		    	msgLV.setSelection(msgLV.getBottom());
			}
		}catch(Exception ex){
			
		}
	}
	public final String TASK_TAG_SEND_PIC = "TASK_TAG_SEND_PIC";
	
	
	private void updateMsgAdapter() throws Exception{
		// Sorting happens before every refresh; the adapter is built lazily on the first result,
		// with the user taken from the application, and later calls only refresh it.
		Collections.sort(msgArray, userAndGmMsgComparator);
		if(msgAdapter==null){
			msgAdapter = new AdapterUserAndGmMsg(this, msgArray);
			msgAdapter.user = application().getUser_2();
			msgLV.setAdapter(msgAdapter);
		}else{
			msgAdapter.refreshData(msgArray);
		}
	}

	/**
	 * Adds each source item that is a ModelUserAndGmMsg and whose id matches no entry already in
	 * destArray. Example: dest holds ids 5 and 6, source holds 6 and 7, so only 7 is added. A null
	 * id makes every comparison throw into the catch, so such an item is always added.
	 */
	private void addMsgArrayToList(List<ModelUserAndGmMsg> destArray, List<?> srcArray){
		if(destArray != null && srcArray != null){
			for(Object storeObject: srcArray){
				if(storeObject instanceof ModelUserAndGmMsg){
					boolean isNeedAdd = true;
					for(ModelUserAndGmMsg lastMsg: destArray){
						try{
							if(lastMsg.getId().intValue() == ((ModelUserAndGmMsg) storeObject).getId().intValue()){
								isNeedAdd = false;
								break;
							} 
						}catch(Exception e){
							
						}
					}
					if(isNeedAdd){
						destArray.add((ModelUserAndGmMsg) storeObject);
					}
				}
			}
		}
	}
	
	
	@Override
	public void onTaskStart(TaskWebAsync task) {
		// Only sending text shows a progress dialog; queries run without one.
		if(TASK_TAG_QUERY_MSG.equals(task.getTag())){
			
		}else if(TASK_TAG_SEND_MSG.equals(task.getTag())){
			showProgressDialog("发送消息…");
		}
	}
	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		// The tag picks both the request and the parser: the three query tags use the query
		// parser, sending uses the add parser, and any other tag yields null.
		if(TASK_TAG_QUERY_MSG.equals(task.getTag())){
			return WebHttpAnalyse.analyseQueryUserAndGmMsgRespData(WebHttpRequest.sendPostWebRequest(url, params));			
		
		}else if(TASK_TAG_QUERY_MORE_MSG.equals(task.getTag())){
			ModelWebResp webResp = WebHttpAnalyse.analyseQueryUserAndGmMsgRespData(WebHttpRequest.sendPostWebRequest(url, params));
			// Holds back this tag's result by 800 ms after the request completes.
			try {Thread.sleep(800);} catch (InterruptedException e) {}
			return webResp;
			
		}else if(TASK_TAG_SEND_MSG.equals(task.getTag())){
			return WebHttpAnalyse.analyseAddUserAndGmMsgRespData(WebHttpRequest.sendPostWebRequest(url, params));
			
		}else if(TASK_TAG_QUERY_LASTEST_MSG.equals(task.getTag())){
			return WebHttpAnalyse.analyseQueryUserAndGmMsgRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}
	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}
	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		// Routes each result to the handler matching the tag set when the task was created.
		if(TASK_TAG_QUERY_MSG.equals(task.getTag())){
			queryMsgComplete(result);
		
		}else if(TASK_TAG_QUERY_MORE_MSG.equals(task.getTag())){
			queryMoreMsgComplete(result);
			
		}else if(TASK_TAG_SEND_MSG.equals(task.getTag())){
			sendMsgComplete(result);
			
		}else if(TASK_TAG_QUERY_LASTEST_MSG.equals(task.getTag())){
			queryLastestMsgComplete(result);
		}
	}


	@Override
	public void onFileTaskStart(TaskWebFileAsync task) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
			// Opened here and replaced with the upload text by onUIUpdate.
			showProgressDialog("准备上传图片");
		}		
	}
	@Override
	public Object onFileTaskExecute(TaskWebFileAsync task, String url,
			String tag, Map<String, String> params, List<?> files) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
			if(files != null){
				List<File> updateFileArray = new ArrayList<File>();
				for (Object object: files) {
					if(object instanceof Bitmap){
						// Every bitmap is written under the same file name, and one whose save
						// returns null is skipped, so the upload can go out with fewer files than
						// given.
						String picPath = ToolsBitmap.saveBitmapToFile((Bitmap)object, ToolsFileOperation.obtainAppImageLoaderRootPath(), "PicHeadTempFile.jpg");
						if(picPath != null){
							File file = new File(picPath);
							updateFileArray.add(file);
						}
					}else if(object instanceof File){
						updateFileArray.add((File) object);
					}
				}
				task.updateUI("正在上传图片");
				// Files are sent under the form field name "file" along with the text params.
				return WebHttpAnalyse.analyseAddUserAndGmMsgRespData(WebHttpRequest.sendPostFileUploadWebRequest(url, params, updateFileArray, "file"));
			}else{
				// This String is not a ModelWebResp, so sendPicComplete only closes the dialog
				// before its cast fails.
				return "上传的文件不存在";
			}
		}
		return null;
	}
	@Override
	public void onFileTaskCancel(TaskWebFileAsync task) {
	}
	@Override
	public void onFileTaskFinished(TaskWebFileAsync task, Object result) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
			sendPicComplete(result);
		}		
	}


	@Override
	public void onUIUpdate(TaskWebFileAsync task, String text) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
			// Reuses the progress dialog to show the stage text sent through task.updateUI.
			showProgressDialog(text);
		}
	}
	
	/**
	 * Any exception while comparing yields 0, so such pairs keep whatever order the sort leaves
	 * them in.
	 */
	private class ComparatorUserAndGmMsg implements Comparator<ModelUserAndGmMsg>{
		@Override
		public int compare(ModelUserAndGmMsg lhs, ModelUserAndGmMsg rhs) {
			try{
				// An earlier insert time sorts first, equal times compare as 0, and a missing time
				// sorts before any set time.
				if(lhs.getInsertTime() == null || rhs.getInsertTime() == null){
					// Example: lhs missing, rhs set gives 0 - 1 = -1; both missing gives 0.
					return (lhs.getInsertTime() == null ? 0 : 1) - (rhs.getInsertTime() == null ? 0 : 1);
				}
				if(lhs.getInsertTime().before(rhs.getInsertTime())){
					return -1;
				}else if(rhs.getInsertTime().before(lhs.getInsertTime())){
					return 1;
				}else{
					return 0;
				}
			}catch(Exception e){
				return 0;
			}			
		}
	}
	
	
	//================================================================================================
	//
	// 服务器消息推送
	//
	//================================================================================================
	private BroadCastReceiverMsg msgBC = null;
	private void registerReceiver(){
		// Created once and reused across registrations.
		if(msgBC == null){
			msgBC = new BroadCastReceiverMsg();
		}
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver.
		intentFilter.addAction("PAXZ_APP_HELPER_MSG");
		ActivityAppHelper.this.registerReceiver(msgBC, intentFilter);
	}
	private void unregisterReceiver(){
		// Skipped when loadContent never ran; msgBC is not reset afterwards.
		if(msgBC != null){
			ActivityAppHelper.this.unregisterReceiver(msgBC);
		}
	}
	
	private class BroadCastReceiverMsg extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast fetches the two newest messages and merges them, relying on
			// id checks to drop ones already shown.
			if(intent != null && "PAXZ_APP_HELPER_MSG".equals(intent.getAction())){
				queryLastestMsg();
			}
		}
	}
}
