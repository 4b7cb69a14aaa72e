/*
 * Event message carrying an appointment id in a public, mutable field.
 */
package com.brarivik.hospitalonline.bean.event;

public class CommentSuccessEvent {
    public String aptId;

    public CommentSuccessEvent(String aptId) {
        this.aptId = aptId;
    }
}
