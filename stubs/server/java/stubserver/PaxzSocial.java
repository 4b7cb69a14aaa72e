// Backend stand-in, health SDK community and services: friends and friend requests, notifications, chats with the
// assistant and with doctors, doctors (seeded: the hospital's doctors) and following them, doctor services and orders,
// the mall's entities, addresses and areas, check pictures, drug reminder rules, app version, slides and articles.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.PaxzApi.*;

class PaxzSocial {

    static void register() {
        seed();
        route(PaxzSocial::appVersion, "/mobile/app/queryMobileAppByAppId.do");
        route(req -> soa("查询成功", linked(req, where("slide", "type", req.get("type")))), "/mobile/app/queryMobileAppSildeList.do");
        route(req -> soa("查询成功", linked(req, where("article", "type", req.get("type")))), "/mobile/app/queryMobileAppArticleList.do");
        route(PaxzSocial::areas, "/mobile/area/queryMobileAreaListByParentId.do");
        route(PaxzSocial::entities, "/mobile/entity/queryMobileEntityListByPage.do");

        route(PaxzSocial::handleQrCode, "/mobile/app/handleQrCode.do");
        route(PaxzSocial::collectDoctor, "/mobile/doctor/real/addMobileDoctorToCollect.do");
        route(PaxzSocial::unfollowDoctor, "/mobile/app/unFollowDoctor.do");
        route(PaxzSocial::followedDoctors, "/mobile/app/getFollowDoctors");
        route(PaxzSocial::hospitalDoctor, "/srm/hospital/doctor");
        route(PaxzSocial::attention, "/srm/public/query_attention");
        route(PaxzSocial::doctorList, "/mobile/doctor/queryMobileDoctorList.do");
        route(PaxzSocial::doctorDetail, "/mobile/doctor/queryMobileDoctorDetailByDoctorId.do");
        route(PaxzSocial::doctorServer, "/mobile/doctor/server/queryMobileDoctorServer.do");
        route(PaxzSocial::collectedDoctors, "/mobile/user/real/queryMobileUserCollectDoctorList.do");

        route(req -> orders(req, false), "/mobile/user/order/queryMobileUserOrderListByUserId.do");
        route(req -> orders(req, true), "/mobile/user/order/queryMobileUserOrderListByDoctorIdAndUserId.do");
        route(PaxzSocial::cancelOrder, "/mobile/user/order/cancelMobileUserOrder.do");
        route(PaxzSocial::deleteOrder, "/mobile/user/order/deleteMobileUserOrder.do");
        route(PaxzSocial::preparePay, "/mobile/user/order/queryUserOrderPreparePay.do");

        route(PaxzSocial::searchUsers, "/mobile/user/queryMobileUserList.do");
        route(PaxzSocial::friendList, "/mobile/user/queryMobileUserFriendList.do");
        route(PaxzSocial::friendDetail, "/mobile/user/friendship/queryMobileUserFriendshipToOther.do");
        route(PaxzSocial::buildFriendship, "/mobile/user/friendship/buildMobileUserFriendship.do");
        route(PaxzSocial::deleteFriendship, "/mobile/user/friendship/deleteMobileUserFriendship.do");
        route(PaxzSocial::remarkFriend, "/mobile/user/friendship/reviseMobileUserFriendship.do");
        route(PaxzSocial::friendAuth, "/mobile/user/friendship/updateMobileUserFriendshipAuth.do");
        route(PaxzSocial::sendUserMsg, "/mobile/user/msg/sendMsgToMobileUser.do");
        route(PaxzSocial::userMsgList, "/mobile/user/msg/queryMobileUserMsgList.do");
        route(PaxzSocial::userMsgCount, "/mobile/user/msg/queryMobileUserMsgCount.do");
        route(PaxzSocial::deleteUserMsg, "/mobile/user/msg/deleteMobileUserMsg.do");
        route(PaxzSocial::notifyList, "/mobile/push/msg/queryMobilePushMsgByPage.do");
        route(req -> delete("notify", row -> same(row.get("id"), req.get("msgId"))) > 0 ? soa("删除成功", null) : soaError("消息不存在"),
                "/mobile/push/msg/deleteMobilePushMsg.do");

        route(req -> addChat(req, "gmMsg", "MANAGER"), "/mobile/user/msg/addMobileUserAndGmMsg.do");
        route(req -> chatPage(req, "gmMsg"), "/mobile/user/msg/queryMobileUserAndGmMsgListByPage.do");
        route(req -> addChat(req, "doctorMsg", "DOCTOR"), "/mobile/user/msg/addMobileUserAndDoctorMsg.do");
        route(req -> chatPage(req, "doctorMsg"), "/mobile/user/msg/queryMobileUserAndDoctorMsgListByPage.do");

        route(PaxzSocial::saveAddress, "/mobile/user/address/addOrUpdateMobileUserAddress.do");
        route(PaxzSocial::addresses, "/mobile/user/address/queryMobileUserAddressByUserId.do");
        route(PaxzSocial::defaultAddress, "/mobile/user/address/setDefaultMobileUserAddress.do");
        route(req -> delete("address", row -> same(row.get("id"), req.get("addressId"))) > 0 ? soa("删除成功", null) : soaError("地址不存在"),
                "/mobile/user/address/deleteMobileUserAddressById.do");

        route(PaxzSocial::uploadImage, "/srm/public/upload_image");
        route(PaxzSocial::addCheckPic, "/mobile/user/case/uploadMobileUserCaseCheckPic.do");
        route(PaxzSocial::checkPics, "/mobile/user/case/queryMobileUserCaseCheckPic.do");
        route(req -> delete("checkPic", row -> same(row.get("id"), req.get("picId"))) > 0 ? soa("删除成功", null) : soaError("图片不存在"),
                "/mobile/user/case/deleteMobileUserCaseCheckPic.do");

        route(req -> soa("查询成功", where("drugRule", "userId", req.get("userId"))), "/mobile/user/drug/queryMobileUserDrugRecordListMVNew.do");
        route(PaxzSocial::closeRemind, "/mobile/user/drug/CloseRemind.do");
    }

    // ---- seed: what the app only reads ----

    static void seed() {
        image("/system_file/paxz_logo.png", new Color(0x4B7AEA));
        insert("app", map("appId", "PAXZ_ANDROID", "appName", "健康管理", "lastestVersion", "1.9.0", "fileName", "paxz.apk",
                "fileSize", "0", "updateSign", "N", "updateContent", ""));
        String[][] slides = {{"健康监测", "/hx/index.html#/healthRecord"}, {"用药提醒", "/hx/index.html#/medicineRecord"}};
        for (int i = 0; i < slides.length; i++) {
            image("/system_file/slide" + i + ".png", new Color(0x44E8CA + i * 0x2000));
            insert("slide", map("type", "PAXZ_HOME_PAGE", "title", slides[i][0], "coverPic", "/system_file/slide" + i + ".png",
                    "replyType", "URL", "replyValue", slides[i][1], "sortOrder", i));
        }
        insert("article", map("type", "PAXZ_HOME_PAGE", "title", "高血压患者如何正确测量血压", "replyValue", "/hx/index.html#/healthInfoList"));
        insert("article", map("type", "PAXZ_HOME_PAGE", "title", "糖尿病饮食注意事项", "replyValue", "/hx/index.html#/healthInfoList"));
        // the hospital's doctors (same ids and names as the hospital server's)
        Object[][] doctors = {{101, "王建国", "心血管内科", "主任医师", "高血压、冠心病、心力衰竭"}, {102, "李秀英", "消化内科", "副主任医师", "胃炎、消化性溃疡、肝病"},
                {103, "张伟", "呼吸内科", "主治医师", "慢性咳嗽、哮喘、肺部感染"}, {104, "刘洋", "骨科", "主任医师", "骨折、颈肩腰腿痛、关节置换"},
                {105, "陈静", "妇科", "副主任医师", "月经不调、妇科炎症"}, {106, "赵敏", "儿科门诊", "主治医师", "小儿发热、腹泻、生长发育"}};
        for (Object[] doctor : doctors) {
            image("/system_file/doctor" + doctor[0] + ".png", new Color(0x7CAAFF));
            insert("doctor", map("id", ((Integer) doctor[0]).longValue(), "realName", doctor[1], "deptName", doctor[2], "hospitalJob", doctor[3],
                    "goodAtDisease", doctor[4], "hospitalName", "互联网医院", "hospitalTeam", doctor[2], "authState", "PASS",
                    "headImg", "/system_file/doctor" + doctor[0] + ".png", "briefIntroduction", doctor[1] + "，" + doctor[3] + "，擅长" + doctor[4] + "。",
                    "personalHonor", "", "workExperience", "从事临床工作多年", "workTime", "周一至周五 8:00-17:00"));
            insert("doctorServer", map("serverId", "S" + doctor[0], "doctorId", doctor[0], "name", "图文咨询", "icon", "/system_file/paxz_logo.png",
                    "description", "与医生图文交流，解答健康问题", "sign", "TWZX", "price", "30.00", "cycleUnit", "次"));
        }
        Object[][] entities = {{"电子血压计", "上臂式，一键测量", "血压,家用", "健康商城"}, {"血糖仪套装", "含试纸50片", "血糖,试纸", "健康商城"},
                {"指夹式血氧仪", "血氧饱和度与脉率", "血氧,脉率", "健康商城"}};
        for (int i = 0; i < entities.length; i++) {
            image("/system_file/entity" + i + ".png", new Color(0xFDCA04));
            insert("entity", map("name", entities[i][0], "remark", entities[i][1], "keywords", entities[i][2], "providerName", entities[i][3],
                    "thumb", "/system_file/entity" + i + ".png", "price", String.valueOf(99 + i * 100)));
        }
        // areas: provinces (parent 0), their cities and districts
        Object[][] areas = {{"北京市", new String[]{"北京市:东城区,西城区,朝阳区,海淀区"}},
                {"广东省", new String[]{"广州市:越秀区,天河区,海珠区", "深圳市:福田区,南山区,宝安区"}},
                {"浙江省", new String[]{"杭州市:上城区,西湖区,滨江区"}}};
        for (Object[] province : areas) {
            Map<String, Object> p = insert("area", map("areaName", province[0], "parentId", 0L, "level", 1));
            for (String city : (String[]) province[1]) {
                Map<String, Object> c = insert("area", map("areaName", city.split(":")[0], "parentId", p.get("id"), "level", 2));
                for (String district : city.split(":")[1].split(",")) {
                    insert("area", map("areaName", district, "parentId", c.get("id"), "level", 3));
                }
            }
        }
        String[] tags = {"血常规", "尿常规", "心电图", "B超", "CT/核磁", "其他"};
        for (String tag : tags) {
            insert("picTag", map("parentId", 0, "name", tag, "icon", "/system_file/paxz_logo.png"));
        }
    }

    static void image(String path, Color color) {
        try {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            OBJECTS.put(path, out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy with the server's own paths turned into addresses the client can load. */
    static Map<String, Object> linked(Req req, Map<String, Object> row) {
        Map<String, Object> copy = without(row);
        for (Map.Entry<String, Object> entry : copy.entrySet()) {
            if (entry.getValue() instanceof String && (((String) entry.getValue()).startsWith("/system_file/") || ((String) entry.getValue()).startsWith("/hx/"))) {
                entry.setValue(req.url((String) entry.getValue()));
            }
        }
        return copy;
    }

    static List<Object> linked(Req req, List<Map<String, Object>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(linked(req, row));
        }
        return list;
    }

    static Object appVersion(Req req) {
        Map<String, Object> app = first("app", "appId", req.get("appId"));
        return app == null ? soaError("应用不存在") : soa("查询成功", app);
    }

    static Object areas(Req req) {
        return soa("查询成功", where("area", "parentId", req.has("parentId") ? req.get("parentId") : "0"));
    }

    static Object entities(Req req) {
        return soa("查询成功", linked(req, page(table("entity"), req.num("pageNo", 1), req.num("pageSize", 0))));
    }

    // ---- doctors ----

    static Map<String, Object> doctor(Object id) {
        return first("doctor", "id", id);
    }

    static boolean follows(Object userId, Object doctorId) {
        return !select("follow", row -> same(row.get("userId"), userId) && same(row.get("doctorId"), doctorId)).isEmpty();
    }

    static Object follow(Req req, String doctorId) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return soaError("请先登录");
        }
        if (doctor(doctorId) == null) {
            return soaError("医生不存在");
        }
        if (follows(req.get("userId"), doctorId)) {
            return soa("已关注该医生", null);
        }
        insert("follow", map("userId", req.get("userId"), "doctorId", doctorId, "followTime", now()));
        return soa("关注成功", null);
    }

    /** A "PAXZ…" code: one carrying a doctorId follows that doctor. */
    static Object handleQrCode(Req req) {
        if (!req.has("doctorId")) {
            return soaError("无法识别的二维码");
        }
        return follow(req, req.get("doctorId"));
    }

    static Object collectDoctor(Req req) {
        return follow(req, req.get("doctorId"));
    }

    static Object unfollowDoctor(Req req) {
        int removed = delete("follow", row -> same(row.get("userId"), req.get("userId")) && same(row.get("doctorId"), req.get("doctorId")));
        return removed > 0 ? soa("已取消关注", null) : soaError("未关注该医生");
    }

    /** The hospital app's list: followed doctors grouped by department. */
    static Object followedDoctors(Req req) {
        Map<String, List<Object>> byDept = new LinkedHashMap<>();
        for (Map<String, Object> follow : where("follow", "userId", req.get("userId"))) {
            Map<String, Object> doctor = doctor(follow.get("doctorId"));
            byDept.computeIfAbsent(String.valueOf(doctor.get("deptName")), key -> new ArrayList<>()).add(map(
                    "net_hospital_doc_id", ((Number) doctor.get("id")).intValue(), "doctor_id", ((Number) doctor.get("id")).intValue(),
                    "head_img", req.url(String.valueOf(doctor.get("headImg"))), "doctor_name", doctor.get("realName"), "dept_name", doctor.get("deptName")));
        }
        List<Object> groups = new ArrayList<>();
        byDept.forEach((dept, list) -> groups.add(map("dept_name", dept, "dept_info", list)));
        return soa("查询成功", groups);
    }

    static Object hospitalDoctor(Req req) {
        Map<String, Object> doctor = doctor(req.get("doctorId"));
        if (doctor == null) {
            return dataError(1, "医生不存在");
        }
        return data(map("doctor_id", ((Number) doctor.get("id")).intValue(), "doctor_name", doctor.get("realName"),
                "head_img", req.url(String.valueOf(doctor.get("headImg"))), "positional_title", doctor.get("hospitalJob"),
                "dept_name", doctor.get("deptName"), "skilled_in", doctor.get("goodAtDisease"), "is_follow", follows(req.get("userId"), doctor.get("id")) ? 1 : 0));
    }

    /** An ECG report is read by a doctor the user follows: without one there is nobody to pay for a reading. */
    static Object attention(Req req) {
        return where("follow", "userId", req.get("userId")).isEmpty() ? dataError(1, "请先关注医生") : data(null);
    }

    static Map<String, Object> doctorView(Req req, Map<String, Object> doctor) {
        Map<String, Object> view = linked(req, doctor);
        view.put("isCollected", follows(req.get("userId"), doctor.get("id")) ? "Y" : "N");
        return view;
    }

    static Object doctorList(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> doctor : table("doctor")) {
            if (String.valueOf(doctor.get("realName")).contains(req.get("doctorName"))) {
                list.add(doctorView(req, doctor));
            }
        }
        return soa("查询成功", list);
    }

    static Object doctorDetail(Req req) {
        Map<String, Object> doctor = doctor(req.get("doctorId"));
        return doctor == null ? soaError("医生不存在") : soa("查询成功", doctorView(req, doctor));
    }

    /** A doctor with the user's relation: services offered, serving (an open service order), follow time, unread messages. */
    static Map<String, Object> withServer(Req req, Map<String, Object> doctor) {
        Map<String, Object> view = doctorView(req, doctor);
        boolean serving = !select("order", row -> same(row.get("userId"), req.get("userId")) && same(row.get("doctorId"), doctor.get("id"))
                && "SERVER".equals(row.get("goodsType")) && "PAY".equals(row.get("payStatus")) && "NORMAL".equals(row.get("orderStatus"))).isEmpty();
        List<Map<String, Object>> chat = select("doctorMsg", row -> same(row.get("userId"), req.get("userId")) && same(row.get("doctorId"), doctor.get("id")));
        long unread = chat.stream().filter(row -> "DOCTOR".equals(row.get("sender")) && !"READ".equals(row.get("msgStatus"))).count();
        List<Map<String, Object>> follow = select("follow", row -> same(row.get("userId"), req.get("userId")) && same(row.get("doctorId"), doctor.get("id")));
        view.put("doctor", doctorView(req, doctor));
        view.put("doctorId", doctor.get("id"));
        view.put("serverList", linked(req, where("doctorServer", "doctorId", doctor.get("id"))));
        view.put("isServing", serving);
        view.put("serverStatusTag", serving ? "SERVING" : "NONE");
        view.put("followTime", follow.isEmpty() ? null : follow.get(0).get("followTime"));
        view.put("lastestMsgTime", chat.isEmpty() ? null : chat.get(chat.size() - 1).get("insertTime"));
        view.put("noReadMsgCount", String.valueOf(unread));
        return view;
    }

    static Object doctorServer(Req req) {
        Map<String, Object> doctor = doctor(req.get("doctorId"));
        return doctor == null ? soaError("医生不存在") : soa("查询成功", withServer(req, doctor));
    }

    static Object collectedDoctors(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> follow : where("follow", "userId", req.get("userId"))) {
            list.add(withServer(req, doctor(follow.get("doctorId"))));
        }
        return soa("查询成功", list);
    }

    // ---- orders (placed on the H5 pages; here listed, cancelled, deleted and prepared for payment) ----

    static Map<String, Object> orderView(Req req, Map<String, Object> order) {
        Map<String, Object> view = without(order);
        Map<String, Object> server = first("doctorServer", "serverId", order.get("serverId"));
        Map<String, Object> entity = first("entity", "id", order.get("entityId"));
        view.put("server", server == null ? null : linked(req, server));
        view.put("entity", entity == null ? null : linked(req, entity));
        return view;
    }

    static Object orders(Req req, boolean byDoctor) {
        List<Map<String, Object>> rows = select("order", row -> same(row.get("userId"), req.get("userId"))
                && (!byDoctor || same(row.get("doctorId"), req.get("doctorId"))));
        rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get("insertTime"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : page(rows, req.num("pageNo", 1), req.num("pageSize", 0))) {
            list.add(orderView(req, row));
        }
        return soa("查询成功", list);
    }

    static Object cancelOrder(Req req) {
        Map<String, Object> order = first("order", "id", req.get("orderId"));
        if (order == null) {
            return soaError("订单不存在");
        }
        if ("PAY".equals(order.get("payStatus"))) {
            return soaError("订单已支付，无法取消");
        }
        order.put("orderStatus", "CANCEL");
        return soa("订单已取消", null);
    }

    static Object deleteOrder(Req req) {
        Map<String, Object> order = first("order", "id", req.get("orderId"));
        if (order == null) {
            return soaError("订单不存在");
        }
        if ("NORMAL".equals(order.get("orderStatus")) && "PAY".equals(order.get("payStatus"))) {
            return soaError("订单进行中，无法删除");
        }
        table("order").remove(order);
        return soa("订单已删除", null);
    }

    /** Payment parameters for an unpaid order; the payment itself goes through the payment stand-ins. */
    static Object preparePay(Req req) {
        Map<String, Object> order = first("order", "id", req.get("orderId"));
        if (order == null || !"NORMAL".equals(order.get("orderStatus"))) {
            return soaError("订单不存在或已关闭");
        }
        if ("PAY".equals(order.get("payStatus"))) {
            return soaError("订单已支付");
        }
        String amount = String.valueOf(order.get("orderAmount"));
        String nonce = md5(order.get("id") + ":" + System.nanoTime()).substring(0, 16);
        if ("WX_PAY".equals(req.get("payType"))) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + md5(nonce + amount).substring(0, 24);
            // In this stub the WeChat Pay sign is an uppercased MD5 over five fields with an empty
            // appid and no merchant key, while a real WeChat Pay app payment signs every field,
            // including appid, with the merchant's key appended, so these parameters cannot start
            // a real payment.
            return soa("预支付成功", map("appid", "", "partnerid", "paxz", "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp,
                    "packageValue", "Sign=WXPay", "sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=paxz&prepayid=" + prepayId
                            + "&timestamp=" + timestamp).toUpperCase()));
        }
        // In this stub signType says RSA but sign is an MD5 hex digest of order id, amount and
        // nonce, whereas a real Alipay RSA-signed payment string carries a base64 RSA signature
        // over the request parameters.
        return soa("预支付成功", map("partner", "paxz", "sellerID", "paxz", "outTradeNo", String.valueOf(order.get("id")),
                "subject", order.get("goodsName"), "body", order.get("goodsName"), "totalFee", amount, "notifyURL", req.url("/paxz_soa/pay/notify"),
                "service", "mobile.securitypay.pay", "paymentType", "1", "inputCharset", "utf-8", "returnURL", "",
                "signType", "RSA", "sign", md5(order.get("id") + amount + nonce)));
    }

    // ---- friends and user messages ----

    static Map<String, Object> friendship(Object userId, Object friendUserId) {
        List<Map<String, Object>> rows = select("friend", row -> same(row.get("userId"), userId) && same(row.get("friendUserId"), friendUserId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, Object> auth(Map<String, Object> friendship) {
        return friendship == null ? null : map("userId", friendship.get("userId"), "friendUserId", friendship.get("friendUserId"),
                "seeXyRecordAuth", friendship.get("seeXyRecordAuth"), "seeXyReportAuth", friendship.get("seeXyReportAuth"),
                "seeSgtzRecordAuth", friendship.get("seeSgtzRecordAuth"), "seeXtRecordAuth", friendship.get("seeXtRecordAuth"));
    }

    /** Another user as this user sees them: remark, both grants, friend or not (no password). */
    static Map<String, Object> userAsSeen(Object viewerId, Map<String, Object> user) {
        Map<String, Object> view = PaxzUsers.view(user);
        view.remove("password");
        view.remove("wxOpenId");
        Map<String, Object> mine = friendship(viewerId, user.get("id"));
        view.put("isFriend", mine == null ? "N" : "Y");
        view.put("remarkName", mine == null ? null : mine.get("remark"));
        view.put("myAuth", auth(mine));
        view.put("friendAuth", auth(friendship(user.get("id"), viewerId)));
        view.put("followTime", mine == null ? null : mine.get("insertTime"));
        return view;
    }

    static Object searchUsers(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : table("user")) {
            if (same(user.get("mobilePhone"), req.get("mobilePhone")) && !same(user.get("id"), req.get("userId"))) {
                list.add(userAsSeen(req.get("userId"), user));
            }
        }
        return list.isEmpty() ? soaError("未找到该用户") : soa("查询成功", list);
    }

    static Object friendList(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : where("friend", "userId", req.get("userId"))) {
            Map<String, Object> user = PaxzUsers.user(row.get("friendUserId"));
            if (user != null) {
                list.add(userAsSeen(req.get("userId"), user));
            }
        }
        return soa("查询成功", list);
    }

    static Object friendDetail(Req req) {
        Map<String, Object> user = PaxzUsers.user(req.get("friendUserId"));
        return user == null ? soaError("用户不存在") : soa("查询成功", userAsSeen(req.get("userId"), user));
    }

    static Map<String, Object> newFriendship(Object userId, Object friendUserId) {
        return insert("friend", map("userId", String.valueOf(userId), "friendUserId", String.valueOf(friendUserId), "remark", null,
                "seeXyRecordAuth", "Y", "seeXyReportAuth", "Y", "seeSgtzRecordAuth", "Y", "seeXtRecordAuth", "Y", "insertTime", now()));
    }

    /** Accepting a friend request: both become friends and the request is marked handled. */
    static Object buildFriendship(Req req) {
        Map<String, Object> msg = first("userMsg", "id", req.get("msgId"));
        if (msg == null || !same(msg.get("receiverId"), req.get("userId")) || !same(msg.get("senderId"), req.get("friendUserId"))) {
            return soaError("好友请求不存在");
        }
        if (friendship(req.get("userId"), req.get("friendUserId")) == null) {
            newFriendship(req.get("userId"), req.get("friendUserId"));
        }
        if (friendship(req.get("friendUserId"), req.get("userId")) == null) {
            newFriendship(req.get("friendUserId"), req.get("userId"));
        }
        msg.put("operated", "Y");
        notifyUser(req.get("friendUserId"), "好友请求已通过", PaxzUsers.user(req.get("userId")).get("mobilePhone") + " 已同意您的好友请求");
        return soa("已添加好友", null);
    }

    static Object deleteFriendship(Req req) {
        int removed = delete("friend", row -> same(row.get("userId"), req.get("userId")) && same(row.get("friendUserId"), req.get("friendUserId"))
                || same(row.get("userId"), req.get("friendUserId")) && same(row.get("friendUserId"), req.get("userId")));
        return removed > 0 ? soa("已删除好友", null) : soaError("好友不存在");
    }

    static Object remarkFriend(Req req) {
        Map<String, Object> row = friendship(req.get("userId"), req.get("friendUserId"));
        if (row == null) {
            return soaError("好友不存在");
        }
        row.put("remark", req.get("remark"));
        return soa("备注已修改", null);
    }

    static Object friendAuth(Req req) {
        Map<String, Object> row = friendship(req.get("userId"), req.get("friendUserId"));
        if (row == null) {
            return soaError("好友不存在");
        }
        for (String key : new String[]{"seeXyRecordAuth", "seeXyReportAuth", "seeXtRecordAuth"}) {
            if (req.has(key)) {
                row.put(key, req.get(key));
            }
        }
        return soa("权限已修改", auth(row));
    }

    static Object sendUserMsg(Req req) {
        Map<String, Object> sender = PaxzUsers.user(req.get("senderId"));
        if (sender == null || PaxzUsers.user(req.get("receiverId")) == null) {
            return soaError("用户不存在");
        }
        if ("HYQQ".equals(req.get("type")) && friendship(req.get("senderId"), req.get("receiverId")) != null) {
            return soaError("对方已是您的好友");
        }
        insert("userMsg", map("senderId", req.get("senderId"), "receiverId", req.get("receiverId"), "content", req.get("content"),
                "type", req.get("type"), "operated", "N", "insertTime", now()));
        notifyUser(req.get("receiverId"), "好友请求", sender.get("mobilePhone") + " 请求添加您为好友");
        return soa("请求已发送", null);
    }

    static Object userMsgList(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> msg : select("userMsg", row -> same(row.get("receiverId"), req.get("userId")) && same(row.get("type"), req.get("type")))) {
            Map<String, Object> view = without(msg);
            Map<String, Object> sender = PaxzUsers.user(msg.get("senderId"));
            view.put("headImg", sender == null ? "" : sender.get("headImg"));
            view.put("realName", sender == null ? "" : sender.get("realName"));
            view.put("mobilePhone", sender == null ? "" : sender.get("mobilePhone"));
            list.add(0, view);
        }
        return soa("查询成功", list);
    }

    /** Requests not yet handled. */
    static Object userMsgCount(Req req) {
        return soa("查询成功", String.valueOf(select("userMsg", row -> same(row.get("receiverId"), req.get("userId"))
                && same(row.get("type"), req.get("type")) && "N".equals(row.get("operated"))).size()));
    }

    static Object deleteUserMsg(Req req) {
        int removed = delete("userMsg", row -> same(row.get("id"), req.get("id")) && same(row.get("receiverId"), req.get("userId")));
        return removed > 0 ? soa("删除成功", null) : soaError("消息不存在");
    }

    static void notifyUser(Object userId, String title, String content) {
        insert("notify", map("userId", String.valueOf(userId), "userType", "USER", "pushType", "NOTIFY", "msgTitle", title,
                "msgContent", content, "pushState", "SENT", "pushTime", now(), "insertTime", now(), "reserved1", null));
    }

    static Object notifyList(Req req) {
        List<Map<String, Object>> rows = select("notify", row -> same(row.get("userId"), req.get("userId")) && same(row.get("userType"), req.get("userType")));
        List<Map<String, Object>> newestFirst = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            newestFirst.add(0, row);
        }
        return soa("查询成功", page(newestFirst, req.num("pageNo", 1), req.num("pageSize", 0)));
    }

    // ---- chats (assistant: MANAGER; doctor: DOCTOR) ----

    static Object addChat(Req req, String table, String other) {
        Map<String, Object> user = PaxzUsers.user(req.get("userId"));
        if (user == null) {
            return soaError("用户不存在");
        }
        if ("DOCTOR".equals(other) && doctor(req.get("doctorId")) == null) {
            return soaError("医生不存在");
        }
        String filePath = null;
        if (!req.files.isEmpty()) {
            String field = req.files.keySet().iterator().next();
            filePath = keep(req, "paxz-chat/" + (nextId + 1) + "-" + req.fileNames.get(field), req.files.get(field));
        } else if ("IMG".equals(req.get("type"))) {
            return soaError("请选择图片");
        } else if (!req.has("text")) {
            return soaError("请输入内容");
        }
        Map<String, Object> msg = insert(table, map("userId", req.get("userId"), "doctorId", "DOCTOR".equals(other) ? req.get("doctorId") : null,
                "managerId", "MANAGER".equals(other) ? "1" : null, "sender", "USER", "receiver", other, "text", req.get("text"),
                "type", req.has("type") ? req.get("type") : "TEXT", "fileType", req.get("fileType"), "filePath", filePath,
                "msgStatus", "UNREAD", "insertTime", now(), "userHeadImg", user.get("headImg"), "userRealName", user.get("realName")));
        Map<String, Object> view = without(msg);
        if ("DOCTOR".equals(other)) {
            Map<String, Object> doctor = doctor(req.get("doctorId"));
            view.put("doctorHeadImg", req.url(String.valueOf(doctor.get("headImg"))));
            view.put("doctorRealName", doctor.get("realName"));
        }
        return soa("发送成功", view);
    }

    /** Newest page first; the doctor's messages count as read once listed. */
    static Object chatPage(Req req, String table) {
        List<Map<String, Object>> rows = select(table, row -> same(row.get("userId"), req.get("userId"))
                && (!req.has("doctorId") || same(row.get("doctorId"), req.get("doctorId"))));
        List<Map<String, Object>> newestFirst = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            newestFirst.add(0, row);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : page(newestFirst, req.num("pageNo", 1), req.num("pageSize", 0))) {
            if (!"USER".equals(row.get("sender"))) {
                row.put("msgStatus", "READ");
            }
            Map<String, Object> view = without(row);
            Map<String, Object> doctor = row.get("doctorId") == null ? null : doctor(row.get("doctorId"));
            if (doctor != null) {
                view.put("doctorHeadImg", req.url(String.valueOf(doctor.get("headImg"))));
                view.put("doctorRealName", doctor.get("realName"));
            }
            list.add(view);
        }
        return soa("查询成功", list);
    }

    // ---- addresses ----

    static Map<String, Object> addressView(Map<String, Object> row) {
        Map<String, Object> view = without(row);
        StringBuilder names = new StringBuilder();
        for (String level : new String[]{"province", "city", "district"}) {
            Map<String, Object> area = first("area", "id", row.get(level + "Id"));
            view.put(level + "Name", area == null ? "" : area.get("areaName"));
            names.append(area == null ? "" : area.get("areaName"));
        }
        view.put("area", map("id", row.get("districtId"), "areaName", names.toString(), "areaCountryId", row.get("countryId"),
                "areaProvinceId", row.get("provinceId"), "areaCityId", row.get("cityId"), "areaDistrictId", row.get("districtId")));
        return view;
    }

    static Object saveAddress(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return soaError("用户不存在");
        }
        if (!req.has("consigneeName") || !req.has("consigneePhone") || !req.has("consigneeAddress")) {
            return soaError("请填写完整的收货信息");
        }
        Map<String, Object> row = req.has("addressId") ? first("address", "id", req.get("addressId")) : null;
        if (row == null) {
            row = insert("address", map("userId", req.get("userId"), "isDefault", where("address", "userId", req.get("userId")).isEmpty() ? "Y" : "N",
                    "insertTime", now()));
        }
        for (String key : new String[]{"consigneeName", "consigneePhone", "consigneeAddress", "countryId", "provinceId", "cityId", "districtId", "streetId"}) {
            row.put(key, req.get(key));
        }
        return soa("保存成功", addressView(row));
    }

    static Object addresses(Req req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : where("address", "userId", req.get("userId"))) {
            list.add(addressView(row));
        }
        return soa("查询成功", list);
    }

    static Object defaultAddress(Req req) {
        Map<String, Object> chosen = first("address", "id", req.get("addressId"));
        if (chosen == null || !same(chosen.get("userId"), req.get("userId"))) {
            return soaError("地址不存在");
        }
        for (Map<String, Object> row : where("address", "userId", req.get("userId"))) {
            row.put("isDefault", row == chosen ? "Y" : "N");
        }
        return soa("已设为默认地址", null);
    }

    // ---- check pictures ----

    /** Stores uploaded pictures (field checkPic, or checkPic0..n) and gives the first one's key. */
    static Object uploadImage(Req req) {
        if (req.files.isEmpty()) {
            return dataError(1, "请选择图片");
        }
        String first = null;
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            String key = "paxz-image/" + req.get("userId") + "-" + (++nextId) + ".jpg";
            keep(req, key, file.getValue());
            first = first == null ? key : first;
        }
        return data(map("file_key", first, "file_url", req.url("/ks3/" + first)));
    }

    static Object addCheckPic(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null || first("picTag", "id", req.get("picTag")) == null) {
            return soaError(PaxzUsers.user(req.get("userId")) == null ? "用户不存在" : "分类不存在");
        }
        String pic = req.get("checkPic");
        if (pic.isEmpty()) {
            return soaError("请选择图片");
        }
        insert("checkPic", map("userId", req.get("userId"), "picTag", req.get("picTag"),
                "picImg", pic.startsWith("http") ? pic : req.url("/ks3/" + pic), "insertTime", now()));
        return soa("上传成功", null);
    }

    static Object checkPics(Req req) {
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> tag : table("picTag")) {
            Map<String, Object> view = linked(req, tag);
            view.put("picList", select("checkPic", row -> same(row.get("userId"), req.get("userId")) && same(row.get("picTag"), tag.get("id"))));
            tags.add(view);
        }
        return soa("查询成功", tags);
    }

    // ---- drug reminders (rules are written on the H5 pages) ----

    /** Turns one reminder time off on the given rules; a rule with no time left stops reminding. */
    static Object closeRemind(Req req) {
        String[] hm = req.get("reminderTime").split(":");
        if (hm.length != 2) {
            return soaError("时间格式错误");
        }
        String time = String.format("%02d:%s", (int) PaxzRecords.number(hm[0]), hm[1]);
        int changed = 0;
        for (String id : req.get("recordId").split(",")) {
            Map<String, Object> rule = first("drugRule", "id", id.trim());
            if (rule == null) {
                continue;
            }
            List<String> times = new ArrayList<>();
            for (String t : String.valueOf(rule.get("reminderTime")).split(",")) {
                if (!t.trim().isEmpty() && !t.trim().equals(time)) {
                    times.add(t.trim());
                }
            }
            rule.put("reminderTime", String.join(",", times));
            if (times.isEmpty()) {
                rule.put("is_remind", 0);
            }
            changed++;
        }
        return changed > 0 ? soa("提醒已关闭", null) : soaError("用药记录不存在");
    }
}
