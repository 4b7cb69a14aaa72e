// Stand-in for the KeepLive keep-alive library (com.fanjun.keeplive): the foreground notification's content.
package com.fanjun.keeplive.config;

/**
 * The values are only kept, because this stub's KeepLive shows no notification, while the library
 * puts this content on its foreground service's notification.
 */
public class ForegroundNotification {
    private final String title;
    private final String description;
    private final int iconRes;
    private final ForegroundNotificationClickListener clickListener;

    public ForegroundNotification(String title, String description, int iconRes, ForegroundNotificationClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
