/*
 * Describes one family member as a Serializable bean of string fields: user and parent ids, name,
 * contact name and phone, sex, birth, id card, two phone fields and knxDefaultUser. Every field is
 * independent and is stored and returned as given, with no validation or derived values, and being
 * Serializable the object can be passed wherever a Serializable value is accepted.
 */
package com.brarivik.paxz.model;

import java.io.Serializable;

/**
 * 家庭成员
 */
public class ModelFamilyUser implements Serializable {

    /**
     * A fixed version id lets copies serialized before a compatible change, such as an added
     * field, still deserialize, with the new fields reading back as null; an incompatible change
     * needs a new id.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String parentUserId;
    private String name;
    private String contactName;
    private String contactPhone;
    private String sex;
    /**
     * Birth is held as text in whatever format it was set with; nothing here parses or checks it.
     */
    private String birth;
    private String idCard;
    /**
     * phone and phoneNumber are two separate fields; setting one leaves the other untouched.
     */
    private String phone;
    private String phoneNumber;
    /**
     * A String rather than a boolean, so its value passes through exactly as set.
     */
    private String knxDefaultUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getKnxDefaultUser() {
        return knxDefaultUser;
    }

    public void setKnxDefaultUser(String knxDefaultUser) {
        this.knxDefaultUser = knxDefaultUser;
    }
}
