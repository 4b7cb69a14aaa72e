/*
 * Declares the Retrofit endpoints for orders: paged lists, fee summaries, counts, cancellation,
 * details, payment parameters and payment results, each wrapped in BaseCallModel. Two methods post
 * to the same order/list path with different field sets. getPayResult posts to an appointment
 * path.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.ExpenseStatistics;
import com.brarivik.hospitalonline.bean.OrderInfo;
import com.brarivik.hospitalonline.bean.OrderList;
import com.brarivik.hospitalonline.bean.PayInfo;
import com.brarivik.hospitalonline.bean.PayResult;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderApi {

    /**
     * All four fields are Strings or boxed Integers, so any null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("order/list")
    Observable<BaseCallModel<OrderList>> getOrderList(@Field("order_type") String order_type,
                                                      @Field("pay_status") String pay_status,
                                                      @Field("page") Integer page,
                                                      @Field("rows") Integer rows);

    /**
     * Uses the same path and OrderList payload as getOrderList, adding the query_data and month
     * filters. Any null filter is omitted from the request.
     */
    @FormUrlEncoded
    @POST("order/list")
    Observable<BaseCallModel<OrderList>> getExpenseList(@Field("order_type") String order_type,
                                                        @Field("query_data") String query_data,
                                                        @Field("pay_status") String pay_status,
                                                        @Field("month") String month,
                                                        @Field("page") Integer page,
                                                        @Field("rows") Integer rows);

    /**
     * Takes the same query_data, pay_status and month filters as getExpenseList, but without
     * paging. It returns a summary instead of a list.
     */
    @FormUrlEncoded
    @POST("order/fee_summary")
    Observable<BaseCallModel<ExpenseStatistics>> getExpenseStatistics(@Field("query_data") String query_data,
                                                                      @Field("pay_status") String pay_status,
                                                                      @Field("month") String month);

    @FormUrlEncoded
    @POST("order/cancel")
    Observable<BaseCallModel<Boolean>> cancelOrder(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("order/count")
    Observable<BaseCallModel<Integer>> getOrderCount(@Field("status") String status,
                                                      @Field("order_type") String orderType);

    /**
     * Sends both order_id and apt_id. Whichever is null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("order/info")
    Observable<BaseCallModel<OrderInfo>> getOrderInfo(@Field("order_id") String order_id,
                                                      @Field("apt_id") String apt_id);

    /**
     * pay_type is a primitive int and is always sent. address_id is a boxed Integer and is dropped
     * when null.
     */
    @FormUrlEncoded
    @POST("order/payInfo/get")
    Observable<BaseCallModel<PayInfo>> getPayInfo(@Field("pay_type") int payType,
                                                  @Field("order_id") String order_id,
                                                  @Field("apt_id") String apt_id,
                                                  @Field("address_id")Integer address_id);

    /**
     * Keyed by the same order_id and apt_id pair as getOrderInfo, but posted to the appointment
     * path.
     */
    @FormUrlEncoded
    @POST("appointment/payResult/get")
    Observable<BaseCallModel<PayResult>> getPayResult(@Field("order_id")String order_id,
                                                      @Field("apt_id")String apt_id);
}
