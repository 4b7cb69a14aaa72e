/*
 * Fills ProfessorInquiryActivity's deptId from the "dept_id" int extra, keeping its current value
 * when that extra is absent. doctorId is always overwritten from the "doctor_id" string extra and
 * becomes null when that extra is missing.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProfessorInquiryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfessorInquiryActivity substitute = (ProfessorInquiryActivity)target;
    substitute.deptId = substitute.getIntent().getIntExtra("dept_id", substitute.deptId);
    substitute.doctorId = substitute.getIntent().getStringExtra("doctor_id");
  }
}
