/*
 * Shows a paged chat between the logged-in user and the doctor in doctorId, and loads the first
 * page only once the fragment is both visible and laid out. Every query posts to the same paging
 * endpoint. Its results are merged into msgArray by message id, sorted by insertTime and pushed
 * into one shared AdapterChatMsg. Text and pictures (from the album or the camera) go to an add
 * endpoint, and the message the server returns is appended to the list. A PAXZ_CHAT_MSG broadcast
 * triggers a small fetch of the newest entries. Task tags route each asynchronous task through
 * onTaskExecute or onFileTaskExecute and then to its matching complete method.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterChatMsg;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUserAndDoctorMsg;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsBitmap;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as listener for the web tasks, the list's pull refresh, button clicks, the
 * picture-source dialog and image taps in the adapter, so each callback tells its sources apart by
 * tag or view id.
 */
public class FragmentDoctorChat extends BaseLazyFragment implements TaskWebAsync.OnWebAsyncTaskListener, TaskWebFileAsync.OnWebFileAsyncTaskListener, HaiWaiULoadingListView.OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener, HaiWaiUDialogSelect.OnDialogSelectListener, AdapterChatMsg.OnChatMsgAdapterListener  {
	
	public static final String TAG = "FragmentUserChat";
	
	/**
	 * Sent as a parameter on every query and send, so it must be set before the first query runs;
	 * it is saved and restored under the key "doctorId".
	 */
	public String doctorId = null;
	
	private EditText msgET = null;
	private Button sendMsgBtn = null;
	private Button sendPicBtn = null;
	
	private HaiWaiULoadingListView msgLV = null;
	private AdapterChatMsg msgAdapter = null;
	
	/**
	 * The one list shown by the adapter, which receives this same reference. Entries merged from
	 * query results skip ids already present, and updateMsgAdapter re-sorts the list by insertTime
	 * after every change.
	 */
	private List<ModelUserAndDoctorMsg> msgArray = new ArrayList<ModelUserAndDoctorMsg>();
	
	//当前的页码
    private int pageNo = 1;
    
    //选择框标签
	public final String TAG_DIALOG_PIC_SELECT = "TAG_DIALOG_PIC_SELECT";
	
	
	public FragmentDoctorChat(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_doctor_chat, parentVG);
		// doctorId is restored before anything else so that requests started later in this method
		// carry it; isViewPrepared is set just before lazyLoad so the first query waits until the
		// views exist.
		recoverData(savedInstanceState);
		initView(view);
		setListener();
		loadContent();
	    isViewPrepared = true;
	    lazyLoad();
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState!=null){
			outState.putString("doctorId", doctorId);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Balances the registration made in loadContent, which runs on every onCreateView.
		unregisterReceiver();
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the album request and 102 the camera request, both started from selectItem;
		// cancelled results are ignored, and both paths scale the picture to 640 before sending
		// it.
		if(101==requestCode&&Activity.RESULT_OK==resultCode){
			Bitmap bitmap = ToolsBitmap.readSystemAlbumBitmap(getActivity(), data);
			bitmap = ToolsBitmap.scaleBitmap(bitmap, 640);
			sendPic(bitmap);
		}else if(102==requestCode&&Activity.RESULT_OK==resultCode){
			showProgressDialog("正在保存图片");
			// Must be the same path given as EXTRA_OUTPUT in selectItem, because the camera writes
			// its picture there instead of returning it in data.
			String picFileName = ToolsFileOperation.obtainAppImageLoaderRootPath() + "PicCameraTempFile.jpg";
			Bitmap bitmap = ToolsBitmap.readLocalBitmap(picFileName, 640);
			bitmap = ToolsBitmap.scaleBitmap(bitmap, 640);
			closeProgressDialog();
			sendPic(bitmap);
		}
	}

	@Override
	public void initView(View v) {
		msgLV = (HaiWaiULoadingListView)v.findViewById(R.id.fragment_doctor_chat_lv);
		msgET = (EditText)v.findViewById(R.id.fragment_doctor_chat_msg_et);
		sendMsgBtn = (Button)v.findViewById(R.id.fragment_doctor_chat_send_msg_btn);
		sendPicBtn = (Button)v.findViewById(R.id.fragment_doctor_chat_send_pic_btn);
	}

	@Override
	public void setListener() {
		sendMsgBtn.setOnClickListener(this);
		sendPicBtn.setOnClickListener(this);
		msgET.setOnEditorActionListener(this);
		msgLV.setOnRefreshListener(this);
	}

	@Override
	public void loadContent() {
		// Only the header refresh (older pages) is used, so the footer is removed.
		msgLV.removeFootView();
		// When the view is recreated, the surviving adapter and msgArray are reattached, so loaded
		// messages remain without a new query.
		if(msgAdapter!=null){
			msgLV.setAdapter(msgAdapter);
		}
		registerReceiver();
	}
	
	@Override
	public void recoverData(Bundle saveData) {
		if(saveData!=null){
			doctorId = saveData.getString("doctorId");
		}
	}
	
	@Override
	public void hideKeyBoard() {
		closeKeyBroad(msgET);
	}

	//fragment可见
    @Override
    public void lazyLoad(){
        // Runs queryMsg at most once per fragment instance: hasLoadData stays true afterwards, and
        // later visibility changes do nothing.
        if (!isVisible || !isViewPrepared || hasLoadData) {
            return;
        }
        hasLoadData = true;
        queryMsg();//fragment有了数据，填充到控件上
    }
    
	@Override
	public void onClick(View v) {
		if(R.id.fragment_doctor_chat_send_msg_btn == v.getId()){
			sendMsg();
		}else if(R.id.fragment_doctor_chat_send_pic_btn == v.getId()){
			// The tag lets selectItem recognise this dialog, and the two item strings must match
			// the literals compared there.
			showSelectDialog("请选择图片", TAG_DIALOG_PIC_SELECT, new String[]{"相册选择","拍摄照片"}, this);
		}
	}

	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView view) {
		// Pulling the header loads the next page of older messages, which is appended and then
		// sorted to the top.
		if(R.id.fragment_doctor_chat_lv == view.getId()){
			queryMoreMsg();
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView view) {
		
	}

	@Override
	public void onImgClick(ModelUserAndDoctorMsg msg) {
		// The picture browser opens only when the host is ActivityDoctorDetail; in any other host
		// the tap does nothing.
		if(getActivity() instanceof ActivityDoctorDetail){
			((ActivityDoctorDetail)getActivity()).showPicBrowserFragment(new String[]{msg.getFilePath()});
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the keyboard action to default handling, so the send button is
		// the only way to send text.
		return false;
	}

	@Override
	public void selectItem(HaiWaiUDialogSelect dialog, String itemName) {
		if(TAG_DIALOG_PIC_SELECT.equals(dialog.getTag())){
			// The first dialog item picks any image through ACTION_GET_CONTENT; the second asks
			// for camera permission and then starts capture.
			if("相册选择".equals(itemName)){
				Intent intent = new Intent(); 
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT); 
				startIntentForResult(intent, 101, null);
			}else if("拍摄照片".equals(itemName)){
				UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {
					
					@Override
					public void onPermissionOk() {
						Intent  intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
						String picFileName = ToolsFileOperation.obtainAppImageLoaderRootPath() + "PicCameraTempFile.jpg";
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity()
				            		.getApplicationContext(),
				            		getActivity().getApplicationContext().getPackageName() + ".provider",
				            		new File(picFileName)));
				        }else{
				        	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picFileName)));
				        }
				        startIntentForResult(intent, 102, null);
					}
				});
			}
		}
	}
	
	//查询用户和专家的消息信息
  	public void queryMsg(){
  		// A fresh load always starts again from page 1 with 20 per page; queryMsgComplete then
  		// clears the list.
  		pageNo = 1;
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("userId", String.valueOf(application().getUser_2().getId()));
  		params.put("pageNo", String.valueOf(pageNo));
  		params.put("pageSize", String.valueOf(20));
  		params.put("doctorId", doctorId);
  		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/msg/queryMobileUserAndDoctorMsgListByPage.do", 
  				TASK_TAG_QUERY_MSG, params);
  		task.setOnTaskListener(this);
  		task.execute(0);
  	}
  	
  	private void queryMsgComplete(Object result){
  		try{
  			ModelWebResp resp = (ModelWebResp)result;
  			// The server message is toasted for both success and failure; any exception, including
  			// a null result, is silently swallowed.
  			showToast(resp.getResultMessage());
  			if("SUCC".equals(resp.getTransStates())){
  				if(resp.getResultObject() instanceof List){
  					//清空集合
  					msgArray.clear();
  					List<?> list = (List<?>)resp.getResultObject();
  					addMsgArrayToList(msgArray, list);
  				}
  				updateMsgAdapter();
  				msgLV.setSelection(msgLV.getBottom());
  				// Example: page 1 returns 20 items, 20 >= 1*20, so pageNo becomes 2. If it returns
  				// 15, pageNo stays 1 and the next header refresh fetches page 1 again, whose ids
  				// are all dropped as duplicates.
  				if(msgArray.size() >= pageNo*20){//还有下一页
  					pageNo++;//页码自增
  				}
  			}
  		}catch(Exception e){
  			
  		}
  	}
  	
  	//查询更多用户和专家的消息信息
  	private void queryMoreMsg(){
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("userId", String.valueOf(application().getUser_2().getId()));
  		params.put("pageNo", String.valueOf(pageNo));
  		params.put("pageSize", String.valueOf(20));
  		params.put("doctorId", doctorId);
  		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/msg/queryMobileUserAndDoctorMsgListByPage.do", 
  				TASK_TAG_QUERY_MORE_MSG, params);
  		task.setOnTaskListener(this);
  		task.execute(0);
  	}
  	
  	private void queryMoreMsgComplete(Object result){
  		try{
  			// Called first so the header spinner resets even when the response is a failure or the
  			// cast throws.
  			msgLV.headerRefreshComplete();
  			ModelWebResp resp = (ModelWebResp)result;
  			showToast(resp.getResultMessage());
  			if("SUCC".equals(resp.getTransStates())){
  				if(resp.getResultObject() instanceof List){
  					List<?> list = (List<?>)resp.getResultObject();
  					addMsgArrayToList(msgArray, list);
  				}
  				updateMsgAdapter();
  				// Example: after page 2 brings the total to 40, 40 >= 2*20 moves pageNo to 3. No
  				// scroll is done here, so the reader stays at the current position.
  				if(msgArray.size() >= pageNo*20){//还有下一页
  					pageNo++;//页码自增
  				}
  			}
  		}catch(Exception e){
  			
  		}
  	}
  	
  	//查询最新的用户和专家的消息信息
  	public void queryLastestMsg(){
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("userId", String.valueOf(application().getUser_2().getId()));
  		// Asks for page 1 with size 2 and leaves pageNo unchanged; addMsgArrayToList drops any of
  		// the two already on screen by id.
  		params.put("pageNo", String.valueOf(1));
  		params.put("pageSize", String.valueOf(2));
  		params.put("doctorId", doctorId);
  		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/msg/queryMobileUserAndDoctorMsgListByPage.do", 
  				TASK_TAG_QUERY_LASTEST_MSG, params);
  		task.setOnTaskListener(this);
  		task.execute(0);
  	}
  	
  	private void queryLastestMsgComplete(Object result){
  		try{
  			ModelWebResp resp = (ModelWebResp)result;
  			showToast(resp.getResultMessage());
  			if("SUCC".equals(resp.getTransStates())){
  				if(resp.getResultObject() instanceof List){
  					List<?> list = (List<?>)resp.getResultObject();
  					addMsgArrayToList(msgArray, list);
  				}
  				updateMsgAdapter();
  				msgLV.setSelection(msgLV.getBottom());
  			}
  		}catch(Exception e){
  			
  		}
  	}
	
  	//发送信息
  	public void sendMsg(){
  		String content = msgET.getText().toString();
  		// Only an empty string is rejected; whitespace-only text is still sent.
  		if(content==null || content.length()<=0){
  			showToast("请输入内容");
  			return;
  		}
  		hideKeyBoard();
  		//实际逻辑开始
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("userId", String.valueOf(application().getUser_2().getId()));
  		params.put("doctorId", doctorId);
  		// Fixed values marking a text message sent from the user to the doctor; sendPic uses the
  		// same fields with IMG.
  		params.put("type", "TEXT");
  		params.put("sender", "USER");
  		params.put("receiver", "DOCTOR");
  		params.put("text", content);
  		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/msg/addMobileUserAndDoctorMsg.do", 
  				TASK_TAG_SEND_MSG, 
  				params);
  		task.setOnTaskListener(this);
  		task.execute(0);
  	}
  	
  	private void sendMsgComplete(Object result){
  		try{
  			// Closes the dialog opened in onTaskStart for this tag.
  			closeProgressDialog();
  			ModelWebResp resp = (ModelWebResp)result;
  			showToast(resp.getResultMessage());
  			if("SUCC".equals(resp.getTransStates())){
  				if(resp.getResultObject() instanceof ModelUserAndDoctorMsg){
  					ModelUserAndDoctorMsg msg = (ModelUserAndDoctorMsg)resp.getResultObject();
  					msgArray.add(msg);//添加消息实体
  					// The input is cleared only when the server returns the stored message, so a
  					// failed send keeps the typed text; the returned message is appended without
  					// an id check.
  					msgET.setText("");//清空输入框
  				}
  				updateMsgAdapter();
  				msgLV.setSelection(msgLV.getBottom());
  			}
  		}catch(Exception e){
  			
  		}
  	}
	
  	//发送图片
  	private void sendPic(Bitmap bitmap){
  		if(bitmap==null){
  			showToast("图片不存在");
  			return;
  		}
  		// The Bitmap travels to the file task inside a list and is written to disk in
  		// onFileTaskExecute, not on this call.
  		closeKeyBroad(sendMsgBtn);
  		Map<String, String> params = new HashMap<String, String>();
  		params.put("userId", String.valueOf(application().getUser_2().getId()));
  		params.put("doctorId", doctorId);
  		params.put("type", "IMG");
  		params.put("sender", "USER");
  		params.put("receiver", "DOCTOR");
  		params.put("fileType", "IMG");
  		List<Bitmap> picList = new ArrayList<Bitmap>();
  		picList.add(bitmap);
  		TaskWebFileAsync task = new TaskWebFileAsync(WebHttpRequest.HTTP_BASE_URL+"/mobile/user/msg/addMobileUserAndDoctorMsg.do", 
  				TASK_TAG_SEND_PIC, 
  				params, 
  				picList);
  		task.setOnTaskListener(this);
  		task.execute(0);
  	}
  	
  	private void sendPicComplete(Object result){
  		try{
  			// Closes the dialog opened in onFileTaskStart and updated through onUIUpdate.
  			closeProgressDialog();
  			ModelWebResp resp = (ModelWebResp)result;
  			showToast(resp.getResultMessage());
  			if("SUCC".equals(resp.getTransStates())){
  				if(resp.getResultObject() instanceof ModelUserAndDoctorMsg){
  					ModelUserAndDoctorMsg msg = (ModelUserAndDoctorMsg)resp.getResultObject();
  					msgArray.add(msg);//添加消息实体
  				}
  				updateMsgAdapter();
  				msgLV.setSelection(msgLV.getBottom());
  			}
  		}catch(Exception e){
  			
  		}
  	}
	
  	//更新消息适配器
  	private void updateMsgAdapter() throws Exception{
  		//调用集合工具的排序，用于时间排序，大的放后面
  		Collections.sort(msgArray, userAndDoctorMsgComparator);
  		// Logs each message's insert time in milliseconds (or null) and type after every update.
  		for(ModelUserAndDoctorMsg msg : msgArray){
  			Log.e("paxz", String.valueOf(msg.getInsertTime()==null ? null : msg.getInsertTime().getTime()) + "___type = " + msg.getType());
  		}
  		// The adapter is built once, on the first successful response, with the current user
  		// attached; later calls only pass the same list to refreshData. Exceptions propagate to
  		// the calling complete method.
  		if(msgAdapter==null){
  			msgAdapter = new AdapterChatMsg(getActivity(), msgArray);
  			msgAdapter.user = application().getUser_2();
  			msgAdapter.setOnChatMsgAdapterListener(this);
  			msgLV.setAdapter(msgAdapter);
  		}else{
  			msgAdapter.refreshData(msgArray);
  		}
  	}

  	//将对象集合添加到消息集合中
  	private void addMsgArrayToList(List<ModelUserAndDoctorMsg> targetList, List<?> oriList){
  		if(targetList==null || oriList==null){
  			return;
  		}
  		//将新查询出来的数据和旧数据做比较，只有ID不同才添加到容器中
  		for(Object obj : oriList){
  			if(obj instanceof ModelUserAndDoctorMsg){
  				boolean isCanAdd = true;
					for(ModelUserAndDoctorMsg msg_exist : targetList){
						try{
							// Ids are compared by intValue. If either id is null, the
							// NullPointerException is caught and that pair counts as different, so
							// a message with a null id is always added. Example: existing ids 5
							// and 6 with incoming 6 and 7 add only 7.
							if(msg_exist.getId().intValue() == ((ModelUserAndDoctorMsg)obj).getId().intValue()){
								isCanAdd = false;
								break;
							}
						}catch(Exception e){
							
						}
					}
					if(isCanAdd){
						targetList.add((ModelUserAndDoctorMsg)obj);
					}
  			}
  		}
  	}
  	
	@Override
	public void onTaskStart(TaskWebAsync task) {
		// Only a text send shows the progress dialog; the three query tags show none.
		if(!TASK_TAG_QUERY_MSG.equals(task.getTag()) && TASK_TAG_SEND_MSG.equals(task.getTag())){
  			showProgressDialog("发送消息…");
  		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
		
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		// Each tag posts its parameters to the task's URL and parses the reply with the analyser
		// for its endpoint; a tag not listed yields null.
		if(TASK_TAG_QUERY_MSG.equals(task.getTag())){
			String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
  			return WebHttpAnalyse.analyseQueryUserAndDoctorMsgRespData(resultStr);
  		}else if(TASK_TAG_QUERY_MORE_MSG.equals(task.getTag())){
			String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
			ModelWebResp result = WebHttpAnalyse.analyseQueryUserAndDoctorMsgRespData(resultStr);
			try {
				// Holds the parsed page-more result for 800 ms before returning it; an interrupt
				// just ends the pause early.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return result;
  		}else if(TASK_TAG_SEND_MSG.equals(task.getTag())){
  			String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
  			return WebHttpAnalyse.analyseAddUserAndDoctorMsgRespData(resultStr);
  		}else if(TASK_TAG_QUERY_LASTEST_MSG.equals(task.getTag())){
  			String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
  			return WebHttpAnalyse.analyseQueryUserAndDoctorMsgRespData(resultStr);
  		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		// TASK_TAG_SEND_PIC is not handled here because pictures go through TaskWebFileAsync and
		// onFileTaskFinished.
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
  			// This dialog is replaced by the text passed to task.updateUI once saving finishes.
  			showProgressDialog("准备上传图片");
  		}
	}

	@Override
	public void onFileTaskCancel(TaskWebFileAsync task) {
		
	}

	@Override
	public Object onFileTaskExecute(TaskWebFileAsync task, String url,
			String tag, Map<String, String> params, List<?> files) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
  			// Bitmaps are saved under one fixed file name, so a call carries one picture; File
  			// entries pass through as they are, and a failed save is skipped.
  			if(files!=null){
  				List<File> fileArray = new ArrayList<File>();
  				for(Object obj : files){
  					if(obj instanceof Bitmap){//图片先保存为临时文件
  						String filePath = ToolsBitmap.saveBitmapToFile((Bitmap)obj, ToolsFileOperation.obtainAppImageLoaderRootPath(), "PicHeadTempFile.jpg");
  						if(filePath!=null){
  							File file = new File(filePath);
  							fileArray.add(file);
  						}
  					}else if(obj instanceof File){
  						fileArray.add((File)obj);
  					}
  				}
  				task.updateUI("正在上传图片");
  				// The files are posted under the multipart field name "file" along with the text
  				// parameters.
  				String resultStr = WebHttpRequest.sendPostFileUploadWebRequest(url, params, fileArray, "file");
  				return WebHttpAnalyse.analyseAddUserAndDoctorMsgRespData(resultStr);
  			}else{
  				// Returns a plain String instead of a response; sendPicComplete closes the dialog
  				// and then its cast to ModelWebResp throws and is caught.
  				return "上传的文件不存在";
  			}
  		}
		return null;
	}

	@Override
	public void onFileTaskFinished(TaskWebFileAsync task, Object result) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
  			sendPicComplete(result);
  		}
	}

	@Override
	public void onUIUpdate(TaskWebFileAsync task, String message) {
		if(TASK_TAG_SEND_PIC.equals(task.getTag())){
  			// Shows each progress text the upload task reports, currently only the upload message
  			// set in onFileTaskExecute.
  			showProgressDialog(message);
  		}
	}
	
  //用于时间排序，大的放后面
	private ComparatorUserAndDoctorMsg userAndDoctorMsgComparator = new ComparatorUserAndDoctorMsg();
	/**
	 * Sorts by insertTime ascending, so the newest message is last and setSelection(getBottom())
	 * shows it. Equal times return 0, and a message with no insertTime sorts before those with one.
	 */
	private class ComparatorUserAndDoctorMsg implements Comparator<ModelUserAndDoctorMsg>{

		@Override
		public int compare(ModelUserAndDoctorMsg msg1, ModelUserAndDoctorMsg msg2) {
			if(msg1.getInsertTime()==null || msg2.getInsertTime()==null){
				// Maps null to 0 and present to 1 and subtracts: null against present gives 0 - 1
				// = -1, and both null give 0.
				return (msg1.getInsertTime()==null ? 0 : 1) - (msg2.getInsertTime()==null ? 0 : 1);
			}
			return msg1.getInsertTime().compareTo(msg2.getInsertTime());
		}
		
	}
  	
  //===========================以下是后台广播接受者===================================
  	//聊天消息
  	public final String TASK_TAG_QUERY_MSG = "TASK_TAG_QUERY_MSG";
  	/**
  	 * These tags, with the query tag above, are attached to tasks and compared with equals in
  	 * every callback, so each value must stay distinct.
  	 */
  	public final String TASK_TAG_QUERY_MORE_MSG = "TASK_TAG_QUERY_MORE_MSG";
  	public final String TASK_TAG_SEND_MSG = "TASK_TAG_SEND_MSG";
  	public final String TASK_TAG_QUERY_LASTEST_MSG = "TASK_TAG_QUERY_LASTEST_MSG";
  	public final String TASK_TAG_SEND_PIC = "TASK_TAG_SEND_PIC";
  	//广播
  	private BroadCastReceiverMsg msgBC = null;
  	//聊天广播消息接收器
  	@SuppressWarnings("unused")
	private class BroadCastReceiverMsg extends BroadcastReceiver{
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			if(intent!=null){
  				// Any broadcast with this action triggers a fetch of the newest page of two
  				// messages; every other action is ignored.
  				if("PAXZ_CHAT_MSG".equals(intent.getAction())){
  					queryLastestMsg();
  				}
  			} 
  		}
  	}
  	//注册广播
  	private void registerReceiver(){
  		// One receiver object is reused across view recreations; it is registered only while an
  		// activity is attached, and is otherwise skipped without notice.
  		if(getActivity()!=null){
  			if(msgBC==null){
  				msgBC = new BroadCastReceiverMsg();
  			}
  			IntentFilter myIntentFilter = new IntentFilter();
  			myIntentFilter.addAction("PAXZ_CHAT_MSG");
  			getActivity().registerReceiver(msgBC, myIntentFilter);
  		}
  	}
  	//反注册广播
  	private void unregisterReceiver(){
  		// Unregisters only the receiver created by registerReceiver.
  		if(getActivity()!=null){
  			if(msgBC!=null){
  				getActivity().unregisterReceiver(msgBC);
  			}
  		}
  	}

}
