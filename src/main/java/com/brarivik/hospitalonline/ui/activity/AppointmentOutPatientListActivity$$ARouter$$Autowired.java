/*
 * Copies the integer "dept_id" extra from the launching intent into the activity's deptId field
 * when inject is called.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointmentOutPatientListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointmentOutPatientListActivity substitute = (AppointmentOutPatientListActivity)target;
    // getIntExtra falls back to the field's current value when the intent has no "dept_id", which
    // is 0 unless something set it earlier.
    substitute.deptId = substitute.getIntent().getIntExtra("dept_id", substitute.deptId);
  }
}
