/*
 * Holds a patient's medical record: flat identity, appointment and diagnosis strings, plus five
 * history sections (anamnesis, obstetric, allergy, family, personal habits) stored as JSON
 * strings. Each getXxxObj method parses its section's JSON with Gson into a fresh inner-class
 * object, or starts from an empty one when the string is null or empty. It then overwrites
 * selected fields from the childList tree: a top-level item whose type names the section,
 * second-level items whose type names a field, and third-level items whose checked names
 * getCheckedStr joins with commas. Each inner class's toString joins its non-empty fields with
 * commas and yields "无" when all are empty.
 */
package com.brarivik.hospitalonline.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊人病历信息
 */
public class EmrInfo {
    private String apt_id;
    private String regular_certid;//身份证
    private String regular_name;//姓名
    private String apt_time;//预约时间
    private String regular_phone;//手机号
    private String apt_diagnose_time;//就诊时间
    private String visiting_time_period;//就诊时间
    private String sex;//性别
    private String regular_cardno;//诊察卡号
    private String wm_diagnose;//西医诊断
    private String wm_type;//西医诊断
    private String wm_desc;//西医描述
    private String tcm_diagnose;//中医诊断
    private String tcm_type;//中医诊断
    private String tcm_desc;//中医描述
    private String patient_condition;//宏观表征
    private String physicals;//诊室登记内容
    private int is_submit;//是否已填写病历

    /**
     * The five history strings (allergy_history, obsterical_history, anamnesis, family_history,
     * personal_habits) hold JSON that the getXxxObj methods parse. Gson matches JSON keys to field
     * names, so stored keys must match the fields of the corresponding inner class.
     */
    private String upload_image;
    private String diagnose_summary;
    private String allergy_history;
    private String obsterical_history;
    private String anamnesis;
    private String current_medical_history;
    private String auxiliary_examination_results;
    private String family_history;
    private String personal_habits;

    /**
     * Starts as an empty list, so the getXxxObj loops skip the overlay step when no tree was set.
     * Setting it to null makes those loops throw NullPointerException.
     */
    private List<EmrInfoItem> childList = new ArrayList<>();

    /**
     * This list is kept apart from the upload_image string, and neither setter updates the other.
     */
    private List<String> uploadImage;

    private allergy_history allergyHistoryObj;
    private family_history familyHistoryObj;
    private obsterical_history obstericalHistoryObj;
    private anamnesis anamnesisObj;
    private personal_habits personalHabitsObj;

    public List<String> getUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(List<String> uploadImage) {
        this.uploadImage = uploadImage;
    }

    /**
     * Builds a new object on each call, so changes made to the returned object are never written
     * back to the anamnesis string. The JSON is parsed first, then checked options from the tree
     * replace jb, sss and crb, and a qt item's remark replaces qt.
     */
    public anamnesis getAnamnesisObj() {
        Gson gson = new Gson();
        // A null or empty string gives an object with every field null. Otherwise Gson fills the
        // fields whose names match JSON keys, and the overlay below may still replace them.
        anamnesis anamnesis = TextUtils.isEmpty(this.anamnesis)? new anamnesis(): gson.fromJson(this.anamnesis, anamnesis.class);
        // If several top-level items carry the anamnesis type, each is applied in list order, and
        // the last one wins for every field it sets.
        for (EmrInfoItem item : childList) {
            if("anamnesis".equals(item.getType())){
                for (EmrInfoItem item2 : item.getChildList()) {
                    // A jb, sss or crb item replaces its field even when none of its options is
                    // checked. getCheckedStr then returns "", which clears any value parsed from
                    // the JSON.
                    if("jb".equals(item2.getType())){
                        anamnesis.jb = getCheckedStr(item2);
                    }else if("sss".equals(item2.getType())){
                        anamnesis.sss = getCheckedStr(item2);
                    }else if("crb".equals(item2.getType())){
                        anamnesis.crb = getCheckedStr(item2);
                    }
                    // qt is tested apart from the chain above and takes the item's free-text
                    // remark, not its checked options.
                    if("qt".equals(item2.getType())){
                        anamnesis.qt = item2.getRemark();
                    }
                }
            }
        }
        return anamnesis;
    }

    /**
     * Joins the names of the item's checked children in list order with commas. For example,
     * children A (checked), B (unchecked) and C (checked) build "A,C,", and the trailing comma is
     * cut to give "A,C". The item's child list must be non-null because it is iterated directly.
     */
    public String getCheckedStr(EmrInfoItem item){
        List<EmrInfoItem> childList = item.getChildList();
        StringBuilder sb = new StringBuilder();
        for (EmrInfoItem emrInfoItem : childList) {
            if(emrInfoItem.isChecked()){
                sb.append(emrInfoItem.getName()).append(",");
            }
        }
        // The length check avoids calling substring(0, -1) on an empty builder and returns "" when
        // nothing is checked.
        return sb.length() == 0?"":sb.substring(0, sb.length() - 1);
    }

    /**
     * Follows the same parse-then-overlay flow as getAnamnesisObj, but only hyzk and syzt come
     * from the tree. qt keeps whatever the JSON held, since no qt item is read for this section.
     */
    public obsterical_history getObstericalHistoryObj() {
        Gson gson = new Gson();
        obsterical_history obsterical_history = TextUtils.isEmpty(this.obsterical_history)? new obsterical_history():gson.fromJson(this.obsterical_history, obsterical_history.class);
        for (EmrInfoItem item : childList) {
            if("obsterical_history".equals(item.getType())){
                for (EmrInfoItem item2 : item.getChildList()) {
                    if("hyzk".equals(item2.getType())){
                        obsterical_history.hyzk = getCheckedStr(item2);
                    }else if("syzt".equals(item2.getType())){
                        obsterical_history.syzt = getCheckedStr(item2);
                    }
                }
            }
        }
        return obsterical_history;
    }

    /**
     * Follows the anamnesis pattern: ywgm and swgm take the checked option names, and a qt item
     * supplies its remark text.
     */
    public allergy_history getAllergyHistoryObj() {
        Gson gson = new Gson();
        allergy_history allergy_history = TextUtils.isEmpty(this.allergy_history)? new allergy_history(): gson.fromJson(this.allergy_history, allergy_history.class);
        for (EmrInfoItem item : childList) {
            if("allergy_history".equals(item.getType())){
                for (EmrInfoItem item2 : item.getChildList()) {
                    if("ywgm".equals(item2.getType())){
                        allergy_history.ywgm = getCheckedStr(item2);
                    }else if("swgm".equals(item2.getType())){
                        allergy_history.swgm = getCheckedStr(item2);
                    }
                    if("qt".equals(item2.getType())){
                        allergy_history.qt = item2.getRemark();
                    }
                }
            }
        }
        return allergy_history;
    }

    /**
     * Only jzs_jsz takes checked option names and qt takes the remark; both are matched by type
     * only within items of the family_history section.
     */
    public family_history getFamilyHistoryObj() {
        Gson gson = new Gson();
        family_history family_history = TextUtils.isEmpty(this.family_history)? new family_history():gson.fromJson(this.family_history, family_history.class);
        for (EmrInfoItem item : childList) {
            if("family_history".equals(item.getType())){
                for (EmrInfoItem item2 : item.getChildList()) {
                    if("jzs_jsz".equals(item2.getType())){
                        family_history.jzs_jsz = getCheckedStr(item2);
                    }if("qt".equals(item2.getType())){
                        family_history.qt = item2.getRemark();
                    }
                }
            }
        }
        return family_history;
    }

    /**
     * Mirrors getFamilyHistoryObj, with grxg_grxg as the checked field. Like every getXxxObj, it
     * parses the JSON again on each call, so a caller needing the result twice should keep the
     * returned object.
     */
    public personal_habits getPersonalHabitsObj() {
        Gson gson = new Gson();
        personal_habits personal_habits = TextUtils.isEmpty(this.personal_habits)? new personal_habits() : gson.fromJson(this.personal_habits, personal_habits.class);
        for (EmrInfoItem item : childList) {
            if("personal_habits".equals(item.getType())){
                for (EmrInfoItem item2 : item.getChildList()) {
                    if("grxg_grxg".equals(item2.getType())){
                        personal_habits.grxg_grxg = getCheckedStr(item2);
                    }if("qt".equals(item2.getType())){
                        personal_habits.qt = item2.getRemark();
                    }
                }
            }
        }
        return personal_habits;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect later getXxxObj
     * results.
     */
    public List<EmrInfoItem> getChildList() {
        return childList;
    }

    public void setChildList(List<EmrInfoItem> childList) {
        this.childList = childList;
    }

    public String getPersonal_habits() {
        return personal_habits;
    }

    public void setPersonal_habits(String personal_habits) {
        this.personal_habits = personal_habits;
    }

    public String getFamily_history() {
        return family_history;
    }

    public void setFamily_history(String family_history) {
        this.family_history = family_history;
    }

    public String getAuxiliary_examination_results() {
        return auxiliary_examination_results;
    }

    public void setAuxiliary_examination_results(String auxiliary_examination_results) {
        this.auxiliary_examination_results = auxiliary_examination_results;
    }

    public String getRegular_certid() {
        return regular_certid;
    }

    public void setRegular_certid(String regular_certid) {
        this.regular_certid = regular_certid;
    }

    public String getRegular_name() {
        return regular_name;
    }

    public void setRegular_name(String regular_name) {
        this.regular_name = regular_name;
    }

    public String getPhysicals() {
        return physicals;
    }

    public void setPhysicals(String physicals) {
        this.physicals = physicals;
    }

    public String getPatient_condition() {
        return patient_condition;
    }

    public void setPatient_condition(String patient_condition) {
        this.patient_condition = patient_condition;
    }

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public int getIs_submit() {
        return is_submit;
    }

    public void setIs_submit(int is_submit) {
        this.is_submit = is_submit;
    }

    public String getTcm_desc() {
        return tcm_desc;
    }

    public void setTcm_desc(String tcm_desc) {
        this.tcm_desc = tcm_desc;
    }

    public String getCurrent_medical_history() {
        return current_medical_history;
    }

    public void setCurrent_medical_history(String current_medical_history) {
        this.current_medical_history = current_medical_history;
    }

    public String getRegular_phone() {
        return regular_phone;
    }

    public void setRegular_phone(String regular_phone) {
        this.regular_phone = regular_phone;
    }

    public String getAllergy_history() {
        return allergy_history;
    }

    public void setAllergy_history(String allergy_history) {
        this.allergy_history = allergy_history;
    }

    public String getObsterical_history() {
        return obsterical_history;
    }

    public void setObsterical_history(String obsterical_history) {
        this.obsterical_history = obsterical_history;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAnamnesis() {
        return anamnesis;
    }

    public void setAnamnesis(String anamnesis) {
        this.anamnesis = anamnesis;
    }

    public String getApt_time() {
        return apt_time;
    }

    public void setApt_time(String apt_time) {
        this.apt_time = apt_time;
    }

    public String getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public void setApt_diagnose_time(String apt_diagnose_time) {
        this.apt_diagnose_time = apt_diagnose_time;
    }

    public String getDiagnose_summary() {
        return diagnose_summary;
    }

    public void setDiagnose_summary(String diagnose_summary) {
        this.diagnose_summary = diagnose_summary;
    }

    public String getVisiting_time_period() {
        return visiting_time_period;
    }

    public void setVisiting_time_period(String visiting_time_period) {
        this.visiting_time_period = visiting_time_period;
    }

    public String getUpload_image() {
        return upload_image;
    }

    public void setUpload_image(String upload_image) {
        this.upload_image = upload_image;
    }

    public String getTcm_diagnose() {
        return tcm_diagnose;
    }

    public void setTcm_diagnose(String tcm_diagnose) {
        this.tcm_diagnose = tcm_diagnose;
    }

    public String getRegular_cardno() {
        return regular_cardno;
    }

    public void setRegular_cardno(String regular_cardno) {
        this.regular_cardno = regular_cardno;
    }

    public String getWm_diagnose() {
        return wm_diagnose;
    }

    public void setWm_diagnose(String wm_diagnose) {
        this.wm_diagnose = wm_diagnose;
    }

    public String getWm_type() {
        return wm_type;
    }

    public void setWm_type(String wm_type) {
        this.wm_type = wm_type;
    }

    public String getTcm_type() {
        return tcm_type;
    }

    public void setTcm_type(String tcm_type) {
        this.tcm_type = tcm_type;
    }

    public String getWm_desc() {
        return wm_desc;
    }

    public void setWm_desc(String wm_desc) {
        this.wm_desc = wm_desc;
    }

    /**
     * This is a non-static inner class, so instances made inside EmrInfo's methods are tied to
     * that EmrInfo. Its public field names double as the JSON keys Gson reads.
     */
    public class allergy_history {
        public String ywgm;
        public String swgm;
        public String qt;

        @Override
        public String toString() {
            // Adds each non-empty field in the order ywgm, swgm, qt, with a comma only before a
            // part that follows an existing one. For example, ywgm "a", swgm empty and qt "b"
            // gives "a,b".
            String allergy = "";
            if(!TextUtils.isEmpty(ywgm)){
                allergy += ywgm;
            }
            if(!TextUtils.isEmpty(swgm)){
                allergy = TextUtils.isEmpty(allergy)? allergy : allergy + ",";
                allergy += swgm;
            }
            if(!TextUtils.isEmpty(qt)){
                allergy = TextUtils.isEmpty(allergy)? allergy : allergy + ",";
                allergy += qt;
            }
            // When all three fields are null or empty, the result is "无" rather than an empty
            // string.
            return TextUtils.isEmpty(allergy)? "无": allergy;
        }
    }

    /**
     * Uses the same joining rule over hyzk, syzt and qt, returning "无" when none has text.
     */
    public class obsterical_history {
        public String hyzk;
        public String syzt;
        public String qt;

        @Override
        public String toString() {
            String obsterical_history = "";
            if(!TextUtils.isEmpty(hyzk)){
                obsterical_history += hyzk;
            }
            if(!TextUtils.isEmpty(syzt)){
                obsterical_history = TextUtils.isEmpty(obsterical_history)? obsterical_history : obsterical_history + ",";
                obsterical_history += syzt;
            }
            if(!TextUtils.isEmpty(qt)){
                obsterical_history = TextUtils.isEmpty(obsterical_history)? obsterical_history : obsterical_history + ",";
                obsterical_history += qt;
            }
            return TextUtils.isEmpty(obsterical_history)? "无": obsterical_history;
        }
    }

    /**
     * Joins jb, sss, crb and qt in that order, with commas only between non-empty parts.
     */
    public class anamnesis {
        public String jb;
        public String sss;
        public String crb;
        public String qt;

        @Override
        public String toString() {
            String anamnesis = "";
            if(!TextUtils.isEmpty(jb)){
                anamnesis += jb;
            }
            if(!TextUtils.isEmpty(sss)){
                anamnesis = TextUtils.isEmpty(anamnesis)? anamnesis : anamnesis + ",";
                anamnesis += sss;
            }
            if(!TextUtils.isEmpty(crb)){
                anamnesis = TextUtils.isEmpty(anamnesis)? anamnesis : anamnesis + ",";
                anamnesis += crb;
            }
            if(!TextUtils.isEmpty(qt)){
                anamnesis = TextUtils.isEmpty(anamnesis)? anamnesis : anamnesis + ",";
                anamnesis += qt;
            }
            return TextUtils.isEmpty(anamnesis)? "无": anamnesis;
        }
    }

    /**
     * Joins jzs_jsz and qt: only qt "x" gives "x" with no leading comma, and both empty gives "无".
     */
    public class family_history {
        public String jzs_jsz;
        public String qt;

        @Override
        public String toString() {
            String family_history = "";
            if(!TextUtils.isEmpty(jzs_jsz)){
                family_history += jzs_jsz;
            }
            if(!TextUtils.isEmpty(qt)){
                family_history = TextUtils.isEmpty(family_history)? family_history : family_history + ",";
                family_history += qt;
            }
            return TextUtils.isEmpty(family_history)? "无": family_history;
        }
    }

    /**
     * Joins grxg_grxg then qt by the same comma rule, falling back to "无".
     */
    public class personal_habits {
        public String grxg_grxg;
        public String qt;

        @Override
        public String toString() {
            String habit = "";
            if(!TextUtils.isEmpty(grxg_grxg)){
                habit += grxg_grxg;
            }
            if(!TextUtils.isEmpty(qt)){
                habit = TextUtils.isEmpty(habit)? habit : habit + ",";
                habit += qt;
            }
            return TextUtils.isEmpty(habit)? "无": habit;
        }
    }
}
