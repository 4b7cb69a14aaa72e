/*
 * Reads dept_id, arrange_day, doctor_id and is_team from an OutPatientListFragment's arguments
 * into its matching fields when inject is called with that fragment.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OutPatientListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OutPatientListFragment substitute = (OutPatientListFragment)target;
    // getInt and getBoolean return 0 and false for missing keys, so an absent is_team selects the
    // department branch, and an absent dept_id is sent as 0.
    substitute.deptId = substitute.getArguments().getInt("dept_id");
    substitute.arrange_day = substitute.getArguments().getString("arrange_day");
    substitute.doctorId = substitute.getArguments().getInt("doctor_id");
    substitute.isTeam = substitute.getArguments().getBoolean("is_team");
  }
}
