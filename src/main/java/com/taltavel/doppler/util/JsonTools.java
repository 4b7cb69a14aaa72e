/*
 * Serializes any object to JSON text with a new Gson on every call.
 */
package com.taltavel.doppler.util;

import com.google.gson.Gson;

/**
 * Beans to JSON.
 */
public class JsonTools {

    public static String bean2Json(Object bean) {
        return new Gson().toJson(bean);
    }
}
