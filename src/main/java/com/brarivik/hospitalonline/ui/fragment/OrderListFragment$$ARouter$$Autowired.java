/*
 * Copies the "order_type" and "pay_status" strings from an OrderListFragment's arguments bundle
 * into its orderType and payStatus fields when inject is called with that fragment.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderListFragment substitute = (OrderListFragment)target;
    // The fragment's arguments must be set before inject runs; a key that is missing from the
    // bundle yields null.
    substitute.orderType = substitute.getArguments().getString("order_type");
    substitute.payStatus = substitute.getArguments().getString("pay_status");
  }
}
