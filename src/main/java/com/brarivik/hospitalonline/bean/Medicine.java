/*
 * A read-only drug line filled by deserialization. Every field, amount and price included, is a
 * String and arrives as text. Any arithmetic needs parsing first, which throws
 * NumberFormatException on empty or non-numeric text.
 */
package com.brarivik.hospitalonline.bean;

/**
 * One drug line of a prescription. price is kept as the server's decimal text.
 */
public class Medicine {
    private String name;
    private String alias;
    private String specification;
    private String amount;
    private String unit;
    private String frequency;
    private String use_type;
    private String price;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getSpecification() {
        return specification;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getPrice() {
        return price;
    }
}
