package com.telvirio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the SDK's pages. JavaScript is on for the pages' bridges (PlatformJsInterface,
 * payJsInterface), DOM storage is on, and links open inside the view, not in a browser. Screens
 * may set their own WebViewClient on top.
 */
public class BKWebView extends WebView {

    public BKWebView(Context context) {
        super(context);
        init();
    }

    public BKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
