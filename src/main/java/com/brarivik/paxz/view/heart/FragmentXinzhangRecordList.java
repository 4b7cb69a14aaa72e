/*
 * Shows a paged list of one user's heart records, fetched from a single endpoint in pages of 20
 * and opened in a detail screen when tapped. There are three request paths: the first-page query
 * (run once through lazy loading, and again on reload or the empty-layout action), the pull-down
 * refresh and the load-more footer. Each path builds its own TaskWebAsync with a distinct tag.
 * onTaskExecute performs and parses the request for that tag, and onTaskFinished routes the result
 * to the matching completion method. All three paths share xzRecordArray and pageNo, and every
 * successful result is pushed to the list through updateXzRecordAdapter.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXzRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心脏数据检测记录
 */

public class FragmentXinzhangRecordList extends BaseLazyFragment implements View.OnClickListener,TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, HaiWaiULoadingListView.OnRefreshListener, HaiWaiUEmptyLayout.OnSeeOtherListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FragmentXinzhangRecordList";
    public final String TASK_TAG_QUERY_XZ_RECORD = "TASK_TAG_QUERY_XZ_RECORD";
    public final String TASK_TAG_REFRESH_XZ_RECORD = "TASK_TAG_REFRESH_XZ_RECORD";
    public final String TASK_TAG_QUERY_MORE_XZ_RECORD = "TASK_TAG_QUERY_MORE_XZ_RECORD";
    /**
     * The creator must set userId and measureWay before first display, because recoverData closes
     * the fragment when userId is null and there is no saved state; both values survive recreation
     * through onSaveInstanceState.
     */
    public String userId = null;
    public String measureWay = null;

    private HaiWaiULoadingListView xzRecordLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    private AdapterXzRecord xzRecordAdapter = null;
    /**
     * This is the one list object the adapter is built on: the two first-page completions clear
     * and refill it, and load-more appends to it. It holds Object, so onItemClick checks each
     * element's type before opening it.
     */
    private List<Object> xzRecordArray = new ArrayList<Object>();
    /**
     * The last page known to be loaded. Query and refresh reset it to 1, and load-more advances it
     * only after a full page of 20 arrives.
     */
    private int pageNo = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_xz_record_list, parentVG);
        // recoverData runs before the views are set up and may already close the fragment, but the
        // remaining setup still runs on the inflated view.
        recoverData(savedInstanceState);
        initView(rootView);
        setListener();
        loadContent();
        //延迟加载
        isViewPrepared = true;
        lazyLoad();
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        super.onSaveInstanceState(saveBundle);
        //-----------------需要保存的字段 用户ID-----------------
        if (null != saveBundle) {
            saveBundle.putString("userId", userId);
            saveBundle.putString("measureWay", measureWay);
        }
    }

    @Override
    public void initView(View rootView) {
        xzRecordLV = (HaiWaiULoadingListView) rootView.findViewById(R.id.fragment_xz_record_list_lv);
        loadFailLayout = (HaiWaiULoadFailLayout) rootView.findViewById(R.id.fragment_xz_record_list_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) rootView.findViewById(R.id.fragment_xz_record_list_empty_layout);
    }

    @Override
    public void setListener() {
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        xzRecordLV.setOnRefreshListener(this);
        xzRecordLV.setOnItemClickListener(this);
    }

    @Override
    public void loadContent() {
        emptyLayout.setOnSeeOtherListener(this);
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无单导联记录");
        loadFailLayout.setNoNetText("请检查网络状态");
        xzRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
    }

    @Override
    public void lazyLoad() {
        if (isVisible && isViewPrepared && !hasLoadData) {
            //---具体的加载内容逻辑---
            hasLoadData = true;
            queryXzRecord();
        }
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            userId = savedInstanceState.getString("userId");
            measureWay = savedInstanceState.getString("measureWay");
        } else {
            // This runs only on a fresh creation where the creator never supplied a user.
            if (null == userId) {
                showToast("缺少用户信息");
                closeCurrentFragmentUseDefaultAnim();
            }
        }
    }

    @Override
    public void onSeeOther(View view) {
        switch (view.getId()) {
            case R.id.fragment_xz_record_list_empty_layout:
                queryXzRecord();
                break;
        }
    }

    @Override
    public void onReload(View view) {
        switch (view.getId()) {
            case R.id.fragment_xz_record_list_load_fail_layout:
                queryXzRecord();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the data list are ignored, and only ModelUserXzRecord entries open a
        // detail screen.
        if (position < xzRecordArray.size()) {
            if (xzRecordArray.get(position) instanceof ModelUserXzRecord) {
                Intent intent = new Intent(getActivity(), ActivityXinzhangRecordDetail.class);
                intent.putExtra("recordId", String.valueOf(((ModelUserXzRecord) xzRecordArray.get(position)).getId()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView listView) {
        switch (listView.getId()) {
            case R.id.fragment_xz_record_list_lv:
                refreshXzRecord();
                break;
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView listView) {
        switch (listView.getId()) {
            case R.id.fragment_xz_record_list_lv:
                queryMoreXzRecord();
                break;
        }
    }

    @Override
    public void onClick(View view) {
    }

    //region 获取单导联记录进展
    public void queryXzRecord() {
        // A full query always restarts from page 1, discarding any pages loaded before.
        pageNo = 1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("measureWay", measureWay);
        // userId selects whose records are listed, while seeUserId carries the value of
        // obtainUserId.
        map.put("seeUserId", obtainUserId());
        map.put("pageNo", String.valueOf(pageNo));
        // The page size of 20 must match the literal 20 that the completion handlers use to decide
        // whether more pages exist.
        map.put("pageSize", String.valueOf(20));
        TaskWebAsync queryXzTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_QUERY_XZ_RECORD, map);
        queryXzTask.setOnTaskListener(this);
        queryXzTask.execute(0);
    }

    private void queryXzRecordComplete(Object obj) {
        try {
            // The loading state is cleared before the response is inspected; a response that is
            // not SUCC turns it into the failure layout.
            loadFailLayout.loadingSuccess();
            ModelWebResp modelWebResp = (ModelWebResp) obj;
            showToast(modelWebResp.getResultMessage());// 具体操作结果提示信息
            if ("SUCC".equals(modelWebResp.getTransStates())) {
                if (modelWebResp.getResultObject() instanceof List<?>) {
                    // This cast is unchecked. If the result is not a List, the old contents stay
                    // and are shown again.
                    List<Object> objectList = (List<Object>) modelWebResp.getResultObject();
                    xzRecordArray.clear();
                    addObjectArrayToList(xzRecordArray, objectList);
                }
                if (xzRecordArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }

                updateXzRecordAdapter();
                // This compares the total count, which equals the first page here. For example,
                // exactly 20 records show "has more"; if the next load-more then returns 0 items,
                // the footer switches to no-more.
                if (xzRecordArray.size() < 20) {
                    xzRecordLV.footerNoMore();
                } else {
                    xzRecordLV.footerHasMore();
                }
            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }
    //endregion

    //region 刷新记录Task
    private void refreshXzRecord() {
        // Refresh sends the same request as queryXzRecord, but its own tag keeps the full-screen
        // loading and failure layouts out of it.
        pageNo = 1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("measureWay", measureWay);
        map.put("seeUserId", obtainUserId());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(20));
        TaskWebAsync updateXzRecordTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_REFRESH_XZ_RECORD, map);
        updateXzRecordTask.setOnTaskListener(this);
        updateXzRecordTask.execute(0);
    }

    private void refreshXzRecordComplete(Object obj) {
        try {
            // The header spinner is stopped first, whatever the outcome; a response that is not
            // SUCC only shows the toast and keeps the current list.
            xzRecordLV.headerRefreshComplete();
            ModelWebResp modelWebResp = (ModelWebResp) obj;
            showToast(modelWebResp.getResultMessage());
            if ("SUCC".equals(modelWebResp.getTransStates())) {
                if (modelWebResp.getResultObject() instanceof List<?>) {
                    List<Object> tempList = (List<Object>) modelWebResp.getResultObject();
                    xzRecordArray.clear();
                    addObjectArrayToList(xzRecordArray, tempList);
                }
                if (xzRecordArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }

                updateXzRecordAdapter();
                if (xzRecordArray.size() < 20) {
                    xzRecordLV.footerNoMore();
                } else {
                    xzRecordLV.footerHasMore();
                }
            }
        } catch (Exception e) {
        }
    }
    //endregion

    //region 获取更多
    public void queryMoreXzRecord() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("measureWay", measureWay);
        map.put("seeUserId", obtainUserId());
        // This asks for the next page without changing pageNo. For example, with pageNo at 1 it
        // requests page 2, and pageNo becomes 2 only if 20 items come back, so a failed or short
        // page can be requested again.
        map.put("pageNo", String.valueOf(pageNo + 1));
        map.put("pageSize", String.valueOf(20));
        TaskWebAsync queryMoreTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do", TASK_TAG_QUERY_MORE_XZ_RECORD, map);
        queryMoreTask.setOnTaskListener(this);
        queryMoreTask.execute(0);
    }

    private void queryMoreXzRecordComplete(Object obj) {
        try {
            xzRecordLV.footerRefreshComplete();
            ModelWebResp modelWebResp = (ModelWebResp) obj;
            showToast(modelWebResp.getResultMessage());
            if ("SUCC".equals(modelWebResp.getTransStates())) {
                if (modelWebResp.getResultObject() instanceof List<?>) {
                    List<Object> entityList = (List<Object>) modelWebResp.getResultObject();
                    addObjectArrayToList(xzRecordArray, entityList);
                    // This decision uses the size of the page just received, not the accumulated
                    // total.
                    if (entityList.size() < 20) {
                        xzRecordLV.footerNoMore();
                    } else {
                        ++pageNo;
                        xzRecordLV.footerHasMore();
                    }
                }
                updateXzRecordAdapter();
            }
        } catch (Exception e) {
        }
    }
    //endregion

    //region 更新适配器
    private void updateXzRecordAdapter() throws Exception {
        // The adapter is created on the first successful response and bound to xzRecordArray
        // itself; later responses only ask it to refresh from that same list.
        if (null == xzRecordAdapter) {
            xzRecordAdapter = new AdapterXzRecord(getActivity(), xzRecordArray);
            xzRecordLV.setAdapter(xzRecordAdapter);
        } else {
            xzRecordAdapter.refreshData(xzRecordArray);
        }
    }
    //endregion

    //region 网络请求回调方法--onTaskStart、onTaskExecute、onTaskFinished、onTaskCancel
    @Override
    public void onTaskStart(TaskWebAsync taskWebAsync) {
        // Only the first-page query shows the full-screen loading state; refresh and load-more
        // rely on the list's own header and footer indicators.
        if (TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag())) {
            loadFailLayout.loadingBegin();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> map) {
        if (TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag())) {
            // The first-page query returns the parsed response at once, with no pause.
            return WebHttpAnalyse.analyseQueryUserXzRecordRespData(WebHttpRequest.sendPostWebRequest(url, map));
        } else if (TASK_TAG_REFRESH_XZ_RECORD.equals(taskWebAsync.getTag())) {
            ModelWebResp modelWebResp = WebHttpAnalyse.analyseQueryUserXzRecordRespData(WebHttpRequest.sendPostWebRequest(url, map));
            try {
                // This pauses 800 ms after the response is parsed and before it is returned; an
                // interrupt only ends the pause early.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return modelWebResp;
        } else if (TASK_TAG_QUERY_MORE_XZ_RECORD.equals(taskWebAsync.getTag())) {
            ModelWebResp modelWebResp = WebHttpAnalyse.analyseQueryUserXzRecordRespData(WebHttpRequest.sendPostWebRequest(url, map));
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return modelWebResp;
        }
        // An unknown tag yields null, and onTaskFinished ignores unknown tags as well.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync taskWebAsync, Object resultObj) {
        // The tag set when the task was built decides which completion method handles the result.
        if (TASK_TAG_QUERY_XZ_RECORD.equals(taskWebAsync.getTag())) {
            queryXzRecordComplete(resultObj);
        } else if (TASK_TAG_REFRESH_XZ_RECORD.equals(taskWebAsync.getTag())) {
            refreshXzRecordComplete(resultObj);
        } else if (TASK_TAG_QUERY_MORE_XZ_RECORD.equals(taskWebAsync.getTag())) {
            queryMoreXzRecordComplete(resultObj);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskWebAsync) {

    }
    //endregion


}
