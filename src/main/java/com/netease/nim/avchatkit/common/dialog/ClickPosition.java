package com.netease.nim.avchatkit.common.dialog;

/**
 * Tells which MyDialog button was tapped. CENTER means the single-button layout.
 */
public enum ClickPosition {

    LEFT,       //左侧点击
    RIGHT,      //右侧点击
    CENTER      //中间点击
}
