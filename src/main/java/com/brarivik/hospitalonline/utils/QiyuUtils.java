/*
 * logout does nothing, so callers can run it during logout with no effect.
 */
package com.brarivik.hospitalonline.utils;

/**
 * 七鱼客服：本应用没有接入七鱼 SDK（没有初始化和登录它的地方），注销时没有要清除的客服会话
 */
public class QiyuUtils {
    public static void logout() {
    }
}
