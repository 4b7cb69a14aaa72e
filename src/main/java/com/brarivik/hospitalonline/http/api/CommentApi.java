/*
 * Declares the Retrofit endpoints for rating and commenting on an appointment, listing ongoing
 * appointments, and reading server information items and their statistics. Each call returns an
 * Observable of BaseCallModel.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.AptMessage;
import com.brarivik.hospitalonline.bean.ServerMsg;
import com.brarivik.hospitalonline.bean.ServerMsgStatistics;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentApi {

    /**
     * The three star scores are sent as floats, so fractional ratings pass through unchanged. The
     * doctor id travels as doc_id and the appointment id as a String.
     */
    @FormUrlEncoded
    @POST("comment/save")
    Observable<BaseCallModel<String>> commentSave(@Field("apt_id")String apt_id,
                                                  @Field("doc_id")int doc_id,
                                                  @Field("a_stars") float a_stars,
                                                  @Field("b_stars") float b_stars,
                                                  @Field("c_stars") float c_stars,
                                                  @Field("content")String content);


    /**
     * page and rows are boxed Integers. A null value is dropped from the form instead of being
     * sent.
     */
    @FormUrlEncoded
    @POST("comment/get/ongoing/appointment")
    Observable<BaseCallModel<List<AptMessage>>> getAptMessageList(@Field("page") Integer page,
                                                                  @Field("rows") Integer rows);

    @POST("comment/get/information")
    Observable<BaseCallModel<ServerMsgStatistics>> getServerInformation();

    @FormUrlEncoded
    @POST("comment/get/information/list")
    Observable<BaseCallModel<List<ServerMsg>>> getServerInformationList(@Field("type")String type,
                                                                        @Field("page") Integer page,
                                                                        @Field("rows") Integer rows);

    /**
     * The payload type is Object, so callers get no typed result beyond the wrapper.
     */
    @FormUrlEncoded
    @POST("comment/is_reading")
    Observable<BaseCallModel<Object>> readMsg(@Field("information_id")int informationId);
}
