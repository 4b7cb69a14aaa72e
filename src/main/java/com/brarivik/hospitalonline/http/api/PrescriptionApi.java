/*
 * Declares the Retrofit endpoints for prescriptions: paged lists, a prescription's detail, and the
 * appointment view of one prescription, each wrapped in BaseCallModel.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.bean.PrescriptionAptInfo;
import com.brarivik.hospitalonline.bean.PrescriptionDetail;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PrescriptionApi {

    @FormUrlEncoded
    @POST("prescription/list")
    Observable<BaseCallModel<ListResp<Prescription>>> getPrescriptionList(@Field("page") int page,
                                                                          @Field("rows") int rows);

    /**
     * Both detail calls send the same prescription_id field, but they hit different paths and
     * decode different payload types.
     */
    @FormUrlEncoded
    @POST("prescription/detail")
    Observable<BaseCallModel<PrescriptionDetail>> getPrescriptionDetail(@Field("prescription_id") int id);

    @FormUrlEncoded
    @POST("prescription/apt/prescription/detail")
    Observable<BaseCallModel<PrescriptionAptInfo>> getPrescriptionAptDetail(@Field("prescription_id") int id);

    /**
     * Posts to prescription/list like getPrescriptionList and adds the query_data, month and
     * pay_status filters. page and rows are primitives, so they are always sent, while a null
     * String filter is left out.
     */
    @FormUrlEncoded
    @POST("prescription/list")
    Observable<BaseCallModel<ListResp<Prescription>>> getPrescriptionExpenseList(@Field("query_data") String query_data,
                                                                                 @Field("month") String month,
                                                                                 @Field("pay_status") String pay_status,
                                                                                 @Field("page") int page,
                                                                                 @Field("rows") int rows);
}
