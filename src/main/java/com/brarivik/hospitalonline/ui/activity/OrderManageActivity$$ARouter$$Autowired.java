/*
 * Fills OrderManageActivity's page index from the launching intent's "index" extra when the router
 * injects into the activity.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderManageActivity substitute = (OrderManageActivity)target;
    // When the extra is missing, getIntExtra returns the field's current value, so the default of
    // 0 is kept.
    substitute.pageIndex = substitute.getIntent().getIntExtra("index", substitute.pageIndex);
  }
}
