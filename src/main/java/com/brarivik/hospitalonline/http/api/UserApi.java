/*
 * Declares the Retrofit endpoints the app calls for sign-in and registration, saved regular
 * records, health videos, patient profile and card uploads, tencentcloud token calls, and doctor
 * and department lookups. Each method returns an RxJava Observable that sends its request once
 * subscribed. Every method except the picture-code call wraps the reply in BaseCallModel, so a
 * subscriber such as HttpResultObserver or MyConsumer can branch on its code before reading the
 * data. @FormUrlEncoded methods send their @Field values as a form body, the @Body method sends an
 * object through the Retrofit converter, and the two @Multipart methods send parts the caller
 * builds.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.bean.Doctor;
import com.brarivik.hospitalonline.bean.DoctorDetail;
import com.brarivik.hospitalonline.bean.HealthVideo;
import com.brarivik.hospitalonline.bean.IdCardInfoResp;
import com.brarivik.hospitalonline.bean.MedicalCard;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.StatisticsInfo;
import com.brarivik.hospitalonline.bean.VideoType;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface UserApi {

    /**
     * Neither this call nor the other no-argument POSTs sends a parameter, so nothing here chooses
     * which user the server answers for.
     */
    @POST("user/regular_list")
    Observable<BaseCallModel<List<Regular>>> getRegularList();

    @POST("user/regular")
    Observable<BaseCallModel<Regular>> getRegularInfo();

    @FormUrlEncoded
    @POST("user/regular_delete")
    Observable<BaseCallModel<Boolean>> deleteRegular(@Field("regular_id") int regularId);

    /**
     * Uses the same path as setRegularDefault, but sends the whole Regular through the configured
     * converter instead of as form fields.
     */
    @POST("user/regular_save")
    Observable<BaseCallModel<Regular>> saveRegular(@Body Regular regular);

    /**
     * Posts only regular_id, is_default and method_type to the save path; an int status such as 1
     * is sent as the form text "1".
     */
    @FormUrlEncoded
    @POST("user/regular_save")
    Observable<BaseCallModel<Regular>> setRegularDefault(@Field("regular_id") int regularId, @Field("is_default") int status, @Field("method_type") String methodType);

    /**
     * typeId is a string while page and rows are ints; page 2 with rows 10 goes out as
     * page=2&rows=10 beside type_id.
     */
    @FormUrlEncoded
    @POST("user/lecture_video")
    Observable<BaseCallModel<List<HealthVideo>>> getHealthVideoUrl(@Field("type_id") String typeId, @Field("page") int page, @Field("rows") int rows);

    @POST("user/video_type")
    Observable<BaseCallModel<List<VideoType>>> getVideoTypeList();

    @FormUrlEncoded
    @POST("user/query/phone")
    Observable<BaseCallModel<Boolean>> checkIsRegister(@Field("login_name") String login_name);

    @FormUrlEncoded
    @POST("user/getSmsAuthCode")
    Observable<BaseCallModel<Boolean>> getSmsAuthCode(@Field("phone") String phone, @Field("is_forget") int is_forget);

    /**
     * This overload of the call above leaves the is_forget field out of the form entirely.
     */
    @FormUrlEncoded
    @POST("user/getSmsAuthCode")
    Observable<BaseCallModel<Boolean>> getSmsAuthCode(@Field("phone") String phone);

    /**
     * Returns the raw ResponseBody rather than a BaseCallModel, so HttpResultObserver and
     * MyConsumer cannot take it and the caller reads the body itself.
     */
    @GET("user/getPicAuthCode")
    Observable<ResponseBody> getPicAuthCode();

    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseCallModel<Patient>> login(@Field("login_name") String loginName, @Field("login_passwd") String loginPwd, @Field("user_type") int userType);


    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseCallModel<Boolean>> register(@Field("login_name") String loginName, @Field("login_passwd") String loginPwd, @Field("phone_verify_code") String phoneVerifyCode);


    @FormUrlEncoded
    @POST("user/pwd_forget")
    Observable<BaseCallModel<Boolean>> resetPwd(@Field("login_name") String loginName, @Field("new_passwd") String newPwd, @Field("user_type") int userType,
                                                @Field("phone_verify_code") String phoneVerifyCode);

    @FormUrlEncoded
    @POST("user/update_passwd")
    Observable<BaseCallModel<Boolean>> modifyPwd(@Field("old_passwd") String old_passwd, @Field("new_passwd") String new_passwd);

    /**
     * The reply carries a list of Patient, not a single record.
     */
    @POST("user/info")
    Observable<BaseCallModel<List<Patient>>> getPatientInfo();

    @POST("user/login/auto")
    Observable<BaseCallModel<Patient>> autoLogin();

    @FormUrlEncoded
    @POST("user/update")
    Observable<BaseCallModel<Patient>> updatePatient(@Field("patient_name") String patientName, @Field("cert_id") String certNo,
                                                     @Field("card_no") String cardNo, @Field("nation_name") String nationName,
                                                     @Field("sex") String sex, @Field("emgc_contact_name") String emgcContactName,
                                                     @Field("emgc_contact_phone") String emgcContactPhone, @Field("address") String address,
                                                     @Field("is_marriaged") String maritalStatus, @Field("cert_front") String certFrontPic,
                                                     @Field("cert_back") String certBackPic);

    /**
     * Each map key becomes a part name and each RequestBody becomes its content, with media types
     * set by the caller.
     */
    @Multipart
    @POST("user/medicare_card/upload")
    Observable<BaseCallModel<MedicalCard>> uploadMedicalCard(@PartMap Map<String, RequestBody> partMap);

    @Multipart
    @POST("user/card_id/upload")
    Observable<BaseCallModel<IdCardInfoResp>> uploadIdcard(@PartMap Map<String, RequestBody> partMap);

    @FormUrlEncoded
    @POST("user/device_token")
    Observable<BaseCallModel<Boolean>> uploadDeviceToken(@Field("type") int type, @Field("device_token") String deviceToken);

    /**
     * regularId is boxed, so passing null drops regular_id from the form instead of sending a
     * number.
     */
    @FormUrlEncoded
    @POST("tencentcloud/BizToken")
    Observable<BaseCallModel<String>> getTxBizToken(@Field("regular_id") Integer regularId);

    @FormUrlEncoded
    @POST("tencentcloud/detect_result")
    Observable<BaseCallModel<String>> authSuccess(@Field("apt_id") String aptId, @Field("biz_token") String bizToken);

    @FormUrlEncoded
    @POST("doctor/special/doctor/list")
    Observable<BaseCallModel<List<Doctor>>> getDoctorsList(@Field("dept_id") int deptId, @Field("doctor_id") String doctorId);

    @FormUrlEncoded
    @POST("doctor/special/doctor/details")
    Observable<BaseCallModel<List<DoctorDetail>>> getDoctorDetail(@Field("doctor_id") String doctorId);

    /**
     * The parameter accId is sent under the netease_id field name.
     */
    @FormUrlEncoded
    @POST("doctor/doctor_name")
    Observable<BaseCallModel<String>> getDcotorName(@Field("netease_id") String accId);

    @FormUrlEncoded
    @POST("doctor/wechat/query/dept")
    Observable<BaseCallModel<List<Dept>>> getSearchDept(@Field("keys") String keys);

    /**
     * Posts to user/mobile/update, not user/update, and replies with a Boolean rather than the
     * updated Patient.
     */
    @FormUrlEncoded
    @POST("user/mobile/update")
    Observable<BaseCallModel<Boolean>> updatePatientInfo(@Field("patient_name") String patientName, @Field("cert_id") String certId,
                                                         @Field("nation_name") String nationName, @Field("cert_front") String front_cont,
                                                         @Field("cert_back") String back_cont, @Field("sex") String sex,
                                                         @Field("birthday") String birthday, @Field("head_portrait") String headPortrait,
                                                         @Field("patient_type") String patientType, @Field("medicare_card") String medicare_card,
                                                         @Field("medicare_card_image") String medicare_cardImage);

    @POST("user/mobile/statistics")
    Observable<BaseCallModel<StatisticsInfo>> getStatistics();
}
