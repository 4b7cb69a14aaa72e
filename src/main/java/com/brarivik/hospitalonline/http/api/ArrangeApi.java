/*
 * Declares the Retrofit endpoints that fetch schedule data: department schedules over a date
 * range, one doctor's schedule on a given day, and a doctor's team details. Each result is wrapped
 * in BaseCallModel.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Arrange;
import com.brarivik.hospitalonline.bean.DoctorArrange;
import com.brarivik.hospitalonline.bean.DoctorArrangeInfo;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ArrangeApi {

    @FormUrlEncoded
    @POST("arrangeinfo/getArrangeInfo")
    Observable<BaseCallModel<List<Arrange>>> getArrange(@Field("department_id") Integer department_id,
                                                        @Field("begin_arrange_day") String begin_arrange_day,
                                                        @Field("end_arrange_day") String end_arrange_day,
                                                        @Field("period")Integer period);

    /**
     * Sent as doctor_id, arrange_day and category, in that order. The wire names come from the
     * annotations.
     */
    @FormUrlEncoded
    @POST("arrangeinfo/doctor/arrangeInfo")
    Observable<BaseCallModel<DoctorArrange>> getDoctorArrange(@Field("doctor_id") int doctor_id,
                                                              @Field("arrange_day") String arrange_day,
                                                              @Field("category")String category);

    /**
     * The path sits under doctor/ rather than arrangeinfo/, even though the payload is
     * DoctorArrangeInfo.
     */
    @FormUrlEncoded
    @POST("doctor/special/team/info")
    Observable<BaseCallModel<DoctorArrangeInfo>> getDoctorTeam(@Field("doctor_id") int doctor_id);
}
