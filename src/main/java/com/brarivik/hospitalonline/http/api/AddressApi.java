/*
 * Declares the Retrofit endpoints that list, create, edit and remove stored addresses. Each call
 * returns an Observable of the shared BaseCallModel wrapper, whose payload is either the address
 * list or a Boolean.
 */
package com.brarivik.hospitalonline.http.api;

import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.http.config.BaseCallModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddressApi {

    @POST("address/list")
    Observable<BaseCallModel<List<Address>>> getAddressList();

    /**
     * The Java parameter area is sent under the wire name zone_id. isDefault is sent as an int
     * flag, not a boolean.
     */
    @FormUrlEncoded
    @POST("address/save")
    Observable<BaseCallModel<Boolean>> saveAddress(@Field("consignee") String consignee,
                                                   @Field("phone") String phone,
                                                   @Field("street") String street,
                                                   @Field("zone_id") int area,
                                                   @Field("is_default") int isDefault);

    /**
     * Takes the same fields as saveAddress, under the same wire names, plus the id of the record
     * to change.
     */
    @FormUrlEncoded
    @POST("address/update")
    Observable<BaseCallModel<Boolean>> updateAddress(@Field("id") int id,
                                                     @Field("consignee") String consignee,
                                                     @Field("phone") String phone,
                                                     @Field("street") String street,
                                                     @Field("zone_id") int area,
                                                     @Field("is_default") int isDefault);

    @FormUrlEncoded
    @POST("address/delete")
    Observable<BaseCallModel<Boolean>> deleteAddress(@Field("id") int id);

}
