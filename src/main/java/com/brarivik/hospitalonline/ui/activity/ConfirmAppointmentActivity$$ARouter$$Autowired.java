/*
 * Copies intent extras into the routed fields of ConfirmAppointmentActivity. The arrangement id
 * keeps whatever value the field already holds when its extra is absent, while the doctor parcel
 * and the inquiry type become null when their extras are missing.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Doctor;

public class ConfirmAppointmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConfirmAppointmentActivity substitute = (ConfirmAppointmentActivity)target;
    substitute.arrangeInfoId = substitute.getIntent().getIntExtra("arrange_info_id", substitute.arrangeInfoId);
    substitute.doctorInfo = (Doctor) substitute.getIntent().getParcelableExtra("doctor_info");
    substitute.inquiryType = substitute.getIntent().getStringExtra("inquiry_type");
  }
}
