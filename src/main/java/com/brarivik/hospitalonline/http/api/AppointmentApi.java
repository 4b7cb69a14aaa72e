/*
 * Declares the Retrofit endpoints for booking, listing, viewing and cancelling appointments, plus
 * the pre-confirmation and waiting-room queries. Every method returns an Observable of
 * BaseCallModel. Some paths are shared by two methods that differ only in how parameters are sent
 * or in the payload type they decode, so the caller must pick the one that matches the fields it
 * holds.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Appointment;
import com.brarivik.hospitalonline.bean.AppointmentRecord;
import com.brarivik.hospitalonline.bean.AptConfirmInfo;
import com.brarivik.hospitalonline.bean.AptProConfirmInfo;
import com.brarivik.hospitalonline.bean.ConfirmAppointment;
import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.bean.OutpatientArrange;
import com.brarivik.hospitalonline.bean.PreConfirmAppointment;
import com.brarivik.hospitalonline.bean.ProfessorConfirmAppointment;
import com.brarivik.hospitalonline.bean.WaitRoom;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppointmentApi {

    //普通门诊确认预约
    @FormUrlEncoded
    @POST("appointment/confirm")
    Observable<BaseCallModel<ConfirmAppointment>> confirm(@Field("regular_id") int regular_id,
                                                          @Field("arrange_info_id")int arrange_info_id);

    //普通门诊确认预约
    @POST("appointment/confirm")
    Observable<BaseCallModel<ConfirmAppointment>> confirm(@Body AptConfirmInfo info);

    /**
     * Paged by page and rows. aptType filters the records and is passed through unchanged as a
     * string.
     */
    @FormUrlEncoded
    @POST("appointment/get/appt/list")
    Observable<BaseCallModel<ListResp<AppointmentRecord>>> getApptList(@Field("apt_type") String aptType,
                                                                       @Field("page") int page,
                                                                       @Field("rows") int rows);

    //医生排班预约详情
    @FormUrlEncoded
    @POST("appointment/preConfirm/info")
    Observable<BaseCallModel<PreConfirmAppointment>> getDoctorPreConfirmInfo(@Field("arrange_info_id") int arrange_info_id);

    /**
     * Posts to the same path as getDoctorPreConfirmInfo, but sends dept_id and arrange_day instead
     * of arrange_info_id. It decodes the payload as OutpatientArrange, so the two methods are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("appointment/preConfirm/info")
    Observable<BaseCallModel<OutpatientArrange>> getOutPatientPreConfirmInfo(@Field("dept_id") int dept_id,
                                                                             @Field("arrange_day") String arrange_day);

    @FormUrlEncoded
    @POST("appointment/cancle")
    Observable<BaseCallModel<Boolean>> cancelApt(@Field("apt_id") String apt_id);


    /**
     * Returns the same ListResp<AppointmentRecord> shape as getApptList, but on a different path
     * and filtered by status rather than apt_type.
     */
    @FormUrlEncoded
    @POST("appointment/list")
    Observable<BaseCallModel<ListResp<AppointmentRecord>>> getAptList(@Field("status") String status,
                                                                      @Field("page") int page,
                                                                      @Field("rows") int rows);

    /**
     * Every field, ids included, is sent as a String, unlike the int ids of the form-based
     * confirm.
     */
    @FormUrlEncoded
    @POST("appointment/special/confirm")
    Observable<BaseCallModel<ProfessorConfirmAppointment>> confirmProfessor(@Field("regular_id") String regular_id,
                                                                            @Field("doctor_id") String doctor_id,
                                                                            @Field("type") String type,
                                                                            @Field("apt_diagnosis_time") String apt_diagnosis_time,
                                                                            @Field("period_id") String period_id);
    /**
     * Shares its path with the form-based confirmProfessor. Here the whole AptProConfirmInfo
     * object is serialized as the request body by the configured converter instead of being
     * form-encoded.
     */
    @POST("appointment/special/confirm")
    Observable<BaseCallModel<ProfessorConfirmAppointment>> confirmProfessor(@Body AptProConfirmInfo info);

    @POST("appointment/consultingRoom/infos")
    Observable<BaseCallModel<List<WaitRoom>>> getWaitingRoomList();

    /**
     * Although the lookup uses a single apt_id, the payload is decoded as a list of Appointment.
     */
    @FormUrlEncoded
    @POST("appointment/detail")
    Observable<BaseCallModel<List<Appointment>>> getAppointmentInfo(@Field("apt_id") String id);
}
