/*
 * Shows the records that belong to one report, picked by reportId, in a pull-to-refresh list with
 * the report's start and end dates above it. onCreateView restores reportId, binds the views and
 * listeners, then loadContent sends the first query; lazyLoad can send another once the fragment
 * is visible. Query and refresh send the same request under two task tags: the query path drives
 * the loading and failure layout, while the refresh path closes the list header after an 800 ms
 * pause. Both completions refill xyRecordArray, set the date labels, show or hide the empty layout
 * and update the adapter. Tapping a record opens a web page for it.
 */
package com.brarivik.paxz.view.xy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXyRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelUserXyReport;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXyReportRecordList extends BaseLazyFragment implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiULoadingListView.OnRefreshListener, HaiWaiUEmptyLayout.OnSeeOtherListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FragmentXyReportRecordList";
    // 数据传输
    public String reportId = null;
    // 布局
    private TextView startDateTV = null;
    private TextView endDateTV = null;
    private HaiWaiULoadingListView xyRecordLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    private AdapterXyRecord xyRecordAdapter = null;
    /**
     * Cleared and refilled in place on every successful response; this same list is given to the
     * adapter and is what onItemClick indexes by position.
     */
    private List<Object> xyRecordArray = new ArrayList<Object>();

    // 任务Tag
    public final String TASK_TAG_QUERY_XY_RECORD = "TASK_TAG_QUERY_XY_RECORD";
    /**
     * A separate tag lets onTaskStart skip the loading view and lets onTaskExecute add its delay
     * only for pull-down refreshes.
     */
    public final String TASK_TAG_REFRESH_XY_RECORD = "TASK_TAG_REFRESH_XY_RECORD";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: recoverData must set reportId before loadContent sends the
        // first query, and initView must bind views before setListener and loadContent use them.
        super.onCreateView(inflater, container, savedInstanceState);
        // 获取Fragment布局视图
        View fragmentView = inflater.inflate(R.layout.fragment_xy_report_record_list, parentVG);
        // 恢复数据
        recoverData(savedInstanceState);
        // 初始化View
        initView(fragmentView);
        // 设置监听器
        setListener();
        // 加载界面内容
        loadContent();
        // ViewPager未切换只加载此内容
        isViewPrepared = true;
        // If the fragment is already visible and nothing has loaded yet, this sends a second query
        // on top of the one from loadContent.
        lazyLoad();
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so that recoverData can restore the report id when the fragment is recreated.
            outState.putString("reportId", reportId);
        }
    }

    /**
     * 初始化View
     *
     * @param fragmentView
     */
    @Override
    public void initView(View fragmentView) {
        xyRecordLV = (HaiWaiULoadingListView) fragmentView
                .findViewById(R.id.fragment_xy_report_record_list_lv);
        loadFailLayout = (HaiWaiULoadFailLayout) fragmentView
                .findViewById(R.id.fragment_xy_report_record_list_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) fragmentView
                .findViewById(R.id.fragment_xy_report_record_list_empty_layout);
        startDateTV = (TextView) fragmentView
                .findViewById(R.id.fragment_xy_report_record_list_start_date_tv);
        endDateTV = (TextView) fragmentView
                .findViewById(R.id.fragment_xy_report_record_list_end_date_tv);
    }

    /**
     * 设置事件监听器
     */
    @Override
    public void setListener() {
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        xyRecordLV.setOnRefreshListener(this);
        xyRecordLV.setOnItemClickListener(this);
    }

    /**
     * 界面内容加载
     */
    @Override
    public void loadContent() {
        // 设置布局内容
        emptyLayout.setOnSeeOtherListener(this);
        // Sets the image and text the empty layout shows when a successful response holds no
        // records.
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无血压记录");
        loadFailLayout.setNoNetText("请检查网络状态");
        // 设置列表分割线高度
        xyRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
        // 查询血压记录
        queryXyRecord();
    }

    /**
     * 数据懒加载
     */
    @Override
    public void lazyLoad() {
        // hasLoadData is set before the query is sent, so the lazy query runs at most once even if
        // lazyLoad is called again.
        if (!isVisible || !isViewPrepared || hasLoadData) {
            return;
        }
        // 设置标识
        hasLoadData = true;
        // 查询血压记录
        queryXyRecord();
    }

    /**
     * 恢复数据
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {
        // State from a recreated fragment wins; a fresh fragment without a reportId shows a toast
        // and closes itself.
        if (savedInstanceState != null) {
            reportId = savedInstanceState.getString("reportId");
        } else if (reportId == null) {
            showToast("缺少报告信息");
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 空提示图监听
     */
    @Override
    public void onSeeOther(View view) {
        // Tapping the empty layout runs the full query again, with its loading view.
        if (view.getId() == R.id.fragment_xy_report_record_list_empty_layout) {
            // 查询血压记录
            queryXyRecord();
        }
    }

    /**
     * 加载失败监听
     */
    @Override
    public void onReload(View view) {
        // Tapping the failure layout retries the same query that failed.
        if (view.getId() == R.id.fragment_xy_report_record_list_load_fail_layout) {
            // 查询血压记录
            queryXyRecord();
        }
    }

    /**
     * AlertDialog回调方法
     */
    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
    }

    /**
     * 单击列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the data and entries that are not records are ignored.
        if (position < xyRecordArray.size()) {
            if (xyRecordArray.get(position) instanceof ModelUserXyRecord) {
                ModelUserXyRecord xyRecord = (ModelUserXyRecord) xyRecordArray.get(position);
                // The page URL carries the record id and the current user's id; 102 is the request
                // code passed to enterWebForResult.
                enterWebForResult(WebHttpRequest.HTTP_BASE_URL
                                + "/mobile/user/xy/record/queryMobileUserFriendXyRecordResultMV.do?" +
                                "recordId=" + xyRecord.getId() +
                                "&seeUserId=" + obtainUserId(),
                        102);
            }
        }
    }

    /**
     * 刷新监听
     */
    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView loadListView) {
        // A pull-down on the list header starts the refresh path, which does not show the loading
        // view.
        if (loadListView.getId() == R.id.fragment_xy_report_record_list_lv) {
            // 刷新血压记录
            refreshXyRecord();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView loadListView) {
        // A footer pull has no action, so the list never pages; every response replaces the whole
        // list.
        if (loadListView.getId() == R.id.fragment_xy_report_record_list_lv) {

        }
    }

    /**
     * 页面数据查询
     */
    // 查询血压记录
    public void queryXyRecord() {
        // Both parameters go in as they are; a null reportId is still sent as an entry of the
        // HashMap.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // 报告Id
        paramsMap.put("reportId", reportId);
        // 用户Id
        paramsMap.put("userId", obtainUserId());
        // 请求
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
                + "/mobile/user/xy/report/queryMobileUserXyReportRecord.do", TASK_TAG_QUERY_XY_RECORD,
                paramsMap);
        task.setOnTaskListener(this);
        // Starts the task; onTaskStart, onTaskExecute and onTaskFinished then handle it by
        // matching its tag.
        task.execute(0);
    }

    private void queryXyRecordComplete(Object result) {
        // Any exception, such as a null result from onTaskExecute, is swallowed here; the loading
        // view has already been hidden by then.
        try {
            // Hide LoadingView
            loadFailLayout.loadingSuccess();
            // 更新页面数据
            ModelWebResp wspResult = (ModelWebResp) result;
            // The server's message is shown as a toast whether or not the call succeeded.
            showToast(wspResult.getResultMessage());
            if ("SUCC".equals(wspResult
                    .getTransStates())) {
                // If the result object is not a report, the list keeps its previous contents, but
                // the empty state and adapter are still updated.
                if (wspResult.getResultObject() instanceof ModelUserXyReport) {
                    ModelUserXyReport xyReport = (ModelUserXyReport) wspResult.getResultObject();
                    // Clearing and adding keeps the same list instance, so the adapter and
                    // onItemClick see the new records.
                    xyRecordArray.clear();
                    List<ModelUserXyRecord> xyRecordList = xyReport.getXyRecordList();
                    addObjectArrayToList(xyRecordArray, xyRecordList);
                    // The pattern gives a four-digit year, then a two-digit month and a two-digit
                    // day, each followed by its Chinese unit character.
                    startDateTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", xyReport.getStartDate()));
                    endDateTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", xyReport.getEndDate()));
                }
                // 若列表数据为空，显示无数据提示图
                if (xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }
                // 更新适配器
                updateXyRecordAdapter();
            } else {
                // Only the first query switches to the failure layout; a failed refresh just shows
                // its toast.
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }

    // 刷新血压记录
    private void refreshXyRecord() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // 报告Id
        paramsMap.put("reportId", reportId);
        // 用户Id
        paramsMap.put("userId", obtainUserId());
        // 请求
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
                + "/mobile/user/xy/report/queryMobileUserXyReportRecord.do", TASK_TAG_REFRESH_XY_RECORD, paramsMap);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void refreshXyRecordComplete(Object result) {
        try {
            // 更新页面数据
            xyRecordLV.headerRefreshComplete();
            ModelWebResp wspResult = (ModelWebResp) result;
            showToast(wspResult.getResultMessage());
            if ("SUCC".equals(wspResult
                    .getTransStates())) {
                if (wspResult.getResultObject() instanceof ModelUserXyReport) {
                    ModelUserXyReport xyReport = (ModelUserXyReport) wspResult.getResultObject();
                    xyRecordArray.clear();
                    List<ModelUserXyRecord> xyRecordList = xyReport.getXyRecordList();
                    addObjectArrayToList(xyRecordArray, xyRecordList);
                    startDateTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", xyReport.getStartDate()));
                    endDateTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", xyReport.getEndDate()));
                }
                // 若列表数据为空，显示无数据提示图
                if (xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }
                // 更新适配器
                updateXyRecordAdapter();
            }
        } catch (Exception e) {
        }
    }

    // 更新适配器
    private void updateXyRecordAdapter() throws Exception {
        // The adapter is created on the first successful response and reused after that through
        // refreshData.
        if (xyRecordAdapter == null) {
            xyRecordAdapter = new AdapterXyRecord(getActivity(), xyRecordArray);
            xyRecordLV.setAdapter(xyRecordAdapter);
        } else {
            xyRecordAdapter.refreshData(xyRecordArray);
        }
    }

    /**
     * 数据处理回调
     */
    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Only the first query shows the loading view; a refresh relies on the list header as its
        // indicator.
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            // Show LoadingView
            loadFailLayout.loadingBegin();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url,
                                Map<String, String> paramsMap) {
        // Both branches send the same POST and parse the reply with the same analyser; they differ
        // only in the delay.
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            // 根据URL发送请求并获取响应信息
            String respDataStr = WebHttpRequest.sendPostWebRequest(url, paramsMap);
            return WebHttpAnalyse.analyseQueryUserXyReportRecordRespData(respDataStr);
        } else if (TASK_TAG_REFRESH_XY_RECORD.equals(task.getTag())) {
            // 根据URL发送请求并获取响应信息
            String respDataStr = WebHttpRequest.sendPostWebRequest(url, paramsMap);
            ModelWebResp wspResp = WebHttpAnalyse
                    .analyseQueryUserXyReportRecordRespData(respDataStr);
            try {
                // The 800 ms wait delays the refresh result so the header indicator stays on
                // screen that much longer; an interrupt cuts the wait short and the parsed
                // response is still returned.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return wspResp;
        }
        // An unknown tag yields null, and onTaskFinished ignores it because it only handles the
        // two known tags.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            // 查询血压记录完成
            queryXyRecordComplete(result);
        } else if (TASK_TAG_REFRESH_XY_RECORD.equals(task.getTag())) {
            // 刷新血压记录完成
            refreshXyRecordComplete(result);
        }
    }

    /**
     * Cancellation is not handled, so a loading view or refresh header that is showing stays as it
     * is.
     */
    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

}
