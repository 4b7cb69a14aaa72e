/*
 * Describes one service package a doctor offers: its own Long id, a separate serverId, the owning
 * doctorId and display fields for name, icon, description, sign, price and cycle unit, all reached
 * through plain accessors.
 */
package com.brarivik.paxz.model;

/**
 * 医生服务包
 */
public class ModelDoctorServer {

    private Long id;
    private String serverId;
    /**
     * This is a String while ModelDoctor.id is a Long, so matching a package to its doctor needs a
     * conversion on one side.
     */
    private String doctorId;
    private String name;
    private String icon;
    private String description;
    private String sign;
    /**
     * Price is text, so arithmetic or sorting by amount must parse it first.
     */
    private String price;
    private String cycleUnit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCycleUnit() {
        return cycleUnit;
    }

    public void setCycleUnit(String cycleUnit) {
        this.cycleUnit = cycleUnit;
    }
}
