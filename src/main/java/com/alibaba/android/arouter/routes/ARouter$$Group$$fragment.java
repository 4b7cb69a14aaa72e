/*
 * Registers nine routes of the "fragment" group into the path table that ARouter passes in. Each
 * entry is keyed by the same path string it carries, with its fragment class and the names of the
 * extras it accepts. ARouter$$Root$$app maps the group name "fragment" to this class, so these
 * entries enter the table when that group is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brarivik.hospitalonline.ui.fragment.AppointmentListFragment;
import com.brarivik.hospitalonline.ui.fragment.DeptDetailListFragment;
import com.brarivik.hospitalonline.ui.fragment.FeedbackFragment;
import com.brarivik.hospitalonline.ui.fragment.HelpFragment;
import com.brarivik.hospitalonline.ui.fragment.MessageListFragment;
import com.brarivik.hospitalonline.ui.fragment.OrderListFragment;
import com.brarivik.hospitalonline.ui.fragment.OutPatientListFragment;
import com.brarivik.hospitalonline.ui.fragment.QuestionnaireFragment;
import com.brarivik.hospitalonline.ui.fragment.WaitingRoomFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the "fragment" routes. navigation() on one of these paths returns a new instance of the
 * fragment with the extras as its arguments.
 */
public class ARouter$$Group$$fragment implements IRouteGroup {
  /**
   * Every entry passes priority -1 and extra Integer.MIN_VALUE to RouteMeta.build; a route without
   * extras passes null instead of a map.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each double-brace HashMap is an anonymous subclass filled in its initializer, mapping an
    // extra name to the integer type code ARouter records for that extra.
    atlas.put("/fragment/appointment/list", RouteMeta.build(RouteType.FRAGMENT, AppointmentListFragment.class, "/fragment/appointment/list", "fragment", new HashMap<String, Integer>() {{put("apt_status", 8); put("apt_type", 8); }}, -1, -2147483648));
    atlas.put("/fragment/dept/detail/list", RouteMeta.build(RouteType.FRAGMENT, DeptDetailListFragment.class, "/fragment/dept/detail/list", "fragment", new HashMap<String, Integer>() {{put("dept_type", 8); }}, -1, -2147483648));
    atlas.put("/fragment/feedback", RouteMeta.build(RouteType.FRAGMENT, FeedbackFragment.class, "/fragment/feedback", "fragment", null, -1, -2147483648));
    atlas.put("/fragment/help", RouteMeta.build(RouteType.FRAGMENT, HelpFragment.class, "/fragment/help", "fragment", null, -1, -2147483648));
    atlas.put("/fragment/msg/list", RouteMeta.build(RouteType.FRAGMENT, MessageListFragment.class, "/fragment/msg/list", "fragment", new HashMap<String, Integer>() {{put("msg_type", 8); }}, -1, -2147483648));
    atlas.put("/fragment/order/list", RouteMeta.build(RouteType.FRAGMENT, OrderListFragment.class, "/fragment/order/list", "fragment", new HashMap<String, Integer>() {{put("order_type", 8); put("pay_status", 8); }}, -1, -2147483648));
    atlas.put("/fragment/outpatient/list", RouteMeta.build(RouteType.FRAGMENT, OutPatientListFragment.class, "/fragment/outpatient/list", "fragment", new HashMap<String, Integer>() {{put("dept_id", 3); put("arrange_day", 8); put("doctor_id", 3); put("is_team", 0); }}, -1, -2147483648));
    atlas.put("/fragment/questionnaire", RouteMeta.build(RouteType.FRAGMENT, QuestionnaireFragment.class, "/fragment/questionnaire", "fragment", new HashMap<String, Integer>() {{put("questions_bean", 10); put("position", 3); put("count", 3); put("questions_type", 8); }}, -1, -2147483648));
    // Paths are looked up as exact strings, so a caller must build "/fragment/waittingroom"
    // spelled as it is here.
    atlas.put("/fragment/waittingroom", RouteMeta.build(RouteType.FRAGMENT, WaitingRoomFragment.class, "/fragment/waittingroom", "fragment", new HashMap<String, Integer>() {{put("wait_room_info", 10); }}, -1, -2147483648));
  }
}
