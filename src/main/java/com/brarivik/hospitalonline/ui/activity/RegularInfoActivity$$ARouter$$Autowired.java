/*
 * Fills RegularInfoActivity.regular from the launching intent: inject casts the target, looks up
 * ARouter's SerializationService, then reads the Parcelable extra named regular_info, which leaves
 * null when none was passed.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Regular;

public class RegularInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegularInfoActivity substitute = (RegularInfoActivity)target;
    substitute.regular = (Regular) substitute.getIntent().getParcelableExtra("regular_info");
  }
}
