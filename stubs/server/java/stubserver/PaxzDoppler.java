// Backend stand-in, fetal doppler: the server's assessment of an uploaded session (taltavel_data), computed from the
// recording the app put into cloud storage (JSON with dataList of samples taken every 500 ms).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.PaxzApi.*;

class PaxzDoppler {

    static final double SAMPLE_SECONDS = 0.5;

    /**
     * Baseline, variability and accelerations of the fetal heart rate; a session shorter than 20 minutes gets no
     * assessment. score_result: baseline, amplitude, cycles per minute, movements, 0, 0, short-term variation x100,
     * signal loss (%) x100, sinusoidal (1 yes).
     */
    static Map<String, Object> assess(Map<String, Object> session) {
        Map<String, Object> result = map("errcode", "0", "classifyResult", "", "score_msg", "", "alarminfo", new ArrayList<>(), "score_result", new ArrayList<>());
        byte[] file = OBJECTS.get(findObject(session.get("data_record_bucket"), session.get("data_record_remote_name")));
        List<Integer> rates = new ArrayList<>();
        int lost = 0;
        try {
            JsonElement samples = file == null ? null : JsonParser.parseString(new String(file, StandardCharsets.UTF_8)).getAsJsonObject().get("dataList");
            if (samples != null && samples.isJsonArray()) {
                for (JsonElement sample : (JsonArray) samples) {
                    int rate = sample.getAsJsonObject().has("heartRate") ? sample.getAsJsonObject().get("heartRate").getAsInt() : 0;
                    if (rate >= 50 && rate <= 240) {
                        rates.add(rate);
                    } else {
                        lost++;
                    }
                }
            }
        } catch (RuntimeException e) {
            result.put("errcode", "1");
            result.put("score_msg", "监测数据无法读取");
            return result;
        }
        int total = rates.size() + lost;
        if (total * SAMPLE_SECONDS < 20 * 60 || rates.isEmpty()) {
            result.put("errcode", file == null ? "1" : "0");
            result.put("score_msg", file == null ? "未找到监测数据" : "");
            return result;
        }
        double sum = 0;
        for (int rate : rates) {
            sum += rate;
        }
        int baseline = (int) (Math.round(sum / rates.size() / 5.0) * 5);
        // per-minute amplitude and cycles (turns of direction), averaged over the minutes
        int perMinute = (int) (60 / SAMPLE_SECONDS), minutes = 0, cycles = 0;
        double amplitude = 0, shortTerm = 0;
        for (int from = 0; from + perMinute <= rates.size(); from += perMinute, minutes++) {
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, turns = 0;
            for (int i = from; i < from + perMinute; i++) {
                max = Math.max(max, rates.get(i));
                min = Math.min(min, rates.get(i));
                if (i > from + 1 && Integer.signum(rates.get(i) - rates.get(i - 1)) * Integer.signum(rates.get(i - 1) - rates.get(i - 2)) < 0) {
                    turns++;
                }
                if (i > from) {
                    shortTerm += Math.abs(rates.get(i) - rates.get(i - 1));
                }
            }
            amplitude += max - min;
            cycles += turns / 2;
        }
        amplitude = minutes == 0 ? 0 : amplitude / minutes;
        shortTerm = rates.size() < 2 ? 0 : shortTerm / (rates.size() - 1);
        // accelerations: at least 15 bpm above baseline for at least 15 s
        int accelerations = 0, run = 0;
        for (int rate : rates) {
            run = rate >= baseline + 15 ? run + 1 : 0;
            if (run == (int) (15 / SAMPLE_SECONDS)) {
                accelerations++;
            }
        }
        boolean sinusoidal = amplitude >= 5 && amplitude <= 15 && minutes > 0 && cycles / minutes >= 2 && cycles / minutes <= 5 && accelerations == 0;
        List<Object> alarms = new ArrayList<>();
        String classify;
        if (baseline > 160 || baseline < 110) {
            classify = "可疑型";
            alarms.add(map("level", "1", "info", baseline > 160 ? "胎心基线过速。" : "胎心基线过缓。", "tag", "101"));
        } else if (amplitude < 5 || sinusoidal) {
            classify = "可疑型";
            alarms.add(map("level", "1", "info", sinusoidal ? "疑似正弦波形。" : "胎心变异减弱。", "tag", "102"));
        } else {
            classify = accelerations >= 2 ? "反应型" : "无反应型";
        }
        List<Integer> score = new ArrayList<>();
        score.add(baseline);
        score.add((int) Math.round(amplitude));
        score.add(minutes == 0 ? 0 : cycles / minutes);
        score.add((int) PaxzRecords.number(session.get("tai_dong")));
        score.add(0);
        score.add(0);
        score.add((int) Math.round(shortTerm * 100));
        score.add((int) Math.round(lost * 100.0 / total * 100));
        score.add(sinusoidal ? 1 : 0);
        result.put("classifyResult", classify);
        result.put("score_msg", "评分成功");
        result.put("alarminfo", alarms);
        result.put("score_result", score);
        return result;
    }
}
