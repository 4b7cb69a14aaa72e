/*
 * Describes one department with its id, name, image, description, status and an effectiveness
 * flag. It implements Serializable so Java serialization can write it.
 */
package com.brarivik.hospitalonline.bean;

import java.io.Serializable;

public class DeptChildrenInfo implements Serializable{
    private int dept_id;
    private String dept_name;
    private String dept_img;
    private String dept_info;
    /**
     * Declared as Integer, unlike dept_id, so it can be null when never set. Unboxing it into an
     * int would then throw NullPointerException.
     */
    private Integer status;
    /**
     * A String flag, stored as given with no parsing.
     */
    private String is_effective;

    public String getIs_effective() {
        return is_effective;
    }

    public void setIs_effective(String is_effective) {
        this.is_effective = is_effective;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDept_img() {
        return dept_img;
    }

    public void setDept_img(String dept_img) {
        this.dept_img = dept_img;
    }

    public String getDept_info() {
        return dept_info;
    }

    public void setDept_info(String dept_info) {
        this.dept_info = dept_info;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
