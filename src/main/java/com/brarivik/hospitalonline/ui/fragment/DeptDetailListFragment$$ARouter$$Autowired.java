/*
 * Copies the "dept_type" argument into DeptDetailListFragment.deptType when inject runs, and logs
 * an error under the "ARouter::" tag if the value is missing or null. The fragment still goes on
 * with a null deptType.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeptDetailListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeptDetailListFragment substitute = (DeptDetailListFragment)target;
    substitute.deptType = substitute.getArguments().getString("dept_type");
    if (null == substitute.deptType) {
      Log.e("ARouter::", "The field 'deptType' is null, in class '" + DeptDetailListFragment.class.getName() + "!");
    }
  }
}
