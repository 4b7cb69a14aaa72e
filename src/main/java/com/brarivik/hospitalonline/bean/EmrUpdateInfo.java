/*
 * Carries the editable part of a medical record for an update: appointment id, current history,
 * image list, and the five history sections as structured objects rather than JSON strings. The
 * EmrInfo constructor takes a snapshot by calling each getXxxObj, so the section objects reflect
 * the childList checkbox state at that moment, and later edits to the EmrInfo are not seen. The
 * no-argument constructor leaves every field null.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class EmrUpdateInfo {
    private String apt_id;

    private String current_medical_history;

    private List<String> upload_image;

    private EmrInfo.anamnesis anamnesis;
    private EmrInfo.obsterical_history obsterical_history;
    private EmrInfo.allergy_history allergy_history;
    private EmrInfo.family_history family_history;
    private EmrInfo.personal_habits personal_habits;

    public EmrUpdateInfo() {
    }

    /**
     * emrInfo must be non-null. upload_image keeps the same List reference EmrInfo holds, so later
     * additions to that list show in both, while each section object is a new instance built by
     * its getter.
     */
    public EmrUpdateInfo(EmrInfo emrInfo) {
        this.apt_id = emrInfo.getApt_id();
        this.current_medical_history = emrInfo.getCurrent_medical_history();
        this.upload_image = emrInfo.getUploadImage();
        this.anamnesis = emrInfo.getAnamnesisObj();
        this.obsterical_history = emrInfo.getObstericalHistoryObj();
        this.allergy_history = emrInfo.getAllergyHistoryObj();
        this.family_history = emrInfo.getFamilyHistoryObj();
        this.personal_habits = emrInfo.getPersonalHabitsObj();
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

    /**
     * getUploadImage/setUploadImage and getUpload_image/setUpload_image read and write the same
     * field, so either pair may be used.
     */
    public List<String> getUploadImage() {
        return upload_image;
    }

    public void setUploadImage(List<String> uploadImage) {
        this.upload_image = uploadImage;
    }

    public List<String> getUpload_image() {
        return upload_image;
    }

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
}
