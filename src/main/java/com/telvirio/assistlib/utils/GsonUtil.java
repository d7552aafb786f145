package com.telvirio.assistlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvirio.assistlib.jsonadapter.StringDefault0Adapter;

import java.lang.reflect.Type;

/**
 * One shared Gson. Strings are read through StringDefault0Adapter, so the JSON text "null" becomes
 * null and numbers or booleans in a String field become their text.
 */
public class GsonUtil {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringDefault0Adapter())
            .create();

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        return GsonUtilBuilder.INSTANCE;
    }

    private static class GsonUtilBuilder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }

    /**
     * Null fields are left out.
     */
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * For generic targets such as BaseBean&lt;LoginBean&gt;.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
