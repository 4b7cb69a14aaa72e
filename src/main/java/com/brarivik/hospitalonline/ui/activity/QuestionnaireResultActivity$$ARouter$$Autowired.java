/*
 * Fills the result activity's `result` field from the "questionnaire_result" parcelable extra of
 * the intent that opened it. It does this when ARouter runs injection on that activity.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.QuestionnaireResult;

public class QuestionnaireResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QuestionnaireResultActivity substitute = (QuestionnaireResultActivity)target;
    // getParcelableExtra returns null when the extra is absent, and initView reads `result` with
    // no null check, so every launch must carry this extra.
    substitute.result = (QuestionnaireResult) substitute.getIntent().getParcelableExtra("questionnaire_result");
  }
}
