/*
 * Declares the Retrofit endpoints for department and booking-rule lookups, each returning a list
 * inside BaseCallModel.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.bean.DeptChildrenInfo;
import com.brarivik.hospitalonline.bean.RuleInfo;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HospitalApi {

    @POST("hospital/dept/list")
    Observable<BaseCallModel<List<Dept>>> getDeptList();

    /**
     * Same Dept element type as getDeptList, but served from the arrangeinfo path.
     */
    @POST("arrangeinfo/second/dept/list")
    Observable<BaseCallModel<List<Dept>>> getSecondDeptList();

    /**
     * rules_type selects which rule set is returned.
     */
    @FormUrlEncoded
    @POST("appointment/booking/rules")
    Observable<BaseCallModel<List<RuleInfo>>> getRules(@Field("rules_type") String rules_type);

    @FormUrlEncoded
    @POST("arrangeinfo/dept/list")
    Observable<BaseCallModel<List<DeptChildrenInfo>>> getDeptChildrenList(@Field("dept_id") int dept_id);

}
