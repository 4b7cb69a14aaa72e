/*
 * Declares the Retrofit endpoints under the cs_server prefix: a ModelUser lookup from a Patient
 * body, following and unfollowing a doctor, the followed-doctor list, and doctor details. Calls
 * decode into two different wrappers, BaseCallModel and PaxzBaseCallModel, so each method's
 * declared type decides which envelope is parsed.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.bean.PaxzDoctorParentInfo;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.PaxzBaseCallModel;
import com.brarivik.paxz.model.ModelUser;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PaxzApi {

    @POST("cs_server/srm/public/search/user")
    Observable<BaseCallModel<ModelUser>> loginPaxz(@Body Patient info);

    /**
     * Unlike loginPaxz and getDoctorInfo, this uses the PaxzBaseCallModel wrapper. The user is
     * identified by userId.
     */
    @FormUrlEncoded
    @POST("cs_server/mobile/app/getFollowDoctors")
    Observable<PaxzBaseCallModel<List<PaxzDoctorParentInfo>>> getFocusOnDoctorList(
        @Field("userId") String userId);

    /**
     * The Java doctor id parameter is sent under the wire name doctorId. The payload type is
     * Object.
     */
    @FormUrlEncoded
    @POST("cs_server/mobile/app/handleQrCode.do")
    Observable<PaxzBaseCallModel<Object>> focusOn(@Field("doctorId") int doctroId,
                                                  @Field("userId") String userId);

    @FormUrlEncoded
    @POST("cs_server/mobile/app/unFollowDoctor.do")
    Observable<PaxzBaseCallModel<Object>> cancelFocusOn(@Field("doctorId") int doctroId,
                                                        @Field("userId") String userId);

    @FormUrlEncoded
    @POST("cs_server/srm/hospital/doctor")
    Observable<BaseCallModel<PaxzDoctorInfo>> getDoctorInfo(@Field("doctorId") int doctroId,
                                                            @Field("userId") String userId);
}
