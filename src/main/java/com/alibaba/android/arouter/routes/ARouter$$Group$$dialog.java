/*
 * Registers the one route of the "dialog" group: "/dialog/professor/tip" maps to
 * ProfessorTipDialog under RouteType.ACTIVITY, with two typed extras, priority -1 and an extra int
 * of Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brarivik.hospitalonline.ui.dialog.ProfessorTipDialog;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$dialog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dialog/professor/tip", RouteMeta.build(RouteType.ACTIVITY, ProfessorTipDialog.class, "/dialog/professor/tip", "dialog", new HashMap<String, Integer>() {{put("inquiry_type", 8); put("position", 3); }}, -1, -2147483648));
  }
}
