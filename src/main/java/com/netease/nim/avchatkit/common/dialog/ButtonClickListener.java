/*
 * Callback that MyDialog calls after a button tap has dismissed it, passing which button was
 * pressed.
 */
package com.netease.nim.avchatkit.common.dialog;

public interface ButtonClickListener {

    public void click(ClickPosition position);
}
