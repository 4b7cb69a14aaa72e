/*
 * Copies the "prescription_id" int extra from the launching intent of a PrescriptionDetailActivity
 * into its prescriptionId field whenever inject is called with that activity.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class PrescriptionDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrescriptionDetailActivity substitute = (PrescriptionDetailActivity)target;
    // If the extra is absent, the field keeps the value it already had, which is 0 unless it was
    // set earlier.
    substitute.prescriptionId = substitute.getIntent().getIntExtra("prescription_id", substitute.prescriptionId);
  }
}
