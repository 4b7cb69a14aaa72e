package com.brarivik.hospitalonline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.MainFuncInfo;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.ServerMsg;
import com.brarivik.hospitalonline.bean.ServerMsgStatistics;
import com.brarivik.hospitalonline.http.api.CommentApi;
import com.brarivik.hospitalonline.http.api.OrderApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.HomeFunctionAdapter;
import com.brarivik.hospitalonline.ui.adapter.MainFuncAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.component.IMarqueeItem;
import com.brarivik.hospitalonline.ui.component.MarqueeView;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.NeteaseUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.hospitalonline.utils.Utils;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsJSON;
import com.brarivik.paxz.view.ActivityAllFunc;
import com.brarivik.paxz.view.ActivityHealthTrend;
import com.brarivik.paxz.view.ActivityHeartRate;
import com.brarivik.paxz.view.WatchDoctorActivity;
import com.brarivik.paxz.view.heart.ActivityHeartSingle;
import com.brarivik.paxz.view.xt.ActivityXtManage;
import com.brarivik.paxz.view.xueyang.ActivityXuyeyangManage;
import com.brarivik.paxz.view.xy.ActivityXyManage;
import com.brarivik.paxz.web.WebHttpRequest;
import com.jakewharton.rxbinding2.view.RxView;
import com.taltavel.doppler.BascInfoFillActivity;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.StringUtil;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.TXMgrActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class HomeFragment extends BaseFragment {

    ImageView ivMainTopBg;
    ImageView ivScan;
    RecyclerView rvMain;
    RelativeLayout rlInternetWaitingRoom;
    RecyclerView rvHealthTest;
    RecyclerView rvHealthManage;
    MarqueeView mv;

    private OrderApi mOrderApi = RetrofitClient.getInstance().create(OrderApi.class);
    private CommentApi mCommentApi = RetrofitClient.getInstance().create(CommentApi.class);
    private MainFuncAdapter mainFuncAdapter;
    private HomeFunctionAdapter healthTestAdapter;
    private HomeFunctionAdapter healthManageAdapter;
    private Patient patient;
    private List<ServerMsg> serverMsgList = new ArrayList<>();
    private List<MainFuncInfo> mainFuncInfoList = new ArrayList<>();
    private List<String> healthTestNameList;
    private List< String> healthManageNameList;

    private ArrayList<HashMap<String, Object>> testData = new ArrayList<>();

    private ArrayList<HashMap<String, Object>> manageData = new ArrayList<>();

    private static final String GET_INFORMATION = "GET_INFORMATION";

    private Handler mHandler = new Handler();
  

    private void setMainFunc() {
        int[] iconResIds = new int[]{
                R.drawable.bg_main_appointment,
                R.drawable.bg_main_professor,
                R.drawable.bg_main_health_report};
        String[] titles = new String[]{"预约挂号", "问诊咨询", "检查报告"};

        for (int i = 0; i < iconResIds.length; i++) {
            MainFuncInfo mainFuncInfo = new MainFuncInfo();
            mainFuncInfo.setId(i);
            mainFuncInfo.setResource(iconResIds[i]);
            mainFuncInfo.setName(titles[i]);
            mainFuncInfoList.add(mainFuncInfo);
        }

    }

    @Override
    protected void initView() {

        ivMainTopBg.setFocusableInTouchMode(true);
        ivMainTopBg.requestFocus();

        RxView.clicks(rlInternetWaitingRoom)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance().build("/activity/waitingroom").navigation();
                    }
                });

        RxView.clicks(ivScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> ARouter.getInstance().build("/activity/scan").navigation());

        //top fun
        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(getContext());
        mainLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMain.setLayoutManager(mainLayoutManager);
        setMainFunc();
        mainFuncAdapter = new MainFuncAdapter(R.layout.item_main_func, mainFuncInfoList);
        mainFuncAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_func:
                        switch (mainFuncInfoList.get(position).getId()) {
                            case 0:
                                ARouter.getInstance().build("/activity/appointment/type/choose").navigation();
                                break;
                            case 1:
                                ARouter.getInstance().build("/activity/professor/list").navigation();
                                break;
                            default:
                                ToastUtils.showToast(getContext(), "正在建设中...");
                        }
                        break;
                }
            }
        });
        rvMain.setAdapter(mainFuncAdapter);

        //health test
        //GridLayoutManager测试
        GridLayoutManager testLayoutManager = new GridLayoutManager(getContext(), 4);
        rvHealthTest.setLayoutManager(testLayoutManager);
        healthTestNameList = new ArrayList<>();
        healthTestAdapter = new HomeFunctionAdapter(R.layout.item_home_health_test, healthTestNameList);
        healthTestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String name = view.getTag().toString();
                if ("单导心电".equals(name)) {
                    enterXzMeasure();
                } else if ("十二导心电".equals(name)) {
                    enterTest();
                } else if ("血压管理".equals(name)) {
                    enterXyMeasure();
                } else if ("胎心管理".equals(name)) {
                    handleTXGL();
                } else if ("血氧管理".equals(name)) {
                    handleXueYang();
                } else if ("血糖管理".equals(name)) {
                    enterXtMeasure();
                } else if ("更多设备".equals(name)) {
                    toAllFunc("健康测一测");
                }
            }
        });
        rvHealthTest.setAdapter(healthTestAdapter);

        //health manage
        //GridLayoutManager管理
        GridLayoutManager manageLayoutManager = new GridLayoutManager(getContext(), 4);
        rvHealthManage.setLayoutManager(manageLayoutManager);
        healthManageNameList = new ArrayList<>();
        healthManageAdapter = new HomeFunctionAdapter(R.layout.item_home_health_manage, healthManageNameList);
        healthManageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String name = view.getTag().toString();
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitle", false);
                if ("健康档案".equals(name)) {
                    bundle.putBoolean("isFull",false);
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/personalFiles"
                            , bundle, 104);
                } else if ("心理测评".equals(name)) {
                    ARouter.getInstance().build("/activity/questionnaire/manage").navigation();
                } else if ("健康记录".equals(name)) {
                    bundle.putBoolean("isFull",false);
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/healthRecord"
                            , bundle, 105);
                } else if ("用药管理".equals(name)){
                    bundle.putBoolean("isFull",false);
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/medicineRecord"
                            , bundle, 106);
                } else if ("患者随访".equals(name)) {
                    ToastUtils.showToast(getContext(), "正在建设中...");
                } else if ("健康趋势".equals(name)) {
                    Intent intent = new Intent(getContext(), ActivityHealthTrend.class);
                    startIntent(intent,null);
                }
            }
        });
        rvHealthManage.setAdapter(healthManageAdapter);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(getActivity(), "patient_id"));
        initBugly(patient);
        initTestData();
        initManageData();

        registerObservers(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        getServerMSg();
    }


    /**
     * 监听收发消息
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(messageObserver, register);
    }

    /**
     * 将最近会话消息通知给UI
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            if (recentContacts == null || recentContacts.size() == 0) {
                return;
            }
            refreshMsgStatistics();
        }
    };

    private void getServerMSg() {
        mCommentApi.getServerInformation()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ServerMsgStatistics>() {
                    @Override
                    public void acceptData(ServerMsgStatistics serverMsgStatistics) throws Exception {
                        serverMsgList.clear();
                        ServerMsg system_info = serverMsgStatistics.getSystem_info();
                        if (system_info != null && system_info.getUnread() > 0) {
                            serverMsgList.add(system_info);
                        }
                        ServerMsg notce_info = serverMsgStatistics.getNotice_info();
                        if (notce_info != null && notce_info.getUnread() > 0) {
                            serverMsgList.add(notce_info);
                        }
                        ServerMsg report_info = serverMsgStatistics.getReport_info();
                        if (report_info != null && report_info.getUnread() > 0) {
                            serverMsgList.add(report_info);
                        }
                        refreshMsgStatistics();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshMsgStatistics();
                    }
                });
    }

    private void refreshMsgStatistics() {
        if (mv == null) {
            return;
        }
        mv.stop();
        final List<IMarqueeItem> iMarqueeItemList = new ArrayList<>();
        if (serverMsgList != null) {
            for (int i = 0; i < serverMsgList.size(); i++) {
                ServerMsg serverMsg = serverMsgList.get(i);
                IMarqueeItem item = Utils.getMarqueeItem(serverMsg.getInfo_type(), "", "您有未读的" + serverMsg.getInfo_str() + "!", serverMsg.getUnread());
                iMarqueeItemList.add(item);
            }
        }
        final int unReadCount = NeteaseUtils.getUnReadCount();
        if (unReadCount > 0) {
            IMarqueeItem item = Utils.getMarqueeItem("0", "", "您有未读的" + getResources().getString(R.string.msg_type_contact), unReadCount);
            iMarqueeItemList.add(item);
        }
        if (iMarqueeItemList.size() == 0) {
            IMarqueeItem item = Utils.getMarqueeItem("3", "温馨提示：", "您没有新的消息，祝您健康！", 0);
            iMarqueeItemList.add(item);
            mv.startWithList(iMarqueeItemList);
            mv.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    ARouter.getInstance().build("/activity/message").navigation();
                }
            });
        } else {
            mv.startWithList(iMarqueeItemList);
            mv.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    String type = iMarqueeItemList.get(position).type();
                    switch (type) {
                        case "0":
                            ARouter.getInstance().build("/activity/message/list").withString("msg_type", "0").navigation();
                            break;
                        case "1":
                            ARouter.getInstance().build("/activity/message/list").withString("msg_type", "1").navigation();
                            break;
                        case "2":
                            ARouter.getInstance().build("/activity/message/list").withString("msg_type", "2").navigation();
                            break;
                        case "3":
                            ARouter.getInstance().build("/activity/message/list").withString("msg_type", "3").navigation();
                            break;
                    }
                }
            });
        }
    }

    private void initBugly(Patient patient) {
        CrashReport.setUserId(String.valueOf(patient.getPatient_id()));
        CrashReport.putUserData(getContext(), "userName", patient.getPatient_name());
        CrashReport.putUserData(getContext(), "phone", patient.getPhone());
    }

    private void initTestData() {
        String sortString = ToolsContext.obtainStringValueByKey(getActivity(), "FILE_NAME_USER", "KEY_HOME_TEST_SEQUENCE");
        if(sortString == null){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("item_text", "单导心电");
            testData.add(map);
            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("item_text", "十二导心电");
            testData.add(map1);
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("item_text", "血压管理");
            testData.add(map2);
            HashMap<String, Object> map3 = new HashMap<String, Object>();
            map3.put("item_text", "血糖管理");
            testData.add(map3);
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            map4.put("item_text", "血氧管理");
            testData.add(map4);
            HashMap<String, Object> map5 = new HashMap<String, Object>();
            map5.put("item_text", "胎心管理");
            testData.add(map5);
            addMoreItem();
        }else{
            try {
                ArrayList<HashMap<String, Object>> sortArr = (ArrayList<HashMap<String, Object>>) ToolsJSON.parseCollection(sortString, ArrayList.class, HashMap.class);
                testData.clear();
                //只取出前面六个即可,第七个固定"更多设备"
                for (int i = 0; i < 6; i++) {
                    HashMap<String, Object> map = sortArr.get(i);
                    testData.add(map);
                }
                addMoreItem();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        healthTestNameList.clear();
        for(int i = 0;i < testData.size();i++){
            String tag = testData.get(i).get("item_text").toString();
            healthTestNameList.add(tag);
        }
        healthTestAdapter.notifyDataSetChanged();
    }

    private void addMoreItem() {
        HashMap<String, Object> mapMore = new HashMap<String, Object>();
        mapMore.put("item_text", "更多设备");
        testData.add(mapMore);
    }

    private void initManageData() {
        String sortString2 = ToolsContext.obtainStringValueByKey(getActivity(), "FILE_NAME_USER", "KEY_HOME_MANAGE_SEQUENCE");
        if(sortString2 == null){
            HashMap<String, Object> manageMap1 = new HashMap<String, Object>();
            manageMap1.put("item_text", "健康档案");
            manageData.add(manageMap1);
            HashMap<String, Object> manageMap2 = new HashMap<String, Object>();
            manageMap2.put("item_text", "健康记录");
            manageData.add(manageMap2);
            HashMap<String, Object> manageMap3 = new HashMap<String, Object>();
            manageMap3.put("item_text", "健康趋势");
            manageData.add(manageMap3);
            HashMap<String, Object> manageMap4 = new HashMap<String, Object>();
            manageMap4.put("item_text", "用药管理");
            manageData.add(manageMap4);
            HashMap<String, Object> manageMap5 = new HashMap<String, Object>();
            manageMap5.put("item_text", "心理测评");
            manageData.add(manageMap5);
            HashMap<String, Object> manageMap6 = new HashMap<String, Object>();
            manageMap6.put("item_text", "患者随访");
            manageData.add(manageMap6);
        }else{
            try {
                ArrayList<HashMap<String, Object>> sortArr2 = (ArrayList<HashMap<String, Object>>) ToolsJSON.parseCollection(sortString2, ArrayList.class, HashMap.class);
                manageData.clear();
                for (int i = 0; i < 5; i++) {
                    HashMap<String, Object> map = sortArr2.get(i);
                    manageData.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        healthManageNameList.clear();
        for(int i = 0;i < manageData.size();i++){
            String tag = manageData.get(i).get("item_text").toString();
            healthManageNameList.add(tag);
        }
        healthManageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<HashMap<String, Object>> newData = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("newData");
                String dataString = ToolsJSON.toJSON(newData);
                ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_HOME_TEST_SEQUENCE", dataString);

                testData.clear();
                //只取出前面六个即可,第七个固定"更多设备"
                for (int i = 0; i < 6; i++) {
                    HashMap<String, Object> map = newData.get(i);
                    testData.add(map);
                }
                addMoreItem();
                healthTestNameList.clear();
                for(int i = 0;i < testData.size();i++){
                    String tag = testData.get(i).get("item_text").toString();
                    healthTestNameList.add(tag);
                }
                healthTestAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<HashMap<String, Object>> newData = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("newData");
                String dataString = ToolsJSON.toJSON(newData);
                ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_HOME_MANAGE_SEQUENCE", dataString);

                manageData.clear();
                for (int i = 0; i < 5; i++) {
                    HashMap<String, Object> map = newData.get(i);
                    manageData.add(map);
                }
                healthManageNameList.clear();
                for (int i = 0; i < manageData.size(); i++) {
                    String tag = manageData.get(i).get("item_text").toString();
                    healthManageNameList.add(tag);
                }
                healthManageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 102) {
            if(data == null){
                return;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null){
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if(!TextUtils.isEmpty(result) && result.startsWith("watchDoctor")){
                    String doctorId = result.split(":")[1];
                    Intent intent = new Intent(getActivity(),WatchDoctorActivity.class);
                    intent.putExtra("doctorId",doctorId);
                    startIntent(intent,null);
                }else{
                    ToastUtils.showLongToast(getContext(), "解析二维码失败");
                }
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showLongToast(getContext(), "解析二维码失败");
            }
        }
    }



    private void enterXzMeasure() {
        Intent intent = new Intent(getActivity(), ActivityHeartSingle.class);
        startIntent(intent,null);
    }

    private void toAllFunc(String title) {
        int requestCode = -1;
        if ("健康测一测".equals(title)) {
            requestCode = 100;
        } else if ("健康管理".equals(title)) {
            requestCode = 101;
        }
        Intent intent = new Intent(getActivity(), ActivityAllFunc.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, requestCode, null);
    }

    /**
     * 血氧管理
     */
    private void handleXueYang() {
        Intent intent = new Intent(getActivity(), ActivityXuyeyangManage.class);
        startActivity(intent);
    }

    private void enterTest() {
        Intent intent = new Intent(getActivity(), ActivityHeartRate.class);
        startIntent(intent,null);
    }

    private void enterXyMeasure() {
        Intent intent = new Intent(getActivity(), ActivityXyManage.class);
        startIntent(intent,null);
    }

    private void enterXtMeasure() {
        Intent intent = new Intent(getActivity(), ActivityXtManage.class);
        startIntent(intent,null);
    }

    /**
     * 胎心管理
     */
    private void handleTXGL() {
        ModelUser modelUser = BaseApplication.instance.getUser_2();
        if (null != modelUser) {
            TxInformationBean localBascInfo = TestDataUtil.getBascInfo(modelUser.getMobilePhone());
            if (null == localBascInfo || StringUtil.isEmpty(localBascInfo.expected_time)) {
                //本地没有个人基本信息数据时从网络获取
                getTXInformation();
            } else {
                TXMgrActivity.jumpTo(getActivity());
            }
        } else {
            ToastUtils.showToast(getContext(), "请先登录!");
        }
    }

    /**
     * 胎心服务：查询个人基本信息
     */
    private void getTXInformation() {
        ModelUser modelUser = BaseApplication.instance.getUser_2();
        if (null != modelUser) {
            getBaseActivity().showLoadingDialog("");
            String fullURI = WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/patientInfo";
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", modelUser.getMobilePhone());
            TaskWebAsync taskWebAsync = new TaskWebAsync(fullURI, GET_INFORMATION, params);
            taskWebAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
                @Override
                public void onTaskStart(TaskWebAsync taskAsync) {

                }

                @Override
                public Object onTaskExecute(TaskWebAsync taskAsync, String fullURI, Map<String, String> params) {
                    if (GET_INFORMATION.equals(taskAsync.getTag())) {
                        String returnStr = WebHttpRequest.sendTXPostWebRequest(fullURI, params);
                        return WebHttpTxAnalyse.analyseBaseRespData(returnStr, TxInformationBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync taskAsync, final Object result) {
                    if (GET_INFORMATION.equals(taskAsync.getTag())) {
                        try {
                            getBaseActivity().closeLoadingDialog();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WebTXResult webTXResult = (WebTXResult) result;
                                    if (webTXResult.code == 0 && "success".equals(webTXResult.msg)) {
                                        // 把结果保存到本地
                                        TxInformationBean informationBean = (TxInformationBean) webTXResult.result;
                                        TestDataUtil.saveBascInfo(BaseApplication.instance.getUser_2().getMobilePhone(), informationBean);
                                        if (StringUtil.isEmpty(informationBean.expected_time)) {
                                            startActivity(new Intent(getContext(), BascInfoFillActivity.class));
                                        } else {
                                            TXMgrActivity.jumpTo(getActivity());
                                        }
                                    } else {
                                        ToastUtils.showToast(getContext(), "获取信息失败,请联系管理员!");
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onTaskCancel(TaskWebAsync taskAsync) {
                }


            });
            taskWebAsync.execute(0);
        }

    }

}
