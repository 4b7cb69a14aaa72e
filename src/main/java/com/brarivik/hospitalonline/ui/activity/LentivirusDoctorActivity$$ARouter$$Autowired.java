/*
 * Copies navigation extras from the target's intent into LentivirusDoctorActivity's fields. inject
 * casts its argument, so it must be given that activity. Int and boolean extras fall back to the
 * field's current value when absent, while arrange_day becomes null if its extra is missing.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LentivirusDoctorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LentivirusDoctorActivity substitute = (LentivirusDoctorActivity)target;
    substitute.doctorId = substitute.getIntent().getIntExtra("doctor_id", substitute.doctorId);
    substitute.paxzDoctorId = substitute.getIntent().getIntExtra("paxz_doctor_id", substitute.paxzDoctorId);
    substitute.hideArrange = substitute.getIntent().getBooleanExtra("hide_arrange", substitute.hideArrange);
    substitute.isTeam = substitute.getIntent().getBooleanExtra("is_team", substitute.isTeam);
    substitute.fromScan = substitute.getIntent().getBooleanExtra("from_scan", substitute.fromScan);
    substitute.arrange_day = substitute.getIntent().getStringExtra("arrange_day");
  }
}
