/*
 * Holds one user's delivery address: recipient contact, region ids with their display names, a
 * preferred receiving time window, a default flag and insert/update audit fields. An instance
 * moves between Android components as a JSON string stored under the key "address" in an Intent or
 * Bundle. saveIntent and saveBundle write it with fastjson from the getters, and the static
 * readIntent and readBundle parse it back into a new object. obtainCompleteAreaDesc joins the
 * province, city and district names for display.
 */
package com.brarivik.paxz.model;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class ModelUserAddress {

	/**
	 * These are the values stored in isDefault. setIsDefault trims its input, so a value such as "
	 * Y " is stored as "Y" and compares equal to IS_DEFAULT_YES.
	 */
	public static final String IS_DEFAULT_YES = "Y";//是
	public static final String IS_DEFAULT_NO = "N";//否
	
	private Long id;
	private String userId;
	private String consigneeName;
	private String consigneePhone;
	private String consigneeAddress;
	private String countryId;
	private String provinceId;
	private String cityId;
	private String districtId;
	private String streetId;
	
	/**
	 * The display names sit beside the id fields, but nothing in this class keeps the two in step.
	 * Their setters store values untrimmed, unlike the id setters.
	 */
	private String countryName;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String streetName;
	
	private Date bestReceiveStartTime;
	private Date bestReceiveEndTime;
	private String zipCode;
	private String isDefault;
	private Date insertTime;
	private String insertBy;
	private Date updateTime;
	private String updateBy;
	private Long sortOrder;
	private Long state;
	
	private ModelArea area = null;	//所属区域(最后一级地址)

	/**
	 * Serializes the whole object through its getters, including the nested area, into JSON. It
	 * puts the result in the intent under "address", replacing any earlier value for that key.
	 */
	public void saveIntent(Intent intent){
		intent.putExtra("address", JSONObject.toJSONString(this));
	}

	/**
	 * Returns null when no intent is given. Otherwise it parses the string under "address" into a
	 * fresh instance, so changes to the result do not reach the object that was saved.
	 */
	public static ModelUserAddress readIntent(Intent intent){
		if (intent!=null) {
			return JSONObject.parseObject(intent.getStringExtra("address"), ModelUserAddress.class);
		}
		return null;
	}

	/**
	 * Uses the same JSON form and key as saveIntent, so the stored string means the same thing in
	 * a Bundle as in an Intent.
	 */
	public void saveBundle(Bundle bundle){
		bundle.putString("address", JSONObject.toJSONString(this));
	}

	/**
	 * A null bundle yields null; otherwise this mirrors readIntent for a value written by
	 * saveBundle.
	 */
	public static ModelUserAddress readBundle(Bundle bundle){
		if (bundle!=null) {
			return JSONObject.parseObject(bundle.getString("address"), ModelUserAddress.class);
		}
		return null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Like the other String setters for ids, contact and audit fields, this trims surrounding
	 * whitespace and keeps null as null. Values set through it therefore carry no leading or
	 * trailing spaces.
	 */
	public void setUserId(String value) {
		this.userId = value == null ? null : value.trim();
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String value) {
		this.consigneeName = value == null ? null : value.trim();
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public void setConsigneePhone(String value) {
		this.consigneePhone = value == null ? null : value.trim();
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public void setConsigneeAddress(String value) {
		this.consigneeAddress = value == null ? null : value.trim();
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String value) {
		this.countryId = value == null ? null : value.trim();
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String value) {
		this.provinceId = value == null ? null : value.trim();
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String value) {
		this.cityId = value == null ? null : value.trim();
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String value) {
		this.districtId = value == null ? null : value.trim();
	}

	public String getStreetId() {
		return streetId;
	}

	public void setStreetId(String value) {
		this.streetId = value == null ? null : value.trim();
	}

	public Date getBestReceiveStartTime() {
		return bestReceiveStartTime;
	}

	public void setBestReceiveStartTime(Date bestReceiveStartTime) {
		this.bestReceiveStartTime = bestReceiveStartTime;
	}

	public Date getBestReceiveEndTime() {
		return bestReceiveEndTime;
	}

	public void setBestReceiveEndTime(Date bestReceiveEndTime) {
		this.bestReceiveEndTime = bestReceiveEndTime;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String value) {
		this.zipCode = value == null ? null : value.trim();
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String value) {
		this.isDefault = value == null ? null : value.trim();
	}

	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	public String getInsertBy() {
		return insertBy;
	}

	public void setInsertBy(String value) {
		this.insertBy = value == null ? null : value.trim();
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String value) {
		this.updateBy = value == null ? null : value.trim();
	}

	public Long getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public ModelArea getArea() {
		return area;
	}

	public void setArea(ModelArea area) {
		this.area = area;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	
	/**
	 * 获取有关所在地区的完整描述
	 * 如：安徽省 马鞍山市 花山区
	 */
	public String obtainCompleteAreaDesc(){
		// Builds "province city district" with single spaces; for example, names A, B and C give
		// "A B C". Street and country names are left out. The method name does not start with get,
		// so fastjson's getter-based serialization in saveIntent does not write it as a field.
		return 	this.getProvinceName() + " " + this.getCityName() + " " + this.getDistrictName();	
	}
}
