/*
 * Supplies a default denial handler for a single-permission check listener from the SoulPermission
 * library. When a permission is refused, it shows a dialog on the library's current top activity
 * that names the permission, with a button that opens the permission settings screen. Subclasses
 * still provide the grant callback.
 */
package com.brarivik.paxz.tools.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

public abstract class CheckPermissionAdapter implements CheckRequestPermissionListener {

    @Override
    public void onPermissionDenied(Permission permission) {
        Activity activity = SoulPermission.getInstance().getTopActivity();
        // With no top activity there is nothing to host the dialog, so the denial is dropped
        // silently.
        if (activity == null) {
            return;
        }

        String description = permission.getPermissionNameDesc();
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(description+"异常，请前往设置－>权限管理，打开"+description+"。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoulPermission.getInstance().goPermissionSettings();
                    }
                })
                .create()
                .show();
    }
}
