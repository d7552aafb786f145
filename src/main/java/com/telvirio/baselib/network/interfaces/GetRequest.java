package com.telvirio.baselib.network.interfaces;

import com.telvirio.baselib.network.okhttp3.ResponseBody;
import com.telvirio.baselib.network.retrofit2.Call;
import com.telvirio.baselib.network.retrofit2.http.GET;
import com.telvirio.baselib.network.retrofit2.http.Url;

public interface GetRequest {
    @GET
    public Call<ResponseBody> getUrl(@Url String url);
}
