/*
 * Groups a registration fee, two department strings and two lists for one arrangement, exposed
 * through plain getters and setters that do no checks.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class OutpatientArrange {
    private int registration_fee;
    private String dept_name;
    private String dept_info;
    /**
     * Each setter keeps the caller's list reference and each getter hands that same reference
     * back, so adding to a returned list changes this object. Either list stays null until its
     * setter runs.
     */
    private List<Regular> regular_list;
    private List<DiagnoseTime> diagnose_times;

    public int getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(int registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDept_info() {
        return dept_info;
    }

    public void setDept_info(String dept_info) {
        this.dept_info = dept_info;
    }

    public List<DiagnoseTime> getDiagnose_times() {
        return diagnose_times;
    }

    public void setDiagnose_times(List<DiagnoseTime> diagnose_times) {
        this.diagnose_times = diagnose_times;
    }

    public List<Regular> getRegular_list() {
        return regular_list;
    }

    public void setRegular_list(List<Regular> regular_list) {
        this.regular_list = regular_list;
    }


}
