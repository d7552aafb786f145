/*
 * Shows one web page full-screen inside the app. A caller passes a URL through the static starter,
 * which skips empty URLs. Once the views are bound, initData attaches a WebViewClient and loads
 * the URL from the intent extra. The progress bar hides when the page finishes or when a load
 * error is reported. The back key walks back through the WebView's history before the default
 * handling runs.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.telvirio.ui.view.BKWebView;

public class BKWebActivity extends BaseActivity {
    private static final String URL = "url";
    private static final String TITLE = "title";

    private FrameLayout act_web_title_root;
    private LinearLayout act_web_root;
    private ImageView act_web_back;
    private TextView act_web_title;
    private BKWebView act_web_webv;
    private ProgressBar act_web_progress;

    /**
     * Empty or null URLs return without launching anything, so the activity is only started with
     * something to load.
     */
    public static void startBKWebActivity(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(activity, BKWebActivity.class);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void beforeContentView() {
        // requestWindowFeature only takes effect before content is set, which is why it sits in
        // the pre-content hook; here it removes the window title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected String layoutName() {
        return "bk_activity_web";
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
    protected void initData() {
        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app. The super call below returns false, so the WebView loads each
        // link itself.
        act_web_webv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                act_web_progress.setVisibility(View.GONE);
            }

            // This older overload is reported on earlier platform levels. The request-based
            // overload below is reported on newer ones and can also fire for subresources, so
            // either path hides the progress bar.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError();
            }
        });

        // Reads the extra that the static starter wrote under the same key.
        if (getIntent() != null) act_web_webv.loadUrl(getIntent().getStringExtra(URL));
    }

    private void loadError() {
        act_web_progress.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops one page of web history; only when there is none does the default key
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && act_web_webv.canGoBack()) {
            act_web_webv.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
