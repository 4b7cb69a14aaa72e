/*
 * T is the row type, so one class serves every paged list reply.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

/**
 * 分页列表：rows 当前页数据，total 总条数
 */
public class ListResp<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
