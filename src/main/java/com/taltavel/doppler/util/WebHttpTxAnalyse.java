package com.taltavel.doppler.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.doppler.bean.WebTXResult;

/**
 * Parses the fetal-monitor server's replies.
 */
public class WebHttpTxAnalyse {
    private static final Gson GSON = new Gson();

    /**
     * {code, msg, result} with result parsed as resultType (left out when resultType is null). A
     * missing or unreadable reply gives code -1 and msg "请求失败".
     */
    public static WebTXResult analyseBaseRespData(String json, Class<?> resultType) {
        WebTXResult txResult = new WebTXResult();
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            txResult.code = object.has("code") && !object.get("code").isJsonNull() ? object.get("code").getAsInt() : 0;
            txResult.msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : null;
            JsonElement result = object.get("result");
            if (resultType != null && result != null && !result.isJsonNull()) {
                try {
                    txResult.result = GSON.fromJson(result, resultType);
                } catch (Exception e) {
                    // a result of another shape (e.g. "") is left out; code and msg still count
                    txResult.result = null;
                }
            }
        } catch (Exception e) {
            txResult.code = -1;
            txResult.msg = "请求失败";
            txResult.result = null;
        }
        return txResult;
    }

    /** A whole JSON text as type, or null when it cannot be read. */
    public static Object analyseFileRespData(String json, Class<?> type) {
        if (json == null)
            return null;
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
