package com.telvirio.baselib.network;

/**
 * Reply handler of NetManager. The reply body is parsed with Gson into T, the type argument of
 * the (anonymous) subclass, e.g. BaseBean&lt;LoginBean&gt;. Both methods run on the main thread.
 */
public abstract class OKHttpCallback<T> {

    /**
     * @param data the parsed body
     * @param body the body text as received
     */
    public abstract void onResponse(T data, String body);

    /**
     * An IOException when the server could not be reached, an ApiException for a non-2xx reply
     * or a body that could not be parsed.
     */
    public abstract void onFailure(Throwable e);
}
