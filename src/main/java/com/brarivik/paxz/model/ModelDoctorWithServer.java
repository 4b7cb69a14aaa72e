/*
 * Combines a doctor the user follows with that doctor's service packages and chat state. Display
 * fields are repeated at the top level next to the nested ModelDoctor, and nothing keeps the two
 * copies in step, so a screen must choose which one to read. The packages sit in serverList as
 * ModelDoctorServer items.
 */
package com.brarivik.paxz.model;

import java.util.Date;
import java.util.List;

/**
 * 用户关注的医生及其服务
 */
public class ModelDoctorWithServer {

    private String doctorId;
    private String headImg;
    private String realName;
    private String hospitalName;
    private String hospitalJob;
    private String serverStatusTag;
    /**
     * A primitive boolean, so it reads false until set, and its getter is isServing rather than
     * getServing.
     */
    private boolean serving;
    /**
     * The Date fields stay null when unset, so sorting by lastestMsgTime or followTime must handle
     * missing values.
     */
    private Date lastestMsgTime;
    /**
     * An unread count held as text, so numeric checks such as greater than zero have to parse it.
     */
    private String noReadMsgCount;
    private Date followTime;
    private ModelDoctor doctor;
    /**
     * getServerList returns this same list object, not a copy, so changes made through it alter
     * the bean; the list stays null until set.
     */
    private List<ModelDoctorServer> serverList;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalJob() {
        return hospitalJob;
    }

    public void setHospitalJob(String hospitalJob) {
        this.hospitalJob = hospitalJob;
    }

    public String getServerStatusTag() {
        return serverStatusTag;
    }

    public void setServerStatusTag(String serverStatusTag) {
        this.serverStatusTag = serverStatusTag;
    }

    public boolean isServing() {
        return serving;
    }

    public void setServing(boolean serving) {
        this.serving = serving;
    }

    public Date getLastestMsgTime() {
        return lastestMsgTime;
    }

    public void setLastestMsgTime(Date lastestMsgTime) {
        this.lastestMsgTime = lastestMsgTime;
    }

    public String getNoReadMsgCount() {
        return noReadMsgCount;
    }

    public void setNoReadMsgCount(String noReadMsgCount) {
        this.noReadMsgCount = noReadMsgCount;
    }

    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }

    public ModelDoctor getDoctor() {
        return doctor;
    }

    public void setDoctor(ModelDoctor doctor) {
        this.doctor = doctor;
    }

    public List<ModelDoctorServer> getServerList() {
        return serverList;
    }

    public void setServerList(List<ModelDoctorServer> serverList) {
        this.serverList = serverList;
    }
}
