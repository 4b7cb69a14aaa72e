package com.netease.nim.avchatkit.common.dialog;

/**
 * Vertical placement for MyDialog. It is read only in onCreate, so changing it later has no effect
 * on the window.
 */
public enum AttributesShow {

    TOP,    //顶部
    CENTER,  //中间
    BOTTOM; //底部
}
