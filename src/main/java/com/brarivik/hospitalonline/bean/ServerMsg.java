/*
 * Holds one message from the server. It carries an id, an insertion time kept as a long, a type,
 * two text fields, a read flag stored as a string and an unread count. For report messages it also
 * carries a report id and report type. There is no logic here: each getter returns its field, and
 * unset fields are null or 0.
 */
package com.brarivik.hospitalonline.bean;

public class ServerMsg {

    private int information_id;
    private long insert_time;
    private String info_type;
    private String info_text;
    private String info_str;
    /**
     * This string flag and the int count below are set independently. Nothing in this class keeps
     * them consistent with each other.
     */
    private String if_read;
    private int unread;

    private String report_id;//报告id
    /**
     * Paired with report_id. Like it, this stays null unless the message is a report message.
     */
    private String report_type;

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getIf_read() {
        return if_read;
    }

    public void setIf_read(String if_read) {
        this.if_read = if_read;
    }

    public String getInfo_str() {
        return info_str;
    }

    public void setInfo_str(String info_str) {
        this.info_str = info_str;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public int getInformation_id() {
        return information_id;
    }

    public void setInformation_id(int information_id) {
        this.information_id = information_id;
    }

    public String getInfo_text() {
        return info_text;
    }

    public void setInfo_text(String info_text) {
        this.info_text = info_text;
    }
}
