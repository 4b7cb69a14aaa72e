/*
 * Turns server codes and amounts into the Chinese strings the UI shows, maps time periods between
 * hours, ids and labels, and loads reference lists from bundled JSON. The asset-based loaders read
 * through getFromAssets and parse with Gson. getZonesList instead reads a copy of zone-2.json from
 * FileUtils.getAssetCopyDir, so that copy must be written first.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.EmrInfoItem;
import com.brarivik.hospitalonline.bean.Nation;
import com.brarivik.hospitalonline.bean.ZoneListBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtils {

    /**
     * The amount is in hundredths: 1250 becomes "12.5", and 100 becomes "1.0", because
     * String.valueOf(double) keeps at least one decimal.
     */
    public static String getMoney(double int_fee) {
        return String.valueOf(int_fee / 100D);
    }

    /**
     * Order type codes map to labels: "01" registration fee, "02" drug fee, "03" examination fee.
     * Unknown codes give "", and a null type throws NullPointerException in the string switch.
     */
    public static String getOrderTypeStr(String type) {
        switch (type) {
            case "01":
                return "挂号费";
            case "02":
                return "药费";
            case "03":
                return "检查费";
            default:
                return "";
        }
    }

    /**
     * Buckets the hour in the default time zone: 0–11 gives 1 (morning), 12–17 gives 2 (afternoon)
     * and 18–23 gives 3 (night). For example, 14:30 gives 2.
     */
    public static int getAMOrPM(Date d) {
        int h = d.getHours();
        if (h < 12) {
            return 1;
        } else if (h < 18) {
            return 2;
        } else if (h < 24) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Inverse of getAMOrPM(int): morning gives 1, afternoon 2 and night 3. Any other label falls
     * back to 1.
     */
    public static int getPeriod(String str) {
        switch (str) {
            case "上午":
                return 1;
            case "下午":
                return 2;
            case "夜间":
                return 3;
        }
        return 1;
    }

    /**
     * Unknown ids give "" rather than a default label.
     */
    public static String getAMOrPM(int periodId) {
        switch (periodId) {
            case 1:
                return "上午";
            case 2:
                return "下午";
            case 3:
                return "夜间";

        }
        return "";
    }

    /**
     * Payment status codes: "00" awaiting payment, "01" paid, "02" cancelled, "03" refunded,
     * anything else "".
     */
    public static String getPayStatusStr(String status) {
        switch (status) {
            case "00":
                return "待支付";
            case "01":
                return "已支付";
            case "02":
                return "已取消";
            case "03":
                return "已退款";
            default:
                return "";
        }
    }

    /**
     * mediSta is checked first: "00" means awaiting payment and "02" means expired. Only under
     * "01" does status matter: "01" is completed, "03" is expired, and "00" depends on type,
     * giving "in delivery" for type "02" and "awaiting pickup" for type "01". Any other
     * combination leaves the result "".
     */
    public static String getPrescriptionStatus(String status, String mediSta, String type) {
        String result = "";
        switch (mediSta) {
            case "00":
                result = "待支付";
                break;
            case "01":
                switch (status) {
                    case "00":
                        if ("02".endsWith(type))
                            result = "配送中";
                        else if ("01".endsWith(type))
                            result = "待取药";
                        break;
                    case "01":
                        result = "已完成";
                        break;
                    case "03":
                        result = "已失效";
                        break;
                    default:
                        result = "";
                        break;
                }
                break;
            case "02":
                result = "已失效";
                break;
        }

        return result;
    }

    /**
     * Type "01" is pickup at a pharmacy, "02" is online delivery, and other types give "".
     */
    public static String getDeliveryType(String type) {
        String result = "";
        switch (type) {
            case "01":
                result = "药店自取";
                break;
            case "02":
                result = "在线配送";
                break;
        }

        return result;
    }

    /**
     * Joins the asset's lines without separators, which suits JSON. Any failure returns null
     * rather than a partial string.
     */
    private static String getFromAssets(Context context, String filePath) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(filePath));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";


            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public static List<EmrInfoItem> getEmrInfoItemList(Context context) {
        String data = getFromAssets(context, "emrItemList.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<EmrInfoItem>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public static List<String> getNationList(Context context) {
        String nationListStr = getFromAssets(context, "nationList.json");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Nation>>() {
        }.getType();
        List<Nation> nationList = gson.fromJson(nationListStr, type);
        List<String> nationStrList = new ArrayList<>();
        for (Nation nation : nationList)
            nationStrList.add(nation.getName());

        return nationStrList;
    }

    public static ZoneListBean getZonesList(Context context) {
        // The zone file must already exist here; FileUtils.copyZoneDatabase copies the asset of
        // that name to a file the caller chooses. A read error is only printed, and whatever was
        // read so far is still parsed.
        File zoneDataFile = new File(FileUtils.getAssetCopyDir(context) + "/zone-2.json");
        StringBuilder jsonString = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(zoneDataFile));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                jsonString.append(tempString);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString.toString(), ZoneListBean.class);
    }

    /**
     * Maps health function names (ECG, blood pressure, blood glucose and so on) to icon drawables.
     * It is filled once by the instance initializer of an anonymous HashMap subclass.
     */
    private static Map<String, Integer> iconMap = new HashMap<String, Integer>() {
        {
            put("单导心电", R.drawable.icon_health_test_single_ecg);
            put("十二导心电", R.drawable.icon_health_test_multi_ecg);
            put("血压管理", R.drawable.icon_health_test_blood_pressure);
            put("血糖管理", R.drawable.icon_health_test_blood_glucose);
            put("更多设备", R.drawable.icon_health_test_more_device);
            put("胎心管理", R.drawable.icon_health_test_fetal_heart);
            put("血氧管理", R.drawable.icon_health_test_blood_oxygen);
            put("健康档案", R.drawable.icon_health_manage_person_info);
            put("健康记录", R.drawable.icon_health_manage_record_health);
            put("心理测评", R.drawable.icon_health_manage_health_report);
            put("用药管理", R.drawable.icon_health_manage_drug_manage);
            put("患者随访", R.drawable.icon_health_manage_patient_follow);
            put("健康趋势", R.drawable.icon_health_manage_health_thread);
        }
    };

    /**
     * Gives null for a name that is not in iconMap.
     */
    public static Integer getFunctionIcon(String funName) {
        return iconMap.get(funName);
    }

    /**
     * Takes the eight digits from index 6 as yyyyMMdd, so "xxxxxx19900215xxxx" gives "1990-02-15".
     * Input shorter than 14 characters throws StringIndexOutOfBoundsException.
     */
    public static String getBirthdayByIdCard(String idCard) {
        String birthday = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
        return birthday;
    }
    /**
     * Converts seconds to milliseconds. The long literal keeps the product from overflowing int:
     * 3,000,000 s gives 3,000,000,000 ms, which is above Integer.MAX_VALUE.
     */
    public static long getMillsTime(int time){
        return time*1000L;
    }
}
