/*
 * Shows a web page inside a translucent panel and opens it with the logged-in player's identity
 * attached. A caller passes a URL to one of the start methods. initData then replaces that URL's
 * query with device, user, app and time parameters plus an MD5 signature from assignSign, and
 * loads the result. It shows the title bar only when a title was supplied. The WebViewClient hides
 * the progress bar once loading ends or fails, the back key walks the page history before closing,
 * and the panel size is recomputed on rotation.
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvirio.assistlib.utils.DeviceUtil;
import com.telvirio.assistlib.utils.PropertyUtil;
import com.telvirio.baselib.utils.SecurityUtil;
import com.telvirio.baseui.ui.base.BaseActivity;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.AppConstants;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.PlatformJsInterface;
import com.telvirio.manager.OtherLoginManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.view.BKWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BKPaltformWebActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the start methods and initData; show_title is set only by the
     * titled start method.
     */
    private static final String URL = "url";
    private static final String SHOWTITLE = "show_title";
    private static final String TITLE = "title";
    private FrameLayout act_web_title_root;
    private LinearLayout act_platform_root;
    private LinearLayout act_web_root;
    private ImageView act_web_back;
    private TextView act_web_title;
    private BKWebView act_web_webv;
    private ProgressBar act_web_progress;
    private LinearLayout act_return_ll;
    private LinearLayout act_exit_ll;
    private PlatformJsInterface mPlatformJsInterface;
    private int screenWidth;
    private int screenHeight;

    /**
     * Does nothing for a null or empty url, so the activity is never opened without a page;
     * show_title is not set, so the title bar keeps its layout visibility.
     */
    public static void startBKPaltformWebActivity(Activity context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BKPaltformWebActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as the one-url form, but also passes the title and sets show_title, so initData reveals
     * the title bar and wires its back arrow.
     */
    public static void startBKPaltformWebActivity(Activity context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BKPaltformWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(SHOWTITLE, true);
        context.startActivity(intent);
    }

    /**
     * Views are looked up by resource name through the base class, so the layout named by
     * layoutName must contain every id used here.
     */
    @Override
    protected void initView() {
        act_web_title_root = findViewById("act_web_title_root");
        act_platform_root = findViewById("act_platform_root");
        act_web_root = findViewById("act_web_root");
        act_return_ll = findViewById("act_return_ll");
        act_exit_ll = findViewById("act_exit_ll");
        act_web_back = findViewById("act_web_back");
        act_web_title = findViewById("act_web_title");
        act_web_webv = findViewById("act_web_webv");
        act_web_progress = findViewById("act_web_progress");
        act_return_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();

            }
        });
        // Exit asks SDKManager to shut the SDK down; only on success does the activity finish and
        // the process end with status 0, while a failure leaves the screen as it is.
        act_exit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SDKManager.getInstance().sdkExit(BKPaltformWebActivity.this, new BKListener() {
                    @Override
                    public void onSuccess(String msg) {
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });
    }

    @Override
    protected void beforeContentView() {

    }

    @Override
    protected String layoutName() {
        return "bk_activity_platform_web";
    }

    @Override
    protected void initData() {
        setTheme(ResUtil.getStyleId(this, "BK_Transparent"));
        mPlatformJsInterface = new PlatformJsInterface(this, act_web_webv);
        // Exposes the JS bridge to page scripts under the global name android; it is added before
        // loadUrl below, so the first page load can already reach it.
        act_web_webv.addJavascriptInterface(mPlatformJsInterface, "android");
        // Tints the window behind the panel, then sets its alpha to 70 percent: 255 times 0.7 is
        // 178.5, truncated to 178. mutate keeps this alpha change on this drawable instead of on
        // others built from the same resource.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, ResUtil.getColorId(this, "bk_transparent_background")));
        getWindow().getDecorView().getBackground().mutate().setAlpha((int) (255 * 0.7f));

        LinearLayout.LayoutParams rootLp = (LinearLayout.LayoutParams) act_platform_root.getLayoutParams();
        // In landscape the panel takes 60 percent of the screen width, for example 1152 of 1920
        // pixels; portrait keeps the width from the layout.
        if (AppUtil.isLandscape(this)) {
            rootLp.width = (int) (AppUtil.getScreenWidth(this) * 0.6f);
        }
        //设置是否可以缩放
        act_web_webv.getSettings().setSupportZoom(false);
        //设置出现缩放工具
        act_web_webv.getSettings().setBuiltInZoomControls(false);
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
                // The progress bar is only ever hidden, never shown again, so it covers just the
                // first load.
                act_web_progress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("BKPaltformWebActivity", "i=" + errorCode + "  s=" + description + "  s1=" + failingUrl);
                // Both error callbacks, the code-based one and the request-based one, end in
                // loadError, so the spinner disappears whichever of them the WebView calls.
                loadError();
            }

            @Override
            public void onReceivedError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.e("BKPaltformWebActivity", "webView===");
                loadError();
            }
        });

        if (getIntent() != null) {
            // getUrl keeps only the part before the question mark and appends fresh signed
            // parameters, so any query the caller put on the url is dropped.
            String url = getUrl(getIntent().getStringExtra(URL));
            act_web_webv.loadUrl(url);
            // the query carries the login token and sign, so only host and path are logged
            Log.e("urllll=", getUrlHostAndPath(url));
            if (getIntent().getBooleanExtra(SHOWTITLE, false)) {
                act_web_title_root.setVisibility(View.VISIBLE);
                act_web_title.setText(getIntent().getStringExtra(TITLE));
                act_web_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        finish();
                    }
                });
            }
        }

    }

    /**
     * Builds the signed page URL from ten parameters. The sign is computed over those ten and then
     * added, so the query ends with eleven pairs. Their order follows HashMap iteration and is
     * unspecified, which does not matter because the sign depends on sorted keys, not on query
     * order.
     */
    private String getUrl(String url) {
        Map<String, String> param = new HashMap<>();
        param.put("udid", DeviceUtil.getInstance().getImei());
        param.put("uid", SDKManager.getInstance().getLoginBean().getUid());
        param.put("device", "android");
        param.put("source", "android");
        // The appid comes from AppConstants when it is set, otherwise from PropertyUtil.
        param.put("appid", TextUtils.isEmpty(AppConstants.appId) ? PropertyUtil.getBkAppid() : AppConstants.appId);
        param.put("channel", PropertyUtil.getBkAgent());
        // Whole seconds, truncated: 12,345 milliseconds become 12.
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("token", SDKManager.getInstance().getLoginBean().getGametoken());
        param.put("package", getPackageName());
        // Language and lowercased country joined by a dash, e.g. Locale en_US gives en-us; a
        // locale without a country gives en- with nothing after the dash.
        param.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase());
        // The sign must be computed after every other entry is in place and before it is added
        // itself, since assignSign hashes every value in the map.
        param.put("sign", assignSign(param));
        StringBuilder builder = new StringBuilder(getUrlHostAndPath(url));
        int paramCount = 0;
        for (Map.Entry<String, String> s : param.entrySet()) {
            // The first pair gets a question mark and each later one an ampersand, e.g.
            // host/path?device=android&uid=7.
            builder.append(paramCount == 0 ? "?" : "&");
            builder.append(s.getKey());
            builder.append("=");
            builder.append(s.getValue());
            paramCount++;
        }
        return builder.toString();
    }

    /**
     * Returns the text before the first question mark, or the whole url when there is none, e.g.
     * a/b?x=1 gives a/b.
     */
    private String getUrlHostAndPath(String url) {
        String hostAndPath;
        if (url.contains("?")) {
            int queryIndex = url.indexOf("?");
            hostAndPath = url.substring(0, queryIndex);
        } else {
            hostAndPath = url;
        }
        return hostAndPath;
    }

    /**
     * 获取加密签名
     *
     * @param map 提交的字符参数
     * @return 签名
     */
    private String assignSign(Map<String, String> map) {
        // Concatenates values only, without keys or separators, in ascending key order: appid,
        // channel, device, lang, package, source, time, token, udid, uid. A null value adds
        // nothing. The app key from PropertyUtil is appended last, and the whole string is
        // MD5-hashed by SecurityUtil.
        StringBuffer buffer = new StringBuffer();
        Object[] array = map.keySet().toArray();
        Arrays.sort(array);
        for (Object key : array) {
            buffer.append(map.get(key) == null ? "" : map.get(key));
        }
        buffer.append(PropertyUtil.getBkAppkey());
        return SecurityUtil.getMD5Str(buffer.toString());
    }

    /**
     * Shared by both error callbacks; it only hides the progress bar and leaves whatever the
     * WebView rendered on screen.
     */
    private void loadError() {
        act_web_progress.setVisibility(View.GONE);
    }

    /**
     * Unlike initData, which only narrows the panel in landscape, each rotation sets both
     * dimensions: 60 percent width and full height in landscape, full screen in portrait, so
     * rotating back restores the full width.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LinearLayout.LayoutParams rootLp = (LinearLayout.LayoutParams) act_platform_root.getLayoutParams();
        if (AppUtil.isLandscape(this)) {
            rootLp.width = (int) (AppUtil.getScreenWidth(this) * 0.6f);
            rootLp.height = AppUtil.getScreenHeight(this);
        } else {
            rootLp.height = AppUtil.getScreenHeight(this);
            rootLp.width = AppUtil.getScreenWidth(this);
        }
    }

    /**
     * Back consumes the key in every case: it steps back through page history while there is any,
     * and only closes the activity at the first page.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (act_web_webv.canGoBack()) {
                act_web_webv.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Forwards every result to OtherLoginManager, so login flows it handles receive the results of
     * screens started from this activity.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OtherLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
