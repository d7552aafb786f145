package com.telvirio.baselib.network.interfaces;

import com.telvirio.baselib.network.okhttp3.ResponseBody;
import com.telvirio.baselib.network.retrofit2.Call;
import com.telvirio.baselib.network.retrofit2.http.FieldMap;
import com.telvirio.baselib.network.retrofit2.http.FormUrlEncoded;
import com.telvirio.baselib.network.retrofit2.http.Headers;
import com.telvirio.baselib.network.retrofit2.http.POST;
import com.telvirio.baselib.network.retrofit2.http.Url;

import java.util.Map;

/**
 * Sends params as form-encoded fields, with an apiversion header of 1.0 on every request.
 */
public interface PostRequest {
    @Headers("apiversion:1.0")
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String url, @FieldMap Map<String, String> params);
}
