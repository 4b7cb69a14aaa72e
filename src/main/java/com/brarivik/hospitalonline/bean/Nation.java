package com.brarivik.hospitalonline.bean;

/**
 * One entry of assets/nationList.json.
 */
public class Nation {
    private String name;

    public String getName() {
        return name;
    }
}
