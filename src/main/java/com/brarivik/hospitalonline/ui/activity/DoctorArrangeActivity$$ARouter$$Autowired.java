/*
 * Copies launch-intent extras into a DoctorArrangeActivity's fields when ARouter injects it. Each
 * int and boolean extra falls back to the field's current value when it is absent, while
 * arrange_day is always overwritten by the string extra and becomes null if that extra is missing.
 * The SerializationService is looked up from ARouter first but is not used for any field.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DoctorArrangeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DoctorArrangeActivity substitute = (DoctorArrangeActivity)target;
    substitute.doctorId = substitute.getIntent().getIntExtra("doctor_id", substitute.doctorId);
    substitute.paxzDoctorId = substitute.getIntent().getIntExtra("paxz_doctor_id", substitute.paxzDoctorId);
    substitute.hideArrange = substitute.getIntent().getBooleanExtra("hide_arrange", substitute.hideArrange);
    substitute.isTeam = substitute.getIntent().getBooleanExtra("is_team", substitute.isTeam);
    substitute.fromScan = substitute.getIntent().getBooleanExtra("from_scan", substitute.fromScan);
    substitute.arrange_day = substitute.getIntent().getStringExtra("arrange_day");
  }
}
