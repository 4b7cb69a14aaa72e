/*
 * Declares one Retrofit endpoint that posts the app_type code as a form field and returns Upgrade
 * data inside BaseCallModel.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SystemApi {
    @FormUrlEncoded
    @POST("system/check_version")
    Observable<BaseCallModel<Upgrade>> getUpgradeInfo(@Field("app_type")int appType);
}
