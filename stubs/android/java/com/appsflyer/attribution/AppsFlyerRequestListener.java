// Stand-in for AppsFlyer's AppsFlyerRequestListener: hears whether the SDK start succeeded.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
