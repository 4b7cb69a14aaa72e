/*
 * Copies the fragment's argument bundle into LentivirusDialog's annotated fields, reading each
 * value under the key named in that field's @Autowired annotation.
 */
package com.brarivik.hospitalonline.ui.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LentivirusDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LentivirusDialog substitute = (LentivirusDialog)target;
    // getArguments() must be non-null when inject runs; a missing key reads as 0 for ints, false
    // for booleans and null for the string, as Bundle defaults.
    substitute.doctorId = substitute.getArguments().getInt("doctor_id");
    substitute.paxzDoctorId = substitute.getArguments().getInt("paxz_doctor_id");
    substitute.hideArrange = substitute.getArguments().getBoolean("hide_arrange");
    substitute.isTeam = substitute.getArguments().getBoolean("is_team");
    substitute.fromScan = substitute.getArguments().getBoolean("from_scan");
    substitute.arrange_day = substitute.getArguments().getString("arrange_day");
  }
}
