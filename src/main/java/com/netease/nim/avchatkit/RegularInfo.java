/*
 * Plain mutable holder for three string values, aptId, category and regular_id, each read and
 * written only through its own getter and setter, with no checks on what is stored.
 */
package com.netease.nim.avchatkit;

public class RegularInfo {
    private String aptId;
    private String category;
    private String regular_id;

    public String getAptId() {
        return aptId;
    }

    public void setAptId(String aptId) {
        this.aptId = aptId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(String regular_id) {
        this.regular_id = regular_id;
    }
}
