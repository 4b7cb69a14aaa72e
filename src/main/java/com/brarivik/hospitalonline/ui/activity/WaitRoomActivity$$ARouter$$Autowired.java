/*
 * Copies the "appointment_id" string extra from WaitRoomActivity's launching intent into its aptId
 * field when inject gets that activity; a missing extra leaves aptId null.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WaitRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WaitRoomActivity substitute = (WaitRoomActivity)target;
    substitute.aptId = substitute.getIntent().getStringExtra("appointment_id");
  }
}
