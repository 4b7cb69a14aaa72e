/*
 * Shows a list of shop entities fetched page by page from the server, with a title bar, an
 * empty-state view and a load-failure view around the list. Three kinds of request use one
 * endpoint and a page size of 20: a first query, a pull-down refresh and a load-more. Each starts
 * a TaskWebAsync tagged with one of the TASK_TAG constants, and the task callbacks branch on that
 * tag to pick the fetch and the completion handler. All three handlers write into the shared
 * entityArray that the adapter shows, and pageNo records the last page loaded so that load-more
 * can ask for the next one. Tapping a row opens an order page for that entity in a web page.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterEntity;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelEntity;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This one instance is the listener for the title bar, list, fail and empty layouts and every
 * request task, wired up in setListener and in each request method.
 */
public class FragmentMall extends BaseLazyFragment implements View.OnClickListener,
        HaiWaiUAppTitleView.OnTitleViewClick,
        TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiULoadFailLayout.OnReloadListener,
        AdapterView.OnItemClickListener,
        HaiWaiUEmptyLayout.OnSeeOtherListener,
        HaiWaiULoadingListView.OnRefreshListener{
    public static final String TAG = "FragmentEntity";

    //<editor-fold desc="属性">
    private HaiWaiULoadingListView entityLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;

    /**
     * Created by updateEntityAdapter on the first completed load and reused for all later loads.
     */
    private AdapterEntity entityAdapter = null;
    /**
     * Typed as Object, so onItemClick checks each row with instanceof before it casts. The first
     * query and refresh clear it, while load-more appends to it.
     */
    private List<Object> entityArray = new ArrayList<>();
    /**
     * The last page loaded. queryEntity and refreshEntity reset it to 1, and it only advances
     * after load-more gets a full page.
     */
    private int pageNo = 1;

    //异步请求标识
    public final String TASK_TAG_QUERY_ENTITY = "TASK_TAG_QUERY_ENTITY";
    /**
     * The tags must stay distinct, because onTaskStart, onTaskExecute and onTaskFinished route a
     * task by comparing its tag with equals.
     */
    public final String TASK_TAG_REFRESH_ENTITY = "TASK_TAG_REFRESH_ENTITY";
    public final String TASK_TAG_QUERY_MORE_ENTITY = "TASK_TAG_QUERY_MORE_ENTITY";
    //</editor-fold>

    @Override
    public void initTitle() {
        // Kept in the inherited title field, which loadContent then puts on the title bar.
        title = "商城";
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    //<editor-fold desc="Fragment重写方法">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, inflate attaches the layout to parentVG and returns parentVG, so
        // initView searches the whole parent for the widget IDs.
        View layout = inflater.inflate(R.layout.fragment_mall, parentVG);
        recoverData(savedInstanceState);
        // initView must run before setListener and loadContent, since both use the views it finds.
        initView(layout);
        setListener();
        loadContent();
        // The flag is set only once the views exist, so lazyLoad can now start the first query if
        // the fragment is already visible.
        isViewPrepared = true;
        lazyLoad();
        return layout;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //</editor-fold>

    //<editor-fold desc="系统回调接口方法">
    @Override
    public void initView(View layout) {
        appTitleView = (HaiWaiUAppTitleView)layout.findViewById(R.id.paxz_app_title);
        entityLV = (HaiWaiULoadingListView)layout.findViewById(R.id.fragment_mall_lv);
        loadFailLayout = (HaiWaiULoadFailLayout)layout.findViewById(R.id.fragment_mall_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout)layout.findViewById(R.id.fragment_mall_empty_layout);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        entityLV.setOnRefreshListener(this);
        entityLV.setOnItemClickListener(this);
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.hideLeftBtn();
        appTitleView.hideRightBtn();
        appTitleView.setTitleText(title);

        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无商品");

        loadFailLayout.setNoNetText("请检查网络状态");

        // Converts a 0.8 dp divider to pixels for the current screen density.
        entityLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));
        entityLV.removeFootView();
    }

    @Override
    public void lazyLoad() {
        // Loads at most once, and only when the fragment is visible and its views are ready.
        // Setting hasLoadData before the query stops a second call from sending a duplicate
        // request, even if the query fails. After that, only onReload and onSeeOther query again.
        if (!isVisible || !isViewPrepared || hasLoadData) return;
        hasLoadData = true;
        queryEntity();
    }

    @Override
    public void hideKeyBoard() {

    }
    //</editor-fold>

    //<editor-fold desc="控件监听接口">
    @Override
    public void onClick(View clickView) {
    }

    @Override
    public void onLeftBtnClick(View clickView) {
        int clickId = clickView.getId();
        switch (clickId){
            // Closes the fragment only when the clicked view has the title view's ID.
            case R.id.paxz_app_title:{
                closeCurrentFragmentUseDefaultAnim();
            }
            break;
            default:break;
        }
    }

    @Override
    public void onRightBtnClick(View clickView) {
        int clickId = clickView.getId();
        switch (clickId){
            case R.id.paxz_app_title:{

            }
            break;
            default:break;
        }
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView loadingListView) {
        int clickId = loadingListView.getId();
        // The ID check limits refresh to this list.
        if(clickId == R.id.fragment_mall_lv){
            refreshEntity();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView loadingListView) {
        int clickId = loadingListView.getId();
        if(clickId == R.id.fragment_mall_lv){
            queryMoreEntity();
        }
    }

    @Override
    public void onReload(View clickView) {
        int clickId = clickView.getId();
        if(clickId == R.id.fragment_mall_load_fail_layout){
            queryEntity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores rows at or past the end of entityArray and rows that are not ModelEntity.
        if(position < entityArray.size() && entityArray.get(position) instanceof ModelEntity) {
            ModelEntity entity = (ModelEntity)entityArray.get(position);
            enterEntityDetail(entity);
        }
    }

    @Override
    public void onSeeOther(View clickView) {
        int viewID = clickView.getId();
        if(viewID == R.id.fragment_mall_empty_layout){
            queryEntity();
        }
    }

    private void enterEntityDetail(ModelEntity entity){
        // Appends the entity ID to a hash route on the base host. For ID 7 the URL ends in
        // confirmOrder?entityId=7. Request code 101 goes to enterWebForResult.
        String url = WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/confirmOrder?entityId="
                + entity.getId() ;
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", false);
        bundle.putBoolean("isFull", false);
        enterWebForResult(url, bundle, 101);
    }
    //</editor-fold>

    //<editor-fold desc="网络请求">
    public void queryEntity(){
        // Resetting to 1 means a later load-more asks for page 2.
        pageNo = 1;
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do",
                TASK_TAG_QUERY_ENTITY, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryEntityComplete(Object result){
        try {
            // Called before the response is checked. A non-SUCC answer then switches the layout to
            // loadingFail further down.
            loadFailLayout.loadingSuccess();
            // A null result, which onTaskExecute returns for an unknown tag, makes the next call
            // throw. The catch at the end swallows it, so nothing changes after loadingSuccess.
            ModelWebResp webResp = (ModelWebResp) result;
            showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                // If the result object is not a List, entityArray keeps its old rows, but the
                // empty state, adapter and footer are still updated.
                if (webResp.getResultObject() instanceof List) {
                    entityArray.clear();
                    List<ModelEntity> objs = (List<ModelEntity>) webResp.getResultObject();
                    addObjectArrayToList(entityArray, objs);
                }
                if (entityArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }
                updateEntityAdapter();
                // A first page shorter than 20 rows, such as 12, means there are no more pages. A
                // page of exactly 20 leaves load-more enabled.
                if (entityArray.size() < 20) {
                    entityLV.footerNoMore();
                } else {    //有更多
                    entityLV.footerHasMore();
                }
            }else{  //请求失败
                loadFailLayout.loadingFail();
            }
        }catch (Exception ex){

        }
    }

    /**
     * Sends the same request as queryEntity under a different tag, so onTaskStart shows no loading
     * state and refreshEntityComplete handles the answer.
     */
    private void refreshEntity(){
        pageNo = 1;
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do",
                TASK_TAG_REFRESH_ENTITY, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void refreshEntityComplete(Object result){
        try {
            // The pull indicator is dismissed first, before anything below can throw. Unlike the
            // first query, a non-SUCC answer leaves the list and the fail layout untouched.
            entityLV.headerRefreshComplete();
            ModelWebResp webResp = (ModelWebResp) result;
            showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                if (webResp.getResultObject() instanceof List) {
                    entityArray.clear();
                    List<ModelEntity> objs = (List<ModelEntity>) webResp.getResultObject();
                    addObjectArrayToList(entityArray, objs);
                }
                if (entityArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }
                updateEntityAdapter();
                if (entityArray.size() < 20) {
                    entityLV.footerNoMore();
                } else {    //有更多
                    entityLV.footerHasMore();
                }
            }
        }catch (Exception ex){

        }
    }

    public void queryMoreEntity(){
        Map<String, String> params = new HashMap<>();
        // pageNo is not changed here. It only moves in queryMoreEntityComplete. The request asks
        // for the page after the last one loaded.
        params.put("pageNo", String.valueOf(pageNo + 1));
        params.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/entity/queryMobileEntityListByPage.do",
                TASK_TAG_QUERY_MORE_ENTITY, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryMoreEntityComplete(Object result){
        try {
            // Ends the footer indicator first, whatever the outcome.
            entityLV.footerRefreshComplete();
            ModelWebResp webResp = (ModelWebResp) result;
            showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                if (webResp.getResultObject() instanceof List) {
                    List<ModelEntity> objs = (List<ModelEntity>) webResp.getResultObject();
                    // Appends to the rows already shown instead of replacing them.
                    addObjectArrayToList(entityArray, objs);
                    // A short page ends paging. A full page advances pageNo: with pageNo at 1, a
                    // page of 20 makes it 2, so the next request asks for page 3.
                    if(objs.size() < 20){
                        entityLV.footerNoMore();
                    }else{
                        pageNo ++;
                        entityLV.footerHasMore();
                    }
                }
                // Runs even when the result object is not a List, so the adapter is still
                // refreshed with the unchanged rows.
                updateEntityAdapter();
            }
        }catch (Exception ex){

        }
    }
    //</editor-fold>

    //<editor-fold desc="逻辑辅助方法">
    private void updateEntityAdapter() throws Exception{
        // The first call binds entityArray to a new adapter. Later calls pass the same list object
        // to refreshData.
        if(entityAdapter == null){
            entityAdapter = new AdapterEntity(getActivity(), entityArray);
            entityLV.setAdapter(entityAdapter);
        }else{
            entityAdapter.refreshData(entityArray);
        }
    }
    //</editor-fold>

    //<editor-fold desc="异步请求回调方法">
    @Override
    public void onTaskStart(TaskWebAsync webAsync) {
        if(TASK_TAG_QUERY_ENTITY.equals(webAsync.getTag())){
            // Only the first query shows the loading state. Refresh and load-more rely on the
            // list's header and footer indicators.
            loadFailLayout.loadingBegin();
        }else if(TASK_TAG_REFRESH_ENTITY.equals(webAsync.getTag())){

        }else if(TASK_TAG_QUERY_MORE_ENTITY.equals(webAsync.getTag())){

        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync webAsync) {

    }

    /**
     * Each known tag POSTs the params to the URL and parses the reply into a ModelWebResp. An
     * unknown tag returns null, which the completion handlers then hit.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync webAsync, String url, Map<String, String> params) {
        if(TASK_TAG_QUERY_ENTITY.equals(webAsync.getTag())){
            String readData = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryEntityRespData(readData);
        }else if(TASK_TAG_REFRESH_ENTITY.equals(webAsync.getTag())){
            String readData = WebHttpRequest.sendPostWebRequest(url, params);
            ModelWebResp webResp = WebHttpAnalyse.analyseQueryEntityRespData(readData);
            try {
                // Holds the refresh answer for 800 ms before returning, which delays
                // refreshEntityComplete. An interrupt only cuts the wait short.
                Thread.sleep(800L);
            } catch (InterruptedException ex) {
            }
            return webResp;
        }else if(TASK_TAG_QUERY_MORE_ENTITY.equals(webAsync.getTag())){
            String readData = WebHttpRequest.sendPostWebRequest(url, params);
            ModelWebResp webResp = WebHttpAnalyse.analyseQueryEntityRespData(readData);
            try {
                // The same 800 ms wait as refresh, here before queryMoreEntityComplete runs.
                Thread.sleep(800L);
            } catch (InterruptedException ex) {
            }
            return webResp;
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync webAsync, Object result) {
        // Routes the result to the completion handler for the tag the task was created with. A
        // task with any other tag gets no handler.
        if(TASK_TAG_QUERY_ENTITY.equals(webAsync.getTag())){
            queryEntityComplete(result);
        }else if(TASK_TAG_REFRESH_ENTITY.equals(webAsync.getTag())){
            refreshEntityComplete(result);
        }else if(TASK_TAG_QUERY_MORE_ENTITY.equals(webAsync.getTag())){
            queryMoreEntityComplete(result);
        }
    }
    //</editor-fold>

}
