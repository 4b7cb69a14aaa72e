package com.brarivik.hospitalonline.bean;

/**
 * One health-education video: title, cover picture URL and video URL.
 */
public class HealthVideo {
    private String title;
    private String picture;
    private String video;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getVideo() {
        return video;
    }
}
