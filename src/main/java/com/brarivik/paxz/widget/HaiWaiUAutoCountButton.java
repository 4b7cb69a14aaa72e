/*
 * Button that counts down 60 seconds after a verification code is sent. It shows the seconds left
 * and stays disabled until the count ends. startCount stores the send time through ToolsContext
 * under a fixed file name and key, then starts a new CountDownTimer. setup saves the current label
 * for later and resumes any countdown left over when the stored send time is less than 60 s old.
 * Each tick, once a second, rewrites the label; onFinish restores the saved label and enables the
 * button.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiUAutoCountButton extends Button {
    // 发送验证码的最小时间间隔
    private static final long SMS_SEND_MIN_INTERVAL = 60 * 1000;
    /**
     * Key and file name under which the last send time, in milliseconds, is stored.
     */
    private static final String SMS_SEND_TIME = "SMS_SEND_TIME";
    private static final String OA_FILE_NAME_SMS = "OA_FILE_NAME_SMS";

    private TimeCount timeCount = null;
    private String text = null;

    public HaiWaiUAutoCountButton(Context context) {
        super(context);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initSubView();
        this.setListener();
    }

    public HaiWaiUAutoCountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initSubView();
        this.setListener();
    }

    /*
     * @function startCount
     * @description 开始计数
     */
    public void startCount() {
        // Storing the time lets setup resume the countdown after the button is created again.
        ToolsContext.saveKeyAndValue(this.getContext(), OA_FILE_NAME_SMS, SMS_SEND_TIME, System.currentTimeMillis());

        // A fresh timer replaces any earlier one, so every call starts a full 60 s countdown.
        if (this.timeCount != null) {
            this.timeCount.cancel();
        }
        this.timeCount = new TimeCount(SMS_SEND_MIN_INTERVAL, 1000);
        this.setEnabled(false);
        this.timeCount.start();
    }

    /*
     * @function setup
     * @description 初始化计数按钮
     */
    public void setup() {
        // Captures the label that onFinish restores, so setup should run after the button's text
        // is set.
        this.text = this.getText().toString();
        long sendTime = ToolsContext.obtainLongValueByKey(this.getContext(), OA_FILE_NAME_SMS, SMS_SEND_TIME);
        long interval = System.currentTimeMillis() - sendTime;
        // If the code was sent 20 000 ms ago, a 40 000 ms timer starts. A gap of 0 or less, or of
        // at least 60 000 ms, just enables the button.
        if (interval > 0 && interval < SMS_SEND_MIN_INTERVAL) {
            if (this.timeCount == null) {
                this.timeCount = new TimeCount(SMS_SEND_MIN_INTERVAL - interval, 1000);
            }
            this.setEnabled(false);
            this.timeCount.start();
        } else {
            this.setEnabled(true);
        }
    }

    /*
     * @function initSubView
     * @description 初始化子控件
     */
    private void initSubView() {

    }

    /*
     * @function setListener
     * @description 安装监听程序
     */
    public void setListener() {

    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (HaiWaiUAutoCountButton.this != null) {
                HaiWaiUAutoCountButton.this.setText(text);
                HaiWaiUAutoCountButton.this.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (HaiWaiUAutoCountButton.this != null) {
                // Integer division turns the milliseconds left into whole seconds: 59 400 is shown
                // as 59 followed by the retry note.
                HaiWaiUAutoCountButton.this.setText(millisUntilFinished / 1000 + "s后可重发");
                HaiWaiUAutoCountButton.this.setEnabled(false);
            }
        }
    }

}
