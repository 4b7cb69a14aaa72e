package com.brarivik.hospitalonline.bean;

/**
 * A department (or, in search results, a doctor in it); select marks the highlighted row.
 */
public class Dept {
    private int dept_id;
    private String dept_name;
    private int doctor_id;
    private String doctor_name;
    private boolean select;

    public int getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
