/*
 * Shows a payment page and reports the outcome when it closes. It loads the URL from the Intent
 * unchanged, titled with the bk_pay_center string unless a title is given, and in landscape
 * narrows the panel to half the screen. It closes only through the title back arrow or the page
 * calling JavaScriptPayBack on the AndroidWebView bridge. Both paths hand
 * AppConstants.cachePayInfo and its bill number to PayManager.newestPay, or report close to
 * SDKManager when nothing is cached. The hardware back key only moves back in page history.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseActivity;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.AppConstants;
import com.telvirio.manager.PayManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.view.BKWebView;

public class BKPayWebActivity extends BaseActivity {

    private static final String URL = "url";
    private static final String TITLE = "title";
    private FrameLayout act_web_title_root;
    private LinearLayout act_web_root;
    private ImageView act_web_back;
    private TextView act_web_title;
    private BKWebView act_web_webv;
    private ProgressBar act_web_progress;
    private int screenWidth;
    private int screenHeight;

    /**
     * Skips empty urls; the default title is the string resource named bk_pay_center, read through
     * the caller's context.
     */
    public static void startBKPayWebActivity(Activity context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BKPayWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, ResUtil.getString(context, "bk_pay_center"));
        context.startActivity(intent);
    }

    public static void startBKPayWebActivity(Activity context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BKPayWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void beforeContentView() {
        // Android accepts requestWindowFeature only before the content view is set, so the request
        // is made in this hook rather than in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void initView() {
        act_web_title_root = findViewById("act_web_title_root");
        act_web_root = findViewById("act_web_root");
        act_web_back = findViewById("act_web_back");
        act_web_title = findViewById("act_web_title");
        act_web_webv = findViewById("act_web_webv");
        act_web_progress = findViewById("act_web_progress");


    }

    @Override
    protected String layoutName() {
        return "bk_activity_web";
    }

    @Override
    protected void initData() {
        // The title bar is always shown here, because its back arrow is one of the two ways this
        // screen closes.
        act_web_title_root.setVisibility(View.VISIBLE);
        // Registers payJsInterface under AndroidWebView before the page loads, so page script can
        // call JavaScriptPayBack.
        act_web_webv.addJavascriptInterface(new payJsInterface(), "AndroidWebView");
        ViewGroup.LayoutParams layoutParams = act_web_root.getLayoutParams();
        // In landscape the panel takes half the screen width, e.g. 960 of 1920 pixels; portrait
        // keeps the layout width.
        if (AppUtil.isLandscape(this)) {
            layoutParams.width = (int) (AppUtil.getScreenWidth(this) * 0.5f);
        }

        act_web_webv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                act_web_progress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError();
            }

            @Override
            public void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                loadError();
            }
        });
        if (getIntent() != null) {
            act_web_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same reporting as JavaScriptPayBack: a cached order goes to PayManager with
                    // its bill number, and without a cache, close is reported with a false result.
                    if (AppConstants.cachePayInfo != null) {
                        PayManager.getInstance().newestPay(AppConstants.cachePayInfo.getBillno(), AppConstants.cachePayInfo);
                    } else {
                        SDKManager.getInstance().callForPay("close", false);
                    }
                    finish();
                }
            });
            // The URL is loaded exactly as passed, with no parameters added.
            act_web_webv.loadUrl(getIntent().getStringExtra(URL));
            act_web_title.setText(getIntent().getStringExtra(TITLE));
        }

    }

    private void loadError() {
        act_web_progress.setVisibility(View.GONE);
    }

    /**
     * Each rotation sets both dimensions: half width and full height in landscape, full screen in
     * portrait.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ViewGroup.LayoutParams rootLp = act_web_root.getLayoutParams();
        if (AppUtil.isLandscape(this)) {
            rootLp.width = (int) (AppUtil.getScreenWidth(this) * 0.5f);
            rootLp.height = AppUtil.getScreenHeight(this);
        } else {
            rootLp.height = AppUtil.getScreenHeight(this);
            rootLp.width = AppUtil.getScreenWidth(this);
        }
    }

    /**
     * The back key is always consumed; at the first page it does nothing, so the activity stays
     * open until the arrow or the page callback closes it.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (act_web_webv.canGoBack()) {
                act_web_webv.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only methods marked with JavascriptInterface on this object can be called from page script
     * through the AndroidWebView name.
     */
    public class payJsInterface {
        /**
         * WebView calls this on its own JavaScript thread rather than the main thread; it forwards
         * the cached order the same way the back arrow does and then closes the activity.
         */
        @JavascriptInterface
        public void JavaScriptPayBack(String msg) {
            Log.e("JavaScriptPayBack", "========");
            if (AppConstants.cachePayInfo != null) {
                PayManager.getInstance().newestPay(AppConstants.cachePayInfo.getBillno(), AppConstants.cachePayInfo);
            } else {
                SDKManager.getInstance().callForPay("close", false);
            }
            finish();
        }
    }
}
