/*
 * Carries one Regular to event receivers; the reference is fixed by the constructor and exposed
 * only through getRegular.
 */
package com.brarivik.hospitalonline.bean.event;

import com.brarivik.hospitalonline.bean.Regular;

public class RefreshRegularListEvent {
    private Regular regular;

    public RefreshRegularListEvent(Regular regular) {
        this.regular = regular;
    }

    public Regular getRegular() {
        return regular;
    }
}
