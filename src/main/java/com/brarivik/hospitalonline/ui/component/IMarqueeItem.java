package com.brarivik.hospitalonline.ui.component;

/**
 * One line of the home screen's MarqueeView: the text it shows and the message type it opens.
 */
public interface IMarqueeItem {
    /**
     * Message type: "0" consultation, "1" report, "2" notice, "3" system.
     */
    String type();

    /**
     * The text the marquee shows for this item.
     */
    CharSequence marqueeMessage();
}
