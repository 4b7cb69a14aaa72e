// Backend stand-in for the hospital server: the small plain hospital data it starts with
// (departments, doctors and a team, two weeks of schedules, booking rules, video lectures, the published app version,
// the two questionnaires).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public class HospitalSeed {

    /** period_id → label, begin, end. */
    static final String[][] PERIODS = {{}, {"上午", "08:00", "12:00"}, {"下午", "14:00", "17:30"}, {"夜间", "18:00", "21:00"}};
    static final String[] ANSWERS = {"A.完全不会", "B.好几天", "C.一半以上的天数", "D.几乎每天"};

    static void seed(HospitalStore store) {
        dept(store, 1, 0, "内科", "Y");
        dept(store, 2, 0, "外科", "Y");
        dept(store, 3, 0, "妇产科", "Y");
        dept(store, 4, 0, "儿科", "Y");
        dept(store, 11, 1, "心血管内科", "Y");
        dept(store, 12, 1, "消化内科", "Y");
        dept(store, 13, 1, "呼吸内科", "Y");
        dept(store, 21, 2, "普通外科", "Y");
        dept(store, 22, 2, "骨科", "Y");
        dept(store, 31, 3, "妇科", "Y");
        dept(store, 32, 3, "产科", "N");
        dept(store, 41, 4, "儿科门诊", "Y");

        doctor(store, 101, "王建国", 11, "主任医师", "高血压、冠心病、心力衰竭", 50, 80);
        doctor(store, 102, "李秀英", 12, "副主任医师", "胃炎、消化性溃疡、肝病", 30, 50);
        doctor(store, 103, "张伟", 13, "主治医师", "慢性咳嗽、哮喘、肺部感染", 20, 30);
        doctor(store, 104, "刘洋", 22, "主任医师", "骨折、颈肩腰腿痛、关节置换", 50, 80);
        doctor(store, 105, "陈静", 31, "副主任医师", "月经不调、妇科炎症", 30, 50);
        doctor(store, 106, "赵敏", 41, "主治医师", "小儿发热、腹泻、生长发育", 20, 30);
        JsonObject team = doctor(store, 201, "慢病管理团队", 11, "专家团队", "高血压、糖尿病等慢病的长期管理", 40, 60);
        team.addProperty("category", "2");
        team.addProperty("team_info", "王建国，心血管内科，李秀英，消化内科");

        LocalDate today = LocalDate.now();
        for (int day = -1; day < 14; day++) {
            LocalDate date = today.plusDays(day);
            for (int id = 101; id <= 106; id++) {
                JsonObject doctor = store.get("doctor", "doctor_id", id);
                int fee = "主任医师".equals(HospitalStore.text(doctor, "positional_title")) ? 5000 : "副主任医师".equals(HospitalStore.text(doctor, "positional_title")) ? 3000 : 1500;
                arrange(store, date, id, HospitalStore.number(doctor, "dept_id"), "0", 1, 10, fee);
                if (day % 2 == 0) {
                    arrange(store, date, id, HospitalStore.number(doctor, "dept_id"), "0", 2, 10, fee);
                }
            }
            arrange(store, date, 201, 11, "2", 1, 8, 3000);
            arrange(store, date, 201, 11, "2", 2, 8, 3000);
            for (JsonObject dept : store.all("dept")) {
                if (HospitalStore.number(dept, "parent_id") > 0 && "Y".equals(HospitalStore.text(dept, "is_effective"))) {
                    arrange(store, date, 0, HospitalStore.number(dept, "dept_id"), "1", 1, 20, 1000);
                    arrange(store, date, 0, HospitalStore.number(dept, "dept_id"), "1", 2, 20, 1000);
                }
            }
        }

        rule(store, "0", "1. 专家门诊号源按排班放出，可预约今日起7日内的号源；\n2. 预约后请在15分钟内完成支付，超时订单自动取消；\n3. 就诊前可在预约详情中取消预约，已支付费用原路退回；\n4. 请按预约时段进入云诊间候诊。");
        rule(store, "1", "1. 专科门诊可预约今日及明日的号源；\n2. 预约后请在15分钟内完成支付，超时订单自动取消；\n3. 每个自然月爽约超过3次将暂停预约资格三个月。");
        rule(store, "2", "1. 团队门诊由团队医生轮流接诊；\n2. 预约后请在15分钟内完成支付，超时订单自动取消。");

        videoType(store, 1, "心血管内科");
        videoType(store, 2, "消化内科");
        videoType(store, 3, "儿科");
        video(store, 1, "高血压患者的日常管理");
        video(store, 1, "冠心病的早期信号");
        video(store, 2, "胃病的饮食调理");
        video(store, 3, "宝宝发热怎么办");
        video(store, 3, "儿童腹泻的家庭护理");

        // the published version of the app as it is (app_type 0); the release side publishes newer ones
        JsonObject version = new JsonObject();
        version.addProperty("app_type", 0);
        version.addProperty("version_code", String.valueOf(HospitalApi.APP_VERSION));
        version.addProperty("version_type", "0");
        version.addProperty("description", "互联网医院当前版本");
        store.add("version", version);

        JsonObject questionnaire = new JsonObject();
        questionnaire.add("depression", questions("抑郁自评问卷：过去两周里，您有多少时间受到以下问题困扰？",
                "做事时提不起劲或没有兴趣", "感到心情低落、沮丧或绝望", "入睡困难、睡不安稳或睡眠过多",
                "感觉疲倦或没有活力", "食欲不振或吃太多", "觉得自己很糟，或让自己和家人失望",
                "难以集中注意力，例如阅读或看电视时", "动作或说话缓慢，或烦躁、坐立不安",
                "有不如死掉或用某种方式伤害自己的念头"));
        questionnaire.add("anxiety", questions("焦虑自评问卷：过去两周里，您有多少时间受到以下问题困扰？",
                "感觉紧张、焦虑或急切", "不能停止或控制担忧", "对各种各样的事情担忧过多", "很难放松下来",
                "由于不安而无法静坐", "变得容易烦恼或急躁", "感到似乎将有可怕的事情发生而害怕"));
        store.add("questionnaire", questionnaire);
    }

    private static void dept(HospitalStore store, int id, int parentId, String name, String effective) {
        JsonObject dept = new JsonObject();
        dept.addProperty("dept_id", id);
        dept.addProperty("parent_id", parentId);
        dept.addProperty("dept_name", name);
        dept.addProperty("dept_info", name + "提供常见病、多发病的诊疗与复诊服务。");
        dept.addProperty("dept_img", "");
        dept.addProperty("is_effective", effective);
        dept.addProperty("status", 1);
        store.add("dept", dept);
    }

    private static JsonObject doctor(HospitalStore store, int id, String name, int deptId, String title, String skilledIn, int textPrice, int videoPrice) {
        JsonObject doctor = new JsonObject();
        doctor.addProperty("doctor_id", id);
        doctor.addProperty("doctor_name", name);
        doctor.addProperty("dept_id", deptId);
        doctor.addProperty("positional_title", title);
        doctor.addProperty("skilled_in", skilledIn);
        doctor.addProperty("doctor_info", name + "，" + title + "，从事临床工作多年，擅长" + skilledIn + "。");
        doctor.addProperty("category", "0");
        doctor.addProperty("image_text_price", textPrice);
        doctor.addProperty("video_price", videoPrice);
        doctor.addProperty("diagnosis_price", textPrice);
        doctor.addProperty("netease_id", "doctor" + id);
        doctor.addProperty("doctor_image_key", "");
        return store.add("doctor", doctor);
    }

    private static void arrange(HospitalStore store, LocalDate date, int doctorId, int deptId, String category, int period, int maxTick, int fee) {
        JsonObject arrange = new JsonObject();
        arrange.addProperty("arrange_info_id", store.nextId());
        arrange.addProperty("doctor_id", doctorId);
        arrange.addProperty("dept_id", deptId);
        arrange.addProperty("category", category);
        arrange.addProperty("arrange_day", HospitalApi.DAY.format(date));
        arrange.addProperty("arrange_day_timestamp", HospitalApi.seconds(date, "00:00"));
        arrange.addProperty("period_id", period);
        arrange.addProperty("begin_time", PERIODS[period][1]);
        arrange.addProperty("end_time", PERIODS[period][2]);
        arrange.addProperty("max_tick", maxTick);
        arrange.addProperty("used_tick", 0);
        arrange.addProperty("registration_fee", fee);
        store.add("arrange", arrange);
    }

    private static void rule(HospitalStore store, String type, String text) {
        JsonObject rule = new JsonObject();
        rule.addProperty("rules_type", type);
        rule.addProperty("rule_text", text);
        store.add("rule", rule);
    }

    private static void videoType(HospitalStore store, int id, String deptName) {
        JsonObject type = new JsonObject();
        type.addProperty("type_id", id);
        type.addProperty("dept_name", deptName);
        store.add("video_type", type);
    }

    private static void video(HospitalStore store, int typeId, String title) {
        JsonObject video = new JsonObject();
        int id = store.nextId();
        video.addProperty("type_id", typeId);
        video.addProperty("title", title);
        video.addProperty("video_key", "video" + id + ".mp4");
        video.addProperty("picture_key", "video" + id + ".png");
        store.add("video", video);
    }

    private static JsonObject questions(String title, String... texts) {
        JsonObject set = new JsonObject();
        set.addProperty("title", title);
        JsonArray questions = new JsonArray();
        for (String text : texts) {
            JsonObject question = new JsonObject();
            question.addProperty("question", text);
            JsonArray answers = new JsonArray();
            for (String answer : ANSWERS) {
                answers.add(answer);
            }
            question.add("answers", answers);
            questions.add(question);
        }
        set.add("questions", questions);
        return set;
    }
}
