/*
 * Shows a titled web page in a dialog whose size depends on screen orientation, with a separate
 * loading dialog that is shown when a page starts and dismissed when it finishes or the main page
 * fails. A failed load hides the web view and shows the error text in its place. The close icon
 * and the second button both notify the ProtocolListener and then dismiss. The hardware back key
 * only steps back through web history and never closes the dialog. An empty url dismisses the
 * dialog during view setup without loading anything.
 */
package com.telvirio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.dialog.BKLoadingDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.ui.view.BKWebView;

/**用户服务协议弹窗，根据传入url加载web页面*/
public class BKProtocolDialog extends BaseDialog implements View.OnClickListener{
    private ImageView dia_protocol_back;
    private TextView dia_protocol_title;
    private TextView dia_protocol_error;
    private BKWebView dia_protocol_webv;
    private Button dia_protocol_back_reg;

    private Dialog loadingDialog;
    private ProtocolListener mProtocolListener;

    private String title,url;
    /**
     * 点击返回按钮时的回调
     * */
    public interface ProtocolListener{
        /**页面返回*/
        void back();
    }
    public BKProtocolDialog(Context context, String title, String url, ProtocolListener protocolListener) {
        // Scale factors for the builder: portrait uses 0.8 across and 0.6 down, landscape uses 0.6
        // across and 0.9 down.
        super(context, new Builder()
                .setXScale(AppUtil.isPortrait(context) ? 0.8f : 0.6f)
                .setYScale(!AppUtil.isPortrait(context) ? 0.9f : 0.6f)
                .setThemeResId(ResUtil.getStyleId(context,"BK_Grey")));
        this.mProtocolListener = protocolListener;
        this.title = title;
        this.url = url;
        // Created once with an empty message, then shown and dismissed by the web client below on
        // every page load.
        loadingDialog = new BKLoadingDialog(context,"");
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_protocol";
    }

    @Override
    protected void beforeContentView() {
        // Outside taps are ignored, and the back key is consumed in onKeyDown, so only the two
        // buttons close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        dia_protocol_back = findViewById("dia_protocol_back");
        dia_protocol_title = findViewById("dia_protocol_title");
        dia_protocol_error = findViewById("dia_protocol_error");
        dia_protocol_webv = findViewById("dia_protocol_webv");
        dia_protocol_back_reg = findViewById("dia_protocol_back_reg");

        dia_protocol_title.setText(title);

        dia_protocol_back.setOnClickListener(this);
        dia_protocol_back_reg.setOnClickListener(this);

        // A null or empty url dismisses before loadUrl is reached, and callBack is not used, so
        // the listener is not notified.
        if(TextUtils.isEmpty(url)){
            dismiss();
            return;
        }
        Log.e("loadUrl","url="+url);
        dia_protocol_webv.loadUrl(url);
    }

    @Override
    protected void initData() {
        // Applies only to text whose page does not set its own font size.
        dia_protocol_webv.getSettings().setDefaultFontSize(30);

        dia_protocol_webv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default result lets links load inside this web view instead of an
                // outside browser.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, including followed links, so the loading dialog
                // reappears for each new page.
                if(loadingDialog!=null){
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                loadError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer callback also reports failures of sub-resources, which the check below
                // filters out.
                super.onReceivedError(view, request, error);
                // A failed image or script of a page that loaded leaves the page shown.
                if(!request.isForMainFrame()){
                    return;
                }
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                loadError();
            }
        });
    }

    /**
     * Nothing in this class makes the web view visible again, so the error text stays until the
     * dialog closes.
     */
    private void loadError(){
        dia_protocol_webv.setVisibility(View.GONE);
        dia_protocol_error.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is notified before dismissal; with a null listener the dialog just dismisses.
     */
    private void callBack() {
        if (mProtocolListener!=null) {
            mProtocolListener.back();
       }
        dismiss();
    }

    @Override
    public void onClick(View v) {
       // IDs are looked up by resource name at runtime, so the names must match the ones used in
       // initView.
       if(v.getId()==getId("dia_protocol_back") || v.getId() == getId("dia_protocol_back_reg")){
            callBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history when possible and otherwise
        // does nothing, so the dialog stays open.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if(dia_protocol_webv.canGoBack()){
                dia_protocol_webv.goBack();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
