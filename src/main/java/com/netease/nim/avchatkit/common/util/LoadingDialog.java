/*
 * Wraps a cancelable Dialog that shows one line of text from the toast_custom_common layout. show
 * displays it and posts a delayed dismissal to a Handler. close dismisses it early and drops the
 * pending timer. destory does the same and discards the Dialog, after which show can no longer be
 * used. The Handler is created with the object, so it posts to the looper of the constructing
 * thread.
 */
package com.netease.nim.avchatkit.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.R;

public class LoadingDialog {
    private Dialog mLoadingDialog;
    Handler handler=new Handler();
    /**
     * 自定义Dialog
     *
     * @param context
     * @param text
     */

    public LoadingDialog(Context context, String text) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);// 得到加载view
        LinearLayout dialogView = (LinearLayout) loadingView.findViewById(R.id.dialog_view);// 加载布局
        TextView tvContent = (TextView) loadingView.findViewById(R.id.tvCustomToast);// 提示文字
        tvContent.setText(text);
        // 创建自定义样式dialog
        mLoadingDialog = new Dialog(context, R.style.loading_dialog);// 得到加载dialog
        mLoadingDialog.setCancelable(true);// 可以用“返回键”取消
        // -1 is MATCH_PARENT, so the content fills the dialog window in both directions.
        mLoadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(-1, -1));// 设置布局

    }
     //显示
    public void show(int delay) {
        mLoadingDialog.show();
        // delay is in milliseconds: show(2000) hides the dialog two seconds later unless close or
        // destory removes this callback first. Calling show again posts a second timer, and the
        // earlier one still fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        }, delay);
    }
    /**
     * 关闭
     */
    public void close() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            if(handler!=null){
                // Removing every pending runnable stops an old timer from dismissing a later show
                // early.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
    /**
     * 销毁
     */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
