package com.taltavel.doppler.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltavel.doppler.bean.SaveCheckHeartBean;
import com.taltavel.doppler.bean.SaveHistoryInfo;
import com.taltavel.doppler.bean.TxDataBean;
import com.taltavel.doppler.bean.TxInformationBean;

import java.util.ArrayList;

/**
 * Local cache of the fetal monitor, per phone number, as JSON in SPTools: the basic information
 * ("baseinfo_" + phone), the v1 checks (the list "checkhistory_" + phone, oldest first, and each
 * check under its key) and the v2 sessions ("txdata_" + phone).
 */
public class TestDataUtil {
    private static final String KEY_BASE_INFO = "baseinfo_";
    private static final String KEY_CHECK_HISTORY = "checkhistory_";
    private static final String KEY_CHECK = "check_";
    private static final String KEY_TX_DATA = "txdata_";

    private static final Gson GSON = new Gson();

    /** The saved basic information, or null. */
    public static TxInformationBean getBascInfo(String phone) {
        String json = SPTools.getString(KEY_BASE_INFO + phone);
        if (json == null)
            return null;
        try {
            return GSON.fromJson(json, TxInformationBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveBascInfo(String phone, TxInformationBean info) {
        if (info == null)
            SPTools.removeKey(KEY_BASE_INFO + phone);
        else
            SPTools.putString(KEY_BASE_INFO + phone, GSON.toJson(info));
    }

    /** The saved checks of this phone, oldest first, or null when there are none. */
    public static ArrayList<SaveHistoryInfo> getUserCheckHistory(String phone) {
        String json = SPTools.getString(KEY_CHECK_HISTORY + phone);
        if (json == null)
            return null;
        try {
            return GSON.fromJson(json, new TypeToken<ArrayList<SaveHistoryInfo>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the check under its key (made from the phone and save time if it has none) and lists it. */
    public static void saveCheckHeartBean(String phone, SaveCheckHeartBean bean) {
        String key = bean.getKey();
        if (key == null || key.length() == 0) {
            key = KEY_CHECK + phone + "_" + bean.getSaveTime();
            bean.setKey(key);
        }
        SPTools.putString(key, GSON.toJson(bean));
        ArrayList<SaveHistoryInfo> history = getUserCheckHistory(phone);
        if (history == null)
            history = new ArrayList<>();
        SaveHistoryInfo info = bean.getHistoryInfo();
        info.setKey(key);
        history.add(info);
        SPTools.putString(KEY_CHECK_HISTORY + phone, GSON.toJson(history));
    }

    public static SaveCheckHeartBean getSaveCheckHeartBean(String key) {
        if (key == null)
            return null;
        String json = SPTools.getString(key);
        if (json == null)
            return null;
        try {
            return GSON.fromJson(json, SaveCheckHeartBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds a v2 monitoring session to the phone's list. */
    public static void saveTxData(String phone, TxDataBean bean) {
        ArrayList<TxDataBean> sessions = null;
        String json = SPTools.getString(KEY_TX_DATA + phone);
        if (json != null) {
            try {
                sessions = GSON.fromJson(json, new TypeToken<ArrayList<TxDataBean>>() {
                }.getType());
            } catch (Exception e) {
                sessions = null;
            }
        }
        if (sessions == null)
            sessions = new ArrayList<>();
        sessions.add(bean);
        SPTools.putString(KEY_TX_DATA + phone, GSON.toJson(sessions));
    }
}
