/*
 * Shows a paged list of blood-oxygen records for one user and data type, fetched from the
 * queryBloodOxygenTestList endpoint 20 rows at a time. onCreateView restores the user fields,
 * wires the views, then starts the first query through lazyLoad once the fragment is both prepared
 * and visible. Each request builds a post map and runs a TaskWebAsync tagged with one of the
 * TASK_TAG constants; onTaskStart, onTaskExecute and onTaskFinished switch on that tag to show
 * progress, fetch and parse, and hand the result to the matching completion method. Those methods
 * share xyRecordArray, pageNo and the adapter, and toggle the empty view and whether an enclosing
 * ViewDragLayout intercepts touches.
 */
package com.brarivik.paxz.view.xueyang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXueYangRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelUserXueYangRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.XueyangRecordListItem;
import com.brarivik.paxz.task.TaskWebAsync;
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
 * Description: 血氧历史记录Fragment
 *
 */

public class FragmentXueYangRecordList extends BaseLazyFragment implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, HaiWaiULoadingListView.OnRefreshListener, HaiWaiUEmptyLayout.OnSeeOtherListener, HaiWaiUDialogEnsure.OnDialogEnsureListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String TAG = "FragmentXueYangRecordList";

    /**
     * Both values are saved in onSaveInstanceState and restored in recoverData; dataType goes into
     * every list request, and userId must be non-null on a fresh start or recoverData closes the
     * fragment.
     */
    public String userId                                         = null;
    public String dataType                                       = null;

    //控件
    private HaiWaiULoadingListView      xyRecordLV               = null;
    private HaiWaiULoadFailLayout       loadFailLayout           = null;
    private HaiWaiUEmptyLayout          emptyLayout              = null;
    private AdapterXueYangRecord        xyRecordAdapter          = null;
    /**
     * The same list instance is handed to the adapter and mutated in place: cleared and refilled
     * for page 1 and refresh, appended to on load-more; entries are plain Objects, and only
     * XueyangRecordListItem entries open a detail screen.
     */
    private List<Object>                xyRecordArray            = new ArrayList<>();

    //标志位
    private int                         pageNo                   = 1;

    //Dialog标志
    public final String DIALOG_TAG_DELETE_XY_RECORD              = "DIALOG_TAG_DELETE_XY_RECORD";           //删除血氧记录

    //任务标志
    public final String TASK_TAG_QUERY_XY_RECORD                 = "TASK_TAG_QUERY_XY_RECORD";              //查询血氧记录
    /**
     * Each tag is compared in onTaskStart, onTaskExecute and onTaskFinished, so a task's tag alone
     * decides its progress UI, its parsing and which completion method receives the result.
     */
    public final String TASK_TAG_REFRESH_XY_RECORD               = "TASK_TAG_REFRESH_XY_RECORD";            //刷新血氧记录
    public final String TASK_TAG_QUERY_MORE_XY_RECORD            = "TASK_TAG_QUERY_MORE_XY_RECORD";         //查询更多血氧记录
    public final String TASK_TAG_DELETE_XY_RECORD                = "TASK_TAG_DELETE_XY_RECORD";             //删除血氧记录

    public FragmentXueYangRecordList() {
    }

    /**
     * Order matters: fields are restored before anything reads them, views are found before
     * listeners and texts are attached, and isViewPrepared is set before lazyLoad so the first
     * query can pass its guard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates into parentVG, a field not declared in this class, and returns the inflated
        // view as the fragment's content.
        View contentView   = inflater.inflate(R.layout.fragment_xy_record_list, parentVG);

        // When there is no saved state and userId is null, this closes the fragment but does not
        // stop the steps below from running.
        recoverData(savedInstanceState);
        initView(contentView);
        setListener();
        loadContent();

        isViewPrepared     = true;
        lazyLoad();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // userId and dataType are saved; recoverData reads them back.
        if (outState != null) {
            outState.putString("userId", this.userId);
            outState.putString("dataType", this.dataType);
        }
    }

    @Override
    public void initView(View view) {
        xyRecordLV                 = (HaiWaiULoadingListView) view.findViewById(R.id.fragment_xy_record_list_lv);
        loadFailLayout             = (HaiWaiULoadFailLayout)  view.findViewById(R.id.fragment_xy_record_list_load_fail_layout);
        emptyLayout                = (HaiWaiUEmptyLayout)     view.findViewById(R.id.fragment_xy_record_list_empty_layout);
    }

    @Override
    public void setListener() {
        loadFailLayout.setOnReloadListener(FragmentXueYangRecordList.this);
        emptyLayout.setOnSeeOtherListener(FragmentXueYangRecordList.this);
        xyRecordLV.setOnItemClickListener(FragmentXueYangRecordList.this);
        xyRecordLV.setOnRefreshListener(FragmentXueYangRecordList.this);
    }

    @Override
    public void loadContent() {
        emptyLayout.setOnSeeOtherListener(FragmentXueYangRecordList.this);
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无血氧记录");
        loadFailLayout.setNoNetText("请检查网络状态");

        // The 0.8 dp divider is converted to pixels for the current screen density before being
        // set.
        xyRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
    }

    @Override
    public void lazyLoad() {
        // Loads at most once per fragment: hasLoadData is set before the query, so later calls
        // return early even if that query fails; a call while not visible or before the view
        // exists also returns without loading.
        if(!isVisible ||!isViewPrepared ||hasLoadData) {
            return;
        }

        hasLoadData                = true;
        queryXyRecord();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        // Saved state takes precedence over any values already set on the fields; without saved
        // state the existing userId is kept, and a null userId triggers a toast and closes the
        // fragment.
        if(savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            dataType = savedInstanceState.getString("dataType");
        } else {
            if(userId == null) {
                showToast("缺少用户信息");
                closeCurrentFragmentUseDefaultAnim();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSeeOther(View seeOtherView) {
        // Only the empty view with this id triggers a reload, which restarts from page 1.
        if(seeOtherView.getId() == R.id.fragment_xy_record_list_empty_layout) {
            queryXyRecord();
        }
    }

    @Override
    public void onReload(View reloadView) {
        // Only the load-fail layout with this id triggers a retry, which restarts from page 1.
        if(reloadView.getId() == R.id.fragment_xy_record_list_load_fail_layout) {
            queryXyRecord();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only when the fragment becomes visible: an empty list lets the parent drag layout
        // intercept touches, a non-empty list leaves touches to the list; becoming hidden changes
        // nothing.
        if(getUserVisibleHint()) {
            if(xyRecordArray.size() == 0) {
                notifyParentInterceptTouchEvent(true);
            } else {
                notifyParentInterceptTouchEvent(false);
            }
        }
    }

    /**
     * 通知父控件,是否拦截touch事件
     */
    private void notifyParentInterceptTouchEvent(boolean shouldInterceptTouchEvent) {
        // Before initView has run there is no view to walk up from, so the call does nothing.
        if(emptyLayout == null) {
            return;
        }

        ViewParent parent = emptyLayout.getParent();

        // Walks up the ancestors of the empty view and applies the flag to the first
        // ViewDragLayout found; with no such ancestor the walk ends at the root and nothing is
        // set.
        while (parent != null) {
            if(parent instanceof ViewDragLayout) {
                ((ViewDragLayout) parent).setShouldInterceptTouchEvent(shouldInterceptTouchEvent, true);
                break;
            } else {
                parent = parent.getParent();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips positions outside the record list, and the type check skips
        // entries that are not record items, so only real records open the detail screen.
        if(position < xyRecordArray.size() && xyRecordArray.get(position) instanceof XueyangRecordListItem) {
            Bundle bundle       = new Bundle();

            bundle.putParcelable("item", (XueyangRecordListItem) xyRecordArray.get(position));
            ActivityXueYangRecordDetail.jumpTo(getActivity(), bundle);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialogView) {
        // The dialog must carry this tag and a ModelUserXueYangRecord object; the record's id is
        // converted to a string before being passed on.
        if(DIALOG_TAG_DELETE_XY_RECORD.equals(dialogView.getTag()) && dialogView.getObj() instanceof ModelUserXueYangRecord) {
            deleteXyRecord(String.valueOf(((ModelUserXueYangRecord) dialogView.getObj()).getId()));
        }
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView listView) {
        // The id check limits header pull-to-refresh to this fragment's list view.
        if(listView.getId() == R.id.fragment_xy_record_list_lv) {
            refreshXyRecord();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView listView) {
        // The id check limits footer load-more to this fragment's list view.
        if(listView.getId() == R.id.fragment_xy_record_list_lv) {
            queryMoreXyRecord();
        }
    }

    /**
     * 查询血氧记录
     */
    public void queryXyRecord() {
        // Resetting to page 1 means a later load-more asks for page 2 again.
        pageNo                                      = 1;

        Map<String, String> postDataMap             = new HashMap<>();
        postDataMap.put("userId", obtainUserId());
        postDataMap.put("dataType", dataType);
        postDataMap.put("page", String.valueOf(pageNo));
        // The page size of 20 must match the "< 20" checks in the completion methods, which decide
        // whether more pages exist.
        postDataMap.put("rows", String.valueOf(20));
        String interfaceUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/queryBloodOxygenTestList.do";
        TaskWebAsync getRecordAsync                 = new TaskWebAsync(interfaceUrl, TASK_TAG_QUERY_XY_RECORD, postDataMap);
        getRecordAsync.setOnTaskListener(FragmentXueYangRecordList.this);
        getRecordAsync.execute(0);
    }

    /**
     * 查询血氧记录完毕
     * @param taskResult
     */
    private void queryXyRecordComplete(Object taskResult) {
        try {
            loadFailLayout.loadingSuccess();
            ModelWebResp respData               = (ModelWebResp) taskResult;

            // A null or unsuccessful response keeps the current records and shows the load-fail
            // layout instead.
            if(respData != null && respData.isSuccess()) {
                this.xyRecordArray.clear();
                addObjectArrayToList(this.xyRecordArray, (List<Object>) respData.getData());

                // Example: the server returns 0 items, so the empty view shows and the parent
                // layout intercepts touches; 5 items hide it and hand touches back to the list.
                if(this.xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                    notifyParentInterceptTouchEvent(true);
                } else {
                    emptyLayout.hide();
                    notifyParentInterceptTouchEvent(false);
                }

                updateXyRecordAdapter();

                // Example: 13 items means no further page, so the footer stops offering more;
                // exactly 20 means page 2 may exist.
                if (this.xyRecordArray.size() < 20) {
                    xyRecordLV.footerNoMore();
                } else {
                    xyRecordLV.footerHasMore();
                }
            } else {
                showToast("查询失败");
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新血氧记录
     */
    private void refreshXyRecord() {
        // Pull-to-refresh also starts over from page 1, discarding the pages appended by load-more
        // once its result arrives.
        pageNo                                      = 1;

        Map<String, String> postDataMap             = new HashMap<>();
        postDataMap.put("userId", obtainUserId());
        postDataMap.put("dataType", dataType);
        postDataMap.put("page", String.valueOf(pageNo));
        postDataMap.put("rows", String.valueOf(20));
        String interfaceUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/queryBloodOxygenTestList.do";
        TaskWebAsync refreshRecordAsync             = new TaskWebAsync(interfaceUrl, TASK_TAG_REFRESH_XY_RECORD, postDataMap);
        refreshRecordAsync.setOnTaskListener(FragmentXueYangRecordList.this);
        refreshRecordAsync.execute(0);
    }

    /**
     * 刷新血氧记录完毕
     * @param taskResult
     */
    private void refreshXyRecordComplete(Object taskResult) {
        try {
            // The header indicator is closed before the response is examined, so it stops even
            // when the response is unsuccessful.
            xyRecordLV.headerRefreshComplete();

            ModelWebResp respData               = (ModelWebResp) taskResult;
            // The server's result message is shown on every refresh, whether or not it succeeded.
            showToast(respData.getResultMessage());

            if(respData.isSuccess()) {
                // If the parsed data is not a list, the current records stay. The empty state
                // and footer are still recomputed from them.
                if(respData.getData() instanceof List<?>) {
                    this.xyRecordArray.clear();
                    List<Object> itemArray      = (List<Object>) respData.getData();
                    addObjectArrayToList(this.xyRecordArray, itemArray);
                }

                if(this.xyRecordArray.size() <= 0) {
                    emptyLayout.show();
                    notifyParentInterceptTouchEvent(true);
                } else {
                    emptyLayout.hide();
                    notifyParentInterceptTouchEvent(false);
                }

                updateXyRecordAdapter();


                if (this.xyRecordArray.size() < 20) {
                    xyRecordLV.footerNoMore();
                } else {
                    xyRecordLV.footerHasMore();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载更多血氧记录
     */
    public void queryMoreXyRecord() {
        // Requests the page after the last full one: with pageNo 1 this asks for page 2, and
        // pageNo only advances in the completion method when a full page comes back.
        Map<String, String> map                     = new HashMap<>();
        map.put("userId", userId);
        map.put("dataType", dataType);
        map.put("page", String.valueOf(pageNo + 1));
        map.put("rows", String.valueOf(20));
        String interfaceUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/queryBloodOxygenTestList.do";
        TaskWebAsync queryMoreRecordAsync = new TaskWebAsync(interfaceUrl, TASK_TAG_QUERY_MORE_XY_RECORD, map);
        queryMoreRecordAsync.setOnTaskListener(FragmentXueYangRecordList.this);
        queryMoreRecordAsync.execute(0);
    }

    /**
     * 加载更多血氧记录完毕
     * @param taskResult
     */
    private void queryMoreXyRecordComplete(Object taskResult) {
        try {
            // The footer indicator is closed first, so it stops regardless of the outcome.
            xyRecordLV.footerRefreshComplete();

            ModelWebResp respData               = (ModelWebResp) taskResult;
            showToast(respData.getResultMessage());

            if(respData.isSuccess()) {
               if (respData.getData() instanceof List) {
                    List<Object> itemArray      = (List<Object>) respData.getData();
                    addObjectArrayToList(this.xyRecordArray, itemArray);

                    // Example: pageNo 1, page 2 returns 20 items, so pageNo becomes 2 and the next
                    // load-more asks for page 3; returning 7 items leaves pageNo at 1 and marks
                    // the list as ending.
                    if (itemArray.size() < 20) {
                        xyRecordLV.footerNoMore();
                    } else {
                        pageNo++;
                        xyRecordLV.footerHasMore();
                    }
                }

                // The adapter is refreshed on any successful response, even when the data was not
                // a list and nothing was appended.
                updateXyRecordAdapter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新血氧记录适配器
     * @throws Exception
     */
    private void updateXyRecordAdapter() throws Exception {
        // The adapter is created on the first result and bound to xyRecordArray; later calls hand
        // it the same list instance to redisplay.
        if(this.xyRecordAdapter == null) {
            this.xyRecordAdapter                = new AdapterXueYangRecord(getActivity(), this.xyRecordArray);
            xyRecordLV.setAdapter(this.xyRecordAdapter);
        } else {
            this.xyRecordAdapter.refreshData(this.xyRecordArray);
        }
    }

    private void deleteXyRecord(String id) {
    }

    /**
     * 删除血氧记录完毕
     * @param taskResult
     */
    private void deleteXyRecordComplete(Object taskResult) {
        try {
            closeProgressDialog();

            ModelWebResp respData               = (ModelWebResp) taskResult;
            showToast(respData.getResultMessage());

            // Only a "SUCC" transaction state triggers a full reload from page 1; any other state
            // leaves the list as it is.
            if ("SUCC".equals(respData.getTransStates())) {
                //查询血氧记录
                queryXyRecord();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync webAsync) {

    }

    @Override
    public void onTaskStart(TaskWebAsync webAsync) {
        // Only the first query and the delete show their own progress UI; refresh and load-more
        // rely on the list's header and footer indicators.
        if(TASK_TAG_QUERY_XY_RECORD.equals(webAsync.getTag())) {
            loadFailLayout.loadingBegin();
        } else if(TASK_TAG_DELETE_XY_RECORD.equals(webAsync.getTag())) {
            showProgressDialog("正在处理…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync webAsync, String httpUrl, Map<String, String> paramsMap) {
        // The plain query returns the parsed response at once, while refresh and load-more hold it
        // for 800 ms before returning it, ignoring any interruption of that sleep.
        if(TASK_TAG_QUERY_XY_RECORD.equals(webAsync.getTag())) {
            String respData                         = WebHttpRequest.sendPostWebRequest(httpUrl, paramsMap);
            return WebHttpAnalyse.analyseQueryUserXueYangRecordRespData(respData);
        } else if(TASK_TAG_REFRESH_XY_RECORD.equals(webAsync.getTag())) {
            String respData                         = WebHttpRequest.sendPostWebRequest(httpUrl, paramsMap);
            ModelWebResp respBaseData               = WebHttpAnalyse.analyseQueryUserXueYangRecordRespData(respData);
            try {Thread.sleep(800);} catch (InterruptedException e) {}
            return respBaseData;
        } else if(TASK_TAG_QUERY_MORE_XY_RECORD.equals(webAsync.getTag())) {
            String respData                         = WebHttpRequest.sendPostWebRequest(httpUrl, paramsMap);
            ModelWebResp respBaseData               = WebHttpAnalyse.analyseQueryUserXueYangRecordRespData(respData);
            try {Thread.sleep(800);} catch (InterruptedException e) {}
            return respBaseData;
        } else if(TASK_TAG_DELETE_XY_RECORD.equals(webAsync.getTag())) {
            String respData                         = WebHttpRequest.sendPostWebRequest(httpUrl, paramsMap);
            return WebHttpAnalyse.analyseBaseRespData(respData);
        }

        // A task with any other tag yields a null result.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync webAsync, Object taskResult) {
        // Routes the result by tag to its completion method; results for unknown tags are dropped.
        if(TASK_TAG_QUERY_XY_RECORD.equals(webAsync.getTag())) {
            queryXyRecordComplete(taskResult);
        } else if(TASK_TAG_REFRESH_XY_RECORD.equals(webAsync.getTag())) {
            refreshXyRecordComplete(taskResult);
        } else if(TASK_TAG_QUERY_MORE_XY_RECORD.equals(webAsync.getTag())) {
            queryMoreXyRecordComplete(taskResult);
        } else if(TASK_TAG_DELETE_XY_RECORD.equals(webAsync.getTag())) {
            deleteXyRecordComplete(taskResult);
        }
    }
}
