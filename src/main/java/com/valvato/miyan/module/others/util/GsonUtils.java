/*
 * Deserialises JSON strings into objects through one shared Gson instance.
 */
package com.valvato.miyan.module.others.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class GsonUtils {

    /**
     * A single instance is reused because Gson is thread-safe and keeps its type adapters cached
     * between calls.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
