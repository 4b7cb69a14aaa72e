// Backend stand-in for the hospital server (RetrofitClient.baseUrl): the paths the hospital app calls, in memory.
// Every path hangs under /api/ and answers the envelope {code, msg, data} (code 0 ok, 110 session gone).
// Accounts with SMS codes and a session cookie, patients, addresses, departments, doctors and schedules (seeded by
// HospitalSeed), appointments, orders (payment is not rebuilt: orders stay unpaid until recordPayment is called),
// prescriptions, messages, questionnaires and uploads are kept in HospitalStore tables and computed from them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class HospitalApi {

    static final String PREFIX = "/api/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] CATEGORY = {"专家门诊", "专科门诊", "团队门诊", "图文咨询", "音频咨询"};
    static final String[] INFO = {"", "报告消息", "通知消息", "系统消息"};
    /** Unpaid orders close after this many seconds. */
    static final int PAY_SECONDS = 15 * 60;
    /** The app's own versionCode (BaseInterceptor's BRARIVIK_VERSION). */
    static final int APP_VERSION = 201911050;

    /** The tables; tests may read or add rows (synchronize on it). */
    public static final HospitalStore STORE = new HospitalStore();
    static final Map<String, String> SMS_CODES = new HashMap<>();
    static final Map<String, Integer> SESSIONS = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final Map<String, String> FILE_TYPES = new HashMap<>();
    static final Map<Integer, String> ZONES = new HashMap<>();
    private static final Map<String, Handler> OPEN = new HashMap<>();
    private static final Map<String, Handler> SIGNED_IN = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    interface Handler {
        Object handle(HospitalRequest r, JsonObject user) throws Exception;
    }

    /** An answer with a non-zero code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static {
        HospitalSeed.seed(STORE);
        // The same zones, ids and names as the app's assets/zone-2.json (its address picker).
        String[] zones = {"110000", "北京市", "110100", "北京市", "110101", "东城区", "110102", "西城区", "110105", "朝阳区", "110108", "海淀区",
                "310000", "上海市", "310100", "上海市", "310101", "黄浦区", "310104", "徐汇区", "310105", "长宁区", "310115", "浦东新区",
                "330000", "浙江省", "330100", "杭州市", "330102", "上城区", "330105", "拱墅区", "330106", "西湖区", "330108", "滨江区",
                "330200", "宁波市", "330203", "海曙区", "330205", "江北区", "330212", "鄞州区",
                "440000", "广东省", "440100", "广州市", "440103", "荔湾区", "440104", "越秀区", "440106", "天河区",
                "440300", "深圳市", "440303", "罗湖区", "440304", "福田区", "440305", "南山区"};
        for (int i = 0; i < zones.length; i += 2) {
            ZONES.put(Integer.parseInt(zones[i]), zones[i + 1]);
        }
        accountRoutes();
        patientRoutes();
        hospitalRoutes();
        appointmentRoutes();
        orderRoutes();
        otherRoutes();
    }

    public static void register(HttpServer server) {
        server.createContext(PREFIX, HospitalApi::serve);
    }

    // ---------------------------------------------------------------- hooks for the sides the app has no screen for

    /** The payment side: records that the order was paid (the app's pay screens only ever see unpaid otherwise). */
    public static void recordPayment(String orderId) {
        synchronized (STORE) {
            JsonObject order = STORE.get("order", "order_id", orderId);
            if (order == null || !"00".equals(s(order, "pay_status"))) {
                throw new IllegalStateException("no unpaid order " + orderId);
            }
            order.addProperty("pay_status", "01");
            order.addProperty("pay_time", now());
            JsonObject apt = STORE.get("appointment", "apt_id", s(order, "apt_id"));
            if (apt != null) {
                apt.addProperty("status", "01");
                apt.addProperty("pay_time", now());
            }
            message(n(order, "patient_id"), "2", "订单" + orderId + "已支付成功，支付金额" + money(n(order, "pay_value")) + "元");
        }
    }

    /** The doctor's side: ends a consultation with its summary, so the patient can rate it. */
    public static void finishDiagnosis(String aptId, String summary, String opinion) {
        synchronized (STORE) {
            JsonObject apt = STORE.get("appointment", "apt_id", aptId);
            apt.addProperty("status", "03");
            apt.addProperty("diagnose_start_time", now());
            apt.addProperty("diagnose_summary", summary);
            apt.addProperty("treatment_opinion", opinion);
        }
    }

    /**
     * The doctor's side: issues a prescription for an appointment (medicines: name, alias, specification, use_type,
     * frequency, amount, unit, price: the line's fee in yuan, as the app reads it) with its unpaid drug order. Returns the prescription_id.
     */
    public static int issuePrescription(String aptId, String deliveryMethod, JsonArray medicines) {
        synchronized (STORE) {
            JsonObject apt = STORE.get("appointment", "apt_id", aptId);
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement medicine : medicines) {
                total = total.add(new BigDecimal(s(medicine.getAsJsonObject(), "price")));
            }
            int id = STORE.nextId();
            JsonObject order = newOrder(n(apt, "patient_id"), aptId, "02", total.movePointRight(2).intValue());
            order.addProperty("prescription_id", id);
            STORE.add("prescription", o("prescription_id", id, "prescription_number", "CF" + DAY.format(LocalDate.now()) + id,
                    "apt_id", aptId, "patient_id", n(apt, "patient_id"), "regular_id", n(apt, "regular_id"), "doctor_id", n(apt, "doctor_id"),
                    "dept_id", n(apt, "dept_id"), "insert_time", now(), "delivery_method", deliveryMethod, "status", "00",
                    "pay_value", total.toPlainString(), "order_id", s(order, "order_id"), "detail", medicines));
            message(n(apt, "patient_id"), "2", "医生已为您开具处方，请在" + PAY_SECONDS / 60 + "分钟内完成支付");
            return id;
        }
    }

    /** The release side: publishes a newer app version (app_type 0), its package served under file/. Returns the row. */
    public static JsonObject publishVersion(int versionCode, String versionType, String description, byte[] apk) {
        synchronized (STORE) {
            String key = "hospital_" + versionCode + ".apk";
            FILES.put(key, apk);
            FILE_TYPES.put(key, "application/vnd.android.package-archive");
            return STORE.add("version", o("app_type", 0, "version_code", String.valueOf(versionCode), "version_type", versionType,
                    "description", description, "apk_key", key));
        }
    }

    /** The server side of a session timeout: ends every session of the account. */
    public static void endSessions(String phone) {
        synchronized (STORE) {
            int patientId = n(STORE.get("patient", "login_name", phone), "patient_id");
            SESSIONS.values().removeIf(id -> id == patientId);
        }
    }

    /** The SMS side: the last code "sent" to a phone. */
    public static String lastSmsCode(String phone) {
        synchronized (STORE) {
            return SMS_CODES.get(phone);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static void serve(HttpExchange exchange) {
        try {
            HospitalRequest r = new HospitalRequest(exchange, PREFIX);
            if (r.path.startsWith("file/")) {
                byte[] bytes = FILES.get(r.path.substring(5));
                exchange.getResponseHeaders().set("Content-Type", bytes == null ? "text/plain" : FILE_TYPES.get(r.path.substring(5)));
                send(exchange, bytes == null ? 404 : 200, bytes == null ? "not found".getBytes(StandardCharsets.UTF_8) : bytes);
                return;
            }
            if (r.path.equals("user/getPicAuthCode")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, picture(String.valueOf(1000 + RANDOM.nextInt(9000))));
                return;
            }
            JsonObject reply = new JsonObject();
            synchronized (STORE) {
                Handler handler = OPEN.containsKey(r.path) ? OPEN.get(r.path) : SIGNED_IN.get(r.path);
                try {
                    if (handler == null) {
                        throw new Fail(404, "接口不存在");
                    }
                    expire();
                    Integer patientId = r.session == null ? null : SESSIONS.get(r.session);
                    JsonObject user = patientId == null ? null : STORE.get("patient", "patient_id", patientId);
                    if (user == null && SIGNED_IN.containsKey(r.path)) {
                        throw new Fail(110, "登录已失效，请重新登录");
                    }
                    Object data = handler.handle(r, user);
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", "成功");
                    reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                } catch (Fail fail) {
                    reply.addProperty("code", fail.code);
                    reply.addProperty("msg", fail.getMessage());
                }
            }
            if (r.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", HospitalRequest.SESSION_COOKIE + "=" + r.newSession + "; Max-Age=2592000; Path=/; HttpOnly");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void open(String path, Handler handler) {
        OPEN.put(path, handler);
    }

    private static void signedIn(String path, Handler handler) {
        SIGNED_IN.put(path, handler);
    }

    /** Closes unpaid orders past their time (freeing the slot) and marks paid visits whose period ended as missed. */
    private static void expire() {
        long now = now();
        for (JsonObject order : STORE.all("order")) {
            if ("00".equals(s(order, "pay_status")) && n(order, "overdue_time") < now) {
                order.addProperty("pay_status", "02");
                JsonObject apt = STORE.get("appointment", "apt_id", s(order, "apt_id"));
                if (apt != null && "01".equals(s(order, "order_type")) && "00".equals(s(apt, "status"))) {
                    apt.addProperty("status", "20");
                    apt.addProperty("cancel_time", s(order, "overdue_time"));
                    freeSlot(apt);
                }
            }
        }
        for (JsonObject apt : STORE.all("appointment")) {
            if ("01".equals(s(apt, "status")) && n(apt, "category") <= 2 && n(apt, "apt_diagnose_end_time") < now) {
                apt.addProperty("status", "04");
            }
        }
    }

    // ---------------------------------------------------------------- accounts

    private static void accountRoutes() {
        open("user/query/phone", (r, user) -> {
            if (STORE.get("patient", "login_name", r.str("login_name")) != null) {
                throw new Fail(1, "该手机号已注册");
            }
            return true;
        });
        open("user/getSmsAuthCode", (r, user) -> {
            String phone = r.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new Fail(1, "请输入正确的手机号");
            }
            boolean registered = STORE.get("patient", "login_name", phone) != null;
            if (r.integer("is_forget", 0) == 1 && !registered) {
                throw new Fail(1, "该手机号未注册");
            }
            if (r.integer("is_forget", 0) != 1 && registered) {
                throw new Fail(1, "该手机号已注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(phone, code);
            // The code is only printed to standard output and kept in SMS_CODES for lastSmsCode to
            // read back. No text message is sent here, unlike a real SMS verification service,
            // which delivers the code to the phone.
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return true;
        });
        open("user/register", (r, user) -> {
            String phone = r.str("login_name");
            if (STORE.get("patient", "login_name", phone) != null) {
                throw new Fail(1, "该手机号已注册");
            }
            checkSmsCode(phone, r.str("phone_verify_code"));
            checkPassword(r.str("login_passwd"));
            int id = STORE.nextId();
            STORE.add("patient", o("patient_id", id, "login_name", phone, "phone", phone, "login_passwd", r.str("login_passwd"),
                    "user_type", "1", "isreal", "0", "patient_name", "", "patient_type", "", "netease_id", "patient" + id,
                    "netease_token", UUID.randomUUID().toString().replace("-", "")));
            STORE.add("regular", o("regular_id", STORE.nextId(), "patient_id", id, "regular_name", "", "regular_phone", phone,
                    "is_main", "1", "is_default", 1, "is_real", "0", "is_first", "0"));
            message(id, "3", "欢迎使用互联网医院，完成实名认证后即可预约挂号");
            return true;
        });
        open("user/login", (r, user) -> {
            JsonObject patient = STORE.get("patient", "login_name", r.str("login_name"));
            if (patient == null) {
                throw new Fail(1, "该手机号未注册");
            }
            if (!s(patient, "login_passwd").equals(r.str("login_passwd"))) {
                throw new Fail(1, "密码错误");
            }
            r.newSession = UUID.randomUUID().toString();
            SESSIONS.put(r.newSession, n(patient, "patient_id"));
            patient.addProperty("near_login_time", TIME.format(java.time.LocalDateTime.now()));
            return patientView(patient, r);
        });
        signedIn("user/login/auto", (r, user) -> patientView(user, r));
        open("user/pwd_forget", (r, user) -> {
            JsonObject patient = STORE.get("patient", "login_name", r.str("login_name"));
            if (patient == null) {
                throw new Fail(1, "该手机号未注册");
            }
            checkSmsCode(r.str("login_name"), r.str("phone_verify_code"));
            checkPassword(r.str("new_passwd"));
            patient.addProperty("login_passwd", r.str("new_passwd"));
            SESSIONS.values().removeIf(id -> id == n(patient, "patient_id"));
            return true;
        });
        signedIn("user/update_passwd", (r, user) -> {
            if (!s(user, "login_passwd").equals(r.str("old_passwd"))) {
                throw new Fail(1, "原密码错误");
            }
            checkPassword(r.str("new_passwd"));
            user.addProperty("login_passwd", r.str("new_passwd"));
            return true;
        });
        signedIn("user/device_token", (r, user) -> {
            if (r.integer("type", 0) == 2) {
                user.remove("device_token");
                SESSIONS.remove(r.session);
            } else {
                user.addProperty("device_token", r.str("device_token"));
            }
            return true;
        });
    }

    private static void checkSmsCode(String phone, String code) {
        if (code == null || !code.equals(SMS_CODES.get(phone))) {
            throw new Fail(1, "短信验证码错误");
        }
        SMS_CODES.remove(phone);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new Fail(1, "密码至少6位");
        }
    }

    // ---------------------------------------------------------------- patient, family patients, addresses, uploads

    private static void patientRoutes() {
        signedIn("user/info", (r, user) -> list(patientView(user, r)));
        signedIn("user/update", (r, user) -> {
            updatePatient(user, r, "patient_name", "cert_id", "card_no", "nation_name", "sex", "emgc_contact_name",
                    "emgc_contact_phone", "address", "is_marriaged", "cert_front", "cert_back");
            return patientView(user, r);
        });
        signedIn("user/mobile/update", (r, user) -> {
            updatePatient(user, r, "patient_name", "cert_id", "nation_name", "cert_front", "cert_back", "sex", "birthday",
                    "head_portrait", "patient_type", "medicare_card", "medicare_card_image");
            return null;
        });
        signedIn("user/mobile/statistics", (r, user) -> o(
                "apt_total", STORE.where("appointment", "patient_id", s(user, "patient_id")).size(),
                "msg_total", (int) STORE.where("message", "patient_id", s(user, "patient_id")).stream().filter(m -> "0".equals(s(m, "if_read"))).count(),
                "pre_total", STORE.where("prescription", "patient_id", s(user, "patient_id")).size()));
        signedIn("user/medicare_card/upload", (r, user) -> {
            HospitalRequest.Part part = onePart(r);
            String key = saveFile(part);
            return o("card", cardText(part.bytes).get("card"), "file_key", key, "file_url", r.base + "file/" + key);
        });
        signedIn("user/card_id/upload", (r, user) -> {
            HospitalRequest.Part part = onePart(r);
            JsonObject reply = new JsonObject();
            if ("FRONT".equals(r.str("card_side"))) {
                Map<String, String> card = cardText(part.bytes);
                if (card.get("idNum") == null || card.get("name") == null) {
                    throw new Fail(1, "未能识别身份证信息，请重新拍摄人像面");
                }
                reply.add("resp", o("idNum", card.get("idNum"), "name", card.get("name"), "sex", card.get("sex"), "nation", card.get("nation")));
            }
            String key = saveFile(part);
            reply.addProperty("file_key", key);
            reply.addProperty("file_url", r.base + "file/" + key);
            return reply;
        });
        signedIn("emr/upload_image", (r, user) -> {
            if (r.files.isEmpty()) {
                throw new Fail(1, "请选择图片");
            }
            JsonArray images = new JsonArray();
            for (HospitalRequest.Part part : r.files) {
                String key = saveFile(part);
                images.add(o("file_key", key, "file_url", r.base + "file/" + key));
            }
            return images;
        });

        signedIn("user/regular_list", (r, user) -> {
            JsonArray regulars = new JsonArray();
            for (JsonObject regular : STORE.where("regular", "patient_id", s(user, "patient_id"))) {
                regulars.add(regularView(regular, r));
            }
            return regulars;
        });
        signedIn("user/regular", (r, user) -> {
            List<JsonObject> regulars = STORE.where("regular", "patient_id", s(user, "patient_id"));
            return regularView(regulars.stream().filter(x -> n(x, "is_default") == 1).findFirst().orElse(regulars.get(0)), r);
        });
        signedIn("user/regular_delete", (r, user) -> {
            JsonObject regular = ownRegular(user, r.integer("regular_id"));
            if ("1".equals(s(regular, "is_main"))) {
                throw new Fail(1, "本人信息不能删除");
            }
            STORE.remove("regular", regular);
            if (n(regular, "is_default") == 1) {
                STORE.where("regular", "patient_id", s(user, "patient_id")).stream().filter(x -> "1".equals(s(x, "is_main")))
                        .forEach(x -> x.addProperty("is_default", 1));
            }
            return null;
        });
        signedIn("user/regular_save", (r, user) -> {
            JsonObject regular;
            if ("0".equals(r.str("method_type")) || r.integer("regular_id") == null) {
                if (r.str("regular_name") == null || r.str("regular_name").isEmpty()) {
                    throw new Fail(1, "请填写就诊人姓名");
                }
                regular = STORE.add("regular", o("regular_id", STORE.nextId(), "patient_id", n(user, "patient_id"),
                        "is_main", "0", "is_default", 0, "is_first", "0"));
            } else {
                regular = ownRegular(user, r.integer("regular_id"));
            }
            for (String field : new String[]{"regular_name", "regular_certid", "regular_phone", "regular_cardno", "sex", "nation_name",
                    "address", "emgc_contact_name", "emgc_contact_phone", "is_marriaged", "is_first"}) {
                if (r.str(field) != null) {
                    regular.addProperty(field, r.str(field));
                }
            }
            for (String field : new String[]{"cert_front", "cert_back"}) {
                if (r.str(field) != null && !r.str(field).startsWith("http")) {
                    regular.addProperty(field + "_key", r.str(field));
                }
            }
            regular.addProperty("is_real", real(s(regular, "regular_name"), s(regular, "regular_certid")) ? "1" : "0");
            if (r.integer("is_default", 0) == 1) {
                STORE.where("regular", "patient_id", s(user, "patient_id")).forEach(x -> x.addProperty("is_default", 0));
                regular.addProperty("is_default", 1);
            }
            return regularView(regular, r);
        });

        signedIn("address/list", (r, user) -> {
            JsonArray addresses = new JsonArray();
            for (JsonObject address : STORE.where("address", "patient_id", s(user, "patient_id"))) {
                addresses.add(addressView(address));
            }
            return addresses;
        });
        signedIn("address/save", (r, user) -> saveAddress(user, r,
                STORE.add("address", o("id", STORE.nextId(), "patient_id", n(user, "patient_id")))));
        signedIn("address/update", (r, user) -> saveAddress(user, r, ownAddress(user, r.integer("id"))));
        signedIn("address/delete", (r, user) -> {
            JsonObject address = ownAddress(user, r.integer("id"));
            boolean removed = STORE.remove("address", address);
            // The default moves to the latest address left, so an order can still be delivered.
            List<JsonObject> left = STORE.where("address", "patient_id", s(user, "patient_id"));
            if (n(address, "is_default") == 1 && !left.isEmpty()) {
                left.get(left.size() - 1).addProperty("is_default", 1);
            }
            return removed;
        });
    }

    private static void updatePatient(JsonObject user, HospitalRequest r, String... fields) {
        for (String field : fields) {
            String value = r.str(field);
            if (value == null) {
                continue;
            }
            if (field.equals("cert_front") || field.equals("cert_back") || field.equals("head_portrait") || field.equals("medicare_card_image")) {
                if (!value.isEmpty() && !FILES.containsKey(value)) {
                    throw new Fail(1, "图片不存在，请重新上传");
                }
                user.addProperty(field + "_key", value);
            } else {
                user.addProperty(field.equals("birthday") ? "birth_day" : field, value);
            }
        }
        String certId = s(user, "cert_id");
        if (certId != null && certId.length() == 18 && (s(user, "birth_day") == null || s(user, "birth_day").isEmpty())) {
            user.addProperty("birth_day", certId.substring(6, 10) + "-" + certId.substring(10, 12) + "-" + certId.substring(12, 14));
        }
        boolean real = real(s(user, "patient_name"), certId) && s(user, "cert_front_key") != null && s(user, "cert_back_key") != null;
        user.addProperty("isreal", real ? "1" : "0");
        for (JsonObject regular : STORE.where("regular", "patient_id", s(user, "patient_id"))) {
            if ("1".equals(s(regular, "is_main"))) {
                regular.addProperty("regular_name", s(user, "patient_name"));
                put(regular, "regular_certid", s(user, "cert_id"));
                put(regular, "sex", s(user, "sex"));
                put(regular, "nation_name", s(user, "nation_name"));
                put(regular, "cert_front_key", s(user, "cert_front_key"));
                put(regular, "cert_back_key", s(user, "cert_back_key"));
                regular.addProperty("is_real", real ? "1" : "0");
            }
        }
    }

    private static boolean real(String name, String certId) {
        return name != null && !name.isEmpty() && certId != null && certId.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    private static JsonObject patientView(JsonObject patient, HospitalRequest r) {
        JsonObject view = patient.deepCopy();
        view.remove("login_passwd");
        for (String field : new String[]{"head_portrait", "cert_front", "cert_back", "medicare_card_image"}) {
            put(view, field, url(r, s(patient, field + "_key")));
        }
        return view;
    }

    private static JsonObject regularView(JsonObject regular, HospitalRequest r) {
        JsonObject view = regular.deepCopy();
        put(view, "cert_front", url(r, s(regular, "cert_front_key")));
        put(view, "cert_back", url(r, s(regular, "cert_back_key")));
        return view;
    }

    private static JsonObject ownRegular(JsonObject user, Integer regularId) {
        JsonObject regular = STORE.get("regular", "regular_id", regularId);
        if (regular == null || n(regular, "patient_id") != n(user, "patient_id")) {
            throw new Fail(1, "就诊人不存在");
        }
        return regular;
    }

    private static JsonObject ownAddress(JsonObject user, Integer id) {
        JsonObject address = STORE.get("address", "id", id);
        if (address == null || n(address, "patient_id") != n(user, "patient_id")) {
            throw new Fail(1, "地址不存在");
        }
        return address;
    }

    private static boolean saveAddress(JsonObject user, HospitalRequest r, JsonObject address) {
        for (String field : new String[]{"consignee", "phone", "street"}) {
            address.addProperty(field, r.str(field));
        }
        address.addProperty("zone_id", r.integer("zone_id", 0));
        if (r.integer("is_default", 0) == 1) {
            STORE.where("address", "patient_id", s(user, "patient_id")).forEach(x -> x.addProperty("is_default", 0));
        }
        address.addProperty("is_default", r.integer("is_default", 0));
        return true;
    }

    private static JsonObject addressView(JsonObject address) {
        if (address == null) {
            return null;
        }
        JsonObject view = address.deepCopy();
        int area = n(address, "zone_id");
        view.add("zones", o("province", zone(area / 10000 * 10000), "city", zone(area / 100 * 100), "area", zone(area)));
        return view;
    }

    private static JsonObject zone(int id) {
        return o("id", id, "name", ZONES.getOrDefault(id, ""));
    }

    private static HospitalRequest.Part onePart(HospitalRequest r) {
        if (r.files.isEmpty()) {
            throw new Fail(1, "请选择图片");
        }
        return r.files.get(0);
    }

    private static String saveFile(HospitalRequest.Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        String key = STORE.nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        FILES.put(key, part.bytes);
        FILE_TYPES.put(key, part.contentType == null ? "application/octet-stream" : part.contentType);
        return key;
    }

    /**
     * The card "recognition": the text the picture carries, as PNG text chunks or as key=value lines
     * (idNum, name, sex, nation for an ID card; card for a medicare card).
     */
    static Map<String, String> cardText(byte[] bytes) {
        Map<String, String> fields = new HashMap<>();
        List<String> lines = new ArrayList<>();
        if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') {
            for (int i = 8; i + 8 <= bytes.length; ) {
                int length = ((bytes[i] & 0xff) << 24) | ((bytes[i + 1] & 0xff) << 16) | ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
                if (length < 0 || i + 8 + length > bytes.length) {
                    break;
                }
                if (new String(bytes, i + 4, 4, StandardCharsets.ISO_8859_1).equals("tEXt")) {
                    lines.add(new String(bytes, i + 8, length, StandardCharsets.UTF_8).replace('\0', '='));
                }
                i += 12 + length;
            }
        } else {
            lines.addAll(java.util.Arrays.asList(new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n")));
        }
        for (String line : lines) {
            String[] pair = line.split("=", 2);
            if (pair.length == 2 && !pair[1].trim().isEmpty()) {
                fields.put(pair[0].trim(), pair[1].trim());
            }
        }
        return fields;
    }

    // ---------------------------------------------------------------- departments, doctors, schedules

    private static void hospitalRoutes() {
        open("hospital/dept/list", (r, user) -> depts(0, true));
        open("arrangeinfo/second/dept/list", (r, user) -> depts(0, false));
        open("arrangeinfo/dept/list", (r, user) -> depts(r.integer("dept_id", 0), false));
        open("appointment/booking/rules", (r, user) -> {
            JsonArray rules = new JsonArray();
            STORE.where("rule", "rules_type", r.str("rules_type")).forEach(rule -> rules.add(o("rule_text", s(rule, "rule_text"))));
            if (rules.size() == 0) {
                throw new Fail(1, "暂无预约规则");
            }
            return rules;
        });
        open("arrangeinfo/getArrangeInfo", (r, user) -> {
            Map<Integer, JsonObject> byDoctor = new LinkedHashMap<>();
            String begin = r.str("begin_arrange_day"), end = r.str("end_arrange_day");
            for (JsonObject arrange : STORE.where("arrange", "category", "0")) {
                String day = s(arrange, "arrange_day");
                Integer dept = r.integer("department_id"), period = r.integer("period");
                if ((begin != null && day.compareTo(begin) < 0) || (end != null && day.compareTo(end) > 0)
                        || (dept != null && dept != n(arrange, "dept_id") && dept != n(deptOf(n(arrange, "dept_id")), "parent_id"))
                        || (period != null && period != n(arrange, "period_id"))) {
                    continue;
                }
                JsonObject doctor = STORE.get("doctor", "doctor_id", n(arrange, "doctor_id"));
                JsonObject row = byDoctor.computeIfAbsent(n(arrange, "doctor_id"), id -> doctorView(doctor,
                        "doctor_id", "doctor_name", "doctor_image_key", "dept_name", "positional_title", "skilled_in", "doctor_info"));
                row.addProperty("is_expert_no", "1");
                row.addProperty("useful_tick", n(row, "useful_tick") + n(arrange, "max_tick") - n(arrange, "used_tick"));
                row.addProperty("used_tick", n(row, "used_tick") + n(arrange, "used_tick"));
                if (!row.has("arrange_info_id")) {
                    row.addProperty("arrange_info_id", n(arrange, "arrange_info_id"));
                    row.addProperty("registration_fee", n(arrange, "registration_fee"));
                }
            }
            return new ArrayList<>(byDoctor.values());
        });
        open("arrangeinfo/doctor/arrangeInfo", (r, user) -> {
            JsonObject doctor = doctor(r.integer("doctor_id"));
            JsonObject view = doctorView(doctor, "dept_id", "doctor_id", "dept_name", "doctor_name", "skilled_in", "positional_title",
                    "doctor_info", "doctor_image_key", "team_info");
            JsonArray list = new JsonArray();
            for (JsonObject arrange : STORE.where("arrange", "doctor_id", n(doctor, "doctor_id"))) {
                if (s(arrange, "arrange_day").equals(r.str("arrange_day")) && (r.str("category") == null || r.str("category").equals(s(arrange, "category")))) {
                    JsonObject date = arrange.deepCopy();
                    date.addProperty("status", full(arrange) ? "0" : "1");
                    date.addProperty("weekday", "周" + "一二三四五六日".charAt(LocalDate.parse(s(arrange, "arrange_day"), DAY).getDayOfWeek().getValue() - 1));
                    list.add(date);
                }
            }
            view.add("arrange_list", list);
            return view;
        });
        open("doctor/special/team/info", (r, user) -> {
            JsonObject doctor = doctor(r.integer("doctor_id"));
            JsonObject view = doctorView(doctor, "dept_id", "diagnosis_price", "doctor_info", "team_info", "image_text_price", "dept_name",
                    "skilled_in", "doctor_name", "video_price", "doctor_image_url", "doctor_image_key");
            view.addProperty("category_id", n(doctor, "category"));
            view.addProperty("category_name", CATEGORY[n(doctor, "category")]);
            return view;
        });
        open("doctor/special/doctor/list", (r, user) -> {
            JsonArray doctors = new JsonArray();
            for (JsonObject doctor : STORE.where("doctor", "category", "0")) {
                if (n(doctor, "dept_id") == r.integer("dept_id", 0) && (r.str("doctor_id") == null || r.str("doctor_id").equals(s(doctor, "doctor_id")))) {
                    doctors.add(doctorView(doctor, "skilled_in", "doctor_image_url", "dept_name", "doctor_name", "doctor_id", "positional_title",
                            "dept_id", "doctor_image_key", "video_price", "image_text_price"));
                }
            }
            return doctors;
        });
        open("doctor/special/doctor/details", (r, user) -> {
            JsonObject doctor = doctor(r.integer("doctor_id"));
            JsonObject view = doctorView(doctor, "doctor_info", "image_text_price", "doctor_id", "video_price", "dept_id", "dept_name",
                    "doctor_image_url", "positional_title", "doctor_name", "doctor_image_key", "skilled_in");
            String[] stars = {"a_stars", "b_stars", "c_stars"};
            for (int i = 0; i < 3; i++) {
                double sum = 0;
                int count = 0;
                for (JsonObject apt : STORE.where("appointment", "doctor_id", s(doctor, "doctor_id"))) {
                    if (apt.has(stars[i])) {
                        sum += apt.get(stars[i]).getAsDouble();
                        count++;
                    }
                }
                view.addProperty("abc".charAt(i) + "_start", count == 0 ? 5.0 : Math.round(sum / count * 10) / 10.0);
            }
            return list(view);
        });
        open("doctor/doctor_name", (r, user) -> {
            JsonObject doctor = STORE.get("doctor", "netease_id", r.str("netease_id"));
            if (doctor == null) {
                throw new Fail(1, "医生不存在");
            }
            return s(doctor, "doctor_name");
        });
        open("doctor/wechat/query/dept", (r, user) -> {
            String keys = r.str("keys") == null ? "" : r.str("keys").trim();
            JsonArray hits = new JsonArray();
            for (JsonObject dept : STORE.all("dept")) {
                if (n(dept, "parent_id") > 0 && !keys.isEmpty() && s(dept, "dept_name").contains(keys)) {
                    hits.add(o("dept_id", n(dept, "dept_id"), "dept_name", s(dept, "dept_name"), "doctor_id", 0));
                }
            }
            for (JsonObject doctor : STORE.where("doctor", "category", "0")) {
                if (!keys.isEmpty() && (s(doctor, "doctor_name").contains(keys) || s(doctor, "skilled_in").contains(keys))) {
                    hits.add(doctorView(doctor, "dept_id", "dept_name", "doctor_id", "doctor_name"));
                }
            }
            return hits;
        });
    }

    private static JsonArray depts(int parentId, boolean all) {
        JsonArray depts = new JsonArray();
        for (JsonObject dept : STORE.all("dept")) {
            if (all || n(dept, "parent_id") == parentId) {
                JsonObject view = dept.deepCopy();
                view.addProperty("doctor_id", 0);
                depts.add(view);
            }
        }
        return depts;
    }

    private static JsonObject deptOf(int deptId) {
        return STORE.get("dept", "dept_id", deptId);
    }

    private static JsonObject doctor(Integer doctorId) {
        JsonObject doctor = STORE.get("doctor", "doctor_id", doctorId);
        if (doctor == null) {
            throw new Fail(1, "医生不存在");
        }
        return doctor;
    }

    /** The named fields of a doctor, with dept_name and the image URL filled in. */
    private static JsonObject doctorView(JsonObject doctor, String... fields) {
        JsonObject view = new JsonObject();
        for (String field : fields) {
            if (field.equals("dept_name")) {
                put(view, field, s(deptOf(n(doctor, "dept_id")), "dept_name"));
            } else if (field.equals("doctor_image_url")) {
                put(view, field, s(doctor, "doctor_image_key"));
            } else if (doctor.has(field)) {
                view.add(field, doctor.get(field));
            }
        }
        return view;
    }

    private static boolean full(JsonObject arrange) {
        return n(arrange, "used_tick") >= n(arrange, "max_tick");
    }

    // ---------------------------------------------------------------- appointments

    private static void appointmentRoutes() {
        signedIn("appointment/preConfirm/info", (r, user) -> {
            JsonArray regulars = new JsonArray();
            STORE.where("regular", "patient_id", s(user, "patient_id")).forEach(x -> regulars.add(regularView(x, r)));
            if (r.integer("arrange_info_id") != null) {
                JsonObject arrange = arrange(r.integer("arrange_info_id"));
                JsonObject doctor = STORE.get("doctor", "doctor_id", n(arrange, "doctor_id"));
                JsonObject view = doctor == null ? new JsonObject() : doctorView(doctor, "doctor_image_key", "doctor_name", "positional_title");
                view.addProperty("dept_name", s(deptOf(n(arrange, "dept_id")), "dept_name"));
                view.addProperty("category", n(arrange, "category"));
                view.addProperty("period_id", n(arrange, "period_id"));
                view.addProperty("period", HospitalSeed.PERIODS[n(arrange, "period_id")][0]);
                view.addProperty("begin_time", s(arrange, "begin_time"));
                view.addProperty("end_time", s(arrange, "end_time"));
                view.addProperty("arrange_day_time", n(arrange, "arrange_day_timestamp"));
                view.addProperty("apt_diagnose_time", begin(arrange));
                view.addProperty("registration_fee", n(arrange, "registration_fee"));
                view.add("regular_list", regulars);
                return view;
            }
            JsonObject dept = deptOf(r.integer("dept_id", 0));
            if (dept == null) {
                throw new Fail(1, "科室不存在");
            }
            JsonArray times = new JsonArray();
            int fee = 0;
            for (JsonObject arrange : STORE.where("arrange", "dept_id", s(dept, "dept_id"))) {
                if ("1".equals(s(arrange, "category")) && s(arrange, "arrange_day").equals(r.str("arrange_day"))) {
                    fee = n(arrange, "registration_fee");
                    int useful = n(arrange, "max_tick") - n(arrange, "used_tick");
                    times.add(o("period", HospitalSeed.PERIODS[n(arrange, "period_id")][0], "begin_time", s(arrange, "begin_time"),
                            "end_time", s(arrange, "end_time"), "useful_tick", useful, "available", useful > 0 && end(arrange) > now(),
                            "arrange_info_id", n(arrange, "arrange_info_id")));
                }
            }
            return o("dept_name", s(dept, "dept_name"), "dept_info", s(dept, "dept_info"), "registration_fee", fee,
                    "regular_list", regulars, "diagnose_times", times);
        });
        signedIn("appointment/confirm", (r, user) -> {
            JsonObject regular = bookable(user, r.integer("regular_id"));
            JsonObject arrange = arrange(r.integer("arrange_info_id"));
            if (full(arrange) || end(arrange) <= now()) {
                throw new Fail(1, "该时段号源已约满");
            }
            for (JsonObject apt : STORE.where("appointment", "arrange_info_id", s(arrange, "arrange_info_id"))) {
                if (n(apt, "regular_id") == n(regular, "regular_id") && "00 01 02".contains(s(apt, "status"))) {
                    throw new Fail(1, "该就诊人已预约此时段");
                }
            }
            arrange.addProperty("used_tick", n(arrange, "used_tick") + 1);
            JsonObject apt = newAppointment(user, regular, n(arrange, "doctor_id"), n(arrange, "dept_id"), s(arrange, "category"),
                    n(arrange, "period_id"), begin(arrange), end(arrange), n(arrange, "registration_fee"), r);
            apt.addProperty("arrange_info_id", n(arrange, "arrange_info_id"));
            apt.addProperty("apt_seq", n(arrange, "used_tick"));
            JsonObject order = STORE.get("order", "order_id", s(apt, "order_id"));
            return o("order_id", s(apt, "order_id"), "apt_id", s(apt, "apt_id"), "apt_diagnose_time", n(apt, "apt_diagnose_time"),
                    "overdue_time", n(order, "overdue_time"));
        });
        signedIn("appointment/special/confirm", (r, user) -> {
            JsonObject regular = bookable(user, r.integer("regular_id"));
            JsonObject doctor = doctor(r.integer("doctor_id"));
            String type = r.str("type");
            if (!"3".equals(type) && !"4".equals(type)) {
                throw new Fail(1, "咨询类型错误");
            }
            LocalDate day;
            try {
                day = LocalDate.parse(r.str("apt_diagnosis_time"));
            } catch (Exception e) {
                throw new Fail(1, "请选择咨询时间");
            }
            if (day.isBefore(LocalDate.now())) {
                throw new Fail(1, "咨询时间已过，请重新选择");
            }
            int period = r.integer("period_id", 0);
            if (period < 0 || period > 3) {
                throw new Fail(1, "请选择咨询时段");
            }
            long begin = period > 0 ? seconds(day, HospitalSeed.PERIODS[period][1]) : now();
            long end = period > 0 ? seconds(day, HospitalSeed.PERIODS[period][2]) : begin + 24 * 3600;
            int fee = new BigDecimal(s(doctor, "3".equals(type) ? "image_text_price" : "video_price")).movePointRight(2).intValue();
            JsonObject apt = newAppointment(user, regular, n(doctor, "doctor_id"), n(doctor, "dept_id"), type, period, begin, end, fee, r);
            return o("apt_id", s(apt, "apt_id"), "apt_diagnose_time", TIME.format(Instant.ofEpochSecond(begin).atZone(ZoneId.systemDefault())),
                    "order_id", s(apt, "order_id"));
        });
        signedIn("appointment/cancle", (r, user) -> {
            JsonObject apt = ownAppointment(user, r.str("apt_id"));
            JsonObject order = STORE.get("order", "order_id", s(apt, "order_id"));
            if (!"00".equals(s(apt, "status")) && !"01".equals(s(apt, "status"))) {
                throw new Fail(1, "当前状态不能取消预约");
            }
            cancel(apt, order);
            return true;
        });
        signedIn("appointment/list", (r, user) -> listResp(appointments(user, r.str("status"), null, r), r));
        signedIn("appointment/get/appt/list", (r, user) -> listResp(appointments(user, null, r.str("apt_type"), r), r));
        signedIn("appointment/consultingRoom/infos", (r, user) -> {
            JsonArray rooms = new JsonArray();
            String today = DAY.format(LocalDate.now());
            for (JsonObject apt : STORE.where("appointment", "patient_id", s(user, "patient_id"))) {
                JsonObject arrange = STORE.get("arrange", "arrange_info_id", s(apt, "arrange_info_id"));
                if (arrange != null && today.equals(s(arrange, "arrange_day")) && ("01".equals(s(apt, "status")) || "02".equals(s(apt, "status")))) {
                    rooms.add(waitRoom(apt));
                }
            }
            return rooms;
        });
        signedIn("appointment/detail", (r, user) -> list(appointmentDetail(ownAppointment(user, r.str("apt_id")), r)));
        signedIn("appointment/payResult/get", (r, user) -> {
            JsonObject order = r.str("order_id") != null ? STORE.get("order", "order_id", r.str("order_id"))
                    : STORE.get("order", "apt_id", r.str("apt_id"));
            if (order == null || n(order, "patient_id") != n(user, "patient_id")) {
                throw new Fail(1, "订单不存在");
            }
            return o("pay_status", "01".equals(s(order, "pay_status")));
        });

        signedIn("emr/info", (r, user) -> {
            JsonObject apt = ownAppointment(user, r.str("apt_id"));
            JsonObject regular = STORE.get("regular", "regular_id", s(apt, "regular_id"));
            JsonObject view = o("apt_id", s(apt, "apt_id"), "regular_certid", s(regular, "regular_certid"), "regular_name", s(regular, "regular_name"),
                    "regular_phone", s(regular, "regular_phone"), "regular_cardno", s(regular, "regular_cardno"), "sex", s(regular, "sex"),
                    "apt_time", TIME.format(Instant.ofEpochSecond(n(apt, "apt_time")).atZone(ZoneId.systemDefault())),
                    "apt_diagnose_time", TIME.format(Instant.ofEpochSecond(n(apt, "apt_diagnose_time")).atZone(ZoneId.systemDefault())),
                    "visiting_time_period", n(apt, "period_id") > 0 ? HospitalSeed.PERIODS[n(apt, "period_id")][0] : "",
                    "is_submit", apt.has("emr_saved") ? 1 : 0, "current_medical_history", s(apt, "current_medical_history"),
                    "diagnose_summary", s(apt, "diagnose_summary"), "patient_condition", s(apt, "patient_condition"));
            for (String group : new String[]{"anamnesis", "obsterical_history", "allergy_history", "family_history", "personal_habits"}) {
                put(view, group, apt.has(group) ? apt.get(group).toString() : null);
            }
            JsonArray urls = imageUrls(apt, r);
            view.addProperty("upload_image", urls.toString());
            view.add("uploadImage", urls);
            return view;
        });
        signedIn("emr/save", (r, user) -> {
            saveEmr(ownAppointment(user, r.str("apt_id")), r);
            return true;
        });

        signedIn("tencentcloud/BizToken", (r, user) -> {
            JsonObject regular = ownRegular(user, r.integer("regular_id"));
            // This BizToken is a random UUID made locally. In Tencent Cloud FaceID, a BizToken is
            // issued by the service's DetectAuth call.
            String token = UUID.randomUUID().toString();
            STORE.add("biz_token", o("biz_token", token, "regular_id", n(regular, "regular_id")));
            return token;
        });
        signedIn("tencentcloud/detect_result", (r, user) -> {
            JsonObject apt = ownAppointment(user, r.str("apt_id"));
            JsonObject token = STORE.get("biz_token", "biz_token", r.str("biz_token"));
            if (token == null || n(token, "regular_id") != n(apt, "regular_id")) {
                throw new Fail(1, "人脸核验未通过");
            }
            // The check passes as soon as the token was issued for the appointment's family
            // patient, and no face-verification outcome is fetched. With Tencent Cloud FaceID, the
            // result for a BizToken is read back from the service (GetDetectInfo).
            apt.addProperty("detect_result", "1");
            return "核验成功";
        });
    }

    private static JsonObject arrange(Integer arrangeInfoId) {
        JsonObject arrange = STORE.get("arrange", "arrange_info_id", arrangeInfoId);
        if (arrange == null) {
            throw new Fail(1, "排班不存在");
        }
        return arrange;
    }

    private static long begin(JsonObject arrange) {
        return seconds(LocalDate.parse(s(arrange, "arrange_day"), DAY), s(arrange, "begin_time"));
    }

    private static long end(JsonObject arrange) {
        return seconds(LocalDate.parse(s(arrange, "arrange_day"), DAY), s(arrange, "end_time"));
    }

    /** A family patient of the user who may book: verified by name and ID number. */
    private static JsonObject bookable(JsonObject user, Integer regularId) {
        JsonObject regular = ownRegular(user, regularId);
        if (!"1".equals(s(regular, "is_real"))) {
            throw new Fail(1, "请先完善就诊人实名信息");
        }
        return regular;
    }

    private static JsonObject newAppointment(JsonObject user, JsonObject regular, int doctorId, int deptId, String category, int period,
                                             long begin, long end, int fee, HospitalRequest r) {
        String aptId = "A" + STORE.nextId();
        JsonObject order = newOrder(n(user, "patient_id"), aptId, "01", fee);
        JsonObject apt = STORE.add("appointment", o("apt_id", aptId, "patient_id", n(user, "patient_id"), "regular_id", n(regular, "regular_id"),
                "doctor_id", doctorId, "dept_id", deptId, "category", category, "period_id", period, "apt_time", now(),
                "apt_diagnose_time", begin, "apt_diagnose_end_time", end, "apt_seq", 0, "status", "00", "pay_value", fee,
                "order_id", s(order, "order_id"), "detect_result", "0"));
        saveEmr(apt, r);
        message(n(user, "patient_id"), "2", "您已提交" + CATEGORY[n(apt, "category")] + "预约，请在" + PAY_SECONDS / 60 + "分钟内完成支付");
        return apt;
    }

    private static JsonObject newOrder(int patientId, String aptId, String type, int fee) {
        return STORE.add("order", o("order_id", "O" + DAY.format(LocalDate.now()) + STORE.nextId(), "apt_id", aptId, "patient_id", patientId,
                "order_type", type, "pay_status", "00", "pay_value", fee, "insert_time", now(), "overdue_time", now() + PAY_SECONDS));
    }

    private static void saveEmr(JsonObject apt, HospitalRequest r) {
        if (!r.isJson()) {
            return;
        }
        put(apt, "current_medical_history", r.str("current_medical_history"));
        for (String group : new String[]{"anamnesis", "obsterical_history", "allergy_history", "family_history", "personal_habits", "upload_image"}) {
            if (r.json.has(group)) {
                apt.add(group, r.json.get(group));
            }
        }
        apt.addProperty("emr_saved", true);
    }

    private static void cancel(JsonObject apt, JsonObject order) {
        boolean paid = "01".equals(s(order, "pay_status"));
        order.addProperty("pay_status", paid ? "03" : "02");
        if (apt != null) {
            apt.addProperty("status", "30");
            apt.addProperty("cancel_time", String.valueOf(now()));
            apt.addProperty("cancel_reason", paid ? "患者主动退款" : "已取消");
            freeSlot(apt);
            message(n(apt, "patient_id"), "2", "您的" + CATEGORY[n(apt, "category")] + "预约已取消" + (paid ? "，费用将原路退回" : ""));
        }
    }

    private static void freeSlot(JsonObject apt) {
        JsonObject arrange = STORE.get("arrange", "arrange_info_id", s(apt, "arrange_info_id"));
        if (arrange != null) {
            arrange.addProperty("used_tick", Math.max(0, n(arrange, "used_tick") - 1));
        }
    }

    private static JsonObject ownAppointment(JsonObject user, String aptId) {
        JsonObject apt = STORE.get("appointment", "apt_id", aptId);
        if (apt == null || n(apt, "patient_id") != n(user, "patient_id")) {
            throw new Fail(1, "预约不存在");
        }
        return apt;
    }

    /** The user's appointments, newest first; aptType "1" = clinic visits (categories 0-2), "2" = consultations (3-4). */
    private static List<JsonObject> appointments(JsonObject user, String status, String aptType, HospitalRequest r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apt : STORE.where("appointment", "patient_id", s(user, "patient_id"))) {
            boolean consult = n(apt, "category") >= 3;
            if ((status == null || status.equals(s(apt, "status"))) && (aptType == null || aptType.isEmpty()
                    || ("1".equals(aptType) && !consult) || ("2".equals(aptType) && consult))) {
                rows.add(appointmentRecord(apt));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject x) -> x.get("appointment_time").getAsLong()).reversed());
        return rows;
    }

    private static String statusStr(JsonObject apt) {
        boolean consult = n(apt, "category") >= 3;
        switch (s(apt, "status")) {
            case "00":
                return "待支付";
            case "01":
                return consult ? "待接诊" : "待就诊";
            case "02":
                return consult ? "咨询中" : "就诊中";
            case "03":
                return "已完成";
            case "04":
                return "未就诊";
            case "05":
                return "已评价";
            case "20":
                return "过期未支付";
            case "30":
                return s(apt, "cancel_reason");
            default:
                return "";
        }
    }

    private static JsonObject appointmentRecord(JsonObject apt) {
        JsonObject doctor = STORE.get("doctor", "doctor_id", s(apt, "doctor_id"));
        JsonObject regular = STORE.get("regular", "regular_id", s(apt, "regular_id"));
        JsonObject order = STORE.get("order", "order_id", s(apt, "order_id"));
        int period = n(apt, "period_id");
        return o("apt_id", s(apt, "apt_id"), "doctor_id", n(apt, "doctor_id"), "order_id", s(apt, "order_id"), "status", s(apt, "status"),
                "status_str", statusStr(apt), "pay_status", s(order, "pay_status"), "category", s(apt, "category"),
                "category_str", CATEGORY[n(apt, "category")], "appointment_diagnose_time", n(apt, "apt_diagnose_time") * 1000L,
                "appointment_time", n(apt, "apt_time") * 1000L, "period_name", period > 0 ? HospitalSeed.PERIODS[period][0] : "",
                "doctor_name", s(doctor, "doctor_name"), "positional_title", s(doctor, "positional_title"),
                "dept_name", s(deptOf(n(apt, "dept_id")), "dept_name"), "patient_name", s(regular, "regular_name"));
    }

    private static JsonObject appointmentDetail(JsonObject apt, HospitalRequest r) {
        JsonObject view = appointmentRecord(apt);
        JsonObject regular = STORE.get("regular", "regular_id", s(apt, "regular_id"));
        JsonObject doctor = STORE.get("doctor", "doctor_id", s(apt, "doctor_id"));
        JsonObject order = STORE.get("order", "order_id", s(apt, "order_id"));
        int period = n(apt, "period_id");
        String certId = s(regular, "regular_certid");
        put(view, "sex", s(regular, "sex"));
        put(view, "regular_age", certId != null && certId.length() == 18
                ? Period.between(LocalDate.parse(certId.substring(6, 14), DAY), LocalDate.now()).getYears() : null);
        put(view, "card_no", s(regular, "regular_cardno"));
        put(view, "cert_id", certId);
        put(view, "phone", s(regular, "regular_phone"));
        for (String field : new String[]{"apt_time", "apt_diagnose_time", "diagnose_start_time", "pay_time", "regular_id", "period_id",
                "apt_seq", "pay_value", "cancel_time", "a_stars", "b_stars", "c_stars", "content", "diagnose_summary", "treatment_opinion",
                "patient_condition", "current_medical_history"}) {
            if (apt.has(field)) {
                view.add(field, apt.get(field));
            }
        }
        view.addProperty("apt_begin_time", n(apt, "apt_diagnose_time"));
        view.addProperty("apt_end_time", n(apt, "apt_diagnose_end_time"));
        // diagnose_time: when the visit's window closes (the app refuses the chat from then on).
        view.addProperty("diagnose_time", n(apt, "apt_diagnose_end_time"));
        put(view, "pay_time", s(order, "pay_time"));
        put(view, "time_travel", period > 0 ? HospitalSeed.PERIODS[period][1] + "-" + HospitalSeed.PERIODS[period][2] : null);
        put(view, "netease_id", s(doctor, "netease_id"));
        String[][] labels = {{"jb", "疾病"}, {"sss", "手术史"}, {"crb", "传染病"}, {"hyzk", "婚育状况"}, {"syzt", "生育状态"},
                {"ywgm", "药物过敏"}, {"swgm", "食物过敏"}, {"jzs_jsz", "家族史"}, {"grxg_grxg", "个人习惯"}, {"qt", "其他"}};
        for (String group : new String[]{"anamnesis", "obsterical_history", "allergy_history", "family_history", "personal_habits"}) {
            if (apt.has(group) && apt.get(group).isJsonObject()) {
                StringBuilder text = new StringBuilder();
                for (String[] label : labels) {
                    String value = s(apt.getAsJsonObject(group), label[0]);
                    if (value != null && !value.isEmpty()) {
                        text.append(text.length() > 0 ? "；" : "").append(label[1]).append("：").append(value);
                    }
                }
                put(view, group, text.length() > 0 ? text.toString() : null);
            }
        }
        view.add("uploadImage", imageUrls(apt, r));
        JsonArray prescriptions = new JsonArray();
        STORE.where("prescription", "apt_id", s(apt, "apt_id")).forEach(p -> prescriptions.add(prescriptionView(p)));
        view.add("detail", prescriptions);
        return view;
    }

    private static JsonArray imageUrls(JsonObject apt, HospitalRequest r) {
        JsonArray urls = new JsonArray();
        if (apt.has("upload_image") && apt.get("upload_image").isJsonArray()) {
            apt.getAsJsonArray("upload_image").forEach(key -> urls.add(url(r, key.getAsString())));
        }
        return urls;
    }

    private static JsonObject waitRoom(JsonObject apt) {
        JsonObject doctor = STORE.get("doctor", "doctor_id", s(apt, "doctor_id"));
        JsonObject dept = deptOf(n(apt, "dept_id"));
        JsonObject regular = STORE.get("regular", "regular_id", s(apt, "regular_id"));
        int current = 0;
        for (JsonObject other : STORE.where("appointment", "arrange_info_id", s(apt, "arrange_info_id"))) {
            if ("02 03 05".contains(s(other, "status"))) {
                current++;
            }
        }
        JsonObject view = doctor == null ? new JsonObject() : doctorView(doctor, "doctor_name", "positional_title", "doctor_image_key", "doctor_info", "skilled_in");
        return merge(view, o("apt_id", s(apt, "apt_id"), "regular_id", n(apt, "regular_id"), "regular_name", s(regular, "regular_name"),
                "patient_name", s(regular, "regular_name"), "category", s(apt, "category"), "dept_name", s(dept, "dept_name"),
                "dept_info", s(dept, "dept_info"), "apt_diagnose_time", n(apt, "apt_diagnose_time"), "apt_diagnose_end_time", n(apt, "apt_diagnose_end_time"),
                "apt_time", n(apt, "apt_time"), "insert_time", n(apt, "apt_time"), "apt_seq", n(apt, "apt_seq"), "current_num", current,
                "wait_num", Math.max(0, n(apt, "apt_seq") - current - 1), "status", s(apt, "status"), "detect_result", s(apt, "detect_result")));
    }

    // ---------------------------------------------------------------- orders, payment, prescriptions

    private static void orderRoutes() {
        signedIn("order/list", (r, user) -> listResp(orders(user, r.str("order_type"), r.str("pay_status"), r), r));
        signedIn("order/fee_summary", (r, user) -> {
            int[] fees = new int[4];
            for (JsonObject order : orders(user, null, r.str("pay_status") == null ? "01" : r.str("pay_status"), r)) {
                fees[n(order, "order_type")] += n(order, "pay_value");
            }
            return o("register_fee", String.valueOf(fees[1]), "drug_fee", fees[2], "check_fee", fees[3], "sum", fees[1] + fees[2] + fees[3]);
        });
        signedIn("order/count", (r, user) -> orders(user, r.str("order_type"), r.str("status"), r).size());
        signedIn("order/cancel", (r, user) -> {
            JsonObject order = ownOrder(user, r.str("order_id"), null);
            if (!"00".equals(s(order, "pay_status")) && !"01".equals(s(order, "pay_status"))) {
                throw new Fail(1, "当前订单不能取消");
            }
            cancel("01".equals(s(order, "order_type")) ? STORE.get("appointment", "apt_id", s(order, "apt_id")) : null, order);
            if ("02".equals(s(order, "order_type"))) {
                JsonObject prescription = STORE.get("prescription", "order_id", s(order, "order_id"));
                prescription.addProperty("status", "03");
            }
            return true;
        });
        signedIn("order/info", (r, user) -> {
            JsonObject order = ownOrder(user, r.str("order_id"), r.str("apt_id"));
            return o("order_id", s(order, "order_id"), "pay_value", n(order, "pay_value"), "overdue_time", n(order, "overdue_time"));
        });
        signedIn("order/payInfo/get", (r, user) -> {
            JsonObject order = ownOrder(user, r.str("order_id"), r.str("apt_id"));
            if (!"00".equals(s(order, "pay_status"))) {
                throw new Fail(1, "订单已关闭或已支付");
            }
            JsonObject prescription = STORE.get("prescription", "order_id", s(order, "order_id"));
            if (prescription != null) {
                // The patient chooses pickup or delivery on the detail screen; the payment carries the choice:
                // an address means delivery to it, none means pickup.
                Integer addressId = r.integer("address_id");
                prescription.addProperty("delivery_method", addressId == null ? "01" : "02");
                put(prescription, "address_id", addressId == null ? null : n(ownAddress(user, addressId), "id"));
            }
            String subject = "01".equals(s(order, "order_type")) ? "挂号费" : "药费";
            String nonce = UUID.randomUUID().toString().replace("-", "");
            order.addProperty("pay_type", r.integer("pay_type", 1));
            if (r.integer("pay_type", 1) == 2) {
                // Every value here is made up locally: prepayid is "wx" plus the order id, and
                // sign is just the nonce upper-cased. WeChat Pay's APP payment instead needs a
                // prepayid returned by its unified-order API and a sign computed over these fields
                // with the merchant key.
                return o("appid", "wx_hospital", "partnerid", "hospital", "prepayid", "wx" + s(order, "order_id"), "noncestr", nonce,
                        "timestamp", String.valueOf(now()), "package", "Sign=WXPay", "sign", nonce.toUpperCase());
            }
            JsonObject content = o("out_trade_no", s(order, "order_id"), "total_amount", money(n(order, "pay_value")), "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY", "timeout_express", Math.max(1, (n(order, "overdue_time") - now()) / 60) + "m");
            // This order string carries no sign parameter, although sign_type names RSA2. A real
            // alipay.trade.app.pay order string includes an RSA2 signature over its parameters,
            // made with the merchant's private key.
            return o("sign", "app_id=hospital&biz_content=" + URLEncoder.encode(content.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0");
        });

        signedIn("prescription/list", (r, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject prescription : STORE.where("prescription", "patient_id", s(user, "patient_id"))) {
                JsonObject view = prescriptionView(prescription);
                if ((r.str("pay_status") == null || r.str("pay_status").equals(s(view, "pay_status")))
                        && matchesDate(n(prescription, "insert_time"), r.str("query_data"), r.str("month"))) {
                    rows.add(0, view);
                }
            }
            return listResp(rows, r);
        });
        signedIn("prescription/detail", (r, user) -> {
            JsonObject prescription = ownPrescription(user, r.integer("prescription_id"));
            JsonObject view = prescriptionView(prescription);
            return o("pay_status", s(view, "pay_status"), "prescription_number", s(prescription, "prescription_number"),
                    "delivery_method", s(prescription, "delivery_method"), "pay_value", s(prescription, "pay_value"),
                    "detail", prescription.get("detail"), "order_id", s(prescription, "order_id"), "status", s(prescription, "status"),
                    "address", view.get("address"));
        });
        signedIn("prescription/apt/prescription/detail", (r, user) -> {
            JsonObject prescription = ownPrescription(user, r.integer("prescription_id"));
            JsonObject apt = STORE.get("appointment", "apt_id", s(prescription, "apt_id"));
            JsonObject detail = appointmentDetail(apt, r);
            return o("apt_id", s(apt, "apt_id"), "dept_name", s(detail, "dept_name"), "doctor_name", s(detail, "doctor_name"),
                    "prescription_id", n(prescription, "prescription_id"), "insert_time", n(prescription, "insert_time"),
                    "regular_age", detail.get("regular_age"), "prescription_number", s(prescription, "prescription_number"),
                    "regular_name", s(detail, "patient_name"), "order_id", s(prescription, "order_id"), "sex", s(detail, "sex"),
                    "pay_value", new BigDecimal(s(prescription, "pay_value")), "diagnose_summary", s(apt, "diagnose_summary"),
                    "regular_cardno", s(detail, "card_no"));
        });
    }

    private static List<JsonObject> orders(JsonObject user, String type, String payStatus, HospitalRequest r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : STORE.where("order", "patient_id", s(user, "patient_id"))) {
            if ((type == null || type.isEmpty() || type.equals(s(order, "order_type"))) && (payStatus == null || payStatus.isEmpty()
                    || payStatus.equals(s(order, "pay_status"))) && matchesDate(n(order, "insert_time"), r.str("query_data"), r.str("month"))) {
                rows.add(0, orderView(order));
            }
        }
        return rows;
    }

    /** query_data / month given as digits (e.g. "2026", "202612", "2026-12" or just "12") match the record's date. */
    private static boolean matchesDate(long seconds, String queryData, String month) {
        String day = DAY.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
        for (String filter : new String[]{queryData, month}) {
            String digits = filter == null ? "" : filter.replaceAll("\\D", "");
            if (!digits.isEmpty() && !(digits.length() <= 2 ? Integer.parseInt(digits) == Integer.parseInt(day.substring(4, 6)) : day.startsWith(digits))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject orderView(JsonObject order) {
        JsonObject apt = STORE.get("appointment", "apt_id", s(order, "apt_id"));
        JsonObject doctor = STORE.get("doctor", "doctor_id", s(apt, "doctor_id"));
        JsonObject regular = STORE.get("regular", "regular_id", s(apt, "regular_id"));
        return o("order_id", s(order, "order_id"), "apt_id", s(order, "apt_id"), "order_type", s(order, "order_type"),
                "pay_status", s(order, "pay_status"), "pay_value", n(order, "pay_value"), "regular_name", s(regular, "regular_name"),
                "apt_seq", n(apt, "apt_seq"), "doctor_name", s(doctor, "doctor_name"), "positional_title", s(doctor, "positional_title"),
                "dept_name", s(deptOf(n(apt, "dept_id")), "dept_name"), "apt_diagnose_time_int", n(apt, "apt_diagnose_time"),
                "prescription_id", order.get("prescription_id"));
    }

    private static JsonObject ownOrder(JsonObject user, String orderId, String aptId) {
        JsonObject order = orderId != null ? STORE.get("order", "order_id", orderId) : STORE.get("order", "apt_id", aptId);
        if (order == null || n(order, "patient_id") != n(user, "patient_id")) {
            throw new Fail(1, "订单不存在");
        }
        return order;
    }

    private static JsonObject ownPrescription(JsonObject user, Integer id) {
        JsonObject prescription = STORE.get("prescription", "prescription_id", id);
        if (prescription == null || n(prescription, "patient_id") != n(user, "patient_id")) {
            throw new Fail(1, "处方不存在");
        }
        return prescription;
    }

    private static JsonObject prescriptionView(JsonObject prescription) {
        JsonObject apt = STORE.get("appointment", "apt_id", s(prescription, "apt_id"));
        JsonObject doctor = STORE.get("doctor", "doctor_id", s(prescription, "doctor_id"));
        JsonObject regular = STORE.get("regular", "regular_id", s(prescription, "regular_id"));
        JsonObject order = STORE.get("order", "order_id", s(prescription, "order_id"));
        long issued = n(prescription, "insert_time");
        return o("prescription_id", n(prescription, "prescription_id"), "prescription_number", s(prescription, "prescription_number"),
                "apt_id", s(prescription, "apt_id"), "apt_time", TIME.format(Instant.ofEpochSecond(n(apt, "apt_diagnose_time")).atZone(ZoneId.systemDefault())),
                "delivery_method", s(prescription, "delivery_method"), "dept_name", s(deptOf(n(prescription, "dept_id")), "dept_name"),
                "doctor_name", s(doctor, "doctor_name"), "positional_title", s(doctor, "positional_title"), "patient_name", s(regular, "regular_name"),
                "insert_time", TIME.format(Instant.ofEpochSecond(issued).atZone(ZoneId.systemDefault())), "issue_time", issued * 1000,
                "order_id", s(prescription, "order_id"), "pay_status", s(order, "pay_status"), "status", s(prescription, "status"),
                "detail", prescription.get("detail"), "prescription_detail", prescription.get("detail"),
                "address", addressView(STORE.get("address", "id", s(prescription, "address_id"))));
    }

    // ---------------------------------------------------------------- messages, comments, videos, questionnaires, upgrade

    private static void otherRoutes() {
        signedIn("comment/save", (r, user) -> {
            JsonObject apt = ownAppointment(user, r.str("apt_id"));
            if (!"03".equals(s(apt, "status"))) {
                throw new Fail(1, "就诊完成后才能评价");
            }
            for (String field : new String[]{"a_stars", "b_stars", "c_stars"}) {
                apt.addProperty(field, Math.max(0, Math.min(5, Double.parseDouble(r.str(field) == null ? "5" : r.str(field)))));
            }
            apt.addProperty("content", r.str("content") == null || r.str("content").isEmpty() ? "无" : r.str("content"));
            apt.addProperty("status", "05");
            return "评价成功";
        });
        signedIn("comment/get/ongoing/appointment", (r, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject apt : STORE.where("appointment", "patient_id", s(user, "patient_id"))) {
                if ("01".equals(s(apt, "status")) || "02".equals(s(apt, "status"))) {
                    JsonObject doctor = STORE.get("doctor", "doctor_id", s(apt, "doctor_id"));
                    rows.add(o("apt_id", s(apt, "apt_id"), "apt_time", n(apt, "apt_time"), "doctor_id", n(apt, "doctor_id"),
                            "doctor_netease_id", s(doctor, "netease_id"), "doctor_name", s(doctor, "doctor_name"), "patient_id", n(apt, "patient_id"),
                            "diagnose_time", n(apt, "apt_diagnose_time"), "diagnose_start_time", n(apt, "diagnose_start_time"),
                            "status", s(apt, "status"), "regular_id", n(apt, "regular_id"), "category", s(apt, "category"),
                            "category_str", CATEGORY[n(apt, "category")], "if_over", n(apt, "apt_diagnose_end_time") < now() ? 1 : 0));
                }
            }
            return page(rows, r);
        });
        signedIn("comment/get/information", (r, user) -> o("system_info", messageStat(user, "3"), "notice_info", messageStat(user, "2"),
                "report_info", messageStat(user, "1")));
        signedIn("comment/get/information/list", (r, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject message : STORE.where("message", "patient_id", s(user, "patient_id"))) {
                if (r.str("type") == null || r.str("type").equals(s(message, "info_type"))) {
                    rows.add(0, messageView(message));
                }
            }
            return page(rows, r);
        });
        signedIn("comment/is_reading", (r, user) -> {
            JsonObject message = STORE.get("message", "information_id", r.integer("information_id"));
            if (message == null || n(message, "patient_id") != n(user, "patient_id")) {
                throw new Fail(1, "消息不存在");
            }
            message.addProperty("if_read", "1");
            return true;
        });

        open("user/video_type", (r, user) -> STORE.all("video_type"));
        open("user/lecture_video", (r, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject video : STORE.where("video", "type_id", r.str("type_id"))) {
                rows.add(o("title", s(video, "title"), "video", r.base + "file/" + s(video, "video_key"), "picture", r.base + "file/" + s(video, "picture_key")));
            }
            return page(rows, r);
        });

        open("questionnaire/getquestions", (r, user) -> STORE.all("questionnaire").get(0));
        signedIn("questionnaire/commit_answers", (r, user) -> {
            JsonObject result = new JsonObject();
            String[][] sets = {{"depression", "抑郁"}, {"anxiety", "焦虑"}};
            for (String[] set : sets) {
                if (!r.json.has(set[0]) || !r.json.get(set[0]).isJsonArray()) {
                    continue;
                }
                JsonArray answers = r.json.getAsJsonArray(set[0]);
                int questions = STORE.all("questionnaire").get(0).getAsJsonObject(set[0]).getAsJsonArray("questions").size();
                int score = 0;
                for (JsonElement answer : answers) {
                    int choice = answer.isJsonNull() || answer.getAsString().isEmpty() ? -1 : "ABCD".indexOf(answer.getAsString().charAt(0));
                    if (choice < 0) {
                        throw new Fail(1, "请完成全部题目");
                    }
                    score += choice;
                }
                if (answers.size() != questions) {
                    throw new Fail(1, "请完成全部题目");
                }
                int code = score < 5 ? 1 : score < 10 ? 2 : score < 15 ? 3 : 4;
                String[] levels = {"", "无明显" + set[1] + "症状", "轻度" + set[1] + "症状", "中度" + set[1] + "症状", "重度" + set[1] + "症状"};
                result.add(set[0], o("result", levels[code], set[0] + "_score", score, set[0] + "_total_score", questions * 3, "conclusion_code", code));
            }
            if (result.size() == 0) {
                throw new Fail(1, "请完成问卷");
            }
            STORE.add("questionnaire_answer", o("patient_id", n(user, "patient_id"), "answers", r.json, "result", result, "insert_time", now()));
            if (result.has("depression") || result.has("anxiety")) {
                message(n(user, "patient_id"), "1", "您的心理测评结果已生成");
            }
            return result;
        });

        open("system/check_version", (r, user) -> {
            JsonObject latest = null;
            for (JsonObject version : STORE.where("version", "app_type", r.integer("app_type", 0))) {
                if (latest == null || n(version, "version_code") > n(latest, "version_code")) {
                    latest = version;
                }
            }
            return latest == null ? null : merge(latest.deepCopy(), o("download_url", url(r, s(latest, "apk_key"))));
        });
    }

    private static void message(int patientId, String type, String text) {
        STORE.add("message", o("information_id", STORE.nextId(), "patient_id", patientId, "info_type", type, "info_text", text,
                "insert_time", System.currentTimeMillis(), "if_read", "0"));
    }

    private static JsonObject messageView(JsonObject message) {
        JsonObject view = message.deepCopy();
        view.addProperty("info_str", INFO[n(message, "info_type")]);
        return view;
    }

    private static JsonObject messageStat(JsonObject user, String type) {
        JsonObject latest = null;
        int unread = 0;
        for (JsonObject message : STORE.where("message", "patient_id", s(user, "patient_id"))) {
            if (type.equals(s(message, "info_type"))) {
                latest = message;
                unread += "0".equals(s(message, "if_read")) ? 1 : 0;
            }
        }
        JsonObject view = latest == null ? o("info_type", type, "info_str", INFO[Integer.parseInt(type)]) : messageView(latest);
        view.addProperty("unread", unread);
        return view;
    }

    // ---------------------------------------------------------------- small helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long seconds(LocalDate date, String time) {
        return date.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static String money(int cents) {
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    static String s(JsonObject row, String field) {
        return HospitalStore.text(row, field);
    }

    static int n(JsonObject row, String field) {
        return HospitalStore.number(row, field);
    }

    private static String url(HospitalRequest r, String key) {
        return key == null || key.isEmpty() ? null : r.base + "file/" + key;
    }

    static JsonObject o(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    static void put(JsonObject object, String key, Object value) {
        if (value == null) {
            object.remove(key);
        } else if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(key, (Boolean) value);
        } else {
            object.addProperty(key, value.toString());
        }
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(entry -> into.add(entry.getKey(), entry.getValue()));
        return into;
    }

    private static JsonArray list(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static JsonArray page(List<JsonObject> rows, HospitalRequest r) {
        Integer page = r.integer("page"), size = r.integer("rows");
        JsonArray array = new JsonArray();
        int from = page == null || size == null ? 0 : Math.max(0, (page - 1) * size);
        int to = page == null || size == null ? rows.size() : Math.min(rows.size(), from + size);
        for (int i = from; i < to; i++) {
            array.add(rows.get(i));
        }
        return array;
    }

    private static JsonObject listResp(List<JsonObject> rows, HospitalRequest r) {
        return o("rows", page(rows, r), "total", rows.size());
    }

    private static byte[] picture(String code) throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(java.awt.Color.DARK_GRAY);
        graphics.setFont(graphics.getFont().deriveFont(24f));
        graphics.drawString(code, 20, 30);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
