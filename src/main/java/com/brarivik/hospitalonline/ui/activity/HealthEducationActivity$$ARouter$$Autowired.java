/*
 * When ARouter injects a HealthEducationActivity, this copies the two route extras into its
 * fields. type_id keeps its current value if the extra is absent, while dept_name becomes null. It
 * has to run before the activity reads these fields in initView and getVideoList.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HealthEducationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HealthEducationActivity substitute = (HealthEducationActivity)target;
    substitute.type_id = substitute.getIntent().getIntExtra("type_id", substitute.type_id);
    substitute.dept_name = substitute.getIntent().getStringExtra("dept_name");
  }
}
