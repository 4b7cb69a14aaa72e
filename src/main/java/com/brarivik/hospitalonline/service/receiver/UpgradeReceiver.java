/*
 * Handles the upgrade broadcast: when the reported version code exceeds a fixed threshold, it
 * opens the upgrade screen through ARouter and passes the Upgrade along.
 */
package com.brarivik.hospitalonline.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.utils.LogUtils;

public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_check_upgrade".equals(intent.getAction())) {
            LogUtils.d("get the broadcast from CheckUpgradeService");
            Upgrade upgrade = intent.getParcelableExtra("upgrade_info");
            if (null != upgrade) {
                LogUtils.d(upgrade.getVersion_code());
                // The code is compared as an int, so 201911051 opens the screen and 201911050 does
                // not. A null or non-numeric code makes parseInt throw.
                if (Integer.parseInt(upgrade.getVersion_code()) > 201911050) {
                    ARouter.getInstance().build("/activity/upgrade").withParcelable("upgrade_info", upgrade).navigation();
                }
            }
        }
    }
}
