/*
 * Shows a draggable grid of function tiles and returns the user's chosen tile order to the caller.
 * The "title" read in recoverData picks one of two lists, health management or measurements, and
 * loadContent builds it from a stored JSON order or from defaults. It then attaches icons from
 * iconMap by tile text and binds the list to a SimpleAdapter. Dragging reorders that same list in
 * place, and tapping a tile dispatches on its text to a screen. For fetal heart, tapping first
 * checks locally cached data and falls back to an async server request. Confirming with the right
 * title button hands the current order back through setResult.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsJSON;
import com.brarivik.paxz.view.heart.ActivityHeartSingle;
import com.brarivik.paxz.view.xt.ActivityXtManage;
import com.brarivik.paxz.view.xueyang.ActivityXuyeyangManage;
import com.brarivik.paxz.view.xy.ActivityXyManage;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.DragGridView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.taltavel.doppler.BascInfoFillActivity;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.StringUtil;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.TXMgrActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ActivityAllFunc extends BaseActivityFullScreen implements HaiWaiUAppTitleView.OnTitleViewClick
{
    private DragGridView mDragGridView;
    /**
     * The list the grid is showing. After loadContent it is the same object as testData or
     * manageData, so reordering it in place is what the adapter and the save step both see.
     */
    private ArrayList<HashMap<String, Object>> dataSourceList = new ArrayList<>();
    private SimpleAdapter mSimpleAdapter = null;
    /**
     * Serves both as the TaskWebAsync tag and as the filter in its callbacks, so only this
     * request's results are handled there.
     */
    private static final String GET_INFORMATION = "GET_INFORMATION";
    private ArrayList<HashMap<String, Object>> testData = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> manageData = new ArrayList<HashMap<String, Object>>();
    private static final String DIALOG_TAG_SAVE_STATE = "dialog_tag_save_state";
    /**
     * Created when the activity is constructed and used to post the server result to this
     * handler's thread before any UI is touched.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public void initView()
    {
        // appTitleView and title are not declared here and come from the base class; loadContent
        // and the button callbacks rely on this assignment.
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        appTitleView.setOnTitleViewClick(this);
        mDragGridView = (DragGridView)findViewById(R.id.all_func_dragGridView);
    }
    
    @Override
    public void setListener()
    {
        // The drag callback reads mSimpleAdapter, which is only assigned in loadContent, so a drag
        // can only be handled once content is loaded.
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            public void onChange(int from, int to) {
                // Keeps the dragged item so it can be written to the target slot after the swaps.
                HashMap<String, Object> temp =  dataSourceList.get(from);
     
                // Bubbles the dragged item one step at a time so the others shift by one. Example:
                // [A,B,C,D] with from=1, to=3 gives [A,C,B,D] and then [A,C,D,B]. The set below
                // writes B at index 3 again. When from equals to, nothing moves.
                if(from < to){
                    for(int i=from; i<to; i++){
                        Collections.swap(dataSourceList, i, i+1);
                    }
                }else if(from > to){
                    for(int i=from; i>to; i--){
                        Collections.swap(dataSourceList, i, i-1);
                    }
                }
                dataSourceList.set(to, temp);
     
                // The adapter wraps dataSourceList directly, so a refresh is enough to redraw the
                // new order.
                mSimpleAdapter.notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public void loadContent()
    {
        appTitleView.setTitleText(title);
        appTitleView.setRightBtnText("确定");
        initTestData();
        initManageData();
        //simpleAdapter的参数：
        //第一个参数HashMap的ArrayList，的确DataList的每个元素类型是HashMap，所以不用多说：
        int layoutId = R.layout.drag_grid_item;
        // Any title other than this exact text shows the measurement list with the default item
        // layout.
        if ("健康管理".equals(title))
        {
            dataSourceList = manageData;
            layoutId = R.layout.drag_grid_item2;
        }
        else
        {
            dataSourceList = testData;
        }
        // Icons are never read from storage. Each tile gets its icon from iconMap by its text,
        // overwriting any stored value. A text with no key in iconMap gets a null icon.
        for (HashMap<String, Object> data : dataSourceList)
        {
            String item_text = data.get("item_text").toString();
            data.put("item_image", iconMap.get(item_text));
        }
        
        //第二个参数定义按钮资源文件，即刚刚所选中的drag_grid_item，而如果我们要对按钮设置什么属性，就一定要记住到哪里去找，
        //即与用户定义layout的那个drag_grid_item.xml文件，查找控件id
        //所以这里“item_image”值与drag_grid_item.xml中的id一致
        //item_text值也与drag_grid_item中的id对应
        //数组类型的参数定义了我们选定的底层布局资源文件的哪些资源。
        mSimpleAdapter = new SimpleAdapter(this, dataSourceList, layoutId,
                new String[] {"item_image", "item_text"},
                new int[] {R.id.item_image, R.id.item_text});
        // The key array and the view-id array pair up by position, so item_image fills
        // R.id.item_image and item_text fills R.id.item_text.
        mDragGridView.setAdapter(mSimpleAdapter);
        
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position indexes dataSourceList directly, which is valid because the adapter
                // was built on that same list and drags reorder it in place.
                HashMap<String, Object> clickItems = dataSourceList.get(position);
                String text = (String)clickItems.get("item_text");
                Bundle bundle = new Bundle();
                
                // The bundle is passed on only by the web-page branches. The others start their
                // screens without it.
                bundle.putBoolean("showTitle", false);
                // Dispatch is by exact tile text. The blood-glucose and blood-oxygen tiles are
                // built from string resources, so they route here only if those resources read
                // exactly as the strings compared below.
                if ("单导心电".equals(text))
                {
                    enterXzMeasure();
                }
                else if ("十二导心电".equals(text))
                {
                    enterTest(); // 十二导联
                }
                else if ("血压管理".equals(text))
                {
                    enterXyMeasure();
                }
                else if ("胎心管理".equals(text))
                {
                    handleTXGL();
                }
                else if ("血氧管理".equals(text))
                {
                    handleXueYang();
                }
                else if ("血糖管理".equals(text))
                {
                    enterXtMeasure();
                }
                else if ("健康档案".equals(text))
                {
                    bundle.putBoolean("isFull", false);
                    // Each web page is opened with its own request code, 104, 105 or 106, so its
                    // result can be told apart when it returns.
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST+"/hx/index.html#/personalFiles", bundle, 104);
                }
                else if ("健康报告".equals(text))
                {
                    showToast("正在建设中...");
                    return;
                }
                else if ("健康记录".equals(text))
                {
                    bundle.putBoolean("isFull", false);
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST+"/hx/index.html#/healthRecord", bundle, 105);
                }
                else if ("用药管理".equals(text))
                {
                    bundle.putBoolean("isFull", false);
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST+"/hx/index.html#/medicineRecord", bundle, 106);
                }
                else if ("患者随访".equals(text))
                {
                    showToast("正在建设中...");
                    return;
                }
                else if ("健康趋势".equals(text))
                {
                    Intent healthData = new Intent(ActivityAllFunc.this, ActivityHealthTrend.class);
                    startIntent(healthData, null);
                    return;
                }
                else
                {
                    // Tiles with text matched by no branch, including any added later, do nothing
                    // when tapped.
                    return;
                }
            }
        });
    }
    
    private void handleXueYang()
    {
        Intent intent = new Intent(this, ActivityXuyeyangManage.class);
        startIntent(intent, null);
    }
    
    /**
     * Needs a logged-in user. It then looks up cached fetal-heart info under that user's mobile
     * phone. A non-empty expected_time goes straight to the manager screen; anything else asks the
     * server.
     */
    private void handleTXGL()
    {
        
        ModelUser userInfo = BaseApplication.instance.getUser_2();
        if (userInfo != null)
        {
            TxInformationBean txInfo = TestDataUtil.getBascInfo(userInfo.getMobilePhone());
            if (null != txInfo && !StringUtil.isEmpty(txInfo.expected_time))
            {
                TXMgrActivity.jumpTo(ActivityAllFunc.this);
                
            }
            else
            {
                // 从服务器获取胎心信息，转跳
                getTXInformation();
            }
        }
        else
        {
            showToast("请先登录!");
        }
        
    }
    
    /**
     * Returns quietly if no user is logged in. Otherwise it shows a progress dialog and posts the
     * user's phone to the patientInfo endpoint through TaskWebAsync, then decides where to go once
     * the parsed result comes back.
     */
    private void getTXInformation()
    {
        
        ModelUser userInfo = BaseApplication.instance.getUser_2();
        if (userInfo != null)
        {
            showProgressDialog("");
            String url = WebHttpRequest.HTTP_PYTHON_BASE;
            
            // 从服务器获取
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", userInfo.getMobilePhone());
            TaskWebAsync taskWebAsync = new TaskWebAsync(url + "/srm/mobile/patientInfo", GET_INFORMATION, params);
            taskWebAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener()
            {
                
                @Override
                public void onTaskStart(TaskWebAsync asyncTask)
                {
                    
                }
                
                // Runs the request and parses its response into a result wrapping a
                // TxInformationBean. Any other tag yields null.
                @Override
                public Object onTaskExecute(TaskWebAsync asyncTask,
                        String taskUrl, Map<String, String> taskParams)
                {
                    Object webResult = null;
                    if (GET_INFORMATION.equals(asyncTask.getTag()))
                    {
                        String resultStr = WebHttpRequest.sendTXPostWebRequest(taskUrl, taskParams);
                        
                        return WebHttpTxAnalyse.analyseBaseRespData(resultStr, TxInformationBean.class);
                    }
                    return webResult;
                }
                
                @Override
                public void onTaskFinished(TaskWebAsync asyncTask, final Object result)
                {
                    if (GET_INFORMATION.equals(asyncTask.getTag()))
                    {
                        try
                        {
                            // The progress dialog is closed before the result is inspected, so it
                            // goes away whether or not the request succeeded.
                            closeProgressDialog();
                            // The handling is posted through mHandler rather than run inline, so
                            // the cast, the cache write and the screen start all run on the
                            // handler's thread.
                            mHandler.post(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    WebTXResult webResult = (WebTXResult)result;
                                    // Success needs both a code of 0 and a msg of exactly
                                    // "success". Anything else shows the failure toast.
                                    if (webResult.code == 0
                                            && "success".equals(webResult.msg))
                                    {
                                        final TxInformationBean txBean = (TxInformationBean)webResult.result;
                                        // Caching the bean under the user's phone means a later
                                        // tap in handleTXGL can skip the network once
                                        // expected_time has been filled in.
                                        TestDataUtil.saveBascInfo(BaseApplication.instance.getUser_2().getMobilePhone(), txBean);
                                        
                                        // With no expected time on the server, the user is sent to
                                        // the basic-info form instead of the manager screen.
                                        if (StringUtil.isEmpty(txBean.expected_time))
                                        {
                                            ActivityAllFunc.this.startActivity(new Intent(ActivityAllFunc.this, BascInfoFillActivity.class));
                                        }
                                        else
                                        {
                                            TXMgrActivity.jumpTo(ActivityAllFunc.this);
                                        }
                                        
                                    }
                                    else
                                    {
                                        ActivityAllFunc.this.showToast("获取信息失败,请联系管理员!");
                                    }
                                    
                                }
                            });
                        }
                        catch (Exception e)
                        {
                        }
                        
                    }
                }
                
                @Override
                public void onTaskCancel(TaskWebAsync asyncTask)
                {
                    
                }
            });
            // Nothing is sent until this call. The listener must be set before it so the callbacks
            // are registered.
            taskWebAsync.execute(0);
        }
    }
    
    private void enterTest()
    {
        Intent intent = new Intent(this, ActivityHeartRate.class);
        startIntent(intent, null);
    }
    
    private void enterXyMeasure()
    {
        Intent intent = new Intent(this, ActivityXyManage.class);
        startIntent(intent, null);
    }
    
    private void enterXtMeasure()
    {
        Intent intent = new Intent(this, ActivityXtManage.class);
        startIntent(intent, null);
    }
    
    private void enterXzMeasure()
    {
        Intent intent = new Intent(this, ActivityHeartSingle.class);
        startIntent(intent, null);
    }
    
    
    
    /**
     * A null stored value means no order has been saved, so the six default tiles are built in
     * their default order. Stored entries carry only item_text; icons are attached later in
     * loadContent.
     */
    private void initManageData()
    {
        String manageSequence =
                ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_HOME_MANAGE_SEQUENCE");
        if (manageSequence == null)
        {

            HashMap<String, Object> manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "健康档案");
            manageData.add(manageItem);
            
            manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "健康记录");
            manageData.add(manageItem);
            
            manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "健康趋势");
            manageData.add(manageItem);
            
            manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "用药管理");
            manageData.add(manageItem);

            manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "健康报告");
            manageData.add(manageItem);
            
            manageItem = new HashMap<String, Object>();
            manageItem.put("item_text", "患者随访");
            manageData.add(manageItem);
            

        }
        else
        {
            ArrayList<HashMap<String, Object>> tempDataList;
            try
            {
                // The stored string is parsed as a JSON array of maps, and the list is cleared
                // before the parsed items are copied in, in stored order. If parsing throws,
                // manageData keeps whatever it held before, which on first load is nothing, so the
                // grid shows no tiles.
                tempDataList = (ArrayList<HashMap<String, Object>>)ToolsJSON.parseCollection(manageSequence, ArrayList.class, HashMap.class);
                manageData.clear();
                int counts = tempDataList.size();
                for (int i = 0; i < counts; i++)
                {
                    HashMap<String, Object> tempItem = tempDataList.get(i);
                    manageData.add(tempItem);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Works like initManageData, but under the test-sequence key and with six measurement tiles as
     * defaults. Two of those tiles take their text from string resources, so their text follows
     * the app's resources.
     */
    private void initTestData()
    {
        String testSequence = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_HOME_TEST_SEQUENCE");
        if (testSequence == null)
        {
            HashMap<String, Object> xzMeasureItem = new HashMap<String, Object>();
            xzMeasureItem.put("item_text", "单导心电");
            testData.add(xzMeasureItem);
            
            HashMap<String, Object> testItem = new HashMap<String, Object>();
            testItem.put("item_text", "十二导心电");
            testData.add(testItem);
            
            HashMap<String, Object> xyMeasure = new HashMap<String, Object>();
            xyMeasure.put("item_text", "血压管理");
            testData.add(xyMeasure);
            
            HashMap<String, Object> xtMeasure = new HashMap<String, Object>();
            xtMeasure.put("item_text", this.getResources().getString(R.string.fragment_home_xt_manage_tip));
            testData.add(xtMeasure);
            
            HashMap<String, Object> xyangMeasure = new HashMap<String, Object>();
            xyangMeasure.put("item_text", this.getResources().getString(R.string.str_xueyang_mgr));
            testData.add(xyangMeasure);
            
            HashMap<String, Object> txMeasure = new HashMap<String, Object>();
            txMeasure.put("item_text", "胎心管理");
            testData.add(txMeasure);
            
        }
        else
        {
            ArrayList<HashMap<String, Object>> tempDataList;
            try
            {
                // Same parse-and-copy as for the manage list. A JSONException leaves testData as
                // it was.
                tempDataList = (ArrayList<HashMap<String, Object>>)ToolsJSON.parseCollection(testSequence, ArrayList.class, HashMap.class);
                testData.clear();
                int counts = tempDataList.size();
                for (int i = 0; i < counts; i++)
                {
                    HashMap<String, Object> tempItem = tempDataList.get(i);
                    testData.add(tempItem);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * A saved-state bundle takes priority, and the launching intent's extras are used only when
     * there is none. The title read here decides which list loadContent shows and is compared
     * again when saving.
     */
    @Override
    public void recoverData(Bundle savedInstanceState)
    {
        Bundle tempBundle = savedInstanceState;
        if (tempBundle == null)
        {
            tempBundle = getIntent().getExtras();
        }
        title = tempBundle.getString("title");
        dataSourceList = (ArrayList<HashMap<String, Object>>)tempBundle.getSerializable("data");
    }

    @Override
    protected int getContentLayout()
    {
        return R.layout.activity_all_func;
    }

    @Override
    public void onLeftBtnClick(View btnView)
    {
        closeCurrentActivity(null);
    }

    @Override
    public void onRightBtnClick(View btnView)
    {
        // The result is set only after the user confirms the dialog. The left button closes the
        // screen without setting one.
        showEnsureDialog("是否保存设置", "确认", DIALOG_TAG_SAVE_STATE, new HaiWaiUDialogEnsure.OnDialogEnsureListener() {

            @Override
            public void onDialogEnsure(HaiWaiUDialogEnsure instance)
            {
                Intent intent = new Intent();
                // Copies dataSourceList in its current display order. The new list holds the same
                // map objects, icon ids included, and is returned to the caller under "newData"
                // with RESULT_OK.
                ArrayList<HashMap<String, Object>> newsData = new ArrayList<HashMap<String, Object>>();

                if(title.equals("健康管理")){

                    for(int i=0;i<dataSourceList.size();i++){
                        HashMap<String, Object> map = dataSourceList.get(i);
                        newsData.add(map);
                    }
                }else {

                    for(int i=0;i<dataSourceList.size();i++){
                        HashMap<String, Object> map = dataSourceList.get(i);
                        newsData.add(map);
                    }
                }

                intent.putExtra("newData", newsData);

                setResult(RESULT_OK, intent);
                closeCurrentActivity(null);
            }
        }, null, true);
    }
    
    /**
     * A static map shared by all instances, keyed by exact tile text and filled by an anonymous
     * HashMap subclass initializer. The keys must match the item_text values for a tile to show an
     * icon.
     */
    public static Map<String, Integer> iconMap = new HashMap<String, Integer>() {
        {
            put("单导心电", R.mipmap.single_xd);
            put("十二导心电", R.mipmap.multi_xd);
            put("血压管理", R.mipmap.home_xy_icon);
            put("胎心管理", R.mipmap.home_tx_icon);
            put("更多设备", R.mipmap.home_more_device_icon);
            put("血氧管理", R.mipmap.home_xyang_icon);
            put("血糖管理", R.mipmap.home_xt_icon);
            put("健康档案", R.mipmap.home_my_info_icon);
            put("健康记录", R.mipmap.home_write_healthy_icon);
            put("健康报告", R.mipmap.home_healthy_record_icon);
            put("用药管理", R.mipmap.home_drug_record_icon);
            put("患者随访", R.mipmap.home_patient_visit_icon);
            put("健康趋势", R.mipmap.home_health_thread);
        }
    };
    
    
}
