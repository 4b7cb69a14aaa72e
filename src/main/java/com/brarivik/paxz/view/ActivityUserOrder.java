/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list and lets the user delete,
 * cancel, pay for, or open the details and reports of each order. Every request is a TaskWebAsync
 * carrying one of the TASK_TAG constants, and onTaskStart, onTaskExecute and onTaskFinished branch
 * on that tag to pick the indicator, the response parser and the completion handler. The first
 * load, header refresh and footer load-more share orderArray and pageNo: the first two restart at
 * page 1 and replace the list, while load-more appends. Delete and cancel pass through a confirm
 * dialog and reload page 1 on success.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserOrder;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserOrder;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserOrder extends BaseActivity implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiULoadingListView.OnRefreshListener, HaiWaiUAppTitleView.OnTitleViewClick,
        HaiWaiUEmptyLayout.OnSeeOtherListener, AdapterUserOrder.OnUserOrderAdapterListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener {

    /**
     * List view with a pull-down header and a load-more footer; onHeaderRefresh and
     * onFooterRefresh act only when the calling view has this list's id.
     */
    private HaiWaiULoadingListView orderLV = null;

    private HaiWaiULoadFailLayout loadFailLayout = null;

    private HaiWaiUEmptyLayout emptyLayout = null;

    private AdapterUserOrder orderAdapter = null;

    /**
     * Backing list handed to the adapter in updateUserOrderAdapter; holds the orders of every page
     * loaded so far and is cleared only when a page-1 response carries a list.
     */
    private List<Object> orderArray = new ArrayList<Object>();

    /**
     * Last page whose full 20 rows were received. queryOrder and refreshOrder reset it to 1,
     * queryMoreOrder asks for pageNo + 1, and only queryMoreOrderComplete advances it. Example:
     * page 1 gives 20 rows, so load-more asks for page 2; if page 2 also gives 20, pageNo becomes
     * 2 and the next request asks for page 3.
     */
    private int pageNo = 1;

    /**
     * 删除订单对话框标识<br>
     */
    public final String DIALOG_TAG_DELETE_ORDER = "DIALOG_TAG_DELETE_ORDER";

    /**
     * 取消订单对话框标识<br>
     */
    public final String DIALOG_TAG_CANCEL_ORDER = "DIALOG_TAG_CANCEL_ORDER";

    /**
     * 查询用户订单任务标识<br>
     */
    public final String TASK_TAG_QUERY_ORDER = "TASK_TAG_QUERY_ORDER";

    /**
     * 刷新用户订单任务标识<br>
     */
    public final String TASK_TAG_REFRESH_ORDER = "TASK_TAG_REFRESH_ORDER";

    /**
     * 更多用户订单任务标识<br>
     */
    public final String TASK_TAG_QUERY_MORE_ORDER = "TASK_TAG_QUERY_MORE_ORDER";

    /**
     * 删除用户订单任务标识<br>
     */
    public final String TASK_TAG_DELETE_ORDER = "TASK_TAG_DELETE_ORDER";

    /**
     * 取消用户订单任务标识<br>
     */
    public final String TASK_TAG_CANCEL_ORDER = "TASK_TAG_CANCEL_ORDER";

    /**
     * Nothing is restored, and onSaveInstanceState adds nothing, so a recreated screen simply
     * loads page 1 again through loadContent.
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle() {
        this.title = "订单";
    }

    /**
     * The layout must be set before initView looks up views, and the views must exist before
     * setListener and loadContent use them; loadContent ends by starting the first query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_user_order);

        recoverData(savedInstanceState);

        initView();

        setListener();

        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back closes the screen through closeCurrentActivity and consumes the event; every other key
     * returns false without calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closeCurrentActivity(null);

            return true;
        }

        return false;
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) this
                .findViewById(R.id.paxz_app_title);
        orderLV = (HaiWaiULoadingListView) this
                .findViewById(R.id.activity_user_order_lv);
        loadFailLayout = (HaiWaiULoadFailLayout) this
                .findViewById(R.id.activity_user_order_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) this
                .findViewById(R.id.activity_user_order_empty_layout);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        orderLV.setOnRefreshListener(this);
    }

    /**
     * Sets up the empty-state image and text, the no-network text and the title, spaces rows 6 dp
     * apart (converted to pixels), then requests the first page.
     */
    @Override
    public void loadContent() {
        emptyLayout.setOnSeeOtherListener(this);
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("暂无订单数据");

        loadFailLayout.setNoNetText("请检查网络状态");
        appTitleView.setTitleText(title);

        orderLV.setDividerHeight(ToolsContext.dip2px(this, 6));

        queryOrder();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The empty layout's button retries the first page.
     */
    @Override
    public void onSeeOther(View v) {
        int vId = v.getId();
        if (vId == R.id.activity_user_order_empty_layout) {
            queryOrder();
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        int vId = v.getId();
        if (vId == R.id.paxz_app_title) {
            closeCurrentActivity(null);
        }
    }

    @Override
    public void onRightBtnClick(View v) {
        int vId = v.getId();
        if (vId == R.id.paxz_app_title) {
        }
    }

    /**
     * Shown after a failed first load; reloading restarts from page 1.
     */
    @Override
    public void onReload(View v) {
        int vId = v.getId();
        if (vId == R.id.activity_user_order_load_fail_layout) {
            queryOrder();
        }
    }

    /**
     * The order is attached to the dialog and comes back in onDialogEnsure, where the dialog tag
     * decides between delete and cancel.
     */
    @Override
    public void onDeleteBtnClick(ModelUserOrder userOrder) {
        showEnsureDialog("您要删除订单吗？", "确认", DIALOG_TAG_DELETE_ORDER, this, userOrder, true);
    }

    @Override
    public void onCancelBtnClick(ModelUserOrder userOrder) {
        showEnsureDialog("您要取消订单吗？", "确认", DIALOG_TAG_CANCEL_ORDER, this, userOrder, true);
    }

    /**
     * Pay, detail and report each open a web page; request codes 103, 101 and 102 tell the three
     * apart.
     */
    @Override
    public void onPayBtnClick(ModelUserOrder userOrder) {
        String _url = WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderSelectPayWayMV.do?orderId=" + userOrder.getId() + "&userId=" + obtainUserId() + "&seeUserId=" + obtainUserId();
        enterWebForResult(_url, 103);
    }

    @Override
    public void onOrderDetailBtnClick(ModelUserOrder userOrder) {
        String _url = WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderDetailMV.do?orderId=" + userOrder.getId() + "&seeUserId=" + obtainUserId();
        enterWebForResult(_url, 101);
    }

    @Override
    public void onOrderReportBtnClick(ModelUserOrder userOrder) {
        String _url = WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xy/report/queryMobileUserXyReportListMV.do?orderId=" + userOrder.getId() + "&userId=" + obtainUserId() + "&seeUserId=" + obtainUserId();
        enterWebForResult(_url, 102);
    }

    /**
     * Pull-down uses refreshOrder rather than queryOrder, so its completion ends the header
     * animation instead of the load-fail layout.
     */
    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView lv) {
        int viewId = lv.getId();
        if (viewId == R.id.activity_user_order_lv) {
            refreshOrder();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView lv) {
        int viewId = lv.getId();
        if (viewId == R.id.activity_user_order_lv) {
            queryMoreOrder();
        }
    }

    /**
     * Each branch checks the attached object's type, so a dialog without a ModelUserOrder does
     * nothing; the order id is sent as a string.
     */
    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialogEnsure) {
        String dTag = dialogEnsure.getTag();
        if (DIALOG_TAG_DELETE_ORDER.equals(dTag)) {
            if (dialogEnsure.getObj() instanceof ModelUserOrder) {
                deleteOrder(String.valueOf(((ModelUserOrder) dialogEnsure.getObj()).getId()));
            }
        } else if (DIALOG_TAG_CANCEL_ORDER.equals(dTag)) {
            if (dialogEnsure.getObj() instanceof ModelUserOrder) {
                cancelOrder(String.valueOf(((ModelUserOrder) dialogEnsure.getObj()).getId()));
            }
        }
    }


    /**
     * Requests page 1 with a page size of 20. Only this tag makes onTaskStart show the load-fail
     * layout's loading state, which queryOrderComplete ends. Delete and cancel also call it to
     * reload after they succeed.
     */
    public void queryOrder() {
        pageNo = 1;
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("userId", String.valueOf(application().getUser_2().getId()));
        keyValues.put("pageNo", String.valueOf(pageNo));
        keyValues.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByUserId.do",
                TASK_TAG_QUERY_ORDER, keyValues);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * data is the ModelWebResp from onTaskExecute. On "SUCC", 0 orders shows the empty layout, 12
     * orders hides it and turns the footer off, and 20 keeps load-more on. Any other status shows
     * the load-fail layout. Exceptions here, including a failed cast, are caught and dropped.
     */
    private void queryOrderComplete(Object data) {
        try {
            loadFailLayout.loadingSuccess();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            if ("SUCC".equals(respModel.getTransStates())) {

                // If the result is not a List, the previous orders stay and only the empty view
                // and footer are recomputed from them.
                if (respModel.getResultObject() instanceof List<?>) {
                    orderArray.clear();
                    List<ModelUserOrder> _dataListTemp = (List<ModelUserOrder>) respModel.getResultObject();
                    addObjectArrayToList(orderArray, _dataListTemp);
                }

                if (orderArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }

                updateUserOrderAdapter();

                // A page shorter than 20 means no further page exists, so footer load-more is
                // switched off.
                if (orderArray.size() < 20) {
                    orderLV.footerNoMore();
                } else {
                    orderLV.footerHasMore();
                }

            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same request as queryOrder under a separate tag, so its completion ends the pull-down
     * header; onTaskExecute also holds this result for 800 ms before returning it.
     */
    private void refreshOrder() {
        pageNo = 1;
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("userId", obtainUserId());
        keyValues.put("pageNo", String.valueOf(pageNo));
        keyValues.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByUserId.do",
                TASK_TAG_REFRESH_ORDER, keyValues);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * Unlike queryOrderComplete, a non-"SUCC" reply only ends the header animation and keeps the
     * current list, without showing the load-fail layout.
     */
    private void refreshOrderComplete(Object data) {
        try {
            orderLV.headerRefreshComplete();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            if ("SUCC".equals(respModel.getTransStates())) {

                if (respModel.getResultObject() instanceof List<?>) {
                    orderArray.clear();
                    List<ModelUserOrder> _dataListTemp = (List<ModelUserOrder>) respModel.getResultObject();
                    addObjectArrayToList(orderArray, _dataListTemp);
                }

                if (orderArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }

                updateUserOrderAdapter();

                if (orderArray.size() < 20) {
                    orderLV.footerNoMore();
                } else {
                    orderLV.footerHasMore();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the page after pageNo without changing the counter; it moves only when a full page
     * is handled, so a failed request asks for the same page again.
     */
    public void queryMoreOrder() {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("userId", String.valueOf(application().getUser_2().getId()));
        keyValues.put("pageNo", String.valueOf(pageNo + 1));
        keyValues.put("pageSize", String.valueOf(20));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryMobileUserOrderListByUserId.do",
                TASK_TAG_QUERY_MORE_ORDER, keyValues);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * Appends the new page to orderArray. The footer state follows this page's size, not the
     * total. Example: with pageNo 1, a page of 20 grows the list from 20 to 40 and sets pageNo to
     * 2; a page of 7 grows it to 27, leaves pageNo at 1 and ends load-more.
     */
    private void queryMoreOrderComplete(Object data) {
        try {
            orderLV.footerRefreshComplete();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            if ("SUCC".equals(respModel.getTransStates())) {

                if (respModel.getResultObject() instanceof List<?>) {
                    List<ModelUserOrder> _dataListTemp = (List<ModelUserOrder>) respModel.getResultObject();
                    addObjectArrayToList(orderArray, _dataListTemp);

                    if (_dataListTemp.size() < 20) {
                        orderLV.footerNoMore();
                    } else {
                        pageNo = pageNo + 1;
                        orderLV.footerHasMore();
                    }
                }

                updateUserOrderAdapter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the adapter on the first result and registers this screen for its row buttons; later
     * calls pass the same orderArray to refreshData.
     */
    private void updateUserOrderAdapter() throws Exception {
        if (orderAdapter == null) {
            orderAdapter = new AdapterUserOrder(this, orderArray);
            orderAdapter.setOnUserOrderAdapterListener(this);
            orderLV.setAdapter(orderAdapter);
        } else {
            orderAdapter.refreshData(orderArray);
        }
    }

    /**
     * onTaskStart opens a progress dialog for this tag, and deleteOrderComplete closes it before
     * reading the reply.
     */
    public void deleteOrder(String orderId) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("orderId", orderId);

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/deleteMobileUserOrder.do",
                TASK_TAG_DELETE_ORDER, keyValues);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void deleteOrderComplete(Object data) {
        try {
            closeProgressDialog();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            // A successful delete reloads from page 1, which resets pageNo and replaces the list.
            if ("SUCC".equals(respModel.getTransStates())) {
                queryOrder();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same progress-dialog and reload-on-success pattern as deleteOrder, against the
     * cancel endpoint.
     */
    public void cancelOrder(String orderId) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("orderId", orderId);

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/cancelMobileUserOrder.do",
                TASK_TAG_CANCEL_ORDER, keyValues);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void cancelOrderComplete(Object data) {
        try {
            closeProgressDialog();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            if ("SUCC".equals(respModel.getTransStates())) {
                queryOrder();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first load, delete and cancel show a start indicator; refresh and load-more rely on
     * the list's own header and footer.
     */
    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_QUERY_ORDER.equals(task.getTag())) {
            loadFailLayout.loadingBegin();

        } else if (TASK_TAG_DELETE_ORDER.equals(task.getTag())) {
            showProgressDialog("正在处理…");
        } else if (TASK_TAG_CANCEL_ORDER.equals(task.getTag())) {
            showProgressDialog("正在处理…");
        }
    }

    /**
     * Sends the POST and parses the reply for each tag. The three list tags use
     * analyseQueryUserOrderRespData, delete and cancel use analyseBaseRespData, and an unknown tag
     * yields null.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        if (TASK_TAG_QUERY_ORDER.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            return WebHttpAnalyse.analyseQueryUserOrderRespData(jsonData);

        } else if (TASK_TAG_REFRESH_ORDER.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            ModelWebResp respModel = WebHttpAnalyse.analyseQueryUserOrderRespData(jsonData);
            try {
                // The refreshed response is returned only after an 800 ms pause; an interrupt just
                // ends the pause early.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return respModel;

        } else if (TASK_TAG_QUERY_MORE_ORDER.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            ModelWebResp respModel = WebHttpAnalyse.analyseQueryUserOrderRespData(jsonData);

            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return respModel;

        } else if (TASK_TAG_DELETE_ORDER.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            return WebHttpAnalyse.analyseBaseRespData(jsonData);

        } else if (TASK_TAG_CANCEL_ORDER.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            return WebHttpAnalyse.analyseBaseRespData(jsonData);

        }

        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    /**
     * Routes each finished task to its completion handler by tag; each handler casts data to
     * ModelWebResp.
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object data) {
        if (TASK_TAG_QUERY_ORDER.equals(task.getTag())) {
            queryOrderComplete(data);

        } else if (TASK_TAG_REFRESH_ORDER.equals(task.getTag())) {
            refreshOrderComplete(data);

        } else if (TASK_TAG_QUERY_MORE_ORDER.equals(task.getTag())) {
            queryMoreOrderComplete(data);

        } else if (TASK_TAG_DELETE_ORDER.equals(task.getTag())) {
            deleteOrderComplete(data);
        } else if (TASK_TAG_CANCEL_ORDER.equals(task.getTag())) {
            cancelOrderComplete(data);
        }
    }
}
