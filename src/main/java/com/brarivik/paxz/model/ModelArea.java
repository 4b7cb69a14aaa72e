/*
 * Carries an administrative area between screens. List rows fill only id and areaName, while a
 * finished selection fills the province, city and district ids and names through the six-argument
 * constructor. saveIntent/readIntent and saveBundle/readBundle move the whole object as one
 * fastjson string under the key "area", so a reader finds it only where the matching save wrote
 * it. obtainCompleteAreaDesc joins the three names for display.
 */
package com.brarivik.paxz.model;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * 行政区域. 列表项只用 id/areaName; 选择完成后用省市区三级的id和名称构造.
 */
public class ModelArea {

	private Long id;
	private String areaName;

	private String areaCountryId;
	private String areaProvinceId;
	private String areaProvinceName;
	private String areaCityId;
	private String areaCityName;
	private String areaDistrictId;
	private String areaDistrictName;

	public ModelArea() {
	}

	/**
	 * Leaves id, areaName and areaCountryId null, so an object built here carries none of the
	 * list-row fields.
	 */
	public ModelArea(String provinceId, String provinceName, String cityId, String cityName, String districtId, String districtName) {
		this.areaProvinceId = provinceId;
		this.areaProvinceName = provinceName;
		this.areaCityId = cityId;
		this.areaCityName = cityName;
		this.areaDistrictId = districtId;
		this.areaDistrictName = districtName;
	}

	public void saveIntent(Intent intent) {
		// fastjson serializes through the getters, and obtainCompleteAreaDesc has no get prefix,
		// so the joined text is not added to the JSON.
		intent.putExtra("area", JSONObject.toJSONString(this));
	}

	public static ModelArea readIntent(Intent intent) {
		// A null intent returns null instead of attempting a parse.
		if (intent != null) {
			return JSONObject.parseObject(intent.getStringExtra("area"), ModelArea.class);
		}
		return null;
	}

	public void saveBundle(Bundle bundle) {
		bundle.putString("area", JSONObject.toJSONString(this));
	}

	public static ModelArea readBundle(Bundle bundle) {
		if (bundle != null) {
			return JSONObject.parseObject(bundle.getString("area"), ModelArea.class);
		}
		return null;
	}

	/**
	 * 省市区名称连在一起, 如 "广东省深圳市南山区"
	 */
	public String obtainCompleteAreaDesc() {
		// Null parts are skipped rather than printed as "null": province "广东省", no city and
		// district "南山区" give "广东省南山区", and all three null give an empty string.
		StringBuilder sb = new StringBuilder();
		if (areaProvinceName != null) {
			sb.append(areaProvinceName);
		}
		if (areaCityName != null) {
			sb.append(areaCityName);
		}
		if (areaDistrictName != null) {
			sb.append(areaDistrictName);
		}
		return sb.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaCountryId() {
		return areaCountryId;
	}

	public void setAreaCountryId(String areaCountryId) {
		this.areaCountryId = areaCountryId;
	}

	public String getAreaProvinceId() {
		return areaProvinceId;
	}

	public void setAreaProvinceId(String areaProvinceId) {
		this.areaProvinceId = areaProvinceId;
	}

	public String getAreaProvinceName() {
		return areaProvinceName;
	}

	public void setAreaProvinceName(String areaProvinceName) {
		this.areaProvinceName = areaProvinceName;
	}

	public String getAreaCityId() {
		return areaCityId;
	}

	public void setAreaCityId(String areaCityId) {
		this.areaCityId = areaCityId;
	}

	public String getAreaCityName() {
		return areaCityName;
	}

	public void setAreaCityName(String areaCityName) {
		this.areaCityName = areaCityName;
	}

	public String getAreaDistrictId() {
		return areaDistrictId;
	}

	public void setAreaDistrictId(String areaDistrictId) {
		this.areaDistrictId = areaDistrictId;
	}

	public String getAreaDistrictName() {
		return areaDistrictName;
	}

	public void setAreaDistrictName(String areaDistrictName) {
		this.areaDistrictName = areaDistrictName;
	}
}
