// Stand-in for SoulPermission: a view-less fragment that asks the system for permissions and passes the answer back.
package com.qw.soul.permission;

import android.app.Fragment;

public class PermissionFragment extends Fragment {

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private Callback callback;

    void request(String[] permissions, Callback callback) {
        this.callback = callback;
        requestPermissions(permissions, 0x50);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback done = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (done != null) {
            done.onResult(permissions, grantResults);
        }
    }
}
