/*
 * Asks the server for upgrade information and broadcasts the result inside this app, where
 * UpgradeReceiver handles it. serviceLogic requests type 0. The request is skipped while
 * UpgradeActivity is the top activity, and failures are ignored.
 */
package com.brarivik.hospitalonline.service;

import android.content.Intent;

import com.brarivik.hospitalonline.bean.Upgrade;
import com.brarivik.hospitalonline.http.api.SystemApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.service.base.BaseService;
import com.brarivik.hospitalonline.ui.activity.UpgradeActivity;
import com.qw.soul.permission.SoulPermission;

public class CheckUpgradeService extends BaseService {
    private SystemApi systemApi = RetrofitClient.getInstance().create(SystemApi.class);
    /**
     * Created on the first successful response and then reused, so each broadcast carries the
     * latest upgrade_info extra, which overwrites the earlier one.
     */
    private Intent intent;

    @Override
    public void serviceLogic() {
        getVersionInfo(0);
    }

    private void getVersionInfo(final int type) {
        if(SoulPermission.getInstance().getTopActivity() instanceof UpgradeActivity) return;
        systemApi.getUpgradeInfo(type)
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<Upgrade>() {
                    @Override
                    protected void onSuccess(BaseCallModel<Upgrade> model) {
                        // A null model sends nothing. A model whose data is null still broadcasts,
                        // and the receiver then finds no Upgrade and does nothing.
                        if (model != null) {
                            if(intent == null){
                                intent = new Intent("action_check_upgrade");
                                // 8.0 起清单注册的接收者只收得到指明本应用的广播
                                intent.setPackage(getPackageName());
                            }
                            intent.putExtra("upgrade_info", model.getData());
                            sendBroadcast(intent);
                        }
                    }

                    // Errors are dropped, so a failed check simply produces no broadcast.
                    @Override
                    protected void onFail(String error) {
                    }
                });
    }

}
