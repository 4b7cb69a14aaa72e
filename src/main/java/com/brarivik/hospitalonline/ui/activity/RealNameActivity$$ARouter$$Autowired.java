/*
 * Copies three intent extras into RealNameActivity's fields when ARouter injection runs for it:
 * the regular_info and patient_info Parcelables and the real_type string.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.Regular;

public class RealNameActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RealNameActivity substitute = (RealNameActivity)target;
    // An extra that is absent leaves its field null, because getParcelableExtra and getStringExtra
    // return null for missing keys.
    substitute.regular = (Regular) substitute.getIntent().getParcelableExtra("regular_info");
    substitute.patient = (Patient) substitute.getIntent().getParcelableExtra("patient_info");
    substitute.real_type = substitute.getIntent().getStringExtra("real_type");
  }
}
