package com.brarivik.hospitalonline.bean;

/**
 * Pairs a text with a finished flag. The fields are public and can be changed after construction.
 */
public class Step {

    public Step(String info, boolean isFinish) {
        this.info = info;
        this.isFinish = isFinish;
    }

    public String info;
    public boolean isFinish;
}
