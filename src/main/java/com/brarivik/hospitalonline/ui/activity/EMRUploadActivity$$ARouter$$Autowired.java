/*
 * Copies intent extras into an EMRUploadActivity. The appointment_id string goes to aptId, which
 * becomes null when the extra is absent. regular_id goes to regularId, which keeps its current
 * value as the default when absent.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EMRUploadActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EMRUploadActivity substitute = (EMRUploadActivity)target;
    substitute.aptId = substitute.getIntent().getStringExtra("appointment_id");
    substitute.regularId = substitute.getIntent().getIntExtra("regular_id", substitute.regularId);
  }
}
