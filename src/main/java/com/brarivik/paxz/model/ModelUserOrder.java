/*
 * Holds one user order: a Long id, goods type and three status strings, the amount as text, start
 * and end Dates, and two nested beans, the goods entity and a server object. Fields are only set
 * and read back; no status transitions or totals are computed here.
 */
package com.brarivik.paxz.model;

import java.util.Date;

/**
 * 用户订单
 */
public class ModelUserOrder {

    private Long id;
    private String goodsType;
    /**
     * All three statuses are independent strings; nothing here keeps them consistent with each
     * other.
     */
    private String payStatus;
    private String orderStatus;
    private String dealStatus;
    /**
     * The amount is text, so no rounding or currency handling happens here; parse it before doing
     * arithmetic.
     */
    private String orderAmount;
    /**
     * Both Dates are mutable and returned as the same instances, so editing a returned Date edits
     * the order; nothing checks that start precedes end.
     */
    private Date startTime;
    private Date endTime;
    /**
     * The nested beans are held by reference and may be null when the order carries only one of
     * them.
     */
    private ModelEntity entity;
    private ModelDoctorServer server;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ModelEntity getEntity() {
        return entity;
    }

    public void setEntity(ModelEntity entity) {
        this.entity = entity;
    }

    public ModelDoctorServer getServer() {
        return server;
    }

    public void setServer(ModelDoctorServer server) {
        this.server = server;
    }
}
