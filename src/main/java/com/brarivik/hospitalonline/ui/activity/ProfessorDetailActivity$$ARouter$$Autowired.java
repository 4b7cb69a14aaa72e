/*
 * Copies the "professor_id" and "position" int extras from a ProfessorDetailActivity's launching
 * Intent into its fields. When an extra is absent, the field's current value is passed as the
 * default, so it stays unchanged.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProfessorDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfessorDetailActivity substitute = (ProfessorDetailActivity)target;
    substitute.professor_id = substitute.getIntent().getIntExtra("professor_id", substitute.professor_id);
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
  }
}
