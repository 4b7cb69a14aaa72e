package com.brarivik.hospitalonline.bean;

import java.util.List;

/**
 * One page of orders and the total count.
 */
public class OrderList {
    private List<Order> rows;
    private int total;

    public List<Order> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
