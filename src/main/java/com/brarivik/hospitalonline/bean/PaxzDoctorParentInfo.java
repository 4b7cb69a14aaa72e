/*
 * Groups PaxzDoctorInfo rows under one department name for a sectioned list. dept_info is null
 * when the key is absent.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

/**
 * The followed doctors of one department.
 */
public class PaxzDoctorParentInfo {
    private String dept_name;
    private List<PaxzDoctorInfo> dept_info;

    public String getDept_name() {
        return dept_name;
    }

    public List<PaxzDoctorInfo> getDept_info() {
        return dept_info;
    }
}
