/*
 * Holds the data for confirming an appointment: the appointment id, the current medical history
 * text, a list of uploaded image strings, five history sections typed as nested classes of
 * EmrInfo, and two integer ids. It can be filled field by field through the setters after the
 * no-argument constructor, or seeded from an EmrInfo record through the second constructor. The
 * class has no logic beyond storing and returning what it is given.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class AptConfirmInfo {
    private String apt_id;
    private String current_medical_history;
    private List<String> upload_image;
    private EmrInfo.anamnesis anamnesis;
    private EmrInfo.obsterical_history obsterical_history;
    private EmrInfo.allergy_history allergy_history;
    private EmrInfo.family_history family_history;
    private EmrInfo.personal_habits personal_habits;

    /**
     * Neither this nor arrange_info_id is set by the EmrInfo constructor, so both stay 0 until
     * their setters are called.
     */
    private int regular_id;
    private int arrange_info_id;

    public AptConfirmInfo() {
    }

    /**
     * Fills eight fields from the given record's getters. A null info throws NullPointerException
     * on the first call. The list returned by getUploadImage is stored as is, with no copy made
     * here.
     */
    public AptConfirmInfo(EmrInfo info) {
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
     * Stores the caller's list reference, so later changes to that list show through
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

    public int getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(int regular_id) {
        this.regular_id = regular_id;
    }

    public int getArrange_info_id() {
        return arrange_info_id;
    }

    public void setArrange_info_id(int arrange_info_id) {
        this.arrange_info_id = arrange_info_id;
    }
}
