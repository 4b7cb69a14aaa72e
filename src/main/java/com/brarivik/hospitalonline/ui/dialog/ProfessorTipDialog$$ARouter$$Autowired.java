/*
 * Fills a ProfessorTipDialog's inquiry_type and position from the Intent that started it when
 * ARouter injects it. A missing "inquiry_type" extra gives null, and a missing "position" extra
 * keeps the field's current value.
 */
package com.brarivik.hospitalonline.ui.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProfessorTipDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up on every inject call, but neither assignment below reads it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfessorTipDialog substitute = (ProfessorTipDialog)target;
    substitute.inquiry_type = substitute.getIntent().getStringExtra("inquiry_type");
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
  }
}
