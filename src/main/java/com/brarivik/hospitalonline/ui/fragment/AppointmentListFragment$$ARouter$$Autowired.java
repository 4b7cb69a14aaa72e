/*
 * Copies the "apt_status" and "apt_type" argument strings into the matching
 * AppointmentListFragment fields when inject runs; a key that is absent leaves its field null.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointmentListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointmentListFragment substitute = (AppointmentListFragment)target;
    // Both reads go through getArguments(), so the fragment must have an arguments Bundle before
    // inject is called.
    substitute.aptStatus = substitute.getArguments().getString("apt_status");
    substitute.apt_type = substitute.getArguments().getString("apt_type");
  }
}
