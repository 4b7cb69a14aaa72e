// Backend stand-in, health SDK users: SMS codes, register/login/reset by phone, profile edits, WeChat binding,
// push-device binding, Bluetooth device binding, and the hospital app's paxz login (srm/public/search/user).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Map;

import static stubserver.PaxzApi.*;

/**
 * Serves the health SDK's user endpoints from the PaxzApi tables; register() maps each path to its
 * handler. Handlers find the user row by id or phone and answer through soa, soaError or data, and
 * most successful replies carry view(), which adds age and a one-decimal BMI. Codes from sendSms
 * wait in SMS_CODES until a matching takeCode removes them, so each code passes one register,
 * reset or phone change.
 */
class PaxzUsers {

    static void register() {
        route(PaxzUsers::sendSms, "/mobile/user/send_msg");
        route(PaxzUsers::registerUser, "/mobile/user/registerByMobilePhone.do");
        route(PaxzUsers::retrievePassword, "/mobile/user/retrieveMobileUserPasswordByMobilePhone.do");
        route(PaxzUsers::login, "/mobile/user/loginByMobilePhone.do");
        route(PaxzUsers::loginByWx, "/mobile/user/loginByWxOpenId.do");
        route(PaxzUsers::reviseInfo, "/mobile/user/reviseMobileUserInfo.do");
        route(PaxzUsers::reviseHeadImg, "/mobile/user/reviseMobileUserHeadImg.do");
        route(PaxzUsers::revisePhone, "/mobile/user/reviseMobileUserMobilePhone.do");
        route(PaxzUsers::revisePassword, "/mobile/user/reviseMobileUserPassword.do");
        route(PaxzUsers::bindWx, "/mobile/user/bindingWxOpenId.do");
        route(PaxzUsers::unbindWx, "/mobile/user/unbindingWxOpenId.do");
        route(PaxzUsers::bindPushDevice, "/mobile/app/bindingMobileDevice.do");
        route(PaxzUsers::unbindPushDevice, "/mobile/app/unbindingMobileDevice.do");
        route(PaxzUsers::validateBtDevice, "/mobile/btDevice/validateMobileDevice.do");
        route(PaxzUsers::searchUser, "/srm/public/search/user");
    }

    static Map<String, Object> user(Object id) {
        return first("user", "id", id);
    }

    static Map<String, Object> byPhone(String phone) {
        return first("user", "mobilePhone", phone);
    }

    static Map<String, Object> newUser(String phone, String password) {
        return insert("user", map("mobilePhone", phone, "password", password, "realName", "", "nickName", phone,
                "sex", "", "birthday", "", "idCard", "", "headImg", "", "height", "", "weight", "", "wxOpenId", "", "insertBy", "APP"));
    }

    /** The user as the client's ModelUser reads it, with the derived age and BMI. */
    static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> view = without(user);
        view.put("age", age(String.valueOf(user.get("birthday"))));
        try {
            double height = Double.parseDouble(String.valueOf(user.get("height"))) / 100;
            double weight = Double.parseDouble(String.valueOf(user.get("weight")));
            view.put("bmi", String.format("%.1f", weight / (height * height)));
        } catch (NumberFormatException e) {
            view.put("bmi", "");
        }
        return view;
    }

    static int age(String birthday) {
        long born = millis(birthday);
        if (born == 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(born);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        return today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    /** True when the code last sent to this phone was given, and uses it up. */
    static boolean takeCode(String phone, String code) {
        if (!code.isEmpty() && code.equals(SMS_CODES.get(phone))) {
            SMS_CODES.remove(phone);
            return true;
        }
        return false;
    }

    // The SMS gateway stand-in: the code is printed and named in the reply message, which the app shows.
    static Object sendSms(Req req) {
        String phone = req.get("mobilePhone");
        if (!phone.matches("1\\d{10}")) {
            return soaError("请输入正确的手机号");
        }
        boolean known = byPhone(phone) != null;
        if ("USER_RETRIEVE_PASSWORD".equals(req.get("type")) && !known) {
            return soaError("该手机号尚未注册");
        }
        if (!"USER_RETRIEVE_PASSWORD".equals(req.get("type")) && known) {
            return soaError("该手机号已注册");
        }
        String code = code();
        SMS_CODES.put(phone, code);
        System.out.println("SMS " + phone + " " + req.get("type") + ": " + code);
        return soa("验证码已发送（" + code + "）", null);
    }

    static Object registerUser(Req req) {
        String phone = req.get("mobilePhone");
        if (byPhone(phone) != null) {
            return soaError("该手机号已注册");
        }
        if (!req.has("password")) {
            return soaError("请输入密码");
        }
        if (!takeCode(phone, req.get("verifyCode"))) {
            return soaError("验证码错误");
        }
        Map<String, Object> user = newUser(phone, req.get("password"));
        user.put("wxOpenId", req.get("wxOpenId"));
        PaxzSocial.notifyUser(user.get("id"), "欢迎使用", "注册成功，欢迎使用健康管理。");
        return soa("注册成功", null);
    }

    static Object retrievePassword(Req req) {
        Map<String, Object> user = byPhone(req.get("mobilePhone"));
        if (user == null) {
            return soaError("该手机号尚未注册");
        }
        if (!takeCode(req.get("mobilePhone"), req.get("verifyCode"))) {
            return soaError("验证码错误");
        }
        user.put("password", req.get("newPassword"));
        return soa("密码重置成功", null);
    }

    static Object login(Req req) {
        Map<String, Object> user = byPhone(req.get("mobilePhone"));
        if (user == null || !req.get("password").equalsIgnoreCase(String.valueOf(user.get("password")))) {
            return soaError("手机号或密码错误");
        }
        return soa("登录成功", view(user));
    }

    /** No WeChat server here: the code stands for the open id; an unbound one answers ERROR with the id to register with. */
    static Object loginByWx(Req req) {
        String openId = "wx_" + req.get("code");
        Map<String, Object> user = first("user", "wxOpenId", openId);
        if (user == null) {
            Map<String, Object> reply = soaError("该微信尚未绑定账号，请先注册");
            reply.put("resultObject", openId);
            return reply;
        }
        return soa("登录成功", view(user));
    }

    static Object reviseInfo(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        if (user == null) {
            return soaError("用户不存在");
        }
        for (String key : new String[]{"birthday", "height", "idCard", "realName", "sex", "weight", "nickName"}) {
            if (req.params.containsKey(key)) {
                user.put(key, req.get(key));
            }
        }
        return soa("修改成功", view(user));
    }

    static Object reviseHeadImg(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        // the personal-centre page uploads the picture first (/srm/public/upload_image) and sends its file_key
        if (user != null && req.files.isEmpty() && OBJECTS.containsKey("/ks3/" + req.get("headImg"))) {
            user.put("headImg", req.url("/ks3/" + req.get("headImg")));
            return soa("头像修改成功", view(user));
        }
        if (user == null || req.files.isEmpty()) {
            return soaError(user == null ? "用户不存在" : "请选择头像");
        }
        String field = req.files.keySet().iterator().next();
        user.put("headImg", keep(req, "paxz-head/" + user.get("id") + "-" + System.currentTimeMillis() + ".jpg", req.files.get(field)));
        return soa("头像修改成功", view(user));
    }

    static Object revisePhone(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        if (user == null || !req.get("password").equalsIgnoreCase(String.valueOf(user.get("password")))) {
            return soaError("密码错误");
        }
        if (byPhone(req.get("mobilePhone")) != null) {
            return soaError("该手机号已注册");
        }
        if (!takeCode(req.get("mobilePhone"), req.get("verifyCode"))) {
            return soaError("验证码错误");
        }
        user.put("mobilePhone", req.get("mobilePhone"));
        return soa("手机号修改成功", view(user));
    }

    static Object revisePassword(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        if (user == null || !req.get("oldPassword").equalsIgnoreCase(String.valueOf(user.get("password")))) {
            return soaError("原密码错误");
        }
        user.put("password", req.get("newPassword"));
        return soa("密码修改成功", view(user));
    }

    static Object bindWx(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        if (user == null || !req.has("code")) {
            return soaError("微信绑定失败");
        }
        String openId = "wx_" + req.get("code");
        Map<String, Object> owner = first("user", "wxOpenId", openId);
        if (owner != null && owner != user) {
            return soaError("该微信已绑定其他账号");
        }
        user.put("wxOpenId", openId);
        return soa("微信绑定成功", view(user));
    }

    static Object unbindWx(Req req) {
        Map<String, Object> user = user(req.get("userId"));
        if (user == null) {
            return soaError("用户不存在");
        }
        user.put("wxOpenId", "");
        return soa("已解除微信绑定", view(user));
    }

    static Object bindPushDevice(Req req) {
        delete("pushDevice", row -> same(row.get("userId"), req.get("userId")));
        insert("pushDevice", map("userId", req.get("userId"), "baiduChannelId", req.get("bdChannelId"),
                "baiduUserId", req.get("bdUserId"), "baiduTag", req.get("bdTag"), "deviceOsType", req.get("deviceOsType")));
        return soa("绑定成功", null);
    }

    static Object unbindPushDevice(Req req) {
        delete("pushDevice", row -> same(row.get("userId"), req.get("userId")));
        return soa("解绑成功", null);
    }

    /** A measuring device is bound to the first user who validates it; another user is refused. */
    static Object validateBtDevice(Req req) {
        if (user(req.get("userId")) == null) {
            return soaError("用户不存在");
        }
        if (!req.has("mac")) {
            return soaError("设备信息不完整");
        }
        Map<String, Object> device = first("btDevice", "mac", req.get("mac"));
        if (device == null) {
            insert("btDevice", map("userId", req.get("userId"), "name", req.get("name"), "mac", req.get("mac"), "type", req.get("type"), "insertTime", now()));
            return soa("设备绑定成功", null);
        }
        if (!same(device.get("userId"), req.get("userId"))) {
            return soaError("该设备已被其他用户绑定");
        }
        return soa("设备验证通过", null);
    }

    /**
     * The hospital app's paxz sign-in: its Patient (JSON) is looked up by phone; a patient the health server does
     * not know yet gets an account with the hospital password, so the SDK screens have a user to work with.
     */
    static Object searchUser(Req req) {
        JsonObject patient = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject() : new JsonObject();
        String phone = patient.has("phone") && !patient.get("phone").isJsonNull() ? patient.get("phone").getAsString() : req.get("phone");
        if (phone.isEmpty()) {
            return dataError(1, "缺少手机号");
        }
        Map<String, Object> user = byPhone(phone);
        String password = patient.has("login_passwd") && !patient.get("login_passwd").isJsonNull()
                ? md5(patient.get("login_passwd").getAsString()) : "";
        if (user == null) {
            user = newUser(phone, password);
        } else if (String.valueOf(user.get("password")).isEmpty()) {
            user.put("password", password);
        }
        copy(patient, "patient_name", user, "realName");
        copy(patient, "birth_day", user, "birthday");
        copy(patient, "cert_id", user, "idCard");
        copy(patient, "head_portrait", user, "headImg");
        if (patient.has("sex") && !patient.get("sex").isJsonNull()) {
            String sex = patient.get("sex").getAsString();
            user.put("sex", sex.equals("1") || sex.equals("男") || sex.equals("M") ? "M" : sex.isEmpty() ? "" : "F");
        }
        return data(view(user));
    }

    static void copy(JsonObject from, String key, Map<String, Object> to, String toKey) {
        if (from.has(key) && !from.get(key).isJsonNull() && !from.get(key).getAsString().isEmpty()) {
            to.put(toKey, from.get(key).getAsString());
        }
    }
}
