package com.brarivik.hospitalonline.bean;

/**
 * A department that has health-education videos; type_id selects its video list.
 */
public class VideoType {
    private int type_id;
    private String dept_name;

    public int getType_id() {
        return type_id;
    }

    public String getDept_name() {
        return dept_name;
    }
}
