/*
 * Holds the data sent when confirming an appointment, combining scheduling details (diagnosis
 * time, doctor, type, period and two ids) with the same medical-history content as the EmrInfo
 * record. Every scheduling value is kept as a String, including ids that AptConfirmInfo stores as
 * int. Callers can start empty and use the setters, or seed the medical part from an EmrInfo and
 * then set the scheduling fields themselves.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class AptProConfirmInfo {
    /**
     * apt_diagnosis_time, regular_id, doctor_id, type and period_id are not touched by the EmrInfo
     * constructor. After that constructor they remain null until set.
     */
    private String apt_diagnosis_time;
    private String apt_id;
    private String regular_id;
    private String doctor_id;
    private String type;
    private String period_id;
    private String current_medical_history;
    private List<String> upload_image;

    /**
     * The five history sections reuse EmrInfo's nested types, so this class and AptConfirmInfo can
     * be filled from the same record.
     */
    private EmrInfo.anamnesis anamnesis;
    private EmrInfo.obsterical_history obsterical_history;
    private EmrInfo.allergy_history allergy_history;
    private EmrInfo.family_history family_history;
    private EmrInfo.personal_habits personal_habits;

    public AptProConfirmInfo() {
    }

    /**
     * Copies eight values from the given record through its getters, and a null info throws
     * NullPointerException on the first call. The list from getUploadImage is stored as returned,
     * with no copy made here. apt_id is the only identifier this constructor fills.
     */
    public AptProConfirmInfo(EmrInfo info) {
        this.apt_id = info.getApt_id();
        this.current_medical_history = info.getCurrent_medical_history();
        this.upload_image = info.getUploadImage();
        this.anamnesis = info.getAnamnesisObj();
        this.obsterical_history = info.getObstericalHistoryObj();
        this.allergy_history = info.getAllergyHistoryObj();
        this.family_history = info.getFamilyHistoryObj();
        this.personal_habits = info.getPersonalHabitsObj();
    }

    public EmrInfo.personal_habits getPersonal_habits() {
        return personal_habits;
    }

    public void setPersonal_habits(EmrInfo.personal_habits personal_habits) {
        this.personal_habits = personal_habits;
    }

    public EmrInfo.family_history getFamily_history() {
        return family_history;
    }

    public void setFamily_history(EmrInfo.family_history family_history) {
        this.family_history = family_history;
    }

    public EmrInfo.allergy_history getAllergy_history() {
        return allergy_history;
    }

    public void setAllergy_history(EmrInfo.allergy_history allergy_history) {
        this.allergy_history = allergy_history;
    }

    public EmrInfo.obsterical_history getObsterical_history() {
        return obsterical_history;
    }

    public void setObsterical_history(EmrInfo.obsterical_history obsterical_history) {
        this.obsterical_history = obsterical_history;
    }

    public EmrInfo.anamnesis getAnamnesis() {
        return anamnesis;
    }

    public void setAnamnesis(EmrInfo.anamnesis anamnesis) {
        this.anamnesis = anamnesis;
    }

    public List<String> getUpload_image() {
        return upload_image;
    }

    /**
     * Stores the caller's list itself, so edits made to it afterwards are visible through
     * getUpload_image.
     */
    public void setUpload_image(List<String> upload_image) {
        this.upload_image = upload_image;
    }

    public String getCurrent_medical_history() {
        return current_medical_history;
    }

    public void setCurrent_medical_history(String current_medical_history) {
        this.current_medical_history = current_medical_history;
    }

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public String getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(String regular_id) {
        this.regular_id = regular_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApt_diagnosis_time() {
        return apt_diagnosis_time;
    }

    public void setApt_diagnosis_time(String apt_diagnosis_time) {
        this.apt_diagnosis_time = apt_diagnosis_time;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }
}
