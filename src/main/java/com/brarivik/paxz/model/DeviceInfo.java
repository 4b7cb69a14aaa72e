package com.brarivik.paxz.model;

/**
 * 长程心电设备信息(set_time 为记录时长,小时)
 */
public class DeviceInfo {

    private String set_time;

    public String getSet_time() {
        return set_time;
    }

    public void setSet_time(String set_time) {
        this.set_time = set_time;
    }
}
