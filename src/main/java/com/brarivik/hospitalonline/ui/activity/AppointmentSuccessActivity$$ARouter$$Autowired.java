/*
 * Reads the "appointment_id" string extra into the activity's aptId field and logs an error under
 * the tag "ARouter::" when it is absent.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointmentSuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointmentSuccessActivity substitute = (AppointmentSuccessActivity)target;
    substitute.aptId = substitute.getIntent().getStringExtra("appointment_id");
    // A missing extra is only logged; aptId stays null and the activity carries on using it for
    // its request and for navigation.
    if (substitute.aptId == null) {
      Log.e("ARouter::", "The field 'aptId' is null, in class '" + AppointmentSuccessActivity.class.getName() + "!");
    }
  }
}
