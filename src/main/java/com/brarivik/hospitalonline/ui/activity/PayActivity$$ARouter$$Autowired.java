/*
 * Copies the payment screen's arguments from the launching intent's extras into PayActivity's
 * fields when the router injects into the activity.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayActivity substitute = (PayActivity)target;
    // String extras that are absent become null.
    substitute.aptId = substitute.getIntent().getStringExtra("appointment_id");
    // A missing prescription_id keeps the field's current value, which is 0 unless set earlier.
    substitute.prescriptionId = substitute.getIntent().getIntExtra("prescription_id", substitute.prescriptionId);
    substitute.orderId = substitute.getIntent().getStringExtra("order_id");
    substitute.orderType = substitute.getIntent().getStringExtra("order_type");
    substitute.deliveryMethod = substitute.getIntent().getStringExtra("delivery_method");
  }
}
