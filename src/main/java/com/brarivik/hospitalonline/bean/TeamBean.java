package com.brarivik.hospitalonline.bean;

/**
 * One member of a doctor team as listed on the doctor pages.
 */
public class TeamBean {
    private String name;
    private String dept;

    public TeamBean(String name, String dept) {
        this.name = name;
        this.dept = dept;
    }

    public String getName() {
        return name;
    }

    public String getDept() {
        return dept;
    }
}
