/*
 * Retrofit POST to a caller-supplied url, sending the map as form fields plus an apiversion:1.0
 * header; returns the raw body.
 */
package com.telvirio.baselib.network.interfaces;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface PostRequest {
    @Headers("apiversion:1.0")
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String url, @FieldMap Map<String, String> params);
}
