/*
 * Handles a refused single permission in one of two ways, chosen by the library's shouldRationale
 * flag. When the user can still be asked, a dialog shows the caller's rationale text, and its
 * button runs the retry action given to the constructor, which can start a fresh request.
 * Otherwise the dialog names the permission, and its button opens the application settings page.
 * Subclasses supply the grant callback.
 */
package com.brarivik.paxz.tools.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

public abstract class CheckPermissionWithRationaleAdapter implements CheckRequestPermissionListener {

    private String rationaleMessage;
    /**
     * Runs only from the rationale dialog's button; the constructor stores it as given.
     */
    private Runnable retryRunnable;

    public CheckPermissionWithRationaleAdapter(String rationaleMessage, Runnable retryRunnable) {
        this.rationaleMessage = rationaleMessage;
        this.retryRunnable = retryRunnable;
    }

    @Override
    public void onPermissionDenied(Permission permission) {
        Activity activity = SoulPermission.getInstance().getTopActivity();
        // Without a top activity there is nothing to attach a dialog to, so the denial is ignored.
        if (activity == null) {
            return;
        }

        /**
         * {@link Permission#shouldRationale} 为true：表示用户曾拒绝过你的请求。但你仍然有机会去尝试获取权限。
         * 一般是先给用户弹个dialog框然后最后才去调用 {@link SoulPermission#checkAndRequestPermission}
         *
         *{@link Permission#shouldRationale} 为false: 表示弹出对话框上的"不要再询问"返回给你的false。
         * 或者不支持权限的上报。需要跳转到设置中去手动打开。
         */
        if (permission.shouldRationale()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(rationaleMessage)
                    .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            retryRunnable.run();
                        }
                    })
                    .create()
                    .show();
        } else {
            // The permission can't be requested again from here, so the user is sent to the
            // application settings rather than to the permission settings the other two adapters
            // open.
            String description = permission.getPermissionNameDesc();
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(description+"异常，请前往设置－>权限管理，打开"+description+"。")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SoulPermission.getInstance().goApplicationSettings();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
