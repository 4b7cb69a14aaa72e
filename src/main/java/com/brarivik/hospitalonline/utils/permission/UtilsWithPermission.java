package com.brarivik.hospitalonline.utils.permission;

import android.Manifest;

import com.brarivik.paxz.tools.permission.CheckPermissionsAdapter;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;

/**
 * 运行时权限申请（在当前最上层的页面上弹出），全部授权后回调；被拒绝时提示去设置中打开
 */
public class UtilsWithPermission {

    public interface PermissionsListener {
        void onPermissionsOk();
    }

    public interface PermissionListener {
        void onPermissionOk();
    }

    /**
     * 启动时需要的权限：存储（下载、缓存文件）和电话状态（推送）
     */
    public static void getNeededPermissions(final PermissionsListener listener) {
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE),
                new CheckPermissionsAdapter() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        listener.onPermissionsOk();
                    }
                });
    }

    /**
     * 相机权限（扫码、拍照）
     */
    public static void getCameraPermission(final PermissionListener listener) {
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.CAMERA),
                new CheckPermissionsAdapter() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        listener.onPermissionOk();
                    }
                });
    }
}
