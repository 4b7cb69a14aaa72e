/*
 * Shows the districts under a chosen city and returns the full province, city and district
 * selection to the calling activity. It works like the city step: province and city values are
 * restored and shown, and an async POST sends cityId as parentId to the same area endpoint. The
 * tag-checked task callbacks show loading, parse the reply and fill areaDistrictArray and its
 * adapter. Tapping a district builds a ModelArea with all six values, puts it in the result Intent
 * with code 200, and closes the activity.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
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
 * 说明：选择区域
 */

public class FragmentAreaDistrict extends BaseFragment implements HaiWaiULoadFailLayout.OnReloadListener,
        AdapterView.OnItemClickListener, TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiUAppTitleView.OnTitleViewClick {
    public static final String TAG = "FragmentAreaDistrict";
    public String provinceName = null;
    public String provinceId = null;
    public String cityName = null;
    /**
     * Public so the creator can set them before display; on recreation all four are read back from
     * the saved state. cityId is the query's parentId.
     */
    public String cityId = null;

    /**
     * 说明：控件的引用
     **/
    private ListView areaDistrictLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private AdapterArea areaDistrictAdapter = null;
    /**
     * Never null; it is cleared and refilled in place, and this same instance is held by the
     * adapter.
     */
    private List<Object> areaDistrictArray = new ArrayList<Object>();
    private TextView provinceAndCityTV = null;

    /******************************** 下面是网络请求TAG ****************************************/
    // 地区信息
    public final String TASK_TAG_QUERY_AREA_DISTRICT = "TASK_TAG_QUERY_AREA_DISTRICT";

    @Override
    public void initTitle() {
        title = "选择区域";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_area_district, parentVG);
        // recoverData runs before loadContent so the restored cityId is queried and the restored
        // names are shown.
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four keys must match recoverData; a missing key restores null, and the header would
        // then read the text "null", since Java string joining turns a null into "null".
        outState.putString("ProvinceIDKey", provinceId);
        outState.putString("CityIDKey", cityId);
        outState.putString("ProvinceNameKey", provinceName);
        outState.putString("CityNameKey", cityName);
    }

    /**
     * 说明：初始化视图控件的引用；
     */
    @Override
    public void initView(View view) {
        loadFailLayout = (HaiWaiULoadFailLayout) view.findViewById(R.id.fragment_area_district_load_fail_layout);
        areaDistrictLV = (ListView) view.findViewById(R.id.fragment_area_district_lv);
        provinceAndCityTV = (TextView) view.findViewById(R.id.fragment_area_district_province_and_city_tv);
        appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
    }

    /**
     * 说明：给控件添加监听器；
     */
    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        loadFailLayout.setOnReloadListener(this);
        areaDistrictLV.setOnItemClickListener(this);
    }

    /**
     * 说明：控件加载显示经过处理的数据；
     */
    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        // Province and city are joined with one space, for example "A" and "B" show as "A B".
        provinceAndCityTV.setText(provinceName + " " + cityName);
        queryAreaDistrict();
    }

    @Override
    public void recoverData(Bundle bundle) {
        // A null bundle on first creation keeps the values set by the creator.
        if (bundle != null) {
            provinceId = bundle.getString("ProvinceIDKey");
            cityId = bundle.getString("CityIDKey");
            provinceName = bundle.getString("ProvinceNameKey");
            cityName = bundle.getString("CityNameKey");
        }
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void onReload(View view) {
        // Only the reload event of this fragment's own fail layout retries the query.
        switch (view.getId()) {
            case R.id.fragment_area_district_load_fail_layout:
                queryAreaDistrict();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the list size, and only ModelArea rows are used.
        if (position < areaDistrictArray.size() &&
                areaDistrictArray.get(position) instanceof ModelArea) {
            ModelArea modelArea = (ModelArea) areaDistrictArray.get(position);
            // The result carries the province and city passed in plus the tapped district, whose
            // numeric id is turned into a string.
            ModelArea selectedArea = new ModelArea(provinceId, provinceName, cityId, cityName,
                    String.valueOf(modelArea.getId()), modelArea.getAreaName());
            Intent intent = new Intent();
            selectedArea.saveIntent(intent);
            // The caller reads the selection from this Intent using result code 200, and then the
            // whole activity is closed, not just this fragment.
            getActivity().setResult(200, intent);
            closeCurrentActivity(null);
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
     * 说明：根据cityId查询区域
     *******************************************************************************/
    public void queryAreaDistrict() {
        Map<String, String> params = new HashMap<String, String>();
        // The city id is sent as parentId on the same endpoint the city step uses with the
        // province id.
        params.put("parentId", cityId);
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE +
                "/mobile/area/queryMobileAreaListByParentId.do", TASK_TAG_QUERY_AREA_DISTRICT, params);
        // This fragment receives the task's start, execute and finish callbacks.
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * 说明：查询地区_网络请求完成_处理请求后的数据；
     *
     * @param modelData
     */
    private void queryAreaDistrictComplete(Object modelData) {
        // Any exception, including a null modelData failing at getResultMessage, is swallowed
        // after loadingSuccess has run.
        try {
            loadFailLayout.loadingSuccess();
            ModelWebResp modelWebResp = (ModelWebResp) modelData;
            // The server message is shown as a toast whatever the status.
            showToast(modelWebResp.getResultMessage());
            if ("SUCC".equals(modelWebResp.getTransStates())) {
                // A non-list result leaves the earlier rows in place, and they are refreshed
                // again.
                if (modelWebResp.getResultObject() instanceof List<?>) {
                    areaDistrictArray.clear();
                    List<?> modelArray = (List<?>) modelWebResp.getResultObject();
                    addObjectArrayToList(areaDistrictArray, modelArray);
                }
                // A SUCC reply with no rows shows the fail layout so the user can reload, while
                // the adapter is still updated to the empty list.
                if (areaDistrictArray.size() <= 0) {
                    loadFailLayout.loadingFail();
                }
                updateAreaDistrictAdapter();
            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 说明：更新区域适配器数据；
     * @throws Exception
     */
    private void updateAreaDistrictAdapter() throws Exception{
        // The adapter is built once, on the first result, and later results only refresh it with
        // the same list.
        if(areaDistrictAdapter == null) {
            areaDistrictAdapter = new AdapterArea(getActivity(), areaDistrictArray, 2);
            areaDistrictLV.setAdapter(areaDistrictAdapter);
        } else {
            areaDistrictAdapter.refreshData(areaDistrictArray);
        }
    }

    /**********************************************
     * 说明：网络请求_开始；
     *******************************************************************************/
    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_QUERY_AREA_DISTRICT.equals(task.getTag())) {
            loadFailLayout.loadingBegin();
        }
    }

    /**********************************************
     * 说明：网络请求_发送_正在发送网络请求；
     *******************************************************************************/
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> param) {
        if (TASK_TAG_QUERY_AREA_DISTRICT.equals(task.getTag())) {
            // The parsed reply becomes onTaskFinished's modelData; other tags return null.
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
        if (TASK_TAG_QUERY_AREA_DISTRICT.equals(task.getTag())) {
            queryAreaDistrictComplete(modelData);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

}
