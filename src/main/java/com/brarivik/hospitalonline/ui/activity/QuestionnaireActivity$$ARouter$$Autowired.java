/*
 * Copies the launching intent's questions_type string and answers parcelable into a
 * QuestionnaireActivity's fields when the router injects it.
 */
package com.brarivik.hospitalonline.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Answers;

@SuppressWarnings("ALL")
public class QuestionnaireActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a QuestionnaireActivity; any other object fails this cast with
    // ClassCastException.
    QuestionnaireActivity substitute = (QuestionnaireActivity)target;
    substitute.question_type = substitute.getIntent().getStringExtra("questions_type");
    substitute.answers = (Answers) substitute.getIntent().getParcelableExtra("answers");
  }
}
