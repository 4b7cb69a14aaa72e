/*
 * Event message passing one Regular object to subscribers through a public field.
 */
package com.brarivik.hospitalonline.bean.event;

import com.brarivik.hospitalonline.bean.Regular;

public class FixRegularInfoEvent {
    public Regular regular;

    public FixRegularInfoEvent(Regular regular) {
        this.regular = regular;
    }
}
