/*
 * Receives an OkHttp call's result: the IOException on failure, or the response.
 */
package com.telvirio.baselib.network.okhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
