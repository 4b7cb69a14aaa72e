package com.brarivik.hospitalonline.bean;

/**
 * Groups three ServerMsg entries, one per message category, so that per-category values such as
 * unread can be read from one object. Any of them is null if it is never set.
 */
public class ServerMsgStatistics {

    private ServerMsg system_info;//系统消息
    private ServerMsg notice_info;//通知消息
    private ServerMsg report_info;//检查报告消息

    public ServerMsg getSystem_info() {
        return system_info;
    }

    public void setSystem_info(ServerMsg system_info) {
        this.system_info = system_info;
    }

    public ServerMsg getNotice_info() {
        return notice_info;
    }

    public void setNotice_info(ServerMsg notice_info) {
        this.notice_info = notice_info;
    }

    public ServerMsg getReport_info() {
        return report_info;
    }

    public void setReport_info(ServerMsg report_info) {
        this.report_info = report_info;
    }
}
