/*
 * Requests single runtime permissions through SoulPermission and calls the caller's listener only
 * once the permission is granted. Each public method passes a permission and its explanation text
 * to requestPermission, which pairs them with a retry action.
 */
package com.brarivik.paxz.tools.permission;

import android.Manifest;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;

/**
 * 运行时权限申请: 已授权时直接回调, 否则向用户申请; 拒绝后提示原因并可重试或去设置中打开
 */
public class UtilsWithPermission {

	public interface PermissionListener {
		void onPermissionOk();
	}

	/**
	 * 相机权限(拍照、扫码)
	 */
	public static void getCameraPermission(final PermissionListener listener) {
		requestPermission(Manifest.permission.CAMERA, "拍照和扫码需要使用相机，请允许访问相机", listener);
	}

	/**
	 * 蓝牙扫描需要的定位权限
	 */
	public static void getBlueToothPermission(final PermissionListener listener) {
		requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, "搜索蓝牙设备需要定位权限，请允许访问位置信息", listener);
	}

	private static void requestPermission(final String permission, final String rationaleMessage, final PermissionListener listener) {
		SoulPermission.getInstance().checkAndRequestPermission(permission,
				new CheckPermissionWithRationaleAdapter(rationaleMessage, new Runnable() {
					@Override
					public void run() {
						// A retry re-enters this method with the same arguments, so each retry
						// runs a fresh check-and-request.
						requestPermission(permission, rationaleMessage, listener);
					}
				}) {
					@Override
					public void onPermissionOk(Permission permission) {
						// The listener may be null, in which case a grant produces no callback.
						if (listener != null) {
							listener.onPermissionOk();
						}
					}
				});
	}
}
