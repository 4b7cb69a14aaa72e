// Backend stand-in, health SDK readings: blood pressure (xy), glucose (xt) and SpO2 (bloodOxygen) uploads stored
// per user; counts, last reading, statistics, graphs and paged lists are computed from what was uploaded.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.PaxzApi.*;

class PaxzRecords {

    static void register() {
        route(PaxzRecords::uploadXy, "/mobile/user/xy/record/uploadMobileUserXyRecord.do");
        route(PaxzRecords::xyPage, "/mobile/user/xy/record/queryMobileUserXyRecordByPage.do");
        route(PaxzRecords::xyDetail, "/mobile/user/xy/record/queryMobileUserXyRecordUploadSuccMVNew.do");
        route(req -> deleteRecord("xy", req), "/mobile/user/xy/record/deleteMobileUserXyRecord.do");
        route(PaxzRecords::xyCount, "/mobile/user/xy/record/queryMobileUserXyRecordCount.do");
        route(PaxzRecords::xyStatistics, "/mobile/user/xy/record/queryMobileUserXyRecordStatistics.do");
        route(PaxzRecords::xyGraph, "/mobile/user/xy/record/queryMobileUserXyRecordCountGraphByTimes.do");
        route(PaxzRecords::xyReport, "/mobile/user/xy/report/queryMobileUserXyReportRecord.do");

        route(PaxzRecords::uploadXt, "/mobile/user/xt/record/uploadMobileUserXtRecord.do");
        route(req -> deleteRecord("xt", req), "/mobile/user/xt/record/deleteMobileUserXtRecord.do");
        route(PaxzRecords::xtLast, "/mobile/user/xt/record/mobileUserXtRecordLast.do");
        route(PaxzRecords::xtCount, "/mobile/user/xt/record/queryXtRecordCount.do");
        route(PaxzRecords::xtPage, "/mobile/user/xt/record/queryMobileUserXtRecordByPage.do");
        route(PaxzRecords::xtDay, "/mobile/user/xt/record/queryDayMobileUserXtRecord.do");
        route(PaxzRecords::xtDailyLine, "/mobile/user/xt/record/queryMobileUserXtRecordDailyLine.do");
        route(PaxzRecords::xtIntervalLine, "/mobile/user/xt/record/queryMobileUserXtRecordIntervalLine.do");
        route(PaxzRecords::xtList, "/mobile/user/xt/record/mobileUserXtRecordList.do");

        route(PaxzRecords::addXueyang, "/mobile/bloodOxygen/msg/addRecord.do");
        route(PaxzRecords::xueyangCount, "/mobile/bloodOxygen/msg/queryRecordNumber.do");
        route(PaxzRecords::xueyangList, "/mobile/bloodOxygen/msg/queryBloodOxygenTestList.do");
        route(PaxzRecords::xueyangDisplay, "/mobile/bloodOxygen/msg/queryBloodOxygenDisplay.do");
        route(PaxzRecords::xueyangGraph, "/mobile/bloodOxygen/msg/queryBloodOxygenByTimes.do");
    }

    // ---- shared ----

    /** A user's rows of a table, newest measurement first. */
    static List<Map<String, Object>> of(String table, String userId) {
        List<Map<String, Object>> rows = where(table, "userId", userId);
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> millis(row.get("measureTime"))).reversed());
        return rows;
    }

    /** Start of the current day ("d"), week ("w"), month ("mon") or year ("y"); 0 (all) for anything else. */
    static long periodStart(String type) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case "d":
                return start.getTimeInMillis();
            case "w":
                start.setFirstDayOfWeek(Calendar.MONDAY);
                start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                return start.getTimeInMillis();
            case "mon":
                start.set(Calendar.DAY_OF_MONTH, 1);
                return start.getTimeInMillis();
            case "y":
                start.set(Calendar.DAY_OF_YEAR, 1);
                return start.getTimeInMillis();
            default:
                return 0;
        }
    }

    static List<Map<String, Object>> since(List<Map<String, Object>> rows, String type) {
        long start = periodStart(type);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (millis(row.get("measureTime")) >= start) {
                result.add(row);
            }
        }
        return result;
    }

    /** Rows measured between two days (both "yyyy-MM-dd", inclusive). */
    static List<Map<String, Object>> between(List<Map<String, Object>> rows, String startDay, String endDay) {
        long start = millis(startDay);
        long end = endDay.isEmpty() ? Long.MAX_VALUE : millis(endDay) + 24L * 3600 * 1000;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            long at = millis(row.get("measureTime"));
            if (at >= start && at < end) {
                result.add(row);
            }
        }
        return result;
    }

    static String day(Map<String, Object> row) {
        return format(DAY, millis(row.get("measureTime")));
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String percent(int part, int total) {
        return total == 0 ? "0.0" : String.format("%.1f", part * 100.0 / total);
    }

    static String round(double value) {
        return String.format("%.1f", value);
    }

    /** The owner, or (as seeUserId) the one looking, deletes a record; it is gone from every list afterwards. */
    static Object deleteRecord(String table, Req req) {
        Map<String, Object> record = first(table, "id", req.get("recordId"));
        if (record == null) {
            return soaError("记录不存在");
        }
        if (!same(record.get("userId"), req.get("userId")) && !same(record.get("userId"), req.get("seeUserId"))) {
            return soaError("无权删除该记录");
        }
        table(table).remove(record);
        return soa("删除成功", null);
    }

    // ---- blood pressure ----

    /** The blood-pressure class of a reading (names as the screens show them). */
    static Map<String, Object> xyStandard(int ssy, int szy) {
        String status, name, description;
        int lvl;
        if (ssy >= 180 || szy >= 110) {
            status = "RISK_H"; name = "3级高血压（重度）"; lvl = 5; description = "血压重度升高，请尽快就医。";
        } else if (ssy >= 160 || szy >= 100) {
            status = "RISK_M"; name = "2级高血压（中度）"; lvl = 4; description = "血压中度升高，请遵医嘱服药并咨询医生。";
        } else if (ssy >= 140 && szy < 90) {
            status = "ABNORMAL"; name = "单纯收缩期高血压"; lvl = 3; description = "收缩压偏高而舒张压正常，建议咨询医生。";
        } else if (ssy >= 140 || szy >= 90) {
            status = "RISK_L"; name = "1级高血压（轻度）"; lvl = 3; description = "血压轻度升高，注意低盐饮食，规律作息。";
        } else if (ssy < 90 || szy < 60) {
            status = "LOW"; name = "低血压"; lvl = 1; description = "血压偏低，注意营养和休息。";
        } else if (ssy >= 120 || szy >= 80) {
            status = "NORMAL_H"; name = "正常高值"; lvl = 2; description = "血压处于正常高值，注意保持健康的生活方式。";
        } else {
            status = "NORMAL"; name = "正常血压"; lvl = 0; description = "血压正常，请继续保持。";
        }
        return map("name", name, "description", description, "lvl", lvl, "xyType", "XY", "remark", "", "xyStatus", status,
                "isWarn", lvl >= 3 ? "Y" : "N");
    }

    static Map<String, Object> xlStandard(int xl) {
        if (xl > 100) {
            return map("name", "心率过速", "description", "心率高于100次/分钟，请注意休息。", "xyStatus", "HIGH", "xyType", "XL", "lvl", 2, "isWarn", "Y");
        } else if (xl > 0 && xl < 60) {
            return map("name", "心率过缓", "description", "心率低于60次/分钟，如有不适请就医。", "xyStatus", "LOW", "xyType", "XL", "lvl", 1, "isWarn", "Y");
        }
        return map("name", "心率正常", "description", "心率在60-100次/分钟之间。", "xyStatus", "NORMAL", "xyType", "XL", "lvl", 0, "isWarn", "N");
    }

    /** A stored reading as ModelUserXyRecord reads it. */
    static Map<String, Object> xyView(Map<String, Object> row) {
        Map<String, Object> view = without(row);
        int ssy = (int) number(row.get("ssyResult"));
        int szy = (int) number(row.get("szyResult"));
        Map<String, Object> standard = xyStandard(ssy, szy);
        long at = millis(row.get("measureTime"));
        view.put("xyStandard", standard);
        view.put("xyStandardName", standard.get("name"));
        view.put("xlStandard", xlStandard((int) number(row.get("xlResult"))));
        view.put("date", format("yyyy年MM月dd日", at));
        view.put("measureTimeStr", format("HH:mm", at));
        return view;
    }

    static List<Object> xyViews(List<Map<String, Object>> rows) {
        List<Object> views = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            views.add(xyView(row));
        }
        return views;
    }

    /** "day" keeps readings taken 06:00-17:59, "night" the others; anything else keeps all. */
    static List<Map<String, Object>> dayPart(List<Map<String, Object>> rows, String dayType) {
        if (!"day".equals(dayType) && !"night".equals(dayType)) {
            return rows;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(millis(row.get("measureTime")));
            int hour = at.get(Calendar.HOUR_OF_DAY);
            if ((hour >= 6 && hour < 18) == "day".equals(dayType)) {
                result.add(row);
            }
        }
        return result;
    }

    static Object uploadXy(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return soaError("用户不存在");
        }
        int ssy = req.num("ssyResult", -1);
        int szy = req.num("szyResult", -1);
        if (ssy <= 0 || szy <= 0 || szy >= ssy) {
            return soaError("血压数据不正确");
        }
        if (millis(req.get("measureTime")) == 0) {
            return soaError("测量时间不正确");
        }
        Map<String, Object> row = insert("xy", map("userId", req.get("userId"), "measureWay", req.get("measureWay"),
                "measureDevice", req.get("measureDevice"), "measureTime", req.get("measureTime"), "ssyResult", String.valueOf(ssy),
                "szyResult", String.valueOf(szy), "xlResult", String.valueOf(req.num("xlResult", 0)), "insertTime", now()));
        return soa("上传成功", xyView(row));
    }

    /** The owner sees their own records; a friend only while the owner grants it (seeXyRecordAuth / seeXtRecordAuth). */
    static boolean maySee(Req req, String auth) {
        if (!req.has("seeUserId") || same(req.get("userId"), req.get("seeUserId"))) {
            return true;
        }
        Map<String, Object> grant = PaxzSocial.friendship(req.get("userId"), req.get("seeUserId"));
        return grant != null && "Y".equals(grant.get(auth));
    }

    static Object xyPage(Req req) {
        if (!maySee(req, "seeXyRecordAuth")) {
            return soaError("对方未开放血压记录");
        }
        List<Map<String, Object>> rows = dayPart(since(of("xy", req.get("userId")), req.get("dateType")), req.get("dayType"));
        return soa("查询成功", xyViews(page(rows, req.num("pageNo", 1), req.num("pageSize", 0))));
    }

    static Object xyDetail(Req req) {
        Map<String, Object> row = first("xy", "id", req.get("recordId"));
        return row == null ? soaError("记录不存在") : soa("查询成功", xyView(row));
    }

    static Object xyCount(Req req) {
        List<Map<String, Object>> rows = of("xy", req.get("userId"));
        int normal = 0, normalHigh = 0, high = 0;
        for (Map<String, Object> row : rows) {
            String status = (String) xyStandard((int) number(row.get("ssyResult")), (int) number(row.get("szyResult"))).get("xyStatus");
            if (status.startsWith("RISK") || status.equals("ABNORMAL")) {
                high++;
            } else if (status.equals("NORMAL_H")) {
                normalHigh++;
            } else {
                normal++;
            }
        }
        int total = rows.size();
        String countTime = total == 0 ? "起始日期：暂无" : "起始日期：" + format("yyyy/MM/dd", millis(rows.get(total - 1).get("measureTime")))
                + "-" + format("yyyy/MM/dd", millis(rows.get(0).get("measureTime")));
        return soa("查询成功", map("countTime", countTime, "totalCount", String.valueOf(total),
                "normalCount", String.valueOf(normal), "normalHighCount", String.valueOf(normalHigh), "highCount", String.valueOf(high),
                "normalPercent", percent(normal, total), "normalHighPercent", percent(normalHigh, total), "highPercent", percent(high, total),
                "lastXyRecord", total == 0 ? null : xyView(rows.get(0))));
    }

    static Object xyStatistics(Req req) {
        List<Map<String, Object>> rows = dayPart(of("xy", req.get("userId")), req.get("dayType"));
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : new String[]{"ssy", "szy", "xl"}) {
            double max = 0, min = 0, sum = 0;
            for (int i = 0; i < rows.size(); i++) {
                double value = number(rows.get(i).get(key + "Result"));
                max = i == 0 ? value : Math.max(max, value);
                min = i == 0 ? value : Math.min(min, value);
                sum += value;
            }
            result.put(key + "MaxResult", (int) max);
            result.put(key + "MinResult", (int) min);
            result.put(key + "AvgResult", rows.isEmpty() ? 0 : (int) Math.round(sum / rows.size()));
        }
        return soa("查询成功", result);
    }

    /** Points of the period, oldest first: each reading today, daily means this week/month, monthly means this year. */
    static Object xyGraph(Req req) {
        String dateType = req.get("dateType");
        List<Map<String, Object>> rows = dayPart(since(of("xy", req.get("userId")), dateType), req.get("dayType"));
        String label = "d".equals(dateType) ? "HH:mm" : "y".equals(dateType) ? "yyyy-MM" : "MM-dd";
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
        for (Map<String, Object> row : rows) {
            long at = millis(row.get("measureTime"));
            String key = "d".equals(dateType) ? format(TIME, at) + "#" + row.get("id") : format("y".equals(dateType) ? "yyyy-MM" : DAY, at);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        List<String> dates = new ArrayList<>();
        List<Double> ssy = new ArrayList<>(), szy = new ArrayList<>(), xl = new ArrayList<>();
        for (List<Map<String, Object>> group : groups.values()) {
            dates.add(format(label, millis(group.get(0).get("measureTime"))));
            ssy.add(mean(group, "ssyResult"));
            szy.add(mean(group, "szyResult"));
            xl.add(mean(group, "xlResult"));
        }
        return soa("查询成功", map("dateArray", dates, "ssyArray", ssy, "szyArray", szy, "xlArray", xl));
    }

    static double mean(List<Map<String, Object>> rows, String key) {
        double sum = 0;
        for (Map<String, Object> row : rows) {
            sum += number(row.get(key));
        }
        return rows.isEmpty() ? 0 : Math.round(sum / rows.size() * 10) / 10.0;
    }

    /** A doctor's report over the user's readings (reports are written on the doctors' side). */
    static Object xyReport(Req req) {
        Map<String, Object> report = first("xyReport", "id", req.get("reportId"));
        if (report == null || !same(report.get("userId"), req.get("userId"))) {
            return soaError("报告不存在");
        }
        Map<String, Object> view = without(report);
        view.put("xyRecordList", xyViews(between(of("xy", req.get("userId")), String.valueOf(report.get("startDate")).substring(0, 10),
                String.valueOf(report.get("endDate")).substring(0, 10))));
        return soa("查询成功", view);
    }

    // ---- glucose ----

    static final String[] XT_SLOTS = {"凌晨", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    static final String[] XT_KEYS = {"morning", "beforeBreakfast", "afterBreakfast", "beforeLunch", "afterLunch", "beforeDinner", "afterDinner", "beforeSleep"};

    /** low below 3.9; normal up to 6.1 (after a meal 7.8, within 2 h 11.1); high above. */
    static String xtStatus(double value, String status, String within2h) {
        boolean afterMeal = "3".equals(status) || "5".equals(status) || "7".equals(status);
        double ceiling = afterMeal ? ("1".equals(within2h) ? 11.1 : 7.8) : 6.1;
        return value < 3.9 ? "low" : value > ceiling ? "high" : "normal";
    }

    static String slot(Object status) {
        int index = (int) number(status);
        return index >= 1 && index <= 8 ? XT_SLOTS[index - 1] : "其他";
    }

    /** A stored reading as ModelUserXtRecord reads it. */
    static Map<String, Object> xtView(Map<String, Object> row) {
        Map<String, Object> view = without(row, "within2h");
        view.put("isWithin2h", (int) number(row.get("within2h")));
        return view;
    }

    /** A stored reading as a list item (ModelUserXtRecordListItem). */
    static Map<String, Object> xtItem(Map<String, Object> row) {
        String xtStatus = String.valueOf(row.get("xtStatus"));
        String label = slot(row.get("status"));
        return map("id", String.valueOf(row.get("id")), "status", row.get("status"),
                "type", "low".equals(xtStatus) ? "偏低" : "high".equals(xtStatus) ? "偏高" : "正常",
                "xtzResult", row.get("xtzResult"), "xtStatus", xtStatus,
                "statusText", label.endsWith("后") && "1".equals(row.get("within2h")) ? label + "(2h内)" : label,
                "measureTime", String.valueOf(row.get("measureTime")), "isWithin2h", row.get("within2h"));
    }

    /** One reading per meal slot and day: a second upload for the same slot replaces the first. */
    static Object uploadXt(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return dataError(1, "用户不存在");
        }
        double value = number(req.get("xtzResult"));
        int status = req.num("status", 0);
        long at = millis(req.get("measureTime"));
        if (value <= 0 || status < 1 || status > 8 || at == 0) {
            return dataError(1, "血糖数据不正确");
        }
        String day = format(DAY, at);
        delete("xt", row -> same(row.get("userId"), req.get("userId")) && same(row.get("status"), status) && day.equals(day(row)));
        String within2h = req.has("isWithin2h") ? req.get("isWithin2h") : "0";
        Map<String, Object> row = insert("xt", map("userId", req.get("userId"), "xtzResult", req.get("xtzResult"), "status", String.valueOf(status),
                "measureWay", req.get("measureWay"), "measureDevice", req.get("measureDevice"), "measureTime", format(TIME, at),
                "remark", req.get("remark"), "within2h", within2h, "xtStatus", xtStatus(value, String.valueOf(status), within2h),
                "insertTime", now()));
        return both("上传成功", xtView(row));
    }

    static Object xtLast(Req req) {
        List<Map<String, Object>> rows = of("xt", req.get("userId"));
        return rows.isEmpty() ? dataError(1, "暂无记录") : data(xtView(rows.get(0)));
    }

    static Object xtCount(Req req) {
        List<Map<String, Object>> rows = of("xt", req.get("userId"));
        int low = 0, normal = 0, high = 0;
        for (Map<String, Object> row : rows) {
            String status = String.valueOf(row.get("xtStatus"));
            if ("low".equals(status)) {
                low++;
            } else if ("high".equals(status)) {
                high++;
            } else {
                normal++;
            }
        }
        int total = rows.size();
        String start = total == 0 ? null : day(rows.get(total - 1));
        String end = total == 0 ? null : day(rows.get(0));
        return data(map("countTime", total == 0 ? null : start + " — " + end, "startTime", start, "endTime", end,
                "totalCount", String.valueOf(total), "lowCount", String.valueOf(low), "normalCount", String.valueOf(normal),
                "highCount", String.valueOf(high), "low", low, "normal", normal, "high", high,
                "lowPercent", percent(low, total), "normalPercent", percent(normal, total), "highPercent", percent(high, total),
                "lastXtRecord", total == 0 ? null : xtView(rows.get(0))));
    }

    static Object xtPage(Req req) {
        if (!maySee(req, "seeXtRecordAuth")) {
            return map("transStates", "ERROR", "resultMessage", "对方未开放血糖记录", "code", 1, "msg", "对方未开放血糖记录");
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> row : page(of("xt", req.get("userId")), req.num("pageNo", 1), req.num("pageSize", 0))) {
            items.add(xtItem(row));
        }
        return both("查询成功", items);
    }

    /** The readings of the days from startTime to endTime (ModelUserXtDayRecordList.dataRecordList). */
    static Object xtDay(Req req) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> row : between(of("xt", req.get("userId")), req.get("startTime"), req.get("endTime"))) {
            items.add(xtItem(row));
        }
        return data(map("totalCount", items.size(), "dataRecordList", items));
    }

    /** One day's curve over the meal slots, with its highest, lowest and mean reading. */
    static Object xtDailyLine(Req req) {
        List<Map<String, Object>> rows = between(of("xt", req.get("userId")), req.get("date"), req.get("date"));
        rows.sort(Comparator.comparingDouble(row -> number(row.get("status"))));
        String[] status = new String[rows.size()];
        float[] values = new float[rows.size()];
        double high = 0, low = 0, sum = 0;
        for (int i = 0; i < rows.size(); i++) {
            double value = number(rows.get(i).get("xtzResult"));
            status[i] = slot(rows.get(i).get("status"));
            values[i] = (float) value;
            high = i == 0 ? value : Math.max(high, value);
            low = i == 0 ? value : Math.min(low, value);
            sum += value;
        }
        return data(map("status", status, "xtzResults", values, "high", round(high), "low", round(low),
                "avg", round(rows.isEmpty() ? 0 : sum / rows.size())));
    }

    /** Before/after-meal pairs per day for one meal ("2,3", "4,5" or "6,7"), with the extremes and the largest rise. */
    static Object xtIntervalLine(Req req) {
        String[] pair = req.get("status").split(",");
        if (pair.length != 2) {
            return dataError(1, "参数错误");
        }
        TreeMap<String, float[]> days = new TreeMap<>();
        float high = 0, low = 0, highDiff = 0;
        boolean any = false;
        for (Map<String, Object> row : between(of("xt", req.get("userId")), req.get("startTime"), req.get("endTime"))) {
            int side = same(row.get("status"), pair[0]) ? 0 : same(row.get("status"), pair[1]) ? 1 : -1;
            if (side < 0) {
                continue;
            }
            float value = (float) number(row.get("xtzResult"));
            days.computeIfAbsent(day(row), key -> new float[2])[side] = value;
            high = any ? Math.max(high, value) : value;
            low = any ? Math.min(low, value) : value;
            any = true;
        }
        String[] times = days.keySet().toArray(new String[0]);
        float[] before = new float[times.length], after = new float[times.length];
        for (int i = 0; i < times.length; i++) {
            before[i] = days.get(times[i])[0];
            after[i] = days.get(times[i])[1];
            if (before[i] > 0 && after[i] > 0) {
                highDiff = Math.max(highDiff, after[i] - before[i]);
            }
        }
        return data(map("times", times, "before", before, "after", after, "high", high, "low", low,
                "high_diff", Math.round(highDiff * 10) / 10f));
    }

    /** Readings of the range grouped per day, one field per meal slot (ModelUserXtRecordList), newest day first. */
    static Object xtList(Req req) {
        TreeMap<String, Map<String, Object>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> row : between(of("xt", req.get("userId")), req.get("startTime"), req.get("endTime"))) {
            int index = (int) number(row.get("status"));
            if (index < 1 || index > 8) {
                continue;
            }
            Map<String, Object> day = days.computeIfAbsent(day(row), key -> map("measureTime", key));
            day.put(XT_KEYS[index - 1], map("xtzReswiult", row.get("xtzResult"), "xtStatus", row.get("xtStatus"), "within2h", row.get("within2h")));
        }
        return data(map("totalCount", days.size(), "dataRecordList", new ArrayList<>(days.values())));
    }

    // ---- SpO2 ----

    /** "1" below 90 %, "2" 90-95 %, "3" above 95 %. */
    static String oxygenResult(int spo2) {
        return spo2 < 90 ? "1" : spo2 <= 95 ? "2" : "3";
    }

    static Map<String, Object> xueyangItem(Map<String, Object> row) {
        int bpm = (int) number(row.get("bpm"));
        return map("recordid", row.get("id"), "bpm", row.get("bpm"), "blooddata", row.get("bloodData"),
                "bpmresult", bpm < 60 ? "1" : bpm > 100 ? "3" : "2", "bloodoxygenresult", oxygenResult((int) number(row.get("bloodData"))),
                "reserved_field", row.get("type"), "uploadtime", row.get("measureTime"), "remark", "");
    }

    static Object addXueyang(Req req) {
        if (PaxzUsers.user(req.get("userId")) == null) {
            return dataError(1, "用户不存在");
        }
        int spo2 = req.num("bloodData", -1);
        if (spo2 < 0 || spo2 > 100 || req.num("bpm", -1) < 0) {
            return dataError(1, "血氧数据不正确");
        }
        String at = millis(req.get("measureTime")) == 0 ? now() : format(TIME, millis(req.get("measureTime")));
        Map<String, Object> row = insert("xueyang", map("userId", req.get("userId"), "bloodData", String.valueOf(spo2),
                "bpm", String.valueOf(req.num("bpm", 0)), "measureTime", at, "appRecordId", req.get("appRecordId"), "type", req.get("type")));
        return data(map("recordId", row.get("id")));
    }

    static Object xueyangCount(Req req) {
        List<Map<String, Object>> rows = of("xueyang", req.get("userId"));
        if (rows.isEmpty()) {
            return dataError(1, "暂无记录");
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (Map<String, Object> row : rows) {
            counts.merge(oxygenResult((int) number(row.get("bloodData"))), 1, Integer::sum);
        }
        List<Object> countList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            countList.add(map("bloodResult", entry.getKey(), "count", entry.getValue()));
        }
        return data(map("nearData", xueyangItem(rows.get(0)),
                "countTime", map("startTime", day(rows.get(rows.size() - 1)), "endTime", day(rows.get(0))), "countList", countList));
    }

    static Object xueyangList(Req req) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> row : page(since(of("xueyang", req.get("userId")), req.get("dataType")), req.num("page", 1), req.num("rows", 0))) {
            items.add(xueyangItem(row));
        }
        return data(items);
    }

    static Object xueyangDisplay(Req req) {
        List<Map<String, Object>> rows = of("xueyang", req.get("userId"));
        if (rows.isEmpty()) {
            return data(map("data", map("minimumRecord", null, "highestRecord", null, "average", null)));
        }
        Map<String, Object> highest = rows.get(0), lowest = rows.get(0);
        for (Map<String, Object> row : rows) {
            highest = number(row.get("bloodData")) > number(highest.get("bloodData")) ? row : highest;
            lowest = number(row.get("bloodData")) < number(lowest.get("bloodData")) ? row : lowest;
        }
        return data(map("data", map("highestRecord", map("bpm", highest.get("bpm"), "blooddata", highest.get("bloodData")),
                "minimumRecord", map("bpm", lowest.get("bpm"), "blooddata", lowest.get("bloodData")),
                "average", map("bpm", mean(rows, "bpm"), "blooddata", mean(rows, "bloodData")))));
    }

    /** The period's readings, oldest first. */
    static Object xueyangGraph(Req req) {
        List<Map<String, Object>> rows = since(of("xueyang", req.get("userId")), req.get("dateType"));
        List<Object> points = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            points.add(map("blooddata", row.get("bloodData"), "bpm", row.get("bpm"), "uploadtime", row.get("measureTime")));
        }
        return data(points);
    }
}
