/*
 * Marker event with no fields; posting an instance is the whole message.
 */
package com.brarivik.hospitalonline.bean.event;

public class CookieExpireEvent {
}
