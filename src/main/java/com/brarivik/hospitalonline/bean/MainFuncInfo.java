package com.brarivik.hospitalonline.bean;

/**
 * One tile of the home screen's top row: id picks the action, resource is the drawable shown.
 */
public class MainFuncInfo {
    private int id;
    private int resource;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
