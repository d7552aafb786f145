/*
 * Retrofit GET to a caller-supplied url, returning the raw response body.
 */
package com.telvirio.baselib.network.interfaces;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetRequest {
    @GET
    public Call<ResponseBody> getUrl(@Url String url);
}
