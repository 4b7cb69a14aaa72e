// Stand-in for the ECG SDK's device_para bean (com.bean.DeviceParam), sent as JSON (Gson) with an upload.
package com.bean;

public class DeviceParam {
    private String app_name;
    private String version;
    private String terminal_brand;
    private String terminal_model;
    private String device_mac;
    private String device_version;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTerminal_brand(String terminal_brand) {
        this.terminal_brand = terminal_brand;
    }

    public void setTerminal_model(String terminal_model) {
        this.terminal_model = terminal_model;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }
}
