/*
 * Shows one user's records for a single day in a list, and opens a detail screen when a record is
 * tapped. onCreateView restores saved state, wires the title bar and list, then starts a query,
 * which posts userId plus one day as both startTime and endTime. The task calls back into
 * onTaskExecute to send and parse the request, then into onTaskFinished, which refills
 * xtRecordArray and refreshes the adapter. userId and the day must be set on the fragment before
 * its view is created, because the first query reads them.
 */
package com.brarivik.paxz.view.xt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXtRecord;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtDayRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.model.xt.ModelXtTools;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXtDayRecordList extends BaseLazyFragment
                                     implements HaiWaiUAppTitleView.OnTitleViewClick,
                                                View.OnClickListener,
                                                TaskWebAsync.OnWebAsyncTaskListener,
                                                AdapterView.OnItemClickListener {

    public static final String TAG = "FragmentXtDayRecordList";

    /**
     * Left null by default; when there is no saved state and it is still null, recoverData shows a
     * toast and closes the fragment, so callers assign it before showing this fragment.
     */
    public String userId = null;
    private ListView xtRecordLV = null;
    private AdapterXtRecord xtRecordAdapter = null;
    /**
     * Handed to the adapter when the first result arrives and refilled in place later, so the
     * adapter and click handling always read the same list.
     */
    private List<Object> xtRecordArray = new ArrayList<Object>();
    /**
     * An empty value makes queryXtDayRecordList fall back to today's date.
     */
    private String mQueryDay = "";

    /**
     * Each task callback compares the task's tag against this value to decide whether the task is
     * the day-record query.
     */
    public final String TASK_TAG_QUERY_XT_DAY_RECORD_LIST = "TASK_TAG_QUERY_XT_DAY_RECORD_LIST";

    public FragmentXtDayRecordList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_xt_record_list, parentVG);
        // Runs before loadContent so a restored userId and day are in place when the first query
        // is built.
        recoverData(savedInstanceState);
        this.initView(contentView);
        this.setListener();
        this.loadContent();
        // Set only after the views exist, so lazyLoad cannot query into views that are not yet set
        // up.
        isViewPrepared = true;
        this.lazyLoad();
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The userId and the query day set through setDay are stored.
        if (outState != null) {
            outState.putString("userId", userId);
            outState.putString("queryDay", mQueryDay);
        }
    }

    @Override
    public void initView(View contentView) {
        this.appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
        this.xtRecordLV = (ListView) contentView.findViewById(R.id.fragment_xt_record_list_lv);
    }

    @Override
    public void setListener() {
        this.appTitleView.setOnTitleViewClick(this);
        this.xtRecordLV.setOnItemClickListener(this);
    }

    @Override
    public void loadContent() {
        this.appTitleView.setTitleText("当天所有记录");
        this.xtRecordLV.setDividerHeight(ToolsContext.dip2px(this.getActivity(), 0.8f));
        queryXtDayRecordList();
    }

    /**
     * The string is sent unchanged as both startTime and endTime, so it should match the
     * yyyy-MM-dd form used for the default day.
     */
    public void setDay(String day) {
        this.mQueryDay = day;
    }

    @Override
    public void lazyLoad() {
        // hasLoadData makes this branch run once, and only after the fragment is both visible and
        // prepared.
        if (isVisible && isViewPrepared && !hasLoadData) {
            hasLoadData = true;
            queryXtDayRecordList();
        }
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        // Saved values replace any fields set before recreation; a missing queryDay becomes empty,
        // which means today.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            mQueryDay = savedInstanceState.getString("queryDay", "");
        } else if (this.userId == null) {
            showToast("缺少用户信息");
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions without a backing entry are ignored, and only ModelUserXtRecordListItem
        // entries open the detail screen.
        if (position < xtRecordArray.size()) {
            Object item = xtRecordArray.get(position);
            if (item instanceof ModelUserXtRecordListItem) {

                ModelUserXtRecordListItem clickData = (ModelUserXtRecordListItem) item;
                Bundle extras = new Bundle();
                // The tapped record is passed whole under the key "data" to the detail activity.
                extras.putSerializable("data", clickData);
                ActivityXTRecordDetail.jumpTo(this.getActivity(), extras);
            }
        }
    }

    public void queryXtDayRecordList() {
        Map<String,String> queryParams = new HashMap<String,String>();
        queryParams.put("userId", userId );

        // For example, with mQueryDay empty, both startTime and endTime get today's date formatted
        // as yyyy-MM-dd, so the server is asked for a range covering one day.
        String queryDay = mQueryDay;
        if(StringUtil.isEmpty(queryDay)) {
            queryDay = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", new Date());
        }
        queryParams.put("startTime", queryDay);
        queryParams.put("endTime", queryDay);

        TaskWebAsync queryUserXtDayRecordRespTask = new TaskWebAsync(
                WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryDayMobileUserXtRecord.do",
                TASK_TAG_QUERY_XT_DAY_RECORD_LIST, queryParams);
        queryUserXtDayRecordRespTask.setOnTaskListener(this);
        queryUserXtDayRecordRespTask.execute(0);
    }

    private void queryXtDayRecordListComplete(Object taskResult) {
        try {
            ModelWebResp webResp = (ModelWebResp) taskResult;
            // Only a message exactly equal to "success" touches the list; any other message leaves
            // the current rows as they are.
            if ("success".equals(webResp.getMsg())) {
                if (webResp.getData() instanceof ModelUserXtDayRecordList) {
                    // The list is cleared only when the data has the expected type, so a success
                    // response carrying other data keeps the old rows.
                    this.xtRecordArray.clear();
                    ModelUserXtDayRecordList dayRecordList = (ModelUserXtDayRecordList) webResp.getData();
                    if (dayRecordList != null) {

                        // Records come from getModelUserXtRecordListLocal and are ordered by
                        // ModelXtTools before being copied into the shared list.
                        ArrayList<ModelUserXtRecordListItem> sortedRecords =
                                ModelXtTools.sortXtRecordList(dayRecordList.getModelUserXtRecordListLocal());

                        addObjectArrayToList(this.xtRecordArray, sortedRecords);
                    }
                }

                int temp = this.xtRecordArray.size();
                this.updateXtRecordAdapter();
            }
        } catch (Exception ex) {}
    }

    private void updateXtRecordAdapter() throws Exception {
        // The first result creates the adapter over xtRecordArray and attaches it to the list;
        // later results call refreshData with the same list.
        if (this.xtRecordAdapter == null) {
            this.xtRecordAdapter = new AdapterXtRecord(this.getActivity(), this.xtRecordArray);
            this.xtRecordLV.setAdapter(this.xtRecordAdapter);
        } else {
            this.xtRecordAdapter.refreshData(this.xtRecordArray);
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync taskWebAsync) {
        boolean isUserQueryTask = TASK_TAG_QUERY_XT_DAY_RECORD_LIST.equals(taskWebAsync.getTag());
    }

    @Override
    public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> params) {
        // Only the day-record tag sends a POST and parses the reply; any other tag yields null.
        if (TASK_TAG_QUERY_XT_DAY_RECORD_LIST.equals(taskWebAsync.getTag())) {
            String respData = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryUserXtDayRecordRespData(respData);
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync taskWebAsync, Object taskResult) {
        // Results from tasks with other tags are not handled here.
        if (TASK_TAG_QUERY_XT_DAY_RECORD_LIST.equals(taskWebAsync.getTag())) {
            this.queryXtDayRecordListComplete(taskResult);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskWebAsync) {
    }

    @Override
    public void onLeftBtnClick(View leftBtn) {
        // The title bar's left button closes this fragment.
        this.closeCurrentFragmentUseDefaultAnim();
    }

    @Override
    public void onRightBtnClick(View rightBtn) {
    }

    @Override
    public void onClick(View v) {
    }

}
