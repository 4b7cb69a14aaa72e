/*
 * Pairs the chosen inquiry type with the doctor's list index; both fields are set once by the
 * constructor and only read afterwards.
 */
package com.brarivik.hospitalonline.bean.event;

/**
 * 选中的问诊方式（inquiry_type）和医生在列表中的位置
 */
public class ProfessorEvent {
    private String inquiry_type;
    private int position;

    public ProfessorEvent(String inquiry_type, int position) {
        this.inquiry_type = inquiry_type;
        this.position = position;
    }

    public String getInquiry_type() {
        return inquiry_type;
    }

    public int getPosition() {
        return position;
    }
}
