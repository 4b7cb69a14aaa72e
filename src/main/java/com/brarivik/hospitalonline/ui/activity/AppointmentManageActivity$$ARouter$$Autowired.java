/*
 * Fills the two routed fields of the appointment management activity from the launching Intent.
 * apt_type comes from the string extra of that name and is null when absent. pageIndex comes from
 * the int extra "index" and keeps the field's current value when that extra is missing.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointmentManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointmentManageActivity substitute = (AppointmentManageActivity)target;
    substitute.apt_type = substitute.getIntent().getStringExtra("apt_type");
    substitute.pageIndex = substitute.getIntent().getIntExtra("index", substitute.pageIndex);
  }
}
