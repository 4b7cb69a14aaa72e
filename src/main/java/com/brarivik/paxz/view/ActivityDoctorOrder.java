/*
 * Lists the orders between the logged-in user and one doctor, 20 per page, with a first load, a
 * pull-down refresh and load-more. Three task tags share one endpoint and one parser:
 * TASK_TAG_QUERY_ORDER drives the fail layout, TASK_TAG_REFRESH_ORDER ends the header refresh, and
 * TASK_TAG_QUERY_MORE_ORDER ends the footer refresh and appends. All three read and write the
 * shared orderArray and pageNo, and updateDoctorOrderAdapter builds the adapter on first use and
 * refreshes it afterwards. Tapping an order's report button opens that order's report list as a
 * web page through enterWebForResult.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterDoctorOrder;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserOrder;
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

public class ActivityDoctorOrder extends BaseActivity implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, HaiWaiULoadingListView.OnRefreshListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUEmptyLayout.OnSeeOtherListener, AdapterDoctorOrder.OnDoctorOrderAdapterListener {

    /**
     * Id of the doctor whose orders are listed; it is sent with every order request and kept in
     * the saved state under the same key recoverData reads.
     */
    public String doctorId = null;

    private HaiWaiULoadingListView orderLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    private AdapterDoctorOrder orderAdapter = null;
    /**
     * The adapter's backing list; the first load and refresh clear and refill it, while load-more
     * appends to it.
     */
    private List<Object> orderArray = new ArrayList<>();
    /**
     * Number of the last page merged into orderArray; queryOrder and refreshOrder reset it to 1,
     * and queryMoreOrderComplete raises it only after a full page.
     */
    private int pageNo = 1;

    @Override
    public void initTitle() {
        super.title = "订单";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_doctor_order);

        // Runs first, because queryOrder, reached from loadContent, reads doctorId.
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("doctorId", doctorId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page and consumes the event; other keys return false without calling
            // super.onKeyDown.
            super.closeCurrentActivity(null);
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        super.appTitleView = (HaiWaiUAppTitleView) this.findViewById(R.id.paxz_app_title);
        orderLV = (HaiWaiULoadingListView) this.findViewById(R.id.activity_doctor_order_lv);
        loadFailLayout = (HaiWaiULoadFailLayout) this.findViewById(R.id.activity_doctor_order_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) this.findViewById(R.id.activity_doctor_order_empty_layout);
    }

    @Override
    public void setListener() {
        super.appTitleView.setOnTitleViewClick(this);
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        orderLV.setOnRefreshListener(this);
    }

    @Override
    public void loadContent() {
        emptyLayout.setOnSeeOtherListener(this);
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无订单数据");
        // dip2px converts the 5 dp gap between orders to pixels for the current screen density.
        orderLV.setDividerHeight(ToolsContext.dip2px(this, 5.0F));

        // This fixed text stays on the fail layout, because queryOrderComplete never replaces it
        // with the server message.
        loadFailLayout.setNoNetText("请检查网络状态");

        super.appTitleView.setTitleText(super.title);

        queryOrder();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getString("doctorId");
        } else {
            if (this.getIntent() != null) {
                doctorId = this.getIntent().getStringExtra("doctorId");
            }

            // Without a doctor id the list cannot be queried, so the user gets a toast and the
            // page is asked to close.
            if (doctorId == null) {
                super.showToast("缺少医生信息");
                super.closeCurrentActivity(null);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSeeOther(View view) {
        // The empty layout's see-other action reruns the first-page query used on the initial
        // load.
        switch (view.getId()) {
            case R.id.activity_doctor_order_empty_layout:
                queryOrder();
                break;
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                super.closeCurrentActivity(null);
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {

    }

    @Override
    public void onReload(View view) {
        switch (view.getId()) {
            case R.id.activity_doctor_order_load_fail_layout:
                queryOrder();
                break;
        }
    }

    @Override
    public void onSeeReportBtnClick(ModelUserOrder modelUserOrder) {
        // The report URL carries the order's id and the current user id twice, once as userId and
        // once as seeUserId.
        enterWebForResult(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xy/report/queryMobileUserXyReportListMV.do?orderId=" +
                modelUserOrder.getId() + "&userId=" + super.obtainUserId() + "&seeUserId=" + super.obtainUserId(), 103);
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView listView) {
        // Pulling the header reloads page 1, and pulling the footer in onFooterRefresh asks for
        // the page after pageNo.
        switch (listView.getId()) {
            case R.id.activity_doctor_order_lv:
                refreshOrder();
                break;
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView listView) {
        switch (listView.getId()) {
            case R.id.activity_doctor_order_lv:
                queryMoreOrder();
                break;
        }
    }

    /**
     * Routes a task to queryOrderComplete and is the only tag that shows the fail layout's loading
     * state.
     */
    public final String TASK_TAG_QUERY_ORDER = "TASK_TAG_QUERY_ORDER";

    public void queryOrder() {
        // Resetting paging here means a later load-more starts again from page 2.
        pageNo = 1;

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", String.valueOf(application().getUser_2().getId()));
        paramsMap.put("doctorId", doctorId);
        paramsMap.put("pageNo", String.valueOf(pageNo));
        // The size 20 must match the comparisons with 20 in the completion handlers, which decide
        // whether the footer offers more.
        paramsMap.put("pageSize", String.valueOf(20));

        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByDoctorIdAndUserId.do", TASK_TAG_QUERY_ORDER, paramsMap);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * A null result throws when it is read and the catch shows the fail layout, after
     * loadingSuccess has already run.
     */
    private void queryOrderComplete(Object returnO) {
        try {
            loadFailLayout.loadingSuccess();

            ModelWebResp resp = (ModelWebResp) returnO;
            // The server message appears as a toast for every parsed response, whether or not it
            // succeeded.
            super.showToast(resp.getResultMessage());

            if ("SUCC".equals(resp.getTransStates())) {
                // A SUCC result that is not a List leaves the earlier orders in place, but the
                // empty check and adapter update still run.
                if (resp.getResultObject() instanceof List) {
                    orderArray.clear();

                    List<Object> list = (List<Object>) resp.getResultObject();
                    addObjectArrayToList(orderArray, list);
                }

                // Zero orders shows the empty layout, whose see-other action retries the query.
                if (orderArray.size() <= 0)
                    emptyLayout.show();
                else
                    emptyLayout.hide();

                updateDoctorOrderAdapter();

                // Fewer than 20 orders means the first page was also the last; for example, 7
                // orders give footerNoMore, while exactly 20 give footerHasMore even if page 2
                // turns out empty.
                if (orderArray.size() < 20) {
                    orderLV.footerNoMore();
                } else {
                    orderLV.footerHasMore();
                }

            } else {
                // A non-SUCC state replaces the loading state ended above with the fail state and
                // its reload action.
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
            loadFailLayout.loadingFail();
        }
    }

    public final String TASK_TAG_REFRESH_ORDER = "TASK_TAG_REFRESH_ORDER";

    private void refreshOrder() {
        pageNo = 1;

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", String.valueOf(application().getUser_2().getId()));
        paramsMap.put("doctorId", doctorId);
        paramsMap.put("pageNo", String.valueOf(pageNo));
        paramsMap.put("pageSize", String.valueOf(20));

        // Same request as queryOrder but under its own tag, so onTaskStart shows no loading layout
        // and the result goes to refreshOrderComplete.
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByDoctorIdAndUserId.do", TASK_TAG_REFRESH_ORDER, paramsMap);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    private void refreshOrderComplete(Object returnO) {
        try {
            // The header indicator is closed first, so it stops even when reading the response
            // throws.
            orderLV.headerRefreshComplete();

            ModelWebResp resp = (ModelWebResp) returnO;
            super.showToast(resp.getResultMessage());

            // A non-SUCC refresh keeps the current list and footer state and shows no fail layout.
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List) {
                    orderArray.clear();

                    List<Object> list = (List<Object>) resp.getResultObject();
                    addObjectArrayToList(orderArray, list);
                }

                if (orderArray.size() <= 0)
                    emptyLayout.show();
                else
                    emptyLayout.hide();

                updateDoctorOrderAdapter();

                if (orderArray.size() < 20) {
                    orderLV.footerNoMore();
                } else {
                    orderLV.footerHasMore();
                }

            }
        } catch (Exception e) {
        }
    }

    public final String TASK_TAG_QUERY_MORE_ORDER = "TASK_TAG_QUERY_MORE_ORDER";

    /**
     * pageNo is not changed when the request is sent; only a full page in the reply moves it
     * forward.
     */
    public void queryMoreOrder() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", String.valueOf(application().getUser_2().getId()));
        paramsMap.put("doctorId", doctorId);
        // request the page after the last one loaded
        paramsMap.put("pageNo", String.valueOf(pageNo + 1));
        paramsMap.put("pageSize", String.valueOf(20));

        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByDoctorIdAndUserId.do", TASK_TAG_QUERY_MORE_ORDER, paramsMap);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    private void queryMoreOrderComplete(Object returnO) {
        try {
            // The footer indicator stops before anything that can throw.
            orderLV.footerRefreshComplete();
            ModelWebResp resp = (ModelWebResp) returnO;
            super.showToast(resp.getResultMessage());

            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List) {

                    List<Object> list = (List<Object>) resp.getResultObject();
                    // Appends without clearing, so the list grows with each loaded page.
                    addObjectArrayToList(orderArray, list);

                    // A short page ends paging, and a full page advances pageNo. For example, with
                    // pageNo at 1, a 20-item reply for page 2 sets pageNo to 2 and the next
                    // request asks for page 3; a 12-item reply leaves pageNo at 1 and shows no
                    // more.
                    if (list.size() < 20) {
                        orderLV.footerNoMore();
                    } else {
                        pageNo++;
                        orderLV.footerHasMore();
                    }
                }

                // The empty layout is not checked again here, since appending can only keep the
                // list the same size or grow it.
                updateDoctorOrderAdapter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The adapter is created once on orderArray and attached with this activity as its listener;
     * later calls pass the same list to refreshData.
     */
    private void updateDoctorOrderAdapter() throws Exception {
        if (orderAdapter == null) {
            orderAdapter = new AdapterDoctorOrder(this, orderArray);
            orderAdapter.setOnDoctorOrderAdapterListener(this);
            orderLV.setAdapter(orderAdapter);
        } else {
            orderAdapter.refreshData(orderArray);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskAsync) {

    }

    @Override
    public void onTaskStart(TaskWebAsync taskAsync) {
        // Only the first-page query uses the fail layout's loading state; refresh and load-more
        // rely on the list's header and footer indicators.
        if (TASK_TAG_QUERY_ORDER.equals(taskAsync.getTag())) {
            loadFailLayout.loadingBegin();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync taskAsync, String webUrl, Map<String, String> paramsMap) {
        if (TASK_TAG_QUERY_ORDER.equals(taskAsync.getTag())) {
            String webResult = WebHttpRequest.sendPostWebRequest(webUrl, paramsMap);
            return WebHttpAnalyse.analyseQueryDoctorOrderRespData(webResult);
        } else if (TASK_TAG_REFRESH_ORDER.equals(taskAsync.getTag())) {
            String webResult = WebHttpRequest.sendPostWebRequest(webUrl, paramsMap);
            ModelWebResp resp = WebHttpAnalyse.analyseQueryDoctorOrderRespData(webResult);
            // The 800 ms sleep comes after the request and parsing, so a refresh result is
            // returned at least 800 ms after the server replies; an interrupt only cuts the wait
            // short.
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return resp;
        } else if (TASK_TAG_QUERY_MORE_ORDER.equals(taskAsync.getTag())) {
            String webResult = WebHttpRequest.sendPostWebRequest(webUrl, paramsMap);
            ModelWebResp resp = WebHttpAnalyse.analyseQueryDoctorOrderRespData(webResult);
            try {
                // Load-more waits the same 800 ms after parsing before returning its result.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return resp;
        }
        // A task with an unknown tag yields null.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync taskAsync, Object returnO) {
        // Each tag hands its result to its own completion handler, and a task with any other tag
        // is ignored.
        if (TASK_TAG_QUERY_ORDER.equals(taskAsync.getTag())) {
            queryOrderComplete(returnO);
        } else if (TASK_TAG_REFRESH_ORDER.equals(taskAsync.getTag())) {
            refreshOrderComplete(returnO);
        } else if (TASK_TAG_QUERY_MORE_ORDER.equals(taskAsync.getTag())) {
            queryMoreOrderComplete(returnO);
        }
    }
}
