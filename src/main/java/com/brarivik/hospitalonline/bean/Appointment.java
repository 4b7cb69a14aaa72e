/*
 * A read-only record of one appointment with no setters or constructor. A reflection-based JSON
 * reader such as Gson fills it by matching each field name to a reply key, so renaming a field
 * silently drops that value. It covers the patient and doctor, the booking and diagnosis times,
 * payment, three ratings, the doctor's notes, uploaded pictures and the prescriptions of the
 * visit.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

/**
 * One appointment as appointment/detail returns it. Times are epoch seconds (see
 * DataUtils.getMillsTime); cancel_time is the same, sent as a numeric string. The medical-history
 * parts are free-form objects and are shown through toString.
 */
public class Appointment {
    private String apt_id;
    private String category;
    private String category_str;
    private String status;
    private String status_str;
    private String patient_name;
    private String sex;
    private String regular_age;
    private String regular_id;
    private String card_no;
    private String cert_id;
    private String phone;
    private String dept_name;
    private String doctor_name;
    private String positional_title;
    private String netease_id;
    private String diagnose_summary;
    private String treatment_opinion;
    private String patient_condition;
    private String content;
    private String time_travel;
    private String cancel_time;
    /**
     * These fields are int, which holds at most 2147483647. That is enough for a seconds count,
     * but a millisecond count like the Long fields of AppointmentRecord would overflow.
     */
    private int apt_time;
    private int apt_begin_time;
    private int apt_end_time;
    private int apt_diagnose_time;
    private int diagnose_start_time;
    private int diagnose_time;
    private int pay_time;
    /**
     * A double returned exactly as received, with no rounding or unit conversion.
     */
    private double pay_value;
    private int apt_seq;
    private int period_id;
    /**
     * Three separate float scores. Each reads as 0 when its key is absent, which cannot be told
     * apart from a real zero.
     */
    private float a_stars;
    private float b_stars;
    private float c_stars;
    /**
     * Typed as Object, so Gson keeps whatever shape arrives: a map for a JSON object, a list for
     * an array, or a String, Double or Boolean for a scalar. Callers must check the type before
     * using it.
     */
    private Object anamnesis;
    private Object obsterical_history;
    private Object allergy_history;
    private Object family_history;
    private Object personal_habits;
    /**
     * Null, not empty, when the reply omits the key.
     */
    private List<String> uploadImage;
    private List<Prescription> detail;

    public String getApt_id() {
        return apt_id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_str() {
        return category_str;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the getter name departs from the field name. The JSON key is still status_str because
     * deserialization matches fields, not getters.
     */
    public String getStatusStr() {
        return status_str;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getSex() {
        return sex;
    }

    public String getRegular_age() {
        return regular_age;
    }

    public String getRegular_id() {
        return regular_id;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCert_id() {
        return cert_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public String getNetease_id() {
        return netease_id;
    }

    public String getDiagnose_summary() {
        return diagnose_summary;
    }

    public String getTreatment_opinion() {
        return treatment_opinion;
    }

    public String getPatient_condition() {
        return patient_condition;
    }

    public String getContent() {
        return content;
    }

    public String getTime_travel() {
        return time_travel;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public int getApt_time() {
        return apt_time;
    }

    public int getApt_begin_time() {
        return apt_begin_time;
    }

    public int getApt_end_time() {
        return apt_end_time;
    }

    public int getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public int getDiagnose_start_time() {
        return diagnose_start_time;
    }

    public int getDiagnose_time() {
        return diagnose_time;
    }

    public int getPay_time() {
        return pay_time;
    }

    public double getPay_value() {
        return pay_value;
    }

    public int getApt_seq() {
        return apt_seq;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public float getA_stars() {
        return a_stars;
    }

    public float getB_stars() {
        return b_stars;
    }

    public float getC_stars() {
        return c_stars;
    }

    public Object getAnamnesis() {
        return anamnesis;
    }

    public Object getObsterical_history() {
        return obsterical_history;
    }

    public Object getAllergy_history() {
        return allergy_history;
    }

    public Object getFamily_history() {
        return family_history;
    }

    public Object getPersonal_habits() {
        return personal_habits;
    }

    public List<String> getUploadImage() {
        return uploadImage;
    }

    public List<Prescription> getDetail() {
        return detail;
    }
}
