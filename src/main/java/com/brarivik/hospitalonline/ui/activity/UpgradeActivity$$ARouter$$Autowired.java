/*
 * Fills UpgradeActivity's upgrade field from the launching intent: inject casts the target to
 * UpgradeActivity and reads the Parcelable extra keyed "upgrade_info", the same key named in the
 * field's @Autowired annotation.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Upgrade;

public class UpgradeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpgradeActivity substitute = (UpgradeActivity)target;
    substitute.upgrade = substitute.getIntent().getParcelableExtra("upgrade_info");
  }
}
