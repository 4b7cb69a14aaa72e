/*
 * Event message with a single public boolean, jump, set at construction.
 */
package com.brarivik.hospitalonline.bean.event;

public class ForceJumpEvent {
    public boolean jump;

    public ForceJumpEvent(boolean jump) {
        this.jump = jump;
    }
}
