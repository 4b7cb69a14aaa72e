/*
 * Holds region data as three lists of AreaBean nested to one, two and three levels: provinces,
 * cities per entry, and areas per nested entry. The class only stores and returns the list
 * references.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class ZoneListBean {

    private List<Address.ZonesBean.AreaBean> provinces;
    /**
     * Nothing here checks that the outer size of this list, or of areas, matches provinces.
     * Callers that index them together must keep the lists aligned.
     */
    private List<List<Address.ZonesBean.AreaBean>> cities;
    private List<List<List<Address.ZonesBean.AreaBean>>> areas;

    public List<Address.ZonesBean.AreaBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Address.ZonesBean.AreaBean> provinces) {
        this.provinces = provinces;
    }

    public List<List<Address.ZonesBean.AreaBean>> getCities() {
        return cities;
    }

    public void setCities(List<List<Address.ZonesBean.AreaBean>> cities) {
        this.cities = cities;
    }

    public List<List<List<Address.ZonesBean.AreaBean>>> getAreas() {
        return areas;
    }

    public void setAreas(List<List<List<Address.ZonesBean.AreaBean>>> areas) {
        this.areas = areas;
    }
}
