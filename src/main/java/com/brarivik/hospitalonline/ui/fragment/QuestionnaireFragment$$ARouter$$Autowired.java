/*
 * Copies QuestionnaireFragment's argument bundle into its fields when inject is called: the
 * question parcelable under "questions_bean", the position under "position", and "count" and
 * "questions_type" under their field names. The fragment reads these fields in initView and
 * initData, so until inject runs they keep their defaults.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.Questionnaire;

public class QuestionnaireFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QuestionnaireFragment substitute = (QuestionnaireFragment)target;
    substitute.questionsBean = (Questionnaire.QuestionsBean) substitute.getArguments().getParcelable("questions_bean");
    substitute.pos = substitute.getArguments().getInt("position");
    substitute.count = substitute.getArguments().getInt("count");
    substitute.questions_type = substitute.getArguments().getString("questions_type");
  }
}
