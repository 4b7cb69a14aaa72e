/*
 * Shows the list of records for one user, filtered by dateType and dayType, and lets the viewer
 * open a record or delete one of their own. Each request is a TaskWebAsync tagged with one of four
 * tag strings: onTaskExecute picks the request and parser by tag, and onTaskFinished passes the
 * result to the matching *Complete method. That method updates xyRecordArray, the adapter, the
 * empty and fail layouts and the list footer. The first query starts from lazyLoad once the view
 * is built and the page is visible; pull-down refresh, footer load-more, retry taps and a
 * successful delete each send a new request.
 */
package com.brarivik.paxz.view.xy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXyRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;
import com.brarivik.paxz.widget.ViewDragLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血压记录列表页面
 */
public class FragmentXyRecordList extends BaseLazyFragment implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiULoadingListView.OnRefreshListener,
        HaiWaiUEmptyLayout.OnSeeOtherListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    public static final String TAG = "FragmentXyRecordList";
    /**
     * Used both as the requested page size and as the end-of-data test: a result shorter than this
     * marks the footer as having no more, so a first load of 35 records gives footerNoMore.
     */
    private static final int PAGE_SIZE = 20000;

    /**
     * Must be set by whoever creates the fragment, or come back from saved state; all three are
     * sent with every list request.
     */
    public String userId = null;
    public String dateType = null;
    public String dayType = null;

    private HaiWaiULoadingListView xyRecordLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;

    private AdapterXyRecord xyRecordAdapter = null;
    /**
     * Shared backing list: the adapter is built on it, each *Complete method clears it or appends
     * to it, and the click handlers index it by position.
     */
    private List<Object> xyRecordArray = new ArrayList<>();

    /**
     * Page last loaded; query and refresh reset it to 1, and load-more advances it only when a
     * full page comes back.
     */
    private int pageNo = 1;

    /**
     * Tags route dialog and task callbacks back to the right handler, so each request kind needs
     * its own string.
     */
    public final String DIALOG_TAG_DELETE_XY_RECORD = "DIALOG_TAG_DELETE_XY_RECORD";

    public final String TASK_TAG_QUERY_XY_RECORD = "TASK_TAG_QUERY_XY_RECORD";
    public final String TASK_TAG_REFRESH_XY_RECORD = "TASK_TAG_REFRESH_XY_RECORD";
    public final String TASK_TAG_QUERY_MORE_XY_RECORD = "TASK_TAG_QUERY_MORE_XY_RECORD";
    public final String TASK_TAG_DELETE_XY_RECORD = "TASK_TAG_DELETE_XY_RECORD";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_xy_record_list, parentVG);
        // Restores arguments before anything reads them; isViewPrepared is set just before
        // lazyLoad so that its view check can pass, while the first query still waits for
        // visibility.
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
        // Keys must match those read back in recoverData.
        if (outState != null) {
            outState.putString("userId", this.userId);
            outState.putString("dateType", this.dateType);
            outState.putString("dayType", this.dayType);
        }
    }

    @Override
    public void initView(View view) {
        xyRecordLV = view.findViewById(R.id.fragment_xy_record_list_lv);
        loadFailLayout = view.findViewById(R.id.fragment_xy_record_list_load_fail_layout);
        emptyLayout = view.findViewById(R.id.fragment_xy_record_list_empty_layout);
    }

    @Override
    public void setListener() {
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        xyRecordLV.setOnRefreshListener(this);
        xyRecordLV.setOnItemClickListener(this);
        xyRecordLV.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void loadContent() {
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无血压记录");
        // The listener only logs the action and returns false, so touches on the empty layout are
        // not consumed.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("onTouch:"+event.getAction());
                return false;
            }
        });
        loadFailLayout.setNoNetText("请检查网络状态");
        xyRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));

    }

    @Override
    public void lazyLoad() {
        // hasLoadData is set before querying, so later visibility changes never repeat the first
        // load; reloads come only from refresh, retry, load-more or delete.
        if (!isVisible || !isViewPrepared || hasLoadData) {
            return;
        }
        //开始加载
        hasLoadData = true;
        queryXyRecord();
    }


    @Override
    public void recoverData(Bundle savedInstanceState) {
        // userId, dateType and dayType are kept in the saved state and restored from it.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            dateType = savedInstanceState.getString("dateType");
            dayType = savedInstanceState.getString("dayType");
        } else if (userId == null) {
            showToast("缺少用户信息");
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onSeeOther(View view) {
        // Tapping the empty layout reruns the full first-page query.
        if (view.getId() == R.id.fragment_xy_record_list_empty_layout) {
            queryXyRecord();
        }
    }

    @Override
    public void onReload(View view) {
        if (view.getId() == R.id.fragment_xy_record_list_load_fail_layout) {
            queryXyRecord();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size are ignored, and only ModelUserXyRecord entries open
        // the detail screen, which gets the record id as "recordId".
        if (position < xyRecordArray.size()) {
            Object obj = xyRecordArray.get(position);
            if (obj instanceof ModelUserXyRecord) {
                ModelUserXyRecord xyRecord = (ModelUserXyRecord) obj;

                Intent intent = new Intent(getContext(), ActivityXyRecordDetail.class);
                intent.putExtra("recordId", xyRecord.getId());
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = false;
        // Deletion is offered only when the shown userId equals obtainUserId(), the same value
        // sent as seeUserId; returning true consumes the long press so no item click follows.
        if (userId.equals(obtainUserId())) {
            if (position < xyRecordArray.size()) {
                Object obj = xyRecordArray.get(position);
                if (obj instanceof ModelUserXyRecord){
                    handled = true;
                    // The record itself is handed to the dialog so that onDialogEnsure can read
                    // its id back.
                    showEnsureDialog("您确定要删除这条记录吗？", "确认", DIALOG_TAG_DELETE_XY_RECORD, this, obj, true);
                }
            }
        }
        return handled;
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        if (DIALOG_TAG_DELETE_XY_RECORD.equals(dialog.getTag())) {
            if (dialog.getObj() instanceof ModelUserXyRecord) {
                // The numeric id is turned into a string because request params are a String map.
                deleteXyRecord(String.valueOf(((ModelUserXyRecord) dialog.getObj()).getId()));
            }
        }
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView view) {
        if (view.getId() == R.id.fragment_xy_record_list_lv) {
            refreshXyRecord();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView view) {
        if (view.getId() == R.id.fragment_xy_record_list_lv) {
            queryMoreXyRecord();
        }
    }


    /**
     * 查询血压记录
     */
    public void queryXyRecord() {
        // Starts again at page 1 because the response replaces the whole list.
        pageNo = 1;

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seeUserId", obtainUserId());
        params.put("dateType", dateType);
        params.put("dayType", dayType);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));

        // This tag makes onTaskStart show the fail layout's loading state.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/user/xy/record/queryMobileUserXyRecordByPage.do",
                TASK_TAG_QUERY_XY_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryXyRecordComplete(Object obj) {
        try {
            // The fail layout leaves its loading state first; a response that is not SUCC switches
            // it to the fail view. A result object that is not a List leaves the old contents in
            // place, and any exception ends handling with no further change.
            loadFailLayout.loadingSuccess();
            ModelWebResp resp = (ModelWebResp) obj;
            showToast(resp.getResultMessage());
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List<?>) {
                    xyRecordArray.clear();
                    List<?> tArray = (List<?>) resp.getResultObject();
                    addObjectArrayToList(xyRecordArray, tArray);
                }

                // An empty list shows the empty layout and asks the enclosing ViewDragLayout to
                // intercept touches; a non-empty one hands touches back to the list.
                if (xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                    notifyParentInterceptTouchEvent(true);
                } else {
                    emptyLayout.hide();
                    notifyParentInterceptTouchEvent(false);
                }

                updateXyRecordAdapter();

                // Compares the whole list with PAGE_SIZE to decide whether load-more stays
                // enabled.
                if (xyRecordArray.size() < PAGE_SIZE) {
                    xyRecordLV.footerNoMore();
                } else {
                    xyRecordLV.footerHasMore();
                }
            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the same empty/non-empty intercept choice is sent
        // again, so the enclosing ViewDragLayout matches the list now shown.
        if (getUserVisibleHint()) {
            if (xyRecordArray.size() == 0) {
                notifyParentInterceptTouchEvent(true);
            } else {
                notifyParentInterceptTouchEvent(false);
            }
        }
    }

    private void notifyParentInterceptTouchEvent(boolean mIntercept) {
        // Does nothing before initView has run; otherwise it walks up from the empty layout to the
        // nearest ViewDragLayout ancestor and stops there, or does nothing if there is none.
        if (emptyLayout == null){
            return;
        }

        ViewParent viewParent = emptyLayout.getParent();
        while (viewParent != null) {
            if (viewParent instanceof ViewDragLayout) {
                ((ViewDragLayout) viewParent).setShouldInterceptTouchEvent(mIntercept, true);
                break;
            }
            viewParent = viewParent.getParent();
        }
    }

    /**
     * 刷新血压记录
     */
    private void refreshXyRecord() {
        // Sends the same request as queryXyRecord but under the refresh tag: there is no
        // fail-layout loading state, the header is completed instead, a failed response keeps the
        // old list, and onTaskExecute pauses 800 ms.
        pageNo = 1;

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seeUserId", obtainUserId());
        params.put("dateType", dateType);
        params.put("dayType", dayType);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/user/xy/record/queryMobileUserXyRecordByPage.do",
                TASK_TAG_REFRESH_XY_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void refreshXyRecordComplete(Object obj) {
        try {
            // The header spinner is stopped first, so it ends even if the rest of the handling
            // throws.
            xyRecordLV.headerRefreshComplete();
            ModelWebResp resp = (ModelWebResp) obj;
            showToast(resp.getResultMessage());
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List<?>) {
                    xyRecordArray.clear();
                    List<?> tArray = (List<?>) resp.getResultObject();
                    addObjectArrayToList(xyRecordArray, tArray);
                }

                if (xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                    notifyParentInterceptTouchEvent(true);
                } else {
                    emptyLayout.hide();
                    notifyParentInterceptTouchEvent(false);
                }

                updateXyRecordAdapter();

                if (xyRecordArray.size() < PAGE_SIZE) {
                    xyRecordLV.footerNoMore();
                } else {
                    xyRecordLV.footerHasMore();
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 更多血压记录
     */
    public void queryMoreXyRecord() {
        // Asks for pageNo + 1 without changing pageNo; if the request fails, the next load-more
        // asks for the same page again.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seeUserId", obtainUserId());
        params.put("dateType", dateType);
        params.put("dayType", dayType);
        params.put("pageNo", String.valueOf(pageNo + 1));
        params.put("pageSize", String.valueOf(PAGE_SIZE));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/user/xy/record/queryMobileUserXyRecordByPage.do",
                TASK_TAG_QUERY_MORE_XY_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryMoreXyRecordComplete(Object obj) {
        try {
            // Only the footer state changes here; the empty layout and touch interception are left
            // as they are.
            xyRecordLV.footerRefreshComplete();
            ModelWebResp resp = (ModelWebResp) obj;
            showToast(resp.getResultMessage());
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List<?>) {
                    List<?> tArray = (List<?>) resp.getResultObject();
                    addObjectArrayToList(xyRecordArray, tArray);
                    // Tests only the size of the returned page: with pageNo 1, a full page of
                    // 20000 moves pageNo to 2, while a shorter page leaves it at 1 and disables
                    // load-more.
                    if (tArray.size() < PAGE_SIZE) {
                        xyRecordLV.footerNoMore();
                    } else {
                        pageNo += 1;
                        xyRecordLV.footerHasMore();
                    }
                }

                updateXyRecordAdapter();
            }
        } catch (Exception e) {
            ;
        }
    }

    private void updateXyRecordAdapter() throws Exception {
        // The first call builds the adapter over the shared list and attaches it; later calls pass
        // the same list to refreshData.
        if (xyRecordAdapter == null) {
            xyRecordAdapter = new AdapterXyRecord(getActivity(), xyRecordArray);
            xyRecordLV.setAdapter(xyRecordAdapter);
        } else {
            xyRecordAdapter.refreshData(xyRecordArray);
        }
    }

    /**
     * 删除用户血压记录
     */
    private void deleteXyRecord(String recordId) {
        Map<String, String> params = new HashMap<>();
        params.put("recordId", recordId);
        params.put("userId", userId);
        params.put("seeUserId", obtainUserId());

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/user/xy/record/deleteMobileUserXyRecord.do",
                TASK_TAG_DELETE_XY_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void deleteXyRecordComplete(Object obj) {
        try {
            // Closes the progress dialog that onTaskStart opened for the delete tag.
            closeProgressDialog();
            ModelWebResp resp = (ModelWebResp) obj;
            showToast(resp.getResultMessage());
            if ("SUCC".equals(resp.getTransStates())) {
                // On success the list is reloaded from page 1 instead of removing the row locally.
                queryXyRecord();
            }
        } catch (Exception e) {
            showToast("删除失败");
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Only the first query and delete show a loading UI here; refresh and load-more rely on
        // the list's own header and footer.
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            loadFailLayout.loadingBegin();
        } else if (TASK_TAG_DELETE_XY_RECORD.equals(task.getTag())) {
            showProgressDialog("正在处理…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String requestUrl, Map<String, String> requestParams) {
        // All three query tags use the same request and parser; refresh and load-more then pause
        // 800 ms, ignoring interruption. An unknown tag returns null.
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            String resultJson = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            return WebHttpAnalyse.analyseQueryUserXyRecordRespData(resultJson);
        } else if (TASK_TAG_REFRESH_XY_RECORD.equals(task.getTag())) {
            String resultJson = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            ModelWebResp resp = WebHttpAnalyse.analyseQueryUserXyRecordRespData(resultJson);
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return resp;
        } else if (TASK_TAG_QUERY_MORE_XY_RECORD.equals(task.getTag())) {
            String resultJson = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            ModelWebResp resp = WebHttpAnalyse.analyseQueryUserXyRecordRespData(resultJson);
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return resp;
        } else if (TASK_TAG_DELETE_XY_RECORD.equals(task.getTag())) {
            String resultJson = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            return WebHttpAnalyse.analyseBaseRespData(resultJson);
        }

        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        // Sends each result to the handler for its tag; results with unknown tags are dropped.
        if (TASK_TAG_QUERY_XY_RECORD.equals(task.getTag())) {
            queryXyRecordComplete(result);
        } else if (TASK_TAG_REFRESH_XY_RECORD.equals(task.getTag())) {
            refreshXyRecordComplete(result);
        } else if (TASK_TAG_QUERY_MORE_XY_RECORD.equals(task.getTag())) {
            queryMoreXyRecordComplete(result);
        } else if (TASK_TAG_DELETE_XY_RECORD.equals(task.getTag())) {
            deleteXyRecordComplete(result);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }
}
