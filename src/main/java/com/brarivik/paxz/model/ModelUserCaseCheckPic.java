/*
 * Holds one check-sheet picture: a Long id, the picture as a string and the insert time as a Date.
 */
package com.brarivik.paxz.model;

import java.util.Date;

/**
 * 检查单图片
 */
public class ModelUserCaseCheckPic {

    private Long id;
    private String picImg;
    /**
     * Date is mutable and the getter returns this same instance, so changing the returned Date
     * changes the record.
     */
    private Date insertTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }
}
