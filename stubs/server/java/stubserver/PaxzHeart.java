// Backend stand-in, heart services: the server's own device list (whitelist) and device binding, single-lead ECG
// records (xz), their files and filtered traces, the 12-lead service (family members, service cards with a use quota
// and an expiry date, heart-rate sessions and assessments) and the fetal doppler (srm: patient info, device, sessions).
package stubserver;

import com.google.gson.JsonParser;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static stubserver.PaxzApi.*;

class PaxzHeart {

    static final String STORAGE_SECRET = "paxz-stand-in-secret";

    static void register() {
        // the server's device list: single-lead ECG recorders ("DV…", type DDXDJLY, dis_type 1) and fetal dopplers (dis_type 0)
        for (String name : new String[]{"DV-0001", "DV-0002", "DV-0003"}) {
            insert("device", map("device_id", (int) (nextId + 1), "device_name", name, "device_bluetooth_name", name,
                    "device_type", "DDXDJLY", "dis_type", "1", "barcode", name.substring(3)));
        }
        for (String name : new String[]{"TX-0001", "TX-0002", "TX-0003"}) {
            insert("device", map("device_id", (int) (nextId + 1), "device_name", name, "device_bluetooth_name", name,
                    "device_type", "TXY", "dis_type", "0", "barcode", name.substring(3)));
        }
        // 12-lead service cards: uses and the last day of service
        insert("serviceCard", map("ecgCardNo", "EC20260001", "ecgCardKey", "K7Q2M9X4", "diagnosticCenter", "心电诊断中心",
                "isDefault", "1", "total", 20, "used", 0, "stopDate", "2030-12-31"));
        insert("serviceCard", map("ecgCardNo", "EC20260002", "ecgCardKey", "P3W8N5Z1", "diagnosticCenter", "心电诊断中心",
                "isDefault", "0", "total", 5, "used", 0, "stopDate", "2030-12-31"));

        route(req -> checkDevice(req, "1"), "/mobile/user/check_device");
        route(req -> checkDevice(req, "0"), "/mobile/user/check_device_fh");
        route(PaxzHeart::connectDevice, "/mobile/user/connect_device");
        route(PaxzHeart::collectComplete, "/mobile/user/collect_complete");
        route(PaxzHeart::deviceInfo, "/srm/mobile/deviceInfo");
        route(PaxzHeart::setTime, "/srm/record/set_time");
        route(PaxzHeart::setTimeReturn, "/srm/record/setTime_return");

        route(PaxzHeart::uploadXz, "/mobile/user/xz/record/uploadMobileUserXzRecord.do");
        route(PaxzHeart::xzMeasureFile, "/mobile/user/xz/record/updateMobileUserXzRecordMeasureFile.do");
        route(PaxzHeart::xzPage, "/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do");
        route(PaxzHeart::xzDetail, "/mobile/user/xz/record/queryMobileUserXzRecordDetail.do");
        route(PaxzHeart::xzPay, "/mobile/user/xz/record/updatePayState.do");
        route(PaxzHeart::uploadAf, "/srm/mobile/upload/af");
        route(PaxzHeart::afDetail, "/srm/record/record_detail");
        route(PaxzHeart::storageToken, "/mobile/app/obtainQnK3Token.do");
        route(req -> fileUrl(req, req.get("bucketName"), req.get("fileName")), "/mobile/app/obtainQnK3FilePath.do");
        route(req -> fileUrl(req, req.get("bucket"), req.get("fileName")), "/mobile/user/xz/record/selectFilePath.do");
        route(req -> fileUrl(req, "", req.get("fileName")), "/mobile/app/obtainQnFilePath.do");

        route(PaxzHeart::checkUserId, "/mobile/heart/msg/checkUserId.do");
        route(PaxzHeart::familyList, "/mobile/heart/msg/queryFamilyList.do");
        route(PaxzHeart::saveFamily, "/mobile/heart/msg/addFamily.do", "/mobile/heart/msg/updateMainUser.do");
        route(PaxzHeart::deleteFamily, "/mobile/heart/msg/delFamily.do");
        route(req -> data(table("serviceCard")), "/mobile/heart/msg/getServiceCardInformation.do");
        route(PaxzHeart::createHeartRate, "/mobile/heart/msg/creatHeartRate.do");
        route(PaxzHeart::heartRateList, "/mobile/heart/msg/queryHeartRateList.do");
        route(PaxzHeart::heartRateDetail, "/mobile/heart/msg/queryHeart.do");
        route(PaxzHeart::uploadPlayback, "/mobile/heart/msg/uploadPlaybackFiles.do");

        route(PaxzHeart::patientInfo, "/srm/mobile/patientInfo");
        route(PaxzHeart::updatePatient, "/srm/mobile/update");
        route(PaxzHeart::uploadTx, "/srm/mobile/upload/tx");
        route(PaxzHeart::txHistory, "/srm/mobile/history");
        route(PaxzHeart::txDetail, "/srm/mobile/detail");
        route(PaxzHeart::uploadTxV1, "/mobile/user/tx/record/uploadMobileUserTxRecord.do");
    }

    // ---- devices ----

    /** The names of the list the server knows, for the given kind (1 ECG, 0 fetal doppler). */
    static Object checkDevice(Req req, String disType) {
        List<String> known = new ArrayList<>();
        if (req.json != null && req.json.isJsonObject() && req.json.getAsJsonObject().has("device_list")) {
            req.json.getAsJsonObject().getAsJsonArray("device_list").forEach(name -> {
                Map<String, Object> device = name.isJsonNull() ? null : first("device", "device_name", name.getAsString());
                if (device != null && disType.equals(device.get("dis_type"))) {
                    known.add(name.getAsString());
                }
            });
        }
        return known.isEmpty() ? dataError(1, "设备未登记") : data(known);
    }

    /** Binds a listed device to the user (once; another user is refused) and gives the binding id. */
    static Object connectDevice(Req req) {
        Map<String, Object> device = first("device", "device_name", req.get("device_name"));
        if (device == null) {
            return dataError(1, "设备未登记，无法使用");
        }
        if (PaxzUsers.user(req.get("userId")) == null) {
            return dataError(1, "用户不存在");
        }
        Map<String, Object> binding = first("binding", "device_name", req.get("device_name"));
        if (binding != null && !same(binding.get("userId"), req.get("userId"))) {
            return dataError(1, "该设备已被其他用户绑定");
        }
        if (binding == null) {
            binding = insert("binding", map("device_name", device.get("device_name"), "userId", req.get("userId"),
                    "dis_type", device.get("dis_type"), "insertTime", now(), "collections", 0));
        }
        return data(map("device_bind_id", ((Number) binding.get("id")).intValue()));
    }

    static Object collectComplete(Req req) {
        Map<String, Object> binding = first("binding", "id", req.get("device_bind_id"));
        if (binding == null) {
            return both("设备未绑定", null);
        }
        binding.put("collections", ((Number) binding.get("collections")).intValue() + 1);
        binding.put("lastCollectTime", now());
        return both("采集完成", null);
    }

    /** The device of the kind asked for (dis_type; the doppler, 0, when not given) bound to the user with this phone; read as data (ECG) or result (doppler). */
    static Object deviceInfo(Req req) {
        Map<String, Object> user = PaxzUsers.byPhone(req.get("phone"));
        String disType = req.has("dis_type") ? req.get("dis_type") : "0";
        Map<String, Object> binding = null;
        for (Map<String, Object> row : table("binding")) {
            if (user != null && same(row.get("userId"), user.get("id")) && same(row.get("dis_type"), disType)) {
                binding = row;
            }
        }
        if (binding == null) {
            return map("code", 1, "msg", "未绑定设备", "data", null, "result", null);
        }
        Map<String, Object> device = first("device", "device_name", binding.get("device_name"));
        Map<String, Object> bean = map("device_bind_id", ((Number) binding.get("id")).intValue(), "device_id", device.get("device_id"),
                "device_name", device.get("device_name"), "device_type", device.get("device_type"), "barcode", device.get("barcode"),
                "device_bluetooth_name", device.get("device_bluetooth_name"));
        return map("code", 0, "msg", "success", "data", bean, "result", bean);
    }

    /** Recording length set for a long-term recorder, given back on request. */
    static Object setTime(Req req) {
        Map<String, Object> device = first("device", "device_name", req.get("device_name"));
        if (device == null) {
            return dataError(1, "设备未登记");
        }
        device.put("set_time", req.get("set_time"));
        return data(map("device_name", device.get("device_name"), "set_time", req.get("set_time")));
    }

    static Object setTimeReturn(Req req) {
        Map<String, Object> device = first("device", "device_name", req.get("device_name"));
        if (device == null || device.get("set_time") == null) {
            return dataError(1, device == null ? "设备未登记" : "未设置监测时长");
        }
        return data(map("device_name", device.get("device_name"), "set_time", device.get("set_time")));
    }

    // ---- single-lead ECG records ----

    static Map<String, Object> xzView(Map<String, Object> row) {
        Map<String, Object> view = without(row);
        long at = millis(row.get("measureStartTime"));
        view.put("date", format("yyyy年MM月dd日", at));
        view.put("time", format("HH:mm", at));
        return view;
    }

    static Object uploadXz(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return soaError("用户不存在");
        }
        long start = millis(req.get("measureStartTime")), end = millis(req.get("measureEndTime"));
        if (start == 0 || end < start) {
            return soaError("测量时间不正确");
        }
        // No heart-rate analysis runs here: its figures stay 0 and the record waits for payment, then a doctor.
        Map<String, Object> row = insert("xz", map("userId", req.get("userId"), "measureWay", req.get("measureWay"),
                "measureDevice", req.get("measureDevice"), "measureFileMd5", req.get("measureFileMd5"), "measureFile", "",
                "measureStartTime", format(TIME, start), "measureEndTime", format(TIME, end), "measureTime", (end - start) / 1000,
                "measureState", "WAIT_PAY", "measureDoctorState", "WAIT_PAY", "measureDataState", "UPLOADED",
                "avgXlResult", "0", "maxXlResult", "0", "minXlResult", "0", "afSeries", "0", "normalSeries", "0",
                "noisySeries", "0", "othersSeries", "0", "abnormalTimes", 0, "unableAnyTimes", 0, "unableTimes", "0",
                "insertTime", now()));
        return soa("上传成功", xzView(row));
    }

    static Object xzMeasureFile(Req req) throws Exception {
        Map<String, Object> row = first("xz", "id", req.get("id"));
        if (row == null || !same(row.get("userId"), req.get("userId"))) {
            return soaError("记录不存在");
        }
        String file = req.get("measureFile");
        row.put("measureFile", file);
        row.put("measureFileName", file.substring(file.lastIndexOf('/') + 1));
        filterFiles(row);
        return soa("保存成功", xzView(row));
    }

    /** Samples per FILTER file: the record detail pages a file as three pages of 60000, 100 a second. */
    static final int FILTER_FILE_SAMPLES = 180000;

    /**
     * The analysis server's filtered copy of an uploaded recording. The raw upload (bucket ecgdiag001, named by the
     * record's md5) is a zip of {@code <md5>.csv}, the recorder's bytes, and other.txt with its rate (Hz). Its ECG frames
     * (0x53, length n, flag 0 and 16 big-endian samples, 0x50) give the samples in mV; each loses its baseline (the mean
     * of the second around it) and the trace is taken at 100 a second, one value a line, into
     * {@code <md5>_TOTAL_000N_FILTER.csv} files, each zipped alone as {@code <name>.zip}; their number is totalFileCount.
     */
    static void filterFiles(Map<String, Object> row) throws Exception {
        String md5 = String.valueOf(row.get("measureFileMd5"));
        byte[] raw = OBJECTS.get("/ks3/ecgdiag001/" + md5), frames = null;
        int hz = 256;
        if (raw == null) {
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                if (name.equals(md5 + ".csv")) {
                    frames = readAll(zip);
                } else if (name.equals("other.txt")) {
                    hz = JsonParser.parseString(new String(readAll(zip), StandardCharsets.UTF_8)).getAsJsonObject()
                            .getAsJsonObject("data").get("Hz").getAsInt();
                }
            }
        }
        List<Double> mv = new ArrayList<>();
        for (int i = 0; frames != null && i + 2 < frames.length; i++) {
            int end = i + 3 + frames[i + 1];
            if (frames[i] == 0x53 && frames[i + 1] >= 0 && end < frames.length && frames[end] == 0x50) {
                if (frames[i + 1] == 32 && frames[i + 2] == 0) {  // an ECG frame: 16 samples; others are passed over whole
                    for (int k = i + 3; k < end; k += 2) {
                        mv.add(((frames[k] & 0xff) << 8 | frames[k + 1] & 0xff) * 1050 / 4096.0 / 70);
                    }
                }
                i = end;
            }
        }
        int n = mv.size();
        double[] sum = new double[n + 1];
        for (int i = 0; i < n; i++) {
            sum[i + 1] = sum[i] + mv.get(i);
        }
        List<String> lines = new ArrayList<>();
        for (long k = 0; n > 0 && k * hz / 100.0 <= n - 1; k++) {
            double t = k * hz / 100.0;
            int a = (int) t, b = Math.min(a + 1, n - 1);
            double value = mv.get(a) + (mv.get(b) - mv.get(a)) * (t - a);
            int from = Math.max(0, a - hz / 2), to = Math.min(n, a + hz / 2 + 1);
            lines.add(String.format(Locale.ROOT, "%.4f", value - (sum[to] - sum[from]) / (to - from)));
        }
        int files = (lines.size() + FILTER_FILE_SAMPLES - 1) / FILTER_FILE_SAMPLES;
        for (int f = 0; f < files; f++) {
            String name = md5 + "_TOTAL_" + String.format(Locale.ROOT, "%04d", f + 1) + "_FILTER.csv";
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry(name));
                List<String> part = lines.subList(f * FILTER_FILE_SAMPLES, Math.min(lines.size(), (f + 1) * FILTER_FILE_SAMPLES));
                zip.write((String.join("\n", part) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            OBJECTS.put("/ks3/ecgdiag001/" + name + ".zip", zipped.toByteArray());
        }
        row.put("totalFileCount", files);
    }

    static Object xzPage(Req req) {
        List<Object> views = new ArrayList<>();
        List<Map<String, Object>> rows = select("xz", row -> same(row.get("userId"), req.get("userId"))
                && (!req.has("measureWay") || same(row.get("measureWay"), req.get("measureWay"))));
        rows.sort((a, b) -> Long.compare(millis(b.get("measureStartTime")), millis(a.get("measureStartTime"))));
        for (Map<String, Object> row : page(rows, req.num("pageNo", 1), req.num("pageSize", 0))) {
            views.add(xzView(row));
        }
        return soa("查询成功", views);
    }

    static Object xzDetail(Req req) {
        Map<String, Object> row = first("xz", "id", req.get("id"));
        return row == null ? soaError("记录不存在") : soa("查询成功", xzView(row));
    }

    /** Payment goes through the payment stand-ins, which answer unpaid: with no payment on record ("xzPayment") the reading stays unpaid. */
    static Object xzPay(Req req) {
        Map<String, Object> row = first("xz", "id", req.get("id"));
        if (row == null) {
            return soaError("记录不存在");
        }
        if (first("xzPayment", "recordId", row.get("id")) == null) {
            return soaError("未查询到支付记录");
        }
        row.put("measureState", "WAIT_DIAGNOSE");
        row.put("measureDoctorState", "WAIT_DIAGNOSE");
        return soa("已支付", xzView(row));
    }

    static Object uploadAf(Req req) {
        insert("af", map("device_bind_id", req.get("device_bind_id"), "data_record_start_time", req.get("data_record_start_time"),
                "data_record_end_time", req.get("data_record_end_time"), "patient_desc", req.get("patient_desc"),
                "data_record_bucket", req.get("data_record_bucket"), "data_record_remote_name", req.get("data_record_remote_name"),
                "insertTime", now()));
        return tx(null);
    }

    /** The diagnosis of an uploaded recording; none is made here, so a known recording answers that it is not ready yet. */
    static Object afDetail(Req req) {
        String name = req.get("record_remote_name");
        Map<String, Object> record = null;
        for (Map<String, Object> row : table("af")) {
            if (String.valueOf(row.get("data_record_remote_name")).startsWith(name) && !name.isEmpty()) {
                record = row;
            }
        }
        if (record == null || record.get("diagnosis_result") == null) {
            return txError(1, record == null ? "记录不存在" : "诊断结果尚未生成");
        }
        return tx(record);
    }

    /** Signs a storage request the way the cloud store checks it: "KSS <key>:" + Base64(HMAC-SHA1(secret, string to sign)). */
    static Object storageToken(Req req) throws Exception {
        String toSign = req.get("Header_httpMethod") + "\n" + req.get("Header_MD5") + "\n" + req.get("Header_ContentType") + "\n"
                + req.get("Header_Date") + "\n" + req.get("Header_Headers") + req.get("Header_Resource");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(STORAGE_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        return soa("获取成功", map("token", "KSS paxz:" + signature));
    }

    /** Address of a stored file (bucket/key, or any key ending with the name when no bucket is given). */
    static Object fileUrl(Req req, String bucket, String fileName) {
        if (fileName.isEmpty()) {
            return soaError("缺少文件名");
        }
        String found = null;
        for (String key : OBJECTS.keySet()) {
            if (bucket.isEmpty() ? key.endsWith("/" + fileName) : key.equals("/ks3/" + bucket + "/" + fileName)) {
                found = key;
            }
        }
        return found == null ? soaError("文件不存在") : soa("获取成功", req.url(found));
    }

    // ---- 12-lead: family members, service cards, heart-rate sessions ----

    static Map<String, Object> member(Object userId) {
        return first("family", "userId", String.valueOf(userId));
    }

    /** The health account's own member record (created on first call); its id heads the family. */
    static Object checkUserId(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return dataError(1, "用户不存在");
        }
        Map<String, Object> main = first("family", "paxzUserId", req.get("userId"));
        if (main == null) {
            String id = String.valueOf(++nextId);
            main = insert("family", map("userId", id, "parentUserId", id, "paxzUserId", req.get("userId"),
                    "knxDefaultUser", "1", "insertTime", now()));
        }
        main.put("name", req.get("userName"));
        main.put("birth", req.get("birth"));
        main.put("sex", req.get("sex"));
        main.put("idCard", req.get("idCard"));
        main.put("phone", req.get("phoneNumber"));
        main.put("age", req.get("age"));
        return data(map("user_id", main.get("userId")));
    }

    static Object familyList(Req req) {
        List<Object> members = new ArrayList<>();
        for (Map<String, Object> row : where("family", "parentUserId", req.get("userId"))) {
            members.add(without(row, "paxzUserId"));
        }
        return members.isEmpty() ? dataError(1, "用户不存在") : data(members);
    }

    /** Adds a member under parentUserId, or edits one (the main user through updateMainUser); one default member per family. */
    static Object saveFamily(Req req) {
        if (!req.has("name")) {
            return dataError(1, "请填写姓名");
        }
        Map<String, Object> row = req.has("userId") ? member(req.get("userId")) : null;
        if (req.path.endsWith("updateMainUser.do") && (row == null || !same(row.get("userId"), row.get("parentUserId")))) {
            return dataError(1, "用户不存在");
        }
        if (row == null) {
            if (member(req.get("parentUserId")) == null) {
                return dataError(1, "家庭不存在");
            }
            row = insert("family", map("userId", String.valueOf(++nextId), "parentUserId", req.get("parentUserId"), "insertTime", now()));
        }
        for (String key : new String[]{"name", "contactName", "contactPhone", "birth", "sex", "idCard", "knxDefaultUser"}) {
            row.put(key, req.get(key));
        }
        row.put("phone", req.has("contactPhone") ? req.get("contactPhone") : req.get("phoneNumber"));
        if ("1".equals(row.get("knxDefaultUser"))) {
            for (Map<String, Object> other : where("family", "parentUserId", row.get("parentUserId"))) {
                if (other != row) {
                    other.put("knxDefaultUser", "0");
                }
            }
        }
        return data(map("user_id", row.get("userId")));
    }

    static Object deleteFamily(Req req) {
        Map<String, Object> row = member(req.get("userId"));
        if (row == null || !same(row.get("parentUserId"), req.get("parentUserId"))) {
            return dataError(1, "成员不存在");
        }
        if (same(row.get("userId"), row.get("parentUserId"))) {
            return dataError(1, "不能删除本人");
        }
        table("family").remove(row);
        return data(null);
    }

    static Map<String, Object> defaultCard() {
        Map<String, Object> card = first("serviceCard", "isDefault", "1");
        return card != null ? card : table("serviceCard").isEmpty() ? null : table("serviceCard").get(0);
    }

    /**
     * Starts a 12-lead session on the default service card: one use is taken; a used-up or expired card refuses.
     * The recorder runs offline (upload_ecg_data 0, local report): its online ECG service is not part of this server.
     */
    static Object createHeartRate(Req req) {
        Map<String, Object> person = member(req.get("userId"));
        if (person == null) {
            return dataError(1, "用户不存在");
        }
        Map<String, Object> card = defaultCard();
        if (card == null) {
            return dataError(2, "没有可用的服务卡");
        }
        if (format(DAY, System.currentTimeMillis()).compareTo(String.valueOf(card.get("stopDate"))) > 0) {
            return dataError(3, "服务卡已过期");
        }
        int used = ((Number) card.get("used")).intValue();
        if (used >= ((Number) card.get("total")).intValue()) {
            return dataError(4, "服务卡次数已用完");
        }
        card.put("used", used + 1);
        String appEcgId = "ECG" + System.currentTimeMillis() + (++nextId);
        // the capture sends pacemakerInd 1 for a pacemaker, 0 for none; the detail reads implanted_pacemaker "0" as one
        insert("heartRate", map("appEcgid", appEcgId, "userId", person.get("userId"), "parentUserId", person.get("parentUserId"),
                "user_name", person.get("name"), "implanted_pacemaker", "1".equals(req.get("pacemakerInd")) ? "0" : "1", "normal_pre_status", req.get("situation"),
                "others", req.get("others"), "ecgCardNo", card.get("ecgCardNo"), "uploadtime", now(), "diagnosis_status", 0,
                "diagnosis_result_time", "", "ecg_diagnosis_detail", "", "pdf_url", "", "filter_bin", ""));
        return data(map("app_ecg_id", appEcgId, "app_id", "paxz", "app_secret", md5("paxz" + card.get("ecgCardKey")),
                "ecg_card_no", card.get("ecgCardNo"), "ecg_card_key", card.get("ecgCardKey"), "ecg_mode", "0",
                "gen_local_ecg_report", "1", "upload_ecg_data", "0",
                "service_total_num", card.get("total"), "service_used_num", used + 1, "service_stop_date", card.get("stopDate")));
    }

    /** Sessions of the member, or of the whole family when the id heads one; newest first, ten unless getAll is 1. */
    static Object heartRateList(Req req) {
        List<Map<String, Object>> rows = select("heartRate", row -> same(row.get("userId"), req.get("userId")) || same(row.get("parentUserId"), req.get("userId")));
        rows.sort((a, b) -> String.valueOf(b.get("uploadtime")).compareTo(String.valueOf(a.get("uploadtime"))));
        List<Object> views = new ArrayList<>();
        for (Map<String, Object> row : "1".equals(req.get("getAll")) ? rows : page(rows, 1, 10)) {
            views.add(without(row, "id"));
        }
        return data(views);
    }

    static Object heartRateDetail(Req req) {
        Map<String, Object> row = first("heartRate", "appEcgid", req.get("appEcgId"));
        if (row == null) {
            return dataError(1, "记录不存在");
        }
        List<Object> list = new ArrayList<>();
        list.add(without(row, "id"));
        return data(list);
    }

    static Object uploadPlayback(Req req) {
        Map<String, Object> row = first("heartRate", "appEcgid", req.get("app_ecg_id"));
        if (row == null) {
            return dataError(1, "记录不存在");
        }
        row.put("filter_bin", req.get("filter_bin"));
        return data(null);
    }

    // ---- fetal doppler (srm) ----

    /** The doppler patient of a health account (made from the account on first look-up; due date still to fill in). */
    static Map<String, Object> patient(String phone) {
        Map<String, Object> patient = first("patient", "phone", phone);
        Map<String, Object> user = PaxzUsers.byPhone(phone);
        if (patient == null && user != null) {
            patient = insert("patient", map("patient_id", String.valueOf(++nextId), "phone", phone, "userId", user.get("id"),
                    "patient_name", user.get("realName"), "nick_name", user.get("nickName"), "age", PaxzUsers.age(String.valueOf(user.get("birthday"))),
                    "emergency_contact", "", "emergency_contact_phone", "", "expected_time", "", "hospital_name", "", "pacemaker", 0));
        }
        if (patient != null && user != null && !String.valueOf(user.get("realName")).isEmpty()) {
            patient.put("patient_name", user.get("realName"));
        }
        return patient;
    }

    static Object patientInfo(Req req) {
        Map<String, Object> patient = patient(req.get("phone"));
        return patient == null ? txError(1, "未找到患者信息") : tx(without(patient, "id", "userId"));
    }

    static Object updatePatient(Req req) {
        Map<String, Object> patient = req.has("patient_id") ? first("patient", "patient_id", req.get("patient_id")) : patient(req.get("phone"));
        if (patient == null) {
            return txError(1, "未找到患者信息");
        }
        for (String key : new String[]{"emergency_contact", "emergency_contact_phone", "nick_name", "expected_time", "age"}) {
            if (req.params.containsKey(key)) {
                patient.put(key, req.get(key));
            }
        }
        if (req.params.containsKey("pacemaker")) {
            patient.put("pacemaker", req.num("pacemaker", 0));
        }
        return tx(without(patient, "id", "userId"));
    }

    /** A session from a bound doppler; the recording itself was put into cloud storage under bucket/remote name. */
    static Object uploadTx(Req req) {
        Map<String, Object> binding = first("binding", "id", req.get("device_bind_id"));
        Map<String, Object> user = binding == null ? null : PaxzUsers.user(binding.get("userId"));
        Map<String, Object> patient = user == null ? null : patient(String.valueOf(user.get("mobilePhone")));
        if (patient == null) {
            return txError(1, "设备未绑定");
        }
        Map<String, Object> row = map("patient_id", patient.get("patient_id"), "data_record_insert_time", now(), "diagnosis_status", 0,
                "diagnosis_result", 0, "diagnosis_detail", null, "diagnosis_result_time", "", "device_af_type", 0,
                "patient_check_status", 0, "contact_status", 0, "contact_desc", "");
        for (String key : new String[]{"device_bind_id", "zui_gao_tai_xin", "zui_di_tai_xin", "xue_tang_zhi", "ti_zhong", "shou_suo_ya",
                "shu_zhang_ya", "gong_suo", "tai_dong", "tai_dong_manual", "expected_time", "yun_zhou", "data_record_start_time",
                "data_record_end_time", "data_record_time_cost", "data_record_result", "patient_desc", "dis_type",
                "data_record_bucket", "data_record_remote_name"}) {
            row.put(key, req.get(key));
        }
        insert("tx", row);
        row.put("data_record_id", ((Number) row.get("id")).intValue());
        return tx(null);
    }

    static Object txHistory(Req req) {
        List<Map<String, Object>> rows = where("tx", "patient_id", req.get("patient_id"));
        rows.sort((a, b) -> String.valueOf(b.get("data_record_insert_time")).compareTo(String.valueOf(a.get("data_record_insert_time"))));
        Map<String, Object> patient = first("patient", "patient_id", req.get("patient_id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(map("data_record_id", row.get("data_record_id"), "data_record_result", (int) PaxzRecords.number(row.get("data_record_result")),
                    "data_record_insert_time", row.get("data_record_insert_time"), "patient_name", patient == null ? "" : patient.get("patient_name"),
                    "data_record_start_time", row.get("data_record_start_time"), "data_record_end_time", row.get("data_record_end_time"),
                    "data_record_time_cost", row.get("data_record_time_cost"), "device_af_type", row.get("device_af_type"),
                    "diagnosis_status", row.get("diagnosis_status"), "waiting_time", "", "total_time_cost", row.get("data_record_time_cost"),
                    "patient_check_status", row.get("patient_check_status")));
        }
        return tx(map("total_count", list.size(), "data_record_list", list));
    }

    static Object txDetail(Req req) {
        Map<String, Object> row = first("tx", "data_record_id", req.get("data_record_id"));
        if (row == null) {
            return txError(1, "记录不存在");
        }
        Map<String, Object> patient = first("patient", "patient_id", row.get("patient_id"));
        Map<String, Object> detail = without(row, "id", "ti_zhong");
        for (String key : new String[]{"zui_gao_tai_xin", "zui_di_tai_xin", "shou_suo_ya", "shu_zhang_ya", "gong_suo", "tai_dong", "data_record_result"}) {
            detail.put(key, (int) PaxzRecords.number(row.get(key)));
        }
        detail.put("ti_zhog", row.get("ti_zhong"));
        if (patient != null) {
            detail.put("patient_name", patient.get("patient_name"));
            detail.put("age", patient.get("age"));
            detail.put("phone", patient.get("phone"));
            detail.put("emergency_contact", patient.get("emergency_contact"));
            detail.put("emergency_contact_phone", patient.get("emergency_contact_phone"));
        }
        Map<String, Object> user = patient == null ? null : PaxzUsers.user(patient.get("userId"));
        detail.put("sex", user == null ? "" : "M".equals(user.get("sex")) ? "男" : "F".equals(user.get("sex")) ? "女" : "");
        List<String> urls = new ArrayList<>();
        urls.add(req.url(findObject(row.get("data_record_bucket"), row.get("data_record_remote_name"))));
        detail.put("download_url", urls);
        detail.put("taltavel_data", PaxzDoppler.assess(row));
        detail.put("taltavel_score", "");
        return tx(detail);
    }

    /** The first doppler version's upload (SOA envelope). */
    static Object uploadTxV1(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return soaError("用户不存在");
        }
        Map<String, Object> row = map("userId", req.get("userId"), "insertTime", now());
        for (String key : new String[]{"xtz", "xyz", "ssy", "szy", "tz", "fileKey", "startStamp", "endStamp", "normalRate",
                "abnormalRate", "avrgHeartRate", "tocoWave", "afmWave"}) {
            row.put(key, req.get(key));
        }
        insert("txV1", row);
        return soa("上传成功", null);
    }
}
