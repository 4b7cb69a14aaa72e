/*
 * Declares the Retrofit endpoints for electronic health records. They fetch a record by
 * appointment id, save it from an EmrUpdateInfo body, and upload images as a multipart request.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.EmrInfo;
import com.brarivik.hospitalonline.bean.EmrUpdateInfo;
import com.brarivik.hospitalonline.bean.UploadImg;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Description：电子健康档案相关接口 <br>
 */

public interface EmrApi {

    @FormUrlEncoded
    @POST("emr/info")
    Observable<BaseCallModel<EmrInfo>> getEmrInfo(@Field("apt_id")String aptId);

    @POST("emr/save")
    Observable<BaseCallModel<Boolean>> saveEmrInfo(@Body EmrUpdateInfo info);

    /**
     * apt_id goes as its own part through the converter. Each map entry becomes a separate part
     * named by its key, and Retrofit throws if a key or value is null.
     */
    @Multipart
    @POST("emr/upload_image")
    Observable<BaseCallModel<List<UploadImg>>> uploadImg(@Part("apt_id") String aptId,
                                              @PartMap Map<String, RequestBody> map);


}
