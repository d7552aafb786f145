package com.telvirio.baselib.network;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests for DownloadManager.
 */
public class HttpRequest {

    private final OkHttpClient client = new OkHttpClient();

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        return HttpRequestBuilder.INSTANCE;
    }

    private static class HttpRequestBuilder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    /**
     * Asks for url from byte fromByte to the end (Range header); the callback runs on OkHttp's
     * thread.
     */
    public void download(String url, long fromByte, Callback callback) {
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + fromByte + "-").build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocking; call off the main thread. The response's body is already closed, its
     * contentLength() still gives the size. Null when no answer came.
     */
    public Response getTotalLen(String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            response.body().close();
            return response;
        } catch (IOException e) {
            return null;
        }
    }
}
