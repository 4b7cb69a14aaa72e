/*
 * Default denial handling for a multi-permission check: each refused permission's readable name is
 * joined into one list and shown in a single dialog whose button opens the permission settings
 * screen. Subclasses supply the grant callback.
 */
package com.brarivik.paxz.tools.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

public abstract class CheckPermissionsAdapter implements CheckRequestPermissionsListener {
    @Override
    public void onPermissionDenied(Permission[] refusedPermissions) {
        Activity activity = SoulPermission.getInstance().getTopActivity();
        // No host activity, so no dialog is shown.
        if (activity == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The separator goes only between names, never after the last one, so names A, B and C
        // give A、B、C. An empty array yields an empty string, and the dialog is still shown.
        if (refusedPermissions.length != 0) {
            for (int i = 0; i < refusedPermissions.length; i++) {
                String description = refusedPermissions[i].getPermissionNameDesc();
                stringBuilder.append(description);
                if (i != (refusedPermissions.length - 1)) {
                    stringBuilder.append("、");
                }
            }
        }
        String permissions = stringBuilder.toString();

        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(permissions+"异常，请前往设置－>权限管理，打开"+permissions+"。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoulPermission.getInstance().goPermissionSettings();
                    }
                }).create().show();
    }
}
