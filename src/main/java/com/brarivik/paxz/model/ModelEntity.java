/*
 * Carries one shop goods item as a bean of a Long id and text fields for name, thumb, remark,
 * keywords, provider name and price; ModelUserOrder embeds one as its entity field.
 */
package com.brarivik.paxz.model;

/**
 * 商城商品
 */
public class ModelEntity {

    /**
     * Boxed Long, so an item whose id was never set reads null, not 0.
     */
    private Long id;
    private String name;
    private String thumb;
    private String remark;
    private String keywords;
    private String providerName;
    /**
     * Price is text, so no parsing or rounding happens here; code that compares or sums prices
     * must parse it first.
     */
    private String price;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
