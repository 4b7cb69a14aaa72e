/*
 * Shows the cities under one province and passes the chosen city on to the district step. On view
 * creation it restores the province id and name, wires the title, reload and list listeners, shows
 * the province name, and starts an async POST that sends provinceId as parentId. The task calls
 * back into this fragment: onTaskStart shows loading, onTaskExecute sends the request and parses
 * the reply, and onTaskFinished fills areaCityArray and the adapter. Tapping a city passes the
 * province and the city to the hosting ActivityArea.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterArea;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelArea;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：根据父区域码ID，查询地区
 */
public class FragmentAreaCity extends BaseFragment implements HaiWaiULoadFailLayout.OnReloadListener,
        AdapterView.OnItemClickListener, TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiUAppTitleView.OnTitleViewClick {
    public static final String TAG = "FragmentAreaCity";
    /**
     * Public so the creator can set them before the fragment is shown; after recreation they come
     * from the saved state. provinceId is sent as parentId and is passed on with provinceName when
     * a city is picked.
     */
    public String provinceName = null;
    public String provinceId = null;

    private TextView provinceTV = null;
    private ListView areaCityLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private AdapterArea areaCityAdapter = null;
    /**
     * Never null: it is created here and only cleared and refilled, and this same list instance is
     * given to the adapter.
     */
    private List<Object> areaCityArray = new ArrayList<Object>();

    /********************************下面是网络请求TAG；***************************************/
    /** 根据父区域码ID，查询地区的TAG */
    public final String TASK_TAG_QUERY_AREA_CITY = "TASK_TAG_QUERY_AREA_CITY";

    @Override
    public void initTitle() {
        title = "选择城市";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_area_city, parentVG);
        // The order matters: recoverData runs before loadContent so the restored id is the one
        // queried, and initView runs before setListener because the listeners go on the views
        // found there.
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in recoverData, or the fields come back null and the
        // query is sent with a null parentId.
        outState.putString("ProvinceIDKey", provinceId);
        outState.putString("ProvinceNameKey", provinceName);
    }

    /**
     * 说明：初始化视图控件的引用；
     */
    @Override
    public void initView(View view) {
        loadFailLayout = (HaiWaiULoadFailLayout) view
                .findViewById(R.id.fragment_area_city_load_fail_layout);
        areaCityLV = (ListView) view.findViewById(R.id.fragment_area_city_lv);
        provinceTV = (TextView) view.findViewById(R.id.fragment_area_city_province_tv);
        appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
    }

    /**
     * 说明：给控件添加监听器；
     */
    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        loadFailLayout.setOnReloadListener(this);
        areaCityLV.setOnItemClickListener(this);
    }

    /**
     * 说明：控件加载显示经过处理的数据；
     */
    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        provinceTV.setText(provinceName);
        queryAreaCity();
    }

    @Override
    public void recoverData(Bundle bundle) {
        // On first creation the bundle is null, so the values set by the creator are kept.
        if (bundle != null) {
            provinceId = bundle.getString("ProvinceIDKey");
            provinceName = bundle.getString("ProvinceNameKey");
        }
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onReload(View view) {
        // A retry only happens for the reload event of this fragment's own fail layout.
        switch (view.getId()) {
            case R.id.fragment_area_city_load_fail_layout:
                queryAreaCity();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not ModelArea are ignored.
        if (areaCityArray != null && areaCityArray.get(position) instanceof ModelArea) {
            ModelArea modelArea = (ModelArea) areaCityArray.get(position);
            // The city is only forwarded when the host is ActivityArea; its id is turned into a
            // string, and the province values go along so the next step can show them and return
            // them.
            if(getActivity() instanceof ActivityArea){
                ((ActivityArea) getActivity()).showAreaDistrictFragment(provinceId, provinceName,
                        String.valueOf(modelArea.getId()), modelArea.getAreaName());
            }
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                closeCurrentFragment(new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {
    }

    /**********************************************
     * 说明：根据父区域码ID，查询地区；
     *******************************************************************************/
    public void queryAreaCity() {
        // The province id becomes parentId; the district step calls the same endpoint with a city
        // id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("parentId", provinceId);
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/area/queryMobileAreaListByParentId.do", TASK_TAG_QUERY_AREA_CITY, params);
        // With this fragment as listener, the start, execute and finish callbacks below handle
        // this task.
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * 说明：根据父区域码ID，查询地区_网络请求完成_处理请求后的数据；
     *
     * @param modelData
     */
    private void queryAreaCityComplete(Object modelData) {
        // Any exception, such as a null modelData failing at getResultMessage, is swallowed, and
        // the layout is left as loadingSuccess set it.
        try {
            // The loading state is cleared first; the fail state is set again below if the status
            // is not SUCC or no rows remain.
            loadFailLayout.loadingSuccess();
            ModelWebResp modelWebResp = (ModelWebResp) modelData;
            // The server message is shown as a toast for both success and failure.
            showToast(modelWebResp.getResultMessage());
            if ("SUCC".equals(modelWebResp.getTransStates())) {
                // If the result is not a list, the old rows are kept; for example, 3 cities from
                // an earlier load stay and are refreshed again.
                if (modelWebResp.getResultObject() instanceof List<?>) {
                    areaCityArray.clear();
                    List<?> modelArray = (List<?>) modelWebResp.getResultObject();
                    addObjectArrayToList(areaCityArray, modelArray);
                }
                // A SUCC reply with no rows still shows the fail layout, whose reload calls
                // queryAreaCity again; the adapter is still updated, so the list goes empty.
                if (areaCityArray.size() <= 0) {
                    loadFailLayout.loadingFail();
                }
                updateAreaCityAdapter();
            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 说明：更新城市适配器数据；
     * @throws Exception
     */
    private void updateAreaCityAdapter() throws Exception{
        // The adapter is created once, on the first result, and bound to the shared list; later
        // results only call refreshData.
        if(areaCityAdapter == null) {
            areaCityAdapter = new AdapterArea(getActivity(), areaCityArray, 2);
            areaCityLV.setAdapter(areaCityAdapter);
        } else {
            areaCityAdapter.refreshData(areaCityArray);
        }
    }

    /**********************************************
     * 说明：网络请求_开始；
     *******************************************************************************/
    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_QUERY_AREA_CITY.equals(task.getTag())) {
            loadFailLayout.loadingBegin();
        }
    }

    /**********************************************
     * 说明：网络请求_发送_正在发送网络请求；
     *******************************************************************************/
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> param) {
        if (TASK_TAG_QUERY_AREA_CITY.equals(task.getTag())) {
            // The raw reply is parsed here, and the parsed object is what onTaskFinished receives
            // as modelData; any other tag yields null.
            String respStr = WebHttpRequest.sendPostWebRequest(url, param);
            return WebHttpAnalyse.analyseQueryAreaRespData(respStr);
        }
        return null;
    }

    /**********************************************
     * 说明：网络请求_完成_网络请求完成；
     *******************************************************************************/
    @Override
    public void onTaskFinished(TaskWebAsync task, Object modelData) {
        if (TASK_TAG_QUERY_AREA_CITY.equals(task.getTag())) {
            queryAreaCityComplete(modelData);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

}
