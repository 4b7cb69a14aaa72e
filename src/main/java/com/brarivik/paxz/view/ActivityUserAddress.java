/*
 * Lists the signed-in user's delivery addresses and lets them add, edit, delete or set a default
 * address, or, when opened to pick an address, returns the tapped one to the caller. Every server
 * call is a TaskWebAsync carrying one of the task tags. onTaskStart, onTaskExecute and
 * onTaskFinished each branch on that tag, so each operation's request, parsing and UI follow-up
 * stay matched. A successful delete or set-default reloads the whole list, and the query result
 * refills addressArray for the adapter. Adding and editing open a detail fragment over the content
 * area, and the back key closes that fragment first.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserAddress;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserAddress;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserAddress extends BaseActivity implements View.OnClickListener,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick, AdapterView.OnItemClickListener,
		HaiWaiULoadFailLayout.OnReloadListener,HaiWaiUDialogEnsure.OnDialogEnsureListener, AdapterUserAddress.AdapterUserAddressListener
{

    /**
     * Restored from saved state or the launching intent. It decides whether a row tap returns the
     * address to the caller or opens it for editing.
     */
    public boolean isSelectAddress = false;//是否是选择地址

	private ListView addressLV = null;//地址列表
	private RelativeLayout addAddressLayout = null;

	private HaiWaiULoadFailLayout loadFailLayout = null;
	private HaiWaiUEmptyLayout emptyLayout = null;

	private AdapterUserAddress addressAdapter = null;
	/**
	 * Backing list shared with the adapter. Each successful query clears and refills it in place
	 * rather than replacing it.
	 */
	private List<Object> addressArray =new ArrayList<Object>();

    /**
     * Tag put on the delete confirmation dialog. onDialogEnsure compares against it to know that
     * the dialog's attached object is the address to delete.
     */
    public final String DIALOG_TAG_DELETE_ADDRESS = "DIALOG_TAG_DELETE_ADDRESS";

	/**
	 * These tags identify the request in all three task callbacks. A new request type needs its
	 * tag handled in each callback.
	 */
	public final String TASK_TAG_QUERY_ADDRESS = "TASK_TAG_QUERY_USER_ADDRESS";
    public final String TASK_TAG_DELETE_ADDRESS = "TASK_TAG_DELETE_USER_ADDRESS";
    public final String TASK_TAG_SET_DEFAULT_ADDRESS = "TASK_TAG_SET_DEFAULT_ADDRESS";

	@Override
	public void initTitle() {
		this.title = "地址管理";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_address);
		
		// Order matters: the selection flag is restored before any content loads, and views are
		// found before listeners are attached to them.
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
            outState.putBoolean("isSelectAddress", isSelectAddress );
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open detail fragment with a slide-out animation, otherwise it
			// closes the activity. The event is consumed in both cases; other keys return false.
			if(findFragmentByTag("FragmentUserAddressDetail")!=null){
				removeFragment(findFragmentByTag("FragmentUserAddressDetail"),new int[] {R.anim.no_anim, R.anim.fragment_disappear_to_right });
				return true;
			}
			closeCurrentActivity(null);
			return true;
		}
		
		return false;
	}

	@Override
	public void initView() {
		loadFailLayout = (HaiWaiULoadFailLayout)findViewById(R.id.activity_user_address_load_fail_layout);
		emptyLayout = (HaiWaiUEmptyLayout)findViewById(R.id.activity_user_address_empty_layout);
		addAddressLayout = (RelativeLayout)findViewById(R.id.activity_user_address_add_address_layout);
		addressLV =(ListView) findViewById(R.id.activity_user_address_lv);
		appTitleView =(HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
	}
	
	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick( this );
		addAddressLayout.setOnClickListener(this);
		loadFailLayout.setOnReloadListener( this);
		addressLV.setOnItemClickListener(this);
		emptyLayout.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		
		appTitleView.setTitleText( title );
		
		emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
		emptyLayout.hideSeeOtherBtn();
		emptyLayout.setTipContent("暂无收货地址，赶紧去添加吧！");
		
		queryAddress();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
		
		// Saved state takes precedence over the intent, so a recreated activity keeps its mode.
		// The flag stays false when neither source is present.
		if(savedInstanceState != null ){
            this.isSelectAddress  = savedInstanceState.getBoolean("isSelectAddress");
		}
		    else if(getIntent()!=null){
            this.isSelectAddress  = getIntent().getBooleanExtra("isSelectAddress",false);
		}
		
	}

	@Override
	public void onReload(View v) {
	    int viewId  = v.getId();
	    if(viewId ==  R.id.activity_user_address_load_fail_layout ){
            queryAddress();
	    }
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Both the add row and the empty placeholder open the detail fragment with a null address.
		if(viewId == R.id.activity_user_address_add_address_layout){
			showAddressDetail( null );
		}else if(viewId == R.id.activity_user_address_empty_layout){
			showAddressDetail( null );
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.paxz_app_title){
			closeCurrentActivity(null);
		}
	}

	@Override
	public void onRightBtnClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.paxz_app_title){

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions the list does not hold, for example position 3 when three addresses
		// were loaded.
		if(addressArray==null || position >= addressArray.size()){
			return;
		}
		
		// In select mode the address is written into a result intent, returned with result code
		// 200, and the screen closes. Otherwise the address opens in the detail fragment. Entries
		// that are not ModelUserAddress are ignored in both modes.
		if ( isSelectAddress ) {
			if(addressArray.get(position) instanceof ModelUserAddress){
				ModelUserAddress address = (ModelUserAddress)addressArray.get(position);
				Intent data = new Intent();
				address.saveIntent(data);
				setResult(200, data);
				closeCurrentActivity(null);
			}
		}else{
			if(addressArray.get(position) instanceof ModelUserAddress){
			     showAddressDetail((ModelUserAddress)addressArray.get(position) );
			}
		}
		
	}

	@Override
	public void onEditAddressBtnClick(ModelUserAddress address) {
	   showAddressDetail( address );
	}

	@Override
	public void onDeleteAddressBtnClick(ModelUserAddress address) {
	     // The address travels on the dialog as its object, so deletion starts only after the user
	     // confirms, in onDialogEnsure.
	     showEnsureDialog("您确定要删除这条地址吗", "确认", DIALOG_TAG_DELETE_ADDRESS, this, address, true );
	}
	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure ensure) {
	    if(DIALOG_TAG_DELETE_ADDRESS.equals(ensure.getTag())){
            if(ensure.getObj() instanceof ModelUserAddress){
			    ModelUserAddress  address = (ModelUserAddress)ensure.getObj();
			    deleteAddress( address );
            }
	    }
	}
	
	@Override
	public void onSetDefaultAddressBtnClick(final ModelUserAddress address ) {
		
		Map<String,String> parameMap = new HashMap<String,String>();
		// Sends the current user's id together with the chosen address id.
		parameMap.put("userId", String.valueOf(application().getUser_2().getId()) );
		parameMap.put("addressId", String.valueOf(address.getId()) );
		
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/address/setDefaultMobileUserAddress.do", TASK_TAG_SET_DEFAULT_ADDRESS, parameMap);
		task.setOnTaskListener(this );
		task.execute(0);
		
	}
	
	/**
	 * Closes the progress dialog opened in onTaskStart and shows the server message. The list is
	 * reloaded only when the trans state is "SUCC". Any exception, such as a result that is not a
	 * ModelWebResp, is caught and ignored.
	 */
	private void setDefaultAddressComplete( Object obj ){
	     try{
	        closeProgressDialog();
	        ModelWebResp  resp = (ModelWebResp)obj;
	        showToast(resp.getResultMessage());
	        if("SUCC".equals(resp.getTransStates())){
	        	queryAddress();
	        }
	    }catch(Exception e){  }
	}
	
	/**
	 * The address goes straight into the fragment's field. It is null from the add row and empty
	 * view, and the tapped address otherwise. The tag is the one onKeyDown looks up.
	 */
	public void showAddressDetail( ModelUserAddress address ){
		FragmentUserAddressDetail fragmentAddressDetail = new FragmentUserAddressDetail();
		fragmentAddressDetail.address = address;
		addFragment(fragmentAddressDetail, "FragmentUserAddressDetail", R.id.activity_user_address_content,new int[] { R.anim.fragment_appear_from_right,R.anim.no_anim});
	}
	public void queryAddress(){
		
		Map<String,String> parameMap = new HashMap<String,String>();
		parameMap.put("userId", String.valueOf(application().getUser_2().getId()) );
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/address/queryMobileUserAddressByUserId.do", TASK_TAG_QUERY_ADDRESS, parameMap);
		task.setOnTaskListener(this);
		task.execute(0);
		
	}
	
	/**
	 * Ends the loading state and, on "SUCC", replaces the list contents only when the result
	 * object is a List; otherwise the previous entries stay. Zero entries show the empty
	 * placeholder. Any other state shows the load-fail layout, whose reload calls queryAddress
	 * again.
	 */
	public void queryAddressComplete(Object obj ){
		try{
			loadFailLayout.loadingSuccess();
			ModelWebResp  resp = (ModelWebResp)obj;
			showToast(resp.getResultMessage());
			if ( "SUCC".equals( resp.getTransStates()) ) {
				if(resp.getResultObject() instanceof List){
					addressArray.clear();
					List<Object> array = (List<Object>)resp.getResultObject();
					addObjectArrayToList (addressArray, array );
				}
				if(addressArray.size()<=0){
				  emptyLayout.show();
				}else{
				  emptyLayout.hide();
				}
				updateAddressAdapter();
			}else{
			    loadFailLayout.loadingFail();
			}
			
		}catch(Exception e){
		}
	}
	
	/**
	 * The first call creates the adapter and attaches it to the list view. Later calls pass the
	 * same list to refreshData.
	 */
	private void updateAddressAdapter()throws Exception{
		if(addressAdapter==null){
			addressAdapter = new AdapterUserAddress(this, addressArray);
			addressAdapter.setAdapterUserAddressListener( this );
			addressLV.setAdapter(addressAdapter);
		}else{
			addressAdapter.refreshData(addressArray);
		}
	}

	public void deleteAddress(ModelUserAddress address){
		
		Map<String,String> parameMap = new HashMap<String,String>();
		parameMap.put("addressId", String.valueOf(address.getId()) );
		
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/address/deleteMobileUserAddressById.do", TASK_TAG_DELETE_ADDRESS, parameMap);
		task.setOnTaskListener(this);
		task.execute(0);
		
	}

	/**
	 * Like setDefaultAddressComplete, it closes the progress dialog and reloads the list only on
	 * "SUCC".
	 */
	public void deleteAddressComplete( Object obj ){
	    try{
	        closeProgressDialog();
	        ModelWebResp  resp = (ModelWebResp)obj;
	        showToast(resp.getResultMessage());
	        if("SUCC".equals(resp.getTransStates())){
	          queryAddress();
	        }
	    }catch(Exception e){  }
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {
	    // A query uses the inline loading layout. Delete and set-default show a progress dialog
	    // instead, which their complete handlers close.
	    if(TASK_TAG_QUERY_ADDRESS.equals(task.getTag())){
        	loadFailLayout.loadingBegin();
        }else if( TASK_TAG_DELETE_ADDRESS.equals( task.getTag()) ) {
        	showProgressDialog("正在处理…");
        }else if(TASK_TAG_SET_DEFAULT_ADDRESS.equals( task.getTag()) ){
        	 showProgressDialog("正在处理…");
        }
	}
	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,Map<String, String> params) {
		if(TASK_TAG_QUERY_ADDRESS.equals( task.getTag()) ){
			String data = WebHttpRequest.sendPostWebRequest(url,params);
			return WebHttpAnalyse.analyseQueryUserAddressRespData(data);
		}else if( TASK_TAG_DELETE_ADDRESS.equals(task.getTag())){
			String data = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(data);
		}else if( TASK_TAG_SET_DEFAULT_ADDRESS.equals(task.getTag())){
			String data = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(data);
		}
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object obj) {
		// Routes the parsed result to the complete handler for the same tag. Results with unknown
		// tags are dropped.
		if(TASK_TAG_QUERY_ADDRESS.equals( task.getTag())){
			queryAddressComplete(obj);
		}else if( TASK_TAG_DELETE_ADDRESS.equals(task.getTag())){
			deleteAddressComplete(obj);
		}else if( TASK_TAG_SET_DEFAULT_ADDRESS.equals(task.getTag())){
			setDefaultAddressComplete(obj);
		}
	}
	
}
