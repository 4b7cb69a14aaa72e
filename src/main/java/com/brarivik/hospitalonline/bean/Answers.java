/*
 * Carries a questionnaire submission between components as a Parcelable. Callers fill it through
 * setters, then the platform flattens it with writeToParcel and rebuilds it through CREATOR and
 * the Parcel constructor. A Parcel stores values without names, so both sides must handle the same
 * fields in the same order: id, the two answer lists, then the nested student form.
 * StudentInfoBean follows the same scheme for its nine strings.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The answers sent for scoring: the patient id, the chosen answer of each question of both sets
 * and, for the student screening, the student's details.
 */
public class Answers implements Parcelable {
    private int id;
    private List<String> depression;
    private List<String> anxiety;
    private StudentInfoBean student_info;

    public Answers() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two reads shifts every later
     * value onto the wrong field. createStringArrayList gives back null for a list written as
     * null. The StudentInfoBean class loader lets the nested Parcelable be found and rebuilt.
     */
    protected Answers(Parcel in) {
        id = in.readInt();
        depression = in.createStringArrayList();
        anxiety = in.createStringArrayList();
        student_info = in.readParcelable(StudentInfoBean.class.getClassLoader());
    }

    /**
     * The platform looks up this public static final field named CREATOR to rebuild an Answers
     * from a Parcel, for example one taken from Intent extras.
     */
    public static final Creator<Answers> CREATOR = new Creator<Answers>() {
        @Override
        public Answers createFromParcel(Parcel in) {
            return new Answers(in);
        }

        @Override
        public Answers[] newArray(int size) {
            return new Answers[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up here and are what gets parcelled.
     */
    public void setDepression(List<String> depression) {
        this.depression = depression;
    }

    public void setAnxiety(List<String> anxiety) {
        this.anxiety = anxiety;
    }

    public StudentInfoBean getStudent_info() {
        return student_info;
    }

    public void setStudent_info(StudentInfoBean student_info) {
        this.student_info = student_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags value is passed on to the nested form. A null student_info is written as null and
     * reads back as null, so submissions without the student form round-trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeStringList(depression);
        dest.writeStringList(anxiety);
        dest.writeParcelable(student_info, flags);
    }

    /**
     * The student screening form.
     */
    public static class StudentInfoBean implements Parcelable {
        private String name;
        private String sex;
        private String age;
        private String idcard_no;
        private String school_name;
        private String college;
        private String major;
        private String in_year;
        private String student_code;

        public StudentInfoBean() {
        }

        /**
         * Reads the nine strings in the same order as the nested writeToParcel. Adding a field
         * means adding it at the same position on both sides.
         */
        protected StudentInfoBean(Parcel in) {
            name = in.readString();
            sex = in.readString();
            age = in.readString();
            idcard_no = in.readString();
            school_name = in.readString();
            college = in.readString();
            major = in.readString();
            in_year = in.readString();
            student_code = in.readString();
        }

        public static final Creator<StudentInfoBean> CREATOR = new Creator<StudentInfoBean>() {
            @Override
            public StudentInfoBean createFromParcel(Parcel in) {
                return new StudentInfoBean(in);
            }

            @Override
            public StudentInfoBean[] newArray(int size) {
                return new StudentInfoBean[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getIdcard_no() {
            return idcard_no;
        }

        public void setIdcard_no(String idcard_no) {
            this.idcard_no = idcard_no;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public void setCollege(String college) {
            this.college = college;
        }

        public String getMajor() {
            return major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public String getIn_year() {
            return in_year;
        }

        public void setIn_year(String in_year) {
            this.in_year = in_year;
        }

        public String getStudent_code() {
            return student_code;
        }

        public void setStudent_code(String student_code) {
            this.student_code = student_code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeString accepts null, so fields left unfilled survive the round trip as null rather
         * than as empty text.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(sex);
            dest.writeString(age);
            dest.writeString(idcard_no);
            dest.writeString(school_name);
            dest.writeString(college);
            dest.writeString(major);
            dest.writeString(in_year);
            dest.writeString(student_code);
        }
    }
}
