/*
 * Sets WaitingRoomFragment.waitRoom from the "wait_room_info" parcelable in the fragment's
 * argument bundle when inject is called. initView reads every displayed value from waitRoom, so it
 * must be set first.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.bean.WaitRoom;

public class WaitingRoomFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WaitingRoomFragment substitute = (WaitingRoomFragment)target;
    substitute.waitRoom = (WaitRoom) substitute.getArguments().getParcelable("wait_room_info");
  }
}
