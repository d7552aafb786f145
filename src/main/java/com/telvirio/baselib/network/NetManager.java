package com.telvirio.baselib.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.interfaces.PostRequest;
import com.telvirio.baselib.utils.SecurityUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends the SDK's requests: a form POST to baseUrl + path with the shared base params, the call's
 * params and a sign, and hands the parsed reply to an OKHttpCallback on the main thread.
 */
public class NetManager {

    private String appKey = "";
    private String baseUrl = "";
    private Object baseParam;
    private PostRequest postRequest;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return NetManagerBuilder.INSTANCE;
    }

    private static class NetManagerBuilder {
        private static final NetManager INSTANCE = new NetManager();
    }

    /**
     * The key appended to the values before hashing the sign.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Scheme and host without a trailing "/", e.g. http://127.0.0.1:18080. Request paths start
     * with "/".
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit needs a base ending in "/"; each call passes its full URL through @Url.
        postRequest = new Retrofit.Builder().baseUrl(baseUrl + "/").build().create(PostRequest.class);
    }

    /**
     * The object whose fields go with every request. It is kept, not copied.
     */
    public void setBaseParam(Object baseParam) {
        this.baseParam = baseParam;
    }

    /**
     * The object given to setBaseParam, so changes made on it reach later requests.
     */
    public <T> T getBaseParam(Class<T> cls) {
        return cls.cast(baseParam);
    }

    /**
     * Posts the non-null fields of the base params and of params (Gson names; params win on the
     * same name) plus "sign": MD5 of the values in ascending key order followed by the app key.
     * The activity is not used.
     */
    public <T> void sendPostWithBaseParams(Activity activity, String path, Object params, final OKHttpCallback<T> callback) {
        Map<String, String> fields = new TreeMap<>();
        putFields(fields, baseParam);
        putFields(fields, params);
        StringBuilder sb = new StringBuilder();
        for (String value : fields.values()) {
            sb.append(value);
        }
        sb.append(appKey);
        fields.put("sign", SecurityUtil.getMD5Str(sb.toString()));

        final Type type = getType(callback);
        postRequest.postMap(baseUrl + path, fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        response.errorBody().close();
                    }
                    fail(callback, new ApiException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final String body;
                final T data;
                try {
                    body = response.body().string();
                    data = GsonUtil.getInstance().fromJson(body, type);
                } catch (IOException e) {
                    fail(callback, e);
                    return;
                } catch (JsonParseException e) {
                    fail(callback, new ApiException("Unreadable reply: " + e.getMessage(), e));
                    return;
                }
                if (data == null) {
                    fail(callback, new ApiException("Empty reply"));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(data, body);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fail(callback, t);
            }
        });
    }

    /**
     * The same signed post as sendPostWithBaseParams.
     */
    public <T> void sendPostByRsa(Activity activity, String path, Object params, OKHttpCallback<T> callback) {
        sendPostWithBaseParams(activity, path, params, callback);
    }

    /**
     * Strings, numbers and booleans as their text; objects and lists as JSON.
     */
    private void putFields(Map<String, String> fields, Object object) {
        if (object == null) {
            return;
        }
        JsonObject json = JsonParser.parseString(GsonUtil.getInstance().toJson(object)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * The type argument of the callback's class, Object when it has none.
     */
    private static Type getType(OKHttpCallback<?> callback) {
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static void fail(final OKHttpCallback<?> callback, final Throwable e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
