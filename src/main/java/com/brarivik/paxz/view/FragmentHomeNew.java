/*
 * Builds the home screen: a pull-to-refresh scroll view holding an image carousel, a row of
 * measurement tiles, a row of management tiles and fixed shortcut views that open web pages. Tile
 * labels come from JSON stored under two keys in FILE_NAME_USER, or from built-in defaults. Each
 * label is also the tile's view tag, its key into ActivityAllFunc.iconMap and the string the click
 * listeners dispatch on. The carousel query runs through TaskWebAsync with this fragment as
 * listener, on first lazy load and on each pull-to-refresh, and tile orders edited in
 * ActivityAllFunc return through onActivityResult to be saved and redrawn.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelAppArticle;
import com.brarivik.paxz.model.ModelAppSlide;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsJSON;
import com.brarivik.paxz.view.heart.ActivityHeartSingle;
import com.brarivik.paxz.view.xt.ActivityXtManage;
import com.brarivik.paxz.view.xueyang.ActivityXuyeyangManage;
import com.brarivik.paxz.view.xy.ActivityXyManage;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUAutoBrowserImgLayout;
import com.brarivik.paxz.widget.HaiWaiUAutoBrowserTextLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingScrollView;
import com.taltavel.doppler.BascInfoFillActivity;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.StringUtil;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.TXMgrActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 首页
 */
public class FragmentHomeNew extends BaseLazyFragment implements
        View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadingScrollView.OnRefreshListener,
        HaiWaiUAutoBrowserImgLayout.OnImgClickListener, HaiWaiUAutoBrowserTextLayout.OnTextClickListener {

    /**
     * Tag for the fetal-info request, so that request's own listener can tell its task apart.
     */
    private static final String GET_INFORMATION = "GET_INFORMATION";

    public static final String TAG = "FragmentHome";

    /**
     * Pull-to-refresh container; its refresh callback triggers queryAppSlide, and
     * queryAppSlideComplete ends the header animation.
     */
    private HaiWaiULoadingScrollView homeSV = null;

    private HaiWaiUAutoBrowserImgLayout homeAutoBrowserImgLayout = null;

    private ImageView healthyIV = null;//状况检查

    private RelativeLayout msgRL = null;//消息

    private RelativeLayout healthyAutoRL = null;//自动体检
    private RelativeLayout wordExplainRL = null;//词语释义
    private RelativeLayout healthyTeachRL = null;//健康宣教

    private ImageView topLeftIV;
    private TextView tvTitle;
    private LinearLayout testParentLL;
    private LinearLayout manageParentLL;
    /**
     * Measurement tiles, each a map whose "item_text" entry is the label; once built, this holds
     * four chosen items plus the "more devices" entry, five in all, which is what addFunc reads.
     */
    private ArrayList<HashMap<String, Object>> testData = new ArrayList<>();
    /**
     * Management tiles in the same map shape; six defaults, or the first five of a saved order.
     */
    private ArrayList<HashMap<String, Object>> manageData = new ArrayList<>();

    /**
     * Dispatches a measurement tile tap on the label that addFunc stored as the view tag; a tag
     * matching none of the branches does nothing.
     */
    View.OnClickListener testFuncListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            if ("单导心电".equals(tag)) {
                enterXzMeasure();
            } else if ("十二导心电".equals(tag)) {
                enterTest();
            } else if ("血压管理".equals(tag)) {
                enterXyMeasure();
            } else if ("胎心管理".equals(tag)) {
                handleTXGL();
            } else if ("血氧管理".equals(tag)) {
                handleXueYang();

            } else if ("血糖管理".equals(tag)) {
                enterXtMeasure();
            } else if ("更多设备".equals(tag)) {
                // Opens the full function list for the measurement group, which returns its result
                // with request code 100.
                toAllFunc("健康测一测");
            }
        }
    };

    /**
     * Dispatches a management tile tap by its label tag; every web page opens without a title bar,
     * and the three web entries add isFull=false and use request codes 104 to 106.
     */
    View.OnClickListener manageFuncListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showTitle", false);
            if ("健康档案".equals(tag)) {
                bundle.putBoolean("isFull", false);
                // The page path is appended to the configured base host, so the page follows
                // whichever server the build points at.
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/personalFiles", bundle, 104);
            } else if ("健康报告".equals(tag)) {
                showToast("正在建设中...");
            } else if ("健康记录".equals(tag)) {
                bundle.putBoolean("isFull", false);
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/healthRecord", bundle, 105);
            } else if ("用药管理".equals(tag)) {
                bundle.putBoolean("isFull", false);
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/medicineRecord", bundle, 106);
            } else if ("患者随访".equals(tag)) {
                showToast("正在建设中...");
            } else if ("健康趋势".equals(tag)) {
                Intent intent = new Intent(getContext(), ActivityHealthTrend.class);
                startIntent(intent, null);
            }
        }
    };

    private TextView moreTV = null;

    /**
     * Handler used to run the fetal-info result handling through a posted Runnable.
     */
    private Handler mHandler = new Handler();


    @Override
    public void initTitle() {
        // 设置界面标题
        title = "首页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super runs first; parentVG, used as the inflate root on the next line, is inherited.
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, inflate attaches the layout to parentVG and returns parentVG
        // itself, so view is that container.
        View view = inflater.inflate(R.layout.fragment_home_new, parentVG);
        // Views must be found before listeners are set and before loadContent sizes and fills
        // them, so this order cannot be shuffled.
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();

        // The flag must be set before lazyLoad, whose guard returns early while the view is not
        // prepared.
        isViewPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void initView(View view) {
        homeSV = (HaiWaiULoadingScrollView) view
                .findViewById(R.id.fragment_home_loading_sv);
        homeAutoBrowserImgLayout = (HaiWaiUAutoBrowserImgLayout) view
                .findViewById(R.id.fragment_home_app_slide_layout);
        msgRL = (RelativeLayout) view.findViewById(R.id.home_top_right);
        topLeftIV = (ImageView) view.findViewById(R.id.home_top_left);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        String appName = getResources().getString(R.string.app_name);
        StringBuilder appInfoBuilder = new StringBuilder(appName);
        appInfoBuilder.append("\n");
        String host = WebHttpRequest.HTTP_BASE_HOST;
        switch (host) {
            case "http://test.host.example":
                appInfoBuilder.append("测试版");
                tvTitle.setText("平安心脏");
                topLeftIV.setImageResource(R.mipmap.home_top_left);
                break;
            case "http://main.host.example":
                appInfoBuilder.append("平安心脏");
                tvTitle.setText("平安心脏");
                topLeftIV.setImageResource(R.mipmap.home_top_left);
                break;
            case "http://alt.host.example":
                appInfoBuilder.append("聆心慧康");
                tvTitle.setText("聆心慧康");
                topLeftIV.setImageResource(R.mipmap.home_top_left_lxhk);
                break;
        }
        String appInfo = appInfoBuilder.append("\n").append("CopyRight 2018(C)").toString();

        // 长按左上角图标超过5秒显示应用信息
        topLeftIV.setOnTouchListener(new View.OnTouchListener() {

            // Per-listener timestamps of the last press and release on the left icon.
            private Date startTime;
            private Date endTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Releasing the press 5000 ms or more after touching down shows the app info;
                    // for example, a 6200 ms hold gives a time of 6200, which passes the check.
                    case MotionEvent.ACTION_DOWN:
                        startTime = new Date();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTime = new Date();
                        long time = endTime.getTime() - startTime.getTime();
                        // The check is strictly greater, so exactly 5000 ms does not show the
                        // toast.
                        if (time > 5000) {
                            showToast(appInfo);
                        }
                        break;
                }
                // Returning true consumes every touch event on the icon, so it never produces an
                // ordinary click.
                return true;
            }
        });

        healthyIV = (ImageView) view
                .findViewById(R.id.fragment_home_healthy_test_iv);
        testParentLL = (LinearLayout) view.findViewById(R.id.fragment_home_test_parent_ll);
        manageParentLL = (LinearLayout) view.findViewById(R.id.fragment_home_manage_parent_ll);
        moreTV = (TextView) view.findViewById(R.id.fragment_home_manage_more);

        healthyAutoRL = (RelativeLayout) view
                .findViewById(R.id.fragment_home_healthy_auto_rl);
        wordExplainRL = (RelativeLayout) view
                .findViewById(R.id.fragment_home_word_explain_rl);
        healthyTeachRL = (RelativeLayout) view
                .findViewById(R.id.fragment_home_healthy_teach_rl);
    }

    @Override
    public void setListener() {
        // The same onClick below serves all six fixed views and tells them apart by view id.
        msgRL.setOnClickListener(this);
        healthyIV.setOnClickListener(this);
        moreTV.setOnClickListener(this);

        healthyAutoRL.setOnClickListener(this);
        wordExplainRL.setOnClickListener(this);
        healthyTeachRL.setOnClickListener(this);
        homeSV.setOnRefreshListener(this);
        homeAutoBrowserImgLayout.setOnImgClickListener(this);
    }

    @Override
    public void loadContent() {
        // Sizes the carousel to the full screen width at a 720:360 ratio, so a 1080 px wide screen
        // gives 1080 * 360 / 720 = 540 px of height.
        homeSV.setLoadingScrollViewHeader();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homeAutoBrowserImgLayout
                .getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth * 360 / 720;
        homeAutoBrowserImgLayout.requestLayout();
        // Both data lists must be filled before addFunc and addFunc2 read them.
        initTestData();
        initManageData();
        addFunc();
        addFunc2();
    }

    private void initManageData() {
        // Null means no saved order yet; a saved order is the full list ActivityAllFunc returned,
        // stored as JSON by onActivityResult.
        String jsonStr = ToolsContext.obtainStringValueByKey(getActivity(),
                "FILE_NAME_USER", "KEY_HOME_MANAGE_SEQUENCE");
        // First run: six default management tiles in display order.
        if (jsonStr == null) {
            manageData.clear();
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "健康档案");
                manageData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "健康记录");
                manageData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "健康趋势");
                manageData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "用药管理");
                manageData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "健康报告");
                manageData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "患者随访");
                manageData.add(map);
            }
        } else {
            ArrayList<HashMap<String, Object>> items = new ArrayList<>();
            try {
                // The cast is unchecked; parseCollection is asked for a list whose elements are
                // HashMaps.
                items = (ArrayList<HashMap<String, Object>>) ToolsJSON.parseCollection(jsonStr,
                        ArrayList.class, HashMap.class);
                // Clearing comes after parsing, so a JSONException leaves manageData as it was,
                // which on first load is empty.
                manageData.clear();
                // Only the first five saved entries are shown; a saved list shorter than five
                // makes get throw IndexOutOfBoundsException, which the JSONException catch does
                // not handle.
                for (int i = 0; i < 5; i++) {
                    HashMap<String, Object> item = items.get(i);
                    manageData.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTestData() {
        String jsonStr = ToolsContext.obtainStringValueByKey(getActivity(),
                "FILE_NAME_USER", "KEY_HOME_TEST_SEQUENCE");
        // First run: four default measurement tiles, then the fixed "more devices" tile to make
        // five.
        if (jsonStr == null) {
            testData.clear();
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "单导心电");
                testData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "十二导心电");
                testData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "血压管理");
                testData.add(map);
            }
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("item_text", "血糖管理");
                testData.add(map);
            }
            addMoreItem();

        } else {
            ArrayList<HashMap<String, Object>> items = new ArrayList<>();
            try {
                items = (ArrayList<HashMap<String, Object>>) ToolsJSON.parseCollection(jsonStr,
                        ArrayList.class, HashMap.class);
                testData.clear();
                // The first four saved entries fill the row, and addMoreItem always takes the
                // fifth slot, so the saved list needs at least four entries.
                for (int i = 0; i < 4; i++) {
                    HashMap<String, Object> item = items.get(i);
                    testData.add(item);
                }
                addMoreItem();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the measurement row from scratch; removeAllViews keeps repeated calls from stacking
     * duplicate tiles.
     */
    private void addFunc() {
        testParentLL.removeAllViews();
        // Each tile gets a fifth of the screen width less a 14 dp margin; if dip2px(14) gives 42
        // on a 1080 px screen, width is (1080 - 42) / 5 = 207 px after integer division.
        int width = (screenWidth - ToolsContext.dip2px(getActivity(), 14f)) / 5;
        // Reads exactly five entries, so testData must hold at least five, which initTestData and
        // onActivityResult provide by adding the "more" item.
        for (int i = 0; i < 5; i++) {
            String text = testData.get(i).get("item_text").toString();
            // Every label needs an entry in iconMap; a missing key yields null, and unboxing it to
            // int throws NullPointerException.
            int resId = ActivityAllFunc.iconMap.get(text);
            LinearLayout funcLayout = new LinearLayout(getActivity());
            funcLayout.setOrientation(LinearLayout.VERTICAL);
            funcLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(resId);
            funcLayout.addView(icon, new LinearLayout.LayoutParams(ToolsContext.dip2px(getActivity
                    (), 34f), ToolsContext.dip2px(getActivity(), 34f)));
            TextView textView = new TextView(getActivity());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#545557"));
            textView.setTextSize(14);
            textView.setPadding(0, 0, 0, ToolsContext.dip2px(getActivity(), 8f));
            funcLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The label tag is what testFuncListener compares against, so a renamed label must
            // match its branch there.
            funcLayout.setTag(text);
            funcLayout.setOnClickListener(testFuncListener);
            testParentLL.addView(funcLayout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addFunc2() {
        manageParentLL.removeAllViews();
        // Uses the same fifth-of-width cell as the measurement row, and draws every entry in
        // manageData, five or six.
        int width = (screenWidth - ToolsContext.dip2px(getActivity(), 14f)) / 5;
        for (HashMap<String, Object> item : manageData) {
            String text = item.get("item_text").toString();
            int resId = ActivityAllFunc.iconMap.get(text);
            LinearLayout funcLayout = new LinearLayout(getActivity());
            funcLayout.setOrientation(LinearLayout.VERTICAL);
            funcLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            int iconWidth = 43;
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(resId);
            // Management icons are 43 by 46 dp, larger than the 34 dp square measurement icons.
            funcLayout.addView(icon, new LinearLayout.LayoutParams(ToolsContext.dip2px(getActivity
                    (), iconWidth), ToolsContext.dip2px(getActivity(), 46)));
            TextView textView = new TextView(getActivity());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#545557"));
            textView.setTextSize(14);
            textView.setPadding(0, 0, 0, ToolsContext.dip2px(getActivity(), 8f));
            funcLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            funcLayout.setTag(text);
            funcLayout.setOnClickListener(manageFuncListener);
            manageParentLL.addView(funcLayout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void lazyLoad() {
        // Loads at most once per fragment, and only when it is both visible and prepared; later
        // reloads come from pull-to-refresh.
        if (!isVisible || !isViewPrepared || hasLoadData) {
            return;
        }
        // Marked before the request starts, so a second call during the query cannot start
        // another.
        hasLoadData = true;
        queryAppSlide();
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onClick(View v) {
        // One bundle serves every web shortcut: no title bar and not full screen; each view id
        // picks its page path and request code.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", false);
        bundle.putBoolean("isFull", false);
        switch (v.getId()) {
            case R.id.home_top_right:
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/myNotice?isHome=t", bundle, 105);
                break;
            case R.id.fragment_home_healthy_test_iv:
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/healthTrend", bundle, 104);
                break;
            case R.id.fragment_home_manage_more:
                toAllFunc("健康管理");
                break;
            case R.id.fragment_home_healthy_auto_rl:
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/examList", bundle, 101);
                break;
            case R.id.fragment_home_word_explain_rl:
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/explainList", bundle, 102);
                break;
            case R.id.fragment_home_healthy_teach_rl:
                enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/healthInfoList", bundle, 103);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full function list titled by group, choosing request code 100 for the measurement
     * group or 101 for management; any other title keeps -1.
     */
    private void toAllFunc(String title) {
        int requestCode = -1;
        ArrayList<HashMap<String, Object>> data = null;
        if ("健康测一测".equals(title)) {
            data = testData;
            requestCode = 100;
        } else if ("健康管理".equals(title)) {
            data = manageData;
            requestCode = 101;
        }
        Intent intent = new Intent(getActivity(), ActivityAllFunc.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startIntentForResult(intent, requestCode, null);
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the measurement list: the full returned order is saved before being cut down, so
        // initTestData later rebuilds the same first four.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<HashMap<String, Object>> newData =
                            (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("newData");
                    String jsonStr = ToolsJSON.toJSON(newData);
                    ToolsContext
                            .saveKeyAndValue(getActivity(), "FILE_NAME_USER",
                                    "KEY_HOME_TEST_SEQUENCE", jsonStr);
                    // Rebuilds four items plus "more", then redraws, keeping the five-entry shape
                    // addFunc requires.
                    testData.clear();
                    for (int i = 0; i < 4; i++) {
                        HashMap<String, Object> item = newData.get(i);
                        testData.add(item);
                    }
                    addMoreItem();
                    addFunc();
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<HashMap<String, Object>> newData =
                        (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("newData");
                String jsonStr = ToolsJSON.toJSON(newData);
                ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER",
                        "KEY_HOME_MANAGE_SEQUENCE", jsonStr);
                manageData.clear();
                for (int i = 0; i < 5; i++) {
                    HashMap<String, Object> item = newData.get(i);
                    manageData.add(item);
                }
                addFunc2();
            }
        }
    }

    /**
     * Appends the fixed "more devices" tile; its label routes to toAllFunc in testFuncListener, so
     * it is never saved as a chosen item here.
     */
    private void addMoreItem() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("item_text", "更多设备");
        testData.add(map);
    }

    private void handleXueYang() {
        Intent intent = new Intent(getActivity(), ActivityXuyeyangManage.class);
        getActivity().startActivity(intent);
    }

    private void handleTXGL() {
        // Fetal monitoring requires a logged-in user; basic info cached by phone number decides
        // whether a network fetch is needed.
        ModelUser user = BaseApplication.instance.getUser_2();
        if (user != null) {
            TxInformationBean bascInfo = TestDataUtil.getBascInfo(user.getMobilePhone());
            // A missing cache entry or an empty expected_time forces a fetch; otherwise the
            // manager screen opens at once.
            if (bascInfo == null ||StringUtil.isEmpty(bascInfo.expected_time)  ) {
                getTXInformation();//从网络请求基本信息
            } else {
                TXMgrActivity.jumpTo(getActivity());
            }
        } else {
            showToast("请先登录!");
        }
    }

    private void getTXInformation() {
        ModelUser user = BaseApplication.instance.getUser_2();
        if (user != null) {
            String url;
            String tag = GET_INFORMATION;
            // The dialog shown here is closed in onTaskFinished once the request ends.
            showProgressDialog("");
            url = WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/patientInfo";
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", user.getMobilePhone());
            TaskWebAsync task = new TaskWebAsync(url, tag, params);
            task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
                @Override
                public void onTaskStart(TaskWebAsync task) {
                }

                @Override
                public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                    // Only a task carrying this tag sends the POST with the phone number and
                    // parses the reply into the fetal-info type.
                    if (GET_INFORMATION.equals(task.getTag())) {
                        String respStr = WebHttpRequest.sendTXPostWebRequest(url, params);
                        return WebHttpTxAnalyse.analyseBaseRespData(respStr, TxInformationBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskCancel(TaskWebAsync task) {
                }

                @Override
                public void onTaskFinished(TaskWebAsync task, final Object result) {
                    if (GET_INFORMATION.equals(task.getTag())) {
                        try {
                            // Closes the dialog before handling the result, whatever the outcome.
                            closeProgressDialog();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WebTXResult txResult = (WebTXResult) result;
                                    // Success needs both code 0 and the message "success";
                                    // anything else shows the failure toast.
                                    if (txResult.code == 0 && "success".equals(txResult.msg)) {
                                        TxInformationBean information = (TxInformationBean) txResult.result;
                                        // Caches the fetched info under the current user's phone,
                                        // so the next tap can skip the fetch when expected_time is
                                        // set.
                                        TestDataUtil.saveBascInfo(BaseApplication.instance.getUser_2().getMobilePhone(), information);
                                        // Info without an expected time sends the user to the
                                        // basic-info form instead of the manager.
                                        if (StringUtil.isEmpty(information.expected_time)) {
                                            startActivity(new Intent(getContext(), BascInfoFillActivity.class));
                                        } else {
                                            TXMgrActivity.jumpTo(getActivity());
                                        }
                                    } else {
                                        showToast("获取信息失败,请联系管理员!");
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });
            task.execute(0);
        }
    }

    @Override
    public void onRefresh(HaiWaiULoadingScrollView block) {
        // Only the home scroll view reloads; it re-runs the carousel query.
        switch (block.getId()) {
            case R.id.fragment_home_loading_sv:
                queryAppSlide();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextClick(View textLayout, Object obj) {
        switch (textLayout.getId()) {
            case R.id.fragment_home_app_article_layout:
                enterAppArticleContent(obj);
                break;

            default:
                break;
        }
    }

    @Override
    public void onImgClick(View imgLayout, Object obj) {
        switch (imgLayout.getId()) {
            case R.id.fragment_home_app_slide_layout:
                enterAppSlideContent(obj);
                break;

            default:
                break;
        }
    }

    private void enterAppSlideContent(Object obj) {
        // Opens a slide's reply target only when the object is a ModelAppSlide with a valid reply
        // string, using request code 111.
        if (obj instanceof ModelAppSlide) {
            ModelAppSlide slide = (ModelAppSlide) obj;
            if (ToolsDataValidate.isValidStr(slide.getReplyValue())) {
                enterWebForResult(slide.getReplyValue(),
                        111);
            }
        }
    }

    private void enterAppArticleContent(Object obj) {
        // Same check for articles, opening with request code 112.
        if (obj instanceof ModelAppArticle) {
            ModelAppArticle article = (ModelAppArticle) obj;
            if (ToolsDataValidate.isValidStr(article.getReplyValue())) {
                enterWebForResult(article.getReplyValue(),
                        112);
            }
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {

    }

    private void enterXyMeasure() {
        Intent intent = new Intent(getActivity(), ActivityXyManage.class);
        startIntent(intent, null);
    }

    private void enterXtMeasure() {
        Intent intent = new Intent(getActivity(), ActivityXtManage.class);
        startIntent(intent, null);
    }

    private void enterXzMeasure() {
        Intent intent = new Intent(getActivity(), ActivityHeartSingle.class);
        startIntent(intent, null);
    }

    private void enterTest() {
        Intent intent = new Intent(getActivity(), ActivityHeartRate.class);
        startIntent(intent, null);
    }

    /**
     * Instance tags that route the fragment's own tasks through onTaskExecute and onTaskFinished.
     */
    public final String TASK_TAG_QUERY_APP_ARTICLE = "TASK_TAG_QUERY_APP_ARTICLE";
    public final String TASK_TAG_QUERY_APP_SLIDE = "TASK_TAG_QUERY_APP_SLIDE";

    /**
     * Public so lazyLoad and onRefresh share it; this fragment is the listener, so the result
     * comes back tagged to queryAppSlideComplete.
     */
    public void queryAppSlide() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "PAXZ_HOME_PAGE");
        TaskWebAsync task = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/queryMobileAppSildeList.do",
                TASK_TAG_QUERY_APP_SLIDE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryAppSlideComplete(Object result) {
        try {
            // Ends the refresh header first, so it stops even if the handling below throws.
            homeSV.headerRefreshComplete();
            ModelWebResp resp = (ModelWebResp) result;
            // Every branch here sets the same three bundled slide images, so the carousel shows
            // them whether the query succeeds, fails or returns a list.
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List<?>) {
                    homeAutoBrowserImgLayout.setImgList(new
                            int[]{R.mipmap.bg_app_slide_01, R.mipmap.bg_app_slide_02, R.mipmap.bg_app_slide_03});
                } else {
                    homeAutoBrowserImgLayout.setImgList(new
                            int[]{R.mipmap.bg_app_slide_01,
                            R.mipmap.bg_app_slide_02, R.mipmap.bg_app_slide_03});
                }
            } else {
                homeAutoBrowserImgLayout.setImgList(new int[]{R.mipmap.bg_app_slide_01,
                        R.mipmap.bg_app_slide_02, R.mipmap.bg_app_slide_03});
            }
        } catch (Exception e) {

        }

    }

    /**
     * Sends its tag through the shared listener, where onTaskExecute returns null for it without
     * any request.
     */
    private void queryAppArticle() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "PAXZ_HOME_PAGE");
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL
                + "/mobile/app/queryMobileAppArticleList.do",
                TASK_TAG_QUERY_APP_ARTICLE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url,
                                Map<String, String> params) {
        // Article tasks do no work and finish with a null result.
        if (TASK_TAG_QUERY_APP_ARTICLE.equals(task.getTag())) {
            return null;
        } else if (TASK_TAG_QUERY_APP_SLIDE.equals(task.getTag())) {
            // Posts the slide query and parses it into a ModelWebResp.
            String respStr = WebHttpRequest.sendPostWebRequest(url, params);
            ModelWebResp res = WebHttpAnalyse.analyseQueryAppSlideRespData(respStr);
            try {
                // Delays the return by 400 ms after the response is parsed; an interrupt just ends
                // the wait early.
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
            return res;
        }
        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    /**
     * Routes each finished task by its tag; an unknown tag is ignored.
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_QUERY_APP_ARTICLE.equals(task.getTag())) {
            queryAppArticleComplete(result);
        } else if (TASK_TAG_QUERY_APP_SLIDE.equals(task.getTag())) {
            queryAppSlideComplete(result);
        }
    }

    /**
     * Article results are accepted and dropped here.
     */
    private void queryAppArticleComplete(Object result) {

    }

}
